// Stand-in for the app-modified chat view of the maker's chat kit (not served), on fun_chat_view: the
// title bar, the message list, the input bar, the fetter (bond) progress with the diary and dating
// entries, the level-up, event and new-task banners, and the multi-select bar that forgets (with a
// props entry) or shares the selected messages.
package com.netease.yunxin.kit.chatkit.ui.fun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.yunxin.kit.chatkit.ui.common.ChatMsgCache;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatViewBinding;
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMultiSelectChangeListener;
import com.netease.yunxin.kit.chatkit.ui.interfaces.PropsItemClickListener;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.ait.AitManager;
import com.netease.yunxin.kit.chatkit.ui.view.message.ChatMessageListView;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.ChatEventProgress;
import com.selritia.virtualcharacter.vchar_common.network.bean.DialogInputSettingBean;
import com.selritia.virtualcharacter.vchar_common.network.bean.PropsInfo;
import com.selritia.virtualcharacter.vchar_common.network.bean.TaskCard;

import java.util.List;

public class FunChatView extends FrameLayout {
    /** The payloads the message rows answer: new user data, the selection boxes. */
    public static final String PAYLOAD_USER_INFO = "userInfo";
    public static final String PAYLOAD_SELECT_STATUS = "messageSelectStatus";

    private final FunChatViewBinding binding;
    private IMultiSelectChangeListener multiSelectListener;
    private PropsItemClickListener propsItemClickListener;
    private AitManager aitManager;
    private boolean multiSelect;
    private boolean shareMode;
    private String forgetPropsId;

    public FunChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = FunChatViewBinding.inflate(LayoutInflater.from(context), this, true);
        binding.chatBottomInputLayout.setPropsListener(this::onPropsClick);
        binding.llForget.setOnClickListener(v -> {
            if (propsItemClickListener != null) {
                propsItemClickListener.onForget(false, forgetPropsId);
            }
        });
        binding.tvAllForget.setOnClickListener(v -> {
            if (propsItemClickListener != null) {
                propsItemClickListener.onForget(true, forgetPropsId);
            }
        });
        binding.flShare.setOnClickListener(v -> {
            if (propsItemClickListener != null) {
                propsItemClickListener.onShare();
            }
        });
    }

    /** A props entry that forgets messages (it has a per-sentence cost) opens the selection to forget with it. */
    private void onPropsClick(DialogInputSettingBean props) {
        if (props.getSentenceAmount() <= 0) {
            return;
        }
        PropsInfo propsInfo = CharacterInfoManager.getInstance().getUserProps(props.getId());
        if (propsInfo != null) {
            CharacterInfoManager.getInstance().setCurrentUsePropsInfo(propsInfo);
        }
        forgetPropsId = props.getId();
        shareMode = false;
        showMultiSelect(true);
    }

    public FunChatViewBinding getBinding() {
        return binding;
    }

    public BackTitleBar getTitleBar() {
        return binding.titleBar;
    }

    public MessageBottomLayout getBottomInputLayout() {
        return binding.chatBottomInputLayout;
    }

    public ChatMessageListView getMessageListView() {
        return binding.messageView;
    }

    public List<ChatMessageBean> getMessageList() {
        return binding.messageView.getMessageAdapter().getMessageList();
    }

    public View getDiaryView() {
        return binding.flDiaryIcon;
    }

    public void appendMessage(ChatMessageBean message) {
        binding.messageView.getMessageAdapter().appendMessage(message);
        binding.messageView.scrollToEnd();
    }

    public void clearMessageList() {
        binding.messageView.getMessageAdapter().clearMessageList();
    }

    /** Rows of messages sent by these accounts show their new user data. */
    public void notifyUserInfoChanged(List<String> accountIds) {
        List<ChatMessageBean> messages = getMessageList();
        for (int i = 0; i < messages.size(); i++) {
            if (accountIds.contains(messages.get(i).getSenderId())) {
                binding.messageView.getMessageAdapter().notifyItemChanged(i + 1, PAYLOAD_USER_INFO);
            }
        }
    }

    public void setAitManager(AitManager aitManager) {
        this.aitManager = aitManager;
    }

    public void setDatingClick(OnClickListener listener) {
        binding.flDatingIcon.setOnClickListener(listener);
    }

    public void setFetterClick(OnClickListener listener) {
        binding.flFetterIcon.setOnClickListener(listener);
    }

    public void setMultiSelectListener(IMultiSelectChangeListener listener) {
        this.multiSelectListener = listener;
    }

    public void setPropItemClickListener(PropsItemClickListener listener) {
        this.propsItemClickListener = listener;
    }

    /** The props entries of the character; the input bar shows them. */
    public void setPropsConfig(List<DialogInputSettingBean> props) {
        CharacterInfoManager.getInstance().updatePropsViewInfo(props);
        binding.chatBottomInputLayout.setConfigProps();
    }

    /** Whether the character is typing. */
    public void setTypeState(boolean typing) {
        binding.inputTip.setVisibility(typing ? VISIBLE : GONE);
    }

    public void showFetterAndDiary(boolean show) {
        binding.rlFetterDiary.setVisibility(show ? VISIBLE : GONE);
    }

    public void showLevelUp(int level) {
        binding.vcLevelUp.setText(String.valueOf(level));
        binding.vcLevelUp.showLevelUp();
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /** Opens or closes the selection; the input bar gives way to the bar that forgets or shares. */
    public void showMultiSelect(boolean open) {
        multiSelect = open;
        ChatMsgCache.clear();
        binding.titleBar.getBackImageView().setSelected(open);
        binding.chatBottomInputLayout.setVisibility(open ? GONE : VISIBLE);
        binding.chatMsgMultiSelectLayout.setVisibility(open ? VISIBLE : GONE);
        binding.llForgetContainer.setVisibility(open && !shareMode ? VISIBLE : GONE);
        binding.llShareContainer.setVisibility(open && shareMode ? VISIBLE : GONE);
        if (!open) {
            shareMode = false;
        }
        updateBottomSelectView();
        if (multiSelectListener != null) {
            multiSelectListener.OnMultiChanged(open);
        }
    }

    /** Shows or hides the selection boxes of the rows. */
    public void showSelect(boolean show) {
        binding.messageView.getMessageAdapter().setMultiSelect(show);
        binding.messageView.getMessageAdapter().notifyItemRangeChanged(1, getMessageList().size(),
                PAYLOAD_SELECT_STATUS);
    }

    /** Selects to share (message: one to start with, or none). */
    public void useShareToSingleMessage(ChatMessageBean message) {
        shareMode = true;
        showMultiSelect(true);
        if (message != null) {
            ChatMsgCache.addMessage(message);
            updateBottomSelectView();
        }
    }

    /** The number selected, and the props the selection costs to forget. */
    public void updateBottomSelectView() {
        int count = ChatMsgCache.getMessageCount();
        binding.tvSelectedNum.setText(String.valueOf(count));
        binding.tvShareSelectedNum.setText(String.valueOf(count));
        int need = forgetPropsId == null ? 0
                : CharacterInfoManager.getInstance().getNeedPropsNum(count, forgetPropsId, false);
        binding.tvForgetNum.setText(String.valueOf(need));
    }

    public void showNewTaskCard(TaskCard taskCard) {
        if (taskCard == null) {
            binding.vcNewUserTask.setVisibility(GONE);
        } else {
            binding.vcNewUserTask.setVisibility(VISIBLE);
            binding.vcNewUserTask.setTaskData(taskCard);
        }
    }

    /** A new bond unlocks the bond entries. */
    public void showUnlockBiz() {
        binding.llFetterBiz.setVisibility(VISIBLE);
        binding.lavFetterUp.playAnimation();
    }

    public void updateEventView(ChatEventProgress progress, OnClickListener onClose) {
        if (progress == null) {
            binding.vcEventProgress.setVisibility(GONE);
        } else {
            binding.vcEventProgress.setVisibility(VISIBLE);
            binding.vcEventProgress.setEventProgressData(progress, onClose);
        }
    }

    /** The bond points of the character as progress to its next level; init: the first show, not animated. */
    public void updateFetter(Integer point, boolean init) {
        CharacterInfo info = CharacterInfoManager.getInstance().getCurrentCharacterInfo();
        if (point == null || info == null) {
            return;
        }
        binding.rpFetter.setProgress(info.getProgress(point) * 100);
        binding.tvLevel.setText(String.valueOf(info.getCurrentFetterLevel()));
        binding.tvNextLevel.setText(String.valueOf(info.getNextFetterLevel()));
        if (!init) {
            binding.progressLottie.playAnimation();
        }
    }

    public void updateUnreadDairy(boolean unread) {
        binding.vUnreadDiary.setVisibility(unread ? VISIBLE : GONE);
    }
}
