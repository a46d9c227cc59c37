package com.cydanex.mobidroid.autotrack;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

/**
 * Resource names of view ids, for view paths.
 */
public class ResourceReader {

    public static class Ids {
        private static Ids sInstance;
        private final Context mContext;
        private final SparseArray<String> mNames = new SparseArray<>();

        private Ids(Context context) {
            mContext = context.getApplicationContext();
        }

        public static synchronized Ids getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new Ids(context);
            }
            return sInstance;
        }

        /**
         * The entry name of the id (for example "title" for R.id.title), or null for an id that
         * is not a resource, such as one made by View.generateViewId.
         */
        public synchronized String nameForId(int id) {
            int index = mNames.indexOfKey(id);
            if (index >= 0) {
                return mNames.valueAt(index);
            }
            String name;
            try {
                name = mContext.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                name = null;
            }
            mNames.put(id, name);
            return name;
        }
    }
}
