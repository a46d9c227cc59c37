// Stand-in for the maker's IM SDK (not served): what a local message search looks for. The window
// ends at searchStartTime (0: now) and reaches searchTimePeriod back (0: no bound); pageToken comes
// from the previous result.
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMSearchKeywordMathType;

import java.util.List;

public class V2NIMMessageSearchExParams {
    private String conversationId;
    private List<String> keywordList;
    private V2NIMSearchKeywordMathType keywordMatchType = V2NIMSearchKeywordMathType.V2NIM_SEARCH_KEYWORD_MATH_TYPE_OR;
    private List<String> senderAccountIds;
    private List<V2NIMMessageType> messageTypes;
    private List<Integer> messageSubtypes;
    private long searchStartTime;
    private long searchTimePeriod;
    private int limit;
    private String pageToken;

    private V2NIMMessageSearchExParams() {
    }

    public String getConversationId() {
        return conversationId;
    }

    public List<String> getKeywordList() {
        return keywordList;
    }

    public V2NIMSearchKeywordMathType getKeywordMatchType() {
        return keywordMatchType;
    }

    public List<String> getSenderAccountIds() {
        return senderAccountIds;
    }

    public List<V2NIMMessageType> getMessageTypes() {
        return messageTypes;
    }

    public List<Integer> getMessageSubtypes() {
        return messageSubtypes;
    }

    public long getSearchStartTime() {
        return searchStartTime;
    }

    public long getSearchTimePeriod() {
        return searchTimePeriod;
    }

    public int getLimit() {
        return limit;
    }

    public String getPageToken() {
        return pageToken;
    }

    public static class V2NIMMessageSearchExParamsBuilder {
        private final V2NIMMessageSearchExParams params = new V2NIMMessageSearchExParams();

        public static V2NIMMessageSearchExParamsBuilder builder() {
            return new V2NIMMessageSearchExParamsBuilder();
        }

        public V2NIMMessageSearchExParamsBuilder withConversationId(String conversationId) {
            params.conversationId = conversationId;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withKeywordList(List<String> keywordList) {
            params.keywordList = keywordList;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withKeywordMatchType(V2NIMSearchKeywordMathType type) {
            params.keywordMatchType = type;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withSenderAccountIds(List<String> senderAccountIds) {
            params.senderAccountIds = senderAccountIds;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withMessageTypes(List<V2NIMMessageType> messageTypes) {
            params.messageTypes = messageTypes;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withMessageSubtypes(List<Integer> messageSubtypes) {
            params.messageSubtypes = messageSubtypes;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withSearchStartTime(long searchStartTime) {
            params.searchStartTime = searchStartTime;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withSearchTimePeriod(long searchTimePeriod) {
            params.searchTimePeriod = searchTimePeriod;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withLimit(int limit) {
            params.limit = limit;
            return this;
        }

        public V2NIMMessageSearchExParamsBuilder withPageToken(String pageToken) {
            params.pageToken = pageToken;
            return this;
        }

        /** A copy, so the builder can go on to the next page. */
        public V2NIMMessageSearchExParams build() {
            V2NIMMessageSearchExParams copy = new V2NIMMessageSearchExParams();
            copy.conversationId = params.conversationId;
            copy.keywordList = params.keywordList;
            copy.keywordMatchType = params.keywordMatchType;
            copy.senderAccountIds = params.senderAccountIds;
            copy.messageTypes = params.messageTypes;
            copy.messageSubtypes = params.messageSubtypes;
            copy.searchStartTime = params.searchStartTime;
            copy.searchTimePeriod = params.searchTimePeriod;
            copy.limit = params.limit;
            copy.pageToken = params.pageToken;
            return copy;
        }
    }
}
