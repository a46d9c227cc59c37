/*
 * Shows a placeholder loading bubble and, 20 seconds after its last bind, posts an
 * IMMsgChangedEvent on the default EventBus. Each bind calls loadData, which shows the content
 * layers and restarts the one CountDownTimer held in countDownTimer. onLayoutConfig and
 * onCommonViewVisibleConfig both branch on bean.isSendLoading(): false aligns the bubble to the
 * start with the current character's avatar, and true aligns it to the end with the user's avatar.
 * Detaching cancels a live timer and sets countDownCancelledOnDetach. On reattach, the attach
 * listener then starts a fresh full countdown instead of resuming the remaining time.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageLoadingViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.common.ui.utils.AvatarColor;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.event.eventObject.IMMsgChangedEvent;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatLoadingMessageViewHolder extends FunChatBaseMessageViewHolder {

    /**
     * Holds at most one timer. onFinish sets it back to null, so onDetachedFromWindow does not
     * flag a countdown that has already finished.
     */
    private CountDownTimer countDownTimer;

    /**
     * True only between a detach that cancelled a live timer and the next startCountDown call; the
     * attach listener reads it to decide whether to restart.
     */
    private boolean countDownCancelledOnDetach;

    FunChatMessageLoadingViewHolderBinding textBinding;

    public ChatLoadingMessageViewHolder(ChatBaseMessageViewHolderBinding binding, int viewType) {
        super(binding, viewType);
        // Registered once on the root view in the constructor, so it stays in place across every
        // rebind of this holder.
        binding.getRoot().addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // A countdown that already finished leaves the flag false, so reattaching
                        // does not post the dismiss event a second time.
                        if (countDownCancelledOnDetach) {
                            startCountDown();
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {}
                });
    }

    @Override
    public void addViewToMessageContainer() {
        textBinding =
                FunChatMessageLoadingViewHolderBinding.inflate(
                        LayoutInflater.from(parent.getContext()), getMessageContainer(), true);
    }

    @Override
    public void bindData(ChatMessageBean bean, ChatMessageBean preBean) {
        super.bindData(bean, preBean);
        loadData(bean, preBean, true);
    }

    @Override
    public void bindData(ChatMessageBean bean, int position, List<?> payloads) {
        super.bindData(bean, position, payloads);
        // Only "userInfo" payloads reload. Each matching entry runs loadData again, which also
        // restarts the countdown.
        for (int i = 0; i < payloads.size(); i++) {
            if (TextUtils.equals(payloads.get(i).toString(), "userInfo")) {
                loadData(bean, null, false);
            }
        }
    }

    @Override
    protected void onMessageBackgroundConfig(ChatMessageBean bean) {
        // The container gets the title_transfer color, while the bubble drawable is put on
        // flContent in onLayoutConfig.
        baseViewBinding.messageContainer.setBackgroundResource(R.color.title_transfer);
    }

    @Override
    protected void onLayoutConfig(ChatMessageBean bean) {
        // 接收方的加载消息靠左，发送中的加载消息靠右
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) baseViewBinding.messageContainer.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParamsTopGroup =
                (ConstraintLayout.LayoutParams) baseViewBinding.messageTopGroup.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParamsBottomGroup =
                (ConstraintLayout.LayoutParams) baseViewBinding.messageBottomGroup.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParamsSignal =
                (ConstraintLayout.LayoutParams) baseViewBinding.llSignal.getLayoutParams();
        // A horizontalBias of 0 pins the container and both groups to the start of their
        // constraints, and 1 pins them to the end. For example, a receiving placeholder
        // (isSendLoading false) gets bias 0, start gravity on llSignal and the receive bubble
        // drawable.
        if (!bean.isSendLoading()) {
            layoutParams.horizontalBias = 0f;
            layoutParamsTopGroup.horizontalBias = 0f;
            layoutParamsBottomGroup.horizontalBias = 0f;
            baseViewBinding.llSignal.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textBinding.flContent.setBackgroundResource(properties.receiveMessageRes);
        } else {
            layoutParams.horizontalBias = 1f;
            layoutParamsTopGroup.horizontalBias = 1f;
            layoutParamsBottomGroup.horizontalBias = 1f;
            baseViewBinding.llSignal.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            textBinding.flContent.setBackgroundResource(properties.selfMessageRes);
        }
        // Setting the params back makes each view lay out again with the new bias; llSignal's
        // params are unchanged, only its gravity was set above.
        baseViewBinding.llSignal.setLayoutParams(layoutParamsSignal);
        baseViewBinding.messageContainer.setLayoutParams(layoutParams);
        baseViewBinding.messageBottomGroup.setLayoutParams(layoutParamsBottomGroup);
        baseViewBinding.messageContainer.setLayoutParams(layoutParams);
        baseViewBinding.messageTopGroup.setLayoutParams(layoutParamsTopGroup);
    }

    @Override
    protected void onCommonViewVisibleConfig(ChatMessageBean bean) {
        // Exactly one avatar is visible. A receiving placeholder shows the current character's
        // head image, a sending one shows the user's icon, and both pass an empty name and the
        // color AvatarColor gives for an empty string.
        if (!bean.isSendLoading()) {
            baseViewBinding.myAvatar.setVisibility(View.GONE);
            baseViewBinding.otherUserAvatar.setVisibility(View.VISIBLE);
            String headimage = CharacterInfoManager.getInstance().getCurrentCharacterHeadImage();
            baseViewBinding.otherUserAvatar.setData(headimage, "", AvatarColor.avatarColor(""));
        } else {
            baseViewBinding.myAvatar.setVisibility(View.VISIBLE);
            baseViewBinding.otherUserAvatar.setVisibility(View.GONE);
            String userIcon = UserInfoUtil.getUserIcon();
            baseViewBinding.myAvatar.setData(userIcon, "", AvatarColor.avatarColor(""));
        }
    }

    /**
     * Every call, full or partial, restarts the removal countdown.
     */
    private void loadData(ChatMessageBean bean, ChatMessageBean preBean, boolean isFullBind) {
        // The text is a fixed non-empty literal and is set on no view here, so every call takes
        // the branch that shows the three layers.
        String directText = "loading";
        if (TextUtils.isEmpty(directText)) {
            baseViewBinding.contentWithAllLayer.setVisibility(View.GONE);
            baseViewBinding.msgBgLayout.setVisibility(View.GONE);
            textBinding.getRoot().setVisibility(View.GONE);
        } else {
            baseViewBinding.contentWithAllLayer.setVisibility(View.VISIBLE);
            baseViewBinding.msgBgLayout.setVisibility(View.VISIBLE);
            textBinding.getRoot().setVisibility(View.VISIBLE);
        }
        startCountDown();
    }

    @Override
    protected boolean needMessageClickAndExtra() {
        return false;
    }

    @Override
    protected boolean needShowTimeView(ChatMessageBean bean, ChatMessageBean preBean) {
        // Returns true only when there is no previous message, as for the first item; any previous
        // message hides the time view for this placeholder.
        if (preBean == null) {
            return true;
        }
        return false;
    }

    private void startCountDown() {
        // A rebind replaces the running countdown instead of adding another.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 20 秒后移除加载消息
        countDownTimer =
                new CountDownTimer(20000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {}

                    @Override
                    public void onFinish() {
                        // 倒计时结束时执行
                        countDownTimer = null;
                        sendDismissMessage();
                    }
                };
        countDownTimer.start();
        // Cleared after every start, so a reattach restarts the countdown only if another detach
        // has cancelled it since.
        countDownCancelledOnDetach = false;
    }

    private void sendDismissMessage() {
        // 在这里执行发送消息移除的代码
        IMMsgChangedEvent imMsgChangedEvent = new IMMsgChangedEvent(0);
        EventBus.getDefault().post(imMsgChangedEvent);
    }

    // 当view脱离系统时调用
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a live timer sets the flag, so a holder detached after its countdown finished, or
        // before any bind, is not restarted on attach.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownCancelledOnDetach = true;
        }
    }
}
