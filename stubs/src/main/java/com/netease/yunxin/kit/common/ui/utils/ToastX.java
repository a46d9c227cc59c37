// Stand-in for the maker's UI kit (not served): a short toast over the application context.
package com.netease.yunxin.kit.common.ui.utils;

import android.widget.Toast;

import com.netease.yunxin.kit.common.utils.XKitUtils;

public final class ToastX {
    private ToastX() {
    }

    public static void showShortToast(String text) {
        Toast.makeText(XKitUtils.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
