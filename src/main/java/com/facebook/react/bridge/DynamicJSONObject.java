/*
 * Presents an object held by native code as an org.json JSONObject: length, lookups, key iteration
 * and text form come from native methods that use the HybridData handle, and names() builds an
 * ordinary JSONArray from the native key iterator. isNull, has and opt answer a null name in Java
 * without calling native code.
 */
package com.facebook.react.bridge;

import com.facebook.jni.HybridData;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicJSONObject extends JSONObject {
  private HybridData mHybridData;

  static {
    ReactBridge.staticInit();
  }

  public DynamicJSONObject(HybridData hybridData) {
    this.mHybridData = hybridData;
  }

  @Override
  public int length() {
    return nativeLength();
  }

  @Override
  public boolean isNull(String name) {
    // A null name counts as a null value here and as absent in has.
    if (name == null) {
      return true;
    }
    return nativeIsNull(name);
  }

  @Override
  public boolean has(String name) {
    if (name == null) {
      return false;
    }

    return nativeHas(name);
  }

  @Override
  public Object get(String name) throws JSONException {
    // A null from native means there is no such key, so get throws while opt returns null.
    Object retval = nativeGet(name);
    if (retval == null) {
      throw new JSONException("No value for " + name);
    }
    return retval;
  }

  @Override
  public Object opt(String name) {
    if (name == null) {
      return null;
    }
    return nativeGet(name);
  }

  @Override
  public Iterator<String> keys() {
    return nativeKeys();
  }

  @Override
  public JSONArray names() {
    // Copies the keys in the order the native iterator yields them; an empty object gives an empty
    // array.
    JSONArray array = new JSONArray();
    Iterator<String> keys = keys();
    while (keys.hasNext()) {
      array.put(keys.next());
    }
    return array;
  }

  @Override
  public String toString() {
    return nativeToString();
  }

  @Override
  public String toString(int indentSpaces) throws JSONException {
    return toString();
  }

  private native int nativeLength();

  private native boolean nativeHas(String name);

  private native boolean nativeIsNull(String name);

  private native Object nativeGet(String name);

  private native String nativeToString();

  private native DynamicJSONObjectKeyIterator nativeKeys();

  /**
   * Walks the native object's keys through its own HybridData handle; remove is not overridden, so
   * it keeps Iterator's default, which throws UnsupportedOperationException.
   */
  static public class DynamicJSONObjectKeyIterator implements Iterator<String> {
    public DynamicJSONObjectKeyIterator(HybridData hybridData) {
      this.mHybridData = hybridData;
    }

    @Override
    public boolean hasNext() {
      return nativeHasNext();
    }

    @Override
    public String next() {
      return nativeNext();
    }

    private HybridData mHybridData;

    private native boolean nativeHasNext();

    private native String nativeNext();
  }
}
