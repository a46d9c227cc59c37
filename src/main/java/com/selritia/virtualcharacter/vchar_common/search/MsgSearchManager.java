/*
 * Searches the NIM SDK's local message store for one conversation's text and custom messages,
 * either in a one-day time window or by keyword, and passes the results to a SearchCallBack. The
 * keyword search returns one page per call. The date search keeps requesting pages by itself,
 * keeps one message from each page, and reports the collected list once paging stops. Both methods
 * share the single searchToken field: pageIndex 0 clears it, and any other pageIndex continues
 * from the token left by the previous call of either method. All results arrive asynchronously
 * through SDK callbacks.
 */
package com.selritia.virtualcharacter.vchar_common.search;

import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageType;
import com.netease.nimlib.sdk.v2.message.params.V2NIMMessageSearchExParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMMessageSearchResult;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MsgSearchManager {


    /**
     * Debug helper: it searches the current conversation over the day starting ten days ago (10 ×
     * 86,400,000 = 864,000,000 ms before now, computed as a long through 1000L) from page 0, and
     * logs each hit's text and client id.
     */
    public void testSearch() {
        MsgSearchManager.getInstance().getMsgByDate(
                CharacterInfoManager.getInstance().getCurrentConversationId(),
                System.currentTimeMillis() - 1000L * 24 * 60 * 60 * 10,
                0,
                new SearchCallBack() {
                    @Override
                    public void onSearchSuccess(List<V2NIMMessage> messages) {
                        Log.e(TAG, "getMsgByDate onSearchSuccess");
                        if (messages.isEmpty()) {
                            return;
                        }
                        for (V2NIMMessage message : messages) {
                            Log.e(TAG, "getMsgByDate " + message.getText() + "messageId=" + message.getMessageClientId());
                        }
                    }

                    @Override
                    public void onSearchFail(String msg) {
                        Log.e(TAG, "getMsgByDate onSearchFail" + msg);
                    }
                }
        );
    }

    /**
     * Page size for the keyword search only; the date search sets its own limit of 100.
     */
    final int PAGE_SEARCH_LIMIT = 20;
    final String TAG = "MsgSearchManager";

    private static volatile MsgSearchManager instance;

    public static MsgSearchManager getInstance() {
        if (instance == null) {
            synchronized (MsgSearchManager.class) {
                if (instance == null) {
                    instance = new MsgSearchManager();
                }
            }
        }
        return instance;
    }

    private MsgSearchManager() {

    }

    /**
     * Paging cursor shared by both search methods and by the date search's recursive requests; it
     * is cleared on a page-0 call, on a null result and on an SDK failure.
     */
    String searchToken = null;

    /**
     * onSearchFail receives either the fixed no-messages text or, for a failed keyword search, the
     * SDK error description.
     */
    public interface SearchCallBack {
        void onSearchSuccess(List<V2NIMMessage> messages);

        void onSearchFail(String msg);
    }

    /**
     * 根据日期获取消息
     *
     * @param sessionId 会话ID
     * @param pageIndex 页标
     */
    public void getMsgByDate(String sessionId, long dayStartTime, int pageIndex, SearchCallBack callBack) {
        if (pageIndex == 0) {
            searchToken = null;
        }

        // Last millisecond of the day: for dayStartTime 0 this gives 86,399,999, and the int
        // product 86,400,000 fits without overflow.
        long endTime = dayStartTime + 24 * 60 * 60 * 1000 - 1;


        // Passes that end time as the search start time together with a one-day period and a page
        // size of 100.
        V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder builder = V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder.builder()
                .withConversationId(sessionId)
                .withMessageTypes(Arrays.asList(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT, V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM))
                .withSearchTimePeriod(24 * 60 * 60 * 1000L)
                .withLimit(100)
                .withSearchStartTime(endTime);
        if (searchToken != null) {
            builder.withPageToken(searchToken);
        }

        // Filled by the deep-search callback and delivered only when findDateFirstMsg signals
        // finish. An empty list becomes onSearchFail, while an SDK failure partway through still
        // yields onSearchSuccess with whatever was collected.
        List<V2NIMMessage> result = new ArrayList<>();

        findDateFirstMsg(builder, new DeepSearchDateCallBack() {
            @Override
            public void onSearchFinish() {
                if (result.isEmpty()) {
                    callBack.onSearchFail("暂无消息");
                } else {
                    callBack.onSearchSuccess(result);
                }
            }

            @Override
            public void onSearchResult(V2NIMMessage message) {
                result.add(message);
            }
        });
    }

    public
    interface DeepSearchDateCallBack {
        void onSearchFinish();

        void onSearchResult(V2NIMMessage message);
    }

    /**
     * Requests one page, reverses its message list in place and reports element 0, which is the
     * last message in the SDK's order, then recurses with the same builder. On every branch the
     * method either recurses or calls onSearchFinish.
     */
    private void findDateFirstMsg(V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder builder, DeepSearchDateCallBack deepSearchDateCallBack) {

        if (searchToken != null) {
            builder.withPageToken(searchToken);
        }

        NIMClient.getService(V2NIMMessageService.class).searchLocalMessages(builder.build(),
                new V2NIMSuccessCallback<V2NIMMessageSearchResult>() {
                    @Override
                    public void onSuccess(V2NIMMessageSearchResult data) {
                        if (data != null && data.getItems() != null) {
                            if (data.getItems().isEmpty()) {
                                deepSearchDateCallBack.onSearchFinish();
                            } else {
                                // Only the first item's messages are used; any further items in
                                // the result are ignored.
                                List<V2NIMMessage> messages = data.getItems().get(0).getMessages();
                                if (messages.isEmpty()) {
                                    deepSearchDateCallBack.onSearchFinish();
                                } else {
                                    // Saved before recursing, because the recursive call applies
                                    // this field to the shared builder to fetch the next page.
                                    searchToken = data.getNextPageToken();

                                    Collections.reverse(messages);

                                    deepSearchDateCallBack.onSearchResult(messages.get(0));

                                    // Paging stops on an empty page, a missing next-page token, a
                                    // null result or a failure; each step is another request.
                                    if (searchToken == null || searchToken.isEmpty()) {
                                        deepSearchDateCallBack.onSearchFinish();
                                    } else {
                                        findDateFirstMsg(builder, deepSearchDateCallBack);
                                    }
                                }
                            }
                        } else {
                            searchToken = null;
                            deepSearchDateCallBack.onSearchFinish();
                        }
                    }
                },
                new V2NIMFailureCallback() {
                    @Override
                    public void onFailure(V2NIMError error) {
                        searchToken = null;
                        deepSearchDateCallBack.onSearchFinish();
                    }
                });

    }

    /**
     * 根据关键词消息
     *
     * @param sessionId 会话ID
     * @param pageIndex 页标
     */
    public void getMsgByKeyword(String sessionId, String keyword, int pageIndex, SearchCallBack callBack) {
        if (pageIndex == 0) {
            searchToken = null;
        }

        // Searches for the single keyword at 20 messages per page; the caller moves to the next
        // page by calling again with a nonzero pageIndex.
        V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder builder = V2NIMMessageSearchExParams.V2NIMMessageSearchExParamsBuilder.builder()
                .withConversationId(sessionId)
                .withKeywordList(Collections.singletonList(keyword))
                .withMessageTypes(Arrays.asList(V2NIMMessageType.V2NIM_MESSAGE_TYPE_TEXT, V2NIMMessageType.V2NIM_MESSAGE_TYPE_CUSTOM))
                .withLimit(PAGE_SEARCH_LIMIT);
        if (searchToken != null) {
            builder.withPageToken(searchToken);
        }

        NIMClient.getService(V2NIMMessageService.class).searchLocalMessages(builder.build(),
                new V2NIMSuccessCallback<V2NIMMessageSearchResult>() {
                    @Override
                    public void onSuccess(V2NIMMessageSearchResult data) {
                        if (data != null && data.getItems() != null) {
                            // If the items list is empty, the failure callback is called.
                            searchToken = data.getNextPageToken();
                            if (!data.getItems().isEmpty()) {
                                // Only the first item's messages are delivered; the saved token
                                // lets the next call with a nonzero pageIndex fetch the following
                                // page.
                                callBack.onSearchSuccess(data.getItems().get(0).getMessages());
                            } else {
                                callBack.onSearchFail("暂无消息");
                            }
                        } else {
                            searchToken = null;
                            callBack.onSearchFail("暂无消息");
                        }
                    }
                },
                new V2NIMFailureCallback() {
                    @Override
                    public void onFailure(V2NIMError error) {
                        searchToken = null;
                        // Unlike the no-data paths, this path passes on the SDK's own error
                        // description.
                        callBack.onSearchFail(error.getDesc());
                    }
                });
    }

}
