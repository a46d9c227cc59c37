/*
 * Lists emoji keys as an icon and a caption, both looked up from EmojiManager by the key string,
 * and reports the tapped key. It inflates the same row layout as PropsAdapter. setData replaces
 * the list and refreshes all rows. A tap moves the selection, rebinds the old and new rows, and
 * passes the key and position to the listener.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.selritia.virtualcharacter.vchar_common.input.EmojiManager;

import java.util.ArrayList;
import java.util.List;

public class PropsEmojiAdapter extends RecyclerView.Adapter<PropsEmojiAdapter.ViewHolder> {
    private List<String> mDataList;
    private Context mContext;
    private OnItemClickListener mListener;
    private int selectedPosition = -1;

    public PropsEmojiAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public void setData(List<String> dataList) {
        // Stored by reference; null is accepted and gives zero rows.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public PropsEmojiAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses adapter_props, so the holder finds the same view ids that PropsAdapter's holder
        // does.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_props, parent, false);
        return new PropsEmojiAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PropsEmojiAdapter.ViewHolder holder, int position) {
        String item = mDataList.get(position);

        // Drawable and caption both come from EmojiManager for the same key, so the row shows
        // whatever that manager maps the key to.
        holder.ivIcon.setImageDrawable(EmojiManager.getEmoteDrawable(mContext, item, 0.28f));
        holder.tvName.setText(EmojiManager.getText(item));

        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The old selection is kept so both affected rows are refreshed.
                int curPosition = selectedPosition;
                selectedPosition = position;
                notifyItemChanged(curPosition);
                notifyItemChanged(selectedPosition);
                mListener.onItemClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout llBg;
        ImageView ivIcon;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            llBg = itemView.findViewById(R.id.ll_bg);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String item, int position);
    }
}
