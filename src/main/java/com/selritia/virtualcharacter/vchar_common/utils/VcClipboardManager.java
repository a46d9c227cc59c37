/*
 * Reads the system clipboard and, when its text holds a code segment of the form !...!vc:/, sends
 * that text to NetworkManager, reports tracking events at each stage, clears the clipboard on
 * success and routes to any vcLinkUrl in the reply. Text reaches requestClipCode by two paths:
 * checkClip reads the clipboard after a delay, while initToApplicationReadClip stores text early
 * and initToApplicationRequest submits it later, so those two must run in that order. The single
 * shared instance remembers the last resolved text so the same clip is not resolved twice.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VcClipboardManager {
   private static final String TAG = "VcClipboardManager";
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands another
     * thread a partly built instance.
     */
    private static volatile VcClipboardManager instance;
    /**
     * Set only when a request succeeds. A failed request leaves it unchanged, so the same text can
     * be sent again on the next check.
     */
    private static String lastClipText = "";
    /**
     * Never cleared, so calling initToApplicationRequest again resubmits this text unless a
     * success has since stored it in lastClipText.
     */
    private static String initClipText = "";
    /**
     * True from the moment a request is sent until its callback returns, whether that is a success
     * or an error.
     */
    private boolean hasValidClipCode = false;
    private VcClipboardManager() {}

    public static VcClipboardManager getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (instance == null) {
            synchronized (VcClipboardManager.class) {
                if (instance == null) {
                    instance = new VcClipboardManager();
                }
            }
        }
        return instance;
    }

    public void checkClip(Activity activity) {
        if (!UserInfoUtil.isAgreePrivacy()){
            return;
        }
        Log.i(TAG, "checkClip");
        // new Handler() binds to the calling thread's Looper, so the read runs 500 ms later on
        // that same thread, and the caller needs a thread with a Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                executeClip(activity);
            }
        },500);
    }

    public void initToApplicationRequest() {
        if (!UserInfoUtil.isAgreePrivacy()) {
            return;
        }

        // A null or empty initClipText, as when the clipboard was empty at capture, fails
        // isValidCode here, so no request is made.
        if (isValidCode(initClipText)) {
            requestClipCode(initClipText);
        }
    }

    public void initToApplicationReadClip(Activity activity) {
        initClipText = getClipboardText(activity);
    }

    private void executeClip(Activity activity) {
        // 传入的activity为空或已销毁时，改用当前最新的activity读取剪贴板
        if(activity == null || activity.isDestroyed()){
            activity = ContextManager.getInstance().getCurrentActivity();
        }
        String newClipText = getClipboardText(activity);
        Log.d(TAG, "checkClip: 剪贴板内容" + newClipText);
        requestClipCode(newClipText);
    }

    public boolean hasValidCode () {
        return hasValidClipCode;
    }

    private void requestClipCode(String clipText) {
        // Text without the code marker is dropped, and so is text equal to the last successful
        // clip. For example, a second check of an unchanged clip after a success does nothing.
        if (!isValidCode(clipText)
                || lastClipText.equals(clipText)) {
            Log.d(TAG, "checkClip: 剪贴板内容无效" + clipText);
            return;
        }
        hasValidClipCode = true;
        String event = "sc1-6";
        sendEvent(event, clipText, "6", clipText);

        // The whole clip text is sent, not the segment that parseCode extracts.
        NetworkManager.getInstance().getClipShareInfo(clipText, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "checkClip: 剪贴板请求成功" + response);
                // Recorded and the clipboard cleared before the reply is parsed, so a reply that
                // fails to parse still blocks a repeat of this text.
                lastClipText = clipText;
                String event = "sc1-7";
                sendEvent(event, clipText, "1", clipText);
                setClipboardEmpty();
                try {
                    // If the reply does not parse into a map, the exception is caught below and no
                    // route is opened.
                    Map<String, Object> data = new Gson().fromJson(response, new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    if (data.containsKey("vcLinkUrl")) {
                        String url = data.get("vcLinkUrl").toString();
                        RouteUtils.jumpCommonUrl(url);
                        event = "sc1-9";
                        // Here lastClipText equals clipText, because it was set above in this
                        // callback.
                        sendEvent(event, url, "1", lastClipText);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "checkClip: 跳转失败" + e.getMessage());
                }
                // Placed after the try block, so the flag is reset even when parsing or routing
                // throws.
                hasValidClipCode = false;
            }

            @Override
            public void onError(NetworkException error) {
                Log.e(TAG, "checkClip: 剪贴板内容变化" + error.getMessage());
                hasValidClipCode = false;
            }
        });
    }

    /**
     * Every event carries the fixed scene "invite" and type "sourceCode". Only the event name,
     * text, action and source code vary.
     */
    public static void sendEvent(String event, String clip, String action, String sourceCode) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("scene", "invite");
        params.put("text", clip);
        params.put("type", "sourceCode");
        params.put("sourceCode", sourceCode);
        EventTrackUtil.trackEventMap(event, params);
    }

    public static boolean isValidCode(String clip) {
        if (clip == null || clip.isEmpty()) {
            return false;
        }
        String code = parseCode(clip);
        // A match always includes the !...!vc:/ markers, so the captured group is shorter than the
        // input. The text is valid exactly when the pattern is found: for "a !XY!vc:/ b",
        // parseCode returns "XY", which differs from the input, so the result is true.
        return !code.equals(clip);
    }


    public static String parseCode(String rawText) {
        if (rawText == null || rawText.isEmpty()) {
            return "";
        }
        // The group captures everything after the first '!' up to a later "!vc:/", with no '}' in
        // between. It may be empty, and it may contain '!'.
        Pattern pattern = Pattern.compile("!([^}]*)!vc:/");
        Matcher matcher = pattern.matcher(rawText);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return rawText;

    }


    /**
     * Returns null when the service, the clip, its first item or that item's text is missing.
     * Items after the first are ignored.
     */
    public String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            Log.e(TAG, "Clipboard service not available");
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10+, you should use ClipboardManager.getPrimaryClip() with caution
            Log.d(TAG, "Android 10+: Be aware of clipboard access restrictions");
        }

        if (!clipboard.hasPrimaryClip()) {
            Log.d(TAG, "Clipboard is empty");
            return null;
        }

        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            Log.d(TAG, "No clip data items found");
            return null;
        }

        ClipData.Item item = clip.getItemAt(0);
        if (item == null || item.getText() == null) {
            Log.d(TAG, "Clip item text is null");
            return null;
        }
        return item.getText().toString();
    }


    public void setClipboardText(Context context, String text) {
        if (text == null) {
            Log.w(TAG, "Cannot set null text to clipboard");
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            Log.e(TAG, "Clipboard service not available");
            return;
        }
        // The label "text" only describes the clip, and a null text has already been rejected
        // above.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Log only on older versions
            Log.d(TAG, "Text copied to clipboard");
        }
    }


    public void setClipboardEmpty() {
        try {
            // If the current activity is null, the resulting exception is caught below and logged,
            // and no error reaches the success callback.
            ClipboardManager clipboard = (ClipboardManager) ContextManager.getInstance().getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                Log.e(TAG, "Clipboard service not available");
                return;
            }

            // Android P and later can clear the clip directly. Older versions overwrite it with an
            // empty plain-text clip, which getClipboardText reads back as "" and isValidCode
            // rejects.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                clipboard.clearPrimaryClip();
            } else {
                ClipData clip = ClipData.newPlainText("EmptyClipContent", "");
                clipboard.setPrimaryClip(clip);
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Log only on older versions
                Log.d(TAG, "Text copied to clipboard");
            }
        } catch (Exception e) {
            Log.e(TAG, "Text setEmpty" + e.getMessage());
        }
    }

}
