/*
 * Holds the SDK's process-wide tracking settings in one lazily created singleton, reached through
 * getInstance; DAConfiguration writes into it and other components read from it. The flush
 * interval and bulk size setters raise any value below its default up to the default, and they
 * mark that setting as enabled. Codeless and plugin tracking are kept mutually exclusive whenever
 * either one is switched on. The server and upload path getters fall back to a system property or
 * a built-in path when no non-empty value was set. Remote-debug state, A/B test snapshots and
 * modification times are plain stored values shared between components.
 */
package com.cydanex.mobidroid;

import android.text.TextUtils;

import com.cydanex.mobidroid.utils.LogUtil;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Data Analysis SDK 配置项
 */
public class DAConfig {

    private static boolean isEnableLocationAccess;
    /**
     * These defaults serve both as initial values and as lower bounds in the setters below: 100
     * events and 15 000 milliseconds.
     */
    private static final int DEFAULT_FLUSH_SIZE = 100;
    private static final long DEFAULT_FLUSH_INTERVAL = 15 * 1000L;
    public static final String TAG = "DA.DAConfig";
    private long mFlushInterval = DEFAULT_FLUSH_INTERVAL;
    private int mFlushBulkSize = DEFAULT_FLUSH_SIZE;
    private String mSchemeDataType;
    private String mSchemeDataAction;
    private boolean mIsDebuggingUpload;
    /**
     * This flag is also set to true by setDebugToken, not only by setRemoteDebugging.
     */
    private boolean isRemoteDebugging;//是否进入远程调试
    /**
     * Both flags start true and are set to true again by their setters; nothing in this class
     * turns them off.
     */
    private boolean mEnableFlushInterval = true;
    private boolean mEnableFlushBulkSize = true;
    /**
     * Enabling either codeless or plugin tracking clears the other, so the two are never both true
     * through the setters.
     */
    private boolean isEnableCodelessTrack = false;
    private boolean isEnablePluginTrack = false;
    private boolean isEnableVisualCircle = false;
    private boolean mEnableRemoteDebug = true;
    /**
     * Created in the constructor from a default TLS context, and null if TLS is unavailable, until
     * setSSLSocketFactory replaces it.
     */
    private SSLSocketFactory mSSLSocketFactory;
    private boolean mDebugServer = false;
    private boolean mPageLog = true;
    /**
     * Storing a token through setDebugToken also marks remote debugging as active.
     */
    private String sDebugToken;
    private boolean mEnableABTest = false;
    private String mVTrackServerUrl;
    private long mUpdateInterval = 0;
    private long mAbTestInterval = 0;//AB测试分流变量模块间隔时间
    private long mExpModTime;//实验的最后修改时间
    private long mConfigModTime;//配置的最后修改时间
    private boolean mIsAbExperimentEnabled;
    public DATracker.OnScreenShotGrantListener mShotGrantListener;
    /**
     * A/B test snapshots are stored and returned as the same object references; this class neither
     * reads nor checks their contents.
     */
    private JSONObject mCurrentConfigVersion;
    private JSONArray mCurrentVarVersionList;
    private JSONObject mCurrentSelectedVersion;
    private boolean mIsMultiProcess;
    private boolean mIsThumbnail;
    private String mainServer;
    private String mainServerTest;
    private String staticPath;

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class on the first
     * getInstance call, and class initialization guarantees INSTANCE is built once even with
     * concurrent callers.
     */
    private static class SingletonHolder {
        private static final DAConfig INSTANCE = new DAConfig();
    }

    /**
     * The constructor is private, so the holder is the only place an instance is created.
     */
    private DAConfig() {
        SSLSocketFactory factory = null;

        try {
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults.
            sslContext.init(null, null, null);
            final SSLSocketFactory s = sslContext.getSocketFactory();
            factory = s;
        } catch (final GeneralSecurityException e) {
            LogUtil.i("DAConfig.Conf", "System has no SSL support. Built-in events editor will not be available", e);
        }

        mSSLSocketFactory = factory;
    }

    public static DAConfig getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * 是否进入多进程模式，有的项目有:service进程，但是service进程不需要埋点
     * 此时如果既需要打开所有Activity的采集信息，又不想让service也进行打点，可以进入此开关，只在主进程打点。
     * 此开关默认关闭
     *
     * @param isMultiProcess
     */
    public void enableMultiProcess(boolean isMultiProcess) {
        mIsMultiProcess = isMultiProcess;
    }

    public boolean isEnableMultiProcess() {
        return mIsMultiProcess;
    }

    /**
     * 是否需要缩略采集
     *
     * @return
     */
    public boolean isThumbnail() {
        return mIsThumbnail;
    }

    public void setThumbnail(boolean isThumbnail) {
        this.mIsThumbnail = isThumbnail;
    }

    /**
     * 设置接入h5时，native和H5协议字段，这里是type
     *
     * @param mSchemeDataType
     */
    public void setSchemeDataType(String mSchemeDataType) {
        this.mSchemeDataType = mSchemeDataType;
    }

    /**
     * 协议字段type
     *
     * @return
     */
    public String getSchemeDataType() {
        return mSchemeDataType;
    }

    /**
     * 设置接入h5时，native和H5协议字段，这里是action
     *
     * @param mSchemeDataAction
     */
    public void setSchemeDataAction(String mSchemeDataAction) {
        this.mSchemeDataAction = mSchemeDataAction;
    }

    /**
     * 协议字段action
     *
     * @return
     */
    public String getSchemeDataAction() {
        return mSchemeDataAction;
    }

    /**
     * 是否获取地理位置
     */
    public synchronized void enableLocationAccess(boolean isOpen) {
        // The field is static, so the flag is kept at class level rather than per instance.
        isEnableLocationAccess = isOpen;
    }

    public boolean isEnableLocationAccess() {
        return isEnableLocationAccess;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }

    /**
     * 数据上传代理
     *
     * @param factory 数据上传代理
     */
    public synchronized void setSSLSocketFactory(SSLSocketFactory factory) {
        mSSLSocketFactory = factory;
    }

    /**
     * 设置对网络上报多次时间间隔
     *
     * @param flushInterval 15*1000 (低于15*1000时使用默认值)
     */
    public synchronized void setFlushInterval(long flushInterval) {
        // For example, setFlushInterval(5000) stores 15000 and logs an error, while
        // setFlushInterval(30000) stores 30000; zero and negative values also fall back to the
        // default.
        if (flushInterval < DEFAULT_FLUSH_INTERVAL) {
            mFlushInterval = DEFAULT_FLUSH_INTERVAL;
            LogUtil.e(TAG, String.format("FlushInterval shoul not be less than %d ms. The SDK will set FlushInterval to default value: %d ms.",
                    DEFAULT_FLUSH_INTERVAL, DEFAULT_FLUSH_INTERVAL));
        } else {
            mFlushInterval = flushInterval;
        }

        // This runs on both branches, so any call leaves interval-based flushing enabled.
        mEnableFlushInterval = true;
    }

    /**
     * 设置积攒多少条后上传
     *
     * @param flushBulkSize 内存中积攒多少条上传，默认值100条
     */
    public synchronized void setFlushBulkSize(int flushBulkSize) {
        // For example, setFlushBulkSize(50) stores 100 and logs an error, while
        // setFlushBulkSize(200) stores 200.
        if (flushBulkSize < DEFAULT_FLUSH_SIZE) {
            mFlushBulkSize = DEFAULT_FLUSH_SIZE;
            LogUtil.e(TAG, String.format("FlushBulkSize shoul not be less than %d entries. The SDK will set FlushBulkSize to default value: %d entries.",
                    DEFAULT_FLUSH_SIZE, DEFAULT_FLUSH_SIZE));
        } else {
            mFlushBulkSize = flushBulkSize;
        }

        mEnableFlushBulkSize = true;
    }

    public long getFlushInterval() {
        return mFlushInterval;
    }

    public int getFlushBulkSize() {
        return mFlushBulkSize;
    }

    /**
     * 页面日志开关
     */
    public synchronized void enablePageLog(boolean enable) {
        mPageLog = enable;
    }

    public boolean isPageLog() {
        return mPageLog;
    }

    /**
     * 开启码表圆圈
     *
     * @param enable
     */
    public synchronized void enableVisualCircle(boolean enable) {
        isEnableVisualCircle = enable;
    }

    /**
     * 开启码表
     *
     * @param enableCodelessTrack
     */
    public synchronized void enableCodelessTrack(boolean enableCodelessTrack) {
        isEnableCodelessTrack = enableCodelessTrack;
        // Turning codeless tracking on forces plugin tracking off; turning it off leaves plugin
        // tracking unchanged.
        if (isEnableCodelessTrack) {
            isEnablePluginTrack = false;
        }
    }

    public boolean isEnableCodelessTrack() {
        return isEnableCodelessTrack;
    }

    public boolean isEnableVisualCircle() {
        return isEnableVisualCircle;
    }

    /**
     * 开启插件采集
     *
     * @param enablePluginTrack
     */
    public synchronized void enablePluginTrack(boolean enablePluginTrack) {
        isEnablePluginTrack = enablePluginTrack;
        // This mirrors enableCodelessTrack: enabling plugin tracking clears codeless tracking, and
        // disabling it changes nothing else.
        if (isEnablePluginTrack) {
            isEnableCodelessTrack = false;
        }
    }

    public boolean isEnablePluginTrack() {
        return isEnablePluginTrack;
    }

    public boolean isEnableFlushInterval() {
        return mEnableFlushInterval;
    }

    public boolean isEnableFlushBulkSize() {
        return mEnableFlushBulkSize;
    }


    public synchronized void enableLog(boolean enable) {
        // Logging output and the debug-server flag move together, so isDebugServer follows the
        // last value passed here.
        LogUtil.enableLog(enable);
        mDebugServer = enable;
    }


    public boolean isEnableRemoteDebug() {
        return mEnableRemoteDebug;
    }

    public boolean isRemoteDebugging() {
        return isRemoteDebugging;
    }

    public void setRemoteDebugging(boolean enableRemoteDebug) {
        // This sets the flag directly and can clear it, whereas setDebugToken only ever sets it to
        // true.
        isRemoteDebugging = enableRemoteDebug;
    }

    public void enableRemoteDebug(boolean enable) {
        this.mEnableRemoteDebug = enable;
    }

    public void enableDebuggingUpload(boolean enabled) {
        mIsDebuggingUpload = enabled;
    }

    public boolean isDebuggingUpload() {
        return mIsDebuggingUpload;
    }

    public String getDebugToken() {
        return sDebugToken;
    }

    public void setDebugToken(String mDebugToken) {
        this.sDebugToken = mDebugToken;
        // Storing any token, including null, marks remote debugging as active.
        isRemoteDebugging = true;
    }

    public boolean isAbExperimentEnabled() {
        return mIsAbExperimentEnabled;
    }

    public void setAbExperimentEnabled(boolean enabled) {
        mIsAbExperimentEnabled = enabled;
    }

    public void setVTrackServerUrl(String url) {
        mVTrackServerUrl = url;
    }

    public String getVTrackServerUrl() {
        return mVTrackServerUrl;
    }

    public DATracker.OnScreenShotGrantListener getShotGrantListener() {
        return mShotGrantListener;
    }

    public void setShotGrantListener(DATracker.OnScreenShotGrantListener mShotGrantListener) {
        this.mShotGrantListener = mShotGrantListener;
    }
    /*===============AB TEST Start========================*/

    public boolean isEnableABTest() {
        return mEnableABTest;
    }


    public JSONObject getCurrentConfigVersion() {
        return mCurrentConfigVersion;
    }

    public void setCurrentConfigVersion(JSONObject experiments) {
        this.mCurrentConfigVersion = experiments;
    }

    public JSONObject getCurrentSelectedVersion() {
        return mCurrentSelectedVersion;
    }

    public void setCurrentSelectedVersion(JSONObject experiments) {
        this.mCurrentSelectedVersion = experiments;
    }

    public void setCurrentVarVersionList(JSONArray config) {
        mCurrentVarVersionList = config;
    }

    public JSONArray getCurrentVarVersionList() {
        return mCurrentVarVersionList;
    }

    public synchronized void enableABTest(boolean enableABTest) {
        mEnableABTest = enableABTest;
    }


    public long getUpdateInterval() {
        return mUpdateInterval;
    }

    /**
     * 用于设置轮询time
     */
    public synchronized void setUpdateInterval(long updateInterval) {
        // The value is stored as given, with no lower bound unlike the flush interval, and it
        // defaults to 0.
        mUpdateInterval = updateInterval;
    }

    public long getAbTestInterval() {
        return mAbTestInterval;
    }

    /**
     * 用于设置分流变量模块的轮询time
     */
    public synchronized void setAbTestInterval(long updateInterval) {
        mAbTestInterval = updateInterval;
    }

    public long getExpModTime() {
        return mExpModTime;
    }

    public synchronized void setExpModTime(long updateInterval) {
        mExpModTime = updateInterval;
    }

    public long getConfigModTime() {
        return mConfigModTime;
    }

    public synchronized void setConfigModTime(long updateInterval) {
        mConfigModTime = updateInterval;
    }
    /*===============AB TEST End========================*/

    /**
     * 测试环境数据验证
     *
     * @return
     */
    public boolean isDebugServer() {
        return mDebugServer;
    }

    public String getMainServer() {
        // TextUtils.isEmpty treats null and zero-length alike, so an unset or empty override falls
        // through to the collector.url system property and then to a built-in default.
        if (!TextUtils.isEmpty(mainServer)){
            return mainServer;
        }
        return System.getProperty("collector.url", "https://stats.example");
    }

    public void setMainServer(String server) {
        this.mainServer = server;
    }

    public String getMainServerTest() {
        if (!TextUtils.isEmpty(mainServerTest)){
            return mainServerTest;
        }
        // This reads the same collector.url property as getMainServer, so without explicit
        // overrides both getters return the same address.
        return System.getProperty("collector.url", "https://stats.example");
    }

    public void setMainServerTest(String server) {
        this.mainServerTest = server;
    }

    public String getStaticPath() {
        if (!TextUtils.isEmpty(staticPath)){
            return staticPath;
        }
        // This built-in upload path is returned whenever no non-empty path was set.
        return "/statistics/log/app/upload.json";
    }

    public void setStaticPath(String path) {
        this.staticPath = path;
    }
}
