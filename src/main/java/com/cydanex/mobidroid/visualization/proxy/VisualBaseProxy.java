/*
 * Builds and sends the JSON messages of a visual-debug session. getScreenInfo runs handleRequest,
 * which fills the shared mJSONBase with a snapshot_response type and a payload built by
 * getScreenshot: the image at mConfig.screenPath as Base64 JPEG, plus its width and height.
 * Outgoing commands are wrapped by prepareSendData as {type, payload} and posted to
 * mConfig.handler as message 13. Picking a version goes through updateVersion2Remote into
 * DAConfig, and optionally into handleVersionChangeResponse, which shows a dialog on the main
 * thread. Subclasses override handleResponse and handleVersionResponse, which do nothing here.
 */
package com.cydanex.mobidroid.visualization.proxy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.annotation.ColorInt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydanex.mobidroid.DAConfig;
import com.cydanex.mobidroid.DATracker;
import com.cydanex.mobidroid.Dialogs;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class VisualBaseProxy implements IVisualDebug {

  // Commands
  protected static final String TYPE = "type";
  protected static final String PAYLOAD = "payload";

  // Info
  protected static final String VERSION = "version";
  protected static final String VIEWS = "views";
  protected static final String SCREENSHOT = "screenshot";
  protected static final String LAYER = "layer";

  protected static final String VIEW_ID = "viewId";
  protected static final String VARIABLE = "variable";
  protected static final String VAR_VALUE = "varValue";
  protected static final String IMAGE_WIDTH = "imageWidth";
  protected static final String IMAGE_HEIGHT = "imageHeight";

  protected static final String TOP = "top";
  protected static final String WIDTH = "width";
  protected static final String HEIGHT = "height";
  protected static final String LEFT = "left";
  protected static final String PROPERTY = "property";
  protected static final String FONT_SIZE = "fontSize";
  protected static final String TEXT = "text";
  protected static final String TEXT_COLOR = "textColor";

  protected static final String PAGE_UNIQUE_ID = "pageUniqueId";
  protected static final String POSITION = "position";

  protected static final String SNAPSHOT_RESPONSE = "snapshot_response";

  /**
   * Reused across calls: each handleRequest overwrites its type and payload keys, and
   * getScreenInfo returns "{}" if no request ever filled it.
   */
  protected JSONObject mJSONBase = new JSONObject();
  protected ProxyConfig mConfig;
  /**
   * Bound to the main looper so that handleVersionChangeResponse can show its dialog on the UI
   * thread from any calling thread.
   */
  protected Handler mUIHandler;

  public VisualBaseProxy(ProxyConfig config) {
    mConfig = config;
    mUIHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * The snapshot is rebuilt on every call. With no activity, handleRequest returns early and the
   * previous contents of mJSONBase are sent again.
   */
  @Override
  public String getScreenInfo() {
    handleRequest();
    return mJSONBase.toString();
  }

  /**
   * Returns null when the file is missing or can't be decoded. An exception part way through
   * leaves the keys added so far in the payload, and the bitmap is recycled in every case that got
   * past decoding.
   */
  private JSONObject getScreenshot(JSONObject payload) {
    Bitmap screenShot = BitmapFactory.decodeFile(mConfig.screenPath);
    if (screenShot == null) {
      return null;
    }

    try {
      ByteArrayOutputStream ops = new ByteArrayOutputStream();
      Base64OutputStream bops = new Base64OutputStream(ops, Base64.NO_WRAP);
      screenShot.compress(Bitmap.CompressFormat.JPEG, 50, bops);
      // close() writes the final Base64 block, flush() does not
      bops.close();

      // NO_WRAP keeps the Base64 text on one line, so it fits as a single JSON string value; the
      // JPEG is encoded at quality 50.
      payload.put(SCREENSHOT, ops.toString());
      payload.put(IMAGE_WIDTH, screenShot.getWidth());
      payload.put(IMAGE_HEIGHT, screenShot.getHeight());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      screenShot.recycle();
    }
    return payload;
  }

  @Override
  public void handleRequest() {
    if(mConfig.activity == null) {
      return;
    }
    try {
      JSONObject screenInfo = new JSONObject();
      mJSONBase.put(TYPE, SNAPSHOT_RESPONSE);
      // When getScreenshot returns null, putting the null payload removes any earlier payload key
      // from mJSONBase.
      screenInfo = getScreenshot(screenInfo);
      mJSONBase.put(PAYLOAD, screenInfo);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //visual debug
  protected String getColorAsH5Format(@ColorInt int color) {
    // Alpha is written as a 0–255 integer, not a 0–1 fraction, for example 0x80FF0000 gives
    // "rgba(255,0,0,128)"; parseH5FormatColor reads the same form back.
    int opacity = Color.alpha(color);
    return "rgba(" +
        Color.red(color) + "," +
        Color.green(color) + "," +
        Color.blue(color) + "," +
        opacity + ")";
  }

  private int hex2Int(String hex) {
    return Integer.parseInt(hex, 16);
  }

  /**
   * Prints eight upper-case hex digits, for example 255 gives "000000FF" and -1 gives "FFFFFFFF".
   */
  private String int2Hex8(final int src)
  {
    int res = src & 0xffffffff;
    return String.format("%08X", res);
  }

  /**
   * Tracing "rgba(255,0,0,128)": stripping leaves "255,0,0,128", which gives argb(128,255,0,0).
   * Fewer than four parts, spaces after commas or non-numbers throw inside the try, and the method
   * then returns 0.
   */
  protected @ColorInt int parseH5FormatColor(String color) {
    int colorAsInt = 0x00000000;
    try {
      color = color.replace("rgba(", "").replace(")", "");
      String[] colorStr = color.split(",");
      colorAsInt = Color.argb(Integer.valueOf(colorStr[3]), Integer.valueOf(colorStr[0]),
          Integer.valueOf(colorStr[1]), Integer.valueOf(colorStr[2]));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return colorAsInt;
  }

  protected String prepareSendData(String cmdType, Object cmdPayload) {
    JSONObject cmdObj = new JSONObject();
    try {
      cmdObj.put(TYPE, cmdType);
      // A null payload leaves out the payload key entirely, so the receiver sees only the type.
      if(cmdPayload != null) {
        cmdObj.put(PAYLOAD, cmdPayload);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cmdObj.toString();
  }

  private void sendMessage(String message) {
    // Without a handler the message is dropped without any error.
    if(mConfig.handler != null) {
      Message msgObj = mConfig.handler.obtainMessage(13, message);
      msgObj.sendToTarget();
    }
  }

  /**
   * Stores the whole list, then announces its first entry with the flag set to true, so no dialog
   * is shown. An empty or missing list throws inside the try; an empty one is still stored.
   */
  protected void handleVersionList(JSONObject jsonObject) {
    try {
      JSONArray versionList = jsonObject.getJSONArray("versionList");
      DAConfig.getInstance().setCurrentVarVersionList(versionList);
      updateVersion2Remote(versionList.getJSONObject(0), true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 远程更新版本号
   */
  protected void updateVersion2Remote(JSONObject varData, boolean setRenderedViewVarFlag) {
    // With the flag false, handleVersionChangeResponse runs next and stores the same version again
    // before showing the dialog.
    sendMessage(prepareSendData("version_change", varData));
    DAConfig.getInstance().setCurrentSelectedVersion(varData);

    //re-set data to render
    if(!setRenderedViewVarFlag) {
      handleVersionChangeResponse(varData);
    }
  }

  protected void handleVersionChangeResponse(final JSONObject jsonObject) {
    DAConfig.getInstance().setCurrentSelectedVersion(jsonObject);
    // The 200 ms delay runs the broadcast and the dialog on the main thread after the current work
    // there.
    mUIHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        showExperimentVersionSelectedDialog(jsonObject);
      }
    }, 200);
  }

  protected void handleVersionResponse(JSONObject response) {}

  @Override
  public void handleResponse(JSONObject responseObj) {}

  //弹出版本选择提示框,当前激活某个实验版本时事件
  private void showExperimentVersionSelectedDialog(JSONObject var) {
    // The broadcast is sent even when there is no activity to show the dialog on.
    LocalBroadcastManager.getInstance(DATracker.getInstance().getContext()).sendBroadcast(new Intent(
        "com.netease.mobidroid.Constants.DA_ACTION_ON_VAR_VERSION_CHANGED"));

    if (mConfig.activity != null) {
      Dialogs.showExperimentVersionSelectedDialog(mConfig.activity, var);
    }
  }

  protected void sendDebugMessage(String message) {
    try {
      // The message must be the text of a JSON object. Anything else throws here, and nothing is
      // sent.
      JSONObject messageObj = new JSONObject(message);
      sendMessage(prepareSendData("debug", messageObj));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void onDestroy() {
    // Clearing the scheme type means a later VisualDebugProxy picks no delegate unless the type is
    // set again.
    DAConfig.getInstance().setSchemeDataType(null);
  }
}
