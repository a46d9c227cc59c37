/*
 * Each test gets a fresh RpcHarness, which launches the app to its main screen, and calls
 * vcharacter.* modules through the page's RPC. The tests check reply codes, response fields,
 * EventBus posts, started activities and events delivered back to the page. The two subscriber
 * methods put what EventBus posts into one list while the test instance is registered. After each
 * test the stored login is deleted directly through UserInfoUtil, not over RPC.
 */
package com.selritia.virtualcharacter.rnRPCModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.selritia.virtualcharacter.R;
import com.selritia.virtualcharacter.vchar_common.event_track.RouterRecordManager;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMUnreadEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.RNCommonEvent;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;
import com.selritia.virtualcharacter.webView.VCharWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Each vcharacter.* module answers a page's JSON through the app's dispatcher. */
@RunWith(RobolectricTestRunner.class)
public class RpcModulesTest {
    private RpcHarness rpc;
    /**
     * Filled in posting order, and only while the test instance is registered with EventBus;
     * eventModulesPostTrackAndEcho reads it by index.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * EventBus picks a subscriber by parameter type, so IMUnreadEvent and RNCommonEvent posts each
     * reach one of these two methods and land in the same list.
     */
    @Subscribe
    public void onEvent(IMUnreadEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(RNCommonEvent event) {
        events.add(event);
    }

    /**
     * A new harness for each test relaunches the app through the privacy consent, so no test
     * depends on screens another test left open.
     */
    @Before
    public void setUp() throws Exception {
        rpc = new RpcHarness();
    }

    /** Later tests start logged out. */
    @After
    public void tearDown() {
        UserInfoUtil.deleteUserLoginInfo();
    }

    @Test
    public void aPageAsksWhatIsSupportedAndAnUnknownModuleIsNotFound() throws Exception {
        // The supported flag sits directly in data rather than in data.response, which is why call
        // is used here and not response.
        assertTrue(rpc.call("_module", "_supported", "{\"module\":\"net\",\"method\":\"nativeRequest\"}")
                .getJSONObject("data").getBoolean("supported"));
        assertEquals(404, rpc.call("nope", "x", "{}").getInt("code"));
    }

    @Test
    public void sessionAndStorageModulesKeepValues() throws Exception {
        rpc.response("vcharacter.sessionModule", "set", "{\"key\":\"k\",\"value\":{\"a\":1}}");
        assertEquals(1, rpc.response("vcharacter.sessionModule", "get", "{\"key\":\"k\"}").getJSONObject("value").getInt("a"));
        rpc.response("vcharacter.sessionModule", "delete", "{\"key\":\"k\"}");
        // After delete, get answers an empty string as the value rather than an error code.
        assertEquals("", rpc.response("vcharacter.sessionModule", "get", "{\"key\":\"k\"}").getString("value"));

        rpc.response("vcharacter.storageModule", "setString", "{\"key\":\"s\",\"value\":\"v\"}");
        assertEquals("v", rpc.response("vcharacter.storageModule", "getString", "{\"key\":\"s\"}").getString("value"));
        rpc.response("vcharacter.storageModule", "setLong", "{\"key\":\"l\",\"value\":7}");
        assertEquals(7, rpc.response("vcharacter.storageModule", "getLong", "{\"key\":\"l\"}").getLong("value"));
        rpc.response("vcharacter.storageModule", "setBoolean", "{\"key\":\"b\",\"value\":true}");

        rpc.response("vcharacter.storageModule", "deleteString", "{\"key\":\"s\"}");
        rpc.response("vcharacter.storageModule", "deleteLong", "{\"key\":\"l\"}");
        rpc.response("vcharacter.storageModule", "deleteBoolean", "{\"key\":\"b\"}");
        // Deleted keys read back as their defaults: "" for strings, 0 for longs and false for
        // booleans.
        assertEquals("", rpc.response("vcharacter.storageModule", "getString", "{\"key\":\"s\"}").getString("value"));
        assertEquals(0, rpc.response("vcharacter.storageModule", "getLong", "{\"key\":\"l\"}").getLong("value"));
        assertFalse(rpc.response("vcharacter.storageModule", "getBoolean", "{\"key\":\"b\"}").getBoolean("value"));
    }

    @Test
    public void userModuleStoresTheLoginAndTheTeenagerMode() throws Exception {
        // Deleting the login answers 200; with no login stored, getUserLoginInfo then answers 401.
        assertEquals(200, rpc.call("vcharacter.userModule", "deleteUserLoginInfo", "{}").getInt("code"));
        assertEquals(401, rpc.call("vcharacter.userModule", "getUserLoginInfo", "{}").getInt("code"));
        assertEquals(200, rpc.call("vcharacter.userModule", "setUserLoginInfo", "{\"token\":\"t\",\"userCode\":\"u1\"}").getInt("code"));
        assertEquals("u1", rpc.response("vcharacter.userModule", "getUserLoginInfo", "{}").getString("userCode"));

        // Without isOpen the call is rejected with 1099.
        assertEquals(1099, rpc.call("vcharacter.userModule", "setTeenagerModel", "{}").getInt("code"));
        assertFalse(rpc.response("vcharacter.userModule", "setTeenagerModel", "{\"isOpen\":true}").getBoolean("hasOpened"));
        // Opening teenager mode restarts the main screen; this call still succeeds because
        // RpcHarness.page follows the restarted activity.
        assertTrue(rpc.response("vcharacter.userModule", "isTeenagerModel", "{}").getBoolean("isOpen"));
    }

    @Test
    public void eventModulesPostTrackAndEcho() throws Exception {
        // Registering before the calls lets the module's posts reach the list. The finally block
        // unregisters even when an assertion fails, so the default bus shared by all tests keeps
        // no stale subscriber.
        EventBus.getDefault().register(this);
        try {
            assertEquals("e1", rpc.response("vcharacter.eventModule", "postEvent", "{\"eventId\":\"e1\",\"eventParams\":{\"x\":1}}").getString("eventId"));
            // register without an eventId answers 1009.
            assertEquals(1009, rpc.call("vcharacter.eventModule", "register", "{}").getInt("code"));
            rpc.response("vcharacter.baseModule", "setTabUnreadCount", "{\"unreadCount\":3}");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Index 0 holds the RNCommonEvent from postEvent and index 1 the IMUnreadEvent from
        // setTabUnreadCount, matching the order of the calls above.
        assertEquals("e1", ((RNCommonEvent) events.get(0)).eventId);
        assertEquals(3, ((IMUnreadEvent) events.get(1)).count);

        // a tracked event without params
        assertEquals(0, rpc.response("vcharacter.eventTrackModule", "eventTrack", "{\"eventId\":\"a1-1\"}").length());
        rpc.response("vcharacter.eventTrackModule", "pushSource", "{\"route\":\"home\"}");

        // the message channel passes an event on once the page listens for it
        rpc.call("vcharacter.vcharMessage", "_addEventListener", "{}", "onX");
        // The four-argument call puts onX into _meta.event. Once a listener for onX exists, _event
        // hands its params back as data, so {"v":1} returns data.v equal to 1.
        assertEquals(1, rpc.call("vcharacter.vcharMessage", "_event", "{\"v\":1}", "onX").getJSONObject("data").getInt("v"));

        // a page that registered for an event receives it when it is posted
        rpc.call("vcharacter.vcharMessage", "_addEventListener", "{}", "e2");
        rpc.response("vcharacter.eventModule", "register", "{\"eventId\":\"e2\"}");
        rpc.response("vcharacter.eventModule", "postEvent", "{\"eventId\":\"e2\",\"eventParams\":{\"y\":2}}");
        // event returns the params of the last message whose _meta.event is e2, so data.y is the 2
        // that postEvent carried in eventParams.
        assertEquals(2, rpc.event("e2").getJSONObject("data").getInt("y"));
    }

    @Test
    public void aTabTapReachesTheTabPage() throws Exception {
        rpc.call("vcharacter.vcharMessage", "_addEventListener", "{}", "onClickMainTab");
        TabLayout tabs = rpc.host.findViewById(R.id.tabLayout);
        // Tab 0 is already selected when the main screen opens, so this tap is a repeat and
        // isRepeat is true.
        tabs.getTabAt(0).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject tap = rpc.event("onClickMainTab").getJSONObject("data");
        assertEquals("home", tap.getString("tabName"));
        assertTrue(tap.getBoolean("isRepeat"));
    }

    @Test
    public void routerModuleOpensPagesAndAnswers() throws Exception {
        assertEquals(1099, rpc.call("vcharacter.routerModule", "jumpSchemeUrl", "{}").getInt("code"));
        assertEquals(200, rpc.call("vcharacter.routerModule", "startH5", "{\"url\":\"https://h5.example/a\"}").getInt("code"));
        // The harness cleared earlier starts when it reached the main screen, so the next started
        // activity comes from startH5.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VCharWebViewActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void baseModuleAnswersFromTheApp() throws Exception {
        assertTrue(rpc.response("vcharacter.baseModule", "isVisible", "{}").getBoolean("isVisible"));
        JSONObject info = rpc.response("vcharacter.baseModule", "getAppInfo", "{}");
        // Lower-casing makes the check pass whatever the case of the platform name.
        assertEquals("android", info.getString("Platform").toLowerCase());

        // the main screen, on its third tab
        RouterRecordManager.getInstance().clear(); // routes other tests' screens left
        TabLayout tabs = rpc.host.findViewById(R.id.tabLayout);
        // No idle follows the click; call idles the main looper after dispatching, before it reads
        // the reply. tabIndex is zero-based, so the third tab reports 2.
        tabs.getTabAt(2).view.performClick();
        JSONObject tab = rpc.response("vcharacter.baseModule", "getCurrentTab", "{}");
        assertEquals("chatMessageHome", tab.getString("tabName"));
        assertEquals(2, tab.getInt("tabIndex"));
    }

    @Test
    public void chatModuleListsConversationsWithTheirLastMessage() throws Exception {
        // The login and insert callbacks are empty, so the test relies on the local message being
        // stored by the time getChatInfoList runs.
        NIMClient.getService(V2NIMLoginService.class).login("rpc1", "t", null, ok -> { }, error -> { });
        String conversationId = V2NIMConversationIdUtil.p2pConversationId("c42");
        NIMClient.getService(V2NIMMessageService.class).insertMessageToLocal(V2NIMMessageCreator.createTextMessage("hi"),
                conversationId, "c42", 0, ok -> { }, error -> { });

        JSONArray chats = rpc.response("vcharacter.chatNativeModule", "getChatInfoList", "{}").getJSONArray("result");
        JSONObject chat = null;
        // Picks the row for the inserted conversation. If no row matches, chat stays null and the
        // next line throws.
        for (int i = 0; i < chats.length(); i++) {
            if (conversationId.equals(chats.getJSONObject(i).getString("conversationId"))) {
                chat = chats.getJSONObject(i);
            }
        }
        assertEquals("hi", chat.getString("lastChatMsg"));
        // A text message shows up with msgType 0.
        assertEquals(0, chat.getInt("msgType"));
        // only the characters asked for
        assertEquals(0, rpc.response("vcharacter.chatNativeModule", "getChatInfoList", "{\"conversationIdList\":[\"7\"]}")
                .getJSONArray("result").length());
    }
}
