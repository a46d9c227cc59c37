/*
 * Handles a debug deep link by reading the type query parameter from the launch URI and recording
 * it in DAConfig. The log type turns on remote log debugging. The three visual types start a
 * visual session against their own server URL and request screen capture through DAScreenSharer.
 * Every path ends in gotoNext, which launches the host app only when few activities exist and then
 * finishes this one; the screen-capture path defers that call until the grant listener fires.
 */
package com.cydanex.mobidroid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydanex.mobidroid.utils.LogUtil;

public class DADebugSplashActivity extends Activity {

    private static final String TAG = "DADebugSplashActivity";
    private static final String TOKEN = "token";
    private static final String TYPE = "type";
    private static final String ACTION = "action";
    private static final String UPLOAD = "upload";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseProtocol();
    }

    /**
     * 解析scheme协议，进行调试
     */
    private void parseProtocol() {
        Intent intent = getIntent();
        Uri paramUri;
        // Without an intent there is nothing to parse, so the activity finishes without launching
        // the app.
        if (intent == null) {
            LogUtil.e("DA.RemoteDebug", "Cannot start remote debug; because intent is empty.");
            finish();
            return;
        }
        paramUri = intent.getData();
        if (paramUri != null) {
            String type = paramUri.getQueryParameter(TYPE);
            if (!TextUtils.isEmpty(type)) {
                String token = paramUri.getQueryParameter(TOKEN);
                DAConfig.getInstance().setSchemeDataType(type);
                // Clears any action left from an earlier link; only abtest_visual sets a new one.
                DAConfig.getInstance().setSchemeDataAction(null);
                if ("log".equals(type)) {
                    startRemoteDebug(token);
                    // A missing upload parameter turns debug uploading off.
                    boolean uploadVtrack = paramUri.getBooleanQueryParameter(UPLOAD, false);
                    DAConfig.getInstance().enableDebuggingUpload(uploadVtrack);
                    // 日志调试，没有截屏权限申请
                    gotoNext(paramUri, 1);
                } else if ("abtest".equals(type)) {
                    startVisual(paramUri, token, Constants.VTRACK_SERVER_URL);
                } else if ("abtest_visual".equals(type)) {
                    String action = paramUri.getQueryParameter(ACTION);
                    DAConfig.getInstance().setSchemeDataAction(action);
                    startVisual(paramUri, token, Constants.VTRACK_SERVER_URL_2);
                } else if ("visual".equals(type)) {
                    startVisual(paramUri, token, Constants.VTRACK_SERVER_URL_3);
                } else {
                    // 其它情况，没有截屏权限申请
                    gotoNext(paramUri, 1);
                }
            } else {
                gotoNext(paramUri, 1);
            }
        } else {
            gotoNext(paramUri, 1);
        }
    }

    /**
     * 启动抽取模式管理页面
     */
    private void startVisual(Uri paramUri, String token, String serverURL) {
        // Without a token there is no session path to append, so it falls back to the normal exit.
        if (TextUtils.isEmpty(token)) {
            LogUtil.e("DA.RemoteDebug", "Cannot start visual debug; because token is empty.");
            gotoNext(paramUri, 1);
            return;
        }
        // For example, token abc gives serverURL followed by /abc.
        String vtrackUrl = serverURL + "/" + token;
        // 开启抽取模式
        DATracker.getInstance().startVisualDebug(vtrackUrl);
        // 申请截屏权限
        gotoScreenSharer(paramUri);
    }

    /**
     * 查询APP的MainActivity
     *
     * @param activityCount 设置截屏权限申请结果之前的Activity个数：日志为1，其它为2
     */
    private void gotoNext(Uri paramUri, int activityCount) {
        // activityCount is 1 on direct paths and 2 after the capture grant, which counts the
        // sharer screen; when more activities exist, no launch intent is sent and only this screen
        // closes.
        if (DATracker.getInstance().getCreateActivityCount() <= activityCount) {
            gotoStartApp(paramUri);
        }
        finish();
    }

    /**
     * 开启日志打印
     */
    private void startRemoteDebug(String token) {
        if (!TextUtils.isEmpty(token)) {
            // A token is stored only when remote debugging was enabled beforehand; otherwise it is
            // logged and ignored.
            if (DAConfig.getInstance().isEnableRemoteDebug()) {
                DAConfig.getInstance().setDebugToken(token);
            } else {
                LogUtil.e("DA.RemoteDebug", "Cannot start remote debug; because remote debug is not enabled. Please call \"DATracker.getInstance().enableRemoteDebug(true)\" first.");
            }
        } else {
            LogUtil.e("DA.RemoteDebug", "Cannot start remote debug; because token is empty.");
        }
    }

    /**
     * 启动App的MainActivity
     */
    private void gotoStartApp(Uri paramUri) {
        Intent launchIntent = null;
        try {
            // Any exception from resolving or starting the launch intent is caught and printed, so
            // gotoNext still finishes this activity.
            launchIntent = this.getPackageManager().getLaunchIntentForPackage(getName());
            startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户包名
     */
    private String getName() {
        String appName = null;
        PackageManager packageManager;

        try {
            packageManager = this.getPackageManager();

            // Looks up this package's own info only to read its name, and returns null if the
            // lookup throws.
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            appName = packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取截屏权限
     */
    private void gotoScreenSharer(final Uri paramUri) {
        // The listener is stored in DAConfig before the sharer starts, so the grant callback can
        // reach gotoNext with count 2.
        DAConfig.getInstance().setShotGrantListener(new DATracker.OnScreenShotGrantListener() {
            @Override
            public void onGrant() {
                gotoNext(paramUri, 2);
            }
        });
        Intent intent = new Intent(DADebugSplashActivity.this, DAScreenSharer.class);
        intent.setData(paramUri);
        startActivity(intent);
    }
}
