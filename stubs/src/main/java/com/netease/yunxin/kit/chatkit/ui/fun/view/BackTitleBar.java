// Stand-in for the app-modified title bar of the maker's chat kit (not served): back, the character's
// avatar, name and mood, its share and settings actions, and the user's power (or free chats) and
// props of this chat, on back_title_bar_layout.
package com.netease.yunxin.kit.chatkit.ui.fun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.netease.yunxin.kit.chatkit.ui.databinding.BackTitleBarLayoutBinding;
import com.netease.yunxin.kit.common.ui.widgets.EmotionStateView;
import com.selritia.virtualcharacter.vchar_common.network.bean.CharacterInfo;

public class BackTitleBar extends FrameLayout {
    /** Pair.first of setAssetNum: the user's power; FREE_CHATS: the free chats left. */
    private static final int POWER = 0;
    private static final int FREE_CHATS = 1;

    private final BackTitleBarLayoutBinding binding;

    public BackTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = BackTitleBarLayoutBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public BackTitleBar setOnBackIconClickListener(OnClickListener listener) {
        binding.ivBack.setOnClickListener(listener);
        return this;
    }

    /** The settings action at the end of the bar. */
    public BackTitleBar setActionAvListener(OnClickListener listener) {
        binding.ivAction.setOnClickListener(listener);
        return this;
    }

    /** The character's name and mood. */
    public BackTitleBar setUserInfoListener(OnClickListener listener) {
        binding.llInfo.setOnClickListener(listener);
        return this;
    }

    public ImageView getBackImageView() {
        return binding.ivBack;
    }

    public ImageView getAvatarImageView() {
        return binding.ivAvatar;
    }

    public ImageView getShareImageView() {
        return binding.ivShare;
    }

    public View getPowerView() {
        return binding.llPower;
    }

    public View getPropsView() {
        return binding.llProps;
    }

    public EmotionStateView getEmotionView() {
        return binding.emotionStateView;
    }

    public void setTitle(String title) {
        binding.tvTitle.setText(title);
    }

    /** The user's power. */
    public void setActionNum(long num) {
        binding.tvAction.setText(String.valueOf(num));
    }

    public void setAssetNum(Pair<Integer, Long> asset) {
        if (asset.first == POWER) {
            setActionNum(asset.second);
        } else if (asset.first == FREE_CHATS) {
            binding.tvFreeContent.setText(String.valueOf(asset.second));
        }
    }

    public void setPropsNum(String num) {
        binding.tvProps.setText(num);
    }

    /**
     * Shows the free chats left while the character has free chat, else the power (with a hint when it
     * is below one message's cost); hidden hides both.
     */
    public void showPowerStage(CharacterInfo characterInfo, boolean hidden) {
        boolean free = !hidden && characterInfo.hasValidFreeChat();
        binding.llFree.setVisibility(free ? VISIBLE : GONE);
        binding.llPower.setVisibility(hidden || free ? GONE : VISIBLE);
        if (free) {
            binding.tvFreeContent.setText(String.valueOf(characterInfo.getFreeChatInfoVO().getFreeChatNum()));
        } else if (!hidden) {
            setActionNum(characterInfo.getAssetAmount());
            binding.llNeedPower.setVisibility(
                    characterInfo.getAssetAmount() < characterInfo.getConsumeEnergyPerMessage() ? VISIBLE : GONE);
        }
    }
}
