/*
 * Presents an array held by native code as an org.json JSONArray: length, element reads, null
 * checks, text form, equality and hash each go straight to a native method that reaches the array
 * through the HybridData handle.
 */
package com.facebook.react.bridge;

import com.facebook.jni.HybridData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Class which handles passing arrays from C++ to Java */
public class DynamicJSONArray extends JSONArray{
  private HybridData mHybridData;

  static {
    // Runs ReactBridge.staticInit once, when the class is loaded and before any native method here
    // is called.
    ReactBridge.staticInit();
  }

  public DynamicJSONArray(HybridData hybridData) {
    this.mHybridData = hybridData;
  }

  @Override
  public int length() {
    return nativeLength();
  }

  @Override
  public boolean isNull(int index) {
    return nativeIsNull(index);
  }

  @Override
  public Object get(int index) throws JSONException {
    // A null from native is treated as out of range, so get throws while opt returns null; index 3
    // on a length-3 array gives "Index 3 out of range [0..3)".
    Object retval = nativeGet(index);

    if (retval == null) {
      throw new JSONException("Index " + index + " out of range [0.." + nativeLength() + ")");
    }

    return retval;
  }

  @Override
  public Object opt(int index) {
    return nativeGet(index);
  }

  @Override
  public JSONObject toJSONObject(JSONArray names) {
    throw new UnsupportedOperationException();
  }

  @Override
  public String join(String separator) throws JSONException {
    throw new UnsupportedOperationException();
  }

  @Override
  public String toString() {
    return nativeToString();
  }

  @Override
  public String toString(int indentSpaces) throws JSONException {
    // The indent is ignored; the same native text as toString() is returned.
    return toString();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DynamicJSONArray)) {
      return false;
    }

    // Any other kind of JSONArray compares unequal, even one with the same elements.
    return nativeEquals((DynamicJSONArray) o);
  }

  @Override
  public int hashCode() {
    return nativeHashCode();
  }

  private native int nativeHashCode();

  private native boolean nativeEquals(DynamicJSONArray o);

  private native String nativeToString();

  private native boolean nativeIsNull(int index);

  private native Object nativeGet(int index);

  private native int nativeLength();
}
