/*
 * Callbacks for item actions; every method defaults to returning false, so implementers override
 * only the actions they handle.
 */
package com.netease.yunxin.kit.chatkit.ui.interfaces;

public interface PropsItemClickListener {
  /** 转发 */
  default boolean onShare() {
    return false;
  }

  default boolean onOpenDating(String message) {
    return false;
  }

  default boolean onHeartBeat(String message) {
    return false;
  }

  /** 忘记 */
  default boolean onForget(boolean isFromPage, String messageId) {
    return false;
  }
}
