/*
 * Queues dialog fragments and shows one at a time, highest priority first, over the support
 * fragment manager of the activity that ContextManager reports as current when the dialog is
 * shown. The React Native helpers wrap a route and URL-style params in an RNGlobalDialogFragment
 * before enqueuing it. showRnCommonDialog can refuse a dialog by route or scene, and
 * showRnShareDialog first closes the current dialog. showDialog enqueues and starts the queue when
 * nothing is current. dismissDialogWithTag closes the current entry and onDialogDismissed then
 * shows the next one. The queue and current entry are shared by all callers of getInstance.
 */
package com.selritia.virtualcharacter.vchar_common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.yunxin.kit.common.utils.KeyboardUtils;
import com.selritia.virtualcharacter.vchar_common.event_track.EventTrackUtil;
import com.selritia.virtualcharacter.vchar_common.event_track.RouterRecordManager;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalDialogManager {

    private static GlobalDialogManager instance;
    // Higher priority dialogs are shown first
    private PriorityQueue<DialogWrapper> dialogQueue = new PriorityQueue<>((first, second) -> second.priority - first.priority);
    /**
     * Non-null means a dialog is open or a delayOpen entry holds the slot, so new entries wait.
     */
    private DialogWrapper currentDialog;

    private final String TAG = "GlobalDialogManager";

    public GlobalDialogManager() {
    }

    public static GlobalDialogManager getInstance() {
        if (instance == null) {
            synchronized (GlobalDialogManager.class) {
                if (instance == null) {
                    instance = new GlobalDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the default params with the route under vcRnName and vcFromNative set to true. A
     * JSONException is rethrown unchecked.
     */
    private JSONObject buildParams(String route) {
        JSONObject params = new JSONObject();
        try {
            params.put("vcRnName", route);
            params.put("vcFromNative", true);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return params;
    }

    public void showRnCommonDialog(String parentRouterName, String route, JSONObject data) {
        // The duplicate check covers only the current dialog, not queued ones. Example: with
        // current tag "a", route "a" is ignored but route "b" goes on.
        if (currentDialog != null && !TextUtils.isEmpty(route) && !TextUtils.isEmpty(currentDialog.tag) && route.equals(currentDialog.tag)) {
            Log.w(TAG, "has same dialog, currentDialogRoute= " + currentDialog.tag + "newDialog route=" + route);
            return;
        }
        RNGlobalDialogFragment dialog = new RNGlobalDialogFragment();
        Bundle args = new Bundle();
        args.putString("route", route);
        // Params come from the caller's data here rather than from buildParams.
        args.putString("params", EnvUtil.getRNUrlParams(data));
        dialog.setArguments(args);
        if (!TextUtils.isEmpty(parentRouterName)) {
            // With a parent route given, the dialog is only shown when that route is the current
            // scene; otherwise it is logged and discarded.
            if(RouterRecordManager.getInstance().getCurrentScene().equals(parentRouterName)){
                showDialog(dialog, 0, false, route);
            }else{
                Log.i(TAG, "parentRouterName="+parentRouterName+ "CurrentScene="+RouterRecordManager.getInstance().getCurrentScene()+"currentTag"+route);
            }
        } else {
            showDialog(dialog, 0, false, route);
        }
    }

    public void showRnDialog(String route) {
        RNGlobalDialogFragment dialog = new RNGlobalDialogFragment();
        Bundle args = new Bundle();
        args.putString("route", route);
        JSONObject params = buildParams(route);
        args.putString("params", EnvUtil.getRNUrlParams(params));
        dialog.setArguments(args);
        showDialog(dialog, 0, false, route);
        // The tracking event is sent after enqueuing, whether the dialog was shown or only queued.
        sendEvent();
    }

    public void showRnShareDialog(String route) {
        RNGlobalDialogFragment dialog = new RNGlobalDialogFragment();
        Bundle args = new Bundle();
        args.putString("route", route);
        JSONObject params = buildParams(route);
        args.putString("params", EnvUtil.getRNUrlParams(params));
        dialog.setArguments(args);

        Activity mActivity = ContextManager.getInstance().getCurrentActivity();
        // With no usable activity the share dialog is discarded, not queued.
        if (mActivity == null || !(mActivity instanceof FragmentActivity) || ((FragmentActivity) mActivity).getSupportFragmentManager().isStateSaved()) {
            // no usable activity or its state is already saved
        } else {
            if (currentDialog != null) {
                // The tag argument is ignored by dismissDialogWithTag, so whatever dialog is
                // current closes. The queue then advances, so an already queued dialog may show
                // and the share dialog waits behind it.
                dismissDialogWithTag("shareActivity");
            }
            try {
                KeyboardUtils.hideKeyboard(ContextManager.getInstance().getCurrentActivity());
                showDialog(dialog, 0, false, route);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void showCustomDialog(DialogFragment dialog, String tag) {
        showDialog(dialog, 0, false, tag);
    }

    /**
     * Entry point for every show path. The dialog opens now only if nothing is current.
     */
    public void showDialog(DialogFragment dialog, int priority, boolean delayOpen, String tag) {
        Log.i(TAG, "showDialog tag=" + tag);
        DialogWrapper wrapper = new DialogWrapper(dialog, priority, delayOpen, tag);
        dialogQueue.offer(wrapper);
        if (!hasShowDialog()) {
            showNextDialog();
        }
    }

    public boolean hasShowDialog() {
        return currentDialog != null;
    }

    private void showNextDialog() {
        if (!dialogQueue.isEmpty()) {
            currentDialog = dialogQueue.poll();
            Log.i(TAG, "showNextDialog tag=" + currentDialog.tag);
            if (!currentDialog.delayOpen) {
                showDialog();
            }
        }
    }

    private void showDialog() {
        Activity mActivity = ContextManager.getInstance().getCurrentActivity();
        // An unusable activity drops the entry and tries the next, so the queue drains until it is
        // empty or a delayOpen entry is reached.
        if (mActivity == null || !(mActivity instanceof FragmentActivity) || ((FragmentActivity) mActivity).getSupportFragmentManager().isStateSaved()) {
            // no usable activity or its state is already saved
            onDialogDismissed();
        } else {
            Log.i(TAG, "realShowDialog tag=" + currentDialog.tag);
            try {
                KeyboardUtils.hideKeyboard(ContextManager.getInstance().getCurrentActivity());
                // If show throws, currentDialog stays set and the queue waits for an explicit
                // dismissal.
                currentDialog.dialog.show(((FragmentActivity) mActivity).getSupportFragmentManager(), currentDialog.tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasTagDialog(String tag) {
        // Every queued and current tag must be non-null, since equals is called on them.
        boolean has = dialogQueue.stream().anyMatch(wrapper -> wrapper.tag.equals(tag));
        if (!has && currentDialog != null) {
            has = currentDialog.tag.equals(tag);
        }
        Log.i(TAG, "hasTagDialog" + has + "tag=" + tag);
        return has;
    }

    public void dismissDialogWithTag(String tag) {
        Log.i(TAG, "dismissDialogWithTag tag=" + tag);
        try {
            // Closes whichever dialog is current regardless of the tag. The fragment reference is
            // cleared before onDialogDismissed shows the next entry.
            if (currentDialog != null) {
                if (currentDialog.dialog.getDialog() != null) {
                    Objects.requireNonNull(currentDialog.dialog.getDialog()).dismiss();
                }
                currentDialog.dialog = null;
                onDialogDismissed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Clears queue and current entry without dismissing a visible dialog.
     */
    public void release() {
        currentDialog = null;
        dialogQueue.clear();
    }

    /**
     * Only advances when something was current, so a stray dismissal does not start the queue.
     */
    private void onDialogDismissed() {
        if (currentDialog != null) {
            currentDialog = null;
            showNextDialog();
        }
    }

    /**
     * Records the current scene with action "0" under event "s2-1".
     */
    private void sendEvent(){
        Map<String, String> args = new HashMap<>();
        args.put("scene", RouterRecordManager.getInstance().getCurrentScene());
        args.put("action", "0");
        EventTrackUtil.trackEventMap("s2-1", args);
    }

    private static class DialogWrapper {
        DialogFragment dialog;
        int priority;
        boolean delayOpen;
        String tag;

        DialogWrapper(DialogFragment dialog, int priority, boolean delayOpen, String tag) {
            this.dialog = dialog;
            this.priority = priority;
            this.delayOpen = delayOpen;
            this.tag = tag;
        }
    }
}
