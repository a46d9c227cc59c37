/*
 * Drives InputActivity under Robolectric against the shared BackendServer: typing, the emoji
 * panel, the @mention search, sending, the 500-character limit, the draft restored after a close,
 * and an image upload. open() runs before each test. It repeats the app's start-up, drains search
 * requests left by earlier tests, and registers this class on the default EventBus so
 * InputFinishEvent posts land in posted. It then builds the activity with a default hint. The
 * helpers act as the user: type inserts one character at a time and advances the looper, tap sends
 * a down/up pair, and settle waits for network replies.
 */
package com.selritia.virtualcharacter.vchar_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.yunxin.kit.common.utils.XKitUtils;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.CloseInputEvent;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.InputFinishEvent;
import com.selritia.virtualcharacter.vchar_common.input.EmojiManager;
import com.selritia.virtualcharacter.vchar_common.network.NetworkCallback;
import com.selritia.virtualcharacter.vchar_common.network.NetworkException;
import com.selritia.virtualcharacter.vchar_common.network.NetworkManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.utils.EnvUtil;
import com.selritia.virtualcharacter.vchar_common.utils.StorageUtil;
import com.selritia.virtualcharacter.vchar_common.view.CenterAlignImageSpan;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import standin.BackendServer;

/** The input page: text, an emoji from the panel and an @mention go out in InputFinishEvent. */
@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {
    /**
     * Filled by onInputFinish with each InputFinishEvent. JUnit makes a new instance for each
     * test, so every test starts with an empty list.
     */
    private final List<InputFinishEvent> posted = new ArrayList<>();
    private BackendServer server;
    private InputActivity activity;
    private EditText input;

    /**
     * EventBus finds this method through the annotation once open() registers the test. close()
     * unregisters it so the default bus keeps no reference to a finished test.
     */
    @Subscribe
    public void onInputFinish(InputFinishEvent event) {
        posted.add(event);
    }

    @Before
    public void open() throws Exception {
        // what the application does at start, with the API host pointed at the loopback stand-in
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        XKitUtils.init(app);
        server = BackendServer.get();
        System.setProperty("vchar.host", server.url());
        EnvUtil.initEnv();
        EmojiManager.init(app);
        // This must run before the activity is built. Otherwise a search request left from an
        // earlier test could be returned by nextSearch in place of this test's first search.
        forgetSearches();
        EventBus.getDefault().register(this);
        // defaultText becomes the input's hint, as sendsTextWithEmojiAndMention asserts.
        activity = Robolectric.buildActivity(InputActivity.class,
                new Intent().putExtra("defaultText", "说点什么")).setup().get();
        input = activity.findViewById(R.id.inputEt);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
    }

    /** Types one character at a time, as a keyboard does, with a user's pause after each. */
    private void type(String text) {
        // Each character is inserted at the selection end, where a keyboard would put it.
        // Advancing the looper 300 ms afterwards lets work the page posts between keystrokes run
        // before the next character. That is why each keyword in the mention test produces its own
        // search.
        for (char c : text.toCharArray()) {
            input.getText().insert(input.getSelectionEnd(), String.valueOf(c));
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A raw down/up pair at the view's centre goes through the view's own touch handling rather
     * than performClick. Idling the looper afterwards runs the click a view posts on ACTION_UP. A
     * disabled view takes the touch but posts no click.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The keyword of the next character search the page sends. */
    private String nextSearch() throws InterruptedException {
        // Waits up to 5 s for the next searchByName request. A null means the page sent no search,
        // which fails the assertion.
        RecordedRequest request = server.await("/api/character/searchByName", 5000);
        assertNotNull(request);
        return request.getRequestUrl().queryParameter("keyword");
    }

    /** Drops what earlier tests left on the shared server. */
    private void forgetSearches() throws InterruptedException {
        // The loop ends at the first 200 ms wait that finds no request.
        while (server.await("/api/character/searchByName", 200) != null) {
            // older request
        }
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the string.
     * contentEquals compares against any CharSequence, so spanned text matches too. Views that are
     * neither text nor group give false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets replies on the network thread reach the page. */
    private void settle() throws InterruptedException {
        // Twenty rounds of a 50 ms real sleep plus 50 ms of looper time, about one second of wall
        // time. The sleeps give the network thread time to answer, and the idling runs the
        // callbacks it posts to the main thread. Idling alone would not wait for that thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void sendsTextWithEmojiAndMention() throws Exception {
        // the server knows a character once a dialog with it was opened
        NetworkManager.getInstance().getCharacterInfo("9041", new NetworkCallback<CharacterInfo>() {
            @Override
            public void onSuccess(CharacterInfo data) {
            }

            @Override
            public void onError(NetworkException e) {
            }
        });
        // The test waits for the request rather than the ignored callback. That way the server has
        // recorded character 9041 before the mention search below asks for it.
        assertNotNull(server.await("/api/im/openDialogWindows", 5000));

        assertEquals("说点什么", input.getHint().toString());
        type("hi ");
        activity.findViewById(R.id.inputEmojiRb).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = activity.findViewById(R.id.emojiPickerView).findViewById(R.id.emojiGrid);
        // Tapping the first grid cell inserts the first emoji as exactly one CenterAlignImageSpan.
        // Its text is the bracketed key that appears in the final string.
        tap(grid.getChildAt(0));
        assertEquals(1, input.getText().getSpans(0, input.length(), CenterAlignImageSpan.class).length);

        type(" @");
        // Each round types only the keyword's last character, so after " @" the query grows 9, 90,
        // 904, 9041. Every keystroke must produce a search carrying the whole query so far.
        for (String keyword : new String[]{"9", "90", "904", "9041"}) {
            type(keyword.substring(keyword.length() - 1));
            assertEquals(keyword, nextSearch());
        }
        // Gives the search reply time to fill the result list before its visibility and first row
        // are checked.
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_search).getVisibility());
        RecyclerView characters = activity.findViewById(R.id.rv_search_character);
        // Clicking the first result replaces the typed @9041 with the token @[character:id:name]
        // and a trailing space.
        characters.getChildAt(0).performClick();
        assertEquals("hi [微笑] @[character:9041:character 9041] ", input.getText().toString());

        tap(activity.findViewById(R.id.inputSend));
        // Sending posts exactly one event with isSend true. It carries the text with the emoji as
        // its key and the mention as its token. The same text is stored under the inputText key.
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).isSend);
        assertEquals("hi [微笑] @[character:9041:character 9041] ", posted.get(0).inputContent);
        assertEquals("hi [微笑] @[character:9041:character 9041] ", StorageUtil.getString("inputText"));
    }

    @Test
    public void emptyInputCannotBeSentAndTextStopsAt500() {
        activity.findViewById(R.id.inputEmojiRb).performClick();
        ShadowLooper.idleMainLooper();
        View send = activity.findViewById(R.id.inputSend);
        // Opening the emoji panel shows the send button. With no text the button is disabled, so
        // the tap below posts no click and no event arrives.
        assertEquals(View.VISIBLE, send.getVisibility());
        assertFalse(send.isEnabled());
        tap(send);
        assertTrue(posted.isEmpty());

        StringBuilder longText = new StringBuilder();
        // 600 characters are set at once, 100 over the limit. The field ends at 500, and the limit
        // toast is shown through a custom view, which shows() searches. getLatestToast is null
        // when no toast was shown, which also fails the test.
        for (int i = 0; i < 600; i++) {
            longText.append('x');
        }
        input.setText(longText);
        ShadowLooper.idleMainLooper();
        assertEquals(500, input.length());
        assertTrue(shows(ShadowToast.getLatestToast().getView(), "最多可输入500字"));
    }

    @Test
    public void emojiReplacesASelectionMadeBackwards() {
        type("hello");
        // setSelection(5, 1) makes a backward selection over "ello", with start after end. The
        // expected result, h followed by the emoji key, shows the range is replaced whatever its
        // direction.
        input.setSelection(5, 1);
        activity.findViewById(R.id.inputEmojiRb).performClick();
        ShadowLooper.idleMainLooper();
        GridView grid = activity.findViewById(R.id.emojiPickerView).findViewById(R.id.emojiGrid);
        tap(grid.getChildAt(0));
        assertEquals("h[微笑]", input.getText().toString());
    }

    @Test
    public void closeEventClosesAndTheDraftComesBack() {
        type("draft");
        // The event alone finishes the page: isFinishing is checked without idling the looper.
        EventBus.getDefault().post(new CloseInputEvent(true));
        assertTrue(activity.isFinishing());

        // A second page built without extras shows "draft" after 100 ms of looper time. So the
        // closed page kept the typed text, and the new one restores it after a short delay.
        InputActivity reopened = Robolectric.buildActivity(InputActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("draft", ((EditText) reopened.findViewById(R.id.inputEt)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageIsUploadedAndSentAsItsCdnUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes a real 40 by 30 PNG. NATIVE graphics mode makes compress write actual image
        // bytes, which the final check needs to find a non-empty upload.
        File picked = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With READ_MEDIA_IMAGES already granted, the image button goes straight to the picker.
        // That makes the next activity started for a result the chooser.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.inputImageRb).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker's answer comes back as a file Uri, after which the selected-image area must
        // be visible.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_select_image).getVisibility());

        type("look");
        activity.findViewById(R.id.inputSend).performClick();
        // Sending first asks for an upload token, and settle lets the upload and the send event
        // complete. The event carries the typed text and a URL under the server's nos/ path
        // instead of the local file path.
        RecordedRequest tokenRequest = server.await("/api/basic/genToken", 5000);
        assertNotNull(tokenRequest);
        settle();
        assertEquals(1, posted.size());
        assertEquals("look", posted.get(0).inputContent);
        String cdnUrl = posted.get(0).inputImagePath;
        assertTrue(cdnUrl.startsWith(server.url() + "nos/"));
        String objectName = cdnUrl.substring((server.url() + "nos/").length());
        // The object name taken from that URL must match a non-empty file the server wrote under
        // the app's files directory. This shows the upload carried the image bytes.
        assertTrue(new File(app.getFilesDir(), "nos/standin/" + objectName).length() > 0);
    }

    @Test
    public void backspaceInMentionSearchShortensTheQuery() throws Exception {
        type("@c");
        assertEquals("c", nextSearch());
        type("h");
        assertEquals("ch", nextSearch());
        // A DEL key event removes the last character, and the search must be resent with the
        // shortened query "c".
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        ShadowLooper.idleMainLooper();
        assertEquals("c", nextSearch());
    }
}
