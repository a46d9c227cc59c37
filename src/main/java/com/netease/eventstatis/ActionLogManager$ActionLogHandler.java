package com.netease.eventstatis;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.eventstatis.database.ActionLog;

class ActionLogManager$ActionLogHandler extends Handler {

    final ActionLogManager manager;

    public ActionLogManager$ActionLogHandler(ActionLogManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // These case values must stay equal to the MSG_* constants in ActionLogManager: 1 add, 3
        // upload, 4 change timing.
        switch (msg.what) {
            // add action log
            case 1 : {
                ActionLog log = (ActionLog) msg.obj;
                manager.onAddActionLog(log);
                break;
            }
            // upload action logs
            case 3 : {
                manager.onUploadActionLog();
                break;
            }
            // change upload count and interval
            case 4 : {
                int count = msg.arg1;
                int interval = msg.arg2;
                manager.onChangedUploadBehavior(count, interval);
                break;
            }
        }
    }
}
