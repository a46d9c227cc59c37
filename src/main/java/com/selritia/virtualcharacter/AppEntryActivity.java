/*
 * Launch entry that decides where an incoming start should go. Without privacy agreement, or
 * without a data URI that has both scheme and host, it forwards to the splash screen. An https
 * link on the deeplink domain opens a web page, and a vcharacter-scheme link is routed through
 * RouteUtils with the main activity as fallback. Both link kinds record a tracking event, and
 * every path ends with this activity finishing itself.
 */
package com.selritia.virtualcharacter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.yunxin.kit.common.ui.utils.MainTask;
import com.selritia.virtualcharacter.spalsh.SplashActivity;
import com.selritia.virtualcharacter.utils.AppInfoUtil;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;

import java.util.HashMap;
import java.util.Map;

public class AppEntryActivity extends AppCompatActivity {
    private static final String TAG = AppEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_entry);
        getWindow().setStatusBarColor(Color.WHITE);
        // The privacy check comes first, so no link is acted on before agreement; the splash
        // intent carries none of the incoming data.
        if (!AppInfoUtil.isAgreePrivacy()) {
            jumpToSplash();
        } else {
            afterOnCreate();
        }
    }

    private void afterOnCreate() {
        // A plain launcher start carries no data URI and lands here.
        if (getIntent() == null || getIntent().getData() == null) {
            jumpToSplash();
            return;
        }
        String intentStr = getIntent().getData().toString(); //获取完整的uri
        Log.d(TAG, "intentStr:" + intentStr);
        String scheme = getIntent().getData().getScheme(); //获取scheme的数据
        String host = getIntent().getData().getHost(); //获取host的数据
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
            jumpToSplash();
            return;
        }
        // Any other scheme, or https on a different host, navigates nowhere and just reaches
        // finish().
        if ("https".equalsIgnoreCase(scheme)) {//针对拉活触发行为重定向
            // The leading dot means "a.deeplink.example" matches while "xdeeplink.example" does
            // not.
            if (host.equals("deeplink.example") || host.endsWith(".deeplink.example")) {//通用域名地址,必须是这个
                try {
                    Uri uri = Uri.parse(intentStr);
                    RouteUtils.navigateToWebViewPage(uri);
                    // Tracking is skipped when navigation throws, because the exception jumps past
                    // it.
                    trackUrlJumpEvent("directly",intentStr,uri.getQueryParameter("sourceCode"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("vcharacter".equalsIgnoreCase(scheme)) {//内容点击触发的跳转
            try {
                //检查首页是否在显示
                if (RouteUtils.isMainActivityInStack(ContextManager
                        .getInstance()
                        .getCurrentActivity())) {
                    //主页在显示的时候使用postDelay在跳转，不然会出现找不到activity
                    MainTask
                            .getInstance()
                            .runOnUIThreadDelay(() -> jumpToCommonUrl(intentStr), 100);
                } else {
                    jumpToCommonUrl(intentStr);
                }
                // This runs right away even when the jump is delayed, so the event can be recorded
                // before navigation happens.
                trackUrlJumpEvent("directly",intentStr,Uri.parse(intentStr).getQueryParameter("sourceCode"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private void jumpToCommonUrl(String urlString) {
        // When RouteUtils cannot handle the URL, the main activity is opened from the current
        // foreground activity instead.
        if (!RouteUtils.jumpCommonUrl(urlString)) {
            RouteUtils.jumpMainActivity(ContextManager.getInstance().getCurrentActivity());
        }
    }

    /**
     * Scene and action are fixed for every jump; sourceCode is only added when the link has that
     * query parameter, since getQueryParameter returns null otherwise.
     */
    private void trackUrlJumpEvent( String type, String text, String sourceCode) {
        Map<String, String> params = new HashMap<>();
        params.put("scene", "home");
        params.put("action", "1");
        params.put("type", type);
        params.put("text", text);
        if (sourceCode != null) {
            params.put("sourceCode", sourceCode);
        }
        EventTrackUtil.trackEventMap("sc1-9", params);
    }

    private void jumpToSplash() {
        Intent intent = new Intent(AppEntryActivity.this, SplashActivity.class);
        startActivity(intent);
        // Zero animations are set both after starting splash and after finishing, so neither the
        // opening nor the closing transition is shown.
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }


}
