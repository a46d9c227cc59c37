package com.selritia.virtualcharacter.vchar_common.conversation;

import android.content.Context;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLastMessage;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;

import org.json.JSONObject;

/**
 * The last message of a conversation as the conversation lists show it.
 */
public class ConversationUtils {

    /**
     * The text of the last message, "" when there is none or it carries no text.
     */
    public static CharSequence getConversationText(Context context, V2NIMConversation conversation) {
        V2NIMLastMessage lastMessage = conversation.getLastMessage();
        if (lastMessage == null || lastMessage.getText() == null) {
            return "";
        }
        return lastMessage.getText();
    }

    /**
     * The type of the last message, read as CustomMessageTypeUtils.getCommonMessageType reads a
     * message: tips and custom messages give their own sub type (from the server extension or the
     * attachment when the sub type field holds none), others the type's value; -1 when unknown.
     */
    public static int getConversationLastMsgType(V2NIMConversation conversation) {
        V2NIMLastMessage lastMessage = conversation.getLastMessage();
        if (lastMessage == null || lastMessage.getMessageType() == null) {
            return -1;
        }
        V2NIMMessageType type = lastMessage.getMessageType();
        if (type != V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS && type != V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM) {
            return type.getValue();
        }
        if (lastMessage.getSubType() > 1000) {
            return lastMessage.getSubType();
        }
        try {
            JSONObject json = new JSONObject(type == V2NIMMessageType.V2NIM_MESSAGE_TYPE_TIPS
                    ? lastMessage.getServerExtension() : lastMessage.getAttachment().getRaw());
            return Integer.parseInt(json.has("sub_type") ? json.optString("sub_type") : json.optString("subType"));
        } catch (Exception e) {
            return -1;
        }
    }
}
