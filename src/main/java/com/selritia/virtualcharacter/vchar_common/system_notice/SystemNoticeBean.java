package com.selritia.virtualcharacter.vchar_common.system_notice;

/**
 * A custom system notification from the IM server (its content as JSON). type 1: a character's
 * data changed (body.characterId), 2 and 4: a real-name notice (body.content), 3: the user's
 * benefits changed.
 */
public class SystemNoticeBean {
    private int type;
    private Body body;

    public int getType() {
        return type;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private long characterId;
        private String content;

        public long getCharacterId() {
            return characterId;
        }

        public String getContent() {
            return content;
        }
    }
}
