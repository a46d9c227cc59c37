/*
 * Queues dialog fragments and shows them one at a time over a host fragment's parent fragment
 * manager, taking the highest priority first. showDialog stores the host and enqueues an entry,
 * and showNextDialog moves the head into currentDialog and shows it. While currentDialog is set,
 * later entries only wait in the queue. dismissDialogWithTag closes the current dialog and
 * advances the queue through onDialogDismissed. The host, queue and current entry are shared state
 * of the instance returned by getInstance.
 */
package com.selritia.virtualcharacter.vchar_common;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.netease.yunxin.kit.chatkit.model.IMMessageInfo;
import com.netease.yunxin.kit.common.utils.KeyboardUtils;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.ChangeBeatStatusEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.UpdateMsgEvent;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.VibrationManager;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.PriorityQueue;

import org.greenrobot.eventbus.EventBus;

public class ChatDialogManager {

    private static ChatDialogManager instance;
    /**
     * Overwritten by every showDialog call, so each queued dialog is shown over whichever fragment
     * was passed most recently.
     */
    private Fragment fragment;
    // Higher priority dialogs are shown first
    private PriorityQueue<DialogWrapper> dialogQueue = new PriorityQueue<>((first, second) -> second.priority - first.priority);
    /**
     * Non-null blocks the queue: new entries stay queued until this one is dismissed or cleared.
     */
    private DialogWrapper currentDialog;

    private final String TAG = "ChatDialogManager";

    public ChatDialogManager() {
    }

    /**
     * Lazily creates the shared instance, rechecking inside the lock so two racing first calls
     * build only one.
     */
    public static ChatDialogManager getInstance() {
        if (instance == null) {
            synchronized (ChatDialogManager.class) {
                if (instance == null) {
                    instance = new ChatDialogManager();
                }
            }
        }
        return instance;
    }

    private void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void showDialog(Fragment fragment, DialogFragment dialog, int priority, boolean delayOpen, String tag, IMMessageInfo messageInfo) {
        VCLogUtil.i(TAG, "showDialog tag=" + tag);
        setFragment(fragment);
        DialogWrapper wrapper = new DialogWrapper(dialog, priority, delayOpen, tag, messageInfo);
        dialogQueue.offer(wrapper);
        if (!hasShowDialog()) {
            showNextDialog();
        }
    }

    private boolean hasShowDialog() {
        return currentDialog != null;
    }

    private void showNextDialog() {
        if (!dialogQueue.isEmpty()) {
            currentDialog = dialogQueue.poll();
            VCLogUtil.i(TAG, "showNextDialog tag=" + currentDialog.tag);
            // A delayOpen entry becomes current without being shown, and keeps blocking the queue
            // until dismissDialogWithTag or release clears it.
            if (!currentDialog.delayOpen) {
                showDialog();
            }
        }
    }

    private void showDialog() {
        // If the host cannot take a transaction, the entry is dropped and the next is tried
        // against the same host, so the queue drains until it is empty or reaches a delayOpen
        // entry.
        if (this.fragment == null ||
                this.fragment.isStateSaved() ||
                !this.fragment.isAdded() ||
                this.fragment.isDetached()) {
            onDialogDismissed();
        } else {
            VCLogUtil.i(TAG, "realShowDialog tag=" + currentDialog.tag);
            try {
                KeyboardUtils.hideKeyboard(ContextManager.getInstance().getCurrentActivity());
                // A failed show is only printed, and currentDialog stays set, so the queue waits
                // for an explicit dismissal.
                currentDialog.dialog.show(this.fragment.getParentFragmentManager(), currentDialog.tag);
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
        VCLogUtil.i(TAG, "hasTagDialog" + has + "tag=" + tag);
        return has;
    }

    public void dismissDialogWithTag(String tag) {
        VCLogUtil.i(TAG, "dismissDialogWithTag tag=" + tag);
        // This runs before the host check, so the vibration is stopped and the beat event posted
        // even without a fragment.
        if(tag.equals("chatModalHeartbeatAnimated")){
            VibrationManager.getInstance(ContextManager.getInstance().getCurrentActivity()).cancel();
            EventBus.getDefault().post(new ChangeBeatStatusEvent(false));
        }
        if(this.fragment==null){
            return;
        }
        // With an unusable host nothing is dismissed and the current entry stays, which keeps the
        // queue blocked.
        if (this.fragment.isStateSaved() ||
                !this.fragment.isAdded() ||
                this.fragment.isDetached()) {
            // ignore
        } else {
            try {
                // The tag is not compared here, so whichever dialog is current is closed. Its
                // message, if any, is posted in an UpdateMsgEvent before the next entry is shown.
                if (currentDialog != null) {
                    if (currentDialog.dialog.getDialog() != null) {
                        currentDialog.dialog.getDialog().dismiss();
                    }
                if(currentDialog.messageInfo != null){
                    EventBus.getDefault().post(new UpdateMsgEvent(currentDialog.messageInfo));
                }
                onDialogDismissed();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Drops all state without dismissing a dialog already on screen.
     */
    public void release() {
        currentDialog = null;
        dialogQueue.clear();
        fragment = null;
    }

    /**
     * The null guard keeps a dismissal with nothing current from starting the queue.
     */
    private void onDialogDismissed() {
        if (currentDialog!=null){
            currentDialog = null;
            showNextDialog();
        }
    }

    private static class DialogWrapper {
        DialogFragment dialog;
        int priority;
        boolean delayOpen;
        String tag;
        IMMessageInfo messageInfo;

        DialogWrapper(DialogFragment dialog, int priority, boolean delayOpen, String tag, IMMessageInfo messageInfo) {
            this.dialog = dialog;
            this.priority = priority;
            this.delayOpen = delayOpen;
            this.tag = tag;
            this.messageInfo = messageInfo;
        }
    }
}
