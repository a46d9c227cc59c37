package com.netease.cloudmusic.android.corona.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPreferenceUtils {

    /**
     * The private preferences file with the given name. The context must not be null.
     */
    public static SharedPreferences getPreference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
