/*
 * Shows the results of URSAPI calls as formatted text, either in a weakly held TextView or, when
 * built without one, as a toast through BaseUtil. onSuccess and onError each build a Locale.CHINA
 * formatted string and pass it to showResult, which picks where it goes.
 */
package com.selritia.virtualcharacter.callback;

import android.widget.TextView;

import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.selritia.virtualcharacter.vchar_common.utils.BaseUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class DefaultURSCallback implements URSAPICallback {

    /**
     * Held weakly so that a pending callback does not keep the view alive. It is null only with
     * the no-argument constructor, which selects the toast path.
     */
    private final WeakReference<TextView> resultTvRef;
    private final Class<?> clazz;

    public DefaultURSCallback(TextView tv, Class<?> clazz) {
        this.resultTvRef = new WeakReference<TextView>(tv);
        this.clazz = clazz;
    }

    public DefaultURSCallback() {
        resultTvRef = null;
        clazz = null;
    }

    @Override
    public void onSuccess(URSAPI api, Object response, Object tag) {
        // A null clazz or a null response fails this test, so both cases reach the else branch.
        if (clazz != null && clazz.isInstance(response)) {
            showResult(String.format(Locale.CHINA,
                    "success...api = %s, \n response class= %s，\n" +
                            " response = %s, \n tag = %s", api, response.getClass(), response, tag));
        } else {
            String fmt = "error...api = %s, \n 目标class = %s，\n response = %s";
            showResult(String.format(Locale.CHINA,
                    fmt, api, clazz, response));
        }

    }

    @Override
    public void onError(URSAPI api, int errorType, int code, int subCode,
                        String message, Object error, Object tag) {
        // The current time is joined into the format text before formatting, so only the values
        // from api through tag fill the placeholders.
        String fmt = "time = " + System.currentTimeMillis() +
                "\nfail...api = %s \nerrorType = %d \ncode = %d \nsubCode = %d \nmsg = %s \nerrorDes " +
                "= %s \ntag = %s";
        showResult(String.format(Locale.CHINA, fmt, api, errorType, code, subCode, message, error, tag));
    }

    private void showResult(String str) {
        if (resultTvRef == null) {
            BaseUtil.showToast(str);
        } else {
            TextView tv = resultTvRef.get();
            if (null == tv) {
                // The view has been collected, so the message is dropped.
                return;
            }
            tv.setText(str);
        }
    }
}
