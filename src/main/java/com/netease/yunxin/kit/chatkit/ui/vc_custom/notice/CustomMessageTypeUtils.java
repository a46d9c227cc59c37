/*
 * Works out an integer type for a V2NIM message. A sub-type above 1000 is returned as is;
 * otherwise the type is parsed from a "sub_type" or "subType" JSON key. Custom messages read that
 * key from the attachment's raw string, and tips messages read it from the server extension.
 * getCommonMessageType picks the source from the message type and returns the enum value for other
 * types. A parse failure or a missing key yields -1.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.notice;

import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import org.json.JSONObject;

public class CustomMessageTypeUtils {

  /**
   * 获取自定义消息的原始类型
   */
  public static int getMessageType(V2NIMMessage message) {
    try {
      int type = message.getSubType();
      // A sub-type of 1000 or less falls through to the JSON lookup: 1005 is returned directly,
      // while 3 leads to parsing the attachment.
      if (type > 1000) {
        return type;
      } else if (message.getAttachment() != null) {
        Object object = message.getAttachment().getRaw();
        // The raw attachment is cast to String; a non-string raw value or malformed JSON throws,
        // and the catch turns that into -1.
        JSONObject jsonObject = new JSONObject((String) object);
        // "sub_type" wins over "subType" when both exist; a value that optString renders as
        // non-numeric makes parseInt throw, which ends at -1.
        if (jsonObject.opt("sub_type") != null) {
          return Integer.parseInt(new JSONObject((String) object).optString("sub_type"));
        } else if (jsonObject.opt("subType") != null) {
          return Integer.parseInt(new JSONObject((String) object).optString("subType"));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }

  /**
   * 获取消息的类型，包括通知消息的原始类型
   */
  public static int getCommonMessageType(V2NIMMessage msgAttachment) {
    // A null message returns -1 below.
    if (msgAttachment != null) {
      if (msgAttachment.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS) {
        return getNoticeMessageType(msgAttachment);
      } else if (msgAttachment.getMessageType() == V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM) {
        return getMessageType(msgAttachment);
      } else {
        return msgAttachment.getMessageType().getValue();
      }
    }
    return -1;
  }

  /**
   * 获取通知消息类型
   */
  public static int getNoticeMessageType(V2NIMMessage message) {
    try {
      int type = message.getSubType();
      if (type > 1000) {
        return type;
      } else {
        String serverExtension = message.getServerExtension();
        // A null or non-JSON server extension throws here and ends in the -1 fallback.
        JSONObject jsonObject = new JSONObject(serverExtension);
        if (jsonObject.opt("sub_type") != null) {
          return Integer.parseInt(
              new JSONObject(serverExtension).optString("sub_type"));
        } else if (jsonObject.opt("subType") != null) {
          return Integer.parseInt(
              new JSONObject(serverExtension).optString("subType"));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return -1;
  }

}
