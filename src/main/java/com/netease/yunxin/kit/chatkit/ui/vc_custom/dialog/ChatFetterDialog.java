/*
 * Shows a modal dialog with formatted text, the avatars of the user and of the current character,
 * and a countdown tied to the current character. setData must be called before the view is built,
 * because getRootView reads text and time then. Both buttons dismiss the dialog; dismiss also
 * clears the countdown and tells ChatDialogManager that this tag is closed.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.dialog;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.yunxin.kit.chatkit.ui.databinding.DialogChatFetterBinding;
import com.netease.yunxin.kit.common.ui.dialog.BaseDialog;
import com.netease.yunxin.kit.common.ui.utils.AvatarColor;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.selritia.virtualcharacter.vchar_common.ChatDialogManager;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.utils.ImageSizeUtil;
import com.selritia.virtualcharacter.vchar_common.utils.UserInfoUtil;

/**
 * ================================================
 * text 文字内容
 * ================================================
 */
public class ChatFetterDialog extends BaseDialog {
    DialogChatFetterBinding binding;
    String text;
    /**
     * Countdown length in seconds; zero is replaced by 86400, a full day.
     */
    int time;

    public void setData(String text,int time) {
        this.text = text;
        this.time = time;
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        binding = DialogChatFetterBinding.inflate(inflater, container, false);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        // A null or empty text falls back to built-in markup; either string goes through
        // Html.fromHtml, so font colour and br tags are rendered.
        String content = text != null && !text.isEmpty() ? text : "和TA <font color='#7264D8'>免费畅聊 </font> <br>羁绊值提升 <font color='#7264D8'>2倍提速 </font> <br>再聊 <font color='#7264D8'>5轮</font> 可解锁TA的日记";
        binding.tvContent.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        String url = UserInfoUtil.getUserIcon();
        // The icon URL is formatted for a 36dp by 36dp display before it is handed to the avatar
        // view.
        String s = ImageSizeUtil.nosImgFormat(url, SizeUtils.dp2px(36), SizeUtils.dp2px(36));
        binding.ivUser.setData(s, "", AvatarColor.avatarColor(""));

        binding.ivCharacter.setData(CharacterInfoManager.getInstance().getCurrentCharacterHeadImage(), "", AvatarColor.avatarColor(""));

        binding.btnConfirm.setOnClickListener(v -> dismiss());
        binding.ivClose.setOnClickListener(v -> dismiss());
        if (time == 0) {
            time = 86400;
        }
        // Converts seconds to milliseconds, so the 86400 default becomes 86,400,000 ms.
        binding.ctv.startCountDown(CharacterInfoManager.getInstance().getCurrentCharacterId(), time * 1000);
        return binding.getRoot();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss and uses binding, which only exists once getRootView has run.
        binding.ctv.clear();
        ChatDialogManager.getInstance().dismissDialogWithTag(getTag());
    }
}
