/*
 * Lists event action choices as styled text chips and reports which one was tapped. Each bind
 * turns the item text into a span string with emoticon and mention replacement. It then colors the
 * text, border and fill from the EventCardStyle passed in. A tap updates selectedPosition, rebinds
 * the previous and new rows, and passes the item's action id and position to the listener.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.netease.yunxin.kit.common.utils.SizeUtils;
import com.selritia.virtualcharacter.vchar_common.input.EmojiTextHelper;
import com.selritia.virtualcharacter.vchar_common.network.bean.EventActionBean;
import com.selritia.virtualcharacter.vchar_common.utils.config.EventCardStyle;

import java.util.List;

public class EventActionAdapter extends RecyclerView.Adapter<EventActionAdapter.ViewHolder> {
    private List<EventActionBean> mDataList;
    private OnItemClickListener mListener;
    /**
     * -1 means nothing has been tapped yet.
     */
    private int selectedPosition = -1;
    private EventCardStyle mEventCardStyle;
    private int eventType;

    public EventActionAdapter(int type, List<EventActionBean> data, EventCardStyle style,
            OnItemClickListener listener) {
        mDataList = data;
        mListener = listener;
        eventType = type;
        mEventCardStyle = style;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_event_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EventActionBean item = mDataList.get(position);

        // Null text becomes an empty string, so SpannableString never receives null.
        SpannableString spannableString = new SpannableString(TextUtils.isEmpty(item.getText()) ? "" : item.getText());
        // Replacement runs only on non-empty text, which also keeps item.getText().length() from
        // being reached when the text is null.
        if (!TextUtils.isEmpty(spannableString)) {
            EmojiTextHelper.replaceEmoticonsAndAt(holder.itemView.getContext(), spannableString, 0,
                    item.getText().length());
        }
        holder.tvName.setText(spannableString);

        // 设置文字颜色
        holder.tvName.setTextColor(Color.parseColor(mEventCardStyle.getEventActionTextColor()));
        // 创建自定义 Drawable
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so every
        // style color must be a valid color string.
        drawable.setStroke(SizeUtils.dp2px(1), Color.parseColor(mEventCardStyle.getEventActionTextBorderColor())); // 设置边框颜色和宽度
        drawable.setCornerRadius(SizeUtils.dp2px(10)); // 设置圆角半径
        drawable.setColor(Color.parseColor(mEventCardStyle.getEventActionTextBgColor())); // 设置背景颜色
        // A new drawable is built on every bind: a 1dp stroke, 10dp corners, and a fill in the
        // style's background color.
        holder.tvName.setBackground(drawable);
        holder.itemView.setOnClickListener(
                v -> {
                    if (mListener != null) {
                        // The old selection is kept so that both the previously selected row and
                        // the tapped row are rebound.
                        int curPosition = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(curPosition);
                        notifyItemChanged(selectedPosition);
                        // position is the value captured when the row was bound, not read again at
                        // click time.
                        mListener.onItemClick(item.getActionId(), position);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with it.
        return null == mDataList ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String item, int position);
    }
}
