package com.cydanex.mobidroid.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection looked up once for the list and pager containers that view paths look into.
 */
public class ReflectorUtil {

    public static boolean isV7RecyclerViewLoaded;
    public static boolean hasChildAdapterPosition;
    /**
     * Set for a RecyclerView of another library than AndroidX, whose position method is then
     * called by reflection.
     */
    public static boolean isV7RecyclerViewCached;
    public static Class<?> sClassRecyclerView;
    public static Method methodItemPosition;

    public static boolean isV4ViewPagerCached;
    public static Field fieldmItems;
    public static Field fieldPosition;
    public static Field fieldObject;

    static {
        try {
            Class.forName("androidx.recyclerview.widget.RecyclerView");
            isV7RecyclerViewLoaded = true;
            RecyclerView.class.getMethod("getChildAdapterPosition", View.class);
            hasChildAdapterPosition = true;
        } catch (Throwable e) {
            LogUtil.d("DA.ReflectorUtil", "RecyclerView: " + e);
        }
    }

    /**
     * Caches ViewPager's item list and its items' position and object fields.
     */
    public static void cacheV4ViewPager() {
        try {
            fieldmItems = ViewPager.class.getDeclaredField("mItems");
            fieldmItems.setAccessible(true);
            Class<?> itemInfo = Class.forName("androidx.viewpager.widget.ViewPager$ItemInfo");
            fieldPosition = itemInfo.getDeclaredField("position");
            fieldPosition.setAccessible(true);
            fieldObject = itemInfo.getDeclaredField("object");
            fieldObject.setAccessible(true);
            isV4ViewPagerCached = true;
        } catch (Exception e) {
            LogUtil.e("DA.ReflectorUtil", "cacheV4ViewPager failed: " + e);
        }
    }

    public static boolean isInstanceOfV7RecyclerView(Object view) {
        if (isV7RecyclerViewLoaded && view instanceof RecyclerView) {
            return true;
        }
        for (Class<?> c = view.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (!c.getName().endsWith(".RecyclerView")) {
                continue;
            }
            if (!isV7RecyclerViewCached) {
                try {
                    methodItemPosition = c.getMethod("getChildAdapterPosition", View.class);
                } catch (NoSuchMethodException e) {
                    try {
                        methodItemPosition = c.getMethod("getChildPosition", View.class);
                    } catch (NoSuchMethodException ignored) {
                        return true;
                    }
                }
                sClassRecyclerView = view.getClass();
                isV7RecyclerViewCached = true;
            }
            return true;
        }
        return false;
    }

    public static boolean isInstanceOfV4ViewPager(Object view) {
        return view instanceof ViewPager;
    }

    public static boolean isInstanceOfV4Fragment(Object object) {
        return object instanceof androidx.fragment.app.Fragment;
    }
}
