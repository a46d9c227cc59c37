// Stand-in for the maker's chat kit (not served): text helpers of the chat screens.
package com.netease.yunxin.kit.chatkit.ui.common;

public final class ChatUtils {
    private static final int NICK_MAX = 10;

    private ChatUtils() {
    }

    /** A nick longer than 10 characters keeps its first 5 and last 4, e.g. "abcdefghijkl" -> "abcde...ijkl". */
    public static String getEllipsizeMiddleNick(String nick) {
        if (nick == null || nick.length() <= NICK_MAX) {
            return nick;
        }
        return nick.substring(0, 5) + "..." + nick.substring(nick.length() - 4);
    }
}
