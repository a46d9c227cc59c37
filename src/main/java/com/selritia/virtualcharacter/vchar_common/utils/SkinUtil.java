/*
 * Maps the system night-mode setting to the app's "dark" or "light" skin name, and finds views by
 * resource-id name at runtime.
 */
package com.selritia.virtualcharacter.vchar_common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

public class SkinUtil {
    public static String SKIN_MODE_DARK ="dark";
    public static String SKIN_MODE_LIGHT ="light";
    public static boolean isSystemNightMode(Context context) {
        // Masks uiMode down to its night bits. Only UI_MODE_NIGHT_YES counts as dark, so NO and
        // UNDEFINED both give light.
        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    public static String getAppSkinMode(Context context) {
        boolean isNightMode = isSystemNightMode(context);
        if (isNightMode) {
            return SKIN_MODE_DARK;
        } else {
            return SKIN_MODE_LIGHT;
        }
    }

    /**
     * Resolves the id by name among the app package's "id" resources at runtime, then searches
     * only this view and its descendants.
     */
    public static View findViewByIdName(View view,String idName) {
        Context context = view.getContext();
        String packageName = context.getPackageName(); // 获取包名
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(idName, "id", packageName);
        return view.findViewById(resourceId);
    }
}
