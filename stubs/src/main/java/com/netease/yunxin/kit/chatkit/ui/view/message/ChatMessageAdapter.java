// Stand-in for the maker's chat kit (not served): the rows of the chat's message list: a header row
// (the character's base info, HeaderViewHolder) and then the messages, oldest first. The message rows
// come from the ViewHolderFactory the chat sets (one holder class per message type).
package com.netease.yunxin.kit.chatkit.ui.view.message;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.chatkit.ui.interfaces.IMessageItemClickListener;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.CommonBaseMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.HeaderViewHolder;
import com.netease.yunxin.kit.common.ui.constants.CustomChatMessageType;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<CommonBaseMessageViewHolder> {
    /** Apart from every message type (an unknown one is -1). */
    public static final int HEADER_VIEW_TYPE = Integer.MIN_VALUE;

    /** Makes the row of each message type. */
    public interface ViewHolderFactory {
        int getItemViewType(ChatMessageBean message);

        CommonBaseMessageViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType);
    }

    private final List<ChatMessageBean> messages = new ArrayList<>();
    private ViewHolderFactory viewHolderFactory;
    private IMessageItemClickListener itemClickListener;
    private String headerText;
    private boolean multiSelect;

    public void setViewHolderFactory(ViewHolderFactory viewHolderFactory) {
        this.viewHolderFactory = viewHolderFactory;
    }

    public void setItemClickListener(IMessageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Whether the rows show their selection boxes. */
    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public List<ChatMessageBean> getMessageList() {
        return messages;
    }

    @Override
    public int getItemCount() {
        return messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_VIEW_TYPE : viewHolderFactory.getItemViewType(messages.get(position - 1));
    }

    @NonNull
    @Override
    public CommonBaseMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chat_adapter_header_layout, parent, false));
        }
        return viewHolderFactory.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonBaseMessageViewHolder holder, int position) {
        holder.itemClickListener = itemClickListener;
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).updateData(headerText, itemClickListener);
            return;
        }
        holder.bindData(messages.get(position - 1), position > 1 ? messages.get(position - 2) : null);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonBaseMessageViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty() || position == 0) {
            onBindViewHolder(holder, position);
        } else {
            holder.itemClickListener = itemClickListener;
            holder.bindData(messages.get(position - 1), position, payloads);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull CommonBaseMessageViewHolder holder) {
        holder.onDetachedFromWindow();
    }

    /** The header text (the character's base info) and the listener its row tells of clicks. */
    public void updateHeaderText(String text, IMessageItemClickListener listener) {
        headerText = text;
        if (listener != null) {
            itemClickListener = listener;
        }
        notifyItemChanged(0);
    }

    /** Adds a message in time order; one already listed (same client id) is replaced. */
    public void appendMessage(ChatMessageBean message) {
        int index = indexOf(message.getMessageData().getMessage().getMessageClientId());
        if (index >= 0) {
            messages.set(index, message);
            notifyItemChanged(index + 1);
            return;
        }
        long time = message.getMessageData().getMessage().getCreateTime();
        int insert = messages.size();
        while (insert > 0 && messages.get(insert - 1).getMessageData().getMessage().getCreateTime() > time) {
            insert--;
        }
        messages.add(insert, message);
        notifyItemInserted(insert + 1);
    }

    public void removeMessage(String messageClientId) {
        int index = indexOf(messageClientId);
        if (index >= 0) {
            messages.remove(index);
            notifyItemRemoved(index + 1);
        }
    }

    public void clearMessageList() {
        messages.clear();
        notifyDataSetChanged();
    }

    /** Drops the "loading" placeholder rows. */
    public void removeLoadingMsg() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (isPlaceholder(messages.get(i))) {
                messages.remove(i);
                notifyItemRemoved(i + 1);
            }
        }
    }

    /** The oldest listed message that is no placeholder; null if none. */
    public ChatMessageBean getFirstValidMessage() {
        for (ChatMessageBean message : messages) {
            if (!isPlaceholder(message)) {
                return message;
            }
        }
        return null;
    }

    /** The newest message the user (this account) sent; null if none. */
    public ChatMessageBean getLastUserMessage() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMessageBean message = messages.get(i);
            if (!isPlaceholder(message) && message.getMessageData().getMessage().isSelf()) {
                return message;
            }
        }
        return null;
    }

    private boolean isPlaceholder(ChatMessageBean message) {
        return viewHolderFactory != null
                && viewHolderFactory.getItemViewType(message) == CustomChatMessageType.LOADING_VIEW_TYPE;
    }

    /** Index in the message list (not the adapter position, which adds the header); -1 if absent. */
    public int indexOf(String messageClientId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageData().getMessage().getMessageClientId().equals(messageClientId)) {
                return i;
            }
        }
        return -1;
    }
}
