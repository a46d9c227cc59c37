/*
 * Opens the P2P chat screen through its router key and checks sending, receiving, the notice shown
 * for another conversation, and the teenager-mode fragment. Before each test, startAsTheAppDoes
 * repeats the app's start-up order: backend host, context, key-value store, environment, IM kit,
 * routes, an IM login, teenager mode off and the notice manager, which stopNotices releases
 * afterwards. openChat stores one received text for the character, navigates by route, builds the
 * activity from the intent the router started and registers it as current. idle advances the main
 * looper after each step so queued UI work lands before the assertions.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.message.LocalImStore;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.ChatTextAudioMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.minor_model.MinorChatP2PFragment;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.notice.MessageNoticeManager;
import com.netease.yunxin.kit.chatkit.ui.view.message.ChatMessageAdapter;
import com.netease.yunxin.kit.chatkit.ui.view.message.ChatMessageListView;
import com.netease.yunxin.kit.corekit.im2.IMKitClient;
import com.netease.yunxin.kit.corekit.route.XKitRouter;
import com.selritia.virtualcharacter.utils.InitUtil;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.GsonUtils;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.tencent.mmkv.MMKV;

import standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The P2P chat opened by its route for a conversation the IM store holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FunChatP2PActivityTest {
    /**
     * The router key for this screen; navigating with it only queues an activity start, which
     * openChat then builds.
     */
    private static final String CHAT_ROUTE = "imkit://chat/p2pChat.fun.page";
    private Application app;

    @Before
    public void startAsTheAppDoes() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the app's server is the loopback stand-in
        System.setProperty("vchar.host", BackendServer.get().url());
        ContextManager.getInstance().init(app);
        MMKV.initialize(app);
        EnvUtil.initEnv();
        IMKitClient.init(app);
        InitUtil.init(app); // the app's route keys (the SDKs wait for consent)
        NIMClient.getService(V2NIMLoginService.class).login("me", "token", null, null, null);
        // Off by default; teenagerModeOpensTheMinorChat turns it on before opening its chat.
        UserInfoUtil.setTeenagerModel(false);
        MessageNoticeManager.getInstance().init();
    }

    @After
    public void stopNotices() {
        // Released after each test because the next @Before calls init again on the same
        // singleton.
        MessageNoticeManager.getInstance().release();
    }

    /** Opens the chat with a character whose conversation the IM store holds (one message). */
    private FunChatP2PActivity openChat(String character) {
        // Stored before navigation, so the chat loads it as its single history message, the row
        // after the header.
        LocalImStore.receiveMessage(V2NIMMessageCreator.createTextMessage("你好呀"), character);
        idle();
        XKitRouter.withKey(CHAT_ROUTE).withParam("vcUserChatId", character).withContext(app).navigate();
        // The router only recorded the start; the activity is built from that recorded intent and
        // taken through setup to the resumed state.
        FunChatP2PActivity activity = Robolectric.buildActivity(FunChatP2PActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Registered as current so that code looking up the foreground activity, such as the
        // notice shown later, finds this one.
        ContextManager.getInstance().setCurrentActivity(activity);
        idle();
        return activity;
    }

    @Test
    public void chatSendsAndReceivesThroughItsRows() {
        FunChatP2PActivity activity = openChat("c1");
        ChatMessageAdapter messages = ((ChatMessageListView) activity.findViewById(R.id.messageView)).getMessageAdapter();
        assertEquals(2, messages.getItemCount()); // the header and the stored message

        EditText input = activity.findViewById(R.id.inputEt);
        input.setText("在吗");
        activity.findViewById(R.id.inputSend).performClick();
        idle();
        // Message list index 1 is the sent text: index 0 is the stored message, and the list does
        // not include the header row.
        assertEquals("在吗", messages.getMessageList().get(1).getMessageData().getMessage().getText());
        // The input box is emptied once the message is sent.
        assertEquals("", input.getText().toString());
        ChatMessageListView list = activity.findViewById(R.id.messageView);
        // The list is measured and laid out by hand at 1080x1920 so that it binds rows;
        // findViewHolderForAdapterPosition only returns rows that have been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Adapter position 2 is the sent message (0 is the header, 1 the stored message), and it
        // is bound to the text-with-audio holder.
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof ChatTextAudioMessageViewHolder);
        // the text shows under the audio bar
        TextView sent = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.messageShowText);
        assertEquals(View.VISIBLE, sent.getVisibility());
        assertEquals("在吗", sent.getText().toString());

        // A reply in c1, the open conversation, joins the list: three rows become four.
        LocalImStore.receiveMessage(V2NIMMessageCreator.createTextMessage("在的"), "c1");
        idle();
        assertEquals(4, messages.getItemCount());

        // another character's message shows as a notice over the chat, not in its list
        CharacterInfo other = new CharacterInfo();
        other.setCharacterName("小林");
        // The notice takes its name from the conversation's local extension, so the character info
        // is stored as JSON under c2's conversation id before the message arrives.
        other.setConversationId(V2NIMConversationIdUtil.p2pConversationId("c2"));
        LocalImStore.current().setConversationLocalExtension(other.getConversationId(), GsonUtils.toJson(other));
        LocalImStore.receiveMessage(V2NIMMessageCreator.createTextMessage("想你了"), "c2");
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View bubble = content.getChildAt(content.getChildCount() - 1); // the newest notice is added last
        assertEquals("想你了", ((TextView) bubble.findViewById(R.id.messageContent)).getText().toString());
        assertEquals("小林", ((TextView) bubble.findViewById(R.id.messageName)).getText().toString());
        // Still four rows: the c2 message did not enter this chat's list.
        assertEquals(4, messages.getItemCount());
    }

    @Test
    public void teenagerModeOpensTheMinorChat() {
        // Set before openChat so that the chat opens in its minor form.
        UserInfoUtil.setTeenagerModel(true);
        FunChatP2PActivity activity = openChat("c3");

        // The minor chat is hosted as a fragment in the content container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)
                instanceof MinorChatP2PFragment);
        ChatMessageAdapter messages = ((ChatMessageListView) activity.findViewById(R.id.messageView)).getMessageAdapter();
        ((EditText) activity.findViewById(R.id.inputEt)).setText("晚安");
        activity.findViewById(R.id.inputSend).performClick();
        idle();
        // Header, stored message and the newly sent one: three rows.
        assertEquals(3, messages.getItemCount());
    }

    private static void idle() {
        // 100 ms of simulated time per call runs the posted and briefly delayed UI work these
        // steps queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
