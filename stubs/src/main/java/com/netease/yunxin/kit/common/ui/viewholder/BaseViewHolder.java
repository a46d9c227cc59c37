// Stand-in for the maker's UI kit (not served): a list row that binds one item and reports clicks to
// its item listener.
package com.netease.yunxin.kit.common.ui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public interface OnItemClickListener<T> {
        void onClick(View view, T data, int position);
    }

    protected OnItemClickListener<T> itemListener;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void onBindData(T data, int position);
}
