/*
 * Lists the three ways a media link can be shown: none, image, video.
 */
package com.netease.yunxin.kit.chatkit.ui.view.background;

public enum MediaDisplayType {
    NONE, IMAGE, VIDEO
}
