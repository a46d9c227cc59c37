/*
 * Lists chat activity entries as an optional icon plus a name, and reports the tapped entry
 * object. setData swaps in a new list and refreshes all rows. Binding hides the icon when there is
 * no icon URL and otherwise loads it through Glide. A tap records the selection, rebinds the old
 * and new rows, and passes the entry and its position to the listener.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.yunxin.kit.chatkit.ui.R;
import com.selritia.virtualcharacter.vchar_common.network.bean.ChatActivityDialogVO;

import java.util.ArrayList;
import java.util.List;

public class PropsAdapter extends RecyclerView.Adapter<PropsAdapter.ViewHolder> {
    private List<ChatActivityDialogVO> mDataList;
    private Context mContext;
    private OnItemClickListener mListener;
    private int selectedPosition = -1;

    public PropsAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    public void setData(List<ChatActivityDialogVO> dataList) {
        // The list is kept by reference; a null list makes getItemCount return 0.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_props, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatActivityDialogVO item = mDataList.get(position);
        // Visibility is set in both branches because a recycled holder may still be hidden or
        // showing an older icon.
        if (TextUtils.isEmpty(item.getActivityIconUrl())) {
            holder.ivIcon.setVisibility(View.GONE);
        } else {
            holder.ivIcon.setVisibility(View.VISIBLE);
            // Glide is tied to the adapter's Context here rather than to the view.
            Glide.with(mContext).load(item.getActivityIconUrl()).into(holder.ivIcon);
        }
        holder.tvName.setText(item.getActivityName());

        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // Saved so the formerly selected row is rebound along with the tapped one.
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
        void onItemClick(ChatActivityDialogVO item, int position);
    }
}
