/*
 * Tracks whether the app is in the foreground by counting started activities through the lifecycle
 * callbacks registered in init. Each transition goes to registered listeners, to an analytics
 * event and to an EventBus post. The single instance comes from getInstance, and init must run
 * once with the Application before any counting happens. The counter and the foreground flag are
 * static, so they are shared across the process. Resume and pause also drive a statistics session
 * that runs only after privacy consent, and init starts a receiver that posts network connectivity
 * changes.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.netease.eventstatis.EventStatisManager;
import com.selritia.virtualcharacter.vchar_common.event.EventNetworkState;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.AppStateEvent;
import com.selritia.virtualcharacter.vchar_common.event_track.RouterRecordManager;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;
import com.cydanex.mobidroid.DATracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppStateManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile AppStateManager instance;

    private static String TAG = AppStateManager.class.getSimpleName();

    private AppStateManager() {}

    /**
     * Number of activities between onStart and onStop; 0 means no activity is visible.
     */
    private static int activityReferences = 0;

    /**
     * Taken from the activity that stopped last, so a stop-then-start caused by rotation or
     * another configuration change is not reported as background followed by foreground.
     */
    private static boolean isActivityChangingConfigurations = false;

    // 多端一个简单回调接口
    public interface AppStateChangeListener {

        // 应用从后台回到前台
        void onAppForeground();

        // 应用从前台切换到后台
        void onAppBackground();

    }

    // 存储回调
    private List<AppStateChangeListener> listeners = new ArrayList<>();

    // 全局状态标记
    private static boolean isAppInForeground = false;

    // 单例获取方法
    public static AppStateManager getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (AppStateManager.class) {
                if (instance == null) {
                    instance = new AppStateManager();
                }
            }
        }
        return instance;
    }

    // 初始化方法：注册生命周期回调并上报冷启动
    public void init(Application application) {
        // Registering here is what makes onActivityStarted and onActivityStopped run; without it
        // the counter stays 0 and isAppInForeground stays false. The cold launch event is sent
        // once per init call.
        application.registerActivityLifecycleCallbacks(this);
        trackLaunchState("cold");
        // Connectivity changes go out as EventNetworkState; the main screen passes them to its RN pages.
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null active network counts as disconnected, so the event carries false.
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                EventBus.getDefault().post(new EventNetworkState(network != null && network.isConnected()));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The current activity is set here only when hasActivityInit() returns false; later
        // changes come from onActivityResumed.
        if (!ContextManager.getInstance().hasActivityInit()) {
            ContextManager.getInstance().setCurrentActivity(activity);
        }

        try {
            // Statistics start only after privacy consent; an exception from any step is logged
            // and swallowed so lifecycle dispatch continues.
            if (!UserInfoUtil.isAgreePrivacy()) {
                return;
            }
            VCLogUtil.w(TAG, "onActivityCreated" + activity.getLocalClassName());
            EventStatisManager.openStatis(activity);
            EventStatisManager.enablePageTrack(false);
        }catch (Exception e) {
            VCLogUtil.e(TAG, e.getMessage());
        }
    }

    // 核心方法1：在Activity onStart时调用
    @Override
    public void onActivityStarted(Activity activity) {
        // Example with one activity: Home takes the count from 1 to 0 in onActivityStopped and
        // reports background; returning takes it from 0 to 1 here with the flag false and reports
        // foreground. On rotation the stop sees isChangingConfigurations true, so neither side
        // fires.
        activityReferences++;
        if (activityReferences == 1 && !isActivityChangingConfigurations) {
            // 之前在后台，现在切换到了前台
            if (!isAppInForeground) {
                // 通知多端进入前台
                notifyAppForeground();
                // The clipboard is checked only on a real background-to-foreground change, not on
                // every start. isAppInForeground starts false, so the first start after launch
                // also takes this branch.
                VcClipboardManager.getInstance().checkClip(activity);
            }
            isAppInForeground = true;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set before the privacy check, so the current activity follows every resume whether or
        // not consent was given.
        ContextManager.getInstance().setCurrentActivity(activity);
        try {
            // Returning here also skips the push-benefit check below; an exception in the try does
            // not, because the catch falls through to it.
            if (!UserInfoUtil.isAgreePrivacy()) {
                return;
            }
            VCLogUtil.w(TAG, "onActivityResumed" + activity.getLocalClassName());
            EventStatisManager.resumeStatis();
        }catch (Exception e) {
            VCLogUtil.e(TAG, e.getMessage());
        }
        if (activity instanceof FragmentActivity
                && NotificationUtils.hasPushBenefit()
                && NotificationUtils.isNotificationEnabled(activity)) {
            NotificationUtils.openPushBenefit(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            if (!UserInfoUtil.isAgreePrivacy()) {
                return;
            }
            VCLogUtil.w(TAG, "onActivityPaused" + activity.getLocalClassName());
            // Statistics are uploaded before the session is closed, pairing with resumeStatis in
            // onActivityResumed.
            EventStatisManager.uploadStatis();
            EventStatisManager.closeStatis();
        }catch (Exception e) {
            VCLogUtil.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Read before the decrement so the check below uses this activity's own state.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        activityReferences--;
        if (activityReferences == 0 && !isActivityChangingConfigurations) {
            isAppInForeground = false;
            // 通知多端进入后台
            notifyAppBackground();
        }

        VCLogUtil.w(TAG, "onActivityStopped" + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        VCLogUtil.w(TAG, "onActivityDestroyed" + activity.getLocalClassName());
    }

    // 通知多端应用进入前台
    private void notifyAppForeground() {
        VCLogUtil.w(TAG, "notifyAppForeground");
        // Listeners run in registration order on the thread that delivers the lifecycle callbacks,
        // before the launch event and the EventBus post.
        for (AppStateChangeListener listener : listeners) {
            listener.onAppForeground();
        }

        trackLaunchState("hot");
        /*浏览和分享进来的流程，拿不到main的，需要多发一个到main页面，main页面再分发到所有界面*/
        notifyMainActivity(true);
    }

    private void notifyMainActivity(boolean isForeground) {
        try {
            // The event is posted only when the current activity's local class name contains
            // MainActivity; otherwise the change reaches only listeners and analytics. Any
            // exception is logged.
            if (ContextManager.getInstance().getCurrentActivity() != null &&
                    ContextManager.getInstance().getCurrentActivity().getLocalClassName()
                            .contains("MainActivity")) {
                EventBus.getDefault().post(new AppStateEvent(isForeground));
            }
        }catch (Exception e) {
            VCLogUtil.e(TAG, "notifyMainActivity" + e.getMessage());
        }
    }

    // 通知多端应用进入后台
    private void notifyAppBackground() {
        VCLogUtil.w(TAG, "notifyAppForeground");
        for (AppStateChangeListener listener : listeners) {
            listener.onAppBackground();
        }

        trackExitState();
        /*浏览和分享进来的流程，拿不到main的，需要多发一个到main页面，main页面再分发到所有界面*/
        notifyMainActivity(false);
    }

    // 添加监听器
    public void addListener(AppStateChangeListener listener) {
        // Duplicates are detected with equals, so a listener added twice is notified once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // 移除监听器
    public void removeListener(AppStateChangeListener listener) {
        listeners.remove(listener);
    }

    // 获取当前应用状态
    public boolean isAppInForeground() {
        return isAppInForeground;
    }

    public boolean isInForegroundActivity(String name) {
        // True only when the app is in the foreground and the current activity's simple class name
        // equals name exactly; a null name or no current activity gives false.
        return isAppInForeground && ContextManager.getInstance().getCurrentActivity() != null &&
                name != null && ContextManager.getInstance().getCurrentActivity()
                .getClass().getSimpleName().equals(name);
    }

    // 获取当前已启动的Activity数量
    public int getActivityReferences() {
        return activityReferences;
    }

    /**
     * *检查手机是否插入了可用的SIM卡
     * @param context 上下文
     * @return true 如果有可用的SIM卡，否则false
     */
    public static boolean hasSimCard(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only ABSENT and UNKNOWN count as no SIM; every other state, including locked or
        // not-ready states, returns true.
        switch (telephonyManager.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
            default:
                return true;
        }
    }

    private void trackLaunchState(String type) {
        try {
            String currentScene = RouterRecordManager.getInstance().getCurrentScene();
            // Map.of rejects null keys and values, so a null user id, device id or scene throws
            // NullPointerException and the event is only logged as an error. login_type is 1 when
            // logged in and 0 otherwise; launch_time is epoch milliseconds.
            Map<String, String> param = Map.of("userId", UserInfoUtil.getUserId(),
                    "deviceId", StorageUtil.getString(StorageUtil.KEY_DEVICE_ID),
                    "scene", currentScene,"launch_type",
                    type,"login_type", UserInfoUtil.isLogin() ? "1":"0","launch_time",
                    String.valueOf(System.currentTimeMillis()));
            DATracker.getInstance().trackEvent("app_launch", param);
            Log.i("EventTrackUtil", "code=" + "app_launch" + param);
        }catch (Exception e) {
            VCLogUtil.e(TAG, "trackLaunchState" + e.getMessage());
        }
    }

    private void trackExitState() {
        try {
            String currentScene = RouterRecordManager.getInstance().getCurrentScene();
            // The same null rule as trackLaunchState applies; exit_time is epoch milliseconds.
            Map<String, String> param = Map.of("userId", UserInfoUtil.getUserId(),
                    "deviceId", StorageUtil.getString(StorageUtil.KEY_DEVICE_ID),
                    "scene", currentScene,"exit_time",
                    String.valueOf(System.currentTimeMillis()));
            DATracker.getInstance().trackEvent("app_exit", param);
            Log.i("EventTrackUtil", "code=" + "app_exit" + param);
        }catch (Exception e) {
            VCLogUtil.e(TAG, "trackExitState" + e.getMessage());
        }
    }
}
