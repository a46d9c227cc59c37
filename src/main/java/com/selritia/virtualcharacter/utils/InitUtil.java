package com.selritia.virtualcharacter.utils;

import android.app.Application;
import android.net.Uri;

import com.android.lofter_little_widget.core.LittleWidgetManager;
import com.netease.cloudmusic.android.corona.Corona;
import com.netease.cloudmusic.meta.virtual.BundleMetaInfo;
import com.netease.cloudmusic.reactnative.ReactNativeInitManagerInner;
import com.netease.eventstatis.EventStatisManager;
import com.netease.yunxin.kit.chatkit.ui.fun.page.FunChatP2PActivity;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.netease.yunxin.kit.corekit.im2.IMKitClient;
import com.netease.yunxin.kit.corekit.route.XKitRouter;
import com.netease.yq.common.httpdns.YQHttpDNS;
import com.selritia.virtualcharacter.MainActivity;
import com.selritia.virtualcharacter.R;
import com.selritia.virtualcharacter.little_widget.MyOnWidgetClick;
import com.selritia.virtualcharacter.little_widget.WidgetProvider4028286094;
import com.selritia.virtualcharacter.little_widget.WidgetResourceFetcher;
import com.selritia.virtualcharacter.network.CoronaNetworkClient;
import com.selritia.virtualcharacter.network.HeaderInterceptorProviderImpl;
import com.selritia.virtualcharacter.vchar_common.InputActivity;
import com.selritia.virtualcharacter.vchar_common.RNCommonActivity;
import com.selritia.virtualcharacter.vchar_common.RNLoginActivity;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.network.RetrofitConfig;
import com.selritia.virtualcharacter.vchar_common.network.ServiceLocator;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;
import com.selritia.virtualcharacter.webView.VCharWebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONException;

/**
 * Start-up of the SDKs. The route keys are registered on every start; everything that sends data
 * or reads the device (log files, analytics, crash monitor, network headers, IM, widgets) only
 * after privacy consent, once per process: the Application calls init at each start and the
 * consent dialog again after consent.
 */
public class InitUtil {
    private static final String TAG = "InitUtil";
    // The analytics key of the app (placeholder).
    private static final String DA_APP_KEY = "YOUR_DA_APP_KEY";
    // The point-check and action-log keys (placeholders); an AES key has 16, 24 or 32 characters.
    private static final String ST_APP_KEY = "YOUR_ST_APP_KEY";
    private static final String ST_AES_KEY = "YOUR_ST_AES_KEY_";
    private static final String ACTION_APP_ID = "YOUR_ACTION_APP_ID";
    private static final String ACTION_AES_KEY = "YOUR_ACTION_KEY_";
    // The httpdns product key of the app (placeholder).
    private static final String HTTPDNS_PRODUCT_KEY = "YOUR_HTTPDNS_PRODUCT_KEY";
    private static boolean sdkInitialized = false;

    public static synchronized void init(Application application) {
        registerRoutes();
        if (sdkInitialized || !AppInfoUtil.isAgreePrivacy()) {
            return;
        }
        sdkInitialized = true;
        VCLogUtil.init(application);
        EventStatisManager.registerDAWithAppKey(DA_APP_KEY, AppInfoUtil.getAppVersionName(application),
                AppInfoUtil.getMarketChannel(), AppInfoUtil.getDeviceId(application));
        try {
            EventStatisManager.registerSTWithAppKey(application, ST_APP_KEY, ST_AES_KEY);
        } catch (JSONException e) {
            VCLogUtil.e(TAG, "registerSTWithAppKey " + e.getMessage());
        }
        EventStatisManager.registerActionServerWithAppId(application, ACTION_APP_ID, ACTION_AES_KEY,
                AppInfoUtil.getDeviceId(application), AppInfoUtil.getMarketChannel(), AppInfoUtil.isDebug());
        // The app's own hosts (API, RN bundles) are looked up through httpdns by its OkHttp client.
        YQHttpDNS.initialize(application, HTTPDNS_PRODUCT_KEY, AppInfoUtil.isDebug());
        YQHttpDNS.configDomains(new ArrayList<>(new LinkedHashSet<>(Arrays.asList(
                Uri.parse(EnvUtil.getHost()).getHost(), Uri.parse(EnvUtil.getRNServerHost()).getHost()))));
        ServiceLocator.init(new HeaderInterceptorProviderImpl());
        // The crash monitor reports through the app's OkHttp client to the collector host.
        Corona.Companion.newInitializer().context(application)
                .appVersion(AppInfoUtil.getAppVersionName(application))
                .appBuilderVer(String.valueOf(AppInfoUtil.getAppVersionCode(application)))
                .userId(UserInfoUtil.getUserId()).channel(AppInfoUtil.getMarketChannel())
                .deviceId(AppInfoUtil.getDeviceId(application)).appName(application.getString(R.string.app_name))
                .networkClient(new CoronaNetworkClient(RetrofitConfig.getOkHttpClient(),
                        System.getProperty("collector.url", "https://collector.example") + "/file/upload"))
                .init();
        Corona.Companion.getInstance().report();
        IMKitClient.init(application);
        MessageNoticeManager.getInstance().init();
        LittleWidgetManager.init(application, WidgetProvider4028286094.class, MyOnWidgetClick.class, new WidgetResourceFetcher());
        VCLogUtil.i(TAG, "init after privacy consent");
    }

    /** The pages RouteUtils and the kits open by key. */
    private static void registerRoutes() {
        XKitRouter.registerRouter("MainActivity", MainActivity.class);
        XKitRouter.registerRouter("RNCommonActivity", RNCommonActivity.class);
        XKitRouter.registerRouter("RNLoginActivity", RNLoginActivity.class);
        XKitRouter.registerRouter("VCharWebViewActivity", VCharWebViewActivity.class);
        XKitRouter.registerRouter("InputActivity", InputActivity.class);
        XKitRouter.registerRouter("imkit://chat/p2pChat.fun.page", FunChatP2PActivity.class);
    }

    /**
     * The bundle-info prefetch of initRN starts before the offline bundle versions are set, so it
     * may keep a stored bundle older than the one shipped with the app, which the RN pages would
     * then open. Once the versions are set, such entries are dropped and the prefetch runs again.
     */
    public static void fixFalconBug() {
        ReactNativeInitManagerInner.Companion rn = ReactNativeInitManagerInner.Companion;
        for (String module : rn.getGenerateOfflineBundleMap().keySet()) {
            BundleMetaInfo cached = rn.getBundleSync(module);
            if (cached != null && !rn.isHitDBcache(cached)) {
                rn.removeBundleInfo(module);
            }
        }
        rn.preFetchBundleInfo();
    }

    /** Tracks the one-pass phone number prefetch: s1-8 when it starts, s1-9 with its result. */
    public static void prefetchEvent(String code, String result, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("scene", "login");
        params.put("action", "0");
        params.put("result", result);
        params.put("text", text);
        EventTrackUtil.trackEventMap(code, params);
    }
}
