/*
 * Mutable, serializable description of one bundle: its id, module name and version, where to fetch
 * the full, xz and diff packages with their md5s, local and asset locations, and status flags and
 * codes. Most members are plain accessors. The exception is the reserve string, which is tied to
 * basicVersion in both directions: setReserve parses JSON and copies its basicVersion out, and
 * getReserve regenerates the JSON from basicVersion. Nested DiffInfo carries per-entry diff data
 * for diffMap, and nested constant classes hold state values and module names.
 */
package com.netease.cloudmusic.meta.virtual;

import android.text.TextUtils;

import com.netease.cloudmusic.core.reactnative.IRNNoProguard;
import com.netease.cloudmusic.reactnative.ISession;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleMetaInfo implements Serializable, IRNNoProguard, ISession, Cloneable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3214241394583622536L;

    /**
     * The only key this class reads from or writes into the reserve JSON.
     */
    private static final String BASIC_VERSION_KEY = "basicVersion";

    /**
     * Equal to MODULE.STORE.
     */
    public final static String RNSTORE_COMPONENT = "ReactNativeStore";

    /**
     * Equal to MODULE.VBOX.
     */
    public final static String RNVBOX_COMPONENT = "ReactNativeVbox";

    // 版本号
    protected String version;
    //失败时访问的url
    protected String failUrl;
    // 模块名称
    protected String moduleName;

    // 全量包地址
    protected String fullUrl;

    // 全量包md5
    protected String fullMd5;

    // 增量md5
    protected String diffFileMd5;

    // 增量包下载地址
    protected String diffUrl;

    // 源文件md5
    protected String originMd5;

    // 是否原文件为hermes
    protected boolean hermes;
    // 过渡字段，JSON 格式，包含 basicVersion
    protected String reserve;
    /**
     * 是否为降级版本
     */
    protected boolean demote;

    // 是否包含增量包
    protected boolean hasDiffFile;


    /**
     * bundle 状态，取值见 BUNDLE_STATE
     */
    protected int state;

    protected long fileSize;

    /**
     * 错误码
     */
    protected int errorCode;

    /**
     * 本地 bundle 文件
     */
    protected String localBundleFile;

    /**
     * Values are DiffInfo url and md5 pairs; the map is null until set, and clone copies share
     * this same map.
     */
    protected Map<String, DiffInfo> diffMap;

    /**
     * assets 中的 bundle 路径
     */
    protected String assetPath;


    protected String sessionId;

    /**
     * rn内置bundle包
     */
    protected boolean isOfflineBundle;

    /**
     * rn基础版本
     */
    protected String basicVersion = "default";

    /**
     * 是否需要vbox灰度
     */
    protected boolean isGray;

    /**
     * bundle上rn版本
     */
    protected int bundleRnVersion;

    /**
     * Leaves every field at its Java default except basicVersion, which starts as "default"; state
     * is 0, which equals BUNDLE_STATE.NEW.
     */
    public BundleMetaInfo() {

    }

    public String getLocalBundleFile() {
        return localBundleFile;
    }

    public void setLocalBundleFile(String localBundleFile) {
        this.localBundleFile = localBundleFile;
    }

    // 模块id
    protected String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFailUrl() {
        return failUrl;
    }

    public void setFailUrl(String failUrl) {
        this.failUrl = failUrl;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public String getFullMd5() {
        return fullMd5;
    }

    public void setFullMd5(String fullMd5) {
        this.fullMd5 = fullMd5;
    }

    public String getXzFullUrl() {
        return xzFullUrl;
    }

    public void setXzFullUrl(String xzFullUrl) {
        this.xzFullUrl = xzFullUrl;
    }

    public String getXzFullMd5() {
        return xzFullMd5;
    }

    public void setXzFullMd5(String xzFullMd5) {
        this.xzFullMd5 = xzFullMd5;
    }

    /**
     * The xzFullUrl and xzFullMd5 pair is kept separate from fullUrl and fullMd5 and is not
     * printed by toString.
     */
    protected String xzFullUrl;
    protected String xzFullMd5;

    public String getDiffFileMd5() {
        return diffFileMd5;
    }

    public void setDiffFileMd5(String diffFileMd5) {
        this.diffFileMd5 = diffFileMd5;
    }

    public String getDiffUrl() {
        return diffUrl;
    }

    public void setDiffUrl(String diffUrl) {
        this.diffUrl = diffUrl;
    }

    public boolean isDemote() {
        return demote;
    }

    public void setDemote(boolean demote) {
        this.demote = demote;
    }

    public boolean isHasDiffFile() {
        return hasDiffFile;
    }

    public void setHasDiffFile(boolean hasDiffFile) {
        this.hasDiffFile = hasDiffFile;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Ignores the stored reserve and rebuilds it from basicVersion on every call. After
     * setReserve("{\"basicVersion\":\"2\",\"x\":1}") this returns {"basicVersion":"2"}, so extra
     * keys are dropped. If basicVersion is null, put removes the key and the result is {}.
     */
    public String getReserve() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(BASIC_VERSION_KEY, basicVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored back so that toString shows the regenerated JSON once this getter has run.
        reserve = jsonObject.toString();
        return reserve;
    }

    /**
     * Keeps the raw string exactly as given. It changes basicVersion only when the JSON parses and
     * holds a non-null basicVersion. Null or empty input skips parsing, and malformed JSON only
     * prints a stack trace, leaving basicVersion as it was.
     */
    public void setReserve(String reserve) {
        this.reserve = reserve;
        if (!TextUtils.isEmpty(reserve)) {
            try {
                JSONObject jsonObject = new JSONObject(reserve);
                String bv = getValueFromJson(jsonObject, BASIC_VERSION_KEY);
                if (bv != null) {
                    // keep the current basicVersion when the key is absent
                    this.basicVersion = bv;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the key is missing or maps to JSON null; otherwise it uses getString,
     * which on Android coerces non-string values, so {"basicVersion":2} yields "2".
     */
    private String getValueFromJson(JSONObject jsonObject, String key) throws JSONException {
        String value = null;
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
        }
        return value;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getOriginMd5() {
        return originMd5;
    }

    public void setOriginMd5(String originMd5) {
        this.originMd5 = originMd5;
    }

    public boolean isHermes() {
        return hermes;
    }

    public void setHermes(boolean hermes) {
        this.hermes = hermes;
    }

    public int getBundleRnVersion() {
        return bundleRnVersion;
    }

    public void setBundleRnVersion(int bundleRnVersion) {
        this.bundleRnVersion = bundleRnVersion;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Map<String, DiffInfo> getDiffMap() {
        return diffMap;
    }

    public void setDiffMap(Map<String, DiffInfo> diffMap) {
        this.diffMap = diffMap;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public boolean isOfflineBundle() {
        return isOfflineBundle;
    }

    public void setOfflineBundle(boolean offlineBundle) {
        isOfflineBundle = offlineBundle;
    }

    public boolean isGray() {
        return isGray;
    }

    public void setGray(boolean gray) {
        isGray = gray;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Shows up in the next getReserve result; the stored reserve string stays stale until that
     * getter runs.
     */
    public void setBasicVersion(String basicVersion) {
        this.basicVersion = basicVersion;
    }

    public String getBasicVersion() {
        return this.basicVersion;
    }

    /**
     * Object.clone copies fields shallowly. Strings are immutable, but diffMap and its DiffInfo
     * values are shared by original and copy, so changing one changes the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Omits xzFullUrl, xzFullMd5 and bundleRnVersion, and prints reserve as last stored, which can
     * differ from basicVersion until getReserve runs.
     */
    @Override
    public String toString() {
        return "BundleMetaInfo{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", failUrl='" + failUrl + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", fullUrl='" + fullUrl + '\'' +
                ", fullMd5='" + fullMd5 + '\'' +
                ", diffFileMd5='" + diffFileMd5 + '\'' +
                ", diffUrl='" + diffUrl + '\'' +
                ", originMd5='" + originMd5 + '\'' +
                ", hermes='" + hermes + '\'' +
                ", reserve='" + reserve + '\'' +
                ", demote=" + demote +
                ", hasDiffFile=" + hasDiffFile +
                ", state=" + state +
                ", fileSize=" + fileSize +
                ", errorCode=" + errorCode +
                ", localBundleFile='" + localBundleFile + '\'' +
                ", diffMap=" + diffMap +
                ", assetPath='" + assetPath + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", isOfflineBundle=" + isOfflineBundle +
                ", basicVersion='" + basicVersion + '\'' +
                ", isGray=" + isGray +
                '}';
    }

    /**
     * Diff package url and md5 pair stored as a diffMap value; both are null until set, and
     * nothing is validated.
     */
    public static class DiffInfo implements Serializable, IRNNoProguard {

        private static final long serialVersionUID = -90000111L;

        private String diffUrl;

        private String diffFileMd5;

        public DiffInfo() {

        }

        public String getDiffUrl() {
            return diffUrl;
        }

        public void setDiffUrl(String diffUrl) {
            this.diffUrl = diffUrl;
        }

        public String getDiffFileMd5() {
            return diffFileMd5;
        }

        public void setDiffFileMd5(String diffFileMd5) {
            this.diffFileMd5 = diffFileMd5;
        }

    }

    /**
     * Allowed values for the state field; an instance whose state was never set reports NEW
     * because the int default is 0.
     */
    public final static class BUNDLE_STATE {
        public static final int NEW = 0;
        public static final int NEED_UPDATE = 1;
        public static final int NOT_EXIST = 2;
    }

    public final static class BUNDLE_CATEGORY {
        public static final String STORE = "react-native-store-android";
    }

    /**
     * Module name constants; STORE and VBOX repeat the values of RNSTORE_COMPONENT and
     * RNVBOX_COMPONENT.
     */
    public static final class MODULE {
        public static final String LAYER_CARSHIER = "ReactNativeCashiermini";
        public static final String MUSICIAN = "ReactNativeMusician";
        public static final String VBOX = "ReactNativeVbox";
        public static final String VIP = "ReactNativeVip";
        public static final String SING = "ReactNativeSing";

        public static final String STORE = "ReactNativeStore";
    }
}
