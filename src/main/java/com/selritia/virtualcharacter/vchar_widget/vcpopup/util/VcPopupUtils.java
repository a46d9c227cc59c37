package com.selritia.virtualcharacter.vchar_widget.vcpopup.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class VcPopupUtils {
    /** The activity a view's context wraps, or null when there is none (e.g. the application). */
    public static Activity context2Activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
