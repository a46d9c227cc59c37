/*
 * Each test first calls open, which sets the shared activity and webView fields that call and
 * answerAfter then read, so open must run before either. open launches the browser the way the app
 * does, through a host activity whose started intent is replayed. It then reports page start and
 * finish so the bridge script is put into the page. call sends a bridge message to the native
 * interface, runs the main looper so the handler finishes, and reads any answer from the script
 * the WebView last evaluated.
 */
package com.selritia.virtualcharacter.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.netease.cloudmusic.reactnative.MusicRN;
import com.netease.jsbridge.WebViewJavascriptBridge;
import com.netease.yunxin.kit.corekit.im2.IMKitClient;
import com.tencent.mmkv.MMKV;
import com.selritia.virtualcharacter.R;
import com.selritia.virtualcharacter.vchar_common.RNLoginActivity;
import com.selritia.virtualcharacter.rnBase.RNBundleServiceImp;
import com.selritia.virtualcharacter.rnBase.RNEnvServiceImp;
import com.selritia.virtualcharacter.rnBase.RNLogServiceImp;
import com.selritia.virtualcharacter.vchar_common.utils.AppStateManager;
import com.selritia.virtualcharacter.vchar_common.utils.ContextManager;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;
import com.selritia.virtualcharacter.vchar_common.utils.ShareUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The in-app browser: a page opened by launch, its nav bar, and the page's calls over the JS bridge.
 * Robolectric's WebView neither fetches nor runs script, so the page's calls are sent as the bridge's
 * page script sends them, and its answers are read from the script run back in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class VCharWebViewActivityTest {
    private static final String PAGE = "http://127.0.0.1:8089/page.html";
    /**
     * The page-side call that carries a response; answerAfter parses the text after it as that
     * call's argument.
     */
    private static final String ANSWER = "_handleMessageFromNative(";

    private VCharWebViewActivity activity;
    private VCharWebView webView;

    @Before
    public void startLikeTheApp() {
        // what VirtualCharacterApplication does first, for the pieces the browser uses
        Application app = RuntimeEnvironment.getApplication();
        ContextManager.getInstance().init(app);
        MMKV.initialize(app);
        AppStateManager.getInstance().init(app);
        IMKitClient.init(app);
        MusicRN.INSTANCE.serviceBuilder(app).bundleService(new RNBundleServiceImp(app))
                .envService(new RNEnvServiceImp()).logService(new RNLogServiceImp())
                // the patch library is native, which a JVM can't load; no test here patches
                .bsDiffService((oldFile, patchFile, outFile) -> { throw new UnsupportedOperationException(); })
                .setPreLoadCore(false).setPreFetchBundleInfo(false).setPreInitFresco(false).build();
    }

    /**
     * params may be null, as most tests pass; launch must start the activity through the host so
     * the exact intent it builds is the one tested.
     */
    private void open(JSONObject params) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VCharWebViewActivity.launch(host, PAGE, params);
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(VCharWebViewActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.myWebView);
        // the page finishes loading: the WebView tells the app's client, which puts the bridge's
        // side (that the answers call) into the page
        WebViewClient client = webView.getWebViewClient();
        // Start is reported before finish, the order a real WebView uses. The assertion below
        // confirms the bridge script was evaluated, since every later answer is a call into it.
        client.onPageStarted(webView, PAGE, null);
        client.onPageFinished(webView, PAGE);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("_handleMessageFromNative:"));
    }

    /** Calls a handler as the page does; returns the answer's data, or null when none came. */
    private String call(String name, String data) throws Exception {
        // Recorded before sending so answerAfter can tell a new answer from the injected script or
        // an earlier answer.
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        // data goes as JSON text inside the message, and the callbackId "cb_" + name must come
        // back as the answer's responseId, which answerAfter checks.
        String message = new JSONObject().put("handlerName", name).put("data", data).put("callbackId", "cb_" + name).toString();
        ((WebViewJavascriptBridge) shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridgeNative")).send(message);
        // Running the posted work lets the handler's answer be evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return answerAfter(before, name);
    }

    private String answerAfter(String before, String name) throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // No answer is reported when nothing new was evaluated or the new script is not a response
        // call; an answer identical to the previous script also counts as none.
        if (js == null || js.equals(before) || !js.contains(ANSWER)) return null;
        // Everything after the opening parenthesis is taken except the script's last character,
        // which is treated as the call's closing parenthesis.
        String arg = js.substring(js.indexOf(ANSWER) + ANSWER.length(), js.length() - 1);
        // Wrapping the argument in brackets lets JSONArray parse it whether it is a quoted string
        // literal, which it also unescapes, or an object literal. Either way getString(0) yields
        // the message's JSON text.
        JSONObject answer = new JSONObject(new JSONArray("[" + arg + "]").getString(0));
        assertEquals("cb_" + name, answer.getString("responseId"));
        // responseData comes back as text, so tests compare it with exact JSON such as {"code":0}.
        return answer.getString("responseData");
    }

    @Test
    public void opensThePageWithTheGivenTitle() throws Exception {
        open(new JSONObject().put("navigationBarTitle", "Title"));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        TextView title = activity.findViewById(R.id.back_nav_title);
        assertEquals("Title", title.getText().toString());
        // a given title is kept over the page's own
        webView.getWebChromeClient().onReceivedTitle(webView, "Page title");
        assertEquals("Title", title.getText().toString());
    }

    @Test
    public void pageCallsReachTheirHandlers() throws Exception {
        open(null);
        assertEquals("{\"code\":0}", call("njb_setScreenshotConfig", "{\"disable\":true}"));
        // The disable flag turns on FLAG_SECURE, which stops screenshots of the window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        String share = "{\"shareTitle\":\"t\",\"targetUrl\":\"" + PAGE + "\"}";
        // The share answer is not checked; the params are expected to be stored verbatim and a
        // fragment tagged "shareActivity" to be added.
        call("njb_share", share);
        assertEquals(share, ShareUtil.getShareParams());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("shareActivity"));

        // A handler name nothing is registered for gets no answer at all.
        assertNull(call("njb_noSuchHandler", "{}"));
    }

    @Test
    public void loginGoesThroughTheLoginPageAndIsAnswered() throws Exception {
        open(null);
        // Login answers nothing at first; the answer waits for the login page's result.
        assertNull(call("njb_login", "{}"));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RNLoginActivity.class.getName(), login.intent.getComponent().getClassName());

        String before = shadowOf(webView).getLastEvaluatedJavascript();
        // Delivering RESULT_OK with isLogin true and running the looper produces the delayed
        // answer, still tagged cb_njb_login.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("isLogin", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"code\":0}", answerAfter(before, "njb_login"));
    }

    @Test
    public void emptyImageListIsAnswered() throws Exception {
        open(null);
        // An empty image list is answered at once with code -1.
        assertEquals(-1, new JSONObject(call("njb_saveImages", "{\"imageUrls\":[]}")).getInt("code"));
    }

    @Test
    public void navigationsAreRouted() throws Exception {
        // The debug-host settings are stored before the activity is opened.
        StorageUtil.putBoolean(StorageUtil.KEY_IS_DEBUG_HOST, true);
        StorageUtil.putString(StorageUtil.KEY_CURRENT_TEST_HOST, "https://vc-host-b.example");
        open(null);
        assertFalse(webView.route("about:blank"));
        // an own page on a test host is loaded again with that host, once
        String page = "https://www.vc-host-a.example/page";
        assertTrue(webView.route(page));
        assertEquals(page + "?njb_vchost=vc-host-b.example", shadowOf(webView).getLastLoadedUrl());
        // A URL that already carries njb_vchost is not routed again, so the reload cannot loop.
        assertFalse(webView.route(shadowOf(webView).getLastLoadedUrl()));
    }
}
