/*
 * Shows a merged-forward chat record as a card. The title is built from the attachment's session
 * name, and the body holds one line per abstract entry, formatted from a string resource with
 * emoticons replaced. onMessageBackgroundConfig mirrors the divider margin depending on which side
 * the bubble sits. Messages without a MultiForwardAttachment get only the base bind.
 */
package com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder;

import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.common.ChatUtils;
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper;
import com.netease.yunxin.kit.chatkit.ui.custom.MultiForwardAttachment;
import com.netease.yunxin.kit.chatkit.ui.databinding.ChatBaseMessageViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageForwardViewHolderBinding;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.common.utils.SizeUtils;

public class ChatForwardMessageViewHolder extends FunChatBaseMessageViewHolder {

    /**
     * Card binding created in addViewToMessageContainer and used by both the background and bind
     * steps.
     */
    protected FunChatMessageForwardViewHolderBinding viewBinding;

    public ChatForwardMessageViewHolder(ChatBaseMessageViewHolderBinding viewBinding, int viewType) {
        super(viewBinding, viewType);
    }

    @Override
    protected void addViewToMessageContainer() {
        viewBinding =
                FunChatMessageForwardViewHolderBinding.inflate(
                        LayoutInflater.from(parent.getContext()), getMessageContainer(), true);
    }

    @Override
    protected void onMessageBackgroundConfig(ChatMessageBean data) {
        super.onMessageBackgroundConfig(data);
        // The divider's existing layout params are mutated in place, so both margins are set on
        // every call to undo whatever a recycled row had.
        LinearLayout.LayoutParams dividerLayoutParam =
                (LinearLayout.LayoutParams) viewBinding.messageDivider.getLayoutParams();
        // A sent message outside the forward view gets a 0 start margin and a 7dp end margin. A
        // received or forwarded message gets a 7dp start margin and a 0 end margin.
        if (!isForwardMsg() && !MessageHelper.isReceivedMessage(data)) {
            dividerLayoutParam.setMarginStart(0);
            dividerLayoutParam.setMarginEnd(SizeUtils.dp2px(7));
        } else {
            dividerLayoutParam.setMarginStart(SizeUtils.dp2px(7));
            dividerLayoutParam.setMarginEnd(0);
        }
    }

    @Override
    public void bindData(ChatMessageBean data, ChatMessageBean preMessage) {
        super.bindData(data, preMessage);

        // Anything other than a MultiForwardAttachment returns right after the base bind, leaving
        // the card text untouched.
        if (data == null
                || data.getMessageData() == null
                || !(data.getMessageData().getAttachment()
                instanceof MultiForwardAttachment)) {
            return;
        }
        MultiForwardAttachment multiForwardAttachment =
                (MultiForwardAttachment) data.getMessageData().getAttachment();
        // The session name is substituted into the chat_message_multi_record_title format string.
        String guideText =
                String.format(
                        getMessageContainer().getContext()
                                .getString(R.string.chat_message_multi_record_title),
                        multiForwardAttachment.sessionName);
        // 聊天记录文本
        viewBinding.messageMultiTitle.setText(guideText);
        // When the abstracts list is null, the summary text is cleared and only the title is set.
        if (multiForwardAttachment.abstractsList == null) {
            viewBinding.messageText.setText("");
            return;
        }
        // Format string taking the sender nick and the content, applied once per abstract.
        String desText =
                getMessageContainer().getContext()
                        .getString(R.string.chat_message_multi_record_content);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        for (int i = 0; i < multiForwardAttachment.abstractsList.size(); i++) {
            // The sender nick goes through ChatUtils.getEllipsizeMiddleNick before formatting.
            String text =
                    String.format(
                            desText,
                            ChatUtils.getEllipsizeMiddleNick(
                                    multiForwardAttachment.abstractsList.get(i).senderNick),
                            multiForwardAttachment.abstractsList.get(i).content);
            // Each formatted line passes through MessageHelper.replaceEmoticons, so the builder
            // keeps whatever spans that call returns.
            spanBuilder.append(
                    MessageHelper.replaceEmoticons(
                            parent.getContext(),
                            text,
                            0.28f,
                            0));
            // The separator goes only between entries. For three abstracts, newlines follow
            // entries 0 and 1, and there is no trailing newline after entry 2.
            if (i < multiForwardAttachment.abstractsList.size() - 1) {
                spanBuilder.append("\n");
            }
        }
        viewBinding.messageText.setText(spanBuilder);
    }
}
