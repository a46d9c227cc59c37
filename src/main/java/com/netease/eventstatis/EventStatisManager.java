/*
 * Turns point codes into analytics events and sends each one to several sinks: the DATracker
 * singleton, an optional IDataListener, ActionLogManager, and, in debug mode, an Uploader on a
 * background pool. registerSTWithAppKey should run first, because it loads the point map (sMap),
 * the source config and the upload URL. openStatis then enables the tracker and sets sCanTrack.
 * The static LinkedList mPageEvent is a page stack with its top at index 0. The add* and back*
 * methods push and pop its nodes, and each tracking call sends up to the top three nodes as its
 * "source" value. All state is static and shared; most stack mutators lock the class, but the
 * tracking paths read and sometimes seed the stack without that lock.
 */
package com.netease.eventstatis;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.netease.eventstatis.config.SourceConfig;
import com.netease.eventstatis.database.ActionLog;
import com.netease.eventstatis.net.Uploader;
import com.netease.eventstatis.util.StatisUtil;
import com.cydanex.mobidroid.DATracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventStatisManager {
    /**
     * Return codes of the trackWithPointNo family. MAP_NO_EXIST means the point map is null or
     * empty, CODE_NO_EXIST means the code has no entry, and PARAM means the debug upload result
     * equalled ERROR.
     */
    public static final String  ERROR_CODE_MAP_NO_EXIST    = "-1";
    public static final String  ERROR_CODE_CODE_NO_EXIST   = "-2";
    public static final String  ERROR_CODE_PARAM           = "-3";
    private static final String ERROR_NO_DATA              = "no_data";
    private static final String ERROR_NO_FIND              = "no_find";
    /**
     * Point profile that StatisUtil.getProfile reads when registerSTWithAppKey gets no file name,
     * or an empty one reaches getPointData.
     */
    private static final String DEFAULT_STATISC_FILE_NAME  = "StatProfile.json";
    /**
     * Page-source config file; getConfigData parses it into sourceConfig, which the stack push
     * methods need.
     */
    private static final String DEFAUTL_CONFIG_FILE        = "StatSourceNameConfig.json";

    /**
     * Cap on how many top stack nodes getUploadListEvent sends. With five nodes on the stack, only
     * indices 0 to 2 are sent.
     */
    private static final int    PAGE_EVENT_NUM_UPLOAD          = 3;
    private static final int    PAGE_EVENT_NUM_LIMIT           = 25;
    private static final int    PREVIOUS_EVENT_MAX_INTERVAL    = 60 * 60 * 1000;

    /**
     * Bit flags tested with & in trackWithPointNo. Bit 1 sends to DATracker and the data listener,
     * and bit 2 writes an action log, so a target of 3 does both.
     */
    public static final int     SHOW_UP_WEB_TARGET_DEFAULT     = 1;
    public static final int     SHOW_UP_WEB_TARGET_HB          = 2;
    public static final int     UPLOAD_TARGET_DA               = 1;
    public static final int     UPLOAD_TARGET_AS               = 2;

    private static final String SDK_VERSION                    = "3.5.15";
    private static final String PLATFORM                       = "android";
    /**
     * The collector base comes from the collector.url system property when it is set, else from
     * the built-in default, and the fixed path is appended. buildUrl then adds the key query.
     */
    private static final String TARGET_HTTP_URL                = System.getProperty("collector.url", "https://stat-point.example") + "/pointValid.json";
    private static final String PROTOCOL_VERSION               = "1.1.0";
    /**
     * Template filled by getXUserAgent with ten values in order: platform, app version, protocol
     * version, device id, model, resolution, OS version, language, package name and channel.
     */
    private static final String H_PROTOCOL_VERSION             = "%s/%s/%s (%s;%s;%s) (android;%s;%s) (%s;%s)";
    /**
     * Starting value of sFlushSize, applied to the tracker in initShadowStatis unless
     * setFlushBulkSize changed it first.
     */
    private static final int    DEFAULT_SHADOW_FLUSH_SIZE = 100;

    /**
     * Set by registerDAWithAppKey; openStatis later passes these to DATracker.enableTracker.
     */
    private static String             sDAKey;
    private static String             sAppVersion;
    private static String             sDeviceId;
    private static String             sChannel;
    private static String             sOsVersion;
    private static String             sXUserAgent;
    /**
     * Key handed to every Uploader started by sendStatisPointToPlatform; stored by
     * registerSTWithAppKey.
     */
    private static String             sAESKey;
    /**
     * Point code to StatisPointInfo, parsed from the profile JSON. getPointData() reloads it
     * whenever it is null or empty.
     */
    private static Map<String, StatisPointInfo> sMap;
    /**
     * Null until getConfigData parses a config file. While it is null, addPageEvent and
     * addFlutterPageEvent push nothing and getPageNameFromConfig returns an empty string.
     */
    private static SourceConfig sourceConfig;
    /**
     * Runs the Uploader tasks created by sendStatisPointToPlatform, so a debug upload never blocks
     * the tracking call.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Computes the label from the keys map; every tracking path uses an empty label when no proxy
     * is set.
     */
    private static LabelProxy mProxy;
    private static String sUrl;
    /**
     * Profile name kept so that getPointData() can reload sMap later with mContext.
     */
    private static String mFileName;
    private static String mPlatfrom = PLATFORM;
    /**
     * Application context captured by registerSTWithAppKey; the lazy reload in getPointData()
     * depends on it.
     */
    static   Context        mContext;
    /**
     * Page stack, top first: addFirst pushes, removeFirst pops and getFirst reads the current
     * page. Each node is a PageEvent whose map holds scene, pageuid, pagesourcestatus and
     * optionally notefirst.
     */
    static volatile LinkedList<PageEvent> mPageEvent = new LinkedList<>();
    /**
     * When non-empty, this string replaces the serialized stack as the "source" value of every
     * tracked event.
     */
    private static String                 mYiciyuanSource     = "";
    /**
     * When false, addPageEvent and addFlutterPageEvent return before touching the stack; the other
     * push methods ignore it.
     */
    private static Boolean                sourceSwitch    = true;
    /**
     * Sentinel returned when a debug call is re-posted to the main thread or when
     * trackWithPointNoWithKey has no point for the code.
     */
    private static String                 ERROR           = "ERROR";
    /**
     * User id copied into action logs and debug uploads. loginUser and setStUserId both overwrite
     * it.
     */
    private static String                 sUserId;

    /**
     * When true, loginUser also sets the UserType and UserTypeDesc user properties.
     */
    private static boolean sNeedUserType = true;
    /**
     * One-shot flag armed by setAbExt and cleared by the first tracking call whose point has a
     * non-empty abExt. For example, after setAbExt("a1", x), tracking a point with no abExt leaves
     * the flag set, and the next "a1" event carries x.
     */
    private static boolean needabTestInfo = false;

    private static        int               sFlushSize       = DEFAULT_SHADOW_FLUSH_SIZE;


    public static boolean isSDaDebug() {
        return sDaDebug;
    }

    /**
     * Last id passed to loginUser; a repeated login with the same id returns early.
     */
    private static String daUserId;
    private static DataExceptionReportListener reportListener;
    /**
     * Set by openStatis and resumeStatis. The debug upload runs only when both this and sDaDebug
     * are true.
     */
    private static boolean sCanTrack;
    static                boolean           sDaDebug;
    private static IDataListener mDataListener = null;

    public static void setDataListener(IDataListener listener) {
        mDataListener = listener;
    }

    public static void setSourceSwitch(boolean status) {
        sourceSwitch = status;
    }

    /**
     * Empties the stack and the Yiciyuan override, so the next event sends an empty JSON array
     * "[]" as its source.
     */
    public static void clearPageEvent() {
        if (mPageEvent != null) {
            mPageEvent.clear();
        }
        mYiciyuanSource = "";
    }

    /**
     * Pops the current page. Video pages go through backVideoActivityPage instead, which pops a
     * run of same-named nodes; any other top is popped once.
     */
    public synchronized static void backSourcePage() {
        if (mPageEvent == null || mPageEvent.isEmpty()) {
            return;
        }

        PageEvent first = mPageEvent.getFirst();
        if (first.getPageName().equals("videofeature") || first.getPageName().equals("videodetail") || first
                .getPageName().equals("videotag") || first.getPageName().equals("videocollection")) {
            backVideoActivityPage(first.getPageName());
        } else {
            PageEvent remove = mPageEvent.removeFirst();
            PageEvent newFirst;
            // The node that becomes the top keeps only its routing keys, and any nodes already
            // marked as closed are then popped by clearManualKillerNode.
            if (mPageEvent != null && !mPageEvent.isEmpty()) {
                newFirst = mPageEvent.getFirst();
                clearNodeExtraInfo(newFirst);
                clearManualKillerNode(newFirst);
            } else {
                newFirst = null;
            }

            if (newFirst == null || remove == null) {
                return;
            }
        }
    }

    /**
     * 带约束性移除栈定元素
     */
    public synchronized static void backSourcePageByLimited(String pageUid) {
        if (mPageEvent == null || mPageEvent.isEmpty()) {
            return;
        }

        PageEvent first = mPageEvent.getFirst();
        // Closing a page that is not on top only marks every node with this pageUid as status 1;
        // clearManualKillerNode removes them once they reach the top. Nodes without a pageuid
        // never match.
        if (first.get("pageuid") == null || !first.get("pageuid").toString().equals(pageUid)) {
            for (int index = 0; index < mPageEvent.size(); index++) {
                if ((mPageEvent.get(index) != null) && mPageEvent.get(index).get("pageuid") != null && mPageEvent.get(index).get("pageuid").toString().equals(pageUid)) {
                    mPageEvent.get(index).addKey("pagesourcestatus", 1);
                }
            }
            return;
        }

        // Reached only when the top node's pageuid equals pageUid. For example, with [A(u1),
        // B(u2), C(u2)], closing u2 marks B and C with status 1, and a later close of u1 pops A;
        // clearManualKillerNode then pops B and C.
        PageEvent remove = mPageEvent.removeFirst();
        PageEvent newFirst;
        if (mPageEvent != null && !mPageEvent.isEmpty()) {
            newFirst = mPageEvent.getFirst();
        } else {
            newFirst = null;
        }

        if (newFirst == null || remove == null) {
            return;
        }

        clearNodeExtraInfo(mPageEvent.getFirst());
        clearManualKillerNode(mPageEvent.getFirst());
    }

    /**
     * 活动页面回退，根据场景移除栈顶元素
     */
    public synchronized static void backSourceActivityPage(String activityPackage, String sourceEntry) {
        String pageName = getPageNameFromConfig(activityPackage, sourceEntry);
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        if (mPageEvent == null || mPageEvent.isEmpty()) {
            return;
        }

        PageEvent first = mPageEvent.getFirst();
        if (first == null) {
            return;
        }

        if (!first.getPageName().equals(pageName)) {
            return;
        }

        backSourcePage();
    }

    /**
     * 设置异次元来源信息
     */
    public synchronized static void setYiciyuanSource(String sourceValue) {
        mYiciyuanSource = sourceValue;
    }

    /**
     * 设置业务来源信息
     */
    public synchronized static void setBusinessSource(String businessSource) {
        mYiciyuanSource = businessSource;
    }

    /**
     * 新增视屏相关的页面路由信息
     *
     * 进入到栈也是有条件的
     */
    public synchronized static void addVideoPageScene(String pageName,String pageUid) {
        PageEvent pageEvent = new PageEvent(pageName);
        pageEvent.addKey("scene", pageName);
        pageEvent.addKey("pageuid", pageUid);
        pageEvent.addKey("pagesourcestatus", 0);
        // A non-empty stack accepts the node only after sourceConfig is loaded. An empty stack
        // accepts it even without a config.
        if (mPageEvent != null && !mPageEvent.isEmpty() &&
                sourceConfig != null) {
            mPageEvent.addFirst(pageEvent);
        }else if (mPageEvent != null && mPageEvent.isEmpty()) {
            mPageEvent.addFirst(pageEvent);
        }
        // Logs the whole stack as a JSON array under the tag "source==".
        Log.d("source==",new JSONArray(mPageEvent).toString());
    }

    /**
     * When the top is not pageName, only the top is cleaned and nothing is popped. Otherwise it
     * pops, and it recurses while the next node has the same name, so [videodetail, videodetail,
     * home] ends as [home].
     */
    public synchronized static void backVideoActivityPage(String pageName) {
        if (mPageEvent == null || mPageEvent.isEmpty()) {
            return;
        }
        PageEvent first = mPageEvent.getFirst();
        if (!first.getPageName().equals(pageName)) {
            clearNodeExtraInfo(first);
            clearManualKillerNode(first);
            return;
        }
        PageEvent removeFirst = mPageEvent.removeFirst();
        PageEvent newFirst;
        if (mPageEvent != null && !mPageEvent.isEmpty()) {
            newFirst = mPageEvent.getFirst();
        } else {
            newFirst = null;
        }
        if (newFirst == null || removeFirst == null) {
            return;
        }

        if (removeFirst.getPageName().equals(newFirst.getPageName())) {
            backVideoActivityPage(newFirst.getPageName());
        }
    }

    /**
     * Strips a node back to its routing keys (scene, notefirst, pageuid, pagesourcestatus),
     * dropping the fields getPageValues or other code added. It edits the node in place.
     */
    public static void clearNodeExtraInfo(PageEvent newFirst) {
        if (newFirst == null) {
            return;
        }

        Iterator<Map.Entry<String, Object>> iterator = newFirst.entrySet().iterator();
        Map.Entry<String, Object> next;
        while (iterator.hasNext()) {
            next = iterator.next();
            if (!TextUtils.equals(next.getKey(), "scene") && !TextUtils.equals(next.getKey(), "notefirst") && !TextUtils
                    .equals(next.getKey(), "pageuid") && !TextUtils.equals(next.getKey(), "pagesourcestatus")) {
                // Removal goes through the iterator so that editing the node's entry set while
                // looping over it does not throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * 根据pageUid移除详情页面
     */
    public synchronized static void backDetailPage(String pageUid) {
        if (mPageEvent == null || mPageEvent.isEmpty()) {
            return;
        }

        PageEvent first = mPageEvent.getFirst();
        if (first.get("pageuid") == null || !first.get("pageuid").toString().equals(pageUid)) {
            for (int index = 0; index < mPageEvent.size(); index++) {
                if ((mPageEvent.get(index) != null) && mPageEvent.get(index).get("pageuid") != null && mPageEvent.get(index).get("pageuid").toString().equals(pageUid)) {
                    mPageEvent.get(index).addKey("pagesourcestatus", 1);
                }
            }
            return;
        }

        PageEvent remove = mPageEvent.removeFirst();
        PageEvent newFirst;
        if (mPageEvent != null && !mPageEvent.isEmpty()) {
            newFirst = mPageEvent.getFirst();
        } else {
            newFirst = null;
        }

        if (newFirst == null || remove == null) {
            return;
        }

        // A node with notefirst ends the chain; only the new top gets cleaned.
        if (remove.containsKey("notefirst")) {
            clearNodeExtraInfo(mPageEvent.getFirst());
            clearManualKillerNode(mPageEvent.getFirst());
        } else {
            // The recursion repeats with the same uid. If the new top's uid differs, the recursive
            // call only marks matching nodes as closed.
            if (remove.getPageName().equals(newFirst.getPageName()) || remove.getPageName().equals(
                    "note") ||
                    remove.getPageName().equals("largepicture"))
                backDetailPage(pageUid);
        }
    }

    /**
     * 移除栈顶已被标记为手动关闭的节点
     */
    public static void clearManualKillerNode(PageEvent newFirst) {
        if (newFirst == null) {
            return;
        }

        // 只有手动撤销的才继续移除
        if (newFirst.get("pagesourcestatus") == null || Integer.parseInt(newFirst.get("pagesourcestatus").toString()) == 0) {
            return;
        }

        mPageEvent.removeFirst();
        newFirst = mPageEvent.isEmpty() ? null : mPageEvent.getFirst();
        clearManualKillerNode(newFirst);
    }

    /**
     * Reads the id from the tracker, unlike the private getDeviceId(Context), which uses the
     * cached, resumed or generated sDeviceId.
     */
    public static String getDeviceId() {
        return getShadowTracker().getDeviceId();
    }

    /** The app key given to registerDAWithAppKey, which web pages' events carry too. */
    public static String getDAKey() {
        return sDAKey;
    }

    public static void setMainServer(String url) {
        getShadowTracker().setMainServer(url);
    }

    /**
     * 设置测试服务器地址
     */
    public static void setMainServerTest(String url) {
        getShadowTracker().setMainTestServer(url);
    }

    public static void setStaticPath(String path){
        getShadowTracker().setStaticLog(path);
    }

    /**
     * Enables the tracker with the given values directly; unlike openStatis, it neither stores
     * them nor applies the settings in initShadowStatis.
     */
    public static void enbableTracker(Context context, String daKey, String appVer, String channel) {
        DATracker.enableTracker(context, daKey, appVer, channel);
    }

    /**
     * 根据本地配置获取页面名称
     */
    public static String getPageNameFromConfig(String packageName, String sourceEntry) {
        if (sourceConfig == null || sourceConfig.getBlacksourcelist() == null || sourceConfig
                .getBlacksourcelist().contains(packageName)) {
            return "";
        }

        String pageStr = "";
        if (sourceConfig.getWhitesourcelist() != null && sourceConfig.getWhitesourcelist().containsKey(packageName)) {
            pageStr = sourceConfig.getWhitesourcelist().get(packageName);
            if (sourceEntry != null && sourceConfig.getExtramap() != null) {
                SourceConfig.Node node = sourceConfig.getExtramap().get(packageName);
                if (node.node.containsKey(sourceEntry)) {
                    pageStr = node.node.get(sourceEntry);
                }
            }
        } else {
            pageStr = "other";
        }
        return pageStr;
    }

    /**
     * Same name mapping as addPageEvent but without sourceEntry or pageuid. These nodes can never
     * match the pageUid-based back methods.
     */
    public synchronized static void addFlutterPageEvent(String packageName){
        if (TextUtils.isEmpty(packageName) || !sourceSwitch) {
            return;
        }

        if (sourceConfig == null || sourceConfig == null || sourceConfig.getBlacksourcelist() == null
                || sourceConfig.getBlacksourcelist().contains(packageName)) {
            return;
        }

        String pageStr = "";
        if (sourceConfig.getWhitesourcelist() != null && sourceConfig.getWhitesourcelist().containsKey(packageName)) {
            pageStr = sourceConfig.getWhitesourcelist().get(packageName);
        } else {
            pageStr = "other";
        }

        PageEvent pageEvent = new PageEvent(pageStr);
        pageEvent.addKey("scene", pageStr);
        pageEvent.addKey("pagesourcestatus", 0);
        mPageEvent.addFirst(pageEvent);
        Log.d("source==",new JSONArray(mPageEvent).toString());
    }

    /**
     * 页面入栈
     */
    public synchronized static void addPageEvent(String packageName, String pageUid, String sourceEntry) {
        if (TextUtils.isEmpty(packageName) || !sourceSwitch) {
            return;
        }

        if (sourceConfig == null || sourceConfig == null || sourceConfig.getBlacksourcelist() == null
                || sourceConfig.getBlacksourcelist().contains(packageName)) {
            return;
        }

        String pageStr = "";
        if (sourceConfig.getWhitesourcelist() != null && sourceConfig.getWhitesourcelist().containsKey(packageName)) {
            pageStr = sourceConfig.getWhitesourcelist().get(packageName);
            if (sourceEntry != null && sourceConfig.getExtramap() != null) {
                SourceConfig.Node node = sourceConfig.getExtramap().get(packageName);
                if (node.node.containsKey(sourceEntry)) {
                    pageStr = node.node.get(sourceEntry);
                }
            }
        } else {
            pageStr = "other";
        }

        PageEvent pageEvent = new PageEvent(pageStr);
        pageEvent.addKey("scene", pageStr);
        pageEvent.addKey("pageuid", pageUid);
        pageEvent.addKey("pagesourcestatus", 0);
        mPageEvent.addFirst(pageEvent);
        Log.d("source==",new JSONArray(mPageEvent).toString());
    }

    /**
     * 添加帖子页面节点
     */
    public static void addPostPageEventOnly(boolean addOnly, String pageUid) {
        PageEvent pageEvent = new PageEvent("note");
        pageEvent.addKey("scene", "note");
        pageEvent.addKey("pageuid", pageUid);
        pageEvent.addKey("pagesourcestatus", 0);
        pageEvent.addKey("notefirst", "true");
        if (mPageEvent != null && !mPageEvent.isEmpty() &&
                sourceConfig != null ) {
            if (mPageEvent.getFirst().getPageName().equals("note") && addOnly) {
                return;
            }
            mPageEvent.addFirst(pageEvent);
        } else if (mPageEvent != null && mPageEvent.isEmpty()) {
            mPageEvent.addFirst(pageEvent);
        }
    }


    private static DATracker getShadowTracker() {
        return DATracker.getInstance();
    }

    /**
     * Hands the event to the DA tracker, when it exists.
     */
    private static void trackOnShadowTracker(StatisPointInfo pointInfo, String daLabel, Map<String, String> keysMap) {
        DATracker shadowStatis = getShadowTracker();
        if (shadowStatis != null) {
            try {
                if (keysMap.containsKey("costtime") && StatisUtil.isNumberic(keysMap.get("costtime"))) {
                    int costtime = Integer.parseInt(keysMap.get("costtime"));
                    shadowStatis.trackEvent(pointInfo.eventId,costtime, pointInfo.category, daLabel,keysMap);
                }else{
                    shadowStatis.trackEvent(pointInfo.eventId, pointInfo.category, daLabel,
                            keysMap);
                }
            } catch (Exception e) {
                //Do nothing
            }
        }
    }

    /**
     * 获取上一节点的信息
     */
    public static String getReferPageNodeInfo() {
        String current = "";
        if (mPageEvent != null && !mPageEvent.isEmpty() && mPageEvent.size() > 1) {
            JSONObject previous = new JSONObject(mPageEvent.get(1));
            current = previous.toString();
        }
        return current;
    }

    /**
     * Also switches the tracker's own logging, if an instance exists, so both follow one debug
     * flag.
     */
    public static void setSDaDebug(boolean debug) {
        sDaDebug = debug;
        DATracker instance = DATracker.getInstance();
        if (null != instance){
            instance.enableLog(sDaDebug);
        }
    }

    /**
     * 取栈顶的若干节点作为来源数据
     */
    public static JSONArray getUploadListEvent() {
        if (mPageEvent.size() <= PAGE_EVENT_NUM_UPLOAD) {
            return shrinkSource(mPageEvent);
        } else {
            return shrinkSource(mPageEvent.subList(0, PAGE_EVENT_NUM_UPLOAD));
        }
    }

    /**
     * Builds a new PageEvent from each node, so the key removals in shrinkSource act on these
     * objects rather than on the stack's nodes.
     */
    private static List<PageEvent> copyList(List<PageEvent> copy){
        List<PageEvent> clone = new LinkedList<>();
        for (PageEvent event : copy) {
            PageEvent childClone = new PageEvent(event);
            clone.add(childClone);
        }
        return clone;
    }

    /**
     * 收拢 source 上报的数据
     */
    public static JSONArray shrinkSource(List<PageEvent> eventList) {
        try {
            List<PageEvent> clone = copyList(eventList);
            Log.d("source==111111",clone.toString());
            for (PageEvent event : clone) {
                if (event.containsKey("pagesourcestatus")) {
                    event.remove("pagesourcestatus");
                }

                if (event.containsKey("pageuid")) {
                    event.remove("pageuid");
                }
                // 值为空字符串的，都去除了
                event.clearStringEmptyValue();
            }
            Log.d("source==111111after",clone.toString());
            return new JSONArray(clone);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("source==111111","exception");
            return new JSONArray();
        }
    }

    /**
     * 清除 null 和空字符串的数据
     */
    public static void removeEmptyValues(JSONObject jsonObject) {
        // The keys are collected first so that removing entries does not disturb the key iterator.
        List<String> keyList = new ArrayList<>();
        for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
            keyList.add(it.next());
        }
        Iterator<String> jsonKeys = keyList.iterator();
        while (jsonKeys != null && jsonKeys.hasNext()) {
            String key = jsonKeys.next();
            Object value = jsonObject.opt(key);
            if (value instanceof JSONObject) {
                removeEmptyValues((JSONObject) value);
            }
            // JSONObject.NULL prints as "null", so it needs its own check besides the empty-string
            // test.
            if (value == JSONObject.NULL || TextUtils.isEmpty(value.toString())) {
                jsonObject.remove(key);
            }
        }
    }

    /**
     * Stores abExt on the point and arms the one-shot flag. It reads sMap directly without the
     * lazy reload, and returns silently when the map or the code is absent.
     */
    public static void setAbExt(String code, String abEx) {
        if (checkParamsInvalid(sMap)) {
            return;
        }
        StatisPointInfo info = sMap.get(code);
        if (checkPointInvalid(code, info)) {
            return;
        }

        needabTestInfo = true;
        info.abExt = abEx;
    }


    public static void enableRemoteDebug(boolean isDebug) {
        getShadowTracker().enableRemoteDebug(isDebug);
    }

    public static void startRemoteDebug(Intent intent) {
        getShadowTracker().startRemoteDebug(intent);
    }

    public static void enableLog(boolean enable) {
        getShadowTracker().enableLog(enable);
    }

    public static void enablePageTrack(boolean enablePageTrack) {
        getShadowTracker().enablePageTrack(enablePageTrack);
    }

    /**
     * The value is also stored, so initShadowStatis reapplies it when openStatis creates or
     * configures the tracker later.
     */
    public static void setFlushBulkSize(int flushBulkSize) {
        sFlushSize = flushBulkSize;
        DATracker instance = DATracker.getInstance();
        if (null != instance){
            instance.setFlushBulkSize(sFlushSize);
        }
    }

    /**
     * Not stored; it applies only to a tracker instance that already exists.
     */
    public void setFlushInterval(long flushInterval) {
        DATracker instance = DATracker.getInstance();
        if (null != instance){
            instance.setFlushInterval(flushInterval);
        }
    }

    public static void setNeedUserType(boolean need){
        sNeedUserType = need;
    }

    /**
     * Stores values for openStatis. A deviceId given here also takes precedence in
     * getDeviceId(Context), and so in the user agent.
     */
    public static void registerDAWithAppKey(String appKey, String appVersion, String channel, String deviceId) {
        sDAKey = appKey;
        sAppVersion = appVersion;
        sChannel = channel;
        sDeviceId = deviceId;
    }

    public static SourceConfig getSourceConfigData(Context context) {
        return getSourceConfig(context, DEFAUTL_CONFIG_FILE);
    }

    /**
     * getConfigData returns the cached config whenever its whitelist is non-empty, so fileName
     * only matters before the first successful load. Errors are logged and give null.
     */
    public static SourceConfig getSourceConfig(Context context, String fileName) {
        SourceConfig sourceConfig = null;
        try {
            sourceConfig = getConfigData(context, fileName);
        } catch (Exception e) {
            Log.e("DATracker", "getSourceConfig error", e);
        }
        return sourceConfig;
    }

    public static void registerReportListener(DataExceptionReportListener listener) {
        reportListener = listener;
    }

    public static void registerSTWithAppKey(Context context, String appKey, String aesKey) throws JSONException {
        registerSTWithAppKey(context, appKey, aesKey, DEFAULT_STATISC_FILE_NAME);
    }

    /**
     * Order matters: the context must be stored before loading, and the point map, source config
     * and upload URL are all set here. The call keeps an already non-empty sMap rather than
     * parsing the new file, and a malformed profile throws JSONException.
     */
    public static void registerSTWithAppKey(Context context, String appKey, String aesKey, String fileName) throws JSONException {
        sAESKey = aesKey;
        if (context != null) {
            mContext = context.getApplicationContext();
        }

        mFileName = fileName;
        sMap = getPointData(context, fileName);
        sourceConfig = getConfigData(context, DEFAUTL_CONFIG_FILE);
        sUrl = buildUrl(appKey);
    }

    /**
     * The device id is taken from s when it is given, else from the cached, resumed or generated
     * id. A JSONException is only printed, and ActionLogManager is initialised anyway.
     */
    public static void registerActionServerWithAppId(Context context, String appId, String appKey, String s, String channel, boolean debug) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("clientPlatform", PLATFORM);
            deviceInfo.put("channelId", channel);
            deviceInfo.put("appId", appId);
            deviceInfo.put("deviceId", s == null ? getDeviceId(context) : s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ActionLogManager.INSTANCE.init(context, debug, appId, appKey, deviceInfo);
    }

    public static void changeUploadActionLogBehavior(int targe, int behavior) {
        ActionLogManager.INSTANCE.changedUploadBehavior(targe, behavior);
    }

    public static void quit() {
        ActionLogManager.INSTANCE.quit();
    }


    /**
     * For example, appKey "abc" yields the base URL followed by "?key=abc", and URLEncodedUtils
     * form-encodes the value, so a space becomes "+". An empty key leaves the bare URL and logs
     * only in debug.
     */
    private static String buildUrl(String appKey) {
        StringBuilder sb = new StringBuilder(TARGET_HTTP_URL);
        if (!TextUtils.isEmpty(appKey)) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("key", appKey));
            sb.append('?').append(URLEncodedUtils.format(pairs, "utf-8"));
        } else if (sDaDebug) {
            StatisUtil.log("error,ST平台appkey = " + appKey);
        }
        return sb.toString();
    }

    /**
     * Uses sDAKey and sChannel from registerDAWithAppKey, and the registered or package version
     * name. The user agent is built only on the first call; reCreateXUserAgent rebuilds it.
     */
    public static void openStatis(Context ctx) {
        DATracker.enableTracker(ctx, sDAKey, getAppVersion(ctx), sChannel);
        initShadowStatis();
        sCanTrack = true;
        if (sXUserAgent == null) {
            sXUserAgent = getXUserAgent(ctx);
        }
    }

    /**
     * Turns off automatic page tracking, turns on auto upload, and applies the stored debug flag
     * and bulk size.
     */
    private static void initShadowStatis() {
        DATracker shadowStatis = getShadowTracker();
        shadowStatis.enablePageTrack(false);
        shadowStatis.enableLog(sDaDebug);
        shadowStatis.setAutoUploadOn(true);
        shadowStatis.setFlushBulkSize(sFlushSize);
    }

    public static void registerGlobalProperties(Map<String, String> props) {
        isMapValid(props);
    }

    public static void registerGlobalPropertiesOnce(Map<String, String> props) {
        isMapValid(props);
    }

    /**
     * An empty or null map is ignored, as is an absent tracker.
     */
    public static void setUserProperty(Map<String, String> props) {
        if(isMapValid(props)) {
            DATracker shadowStatis = getShadowTracker();
            if (shadowStatis != null) {
                shadowStatis.getPeople().set(props);
            }
        }
    }

    /**
     * Both key and value must be non-empty, or the call does nothing.
     */
    public static void setUserProperty(String key, String value) {
        if(!TextUtils.isEmpty(key) &&!TextUtils.isEmpty(value)) {
            DATracker shadowStatis = getShadowTracker();
            if (shadowStatis != null) {
                shadowStatis.getPeople().set(key, value);
            }
        }
    }

    public static void setUserPropertyOnce(Map<String, String> props) {
        if(isMapValid(props)) {
            DATracker shadowStatis = getShadowTracker();
            if (shadowStatis != null) {
                shadowStatis.getPeople().setOnce(props);
            }
        }
    }

    public static void loginUser(String daUserId) {
        loginUser(daUserId, UserType.UNKONWN);
    }
    /**
     * NoSuchMethodError is caught so that a tracker build without setCustomId fails quietly at run
     * time.
     */
    public static void setCustomId(String customId) {
        if (!TextUtils.isEmpty(customId)) {
            try {
                getShadowTracker().setCustomId(customId);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
    }

    public static void setOaId(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            try {
                getShadowTracker().setOaId(oaid);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty platform is ignored. The new value reaches the user agent only on the next
     * getXUserAgent call.
     */
    public static void setPlatform(String platform) {
        if (!TextUtils.isEmpty(platform)) {
            mPlatfrom = platform;
        }
    }

    public static void loginUser(String daUserId, UserType userType) {
        loginUser(daUserId, Integer.toString(userType.getTypeValue()), userType.getUserTypeDesc());
    }

    /**
     * A null id becomes an empty string, and an id equal to the last one returns early; for
     * example, loginUser("42") twice logs in once. The parameter shadows the static field, hence
     * the qualified assignment.
     */
    public static void loginUser(String daUserId, String daUserTypeValue, String daUserType) {
        daUserId = daUserId == null ? "" : daUserId;
        if (daUserId.equals(EventStatisManager.daUserId)) {
            return;
        }

        EventStatisManager.daUserId = daUserId;
        sUserId = daUserId;
        DATracker shadowStatis = getShadowTracker();
        if (shadowStatis != null) {
            shadowStatis.loginUser(daUserId);
        }
        // The map always holds two entries, so setUserProperty passes it through to the tracker.
        if (sNeedUserType) {
            Map<String, String> props = new HashMap<>();
            props.put("UserType", daUserTypeValue);
            props.put("UserTypeDesc", daUserType);
            setUserProperty(props);
        }
    }

    /**
     * 设置 ST 平台的用户 id
     * @param userId
     */
    public static void setStUserId(String userId) {
        sUserId = userId;
    }

    public static void logoutUser() {
        DATracker shadowStatis = getShadowTracker();
        shadowStatis.logoutUser();
    }

    /**
     * Also sets sCanTrack again, re-enabling debug uploads just like openStatis.
     */
    public static void resumeStatis() {
        DATracker shadowStatis = getShadowTracker();
        shadowStatis.resume();
        sCanTrack = true;
    }

    public static void openCampaign(){

    }

    public static void uploadStatis() {
        getShadowTracker().upload();
    }

    public static void setLabelProxy(LabelProxy proxy) {
        mProxy = proxy;
    }

    /**
     * Only bit 1 of target has an effect here; bit 2 is not checked.
     */
    public static void showUpWebView(WebView webView, boolean enableVerify, final JSONObject var, int target) {
        if ((target & SHOW_UP_WEB_TARGET_DEFAULT) == SHOW_UP_WEB_TARGET_DEFAULT) {
            DATracker shadowStatis = getShadowTracker();
            if (shadowStatis != null) {
                shadowStatis.showUpWebView(webView, enableVerify, var, new ShowUpWebCallback());
            }
        }
    }


    public static String trackWithPointNo(String code, String... values) {
        return trackWithPointNo(code, SHOW_UP_WEB_TARGET_DEFAULT, values);
    }

    /**
     * costtime 0 makes the main overload fall back to a numeric "costtime" key or to untimed
     * tracking.
     */
    public static String trackWithPointNo(String code, int target, String... values) {
        return trackWithPointNo(getShadowTracker(), code, target, 0, values);
    }

    /**
     * 带耗时的事件上报
     */
    public static String trackWithPointCostTimeNo(String code, int spentTime, String... values) {
        return trackWithPointNo(getShadowTracker(), code, SHOW_UP_WEB_TARGET_DEFAULT, spentTime, values);
    }

    /**
     * Builds the keys map from the EventKeyParam values, adds the page source, abExt and label,
     * then sends to the debug upload, the tracker, the listener and the action log. Unlike the
     * main overload, there is no target, so the action log is always written.
     */
    public static String trackWithPointNoWithKey(String code,EventKeyParam... values) {
        // 1.取出对应KeyPointInfo
        Map<String, StatisPointInfo>  args =  getPointData();
        if (checkParamsInvalid(args)) {
            return ERROR_CODE_MAP_NO_EXIST;
        }
        StatisPointInfo pointInfo = args.get(code);
        if (pointInfo != null && checkPointInvalid(code, pointInfo)) {
            return ERROR_CODE_CODE_NO_EXIST;
        }

        // 校验是不是主线程
        boolean mainThread = StatisUtil.isMainThread();
        // In debug mode, an off-main-thread call posts a MainThreadTrackTask carrying only the
        // code to the main looper, and returns ERROR without tracking.
        if (!mainThread && sDaDebug) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new MainThreadTrackTask(code));
            return ERROR;
        }


        // 没有对应打点，只打印日志
        if (pointInfo == null) {
            pointInfo = new StatisPointInfo();
            pointInfo.eventId = code;
            Map<String, String> keysMap = pointInfo.getKeyValues(values);
            log("keysMap:" + pointInfo.eventId + " = " + keysMap);
            return ERROR;
        }

        // 2.取出参数map
        Map<String, String> keysMap = pointInfo.getKeyValues(values);

        // 2.5 插入action
        keysMap.put("action", pointInfo.action);

        // 3.取出label
        String daLabel = mProxy != null ? mProxy.getLabel(keysMap) : "";

        // 来源数据的页面路由
        JSONArray sources = null;
        if (mPageEvent != null) {
            if (keysMap.isEmpty()) {
                keysMap = new HashMap<>();
            }

            // For a jump point, an empty stack is seeded with a node built from the event's own
            // scene value; otherwise the top node's fields are copied into the keys map.
            if (pointInfo.jump) {
                if (mPageEvent == null || mPageEvent.isEmpty() || mPageEvent.getFirst() == null) {
                    if (mPageEvent != null && mPageEvent.isEmpty()) {
                        // 来路为空时，用事件自带的场景建立首个节点
                        if (keysMap != null && keysMap.containsKey("scene")) {
                            PageEvent pageEvent = new PageEvent(keysMap.get("scene"));
                            pageEvent.addKey("scene", keysMap.get("scene"));
                            mPageEvent.add(pageEvent);
                            pointInfo.getPageValues(pageEvent, keysMap);
                        }
                    }
                } else {
                    // 把栈顶节点的数据填充进来
                    addReferValuesByJump(pointInfo, keysMap);
                }
            }

            sources = getUploadListEvent();
            // A non-empty Yiciyuan source takes precedence over the serialized stack.
            if (!TextUtils.isEmpty(mYiciyuanSource)) {
                keysMap.put("source", mYiciyuanSource);
            } else {
                keysMap.put("source", sources.toString());
            }
        }

        // page and jump are removed before sending, so they never reach any sink.
        if (keysMap.containsKey("page")) {
            keysMap.remove("page");
        }
        if (keysMap.containsKey("jump")) {
            keysMap.remove("jump");
        }

        // abtest 实验插入
        if ( !TextUtils.isEmpty(pointInfo.abExt) && needabTestInfo) {
            keysMap.put("abExt", pointInfo.abExt);
            needabTestInfo = false;
        } else if (keysMap.containsKey("abExt")) {
            keysMap.remove("abExt");
        }

        // 3.上报服务器
        // 开发调试，debug模式才要进行统计
        String currentId = "";
        if (sDaDebug && sCanTrack) {
            // This path passes no raw values to the upload; the point info itself carries the
            // event.
            currentId = sendStatisPointToPlatform(pointInfo, daLabel, sources == null ? "" : sources.toString(), true, (String[]) null);

            if (currentId.equals(ERROR)) {
                return ERROR_CODE_PARAM;
            }
        }

        // 4.日志
        if (sDaDebug) {
            log("keysMap:" + pointInfo.eventId + " = " + keysMap);
            log(formatSouceValue(pointInfo.eventId, sources));
        }

        // 5.上报DA
        trackOnShadowTracker(pointInfo, daLabel, keysMap);

        // 6.数据回调
        try {
            if (mDataListener != null) {
                mDataListener.onDataReady(pointInfo.eventId, (sources == null ? "" : sources.toString()), keysMap);
            }
        } catch (Exception e) {
            //Do nothing
        }

        // 7.行为日志
        ActionLog actionLog = createActionLog(pointInfo.eventId, pointInfo.category, keysMap);
        ActionLogManager.INSTANCE.addActionLog(actionLog);


        return currentId;
    }

    /**
     * Every key in the map goes into the attributes JSON. A null value leaves its key out, since
     * JSONObject.put with null removes the key. With an empty map, no attributes are set at all.
     */
    private static ActionLog createActionLog(String eventId, String category, Map<String, String> keysMap) {
        ActionLog actionLog = new ActionLog();
        actionLog.setTime(System.currentTimeMillis())
                .setEventId(eventId)
                .setCategory(category)
                .setUserId(sUserId)
                .setOsVersion(getOsVersion())
                .setClientVersion(sAppVersion)
        ;

        if (keysMap != null && !keysMap.isEmpty()) {
            Set<String> keySet = keysMap.keySet();
            JSONObject object = new JSONObject();
            for (String key : keySet) {
                String value = keysMap.get(key);
                try {
                    object.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            actionLog.setAttributes(object.toString());
        }
        return actionLog;
    }

    /**
     * Reorders the map into the point's key order, and keys not in the map become an empty string.
     * For keys [scene, id] and the map {id:7}, the values are ["", "7"]. On failure this overload
     * returns an empty string rather than an error code.
     */
    public static String trackWithPointNo(String code, final Map values) {
        Map<String, StatisPointInfo>  args =  getPointData();
        if (checkParamsInvalid(args)) {
            return "";
        }
        StatisPointInfo pointInfo = args.get(code);
        if (checkPointInvalid(code, pointInfo)) {
            return "";
        }

        if (values != null && !values.isEmpty() && pointInfo.keys != null) {
            String[] newValues = new String[pointInfo.keys.length];
            for (int i = 0; i < pointInfo.keys.length; i++) {
                Object value = values.get(pointInfo.keys[i]);
                newValues[i] = (value == null ? "" : value.toString());
            }

            return trackWithPointNo(code, newValues);
        } else {
            return trackWithPointNo(code);
        }
    }

    static boolean checkParamsInvalid(Map props) {
        if ((props == null) || props.size() == 0) {
            log("trackEventPoint failed by " + (props == null ? "map is null" : "map is empty"));
            return true;
        }

        return false;
    }

    static boolean checkPointInvalid(String code, StatisPointInfo info) {
        if (info == null) {
            log("sendStatisPointToPlatform failed by info == null,code = "+code);
            return true;
        }

        return false;
    }

    public static void trackTimer(String code) {
        //默认毫秒
        trackTimer(code, TimeUnit.MILLISECONDS);
    }

    /**
     * A timer starts only for a code present in the point map. A null map returns silently, and an
     * unknown code is logged.
     */
    public static void trackTimer(String code,TimeUnit timeUnit) {
        Map<String, StatisPointInfo> info = getPointData();
        if(info != null){
            StatisPointInfo pointInfo = info.get(code);
            if (pointInfo == null) {
                log("trackTimer failed by info == null,code = "+code);
                return;
            }
        }else{
            return;
        }

        DATracker shadowStatis = getShadowTracker();
        if (shadowStatis != null) {
            shadowStatis.trackTimer(code,timeUnit);
        }
    }

    public static void clearTimedEvents() {
        DATracker shadowStatis = getShadowTracker();
        if (shadowStatis != null) {
            shadowStatis.clearTimedEvents();
        }
    }

    public static String trackWithPointNo(DATracker dataTracker, String code, String... values) {
        return trackWithPointNo(dataTracker, code, SHOW_UP_WEB_TARGET_DEFAULT, 0, values);
    }

    /**
     * Page name of the top node, or an empty string when the stack is empty.
     */
    public static String getCurrentSceneName() {
        if (mPageEvent != null && !mPageEvent.isEmpty()) {
            return mPageEvent.get(0).getPageName();
        }
        return "";
    }

    /**
     * Only codes starting with "ex" are accepted. "ex2-1" uses the apm key list, and every other
     * ex code uses the exception key list. Values are matched to keys by position; no page source,
     * listener or action log is involved.
     */
    public static String trackTestClientData(String code, String... values) {
        //检查code合法性
        boolean isLegalCode = code.startsWith("ex");
        if(!isLegalCode){
            return ERROR_CODE_MAP_NO_EXIST;
        }
        StatisPointInfo pointInfo = new StatisPointInfo();

        String[] keys = null;
        //针对不同类型的event来进行不同映射关系来映射
        if(code.equals("ex1-1")){
            keys = new String[]{"module","scene","location","title","content","nosUrl","reqIds","ext"};
            pointInfo.category="lofter_exception";
        }else if(code.equals("ex2-1")){
            keys = new String[]{"module","apmtype","apmpage","content","nosUrl","ext"};
            pointInfo.category = "lofter_apm";
        }else{
            keys = new String[]{"module","scene","location","title","content","nosUrl","reqIds","ext"};
            pointInfo.category="lofter_exception";
        }

        pointInfo.setKeys(keys);
        pointInfo.eventId = code;
        pointInfo.setValues(values);
        Map<String, String> keysMap = pointInfo.getKeyValues();
        String daLabel = mProxy != null ? mProxy.getLabel(keysMap) : "";
        keysMap.put("action", pointInfo.action);

        String currentId = "";
        // 开发调试，debug模式才要进行统计
        if (sDaDebug && sCanTrack) {
            currentId = sendStatisPointToPlatform(pointInfo, daLabel, "", false, values);

            if (currentId.equals(ERROR)) {
                return ERROR_CODE_PARAM;
            }
        }

        if (sDaDebug) {
            //log 日志
            log("keysMap:" + pointInfo.eventId + " = " + keysMap);
        }

        trackOnShadowTracker(pointInfo, daLabel, keysMap);

        return currentId;
    }

    /**
     * Main path: it resolves the point, fills values, attaches source and abExt, then sends to the
     * sinks selected by target. It returns the debug upload JSON, an empty string, or an error
     * code.
     */
    public static String trackWithPointNo(DATracker dataTracker, String code, int target, int costtime,
                                          String... values) {
        Map<String, StatisPointInfo>  args =  getPointData();
        if (checkParamsInvalid(args)) {
            return ERROR_CODE_MAP_NO_EXIST;
        }
        StatisPointInfo pointInfo = args.get(code);
        if (checkPointInvalid(code, pointInfo)) {
            return ERROR_CODE_CODE_NO_EXIST;
        }

        // 校验是不是主线程
        boolean mainThread = StatisUtil.isMainThread();
        if (!mainThread && sDaDebug) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new MainThreadPointTask(code));
            return ERROR;
        }


        Map<String, String> keysMap;
        // The point info is shared by every call for the same code. Locking it keeps setValues and
        // getKeyValues together, so two threads cannot mix each other's values.
        synchronized (pointInfo) {
            pointInfo.setValues(values);
            keysMap = pointInfo.getKeyValues();
        }
        keysMap.put("action", pointInfo.action);

        String daLabel = mProxy != null ? mProxy.getLabel(keysMap) : "";

        // 来源数据的页面路由
        JSONArray sources = null;
        if (mPageEvent != null) {
            if (keysMap.isEmpty()) {
                keysMap = new HashMap<>();
            }

            // 初始化 source
            if (pointInfo.jump) {
                if (mPageEvent == null || mPageEvent.isEmpty() || mPageEvent.getFirst() == null) {
                    // 来路为空时，用事件自带的场景建立首个节点
                    if (mPageEvent != null && mPageEvent.isEmpty()) {
                        if (keysMap != null && keysMap.containsKey("scene")) {
                            PageEvent pageEvent = new PageEvent(keysMap.get("scene"));
                            pageEvent.addKey("scene", keysMap.get("scene"));
                            mPageEvent.add(pageEvent);
                            pointInfo.getPageValues(pageEvent, keysMap);
                        }
                    }
                } else {
                    // 把栈顶节点的数据填充进来
                    addReferValuesByJump(pointInfo, keysMap);
                }
            }

            sources = getUploadListEvent();
            if (!TextUtils.isEmpty(mYiciyuanSource)) {
                keysMap.put("source", mYiciyuanSource);
            } else {
                keysMap.put("source", sources.toString());
            }
        }

        if (keysMap.containsKey("page")) {
            keysMap.remove("page");
        }
        if (keysMap.containsKey("jump")) {
            keysMap.remove("jump");
        }

        // abtest 实验插入
        if (!TextUtils.isEmpty(pointInfo.abExt) && needabTestInfo) {
            keysMap.put("abExt", pointInfo.abExt);
            needabTestInfo = false;
        } else if (keysMap.containsKey("abExt")) {
            keysMap.remove("abExt");
        }

        // 3.上报服务器
        // 开发调试，debug模式才要进行统计
        String currentId = "";
        if (sDaDebug && sCanTrack) {
            currentId = sendStatisPointToPlatform(pointInfo, daLabel, sources == null ? "" : sources.toString(), true, values);

            if (currentId.equals(ERROR)) {
                return ERROR_CODE_PARAM;
            }
        }

        if (sDaDebug) {
            //log 日志
            log("keysMap:" + pointInfo.eventId + " = " + keysMap);
            log(formatSouceValue(pointInfo.eventId, sources));
        }

        if ((target & SHOW_UP_WEB_TARGET_DEFAULT) == SHOW_UP_WEB_TARGET_DEFAULT) {
            DATracker shadowStatis = getShadowTracker();
            if (shadowStatis != null) {
                try {
                    // costtime precedence: a positive argument wins, then a numeric "costtime"
                    // key, else the untimed overload is used.
                    if (costtime > 0) {
                        shadowStatis.trackEvent(pointInfo.eventId,costtime, pointInfo.category, daLabel,keysMap);
                    }else if (keysMap.containsKey("costtime") && StatisUtil.isNumberic(keysMap.get("costtime"))) {

                         costtime = Integer.parseInt(keysMap.get("costtime"));
                         shadowStatis.trackEvent(pointInfo.eventId,costtime, pointInfo.category, daLabel,keysMap);
                    }else{
                        shadowStatis.trackEvent(pointInfo.eventId, pointInfo.category, daLabel,
                                keysMap);
                    }
                } catch (Exception e) {
                    //Do nothing
                }
            }

            try {
                if (mDataListener != null) {
                    mDataListener.onDataReady(pointInfo.eventId, (sources == null ? "" : sources.toString()), keysMap);
                }
            } catch (Exception e) {
                //Do nothing
            }
        }

        // Bit 2 writes an action log no matter whether bit 1 also sent the event.
        if ((target & SHOW_UP_WEB_TARGET_HB) == SHOW_UP_WEB_TARGET_HB) {
            // 行为日志
            ActionLog actionLog = createActionLog(pointInfo.eventId, pointInfo.category, keysMap);
            ActionLogManager.INSTANCE.addActionLog(actionLog);
        }
        return currentId;
    }

    /**
     * 把栈顶节点的页面字段填充到参数中
     */
    static void addReferValuesByJump(StatisPointInfo pointInfo, Map<String, String> keysMap) {
        pointInfo.getPageValues(mPageEvent.getFirst(), keysMap);
    }

    /**
     * 替换栈顶节点的场景
     */
    public static void reReplaceScene(String newScene) {
        if (mPageEvent != null && !mPageEvent.isEmpty()) {
            PageEvent pageEvent = mPageEvent.getFirst();
            pageEvent.addKey("scene", newScene);
        }
    }

    /**
     * For source scenes [home, detail] and code c, this produces "source-by:c : home << detail <<
     * ". Entries that are not JSON objects are skipped.
     */
    private static String formatSouceValue(String code, JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("source-by:").append(code).append(" : ");
        String sceneValue;
        JSONObject jsonObject;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jsonObject = jsonArray.getJSONObject(i);
                sceneValue = jsonObject.optString("scene", "");
                builder.append(sceneValue).append(" << ");
            } catch (JSONException e) {

            }
        }
        return builder.toString();
    }

    private static boolean isMapValid(Map props) {
        return props != null && !props.isEmpty();
    }

    /**
     * Writes the user id, label and source onto the shared point info, serializes it, and queues
     * an Uploader. It returns the JSON that was sent, or an empty string when serialization fails.
     */
    private static String sendStatisPointToPlatform(StatisPointInfo pointInfo, String daLabel, String source,
                                                    boolean special,
                                                    String... values) {
        String sendContent = "";
        pointInfo.userId = sUserId;
        pointInfo.label = daLabel;
        pointInfo.sourceData = source;
        final String sendPoint;
        try {
            sendPoint = pointInfo.toJsonString();
            sendContent = sendPoint;
            executor.execute(new Uploader(sUrl, pointInfo.getEventId(), sendPoint, sAESKey, sXUserAgent));
        } catch (JSONException e) {
            log("sendStatisPointToPlatform failed by " + e.getMessage());
        }

        return sendContent;
    }

    private static String getXUserAgent(Context ctx) {
        if(TextUtils.isEmpty(mPlatfrom)){
            mPlatfrom = PLATFORM;
        }
        // App version is the version name and version code joined by a dot; name "2.1" with code
        // 15 gives "2.1.15".
        String appVer = StatisUtil.getAppVersionName(ctx) + "." + StatisUtil.getApplicationVersionCode(ctx);
        return String.format(H_PROTOCOL_VERSION, mPlatfrom, appVer, PROTOCOL_VERSION, getDeviceId(ctx),
                StatisUtil.getMobileName(), StatisUtil.getResolution(ctx), StatisUtil.getOSVersion(), StatisUtil
                        .getLocalLanguage(), ctx.getPackageName(), sChannel);
    }

    /**
     * Reloads lazily when sMap is null or empty. Before registerSTWithAppKey has stored a context
     * it returns null, and a parse error is printed while the old value is kept.
     */
    static Map<String, StatisPointInfo> getPointData() {
        if (sMap == null || sMap.isEmpty()) {
            try {
                sMap = getPointData(mContext, mFileName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sMap;
    }


    /**
     * A cached config with a non-empty whitelist is reused regardless of fileName. Otherwise the
     * file is read and parsed, and the result is stored in sourceConfig.
     */
    private static SourceConfig getConfigData(Context context, String fileName) throws JSONException {
        if (sourceConfig != null && sourceConfig.getWhitesourcelist() != null && !sourceConfig.getWhitesourcelist()
                .isEmpty()) {
            return sourceConfig;
        }

        if (context == null) {
            return null;
        }

        final String profile = StatisUtil.getProfile(context, TextUtils.isEmpty(fileName) ?
                DEFAUTL_CONFIG_FILE : fileName);
        if (profile != null) {
            sourceConfig = StatisUtil.parseStringToSourceConfig(profile);
            return sourceConfig;
        }

        return null;
    }

    /**
     * Parses every top-level key of the profile into a StatisPointInfo, logging and skipping
     * entries that fail. A new map is built only when sMap is empty; otherwise the existing map is
     * returned.
     */
    private static Map<String, StatisPointInfo> getPointData(Context context, String fileName) throws JSONException {
        if (context == null) {
            return null;
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = DEFAULT_STATISC_FILE_NAME;
        }

        if (sMap == null || sMap.isEmpty()) {
            final String profile = StatisUtil.getProfile(context, fileName);
            if (profile != null) {
                JSONObject json = new JSONObject(profile);
                Map<String, StatisPointInfo> map = new HashMap<>();
                Iterator<String> iterator = json.keys();

                String tempCode;
                JSONObject jsonObject;
                while (iterator.hasNext()) {
                    tempCode = iterator.next();
                    try {
                        jsonObject = json.getJSONObject(tempCode);
                        map.put(tempCode, StatisPointInfo.fromJson(jsonObject));
                    } catch (Exception e) {
                        log("getPointData error : " + e.getMessage());
                    }
                }
                return map;
            } else {
                return null;
            }
        }
        return sMap;
    }


    /**
     * Cached after the first lookup, so a version set by registerDAWithAppKey takes precedence
     * over the package version.
     */
    private static String getAppVersion(Context ctx) {
        if (TextUtils.isEmpty(sAppVersion)) {
            sAppVersion = StatisUtil.getAppVersionName(ctx);
        }
        return sAppVersion;
    }

    private static String getOsVersion() {
        if (TextUtils.isEmpty(sOsVersion)) {
            sOsVersion = StatisUtil.getOSVersion();
        }
        return sOsVersion;
    }

    /**
     * Prefers a registered or updated id, then a resumed stored id, and only generates a new one
     * through getDeviceID when neither exists.
     */
    private static String getDeviceId(Context ctx) {
        if (TextUtils.isEmpty(sDeviceId)) {
            sDeviceId = StatisUtil.resumeDeviceID(ctx);
            if (!TextUtils.isEmpty(sDeviceId)) {
                return sDeviceId;
            }
            sDeviceId = StatisUtil.getDeviceID(ctx);
        }
        return sDeviceId;
    }

    static void log(String msg) {
        StatisUtil.log(msg);
    }

    /**
     * Affects later user-agent builds and action-server registration, not the tracker's id
     * returned by getDeviceId().
     */
    public static void updateDeviceId(String uniqueId) {
        sDeviceId = uniqueId;
    }

    /**
     * Needed after setPlatform, updateDeviceId or a channel change, because openStatis builds the
     * user agent only once.
     */
    public static void reCreateXUserAgent(Context context) {
        sXUserAgent = getXUserAgent(context);
    }


    public static void closeStatis(){
        
    }

    public static String getSdkVersion(){
        return SDK_VERSION;
    }
}
