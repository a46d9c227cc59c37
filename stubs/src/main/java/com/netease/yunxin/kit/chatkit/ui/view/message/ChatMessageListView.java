// Stand-in for the maker's chat kit (not served): the chat's message list (a RecyclerView over
// ChatMessageAdapter) that finds messages, scrolls to them and highlights the one a search found.
package com.netease.yunxin.kit.chatkit.ui.view.message;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;


public class ChatMessageListView extends RecyclerView {
    /** The payload the message rows answer by highlighting the search keyword. */
    public static final String PAYLOAD_SHOW_KEYWORD = "messageShowKeyword";

    private final ChatMessageAdapter messageAdapter = new ChatMessageAdapter();
    private int normalPaddingTop;

    public ChatMessageListView(@NonNull Context context) {
        this(context, null);
    }

    public ChatMessageListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        setAdapter(messageAdapter);
        normalPaddingTop = getPaddingTop();
    }

    public ChatMessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    /** null when the message is not listed. */
    public ChatMessageBean searchMessage(String messageClientId) {
        int index = messageAdapter.indexOf(messageClientId);
        return index < 0 ? null : messageAdapter.getMessageList().get(index);
    }

    /** The adapter position of the message, -1 when it is not listed. */
    public int searchMessagePosition(String messageClientId) {
        int index = messageAdapter.indexOf(messageClientId);
        return index < 0 ? -1 : index + 1;
    }

    public void scrollToMessageAndShowHighLight(String messageClientId) {
        int position = searchMessagePosition(messageClientId);
        if (position >= 0) {
            scrollToPosition(position);
            messageAdapter.notifyItemChanged(position, PAYLOAD_SHOW_KEYWORD);
        }
    }

    public void scrollToEnd() {
        scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    /** Full: the list reaches the top of the chat; otherwise it keeps its top padding. */
    public void setGlobalFullEnable(boolean full) {
        setPadding(getPaddingLeft(), full ? 0 : normalPaddingTop, getPaddingRight(), getPaddingBottom());
    }

    public void setListAlpha(float alpha) {
        setAlpha(alpha);
    }
}
