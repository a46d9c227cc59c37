/*
 * Exercises NetworkManager calls end to end against the shared BackendServer. It covers anonymous
 * login and the Authorization header later requests carry, the pre-send check and its refusal
 * after a block, and the gift detail query. It also covers the newcomer card and an app config
 * value reaching ConfigUtil. setUp repeats the app's start order before each test. Answer turns
 * each callback into a blocking wait that keeps the main looper turning, because replies are
 * delivered on the main thread.
 */
package com.selritia.virtualcharacter.vchar_common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selritia.virtualcharacter.network.HeaderInterceptorProviderImpl;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.UserGuideCard;
import com.selritia.virtualcharacter.vchar_common.network.bean.UserLoginInfo;
import com.selritia.virtualcharacter.vchar_common.utils.ConfigUtil;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.GsonUtils;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkManagerTest {
    private BackendServer server;

    /**
     * Waits for one answer of a call.
     */
    private static class Answer<T> implements NetworkCallback<T> {
        /**
         * A single count: whichever of onSuccess or onError runs first releases await. The field
         * it set holds the result, and the other stays null.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        T data;
        NetworkException error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done.countDown();
        }

        @Override
        public void onError(NetworkException e) {
            error = e;
            done.countDown();
        }

        /**
         * Up to 200 rounds of idling the main looper and waiting 50 ms, about 10 s in all,
         * stopping once a callback has run. Without the idling, a reply posted to the main looper
         * would not run while the test thread waits. If no callback runs, the method fails with
         * "no answer".
         */
        Answer<T> await() throws InterruptedException {
            // answers come on the main thread, as on a device
            for (int i = 0; i < 200 && done.getCount() > 0; i++) {
                ShadowLooper.idleMainLooper();
                done.await(50, TimeUnit.MILLISECONDS);
            }
            assertTrue("no answer", done.getCount() == 0);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = BackendServer.get();
        // As the app starts: the host setting, then the common headers after privacy consent.
        System.setProperty("vchar.host", server.url());
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.getInstance().init(app);
        MMKV.initialize(app);
        EnvUtil.initEnv();
        ServiceLocator.init(new HeaderInterceptorProviderImpl());
    }

    /**
     * Waits up to 10 s for a request on the path and fails, naming the path, if none came.
     */
    private RecordedRequest sent(String path) throws InterruptedException {
        RecordedRequest request = server.await(path, 10_000);
        assertNotNull("not sent: " + path, request);
        return request;
    }

    @Test
    public void anonymousLoginGivesTheTokenThatLaterRequestsCarry() throws Exception {
        Answer<UserLoginInfo> login = new Answer<>();
        NetworkManager.getInstance().anonymousLogin(login);
        UserLoginInfo info = login.await().data;
        assertFalse(info.getToken().isEmpty());
        // MainActivity keeps it, as after an anonymous login.
        UserInfoUtil.setUserLoginInfoByBean(info);

        // Zero-timeout waits drain list requests already queued by an earlier test's main screen.
        // sent() below then returns the request this test causes.
        while (server.await("/api/messageList/queryListByConversationIds", 0) != null) {
            // an earlier test's main screen asked too
        }
        NetworkManager.getInstance().getCharacterListInfo(Collections.singletonList("x"), new Answer<>());
        // The header must equal the login token exactly, so it carries the raw token with nothing
        // added.
        assertEquals(info.getToken(), sent("/api/messageList/queryListByConversationIds").getHeader("Authorization"));
    }

    @Test
    public void sendCheckSendsTheTextAsContentAndPassesOnARefusal() throws Exception {
        Answer<Object> allowed = new Answer<>();
        NetworkManager.getInstance().checkSendMsgBefore("guest1|1|7", "7", "hello", allowed);
        // The body carries the text as content and the conversation id as given. This first check,
        // before any block, gets no error.
        Map<String, Object> body = BackendServer.bodyOf(sent("/api/im/beforeSendUserMsg"));
        assertEquals("hello", body.get("content"));
        assertEquals("guest1|1|7", body.get("conversationId"));
        assertNull(allowed.await().error);

        Answer<Boolean> block = new Answer<>();
        // After the character in that conversation is blocked with value 1, the same check is
        // refused. The server's message "blocked" and code CODE_BLOCKED reach the NetworkException
        // unchanged.
        NetworkManager.getInstance().blockCharacter("guest1|1|7", 1, block);
        assertTrue(block.await().data);
        Answer<Object> refused = new Answer<>();
        NetworkManager.getInstance().checkSendMsgBefore("guest1|1|7", "7", "hello again", refused);
        NetworkException error = refused.await().error;
        assertEquals("blocked", error.getMessage());
        assertEquals(BackendServer.CODE_BLOCKED, error.getMsgCode());
    }

    @Test
    public void giftDetailAsksForTheGiftById() throws Exception {
        // Both arguments go out as query parameters, the first as id and the second as
        // characterId.
        NetworkManager.getInstance().getGiftDetail("gift-3", "42", new Answer<>());
        RecordedRequest request = sent("/api/user/gift/detail");
        assertEquals("gift-3", request.getRequestUrl().queryParameter("id"));
        assertEquals("42", request.getRequestUrl().queryParameter("characterId"));
    }

    @Test
    public void newcomerCardKeepsWhatTheServerSent() throws Exception {
        // The character held by CharacterInfoManager, id 7, is the one the card is expected to
        // carry. The expected JSON holds only that characterId.
        CharacterInfo character = new CharacterInfo();
        character.setCharacterId("7");
        CharacterInfoManager.getInstance().updateCharacterInfo(character);
        Answer<UserGuideCard> card = new Answer<>();
        NetworkManager.getInstance().loadNewUserCard(card);
        // the JSON that UserGuideUtil hands to the guide dialog
        assertEquals("{\"characterId\":\"7\"}", GsonUtils.toJson(card.await().data));
    }

    @Test
    public void appConfigNumbersReachTheGetters() throws Exception {
        // The value is set on the server before initConfig sends the appinfo request. The loop
        // then idles the main looper for up to 5 s until the getter reports 9000, since the reply
        // is applied asynchronously.
        server.putConfig("hotChatEventTime", 9000);
        ConfigUtil.initConfig();
        sent("/api/basic/appinfo");
        long end = System.currentTimeMillis() + 5000;
        while (ConfigUtil.getHotChatEventTime() != 9000 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(9000, ConfigUtil.getHotChatEventTime());
    }
}
