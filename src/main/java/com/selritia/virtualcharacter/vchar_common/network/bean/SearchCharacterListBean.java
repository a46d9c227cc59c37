package com.selritia.virtualcharacter.vchar_common.network.bean;

import java.util.List;

/**
 * Characters found by name, or the user's fetter characters, for the @-mention list.
 */
public class SearchCharacterListBean {
    private List<SearchCharacterBean> characterInfos;

    public List<SearchCharacterBean> getCharacterInfos() {
        return characterInfos;
    }

    public static class SearchCharacterBean {
        private String id;
        private String characterName;
        private String characterAvatar;

        public String getId() {
            return id;
        }

        public String getCharacterName() {
            return characterName;
        }

        public String getCharacterAvatar() {
            return characterAvatar;
        }
    }
}
