/*
 * Shows a list of characters, each with its name and avatar, and tracks one selected row. setData
 * replaces the list and redraws every row. A tap moves the selection, redraws the old and new
 * rows, and hands the listener a tag built from the character's id and name. The selection lives
 * only in the adapter, so rows that bind later pick it up through setSelected.
 */
package com.selritia.virtualcharacter.vchar_common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selritia.virtualcharacter.vchar_common.R;
import com.selritia.virtualcharacter.vchar_common.network.bean.SearchCharacterListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 角色选择页面适配器
 */
public class CharacterChooseAdapter extends RecyclerView.Adapter<CharacterChooseAdapter.ViewHolder> {
    private Context mContext;
    private List<SearchCharacterListBean.SearchCharacterBean> mDataList; // 数据源
    private OnItemClickListener mListener; // 点击回调

    /**
     * -1 means no row is selected; the row whose position equals this value is drawn in the
     * selected state.
     */
    private int selectedPosition = -1; // 记录选中位置

    public CharacterChooseAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    // 设置数据
    public void setData(List<SearchCharacterListBean.SearchCharacterBean> dataList) {
        // The given list is kept as is, not copied; null is allowed and counts as empty in
        // getItemCount.
        mDataList = dataList;
        notifyDataSetChanged();
    }

    // 设置点击监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_character, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchCharacterListBean.SearchCharacterBean item = mDataList.get(position);
        holder.tvName.setText(item.getCharacterName());
        // Selection is shown through the view's selected state, so the row layout's background can
        // react to it.
        holder.itemView.setSelected(position == selectedPosition);
        Glide.with(holder.itemView).load(item.getCharacterAvatar()).into(holder.ivIcon);
        holder.itemView.setOnClickListener(v -> {
            // Taps change the selection only when a listener has been set.
            if (mListener != null) {
                //记录原来选中的位置，用于刷新
                int tempPosition = selectedPosition;
                //更新选中状态
                selectedPosition = position;
                // Both rows are redrawn so the previous one loses the selected state and the new
                // one gains it.
                notifyItemChanged(tempPosition);
                notifyItemChanged(selectedPosition);
                // Example: a character with id 12 named Ann gives the tag [character:12:Ann].
                mListener.onItemClick("[character:" + item.getId() + ":" + item.getCharacterName() + "]",
                        position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    // ViewHolder
    static class ViewHolder extends RecyclerView.ViewHolder {
        FrameLayout llBg;
        ImageView ivIcon;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String tag, int position);
    }
}
