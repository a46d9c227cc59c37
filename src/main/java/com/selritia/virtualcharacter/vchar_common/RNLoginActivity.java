package com.selritia.virtualcharacter.vchar_common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import com.selritia.virtualcharacter.vchar_common.event.eventObject.LoginEvent;
import com.selritia.virtualcharacter.vchar_common.utils.RouteUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The RN login page. When the page reports a login (LoginEvent), the caller gets RESULT_OK with
 * isLogin and the tab it asked for, and the page the login was for (LoginNextPage) opens. The page
 * closes itself through the router module. Login modules keep their activity-result listeners in
 * rnHandlerMap.
 */
public class RNLoginActivity extends RNCommonActivity {
    public final Map<String, Object> rnHandlerMap = new HashMap<>();
    private int tabPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabPosition = getIntent().getIntExtra("tabPosition", 0);
    }

    public static void launch(Activity activity, Class aClass, String url, JSONObject params) {
        activity.startActivity(parseIntent(activity, aClass, url, params));
    }

    public static void launchForResult(Activity activity, Class aClass,
                                       ActivityResultLauncher<Intent> launcher, String url, JSONObject params) {
        launcher.launch(parseIntent(activity, aClass, url, params));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(@NonNull LoginEvent event) {
        setResult(RESULT_OK, new Intent().putExtra("isLogin", true).putExtra("tabPosition", tabPosition));
        if (!TextUtils.isEmpty(nextPageUrl)) {
            RouteUtils.jumpCommonUrl(nextPageUrl);
            nextPageUrl = "";
        }
    }
}
