// Stand-in for the app-modified conversation row model of the maker's conversation kit (not
// served): an IM conversation with its character, or (systemConversationList set) the row of system
// and interactive notices.
package com.netease.yunxin.kit.conversationkit.ui.model;

import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.SystemConversationBean;

import java.util.List;

public class ConversationBean {
    /** The system and interactive notice tabs; null for a chat row. */
    public List<SystemConversationBean> systemConversationList;

    private final V2NIMConversation conversation;
    private final CharacterInfo characterInfo;

    public ConversationBean(V2NIMConversation conversation, CharacterInfo characterInfo) {
        this.conversation = conversation;
        this.characterInfo = characterInfo;
    }

    public String getConversationId() {
        return conversation == null ? null : conversation.getConversationId();
    }

    public String getTargetId() {
        return conversation == null ? null : V2NIMConversationIdUtil.conversationTargetId(conversation.getConversationId());
    }

    public CharacterInfo getCharacterInfo() {
        return characterInfo;
    }

    /** The character's name, else the target account. */
    public String getConversationName() {
        return characterInfo != null && characterInfo.getCharacterName() != null
                ? characterInfo.getCharacterName() : getTargetId();
    }

    public String getConversationAvatar() {
        return characterInfo == null ? null : characterInfo.getCharacterHeadImg();
    }

    /** The name a text avatar shows when the picture is missing. */
    public String getAvatarName() {
        return getConversationName();
    }

    public boolean isStickTop() {
        return conversation != null && conversation.isStickTop();
    }

    public boolean isMuted() {
        return conversation != null && conversation.isMute();
    }

    public boolean showConversationEmotion() {
        return characterInfo != null && characterInfo.needShowEmotion();
    }

    public long getFetterCountTime() {
        return characterInfo == null ? 0 : characterInfo.getFetterCountTime();
    }
}
