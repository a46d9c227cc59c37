/*
 * Handles push-notification setup and app entry from notifications. init prepares the notification
 * channel and records an entry tracking event noting whether notifications are enabled.
 * getActionUrl pulls a navigation path out of the intent that opened the app. The token helpers
 * register with or query each push client only to log the results; none of them returns or stores
 * a token. Three of them do their SDK call on a new thread each time, while the HonorPushClient
 * helper relies on the client's callback.
 */
package com.selritia.virtualcharacter.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.netease.nimlib.session.IMMessageImpl;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.utils.NotificationUtils;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushEnterUtil {

    private static final String TAG = "PushEnterUtil";

    public static void init(Context context) {
        // The channel is set up before the event is tracked.
        createOppoChannel(context);
        Map params = new HashMap<>();
        params.put("scene", "home");
        params.put("action", "0");
        // The enabled flag is sent as the string "true" or "false" through string concatenation.
        params.put("noticeOpened", NotificationUtils.isNotificationEnabled(context) + "");
        EventTrackUtil.trackEventMap("s1-1", params);
    }

    /**
     * Returns null when the intent has no extras or neither recognised key holds a URL.
     */
    public static String getActionUrl(Intent intent) {
        Bundle bundle = intent.getExtras();
        VCLogUtil.i(TAG, "getActionUrl");
        String path = null;
        try {
            if (bundle != null) {
                // Each matching key overwrites path. When both keys are present, whichever the
                // loop visits last wins, and Bundle key order is unspecified.
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    if (key.equals("actionUrl")) {
                        // A null value under actionUrl throws here. The exception is caught
                        // outside the loop, so the remaining keys are skipped and the path found
                        // so far is returned.
                        path =  value.toString();
                    } else if (key.equals("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                        // This is an unchecked cast. A value that is not a list throws
                        // ClassCastException, which is caught like any other error.
                        List<IMMessageImpl> ims =  (ArrayList<IMMessageImpl>) value;
                        // Uses the payload of the last message in the list. An empty list throws
                        // and is caught; a missing payload or actionUrl is skipped.
                        Map<String, Object> content  = ims.get(ims.size() - 1).getPushPayload();
                        if (content != null && content.get("actionUrl") != null) {
                            path = content.get("actionUrl").toString();
                        }
                    }
                    // Every key is logged, including keys that do not match.
                    Log.d("BundleData", "Key: " + key + ", Value: " + value);
                }
            } else {
                Log.d("BundleData", "Bundle is null");
            }
        } catch (Exception e) {
            VCLogUtil.i(TAG, "getActionUrl"  + e.getMessage());
        }
        return path;

    }

    public static void getHonorToken(Context context) {
        // The token is only logged, and the context argument is not passed to the client.
        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
            @Override
            public void onSuccess(String toke) {
                Log.i("getHonorToken", "toke= " + toke);
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                Log.i("getHonorToken", "error= " + errorString);
            }
        });

    }

    public static void getHwToken(Context context) {
        // A new thread is started on each call, and only ApiException is caught inside it.
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_HMS_APP_ID";
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    Log.i(TAG, "get token hw success" + token);
                } catch (ApiException e) {
                    Log.e(TAG, "get token hw failed, " + e);
                }
            }
        }.start();


    }

    public static void createOppoChannel(Context context) {
        // Both conditions must hold. NotificationChannel exists only from Android O, and the
        // channel is only needed when HeytapPushManager reports push support.
        if (HeytapPushManager.isSupportPush(context)&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager mManager
                    =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "1";
            String name = "消息通知";
            String description = "消息通知";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // The channel is created only when id "1" is absent, so repeated init calls leave an
            // existing channel as it is.
            if (mManager.getNotificationChannel(id) == null) {

                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                mChannel.setDescription(description);
                mChannel.enableVibration(true);
                mManager.createNotificationChannel(mChannel);
            }
        }
    }
    public static void getOppoToken(Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                        // Registration is attempted only when push is supported. Otherwise the
                        // helper only logs.
                        if (HeytapPushManager.isSupportPush(context)) {
                            HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY",
                                    "YOUR_OPPO_APP_SECRET", new ICallBackResultService() {
                                        @Override
                                        public void onRegister(int i, String s, String s1, String s2) {
                                            Log.i(TAG, "onRegister" + s + "s1" + s1+ "s2" + s2);
                                        }

                                        @Override
                                        public void onUnRegister(int i, String s, String s1) {
                                            Log.i(TAG, "PushEnterUtil");
                                        }

                                        @Override
                                        public void onGetPushStatus(int i, int i1) {
                                            Log.i(TAG, "onGetPushStatus" + i + "ss" + i1);

                                        }

                                        @Override
                                        public void onGetNotificationStatus(int i, int i1) {
                                            Log.i(TAG, "onGetNotificationStatus" + i + "ss" + i1);

                                        }

                                        @Override
                                        public void onSetPushTime(int i, String s) {

                                        }

                                        @Override
                                        public void onError(int i, String s, String s1, String s2) {
                                            Log.i(TAG, "onerror" + i + "ss" + s + "s");

                                        }
                                    });
                            // The registration id is read right after register returns. The
                            // registration result itself arrives separately in onRegister.
                            Log.i(TAG, "get token oppo success" + HeytapPushManager.getRegisterID());
                        } else {
                            Log.i(TAG, "isSupportPush false");

                        }
                } catch (Exception e) {
                    Log.e(TAG, "get token oppo failed, " + e);
                }
            }
        }.start();


    }


    public static void getXmToken(Context context) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The registration id is fetched and logged on the background thread. Any
                    // exception is logged as a failure.
                    Log.i(TAG, "get token xm success" + MiPushClient.getRegId(context));
                } catch (Exception e) {
                    Log.e(TAG, "get token xm failed, " + e);
                }
            }
        }.start();
    }
}
