/*
 * Checks MsgSearchManager's keyword and date searches over a local IM store. After logging in, two
 * text messages are received from s1. A matching keyword returns its message, while a date search
 * with both bounds 0 and an unmatched keyword each report a failure. Every call is followed by
 * idling the main looper, so its callback runs before the next call and found stays in call order.
 */
package com.selritia.virtualcharacter.vchar_common.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.message.LocalImStore;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.yunxin.kit.corekit.im2.IMKitClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgSearchManagerTest {

    @Test
    public void keywordFindsTheMessageAndAnEmptyDayOrNoMatchFails() {
        IMKitClient.init(RuntimeEnvironment.getApplication()); // as the app's start does
        NIMClient.getService(V2NIMLoginService.class).login("me", "token", null, null, null);
        LocalImStore.receiveMessage(V2NIMMessageCreator.createTextMessage("明天一起去看电影吧"), "s1");
        LocalImStore.receiveMessage(V2NIMMessageCreator.createTextMessage("晚安"), "s1");
        // Idling lets both received messages be stored before any search reads them.
        shadowOf(Looper.getMainLooper()).idle();
        // Searches take the conversation id built from the peer account s1, not the account
        // itself.
        String conversation = V2NIMConversationIdUtil.p2pConversationId("s1");
        List<String> found = new ArrayList<>();
        MsgSearchManager.SearchCallBack callBack = new MsgSearchManager.SearchCallBack() {
            @Override
            public void onSearchSuccess(List<V2NIMMessage> messages) {
                for (V2NIMMessage message : messages) {
                    found.add(message.getText());
                }
            }

            @Override
            public void onSearchFail(String msg) {
                // Failures get a prefix, so one list records successes and failures together in
                // call order.
                found.add("fail: " + msg);
            }
        };

        MsgSearchManager.getInstance().getMsgByKeyword(conversation, "电影", 0, callBack);
        shadowOf(Looper.getMainLooper()).idle();
        // Bounds of 0 and 0 find nothing and fail with the same message as an unmatched keyword.
        MsgSearchManager.getInstance().getMsgByDate(conversation, 0, 0, callBack);
        shadowOf(Looper.getMainLooper()).idle();
        MsgSearchManager.getInstance().getMsgByKeyword(conversation, "海边", 0, callBack);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly three entries: the one message containing the keyword, then two failures. The
        // second stored message matches neither search.
        assertEquals(List.of("明天一起去看电影吧", "fail: 暂无消息", "fail: 暂无消息"), found);
    }
}
