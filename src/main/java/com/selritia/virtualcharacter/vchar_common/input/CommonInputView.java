/*
 * A chat-style input bar: it holds an EditText with a send button, an emoji picker with a row of
 * recent emojis, an optional selected-image preview, and @-mention editing. The switch methods and
 * collapse move a small state machine (mInputState, plus the pending mNextInputState) between
 * none, input, emoji, image and more. A keyboard-height listener, registered after the first
 * layout pass, feeds keyboardHeight and keyboardMaxHeight, and these resize inputExtPanel and the
 * emoji picker. The text watcher tracks the open '@' in atIndex, reports the typed query through
 * ActionClickListener, and re-applies emoji and mention spans. Many paths call actionClickListener
 * without a null check, so the host must set it before any user interaction and call onDestroyView
 * when done.
 */
package com.selritia.virtualcharacter.vchar_common.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.netease.yunxin.kit.common.utils.KeyboardUtils;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.selritia.virtualcharacter.vchar_common.databinding.CommonInputBinding;
import com.selritia.virtualcharacter.vchar_common.toast.VcToast;
import com.selritia.virtualcharacter.vchar_common.utils.EditTextUtils;
import com.selritia.virtualcharacter.vchar_common.utils.Keyboard4Utils;
import com.selritia.virtualcharacter.vchar_common.utils.NavigationBarCallback;
import com.selritia.virtualcharacter.vchar_common.utils.log.VCLogUtil;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A FrameLayout that inflates CommonInputBinding into itself. All three constructors end in
 * initView, so the binding and listeners exist as soon as construction returns.
 */
public class CommonInputView extends FrameLayout {
    public static final String TAG = "CommonInputView";
    /**
     * Delay in milliseconds that collapse(false) passes to emojiShow when hiding.
     */
    private static final long SHOW_DELAY_TIME = 200;
    private CommonInputBinding mBinding;
    private String mEditHintText = "";
    private boolean mMute = false;
    private final int INPUT_MAX_SIZE = 500;
    private IEmojiSelectedListener emojiSelectedListener;
    /**
     * Height of inputExtPanel read at inflate time. Keyboard and navigation-bar heights are added
     * on top of it.
     */
    private int originalBottomMargin;
    /**
     * Height of the recent-emoji row plus 6dp. The view is not measured yet at construction, so
     * the first value is only the 6dp. changeBottomHeight recomputes it.
     */
    private int originalEmojiHeight;
    /**
     * Edge flag, so handleKeyboardHeightChanged reacts once per show transition and once per hide
     * transition, not on every height step.
     */
    private boolean isKeyboardShow = false;
    private CommonInputState mInputState = CommonInputState.none;
    /**
     * Target state set by a switch method while the keyboard is still animating. While it is not
     * none, shrinking-height callbacks are ignored.
     */
    private CommonInputState mNextInputState = CommonInputState.none;
    /**
     * Set to false only right after afterTextChanged re-sets the text with spans. The resulting
     * nested change is then skipped once, and afterTextChanged sets this back to true.
     */
    private boolean canRender = true;
    /**
     * Offset of the '@' whose mention search is open, or -1 when no search is open.
     */
    private int atIndex;
    /**
     * Line count of the field, capped at 3. It is 1 for single-line text and decides the corner
     * radius.
     */
    int textIsMultiLine = 1;
    boolean hasImage = false;
    private String atSearchText = "";
    private int navigationBarHeight;
    private int lastSelection=0;
    /**
     * Current keyboard height in pixels. keyboardMaxHeight is the largest height seen, forced to
     * at least 250dp when the emoji panel opens. Their difference sizes the picker while the
     * keyboard animates.
     */
    private int keyboardHeight = 0;
    private int keyboardMaxHeight = 0;
    private ActionClickListener actionClickListener;

    public CommonInputView(Context context) {
        this(context, null);
    }

    public CommonInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CommonInputBinding getViewBinding() {
        return mBinding;
    }

    public EditText getInputEditText() {
        return mBinding.inputEt;
    }

    public void setActionClickListener(ActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    /**
     * 获取输入框提示文案
     *
     * @return String
     */
    public String getInputEditTextHint() {
        return mEditHintText;
    }

    /**
     * 设置输入框提示文案
     *
     * @param inputEditTextHint 提示文案
     */
    public void setInputEditTextHint(String inputEditTextHint) {
        mEditHintText = inputEditTextHint;
        mBinding.inputEt.setHint(mEditHintText);
    }

    /**
     * Line count only reflects the new text after layout, so updateInput runs 50 ms later. It then
     * also moves the cursor to the end.
     */
    public void setInputText(String text) {
        mBinding.inputEt.setText(text);
        mBinding.inputEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateInput();
            }
        }, 50);

    }

    public void addAtText(String name,int count) {
        int at = EmojiTextHelper.checkAtCount(mBinding.inputEt.getText());
        if (at>=10){
            VcToast.showShortToast("\u6700\u591a@10\u4e2a\u89d2\u8272");
            return;
        }
        if (atIndex == -1) {
            return;
        }
        Editable editable = mBinding.inputEt.getText();
        // The replaced range runs from the open '@' to the cursor, whatever the keyword's length
        // count. For example, with atIndex 5 and the cursor at 9, "@abc" at 5..9 becomes
        // "@name ". realStart is kept within 0..end-1.
        int start = atIndex;
        int end = mBinding.inputEt.getSelectionEnd();
        int realStart = Math.min(start, end - 1);
        realStart = Math.max(realStart, 0);
        int realEnd = end;
        // Cleared before replace because the watcher runs inside replace. With atIndex at -1 and a
        // multi-character insert, the watcher neither shifts nor reopens a search for the inserted
        // name.
        atIndex = -1;
        editable.replace(realStart, realEnd, "@" + name + " ");
    }

    /**
     * Matches whole mention tokens of the form @[character:<digits>:<text>], where the text runs
     * up to the first ']'. The delete-key handler uses it to remove a token in one step.
     */
    private static final Pattern MENTION_PATTERN = Pattern.compile("@\\[character:(\\d+):([^\\]]+)\\]");

    private void initView() {
        mBinding = CommonInputBinding.inflate(LayoutInflater.from(getContext()), this, true);

        // 将键盘监听设置推迟到View完全初始化之后
        this.post(new Runnable() {
            @Override
            public void run() {
                setupKeyboardHeightListener();
            }
        });

        atIndex = -1;
        //根据实际高度进行修改
        originalBottomMargin = mBinding.inputExtPanel.getLayoutParams().height;
        // At construction the row height is still 0, so this is just 6dp until changeBottomHeight
        // runs.
        originalEmojiHeight = mBinding.emojiCurrent.getHeight() + SizeUtils.dp2px(6);

        mBinding.inputEt.addTextChangedListener(msgInputTextWatcher);
        // A touch-down in the field moves to input state. Returning false lets the EditText still
        // take focus and place the cursor.
        mBinding.inputEt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                switchInput();
            }
            return false;
        });
        // The IME send action sends the message. Returning true consumes every editor action,
        // including ones that are not send.
        mBinding.inputEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendText();
            }
            return true;
        });

        // Enter inserts a newline at the selection start rather than running the default action. A
        // selected range is not replaced.
        mBinding.inputEt.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                int cursorPosition = mBinding.inputEt.getSelectionStart();
                mBinding.inputEt.getText().insert(cursorPosition, "\n");
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                int cursorPosition = mBinding.inputEt.getSelectionStart();
                Editable editable = mBinding.inputEt.getText();

                // 检查光标前是否有完整的@标记
                Matcher matcher = MENTION_PATTERN.matcher(editable);
                while (matcher.find()) {
                    // 如果光标位置正好在@标记之后
                    if (cursorPosition == matcher.end()) {
                        // 删除整个@标记
                        editable.delete(matcher.start(), matcher.end());
                        return true;
                    }
                }
            }
            return false;
        });

        mBinding.inputEmojiRb.setOnClickListener(v -> {
            switchEmoji();
        });
        mBinding.ivImageClose.setOnClickListener(v -> {
            hideImage();

        });
        mBinding.inputImageRb.setOnClickListener(v -> {
            switchImage();
        });
        mBinding.inputAtRb.setOnClickListener(v -> {
            EditTextUtils.insertAt(mBinding.inputEt);
        });
        mBinding.inputSend.setOnClickListener(v -> sendText());
        // One listener is shared by the recent-emoji row (initProps) and emojiPickerView.show.
        emojiSelectedListener = new IEmojiSelectedListener() {
            @Override
            public void onEmojiSelected(String key) {
                Editable namePlateItem = mBinding.inputEt.getText();
                if (key.equals("/DEL")) {
                    // "/DEL" becomes a synthetic delete key event. That event passes through the
                    // key listener above, so mention tokens are still deleted as a whole.
                    mBinding.inputEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    int start = mBinding.inputEt.getSelectionStart();
                    int end = mBinding.inputEt.getSelectionEnd();
                    // The selection may be backwards, and both ends are -1 when the field has no
                    // selection, so the ends are ordered and clamped to 0.
                    int lo = Math.max(Math.min(start, end), 0);
                    end = Math.max(Math.max(start, end), 0);
                    start = lo;
                    // With no selection, start equals end, so the emoji is inserted at the cursor.
                    namePlateItem.replace(start, end, key);
                }
            }

            @Override
            public void onDelete() {
                mBinding.inputEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onEmojiSendClick() {
                sendText();
            }
        };


        mEditHintText = "";
        initProps();
    }

    private void initProps() {
        // Recent-emoji row. onItemDown first passes the item to EmojiManager.addEmoji, then
        // inserts it through the shared listener. Cancel does nothing.
        mBinding.emojiCurrent.setAdapter(new EmojiAdapter(getContext(), false, new EmojiAdapter.OnEmojiClickListener() {
            @Override
            public void onItemDown(String item, View view) {
                EmojiManager.addEmoji(item);
                emojiSelectedListener.onEmojiSelected(item);
            }

            @Override
            public void onItemCancel(String item, View view, boolean isInArea) {

            }
        }, EmojiManager.getRecentEmojisStrings()));
        setConfigProps();
    }


    /**
     * 监听键盘高度变化
     */
    private void setupKeyboardHeightListener() {
        // Needs an Activity from context2Activity. It is called from a post in initView, after the
        // view is attached.
        Keyboard4Utils.registerKeyboardHeightListener(context2Activity(getContext()), new Keyboard4Utils.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                if (height == keyboardHeight) return;
                // While a switch is pending, shrink callbacks are dropped. This keeps the layout
                // from collapsing mid-switch.
                if (height < keyboardHeight) {
                    // 键盘隐藏的时候忽略false键盘高度的回调
                    if (mNextInputState != CommonInputState.none) {
                        return;
                    }
                }
                // For example, callbacks of 300 then 600 leave max at 600. At 300,
                // changeBottomHeight gives the picker the unrevealed 300.
                keyboardMaxHeight = Math.max(height, keyboardMaxHeight);
                keyboardHeight = height;
                handleKeyboardHeightChanged();

                if (keyboardHeight == keyboardMaxHeight) {
                    // 键盘完全弹出且处于'input'状态时，清除待切换状态
                    if (mInputState == CommonInputState.input) mNextInputState = CommonInputState.none;
                }
            }

            @Override
            public void onKeyboardHeightChangedEnd() {
                // At the end of an animation, if the IME no longer accepts text, the height is
                // forced to 0. This finishes the hide even if the last callback was not 0.
                if (keyboardHiding()) {
                    keyboardHeight = 0;
                    handleKeyboardHeightChanged();
                } else if (mInputState == CommonInputState.input) {
                    // 键盘仍在显示且处于'input'状态时，清除待切换状态
                    mNextInputState = CommonInputState.none;
                }
            }
        });

        // The navigation-bar height is read on a later root-view post, and changeBottomHeight is
        // reapplied with it.
        getRootView().post(new Runnable() {
            @Override
            public void run() {
                reloadNav();
            }
        });
    }

    /**
     * True when InputMethodManager reports that no view is accepting text, which is taken as the
     * keyboard going away.
     */
    boolean keyboardHiding() {
        Context context = getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return !imm.isAcceptingText();
    }

    /**
     * 获取底部导航栏的高度
     */
    private void reloadNav() {
        Keyboard4Utils.getNavigationBarHeight(context2Activity(getContext()), new NavigationBarCallback() {
            @Override
            public void onHeight(int height, boolean isNavBarShow) {
                // The bar counts toward the panel height only when it is shown.
                navigationBarHeight = isNavBarShow ? height : 0;
                changeBottomHeight();
            }
        });
    }

    /**
     * Unwraps ContextWrapper base contexts until an Activity is found. It returns null for a
     * context chain without one, such as an application context.
     */
    public static Activity context2Activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }


    /**
     * 表情切换调整bottom底部布局高度
     */
    private void emojiChangeBottomHeight() {
        // 修改布局高度
        LinearLayout.LayoutParams params4Bottom = (LinearLayout.LayoutParams) mBinding.inputExtPanel.getLayoutParams();
        // In emoji mode the panel keeps only its base and navigation-bar height. The picker itself
        // takes the keyboard's space through changeEmojiHeight.
        params4Bottom.height = originalBottomMargin + navigationBarHeight;
        mBinding.inputExtPanel.setLayoutParams(params4Bottom);

        changeEmojiHeight(keyboardHeight);
        VCLogUtil.i(TAG, "emojiChangeBottomHeight" + "keyboardHiding=" + keyboardHiding());
    }

    private void changeEmojiHeight(int height) {
        FrameLayout.LayoutParams paramsEmoji = (FrameLayout.LayoutParams) mBinding.emojiPickerView.getLayoutParams();
        // Adds back the recent-row height plus 6dp, so callers pass only the extra space they
        // want.
        paramsEmoji.height = height + mBinding.emojiCurrent.getHeight() + SizeUtils.dp2px(6);
        mBinding.emojiPickerView.setLayoutParams(paramsEmoji);
    }

    private void changeBottomHeight(){
        // Keyboard callbacks must not overwrite the emoji-mode layout, so they stop here.
        if (mInputState == CommonInputState.emoji) {
            return;
        }

        // 修改布局高度
        LinearLayout.LayoutParams params4Bottom = (LinearLayout.LayoutParams) mBinding.inputExtPanel.getLayoutParams();
        // For example, keyboard 600, base 50 and navigation bar 40 give a panel height of 690.
        params4Bottom.height = keyboardHeight + originalBottomMargin + navigationBarHeight;
        mBinding.inputExtPanel.setLayoutParams(params4Bottom);

        originalEmojiHeight = mBinding.emojiCurrent.getHeight() + SizeUtils.dp2px(6);

        // Once the keyboard is fully open, the picker is hidden and the recent row is shown.
        // During the animation, the picker fills the gap. For example, with max 600, current 200
        // and row 60, it gets 600-200-60, plus 60 back in changeEmojiHeight, which is 400.
        if (keyboardHeight == keyboardMaxHeight) {
            if (mBinding.emojiPickerView.getVisibility() != GONE) {
                mBinding.emojiPickerView.setVisibility(GONE);
                mBinding.emojiCurrent.setVisibility(VISIBLE);
            }
        } else {
            changeEmojiHeight(keyboardMaxHeight - keyboardHeight - originalEmojiHeight);
            mBinding.emojiCurrent.setVisibility(VISIBLE);
        }
    }

    /**
     * 键盘高度变化时调整底部布局高度和输入状态
     */
    private void handleKeyboardHeightChanged() {
        // The layout is resized first, then the state changes on show and hide edges. When the
        // keyboard appears in none, image or more state, the current panel is hidden and the state
        // becomes input. Emoji and input states are left as they are.
        changeBottomHeight();
        if (keyboardHeight <= 0) {
            if (isKeyboardShow) {
                isKeyboardShow = false;
                hideKeyboard();

                // Only input falls back to none when the keyboard disappears. The emoji state
                // survives the keyboard hiding under it.
                if (mInputState == CommonInputState.input) updateState(CommonInputState.none);
            }
        } else if (!isKeyboardShow) {
            isKeyboardShow = true;
            if (mInputState != CommonInputState.input && mInputState != CommonInputState.emoji) {
                hideCurrentInput();
                updateState(CommonInputState.input);
            }
        }
    }

    /**
     * Multi-line text gets a 16dp radius and a fresh bottom height. Single-line text keeps the
     * pill radius of 100 unless an image is shown. The cursor always ends at the end of the text.
     */
    private void updateInput() {
        if (mBinding.inputEt.getLineCount() > 1) {
            int mmLineCount = Math.min(mBinding.inputEt.getLineCount(), 3);
            mBinding.inputLayout.setRadius(SizeUtils.dp2px(16));
            mBinding.inputLayout.requestLayout();
            textIsMultiLine = mmLineCount;
            changeBottomHeight();
        } else {
            if (!hasImage) {
                mBinding.inputLayout.setRadius(100);
            }
            textIsMultiLine = 1;
        }
        mBinding.inputEt.setSelection(mBinding.inputEt.getText().length());
    }

    /**
     * After this, @ tracking, span replacement, hint reset and send-button state stop updating.
     */
    public void clearEditTextChangeListener() {
        mBinding.inputEt.removeTextChangedListener(msgInputTextWatcher);
    }

    public void sendText() {
        // Only forwards to the host. The host reads the text itself, for example via
        // getTextContent.
        actionClickListener.sendMessage();
    }

    public String getTextContent() {
        Editable editable = mBinding.inputEt.getText();
        return editable.toString();
    }

    private final TextWatcher msgInputTextWatcher = new TextWatcher() {
        // start and count record the last change range so that afterTextChanged can limit span
        // replacement to it.
        private int start;
        private int count;
        private int selectionEnd;
        private int selectionStart;

        private String beforeText;
        private boolean wasAtSymbolDeleted = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 如果是删除操作且删除的是@符号
            if (count == 1 && after == 0 && start < s.length() && s.charAt(start) == '@') {
                wasAtSymbolDeleted = true;
            } else {
                wasAtSymbolDeleted = false;
            }
            // Snapshot of the text before the change. checkAndRemoveBrokenMentions uses it to
            // compare against the new text.
            beforeText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!canRender) {
                return;
            }

            this.start = start;
            this.count = count;

            // An edit wholly before the open '@' shifts it; an edit that removes the '@' closes
            // the search.
            if (atIndex != -1 && start + before <= atIndex) {
                // For example, with atIndex 5, typing two characters at 0 (before 0, count 2)
                // moves it to 7.
                atIndex += count - before;
            } else if (atIndex != -1 && start <= atIndex) {
                actionClickListener.onAtHide();
                atIndex = -1;
                atSearchText = "";
            }

            // 处理@功能逻辑
            if (count == 1 && start < s.length() && s.charAt(start) == '@') {//输入@
                atIndex = start;
            } else if (count == 1 && start < s.length() && s.charAt(start) == ' ') {//输入空格
                actionClickListener.onAtHide();
                atIndex = -1;
                atSearchText = "";
            } else if (count == 0 && before > 0) {//删除逻辑
                // 1. 如果删除位置前一位是@，直接显示@列表
                if (start > 0 && start <= s.length() && s.charAt(start - 1) == '@') {
                    atIndex = start - 1;
                }
                // 2. 如果删除的是@符号，关闭@列表
                else if (wasAtSymbolDeleted) {
                    actionClickListener.onAtHide();
                    atIndex = -1;
                    atSearchText = "";
                }
                // 3. 检查昵称删除情况
                else {
                    EmojiTextHelper.checkAndRemoveBrokenMentions(s, start, before, beforeText, mBinding.inputEt);
                }
            }
            VCLogUtil.i(TAG, "AT atIndex =" + atIndex);
            // For example, with atIndex 0, typing 'n' at 2 in "@an" reports "an" to
            // onInputMessage.
            if (atIndex != -1 && start + count > atIndex) {
                try {
                    VCLogUtil.i(TAG, "AT atIndex =" + atIndex + "string=" + s);
                    // The query is the text from the '@' to the end of this edit, so a deletion
                    // shortens it too; '@' is stripped before it is passed on. When the '@' is the
                    // last character, the query is reset to empty.
                    if (atIndex + 1 < s.length()) {
                        atSearchText = s.subSequence(atIndex, start + count).toString();
                        VCLogUtil.i(TAG, "searchText=" + atSearchText);
                        actionClickListener.onInputMessage(atSearchText.replace("@", ""));
                    } else {
                        atSearchText = "";
                        actionClickListener.onInputMessage(atSearchText);
                    }
                } catch (Exception e) {
                    // Failures while building the query are only logged, so an odd edit never
                    // breaks typing.
                    VCLogUtil.e(TAG, e.getMessage());
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            selectionStart = mBinding.inputEt.getSelectionStart();
            selectionEnd = mBinding.inputEt.getSelectionEnd();
            // A toast is shown when the length reaches exactly 500 characters.
            if (s.length() == 500) {
                VcToast.showShortToast("\u6700\u591a\u53ef\u8f93\u5165500\u5b57");
            }
            // This pass is the echo of the setText below. It only re-arms canRender and stops,
            // which prevents endless re-parsing.
            if (!canRender) {
                canRender = true;
                return;
            }

            SpannableString spannableString = new SpannableString(s);

            // Saved before setText, because setText moves the cursor. It is restored right after.
            lastSelection = mBinding.inputEt.getSelectionEnd();
            if (EmojiTextHelper.replaceEmoticonsAndAt(getContext(), spannableString, start, count)) {
                canRender = false;

                mBinding.inputEt.setText(spannableString);
                mBinding.inputEt.setSelection(lastSelection);
            }

            // Height and radius are recomputed only when the string differs from the last one
            // seen. The field is null before the first change.
            if (editable == null || !editable.equals(s.toString())) {
                // 输入框最多按3行计算圆角和高度
                if (mBinding.inputEt.getLineCount() > 1) {
                    int mmLineCount = Math.min(mBinding.inputEt.getLineCount(), 3);
                    mBinding.inputLayout.setRadius(SizeUtils.dp2px(16));
                    textIsMultiLine = mmLineCount;
                } else {
                    if (!hasImage) {
                        mBinding.inputLayout.setRadius(100);
                    }
                    textIsMultiLine = 1;
                }
                changeBottomHeight();
            }

            // 输入框内容为空时展示默认文案
            if (TextUtils.isEmpty(s.toString())) {
                mBinding.inputEt.setHint(mEditHintText);
            }

            editable = s.toString();
            // 动态调整发送按钮状态
            changeSendButtonState(!editable.isEmpty());
        }

        // Text from the previous afterTextChanged, used to skip redundant layout work.
        private String editable;

    };

    /**
     * Host callbacks: send pressed, keyboard shown or hidden, image button tapped, image preview
     * closed, mention query changed (without '@', possibly empty), and mention search closed.
     */
    public interface ActionClickListener {
        void sendMessage();

        void onKeyboardChanged(boolean isKeyboardShow);

        void onClickImage();

        void onDeleteImage();

        void onInputMessage(String key);

        void onAtHide();
    }

    /**
     * 隐藏当前键盘或者面板
     */
    public void hideCurrentInput() {
        // Image, more and none states have nothing to hide here.
        if (mInputState == CommonInputState.input) {
            hideKeyboard();
        } else if (mInputState == CommonInputState.emoji) {
            emojiShow(false, 0);
        }
    }

    /**
     * emojiShow(false) only posts its work, so updateState(input) runs first. The posted hide
     * branch then sees input and does nothing. The picker is instead hidden by changeBottomHeight
     * once the keyboard reaches full height.
     */
    public void switchInput() {
        if (mInputState == CommonInputState.input) return;

        mNextInputState = CommonInputState.input;

        hideCurrentInput();
        showKeyboard();
        updateState(CommonInputState.input);
    }

    public void switchEmoji() {
        // Tapping the emoji button while in emoji mode switches back to the keyboard.
        if (mInputState == CommonInputState.emoji) {
            switchInput();
            return;
        }

        // Set before hideCurrentInput, so hideKeyboard skips clearing focus and reporting a hidden
        // keyboard while the picker takes over.
        mNextInputState = CommonInputState.emoji;
        emojiShow(true, 0);

        hideCurrentInput();
        updateState(CommonInputState.emoji);
    }

    public void switchImage() {
        // The keyboard is left as it is. The host is told to pick an image after the state
        // changes.
        if (mInputState == CommonInputState.image) return;

        mNextInputState = CommonInputState.image;
        updateState(CommonInputState.image);
        actionClickListener.onClickImage();
    }

    /**
     * 更新输入状态
     *
     * @param inputState
     *         输入状态
     */
    private void updateState(CommonInputState inputState) {
        mInputState = inputState;
        // The emoji button's checked state always mirrors the emoji state.
        mBinding.inputEmojiRb.setChecked(mInputState == CommonInputState.emoji);
        // A pending target is kept only for input. The keyboard listener clears it once the
        // keyboard is fully open.
        if (inputState != CommonInputState.input) {
            mNextInputState = CommonInputState.none;
        }
    }

    public void emojiShow(boolean show, long delayMill) {
        postDelayed(() -> {
            if (show) {
                // The picker takes the tallest keyboard height seen, at least 250dp. For example,
                // it is 800 px after an 800 px keyboard, or 250dp if none has opened yet.
                keyboardHeight = keyboardMaxHeight = Math.max(keyboardMaxHeight, SizeUtils.dp2px(250));
                showEmoji();//底栏高度变化
                emojiChangeBottomHeight();
                mBinding.emojiPickerView.show(emojiSelectedListener);//表情和键盘变化

                mBinding.emojiPickerView.setVisibility(VISIBLE);
            } else {
                // Skipped when input has become current meanwhile, so the keyboard that is opening
                // is not hidden again.
                if (mInputState != CommonInputState.input) {
                    // 表情的高度不一定和系统键盘一样，所以这个地方可能会出现键盘高度无变化的情况
                    VCLogUtil.i(TAG, "hideBottomHeight" + "keyboardHeight=" + keyboardHeight);
                    keyboardHeight = 0;
                    emojiChangeBottomHeight();
                    hideKeyboard();
                    mBinding.emojiPickerView.setVisibility(GONE);
                }
            }
        }, delayMill);
    }

    /**
     * Sets up the field for emoji mode: the send button is shown, up to three lines are allowed,
     * and the recent row is hidden while the full picker is up.
     */
    void showEmoji() {
        if (textIsMultiLine > 1 || hasImage) {
            mBinding.inputLayout.setRadius(SizeUtils.dp2px(16));
        }
        mBinding.inputSend.setVisibility(VISIBLE);
        mBinding.inputEt.setSingleLine(false);
        mBinding.inputEt.setMaxLines(3);
        mBinding.inputEmojiRb.setSelected(true);
        mBinding.emojiCurrent.setVisibility(GONE);
        emojiChangeBottomHeight();
    }

    /**
     * A second call while in more state returns to none.
     */
    public void switchMore() {
        // 更多面板展开中，则收起更多面板
        if (mInputState == CommonInputState.more) {

            morePanelShow(false, 0);
            updateState(CommonInputState.none);
            return;
        }

        morePanelShow(true, 0);
        hideCurrentInput();
        updateState(CommonInputState.more);
    }

    private void morePanelShow(boolean show, long delayMill) {

    }

    public boolean isMute() {
        return mMute;
    }

    /**
     * Unless immediate, this waits one double-tap timeout. The state is set to none first, so the
     * delayed emojiShow(false) really hides the picker and hideKeyboard runs its cleanup.
     */
    public void collapse(final boolean immediately) {
        VCLogUtil.i(TAG, "collapse" + this.mInputState);
        if (this.mInputState == CommonInputState.none) return;

        postDelayed(() -> {
            VCLogUtil.i(TAG, "hideAllInputLayout");
            updateState(CommonInputState.none);

            KeyboardUtils.hideKeyboard(this);
            long delayMill = immediately ? 0 : SHOW_DELAY_TIME;
            emojiShow(false, delayMill);
            morePanelShow(false, delayMill);
        }, immediately ? 0 : ViewConfiguration.getDoubleTapTimeout());
    }

    public void setConfigProps() {

    }

    /**
     * The argument is true when there is text. Send is enabled for text or an image, in white, and
     * otherwise shown in a translucent white.
     */
    private void changeSendButtonState(boolean isAbort) {
        mBinding.emojiPickerView.setButtonState(isAbort);
        mBinding.inputSend.setEnabled(hasImage || isAbort);
        mBinding.inputSend.setTextColor(Color.parseColor(hasImage || isAbort ? "#FFFFFF" : "#A0FFFFFF"));
    }


    private void hideKeyboard() {
        // Cleanup runs only when no panel is active and the emoji panel is not about to open. In
        // that case it hides send, clears focus, ellipsizes and reports the keyboard hidden. The
        // IME is always asked to hide.
        if (mNextInputState != CommonInputState.emoji && mInputState == CommonInputState.none) {
            mBinding.inputSend.setVisibility(GONE);
            mBinding.inputEt.clearFocus();
            mBinding.inputEt.setEllipsize(TextUtils.TruncateAt.END);
            mBinding.inputEt.setSelection(mBinding.inputEt.getText().length());
            actionClickListener.onKeyboardChanged(false);
        }

        KeyboardUtils.hideKeyboard(mBinding.inputEt);

    }

    /**
     * Focuses the field, allows up to three lines, forces the keyboard open, puts the cursor at
     * the end and reports the keyboard shown.
     */
    private void showKeyboard() {
        mBinding.inputSend.setVisibility(VISIBLE);
        mBinding.inputEt.requestFocus();
        if (textIsMultiLine > 1 || hasImage) {
            mBinding.inputLayout.setRadius(SizeUtils.dp2px(16));
        }
        mBinding.inputEt.setSingleLine(false);
        mBinding.inputEt.setMaxLines(3);

        // 需要进行强制键盘打开
        KeyboardUtils.showKeyboard(mBinding.inputEt);
        // 将输入焦点置于光标后
        mBinding.inputEt.setSelection(mBinding.inputEt.getText().length());
        // 回调键盘状态
        actionClickListener.onKeyboardChanged(true);
    }

    public void setMaskDrawable(Drawable drawable) {
        mBinding.bottomMask.setBackground(drawable);
    }

    public void setBottomBgDrawable(Drawable drawable, int height) {
        mBinding.bottomSolidMask.setBackground(drawable);
    }

    public void showMaskDrawable(boolean isShow) {
        mBinding.bottomMask.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * With an image attached, the field always uses the 16dp radius and multi-line mode. Send is
     * enabled even with empty text.
     */
    public void showImage(Uri path) {
        mBinding.rlSelectImage.setVisibility(VISIBLE);
        //加载图片
        mBinding.ivImage.setImageURI(path);
        hasImage = true;
        mBinding.inputLayout.setRadius(SizeUtils.dp2px(16));
        mBinding.inputEt.setSingleLine(false);
        mBinding.inputEt.setMaxLines(3);
        changeSendButtonState(mBinding.inputEt.getText().length() > 0 ? true:false);
    }

    /**
     * Tells the host the image was removed and restores the radius for the current line count. It
     * then re-lays out the panel for input or emoji mode and refreshes the send button.
     */
    public void hideImage() {
        mBinding.rlSelectImage.setVisibility(GONE);
        actionClickListener.onDeleteImage();
        hasImage = false;
        if (textIsMultiLine > 1) {
            mBinding.inputLayout.setRadius(SizeUtils.dp2px(16));
        } else {
            mBinding.inputLayout.setRadius(SizeUtils.dp2px(100));
        }
        if (mInputState == CommonInputState.input) {
            changeBottomHeight();
        } else if (mInputState == CommonInputState.emoji) {
            emojiChangeBottomHeight();

        }
        changeSendButtonState(mBinding.inputEt.getText().length() > 0 ? true:false);
    }


    public interface IEmojiSelectedListener {
        void onEmojiSelected(String key);

        void onDelete();

        void onEmojiSendClick();
    }


    public void onDestroyView() {
        // Must be called to drop the keyboard listener. It throws if the context chain holds no
        // Activity.
        Keyboard4Utils.unregisterKeyboardHeightListener(Objects.requireNonNull(context2Activity(getContext())));
    }

}
