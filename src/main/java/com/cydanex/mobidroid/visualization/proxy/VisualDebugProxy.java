/*
 * Front for a visual-debug session that picks one VisualBaseProxy subclass when it is built, based
 * on DAConfig's scheme data type ("abtest", "abtest_visual" or "visual"), and forwards calls to
 * it. For any other type the delegate stays null: the forwarding methods then do nothing and
 * getScreenInfo returns null. onDestroy releases the delegate and the config.
 */
package com.cydanex.mobidroid.visualization.proxy;

import com.cydanex.mobidroid.DAConfig;
import com.cydanex.mobidroid.Dialogs;

import org.json.JSONObject;

public class VisualDebugProxy implements IVisualDebug {

  private static final String TAG = "VisualDebugProxy";

  private ProxyConfig mConfig;
  private VisualBaseProxy mRealProxy;

  public VisualDebugProxy(ProxyConfig config) {
    mConfig = config;
    initRealProxy();
  }

  public ProxyConfig getConfig() {
    return mConfig;
  }

  /**
   * Reads the scheme type only once, at construction. A type set later does not change the
   * delegate.
   */
  private void initRealProxy() {
    String dataType = DAConfig.getInstance().getSchemeDataType();
    if("abtest".equals(dataType)) {
      mRealProxy = new ABTestProxy(mConfig);
    } else if("abtest_visual".equals(dataType)) {
      mRealProxy = new ABTestVisualProxy(mConfig);
    } else if ("visual".equals(dataType)){
      mRealProxy = new CodelessProxy(mConfig);
    }
  }

  /**
   * Creates an ABTestVisualProxy when no delegate exists, so this works even without a matching
   * scheme type.
   */
  public void handleRunningVersion(String versionId) {
    if (mRealProxy == null) {
      mRealProxy = new ABTestVisualProxy(mConfig);
    }

    ((ABTestVisualProxy)mRealProxy).handleRunningVersion(versionId);
  }

  @Override
  public void handleRequest() {}

  @Override
  public String getScreenInfo() {
    if(mRealProxy != null) {
      return mRealProxy.getScreenInfo();
    }
    return null;
  }

  @Override
  public void handleResponse(JSONObject response) {
    if (mRealProxy != null) {
      mRealProxy.handleResponse(response);
    }
  }

  /**
   * 触发重设置事件
   */
  public void handleVersionChangeResponse(JSONObject jsonObject) {
    if(mRealProxy != null) {
      mRealProxy.handleVersionChangeResponse(jsonObject);
    }
  }

  public void handleVersionResponse(JSONObject versionList) {
    if(mRealProxy != null) {
      mRealProxy.handleVersionResponse(versionList);
    }
  }

  /**
   * 远程更新版本号信息
   */
  public void updateVersion2Remote(JSONObject jsonObject) {
    // Passes false so that the delegate also runs the version-change path and shows the selection
    // dialog.
    if(mRealProxy != null) {
      mRealProxy.updateVersion2Remote(jsonObject, false);
    }
  }

  public void sendDebugMessage(String message) {
    if (mRealProxy != null) {
      mRealProxy.sendDebugMessage(message);
    }
  }

  /**
   * The delegate's onDestroy clears the scheme type in DAConfig. After that, forwarding calls on
   * this object do nothing.
   */
  public void onDestroy() {
    if(mRealProxy != null) {
      mRealProxy.onDestroy();
    }
    mRealProxy = null;
    mConfig = null;
  }

  public void showConnectErrorInfo(){
    if(mConfig.activity != null) {
      Dialogs.showConnectErrorInfo(mConfig.activity);
    }
  }
}
