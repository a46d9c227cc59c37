// Stand-in for the maker's UI-kit router (not served): a registry from route keys to activity classes;
// navigate() starts the activity registered for the key with the parameters as intent extras.
package com.netease.yunxin.kit.corekit.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XKitRouter {
    private static final String TAG = "XKitRouter";
    private static final Map<String, Class<? extends Activity>> ROUTES = new ConcurrentHashMap<>();

    private XKitRouter() {
    }

    /** Registers (or replaces) the activity a key opens. */
    public static void registerRouter(String key, Class<? extends Activity> activityClass) {
        ROUTES.put(key, activityClass);
    }

    public static Navigation withKey(String key) {
        return new Navigation(key);
    }

    public static final class Navigation {
        private final String key;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private Context context;
        private Intent intentParam;

        private Navigation(String key) {
            this.key = key;
        }

        public Navigation withParam(String name, Object value) {
            params.put(name, value);
            return this;
        }

        public Navigation withContext(Context context) {
            this.context = context;
            return this;
        }

        /** Its flags and extras are carried over to the intent that starts the activity. */
        public Navigation withIntentParam(Intent intent) {
            this.intentParam = intent;
            return this;
        }

        /** false when no activity is registered for the key or there is no context. */
        public boolean navigate() {
            Class<? extends Activity> target = ROUTES.get(key);
            if (target == null || context == null) {
                Log.e(TAG, "cannot navigate to " + key + (target == null ? ": no route" : ": no context"));
                return false;
            }
            Intent intent = new Intent(context, target);
            if (intentParam != null) {
                intent.addFlags(intentParam.getFlags());
                if (intentParam.getExtras() != null) {
                    intent.putExtras(intentParam.getExtras());
                }
            }
            Bundle extras = new Bundle();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                Object value = param.getValue();
                if (value == null || value instanceof String) {
                    extras.putString(param.getKey(), (String) value);
                } else if (value instanceof Boolean) {
                    extras.putBoolean(param.getKey(), (Boolean) value);
                } else if (value instanceof Integer) {
                    extras.putInt(param.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    extras.putLong(param.getKey(), (Long) value);
                } else if (value instanceof Parcelable) {
                    extras.putParcelable(param.getKey(), (Parcelable) value);
                } else if (value instanceof Serializable) {
                    extras.putSerializable(param.getKey(), (Serializable) value);
                } else {
                    extras.putString(param.getKey(), value.toString());
                }
            }
            intent.putExtras(extras);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
