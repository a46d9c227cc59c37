/*
 * Every message first calls init, which opens the store on the first message, and is then routed
 * by its what code. Session number and start are kept in fields and stamped on every record by
 * newRecord. A pause parks a close record in the database, and the next resume either continues
 * that session or stores the close and starts a new one. Records go through saveRecord, which can
 * trigger an upload. Uploads also happen on going to the background, on the periodic flush and on
 * message 3. Timers, super properties and the user id are shared with the public accessors, hence
 * the concurrent map, the locks and the volatile field.
 */
package com.cydanex.mobidroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cydanex.mobidroid.utils.LogUtil;
import com.cydanex.mobidroid.utils.Pair;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does the tracker's work on its background thread: sessions, events, user profile, super
 * properties and timers arrive as messages (the what codes DATracker sends), become JSON records
 * in DADatabase, and are uploaded to DAConfig's server.
 * <p>
 * The upload body is the stored records one per line: for each upload a header record
 * (dataType "h", device and app) followed by its events.
 */
public class SessionHandler extends Handler {
    private static final String TAG = "DA.SessionHandler";
    /**
     * A pause longer than this ends the session; the next resume starts a new one.
     */
    private static final long SESSION_TIMEOUT_MILLIS = 30 * 1000L;
    /**
     * Private code of the periodic flush; DATracker's codes stay below 41.
     */
    private static final int MSG_FLUSH = 100;

    private final Context mContext;
    private final String mAppKey;
    private final String mAppVersion;
    private final String mAppChannel;
    private final DAClient mClient;
    private final DiskBasedCache mCache;
    /**
     * Changed by message 15. It gates every automatic upload, but not an explicit message 3.
     */
    private boolean mAutoUpload;
    private boolean mSendOnWifi;

    /**
     * Stays null until the first message, and init uses that null as its has-run flag.
     */
    private DADatabase mDatabase;
    private final Map<String, String> mSuperProperties = new HashMap<>();
    /**
     * Concurrent because currentTrackTimer hands out this live map.
     */
    private final Map<String, DATracker.EventTimer> mTimers = new ConcurrentHashMap<>();
    /**
     * Mission start times, keyed by mission name. Beginning the same mission again overwrites its
     * start.
     */
    private final Map<String, Long> mMissions = new HashMap<>();
    private volatile String mUserId;
    private String mCustomId;
    private String mOaId;
    private String mScreenName;
    private double mLatitude;
    private double mLongitude;

    /**
     * newRecord stamps the number and start even while no session is active, so records made after
     * a pause carry the last session's values.
     */
    private boolean mInSession;
    private long mSessionNumber;
    private long mSessionStart;

    public SessionHandler(Context context, String appKey, String appVersion, String appChannel, Looper looper,
                          boolean autoUpload, boolean sendOnWifi, DAClient client, DiskBasedCache cache) {
        super(looper);
        mContext = context.getApplicationContext();
        mAppKey = appKey;
        mAppVersion = appVersion;
        mAppChannel = appChannel;
        mAutoUpload = autoUpload;
        mSendOnWifi = sendOnWifi;
        // A null client falls back to the HttpURLConnection client.
        mClient = client != null ? client : new DefaultClient();
        mCache = cache;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            dispatch(msg);
        } catch (Exception e) {
            // One bad message must not stop the thread that all tracking runs on.
            LogUtil.e(TAG, "message " + msg.what + " failed", e);
        }
    }

    @SuppressWarnings("unchecked")
    private void dispatch(Message msg) throws JSONException {
        // every message needs the store; message 0 only opens it
        init();
        // Codes 1 and 5 behave the same. Codes 6, 7, 9, 27 and 37 have no case here and only log a
        // warning.
        switch (msg.what) {
            case 0:
                break;
            case 1:
            case 5:
                startOrResumeSession();
                break;
            case 2:
                pauseSession();
                break;
            case 3:
                upload();
                break;
            case 4:
                trackEvent((DAEventRecord) msg.obj);
                break;
            case 8:
                // The campaign event is recorded at most once per database, because of the flag
                // stored right after it.
                if (!mDatabase.hasCampaignActivated()) {
                    trackInner("da_campaign", null);
                    mDatabase.markCampaignAsActivated();
                }
                break;
            case 10:
                // On login the id is set before the event, so the login record carries the new id.
                // On logout the event comes first, so it carries the old one.
                setUserId((String) msg.obj);
                trackInner("da_u_login", null);
                break;
            case 11:
                trackInner("da_u_logout", null);
                setUserId("");
                break;
            case 12:
                // Only the start time is stored here. trackMission does not read the map for the
                // began event, so that event's costTime is 0.
                mMissions.put((String) msg.obj, System.currentTimeMillis());
                trackMission("da_mission_began", (String) msg.obj, null);
                break;
            case 13:
                trackMission("da_mission_accomplished", (String) msg.obj, null);
                break;
            case 14: {
                Pair<String, String> failed = (Pair<String, String>) msg.obj;
                trackMission("da_mission_failed", failed.first, failed.second);
                break;
            }
            case 15:
                mAutoUpload = (Boolean) msg.obj;
                // Re-arms the periodic flush, or cancels it when auto upload was just turned off.
                scheduleFlush();
                break;
            case 16:
                mSendOnWifi = (Boolean) msg.obj;
                break;
            case 17: {
                Pair<Double, Double> location = (Pair<Double, Double>) msg.obj;
                mLatitude = location.first;
                mLongitude = location.second;
                break;
            }
            case 18: {
                mScreenName = (String) msg.obj;
                Map<String, String> properties = new HashMap<>();
                properties.put("$screenName", mScreenName);
                trackInner("da_screen", properties);
                break;
            }
            case 19: {
                Pair<String, TimeUnit> timer = (Pair<String, TimeUnit>) msg.obj;
                // A timer started again under the same event id replaces the running one.
                mTimers.put(timer.first, new DATracker.EventTimer(timer.second));
                break;
            }
            case 20:
                // Timers run only while the app is in the foreground.
                for (DATracker.EventTimer timer : mTimers.values()) {
                    timer.setStartTime(System.currentTimeMillis());
                }
                break;
            case 21:
                // Going to the background adds the elapsed time to the total and restarts the
                // clock. For example, a start at 1000, now at 4000 and a total of 500 give 3500
                // with start 4000. Message 20 resets the start on return, so background time is
                // not counted.
                for (DATracker.EventTimer timer : mTimers.values()) {
                    long now = System.currentTimeMillis();
                    timer.setEventAccumulatedDuration(timer.getEventAccumulatedDuration() + now - timer.getStartTime());
                    timer.setStartTime(now);
                }
                if (mAutoUpload) {
                    upload();
                }
                break;
            case 22:
                mTimers.clear();
                break;
            case 23:
                synchronized (mSuperProperties) {
                    mSuperProperties.putAll((Map<String, String>) msg.obj);
                }
                saveSuperProperties();
                break;
            case 24:
                synchronized (mSuperProperties) {
                    for (Map.Entry<String, String> entry : ((Map<String, String>) msg.obj).entrySet()) {
                        // Unlike message 23, this keeps any value that is already set.
                        if (!mSuperProperties.containsKey(entry.getKey())) {
                            mSuperProperties.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                saveSuperProperties();
                break;
            case 25:
                synchronized (mSuperProperties) {
                    mSuperProperties.remove((String) msg.obj);
                }
                saveSuperProperties();
                break;
            case 26:
                synchronized (mSuperProperties) {
                    mSuperProperties.clear();
                }
                saveSuperProperties();
                break;
            case 28:
                saveProfile("set", new JSONObject((Map<String, String>) msg.obj));
                break;
            case 29:
                saveProfile("set", pairToJson((Pair<String, String>) msg.obj));
                break;
            case 30:
                saveProfile("set_once", new JSONObject((Map<String, String>) msg.obj));
                break;
            case 31:
                saveProfile("set_once", pairToJson((Pair<String, String>) msg.obj));
                break;
            case 32:
                // Unset sends the key with an empty string as its value.
                saveProfile("unset", new JSONObject().put((String) msg.obj, ""));
                break;
            case 33:
                saveProfile("delete", new JSONObject());
                break;
            case 34: {
                Pair<Object, Map<String, String>> charge = (Pair<Object, Map<String, String>>) msg.obj;
                JSONObject properties = new JSONObject(charge.second);
                // $amount is written last, so it overrides a "$amount" key in the caller's map.
                properties.put("$amount", charge.first);
                saveProfile("charge", properties);
                break;
            }
            case 35:
                saveProfile("clear_charges", new JSONObject());
                break;
            case 36:
                saveProfile("set", (JSONObject) msg.obj);
                break;
            case 38:
                trackH5Event((String) msg.obj);
                break;
            case 39:
                mCustomId = (String) msg.obj;
                break;
            case 40:
                mOaId = (String) msg.obj;
                break;
            // The flush re-arms itself after each run, but scheduleFlush only re-arms it while
            // auto upload and the flush interval are enabled, so the chain stops once either is
            // off.
            case MSG_FLUSH:
                if (mAutoUpload) {
                    upload();
                }
                scheduleFlush();
                break;
            default:
                LogUtil.w(TAG, "unknown message " + msg.what);
        }
    }

    /**
     * Opens the store, keeps the app key in it, loads the user and super properties, and records
     * the first launch of the app on this device once.
     */
    private void init() throws JSONException {
        if (mDatabase != null) {
            return;
        }
        mDatabase = DADatabase.getDatabase(mContext);
        // The stored app key is rewritten only when one was given and it differs.
        if (mAppKey != null && !mAppKey.equals(mDatabase.getAppKey())) {
            mDatabase.setAppKey(mAppKey);
        }
        mUserId = mDatabase.getUserID();
        JSONObject stored = new JSONObject(mDatabase.readSuperProperties());
        synchronized (mSuperProperties) {
            Iterator<String> keys = stored.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Stored values are read with optString, so values that are not strings come back
                // as their string form.
                mSuperProperties.put(key, stored.optString(key));
            }
        }
        if (mCache != null) {
            mCache.initialize();
        }
        // During init no session has started yet, so on a fresh handler the activation record
        // carries session number 0 and session start 0.
        if (!mDatabase.hasAppActivated()) {
            trackInner("da_activate", null);
            mDatabase.markAppAsActivated();
        }
        scheduleFlush();
    }

    private void scheduleFlush() {
        // Any pending flush is removed first, so at most one flush is ever queued.
        removeMessages(MSG_FLUSH);
        if (mAutoUpload && DAConfig.getInstance().isEnableFlushInterval()) {
            sendEmptyMessageDelayed(MSG_FLUSH, DAConfig.getInstance().getFlushInterval());
        }
    }

    /**
     * A resume within SESSION_TIMEOUT_MILLIS of the last pause continues that session; otherwise
     * the stored close record ends the old session and a new one starts.
     */
    private void startOrResumeSession() throws JSONException {
        // A resume while a session is already active is ignored.
        if (mInSession) {
            return;
        }
        long now = System.currentTimeMillis();
        String closeEvent = mDatabase.dequeueCloseEvent();
        if (closeEvent != null) {
            JSONObject close = new JSONObject(closeEvent);
            // For example, a close at 100000 followed by a resume at 125000 is 25000 ms apart.
            // That is within 30000, so the session continues and the close is discarded. A resume
            // at 140000 stores the close and starts a new session.
            if (now - close.optLong("occurTime") <= SESSION_TIMEOUT_MILLIS) {
                mSessionNumber = close.optLong("sessionNum");
                mSessionStart = close.optLong("sessionStart");
                mInSession = true;
                return;
            }
            // The close is stored with its own occurTime and costTime, not the resume time.
            saveRecord(close);
        }
        mSessionNumber = mDatabase.incrementSessionNumberByOneAsNewSessionNumber();
        mSessionStart = now;
        mDatabase.setLastSessionStartTimestamp(now);
        mInSession = true;
        // This is tracked after the fields are set, so the start event carries the new number and
        // start.
        trackInner("da_session_start", null);
    }

    /**
     * Keeps the session's end record aside; it is stored only if no resume follows in time.
     */
    private void pauseSession() throws JSONException {
        if (!mInSession) {
            return;
        }
        JSONObject close = newRecord("ie", "da_session_close");
        // For example, a session started at 10000 and paused at 70000 gets a costTime of 60000.
        close.put("costTime", close.getLong("occurTime") - mSessionStart);
        // The close is only queued here; it is stored only if no resume follows within the
        // timeout.
        mDatabase.queueCloseEvent(close.toString());
        mInSession = false;
    }

    private void setUserId(String userId) {
        mUserId = userId;
        mDatabase.setUserID(userId);
    }

    private void trackEvent(DAEventRecord record) throws JSONException {
        // Only records flagged mustInSession open a session themselves. Others are stamped with
        // whatever session values are current.
        if (record.isMustInSession() && !mInSession) {
            startOrResumeSession();
        }
        JSONObject event = newRecord(record.getDataType(), record.getEventId());
        long costTime = record.getCostTime();
        // A running timer for this event id is used up by the event, and its duration replaces the
        // costTime passed in.
        DATracker.EventTimer timer = mTimers.remove(record.getEventId());
        if (timer != null) {
            costTime = timer.duration();
        }
        event.put("costTime", costTime);
        double latitude = record.getLatitude();
        double longitude = record.getLongitude();
        // A location of exactly 0,0 counts as unset and falls back to the last location from
        // message 17, but only when location access is enabled.
        if (latitude == 0 && longitude == 0 && DAConfig.getInstance().isEnableLocationAccess()) {
            latitude = mLatitude;
            longitude = mLongitude;
        }
        event.put("latitude", latitude);
        event.put("longitude", longitude);
        event.put("category", record.getCategory());
        event.put("label", record.getLabel());
        // Super properties go in first, so a record attribute with the same key wins.
        JSONObject attributes = superProperties();
        if (record.getAttributes() != null) {
            for (Map.Entry<String, String> entry : record.getAttributes().entrySet()) {
                attributes.put(entry.getKey(), entry.getValue());
            }
        }
        event.put("attributes", attributes);
        saveRecord(event);
    }

    private void trackInner(String eventId, Map<String, String> properties) throws JSONException {
        trackEvent(new DAEventRecord("ie", eventId, 0, 0, 0, "", "", properties, false));
    }

    private void trackMission(String eventId, String missionName, String failedCause) throws JSONException {
        Map<String, String> properties = new HashMap<>();
        properties.put("$missionName", missionName);
        if (failedCause != null) {
            properties.put("$failedCause", failedCause);
        }
        // Accomplished and failed remove the start time. Without a matching begin, the costTime is
        // 0.
        Long began = "da_mission_began".equals(eventId) ? null : mMissions.remove(missionName);
        int costTime = began == null ? 0 : (int) (System.currentTimeMillis() - began);
        trackEvent(new DAEventRecord("ie", eventId, costTime, 0, 0, "", "", properties, false));
    }

    /**
     * A page event as AppWebViewInterface forwards it; one without an event id is dropped.
     */
    private void trackH5Event(String json) throws JSONException {
        JSONObject h5 = new JSONObject(json);
        String eventId = h5.optString("eventId");
        if (TextUtils.isEmpty(eventId)) {
            LogUtil.d(TAG, "Invalid event id from web page");
            return;
        }
        Map<String, String> attributes = new HashMap<>();
        JSONObject jsonAttributes = h5.optJSONObject("attributes");
        if (jsonAttributes != null) {
            Iterator<String> keys = jsonAttributes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                attributes.put(key, jsonAttributes.optString(key));
            }
        }
        // A missing dataType defaults to "e", and a missing costTime to 0. Attribute values were
        // turned into strings above.
        trackEvent(new DAEventRecord(h5.optString("dataType", "e"), eventId, h5.optInt("costTime"), 0, 0,
                h5.optString("category"), h5.optString("label"), attributes, false));
    }

    private void saveProfile(String operation, JSONObject properties) throws JSONException {
        // Profile records have no event id. org.json drops a key whose value is null, so eventId
        // is left out.
        JSONObject profile = newRecord("p", null);
        profile.put("op", operation);
        profile.put("props", properties);
        saveRecord(profile);
    }

    private JSONObject newRecord(String dataType, String eventId) throws JSONException {
        JSONObject record = new JSONObject();
        record.put("dataType", dataType);
        record.put("eventId", eventId);
        // userId, screen or any other null value is likewise left out of the record, not written
        // as null.
        record.put("occurTime", System.currentTimeMillis());
        record.put("sessionNum", mSessionNumber);
        record.put("sessionStart", mSessionStart);
        record.put("userId", mUserId);
        record.put("screen", mScreenName);
        record.put("networkType", DeviceInfo.getNetworkType(mContext));
        return record;
    }

    /**
     * Stores one record, then uploads once the unsent ones reach DAConfig's bulk size.
     */
    private void saveRecord(JSONObject record) {
        // The trailing newline keeps records one per line when the database joins them into the
        // upload body.
        mDatabase.saveEventWithJsonString(record.toString() + "\n");
        // Only unsent records count toward the bulk size.
        if (mAutoUpload && DAConfig.getInstance().isEnableFlushBulkSize()
                && mDatabase.unmarkEventCount() >= DAConfig.getInstance().getFlushBulkSize()) {
            upload();
        }
    }

    /**
     * Sends every stored record. Records stay stored when the request fails, and DADatabase drops
     * a record after its third failed upload.
     */
    private void upload() {
        // With wifi-only set on another network type, the method returns and the records are left
        // as they are.
        if (mSendOnWifi && !"wifi".equals(DeviceInfo.getNetworkType(mContext))) {
            LogUtil.d(TAG, "upload waits for wifi");
            return;
        }
        if (mDatabase.getEventCount() == 0) {
            return;
        }
        try {
            // A new header is made only for unsent records, and marking ties them to the header's
            // id. Records already marked in a failed attempt are sent again under their old
            // header.
            if (mDatabase.unmarkEventCount() > 0) {
                long uploadNumber = mDatabase.incrementUploadNumberByOneAsNewUploadNumber();
                long metricsId = mDatabase.saveMetricsWithJsonString(header(uploadNumber).toString() + "\n", uploadNumber);
                mDatabase.markEventsForUpload(metricsId);
            }
            String body = mDatabase.jsonStringForUploading();
            if (TextUtils.isEmpty(body)) {
                return;
            }
            DAConfig config = DAConfig.getInstance();
            // The test server is used in debug mode and the main server otherwise. The static path
            // is appended in both cases.
            String url = (config.isDebugServer() ? config.getMainServerTest() : config.getMainServer()) + config.getStaticPath();
            mClient.post(url, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            // Data is deleted only after post returns, which DAClient does only on a 2xx answer.
            mDatabase.deleteUploadedData();
            LogUtil.d(TAG, "uploaded to " + url);
        } catch (IOException | JSONException e) {
            LogUtil.e(TAG, "upload failed: " + e.getMessage());
        }
    }

    /**
     * Built at upload time, so user, custom id, oaid and network reflect the moment of the upload,
     * not when the events happened.
     */
    private JSONObject header(long uploadNumber) throws JSONException {
        JSONObject header = new JSONObject();
        header.put("dataType", "h");
        header.put("appKey", mAppKey);
        header.put("appVersion", mAppVersion);
        header.put("appChannel", mAppChannel);
        header.put("deviceId", DeviceInfo.getUDID(mContext));
        header.put("userId", mUserId);
        header.put("customId", mCustomId);
        header.put("oaid", mOaId);
        header.put("uploadNum", uploadNumber);
        header.put("sdkVersion", DeviceInfo.getSdkVersion());
        header.put("sdkType", DeviceInfo.getSdkType());
        header.put("osVersion", DeviceInfo.getOSVersion());
        header.put("model", DeviceInfo.getModel());
        header.put("manufacturer", DeviceInfo.getManufacturer());
        header.put("platform", DeviceInfo.getPlatform(mContext));
        header.put("resolution", DeviceInfo.getResolution(mContext));
        header.put("carrier", DeviceInfo.getCarrier(mContext));
        header.put("networkType", DeviceInfo.getNetworkType(mContext));
        header.put("language", DeviceInfo.getLocaleLanguage());
        header.put("persistedTime", mDatabase.getPersistedTimestamp());
        header.put("time", System.currentTimeMillis());
        return header;
    }

    private JSONObject superProperties() {
        synchronized (mSuperProperties) {
            // Each call returns a fresh copy made under the lock, so trackEvent can add attributes
            // without touching the shared map.
            return new JSONObject(mSuperProperties);
        }
    }

    private void saveSuperProperties() {
        // The whole map is rewritten after every change.
        mDatabase.setSuperProperties(superProperties().toString());
    }

    private static JSONObject pairToJson(Pair<String, String> pair) throws JSONException {
        return new JSONObject().put(pair.first, pair.second);
    }

    /**
     * The handler's own timers, by event id.
     */
    public Map<String, DATracker.EventTimer> currentTrackTimer() {
        // This returns the live map, not a copy, so callers see and can change the handler's
        // timers.
        return mTimers;
    }

    /**
     * A copy of the super properties.
     */
    public Map<String, String> currentSuperProperties() {
        synchronized (mSuperProperties) {
            return new HashMap<>(mSuperProperties);
        }
    }

    public String getUserId() {
        return mUserId;
    }
}
