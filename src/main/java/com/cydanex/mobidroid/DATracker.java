package com.cydanex.mobidroid;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.view.animation.BounceInterpolator;
import android.webkit.WebView;
import android.widget.Toast;

import com.cydanex.mobidroid.abtest.Experiment;
import com.cydanex.mobidroid.abtest.ExperimentAsync;
import com.cydanex.mobidroid.abtest.ExperimentVarListActivity;
import com.cydanex.mobidroid.abtest.FloatActionButton;
import com.cydanex.mobidroid.abtest.OnExpReceived;
import com.cydanex.mobidroid.abtest.OnVariableReceived;
import com.cydanex.mobidroid.autotrack.AutoTrackLifecycleCallbacks;
import com.cydanex.mobidroid.autotrack.DynamicEventTracker;
import com.cydanex.mobidroid.floatwindow.FloatWindow;
import com.cydanex.mobidroid.floatwindow.PermissionListener;
import com.cydanex.mobidroid.pageview.PageManager;
import com.cydanex.mobidroid.pageview.ScreenLifecycleCallbacks;
import com.cydanex.mobidroid.utils.LogUtil;
import com.cydanex.mobidroid.utils.Pair;
import com.cydanex.mobidroid.utils.ViewUtil;
import com.cydanex.mobidroid.visualization.VTrack;
import com.cydanex.mobidroid.visualization.ViewCrawler;
import com.cydanex.mobidroid.visualization.proxy.ProxyConfig;
import com.cydanex.mobidroid.visualization.proxy.VisualDebugProxy;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entry of operations of Mobidroid SDK.
 *
 * <br>
 * <p/>
 * <p>Contains methods which enabling tracking, uploading, etc..
 */
public final class DATracker {
    static final int VTRACK_SUPPORTED_MIN_API = 21;
    private static final String TAG = "DA.DATracker";
    private static final String THREAD_EXCEPTION = "DA.ThreadException";
    /**
     * All SessionHandler instances share this single background thread, started when the class
     * loads. Messages sent from one thread are handled one at a time in the order they were sent,
     * so calls such as loginUser followed by trackEvent keep their order.
     */
    private static final HandlerThread sessionHandlerThread = makeHandlerThread("SessionHandler");
    private static volatile DATracker tracker = null;
    private String mAppChannel;
    private String mAppVersion;
    private String mAppKey;
    private DAClient mClient;
    private DiskBasedCache mCache;
    private Context context = null;
    private Handler sessionHandler;
    private LifecycleCallbacks mLifecycleCallbacks;
    private final HashSet<String> mDisabledActivity = new HashSet<>();
    private VTrack mVTrack;
    private DATracker(Context context, DAConfiguration configuration) {
        // With a null context the constructor returns at once and every field stays null,
        // including sessionHandler and mPeople.
        if (context == null) {
            return;
        }

        this.context = context;

        String abTestCache = context.getCacheDir() +
                File.separator + "mobidroid.abtest";

        mCache = new DiskBasedCache(abTestCache);
        DAConfiguration requestConfig = configuration;
        if (requestConfig == null) {
            requestConfig = new DAConfiguration();
        }

        mClient = requestConfig.client;
        mAppVersion = requestConfig.appVersion;
        mAppChannel = requestConfig.appChannel;
        mAppKey = requestConfig.appKey;
        // The configured version wins, and an empty one falls back to the package version name.
        // The deprecated constructor has no such fallback.
        if (TextUtils.isEmpty(mAppVersion)) {
            mAppVersion = DeviceInfo.getVersionName(context);
        }
        // The SessionHandler is created and its first message is queued before the lifecycle
        // callbacks are registered. Those callbacks send messages through sessionHandler, so this
        // order must not be reversed.
        sessionHandler = new SessionHandler(
                context,
                mAppKey,
                mAppVersion,
                mAppChannel,
                sessionHandlerThread.getLooper(),
                requestConfig.isAutoUpload,
                requestConfig.sendOnWifi,
                mClient,
                mCache
        );
        ((SessionHandler) sessionHandler).sendMessage(
                sessionHandler.obtainMessage(0)
        );

        // The application context is expected here, because both factory methods pass
        // getApplicationContext(). The cast to Application relies on that.
        final Application app = (Application) context.getApplicationContext();
        mLifecycleCallbacks = new LifecycleCallbacks();
        app.registerActivityLifecycleCallbacks(mLifecycleCallbacks);

        ScreenLifecycleCallbacks.initInstance(context);

        AutoTrackLifecycleCallbacks.initInstance(context);

        DynamicEventTracker.initInstance(new Handler(Looper.getMainLooper()));

        //init page hook
        if (DAConfig.getInstance().isPageLog()) {
            PageManager.instance().init(context);
        }

        //init float window
        if (DAConfig.getInstance().isAbExperimentEnabled()) {
            FloatWindow.init(context);
        }

        mPeople = new PeopleImpl();
    }

    @Deprecated
    private DATracker(Context context,
                      String appKey,
                      String appVersion,
                      String appChannel,
                      boolean isAutoUpload,
                      boolean sendOnWifi,
                      DAClient client) {
        if (context == null) {
            return;
        }

        this.context = context;

        // An empty or null appKey stops construction after the context is stored. sessionHandler
        // and mLifecycleCallbacks then stay null, so methods that test sessionHandler for null do
        // nothing.
        if (appKey == null || appKey.length() == 0) {
            return;
        }

        String abTestCache = context.getCacheDir() +
                File.separator + "mobidroid.abtest";

        mCache = new DiskBasedCache(abTestCache);

        mClient = client;
        mAppKey = appKey;
        mAppVersion = appVersion;
        mAppChannel = appChannel;
        sessionHandler = new SessionHandler(
                context,
                appKey,
                appVersion,
                appChannel,
                sessionHandlerThread.getLooper(),
                isAutoUpload,
                sendOnWifi,
                client,
                mCache
        );
        sessionHandler.sendMessage(sessionHandler.obtainMessage(0));

        final Application app = (Application) context.getApplicationContext();
        mLifecycleCallbacks = new LifecycleCallbacks();
        app.registerActivityLifecycleCallbacks(mLifecycleCallbacks);

        ScreenLifecycleCallbacks.initInstance(context);

        AutoTrackLifecycleCallbacks.initInstance(context);

        if (DAConfig.getInstance().isPageLog()) {
            PageManager.instance().init(context);
        }

        DynamicEventTracker.initInstance(new Handler(Looper.getMainLooper()));

        mPeople = new PeopleImpl();
    }

    /**
     * Returns the global tracker instance of Mobidroid SDK.
     *
     * @param context the context, should be Activity context, or application context
     */
    public static DATracker enable(Context context) {
        return enableWithConfiguration(context, new DAConfiguration());
    }

    /**
     * Double-checked locking on the volatile tracker field. Only the first call with a non-null
     * context builds the instance; later calls return it and ignore their configuration. A null
     * context returns null and leaves the singleton unset, so a later call can still create it.
     */
    public static DATracker enableWithConfiguration(Context context, DAConfiguration configuration) {
        if (tracker == null) {
            synchronized (DATracker.class) {
                if (tracker == null) {
                    if (context != null) {
                        // The application context is stored rather than the caller's context, so
                        // the singleton never holds an Activity past its lifetime.
                        tracker = new DATracker(context.getApplicationContext(), configuration);
                    }
                }
            }
        }
        return tracker;
    }

    /**
     * Returns the global tracker instance of Mobidroid SDK.
     *
     * @param context    the context, should be Activity context, or application context
     * @param appKey     applicationId
     * @param appVersion version
     * @param appChannel channel
     * @see #enableTracker(Activity, java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
     * @see #enableTracker(Context, java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
     */
    @Deprecated
    public static DATracker enableTracker(
            Activity context,
            String appKey,
            String appVersion,
            String appChannel) {
        return enableTracker(context, appKey, appVersion, appChannel, new DefaultClient());
    }

    /**
     * Returns the global tracker instance of Mobidroid SDK.
     *
     * @param context    the context, should be Activity context, or application context
     * @param appKey     applicationId
     * @param appVersion version
     * @param appChannel channel
     * @param client     client to execute outbound http request
     * @see #enableTracker(Activity, java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
     * @see #enableTracker(Context, java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
     */
    @Deprecated
    public static DATracker enableTracker(
            Activity context,
            String appKey,
            String appVersion,
            String appChannel,
            DAClient client) {
        return enableTracker(context, appKey, appVersion, appChannel, true, false, client);
    }

    /**
     * Return the global tracker instance of Mobidroid SDK.
     *
     * @param context    the application instance.
     * @param appKey     applicationId
     * @param appVersion version
     * @param appChannel channel
     * @see #enableTracker(Activity, java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
     * @see #enableTracker(Context, java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
     */
    @Deprecated
    public static DATracker enableTracker(
            Context context,
            String appKey,
            String appVersion,
            String appChannel) {
        return enableTracker(context, appKey, appVersion, appChannel, new DefaultClient());
    }

    /**
     * Return the global tracker instance of Mobidroid SDK.
     *
     * @param context    the application instance.
     * @param appKey     applicationId
     * @param appVersion version
     * @param appChannel channel
     * @param client     client to execute outbound http request.
     * @see #enableTracker(Activity, java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
     * @see #enableTracker(Context, java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
     */
    @Deprecated
    public static DATracker enableTracker(
            Context context,
            String appKey,
            String appVersion,
            String appChannel,
            DAClient client) {
        return enableTracker(context, appKey, appVersion, appChannel, true, false, client);
    }

    /**
     * Returns the global tracker instance of Mobidroid SDK.
     *
     * @param context    the context, should be Activity context, or application context
     * @param appKey     applicationId
     * @param appVersion version
     * @param appChannel channel
     * @param isAutoUpload set whether enable auto upload feature.
     * @param sendOnWifi set whether should send logs on wifi.
     */
    @Deprecated
    synchronized public static DATracker enableTracker(
            Activity context,
            String appKey,
            String appVersion,
            String appChannel,
            boolean isAutoUpload,
            boolean sendOnWifi) {
        return enableTracker(context, appKey, appVersion, appChannel, isAutoUpload, sendOnWifi, new DefaultClient());
    }

    @Deprecated
    synchronized public static DATracker enableTracker(
            Activity context,
            String appKey,
            String appVersion,
            String appChannel,
            boolean isAutoUpload,
            boolean sendOnWifi,
            DAClient client) {
        if (tracker == null) {
            synchronized (DATracker.class) {
                if (tracker == null) {
                    if (context != null) {
                        tracker = new DATracker(context.getApplicationContext(),
                                appKey,
                                appVersion,
                                appChannel,
                                isAutoUpload,
                                sendOnWifi,
                                client);
                    }
                }
            }
        }
        return tracker;
    }

    /**
     * Return the global tracker instance of Mobidroid SDK.
     *
     * @param context    the context, should be application context.
     * @param appKey     applicationId
     * @param appVersion version
     * @param appChannel channel
     * @param isAutoUpload set whether enable auto upload feature.
     * @param sendOnWifi set whether should send logs on wifi.
     */
    @Deprecated
    synchronized public static DATracker enableTracker(
            Context context,
            String appKey,
            String appVersion,
            String appChannel,
            boolean isAutoUpload,
            boolean sendOnWifi) {
        return enableTracker(context, appKey, appVersion, appChannel, isAutoUpload, sendOnWifi, new DefaultClient());
    }

    @Deprecated
    synchronized public static DATracker enableTracker(
            Context context,
            String appKey,
            String appVersion,
            String appChannel,
            boolean isAutoUpload,
            boolean sendOnWifi,
            DAClient client) {
        if (tracker == null) {
            synchronized (DATracker.class) {
                if (tracker == null) {
                    if (context != null) {
                        tracker = new DATracker(context.getApplicationContext(),
                                appKey,
                                appVersion,
                                appChannel,
                                isAutoUpload,
                                sendOnWifi,
                                client);
                    }
                }
            }
        }
        return tracker;
    }

    /**
     * Set whether enable auto upload feature.
     *
     * @param enable auto upload.
     */
    @Deprecated
    public void setAutoUploadOn(boolean enable) {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                15,
                enable
        ));
    }

    /**
     * Set whether should send logs on wifi.
     *
     * @param sendOnWifi send on wifi.
     */
    @Deprecated
    public void setSendOnWifiOn(boolean sendOnWifi) {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                16,
                sendOnWifi
        ));
    }

    /**
     * Sets the custom id.
     *
     * @param customId the custom id specified by user.
     */
    public void setCustomId(String customId) {
        sessionHandler.obtainMessage(
                39,
                customId
        ).sendToTarget();
    }

    public void setOaId(String oaId) {
        sessionHandler.obtainMessage(
                40,
                oaId
        ).sendToTarget();
    }

    /**
     * Enable mobile campaign feature.
     * @deprecated
     */
    @Deprecated
    public void enableCampaign() {
        LogUtil.d(TAG, "Enable mobile campaign feature");
        if (sessionHandler == null) {
            return;
        }
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                8
        ));
    }

    /**
     * Returns the global tracker instance.
     */
    synchronized public static DATracker getInstance() {
        // Returns null until an enable method has created the tracker, so callers must check for
        // null.
        if (tracker == null) {
            LogUtil.d(TAG, "DATracker is not enabled, please call enableTracker first");
        }
        return tracker;
    }

    /**
     * The thread is started before it is returned, so getLooper() on it is usable right away.
     */
    public static HandlerThread makeHandlerThread(String name) {
        HandlerThread handlerThread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        return handlerThread;
    }

    public SessionHandler getSessionHandler() {
        return (SessionHandler) sessionHandler;
    }


    /**
     * Returns 0 when the constructor returned before registering callbacks.
     */
    public int getCreateActivityCount() {
        if (mLifecycleCallbacks != null) {
            return mLifecycleCallbacks.getCreateActivityCount();
        } else {
            return 0;
        }
    }

    /**
     * Deprecated, please call {@linkplain #resume()} instead.
     */
    @Deprecated
    private void open() {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(1));
    }

    /**
     * Mark the time point when resuming app, should be called in Activity.onResume.
     */
    public void resume() {
        // Called off the main thread, it is logged and ignored rather than queued.
        if (!isMainThread()) {
            LogUtil.e(THREAD_EXCEPTION, "resume cannot be called outside main thread.");
            return;
        }
        if (sessionHandler == null) {
            return;
        }
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                5
        ));
    }

    /**
     * Mark the time point when pausing app, should be called in Activity.onPause.
     */
    public void close() {
        // Same main-thread rule as resume(); it is also called automatically from
        // onActivityPaused.
        if (!isMainThread()) {
            LogUtil.e(THREAD_EXCEPTION, "close cannot be called outside main thread.");
            return;
        }
        if (sessionHandler == null) {
            return;
        }
        sessionHandler.sendMessage(sessionHandler.obtainMessage(2));
    }

    /**
     * Track an event.
     *
     * @param eventId the event id.
     * @see #trackEvent(String, java.util.Map)
     * @see #trackEvent(String, int,
     * double, double, java.util.Map)
     * @see #trackEvent(String, String, int,
     * double, double, java.util.Map)
     */
    public void trackEvent(String eventId) {
        trackEvent(eventId, 0, 0, 0, "", "", null, false);
    }

    /**
     * Track an event with properties.
     *
     * @param eventId  the event id.
     * @param property the properties of an event.
     * @see #trackEvent(String)
     * @see #trackEvent(String, int,
     * double, double, java.util.Map)
     * @see #trackEvent(String, String, int,
     * double, double, java.util.Map)
     */
    public void trackEvent(String eventId, Map<String, String> property) {
        trackEvent(eventId, 0, 0, 0, "", "", property, false);
    }

    /**
     * Track an event with accumulated sum.
     *
     * @param eventId  the event id.
     * @param quantity accumulation value.
     * @see #trackEvent(String)
     * @see #trackEvent(String, java.util.Map)
     * @see #trackEvent(String, String, int,
     * double, double, java.util.Map)
     */
    public void trackEvent(String eventId, int quantity) {
        trackEvent(eventId, quantity, 0, 0, "", "", null, false);
    }

    /**
     * Track an event with accumulated sum and properties.
     *
     * @param eventId  the event id.
     * @param quantity accumulation value.
     * @param property the properties of an event.
     * @see #trackEvent(String)
     * @see #trackEvent(String, java.util.Map)
     * @see #trackEvent(String, String,
     * int, double, double, java.util.Map)
     */
    public void trackEvent(String eventId, int quantity, Map<String, String> property) {
        trackEvent(eventId, quantity, 0, 0, "", "", property, false);
    }

    /**
     * Track an event with two numeric values.
     *
     * @param eventId the event id.
     * @param sum1    the first numeric value.
     * @param sum2    the second numeric value.
     * @see #trackEvent(String)
     * @see #trackEvent(String, java.util.Map)
     * @see #trackEvent(String, String,
     * int, double, double, java.util.Map)
     */
    public void trackEvent(String eventId, double sum1, double sum2) {
        trackEvent(eventId, 0, sum1, sum2, "", "", null, false);
    }

    /**
     * Track an event with two numeric values and properties. And the type of eventId is 'e'
     *
     * @param eventId  the event id.
     * @param sum1     the first numeric value.
     * @param sum2     the second numeric value.
     * @param property the properties of an event.
     * @see #trackEvent(String)
     * @see #trackEvent(String, java.util.Map)
     * @see #trackEvent(String, String,
     * int, double, double, java.util.Map)
     */
    public void trackEvent(String eventId, double sum1, double sum2, Map<String, String> property) {
        trackEvent(eventId, 0, sum1, sum2, "", "", property, false);
    }

    /**
     * @param eventId  the event id.
     * @param quantity accumulation value.
     * @param sum1     the first numeric value.
     * @param sum2     the second numeric value.
     * @param property the properties of an event.
     * @see #trackEvent(String)
     * @see #trackEvent(String, java.util.Map)
     * @see #trackEvent(String, String,
     * int, double, double, java.util.Map)
     */
    public void trackEvent(String eventId, int quantity, double sum1, double sum2, Map<String, String> property) {
        trackEvent(eventId, quantity, sum1, sum2, "", "", property, false);
    }

    /**
     * Track an event with properties, type, eventId and accumulation value.
     *
     * @param type     the type of an event
     * @param eventId  the id of a event
     * @param quantity accumulation value
     * @param sum1     the first numeric value
     * @param sum2     the second numeric value
     * @param property the properties of an event.
     */
    public void trackEvent(String type, String eventId, int quantity, double sum1, double sum2, Map<String, String> property) {
        trackEvent(type, eventId, quantity, sum1, sum2, "", "", property, false);
    }

    /**
     * Track an event with two keys specified by user.
     *
     * @param eventId the event id.
     * @param key1    the first key specified by user.
     * @param key2    the second key specified by user.
     */
    @Deprecated
    public void trackEvent(String eventId, String key1, String key2) {
        trackEvent(eventId, 0, key1, key2, null);
    }

    /**
     * Track an event with two keys specified by user and properties.
     *
     * @param eventId  the event id.
     * @param key1     the first key specified by user.
     * @param key2     the second key specified by user.
     * @param property the properties of an event.
     */
    @Deprecated
    public void trackEvent(String eventId, String key1, String key2, Map<String, String> property) {
        trackEvent(eventId, 0, key1, key2, property);
    }

    /**
     * Track an event with accumulated sum and two keys specified by user.
     *
     * @param eventId  the event id.
     * @param quantity accumulation value.
     * @param key1     the first key specified by user.
     * @param key2     the second key specified by user.
     */
    @Deprecated
    public void trackEvent(String eventId, int quantity, String key1, String key2) {
        trackEvent(eventId, quantity, key1, key2, null);
    }

    /**
     * Track an event with accumulated sum, two keys specified by user and properties.
     *
     * @param eventId  the event id.
     * @param quantity accumulation value.
     * @param key1     the first key specified by user.
     * @param key2     the second key specified by user.
     * @param property the properties of an event.
     */
    @Deprecated
    public void trackEvent(String eventId, int quantity, String key1, String key2, Map<String, String> property) {
        trackEvent(eventId, quantity, 0, 0, key1, key2, property, false);
    }

    /**
     * @param eventId  the event id.
     * @param quantity accumulation value.
     * @param sum1     the first numeric value.
     * @param sum2     the second numeric value.
     * @param key1     the first key specified by user.
     * @param key2     the second key specified by user.
     * @param property the properties of an event.
     */
    @Deprecated
    public void trackEvent(String eventId, int quantity, double sum1, double sum2, String key1, String key2,
                           Map<String, String> property) {
        trackEvent(eventId, quantity, sum1, sum2, key1, key2, property, false);
    }

    /**
     * @param eventId  the event id.
     * @param quantity accumulation value.
     * @param sum1     the first numeric value.
     * @param sum2     the second numeric value.
     * @param key1     the first key specified by user.
     * @param key2     the second key specified by user.
     * @param property the properties of an event.
     * @see #trackEvent(String)
     * @see #trackEvent(String, java.util.Map)
     * @see #trackEvent(String, int, java.util.Map)
     * @see #trackEvent(String, double, double, java.util.Map)
     * @see #trackEvent(String, int,
     * double, double, java.util.Map)
     */
    private void trackEvent(String eventId, int quantity, double sum1, double sum2, String key1, String key2,
                            Map<String, String> property, boolean addTimer) {
        // Public events use type "e"; trackInnerEvent uses "ie" for SDK-generated events such as
        // da_except and da_crash.
        trackEvent("e", eventId, quantity, sum1, sum2, key1, key2, property, addTimer);
    }

    /**
     * Track an event with type, two keys specified by user and properties, and add timers.
     *
     * @param type     the type of an event.
     * @param eventId  the event id.
     * @param quantity accumulation value.
     * @param sum1     the first numeric value.
     * @param sum2     the second numeric value.
     * @param key1     the first key specified by user.
     * @param key2     the second key specified by user.
     * @param property the properties of an event.
     */
    @Deprecated
    public void trackEvent(String type, String eventId, int quantity, double sum1, double sum2, String key1,
                           String key2, Map<String, String> property) {
        // This public overload queues the event with addTimer true. The other public overloads
        // pass false.
        trackEvent(type, eventId, quantity, sum1, sum2, key1, key2, property, true);
    }

    /**
     * @param type     the type of an event.
     * @param eventId  the event id.
     * @param quantity accumulation value.
     * @param sum1     the first numeric value.
     * @param sum2     the second numeric value.
     * @param key1     the first key specified by user.
     * @param key2     the second key specified by user.
     * @param property the properties of an event.
     * @see #trackEvent(String)
     * @see #trackEvent(String, java.util.Map)
     * @see #trackEvent(String, int, java.util.Map)
     * @see #trackEvent(String, double, double, java.util.Map)
     * @see #trackEvent(String, int,
     * double, double, java.util.Map)
     */
    private void trackEvent(String type, String eventId, int quantity, double sum1, double sum2, String key1, String key2,
                            Map<String, String> property, boolean addTimer) {
        // Events with a null or empty id are dropped with a debug log only.
        if (eventId == null || eventId.length() == 0) {
            LogUtil.d(TAG, "Invalid event id");
            return;
        }
        if (sessionHandler == null) {
            return;
        }

        // Negative quantities are recorded as 0.
        if (quantity < 0) {
            quantity = 0;
        }

        DAEventRecord event = new DAEventRecord(
                type,
                eventId,
                quantity,
                sum1,
                sum2,
                key1,
                key2,
                property,
                addTimer);

        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                4,
                event
        ));
    }

    private void trackInnerEvent(String eventId, int quantity, double sum1, double sum2, String key1, String key2,
                                 Map<String, String> property, boolean addTimer) {
        trackEvent("ie", eventId, quantity, sum1, sum2, key1, key2, property, addTimer);
    }

    public void trackH5Event(String jsonString) {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                38,
                jsonString
        ));
    }

    /**
     * track exception manually
     *
     */
    public void trackException(Exception e) {
        // getLocalizedMessage() may be null. HashMap accepts a null value, so "reason" is then
        // stored as null.
        Map<String, String> properties = new HashMap<>();
        properties.put("name", e.toString());
        properties.put("reason", e.getLocalizedMessage());

        trackInnerEvent("da_except", 0, 0, 0, "", "", properties, false);
    }

    /**
     * track exception manually (with call stack)
     *
     * @param e The exception.
     */
    public void trackExceptionWithCallstack(Exception e) {
        // Throwable is caught so that reporting an exception can never throw back into the caller.
        try {
            Map<String, String> properties = new HashMap<>();
            properties.put("name", e.toString());
            properties.put("reason", e.getLocalizedMessage());

            StringWriter info = new StringWriter();
            PrintWriter printer = new PrintWriter(info, true);
            e.printStackTrace(printer);
            printer.flush();
            info.flush();

            properties.put("callstack", info.toString());

            trackInnerEvent("da_except", 0, 0, 0, "", "", properties, false);
        } catch (Throwable thr) {
            LogUtil.d(TAG, "Error occured during track exception with callstack");
        }
    }

    public void trackSearch(String keyword, String searchType) {
        Map<String, String> properties = new HashMap<>();
        properties.put("keyword", keyword);
        properties.put("searchType", searchType);
        trackInnerEvent("da_search", 0, 0, 0, "", "", properties, false);
    }

    public void trackShare(String content, String platform, String appName) {
        Map<String, String> properties = new HashMap<>();
        properties.put("content", content);
        properties.put("from", platform);
        properties.put("to", appName);
        trackInnerEvent("da_share", 0, 0, 0, "", "", properties, false);
    }

    public String getDeviceId() {
        return DeviceInfo.getUDID(this.context);
    }

    public void trackComment(String content, String from) {
        Map<String, String> properties = new HashMap<>();
        properties.put("content", content);
        properties.put("from", from);
        trackInnerEvent("da_comment", 0, 0, 0, "", "", properties, false);
    }

    public void trackFavorite(String favoriteRefId) {
        Map<String, String> properties = new HashMap<>();
        properties.put("from", favoriteRefId);
        trackInnerEvent("da_favorite", 0, 0, 0, "", "", properties, false);
    }

    /**
     * Upload events to server.
     *
     * @see #setAutoUploadOn(boolean)
     */
    public void upload() {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(3));
    }

    /**
     * Sets the username used as the distinct id.
     *
     * @param username the username used as the distinct id.
     */
    public void loginUser(String username) {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                10,
                username
        ));
    }

    /**
     * Deletes the username.
     *
     */
    public void logoutUser() {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                11
        ));
    }

    /**
     * Set the locations of the latitude and longitude of the logs.
     *
     * @param lat latitude.
     * @param lng longitude.
     */
    public void setLocation(double lat, double lng) {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                17,
                new Pair<>(lat, lng)
        ));
    }

    /**
     * @param enable Whether enable to track location or not.
     * @return the global instance of Mobidroid SDK
     * @see #setLocation(double, double)
     * @deprecated
     */
    @Deprecated
    public DATracker enableLocationAccess(boolean enable) {
        DAConfig.getInstance().enableLocationAccess(enable);
        return this;
    }

    /**
     * Sets the current screen name.
     *
     * @param screenName the screen name.
     */
    public void trackScreen(String screenName) {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                18,
                screenName
        ));
    }

    /**
     * begin the mission.
     *
     * @param missionName the mission name.
     */
    public void trackOnMissionBegan(String missionName) {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                12,
                missionName
        ));
    }

    /**
     * accomplish the mission.
     *
     * @param missionName the mission name.
     */
    public void trackOnMissionAccomplished(String missionName) {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                13,
                missionName
        ));
    }

    /**
     * mission failed.
     *
     * @param missionName the mission name.
     * @param failedCause the failed cause
     */
    public void trackOnMissionFailed(String missionName, String failedCause) {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                14,
                new Pair<>(missionName, failedCause)
        ));
    }

    /**
     * start the timer of an event, calculate the duration between trackEvent with the
     * same name(eventId)
     *
     * @param eventId the event id.
     */
    public void trackTimer(String eventId) {
        trackTimer(eventId, TimeUnit.MILLISECONDS);
    }

    /**
     * start the timer of an event, calculate the duration between trackEvent with the
     * same name(eventId) and unit (timeUnit)
     *
     * @param eventId  the event id.
     * @param timeUnit the time unit.
     */
    public void trackTimer(String eventId, TimeUnit timeUnit) {
        // A null event id or unit is ignored silently.
        if (eventId == null || timeUnit == null) {
            return;
        }

        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                19, new Pair<>(eventId, timeUnit)
        ));
    }

    /**
     * clear all of the event timers(started by invoke trackTimer)
     */
    public void clearTimedEvents() {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(22));
    }

    /**
     * return current timed events. Do not modify the instance contents in the map.
     *
     * @return The timed events.
     */
    public Map<String, EventTimer> currentTrackTimer() {
        // This is a direct call, not a queued message, so it is not ordered after timer updates
        // still waiting in the queue. The returned map is the handler's own state.
        return ((SessionHandler) sessionHandler).currentTrackTimer();
    }

    /**
     * Register default properties for all events.
     *
     * @param properties default properties
     * @see #registerSuperPropertiesOnce(java.util.Map)
     * @see #currentSuperProperties()
     * @see #unregisterSuperProperty(String)
     */
    public void registerSuperProperties(Map<String, String> properties) {
        if (!assertProperties(properties)) {
            return;
        }

        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                23,
                properties
        ));
    }

    /**
     * Register default properties for all events. Properties won't be recorded if they already exist.
     *
     * @param properties default properties
     * @see #registerSuperProperties(java.util.Map)
     * @see #currentSuperProperties()
     * @see #unregisterSuperProperty(String)
     */
    public void registerSuperPropertiesOnce(Map<String, String> properties) {
        if (!assertProperties(properties)) {
            return;
        }

        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                24,
                properties
        ));
    }

    /**
     * remove an element from the default properties
     *
     * @param propertyName the property key
     */
    public void unregisterSuperProperty(String propertyName) {
        if (propertyName == null) {
            return;
        }

        sessionHandler.sendMessage(sessionHandler.obtainMessage(
                25,
                propertyName
        ));
    }

    /**
     * clear all the elements in the default property
     */
    public void clearSuperProperties() {
        sessionHandler.sendMessage(sessionHandler.obtainMessage(26));
    }

    /**
     * Get super properties.
     *
     * @return Current super properties.
     * @see #registerSuperProperties(java.util.Map)
     * @see #registerSuperPropertiesOnce(java.util.Map)
     * @see #unregisterSuperProperty(String)
     * @see #clearSuperProperties()
     */
    public Map<String, String> currentSuperProperties() {
        // This is a direct call, not a queued message, so registrations sent just before may not
        // be visible yet.
        return ((SessionHandler) sessionHandler).currentSuperProperties();
    }

    public People getPeople() {
        return mPeople;
    }

    /**
     * track user's properties. eg. track user's name, sex ,age, occupation and so on.
     */
    public interface People {
        /**
         * Sets the properties of the user.
         *
         * @param properties user's properties.
         */
        void set(Map<String, String> properties);

        /**
         * Sets a property of the user.
         */
        void set(String property, String value);

        /**
         * Sets the properties of the user, if the property already exists, ignore.
         *
         * @param properties the properties of the user.
         */
        void setOnce(Map<String, String> properties);

        /**
         * Sets the properties of the user, if the property already exists, ignore.
         *
         * @param property the property of the user.
         */
        void setOnce(String property, String value);

        /**
         * Unset the properties of the user.
         *
         * @param propertyName user's property.
         */
        void unset(String propertyName);

        /**
         * Deletes the users.
         */
        void deleteUser();

        /**
         * Track the charge.
         *
         * @param totalPrice the total price of charge.
         */
        void trackCharge(double totalPrice);

        /**
         * Track the charge.
         *
         * @param totalPrice the total price of charge.
         * @param properties properties for this charge request
         */
        void trackCharge(double totalPrice, Map<String, String> properties);

        /**
         * Clear all of charge records.
         */
        void clearCharges();

        /**
         * Set the real name of the user.
         *
         * @param realName the real name of the user.
         */
        People setRealName(String realName);

        /**
         * Set the account number of the user.
         *
         * @param account the account number of the user.
         */
        People setAccount(String account);

        /**
         * Set the gender of the user.
         *
         * @param gender the gender of the user.
         */
        People setGender(int gender);

        /**
         * Set the user's birthday.
         *
         * @param birthday the user's birthday.
         */
        People setBirthday(Date birthday);

        /**
         * Set the location of the user.
         *
         * @param country the user's country.
         * @param region  the user's region.
         * @param city    the user's city.
         */
        void setLocation(String country, String region, String city);

        /**
         * Set user's population attributes.
         *
         * @param account  the account number of the user.
         * @param name     the name of the user.
         * @param birthday the birthday of the user.
         * @param gender   the gender of the user.
         */
        void setPopulationAttributes(String account, String name, Date birthday, int gender);
    }

    private class PeopleImpl implements People {
        private static final String TAG = "DA.PeopleImpl";

        @Override
        public void set(Map<String, String> property) {
            if (!assertProperties(property)) {
                return;
            }

            sessionHandler.sendMessage(sessionHandler.obtainMessage(
                    28, property));
        }

        @Override
        public void set(String property, String value) {
            if (property == null || value == null) {
                return;
            }

            sessionHandler.sendMessage(sessionHandler.obtainMessage(
                    29, new Pair<>(property, value)));
        }

        @Override
        public void setOnce(Map<String, String> property) {
            if (!assertProperties(property)) {
                return;
            }
            sessionHandler.sendMessage(sessionHandler.obtainMessage(
                    30,
                    property
            ));
        }

        @Override
        public void setOnce(String property, String value) {
            if (property == null || value == null) {
                return;
            }
            sessionHandler.sendMessage(sessionHandler.obtainMessage(
                    31,
                    new Pair<>(property, value)
            ));
        }

        @Override
        public void unset(String property) {
            if (property == null) {
                return;
            }
            sessionHandler.sendMessage(sessionHandler.obtainMessage(
                    32,
                    property
            ));
        }

        @Override
        public void deleteUser() {
            sessionHandler.sendMessage(sessionHandler.obtainMessage(
                    33
            ));
        }

        @Override
        public void trackCharge(double totalPrice) {
            // An empty map rather than null, so the charge passes assertProperties.
            trackCharge(totalPrice, new HashMap<String, String>());
        }

        @Override
        public void trackCharge(double totalPrice, Map<String, String> properties) {
            if (!DATracker.this.assertProperties(properties)) {
                return;
            }
            // totalPrice is boxed to Double inside the Pair.
            sessionHandler.sendMessage(sessionHandler.obtainMessage(
                    34,
                    new Pair<Object, Map<String, String>>(totalPrice, properties)
            ));
        }

        @Override
        public void clearCharges() {
            sessionHandler.sendMessage(sessionHandler.obtainMessage(
                    35
            ));
        }

        @Override
        public People setRealName(String realName) {
            if (realName == null) {
                return this;
            }

            // All JSON profile setters use message 36 and send one message per call. Chaining
            // setRealName(...).setAccount(...) therefore sends two messages.
            try {
                JSONObject data = new JSONObject();
                data.put("$realName", realName);
                sessionHandler.sendMessage(sessionHandler.obtainMessage(
                        36,
                        data
                ));
            } catch (JSONException e) {
                LogUtil.d(TAG, "Exception happens when put a pair into JSONObject: " + e.getLocalizedMessage());
            }

            return this;
        }

        @Override
        public People setAccount(String account) {
            if (account == null) {
                return this;
            }

            try {
                JSONObject data = new JSONObject();
                data.put("$account", account);
                sessionHandler.sendMessage(sessionHandler.obtainMessage(
                        36,
                        data
                ));
            } catch (JSONException e) {
                LogUtil.d(TAG, "Exception happens when put a pair into JSONObject: " + e.getLocalizedMessage());
            }

            return this;
        }

        /**
         * gender is not range-checked and is always sent.
         */
        @Override
        public People setGender(int gender) {
            try {
                JSONObject data = new JSONObject();
                data.put("$gender", gender);
                sessionHandler.sendMessage(sessionHandler.obtainMessage(
                        36,
                        data
                ));
            } catch (JSONException e) {
                LogUtil.d(TAG, "Exception happens when put a pair into JSONObject: " + e.getLocalizedMessage());
            }

            return this;
        }

        @Override
        public People setBirthday(Date birthday) {
            if (birthday == null) {
                return this;
            }

            try {
                JSONObject data = new JSONObject();
                // A new formatter per call avoids sharing SimpleDateFormat, which is not
                // thread-safe. It uses the default time zone, so the same instant can format to
                // different days on devices in different zones.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String birth = df.format(birthday);
                data.put("$birthday", birth);
                sessionHandler.sendMessage(sessionHandler.obtainMessage(
                        36,
                        data
                ));
            } catch (JSONException e) {
                LogUtil.d(TAG, "Exception happens when put a pair into JSONObject: " + e.getLocalizedMessage());
            }

            return this;
        }

        @Override
        public void setLocation(String country, String region, String city) {
            // All three parts are required; if any is null, nothing is sent.
            if (country == null || region == null || city == null) {
                return;
            }

            try {
                JSONObject location = new JSONObject();
                location.put("$country", country);
                location.put("$region", region);
                location.put("$city", city);
                sessionHandler.sendMessage(sessionHandler.obtainMessage(
                        36,
                        location
                ));
            } catch (JSONException e) {
                LogUtil.d(TAG, "Exception happens when put a pair into JSONObject: " + e.getLocalizedMessage());
            }
        }

        @Override
        public void setPopulationAttributes(String account, String name, Date birthday, int gender) {
            // account, name and birthday are required. gender is always included.
            if (account == null || name == null || birthday == null) {
                return;
            }

            try {
                JSONObject properties = new JSONObject();
                properties.put("$account", account);
                properties.put("$realName", name);
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String birth = dateFormat.format(birthday);
                properties.put("$birthday", birth);
                properties.put("$gender", gender);
                sessionHandler.sendMessage(sessionHandler.obtainMessage(
                        36,
                        properties
                ));
            } catch (JSONException e) {
                LogUtil.d(TAG, "Exception happens when put a pair into JSONObject: " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Returns false only for a null map, and callers then drop the call. A null key is removed
     * from the caller's own map in place before it is queued.
     */
    private boolean assertProperties(Map<String, String> property) {
        if (property == null) {
            return false;
        }

        if (property.containsKey(null)) {
            property.remove(null);
        }
        return true;
    }

    People mPeople;

    /**
     * Call {@linkplain DAConfig#enableCodelessTrack(boolean)} instead.
     *
     * @deprecated
     */
    @Deprecated
    public DATracker enableCodelessTrack(boolean enableCodeless) {
        DAConfig.getInstance().enableCodelessTrack(enableCodeless);
        return this;
    }

    /**
     * Call {@linkplain DAConfig#enableVisualCircle(boolean)} instead.
     *
     * @see #enablePluginTrack(boolean)
     */
    @Deprecated
    public DATracker enableVisualCircle(boolean enableVisualCircle) {
        DAConfig.getInstance().enableVisualCircle(enableVisualCircle);

        return this;
    }

    /**
     * Set whether enable plugin track feature.
     *
     * @see DAConfig#enablePluginTrack(boolean)
     */
    public DATracker enablePluginTrack(boolean enablePluginTrack) {
        DAConfig.getInstance().enablePluginTrack(enablePluginTrack);
        return this;
    }

    /**
     * set disable auto track for some activities.
     *
     * @param activities The disabled target auto event.
     */
    public void filterAutoTrackActivities(HashSet<String> activities) {
        // Entries only accumulate; there is no removal, and null names are skipped.
        if (activities == null) {
            return;
        }
        for (String clazz : activities) {
            if (clazz != null) {
                mDisabledActivity.add(clazz);
            }
        }
    }

    /**
     * The live set is returned, so changes made by the caller affect filtering directly.
     */
    public HashSet<String> getDisabledActivity() {
        return mDisabledActivity;
    }

    /**
     * Compares thread ids of the main looper's thread and the current thread.
     */
    private boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        return mainThread.getId() == Thread.currentThread().getId();
    }

    /**
     * Invoke this method to track the timer of fragments in {@linkplain android.app.Fragment#onResume()}
     *
     * @param fragment The fragment.
     * @see #onFragmentPause(Fragment)
     */
    public void onFragmentResume(Fragment fragment) {
        // Fragment hooks are accepted only on the main thread; other calls are logged and dropped.
        if (!isMainThread()) {
            LogUtil.e(THREAD_EXCEPTION, "onFragmentResume cannot be called outside main thread.");
            return;
        }
        PluginAgent.onFragmentResume(fragment);
    }

    /**
     * Invoke this method to track the timer of fragments in {@linkplain androidx.fragment.app.Fragment#onResume()}
     *
     * @param fragment The fragment.
     * @see #onFragmentPause(Fragment)
     */
    public void onFragmentResume(androidx.fragment.app.Fragment fragment) {
        if (!isMainThread()) {
            LogUtil.e(THREAD_EXCEPTION, "onFragmentResume cannot be called outside main thread.");
            return;
        }
        PluginAgent.onFragmentResume(fragment);
    }

    /**
     * Invoke this method to track the timer of fragments in {@linkplain android.app.Fragment#onPause()}
     *
     * @param fragment The fragment.
     * @see #onFragmentResume(Fragment)
     */
    public void onFragmentPause(Fragment fragment) {
        if (!isMainThread()) {
            LogUtil.e(THREAD_EXCEPTION, "onFragmentPause cannot be called outside main thread.");
            return;
        }
        PluginAgent.onFragmentPause(fragment);
    }

    /**
     * Invoke this method to track the timer of fragments in {@linkplain androidx.fragment.app.Fragment#onPause()}
     *
     * @param fragment The fragment.
     * @see #onFragmentResume(Fragment)
     */
    public void onFragmentPause(androidx.fragment.app.Fragment fragment) {
        if (!isMainThread()) {
            LogUtil.e(THREAD_EXCEPTION, "onFragmentPause cannot be called outside main thread.");
            return;
        }
        PluginAgent.onFragmentPause(fragment);
    }

    /**
     * Invoke this method to track the timer of fragments in {@linkplain Fragment#setUserVisibleHint(boolean)}
     *
     * @param fragment      The fragment.
     * @param isVisibleToUser if the visible flag.
     */
    public void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (!isMainThread()) {
            LogUtil.e(THREAD_EXCEPTION, "setFragmentUserVisibleHint cannot be called outside main thread.");
            return;
        }
        PluginAgent.setFragmentUserVisibleHint(fragment, isVisibleToUser);
    }

    /**
     * Invoke this method to track the timer of fragments in {@linkplain Fragment#onHiddenChanged(boolean)}
     *
     * @param fragment      The fragment.
     * @param isVisibleToUser if the visible flag.
     */
    public void onFragmentHiddenChanged(Object fragment, boolean isVisibleToUser) {
        if (!isMainThread()) {
            LogUtil.e(THREAD_EXCEPTION, "onFragmentHiddenChanged cannot be called outside main thread.");
            return;
        }
        PluginAgent.onFragmentHiddenChanged(fragment, isVisibleToUser);
    }

    /**
     * Configure the WebView for communication with Javascript.
     */
    public void showUpWebView(WebView webView, boolean isSupportJellyBean) {
        showUpWebView(webView, isSupportJellyBean, null, null);
    }

    /**
     * configure the WebView for communication with Javascript.
     *
     * @param webView the WebView.
     * @param isSupportJellyBean not used.
     * @param properties set the default params for trackEvent called by js.
     * @param sourceHelperListener listener for merging the source of the webview.
     */
    public void showUpWebView(WebView webView, boolean isSupportJellyBean, JSONObject properties,
                              AdapterSourceHelperListener sourceHelperListener) {
        // A null WebView is ignored. Otherwise JavaScript is switched on and the bridge is
        // registered under getInterfaceName(). properties and sourceHelperListener may be null, as
        // the shorter overload passes.
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        AppWebViewInterface target = new AppWebViewInterface(context, properties);
        target.setAdapterSourceHelperListener(sourceHelperListener);
        webView.addJavascriptInterface(target, getInterfaceName());
    }

    /**
     * get AppWebViewInterface
     *
     * @param jsonObject the default params for trackEvent called by js.
     * @return AppWebViewInterface
     */
    public AppWebViewInterface getJavascriptInterface(JSONObject jsonObject) {
        return new AppWebViewInterface(context, jsonObject);
    }

    /**
     * get user id
     *
     * @return userId or null
     */
    public String getUserId() {
        if (sessionHandler == null) {
            return null;
        }

        return ((SessionHandler) sessionHandler).getUserId();
    }

    /**
     * Call {@linkplain DAConfig#setFlushInterval(long)} instead.
     *
     * @deprecated Call {@linkplain DAConfig#setFlushInterval(long)} instead.
     */
    @Deprecated
    public DATracker setFlushInterval(long interval) {
        DAConfig.getInstance().setFlushInterval(interval);
        return this;
    }

    /**
     * Call {@linkplain DAConfig#setFlushBulkSize(int)} instead.
     *
     * @deprecated Call {@linkplain DAConfig#setFlushBulkSize(int)} instead.
     */
    @Deprecated
    public DATracker setFlushBulkSize(int size) {
        DAConfig.getInstance().setFlushBulkSize(size);
        return this;
    }

    /**
     * Call {@linkplain DAConfig#enablePageLog(boolean)} instead.
     *
     * @deprecated Call {@linkplain DAConfig#enablePageLog(boolean)} instead.
     */
    @Deprecated
    public DATracker enablePageTrack(boolean enabled) {
        DAConfig.getInstance().enablePageLog(enabled);
        return this;
    }

    /**
     * Call {@linkplain DAConfig#enableLog(boolean)} instead.
     *
     * @see #enableLog(boolean)
     * @deprecated Call {@linkplain DAConfig#enableLog(boolean)} instead.
     */
    @Deprecated
    public DATracker setDebugMode(boolean enable) {
        DAConfig.getInstance().enableLog(enable);
        return this;
    }

    /**
     * Call {@linkplain DAConfig#enableLog(boolean)} instead.
     *
     * @see #setDebugMode(boolean)
     * @deprecated Call {@linkplain DAConfig#enableLog(boolean)} instead.
     */
    @Deprecated
    public DATracker enableLog(boolean enable) {
        DAConfig.getInstance().enableLog(enable);
        return this;
    }

    /**
     * Set main server
     *
     * @param url          the url of main server
     * @return DATracker
     */
    public DATracker setMainServer(String url) {
        DAConfig.getInstance().setMainServer(url);
        return this;
    }

    /**
     * Set main test server
     *
     * @param url          the url of main test server
     * @return DATracker
     */
    public DATracker setMainTestServer(String url) {
        DAConfig.getInstance().setMainServerTest(url);
        return this;
    }

    /**
     * Set static log path
     *
     * @param path the path of storing static log file
     * @return DATracker
     */
    public DATracker setStaticLog(String path) {
        DAConfig.getInstance().setStaticPath(path);
        return this;
    }
    /**
     * Enable remote debug mode. Please use this method in the test environment.
     *
     * @deprecated Call {@linkplain DAConfig#enableRemoteDebug(boolean)}.
     */
    @Deprecated
    public DATracker enableRemoteDebug(boolean enabled) {
        DAConfig.getInstance().enableRemoteDebug(enabled);
        return this;
    }

    /**
     * Call {@linkplain DAConfig#enableABTest(boolean)} instead.
     *
     * @deprecated Call {@linkplain DAConfig#enableABTest(boolean)} instead.
     */
    @Deprecated
    public DATracker enableABTest(boolean enabled) {

        DAConfig.getInstance().enableABTest(enabled);

        return this;
    }

    /**
     * Handling the intent that routing to the remote debugging page.
     *
     * @param intent intent sent by debugging page.
     * @deprecated Please call {@linkplain #startVisualDebug(String)}.
     */
    @Deprecated
    public void startRemoteDebug(Intent intent) {

        Uri mData;
        String host;
        String token;

        if (intent == null) {
            LogUtil.e("DA.RemoteDebug", "Cannot start remote debug; because intent is empty.");
            return;
        }

        mData = intent.getData();
        if (mData == null) {
            return;
        }

        host = mData.getHost();
        // The URI host must be exactly "hubble.sdk". The token is stored only if it is non-empty
        // and enableRemoteDebug(true) was called earlier; otherwise the request is only logged.
        if (host == null || !"hubble.sdk".equals(host)) {
            LogUtil.e("DA.RemoteDebug", "Cannot start remote debug; because host is not matching \"hubble.sdk\".");
            return;
        }

        token = mData.getQueryParameter("token");

        if (!TextUtils.isEmpty(token)) {
            if (DAConfig.getInstance().isEnableRemoteDebug()) {
                DAConfig.getInstance().setDebugToken(token);
            } else {
                LogUtil.e("DA.RemoteDebug", "Cannot start remote debug; because remote debug is not enabled. Please call " +
                        "\"DATracker.getInstance().enableRemoteDebug(true)\" first.");
            }
        } else {
            LogUtil.e("DA.RemoteDebug", "Cannot start remote debug; because token is empty.");
        }

    }

    /**
     * Configure ab test via visual editor.
     *
     * @param intent the intent routed from visual editor page.
     */
    @Deprecated
    public void startAbExperient(Intent intent) {
        String schemeMobiDroid;
        String schemeAbType;
        String schemeToken;

        if (intent == null) {
            LogUtil.e("DA.Experiment", "Cannot start ab test via experiment; because intent is empty.");
            return;
        }

        Uri mData = intent.getData();
        if (mData == null) {
            LogUtil.e("DA.Experiment", "Cannot start ab test via experiment, because intent data is empty.");
            return;

        }
        //get apikey
        schemeMobiDroid = mData.getHost();
        //get ab type
        schemeAbType = mData.getQueryParameter("type");
        //get current appkey
        String appKey = mAppKey;
        schemeToken = mData.getQueryParameter("token");
        // validate data
        if (!"abtest".equals(schemeAbType) || !appKey.equals(schemeMobiDroid) ||
                TextUtils.isEmpty(schemeToken)) {
            LogUtil.e("DA.Experiment", "Cannot start ab test via experiment, because data is invalidate");
            return;
        }

        // The resulting URL is VTRACK_SERVER_URL, a slash, then the token, and it is then subject
        // to the single-URL rule in setVTrackServerUrl.
        String url = Constants.VTRACK_SERVER_URL + "/" + schemeToken;
        setVTrackServerUrl(url);
    }

    /**
     * Handling the intent that routing to visual.
     *
     * @param hybridUrl the web socket url.
     */
    public void startVisualDebug(String hybridUrl) {
        setVTrackServerUrl(hybridUrl);
    }

    public VTrack getVTrack() {
        return mVTrack;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only the first URL is accepted. A second one is refused until releaseVTrack clears the
     * stored URL, which happens when the app goes to the background.
     */
    private void setVTrackServerUrl(String url) {
        if (!DAConfig.getInstance().isAbExperimentEnabled()) {
            LogUtil.e("DA.Experiment", "Cannot start ab test via experiment, please call enableAbExperiment first!");
            return;
        }
        if (TextUtils.isEmpty(DAConfig.getInstance().getVTrackServerUrl())) {
            DAConfig.getInstance().setVTrackServerUrl(url);
            //enable editing vtrack
            enableEditingVTrack();
        } else {
            LogUtil.e("DA.Experiment", "VTrackServerUrl has been set already, please restart the app via scanning the QR online.");
        }
    }

    /**
     * Clearing the server URL here is what lets a later startVisualDebug or startAbExperient be
     * accepted again.
     */
    public void releaseVTrack() {
        if (mVTrack != null) {
            mVTrack.disconnect();
            //release vtrack server.
            DAConfig.getInstance().setVTrackServerUrl(null);
            mVTrack = null;
        }
    }

    /**
     * ViewCrawler is created once and reused; each call only updates its server and re-enables
     * editing.
     */
    private void enableEditingVTrack() {
        // lazy init VTrack
        if (mVTrack == null) {
            mVTrack = new ViewCrawler(context, mAppKey);
        }
        mVTrack.setVTrackServer(DAConfig.getInstance().getVTrackServerUrl());
        mVTrack.enableEditingVTrack();
    }

    /**
     * Listener notified when screen shot is granted.
     */
    public interface OnScreenShotGrantListener {
        void onGrant();
    }

    /**
     * Call {@linkplain DAConfig#setAbExperimentEnabled(boolean)}
     * and {@linkplain DAConfig#setShotGrantListener(OnScreenShotGrantListener)} instead.
     *
     * @see OnScreenShotGrantListener
     * @deprecated call {@linkplain DAConfig#setAbExperimentEnabled(boolean)}
     * and {@linkplain DAConfig#setShotGrantListener(OnScreenShotGrantListener)} instead.
     */
    @Deprecated
    public DATracker enableAbExperiment(OnScreenShotGrantListener listener) {

        // Besides the AB-test flags, this sets up the floating window.
        enableABTest(true);
        DAConfig.getInstance().setAbExperimentEnabled(true);
        DAConfig.getInstance().setShotGrantListener(listener);
        FloatWindow.init(context);

        return this;
    }

    /**
     * Call {@linkplain DAConfig#setAbExperimentEnabled(boolean)} instead.
     *
     * @deprecated call {@linkplain DAConfig#setAbExperimentEnabled(boolean)} instead.
     */
    @Deprecated
    public DATracker enableABVisualization(boolean enableVisualExperiment) {
        // The single flag drives both the AB test switch and the visual experiment switch.
        enableABTest(enableVisualExperiment);
        DAConfig.getInstance().setAbExperimentEnabled(enableVisualExperiment);
        FloatWindow.init(context);

        return this;
    }

    /**
     * Display floating sign
     *
     * @see FloatWindow
     */
    public void showFloatActionButton() {

        // Scheme type "visual" always opens the screen sharer. "abtest_visual" opens it only when
        // the action is "config". Any other type, or none, shows the floating button.
        String action = DAConfig.getInstance().getSchemeDataType();
        if (!TextUtils.isEmpty(action)) {
            if ("abtest_visual".equals(action)) {
                String val = DAConfig.getInstance().getSchemeDataAction();
                if (!TextUtils.isEmpty(val) && "config".equals(val)) {
                    DAScreenSharer.start(context);
                    return;
                }
            } else if ("visual".equals(action)) {
                //start direct
                DAScreenSharer.start(context);
                return;
            }
        }

        createFloatActionButton();
        FloatWindow.get().show();

    }

    /**
     * Create the floating sign
     */
    private void createFloatActionButton() {

        // The floating window is built once; later calls reuse the existing one.
        if (FloatWindow.get() == null) {
            // Converts 59 dp to pixels with the system display density, then truncates. For
            // example, density 2.0 gives 118 px, and 2.625 gives 154.875, which becomes 154 px.
            int size = (int)(59 * Resources.getSystem().getDisplayMetrics().density);
            FloatWindow
                    .with(this.context)
                    .setView(new FloatActionButton(this.context))
                    .setWidth(size)
                    .setHeight(size)
                    .setX(0, 0.1f)
                    .setY(1, 0.8f)
                    .setMoveType(3, 100, 100)
                    .setMoveStyle(500, new BounceInterpolator())
                    .setFilter(false, ExperimentVarListActivity.class)
                    .showDebugLog(true)
                    .setDesktopShow(false)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onSuccess() {
                            DAScreenSharer.start(DATracker.this.context);
                        }

                        @Override
                        public void onFail() {
                            Toast.makeText(DATracker.this.context, "请到设置里面授权应用悬浮权限,或者卸载重装应用!", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .build();
        }

    }

    /**
     * Returns null whenever no version is currently selected.
     */
    private <V> V getConnectedVariable(String variable) {
        // get the currently selected version
        JSONObject queResult = DAConfig.getInstance().getCurrentSelectedVersion();
        if (queResult == null) {
            return null;
        }

        // A live value is used only while a valid VTrack session exists. The variable name is
        // compared case-insensitively, and a null varValue falls through to the cache.
        if (mVTrack != null && mVTrack.isValid()) {
            // connect visual
            String variId = queResult.optString("variable");
            if (variable.equalsIgnoreCase(variId)) {
                V result = (V) queResult.opt("varValue");
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * This is an unchecked cast of whatever the cache holds for the name.
     */
    private <V> V getCacheVariable(String variable) {
        // get cache data
        Object queResult = mCache.getVariable(variable);

        // no result
        if (queResult == null) {
            return null;
        }

        return (V) queResult;
    }

    /**
     * Return variable from the connected or cached data, without remote request.
     *
     * @param variable     the string of variable
     * @param defaultValue default value
     * @return variable value
     */
    public <V> V getVariable(String variable, V defaultValue) {

        // This never makes a network request; it can only return the live value, a cached value or
        // defaultValue.
        return getVarProxy(variable, defaultValue, false);
    }

    /**
     * sync return variable
     * <p>
     * Block the current thread till the abtest value gets fetched.
     * Please don't invoke this method in main thread.
     *
     * @param variable     the string of variable
     * @param defaultValue default value
     * @return variable value
     */
    public <V> V syncGetVariable(String variable, V defaultValue) {

        // A blocking fetch on the main thread is refused and the default is returned, without
        // consulting the cache either.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            LogUtil.e(TAG, "This method cannot be invoked in main thread.");
            return defaultValue;
        }

        return getVarProxy(variable, defaultValue, true);
    }

    /**
     * Return variable
     */
    private <V> V getVarProxy(String variable, V defaultValue, boolean isSyncGet) {


        if (!DAConfig.getInstance().isEnableABTest()) {
            LogUtil.e(TAG, "Please call enableABTest() to enable AB Test first.");
            return defaultValue;
        }

        // first get connected data
        Object queResult = getConnectedVariable(variable);

        // then get cache data
        if (queResult == null) {
            queResult = getCacheVariable(variable);
        }


        // to synchronized get
        if (isSyncGet && queResult == null) {
            queResult = getSyncRemoteVariable(variable);
        }

        // A miss is recorded in the cache as a default. A hit that the cache reports as its
        // default marker returns the caller's defaultValue and is not tracked.
        if (queResult == null) {
            // no result at all, just return default value
            mCache.saveDefaultValue(variable);
        } else if (!mCache.isDefault(queResult)) {
            // if not the default value, track it
            trackExpVar(variable, queResult);
            // This is an unchecked cast. If the stored value's type does not match V, the
            // ClassCastException is raised at the caller's assignment, not here.
            return (V) queResult;

        }

        return defaultValue;
    }

    private ExperimentAsync.ExpRequestParam getExpParam(boolean force) {
        // Experiments are keyed by the logged-in user id when there is one, otherwise by the
        // device UDID. Logging in or out can change the variant a device receives.
        String mUserId = this.getUserId();
        if (TextUtils.isEmpty(mUserId)) {
            mUserId = DeviceInfo.getUDID(context);
        }

        ExperimentAsync.ExpRequestParam param = new ExperimentAsync.ExpRequestParam();

        param.isForce = force;
        param.uid = mUserId;
        param.appKey = this.mAppKey;
        param.appVersion = this.mAppVersion;
        param.appChannel = this.mAppChannel;

        return ExperimentAsync.getReqParam(context, param);
    }

    /**
     * This is the same value as getDeviceId(), but it is available without an instance.
     */
    @SuppressWarnings("unused")
    public static String getUuid(Context context) {
        return DeviceInfo.getUDID(context);
    }

    /**
     * sync to get the remote
     */
    private <V> V getSyncRemoteVariable(String variable) {

        // force is false here, while asyncGetVariable passes true.
        ExperimentAsync syncRequest = new ExperimentAsync(mCache, mClient, this.getExpParam(false), null);

        syncRequest.execute();

        // This waits for the request to finish. Any failure is logged, an interruption keeps the
        // thread's interrupt status, and the cache is read anyway, so a failed fetch yields null.
        try {
            syncRequest.get();
        } catch (Exception ex) {
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            LogUtil.e(TAG, "Failed to fetch variable " + variable + ": " + ex);
        }

        return getCacheVariable(variable);
    }

    private <V> void trackExpVar(final String variable, final V variableValue) {

        Experiment exp = mCache.getTargetExp(variable);
        if (exp != null) {
            Map<String, String> properties = new HashMap<>();
            properties.put("$experimentId", exp.getExperimentId());
            properties.put("$versionId", exp.getVersionId());
            properties.put(variable, String.valueOf(variableValue));
            trackInnerEvent("da_abtest", 0, 0, 0, "", "", properties, false);
        }
    }

    /**
     * Async get variable
     */
    public <V> void asyncGetVariable(final String variable, final V defaultValue, final OnVariableReceived<V> listener) {

        if (!DAConfig.getInstance().isEnableABTest()) {
            LogUtil.e(TAG, "Please call enableABTest() to enable AB Test first.");
            return;
        }

        // The callback re-reads through getVariable. It therefore sees the fetched value only once
        // the request has stored it in mCache, and it still returns defaultValue if AB test gets
        // disabled in between.
        ExperimentAsync asyncReq = new ExperimentAsync(
                mCache,
                mClient,
                this.getExpParam(true),
                new OnExpReceived() {
                    @Override
                    public void onReceived() {
                        V retValue = getVariable(variable, defaultValue);
                        listener.onReceived(retValue);
                    }
                });

        asyncReq.execute();
    }

    /**
     * Pages call the bridge by this exact name, so changing it breaks every page that uses it.
     */
    public String getInterfaceName() {
        return "HubbleData_APP_JS_Bridge";
    }

    public static class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // Everything is caught so a failure while reporting cannot raise a second exception
            // from the handler. The event is sent only if the tracker was already enabled.
            try {
                Map<String, String> properties = new HashMap<>();
                properties.put("name", ex.toString());
                properties.put("threadId", String.valueOf(thread.getId()));
                properties.put("threadName", thread.getName());

                StringWriter info = new StringWriter();
                PrintWriter printer = new PrintWriter(info, true);
                ex.printStackTrace(printer);
                printer.flush();
                info.flush();

                properties.put("callstack", info.toString());

                // getInstance() returns null before enable and only logs, so the null check is
                // required.
                DATracker dm = DATracker.getInstance();
                if (dm != null) {
                    dm.trackInnerEvent("da_crash", 0, 0, 0, "", "", properties, false);
                }
            } catch (Throwable thr) {
                LogUtil.d(TAG, "Error occured during track uncaught exception");
            }
        }
    }

    /**
     * Counts activities across the app to detect foreground and background transitions. It only
     * sees activities whose callbacks fire after the tracker was registered.
     */
    private class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private int startedActivityCount = 0;
        private int mCreateActivityCount = 0;
        private VisualDebugProxy mProxy;

        public int getCreateActivityCount() {
            return mCreateActivityCount;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCreateActivityCount++;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mCreateActivityCount--;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
            // Only the 0-to-1 transition counts as coming to the foreground; starting further
            // activities sends nothing.
            if (startedActivityCount == 1) {
                sessionHandler.sendMessage(sessionHandler.obtainMessage(20));
                LogUtil.d(TAG, "The app comes to the foreground");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Every resumed activity calls resume() automatically. Lifecycle callbacks run on the
            // main thread, so the main-thread check in resume() passes.
            DATracker.this.resume();
            handleVisualExp(activity);
        }

        private void handleVisualExp(Activity targetActivity) {
            try {
                // hit full screen visualization, skip it
                String action = DAConfig.getInstance().getSchemeDataType();
                // Any scheme data type means a full-screen visualization is active, and per-page
                // experiments are skipped.
                if (!TextUtils.isEmpty(action)) {
                    return;
                }
                // hit ABTest, check whether current page is configured
                if (DATracker.this.mCache == null) {
                    return;
                }
                Map<String, Object> allData = DATracker.this.mCache.getVariables();
                // Per-page visual experiments are stored as variables whose key is "%" followed by
                // the page id hash.
                String pageKey = "%" + ViewUtil.getPageIdMD5(targetActivity);
                if (allData != null && allData.containsKey(pageKey)) {
                    // This goes through getVariable, so it yields "" unless AB test is enabled,
                    // and it emits a da_abtest event when a value is found.
                    Object value = DATracker.getInstance().getVariable(pageKey, "");
                    // A stored value that is not a String throws ClassCastException here, which
                    // the catch below absorbs.
                    if (!TextUtils.isEmpty((String) value)) {
                        if (mProxy == null) {
                            mProxy = new VisualDebugProxy(new ProxyConfig());
                        }
                        mProxy.getConfig().activity = targetActivity;
                        mProxy.handleRunningVersion((String) value);
                    }
                }
            } catch (Exception e) {
                LogUtil.d("DATracker", "handleVisualExp Error");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            DATracker.this.close();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // Going back to zero started activities counts as backgrounding. It also ends any
            // visual-editor session and drops the proxy, so the next resume builds a fresh one.
            if (startedActivityCount == 0) {
                sessionHandler.sendMessage(sessionHandler.obtainMessage(21));
                LogUtil.d(TAG, "The app enters into the background");
                DATracker.this.releaseVTrack();
                if (mProxy != null) {
                    mProxy.onDestroy();
                    mProxy = null;
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }


    }

    /**
     * Class for tracking event duration
     */
    public static class EventTimer {
        private final TimeUnit timeUnit;
        private long occurTime;
        private long startTime;
        private long eventAccumulatedDuration;

        /**
         * occurTime and startTime both start at creation. Only startTime and the accumulated
         * duration can be changed afterwards, so occurTime keeps the first start.
         */
        EventTimer(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            occurTime = System.currentTimeMillis();
            startTime = System.currentTimeMillis();
            eventAccumulatedDuration = 0;
        }

        /**
         * Elapsed milliseconds since startTime plus any earlier accumulated time, converted with
         * truncation. Example: startTime 1000, now 4500, accumulated 2000 gives 5500 ms, which is
         * 5 in SECONDS. A wall clock moved backwards can make the sum negative, so it is clamped
         * to 0.
         */
        long duration() {
            long durationInMilliSecond = System.currentTimeMillis() -
                    startTime +
                    eventAccumulatedDuration;

            durationInMilliSecond = timeUnit.convert(durationInMilliSecond, TimeUnit.MILLISECONDS);
            if (durationInMilliSecond < 0) {
                durationInMilliSecond = 0;
            }
            return durationInMilliSecond;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getOccurTime() {
            return occurTime;
        }

        public long getEventAccumulatedDuration() {
            return eventAccumulatedDuration;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        /**
         * The value is taken as milliseconds whatever timeUnit is, because duration() converts
         * only after adding it.
         */
        public void setEventAccumulatedDuration(long millis) {
            this.eventAccumulatedDuration = millis;
        }

        @Override
        public String toString() {
            String ret = "\"EventTimer\":{\"timeUnit\":" + timeUnit +
                    ", " + "\"occurTime\":" + occurTime +
                    ", " + "\"startTime\":" + startTime +
                    ", " + "\"eventAccumulatedDuration\":" + eventAccumulatedDuration +
                    "}";
            return ret;
        }


    }

}
