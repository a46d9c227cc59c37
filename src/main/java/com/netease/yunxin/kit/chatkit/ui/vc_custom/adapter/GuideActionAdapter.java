/*
 * Shows guide actions as an icon loaded through Glide plus a label, and reports taps as the action
 * URL with a numeric type. The bean's type string is parsed on each tap, and the listener gets the
 * URL and the parsed value. If parsing fails, the selection still moves but no callback is made.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.selritia.virtualcharacter.vchar_common.network.bean.GuideActionBean;

import java.util.List;

public class GuideActionAdapter extends RecyclerView.Adapter<GuideActionAdapter.ViewHolder> {
    private List<GuideActionBean> mDataList;
    private OnItemClickListener mListener;
    private int selectedPosition = -1;

    public GuideActionAdapter(List<GuideActionBean> data, OnItemClickListener listener) {
        mDataList = data;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_guide_action, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GuideActionBean item = mDataList.get(position);

        holder.tvName.setText(item.getActionText());

        // Glide is bound to the icon view itself, so the load follows that view's lifecycle.
        Glide.with(holder.ivIcon).load(item.getActionIcon()).into(holder.ivIcon);

        holder.itemView.setOnClickListener(
                v -> {
                    if (mListener != null) {
                        // The previous selection is saved so that its row and the tapped row are
                        // both refreshed.
                        int curPosition = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(curPosition);
                        notifyItemChanged(selectedPosition);
                        try {
                            // Integer.parseInt throws NumberFormatException for null, empty or
                            // non-numeric strings; for example "2" passes 2 to the listener, while
                            // "a" skips the callback.
                            int type = Integer.parseInt(item.getType());
                            mListener.onItemClick(item.getActionUrl(), type);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Null data shows no rows.
        return null == mDataList ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_action);
            ivIcon = itemView.findViewById(R.id.iv_action);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String action, int type);
    }
}
