// Stand-in for the maker's UI kit (not served): the background colour of a text avatar, fixed per name.
package com.netease.yunxin.kit.common.ui.utils;

public final class AvatarColor {
    private static final int[] COLORS = {0xFF60CFA7, 0xFF53C3F3, 0xFF537FF4, 0xFF854FE2, 0xFFBE65D9};

    private AvatarColor() {
    }

    public static int avatarColor(String name) {
        int hash = name == null ? 0 : name.hashCode();
        return COLORS[Math.floorMod(hash, COLORS.length)];
    }
}
