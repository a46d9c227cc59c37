/*
 * Shows a list of inspiration tip strings, drawing any empty or null entry as a loading row.
 * setData replaces the list and refreshes everything. Each bind switches between the text view and
 * the loading view depending on whether the string is empty. A tap moves the selection and passes
 * the string and its position to the listener.
 */
package com.netease.yunxin.kit.chatkit.ui.vc_custom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.yunxin.kit.chatkit.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InspirationTipAdapter extends RecyclerView.Adapter<InspirationTipAdapter.ViewHolder> {

  private List<String> mDataList;
  private Context mContext;
  private OnItemClickListener mListener;
  private int selectedPosition = -1;

  public InspirationTipAdapter(Context context) {
    mContext = context;
    mDataList = new ArrayList<>();
  }

  public void setData(List<String> dataList) {
    if (dataList != null) {
      mDataList = dataList;
    } else {
      // A null argument becomes an empty fixed-size list, so the list field is never null after
      // setData.
      mDataList = Arrays.asList();
    }
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    mListener = listener;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_inspiration, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    String item = mDataList.get(position);

    // Both views are set on every bind because recycled holders keep the visibility from their
    // last bind.
    if (!TextUtils.isEmpty(item)) {
      holder.tvContent.setVisibility(View.VISIBLE);
      holder.tvContent.setText(item);
      holder.llLoading.setVisibility(View.GONE);
    } else {
      holder.llLoading.setVisibility(View.VISIBLE);
      holder.tvContent.setVisibility(View.GONE);
    }

    holder.itemView.setOnClickListener(v -> {
      if (mListener != null) {
        int curPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(curPosition);
        notifyItemChanged(selectedPosition);
        // A tap on a loading row still reports, with an empty or null string.
        mListener.onItemClick(item, position);
      }
    });
  }

  @Override
  public int getItemCount() {
    return null == mDataList ? 0 : mDataList.size();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    View llLoading;
    TextView tvContent;

    ViewHolder(View itemView) {
      super(itemView);
      llLoading = itemView.findViewById(R.id.ll_loading);
      tvContent = itemView.findViewById(R.id.tv_content);
    }
  }

  public interface OnItemClickListener {
    void onItemClick(String item, int position);
  }
}
