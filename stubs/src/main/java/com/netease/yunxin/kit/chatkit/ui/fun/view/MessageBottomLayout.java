// Stand-in for the app-modified input bar of the maker's chat kit (not served), on
// fun_chat_message_bottom_view: the text input with send and emoji, the props row, the activity
// entries, the inspiration tips, the heartbeat effect and the masks over the background. A blank
// input is not sent.
package com.netease.yunxin.kit.chatkit.ui.fun.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.yunxin.kit.chatkit.ui.databinding.AdapterPropsBinding;
import com.netease.yunxin.kit.chatkit.ui.databinding.FunChatMessageBottomViewBinding;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.adapter.InspirationTipAdapter;
import com.netease.yunxin.kit.chatkit.ui.vc_custom.adapter.PropsAdapter;
import com.netease.yunxin.kit.common.utils.KeyboardUtils;
import com.selritia.virtualcharacter.vchar_common.character.CharacterInfoManager;
import com.selritia.virtualcharacter.vchar_common.network.bean.ChatActivityDialogVO;
import com.selritia.virtualcharacter.vchar_common.network.bean.DialogInputSettingBean;

import java.util.ArrayList;
import java.util.List;

public class MessageBottomLayout extends FrameLayout {
    /** Action types told to BottomEventTrackListener. */
    public static final int ACTION_SEND = 10;
    public static final int ACTION_EMOJI = 11;
    public static final int ACTION_PROPS = 12;
    public static final int ACTION_INSPIRATION = 13;

    public interface BottomEventTrackListener {
        void onClick(int actionType);

        void onShow(int actionType);
    }

    /** Sends the text; true when it was taken, so the input is cleared. */
    public interface SendListener {
        boolean onSend(String text);
    }

    /** A props entry was tapped. */
    public interface PropsListener {
        void onPropsClick(DialogInputSettingBean props);
    }

    private final FunChatMessageBottomViewBinding binding;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InspirationTipAdapter inspirationAdapter;
    private final PropsAdapter activityAdapter;
    private final PropsRowAdapter propsAdapter = new PropsRowAdapter(props -> {
        track(ACTION_PROPS);
        if (this.propsListener != null) {
            this.propsListener.onPropsClick(props);
        }
    });
    private BottomEventTrackListener eventListener;
    private SendListener sendListener;
    private PropsListener propsListener;

    public MessageBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = FunChatMessageBottomViewBinding.inflate(LayoutInflater.from(context), this, true);
        inspirationAdapter = new InspirationTipAdapter(context);
        inspirationAdapter.setOnItemClickListener((item, position) -> {
            binding.inputEt.setText(item);
            binding.inputEt.setSelection(item.length());
            binding.flInspirationPanel.setVisibility(GONE);
        });
        binding.rvAuto.setLayoutManager(new LinearLayoutManager(context));
        binding.rvAuto.setAdapter(inspirationAdapter);
        activityAdapter = new PropsAdapter(context);
        binding.rvActivity.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.rvActivity.setAdapter(activityAdapter);
        binding.rvProps.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.rvProps.setAdapter(propsAdapter);
        binding.inputSend.setOnClickListener(v -> send());
        binding.inputEmojiRb.setOnClickListener(v -> {
            boolean show = binding.emojiMorePanel.getVisibility() != VISIBLE;
            collapse(show);
            binding.emojiMorePanel.setVisibility(show ? VISIBLE : GONE);
            track(ACTION_EMOJI);
        });
    }

    private void track(int actionType) {
        if (eventListener != null) {
            eventListener.onClick(actionType);
        }
    }

    private void send() {
        String text = binding.inputEt.getText() == null ? "" : binding.inputEt.getText().toString();
        if (text.trim().isEmpty() || sendListener == null) {
            return;
        }
        track(ACTION_SEND);
        if (sendListener.onSend(text)) {
            clearEditTextInput(false);
        }
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setPropsListener(PropsListener propsListener) {
        this.propsListener = propsListener;
    }

    public void setCommonEventListener(BottomEventTrackListener listener) {
        this.eventListener = listener;
    }

    /** Empties the input; hideKeyboard also closes the keyboard. */
    public void clearEditTextInput(boolean hideKeyboard) {
        binding.inputEt.setText("");
        if (hideKeyboard) {
            KeyboardUtils.hideKeyboard(binding.inputEt);
        }
    }

    /** Closes the emoji and inspiration panels; hideKeyboard also closes the keyboard. */
    public void collapse(boolean hideKeyboard) {
        binding.emojiMorePanel.setVisibility(GONE);
        binding.flInspirationPanel.setVisibility(GONE);
        if (hideKeyboard) {
            KeyboardUtils.hideKeyboard(binding.inputEt);
        }
    }

    /** Takes back the room the extension panel holds under the input. */
    public void hideBottomHeight() {
        binding.inputExtPanel.setVisibility(GONE);
    }

    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        binding.lvBeatGuide.cancelAnimation();
        binding.bottomLight.cancelAnimation();
    }

    public void setBottomBgDrawable(Drawable drawable, int color) {
        binding.bottomSolidMask.setBackground(drawable);
        binding.rlMask.setBackgroundColor(color);
    }

    public void setMaskDrawable(Drawable drawable) {
        binding.bottomMask.setBackground(drawable);
    }

    /** Shows the current character's props row (CharacterInfoManager's props entries). */
    public void setConfigProps() {
        List<DialogInputSettingBean> props = CharacterInfoManager.getInstance().getPropsViewInfo();
        propsAdapter.setData(props);
        binding.svProps.setVisibility(props == null || props.isEmpty() ? GONE : VISIBLE);
    }

    /** The heartbeat effect for the given seconds. */
    public void showBeatEffect(int seconds) {
        binding.llHeartBeat.setVisibility(VISIBLE);
        binding.lvBeatGuide.playAnimation();
        binding.bottomLight.playAnimation();
        handler.postDelayed(() -> {
            binding.lvBeatGuide.cancelAnimation();
            binding.bottomLight.cancelAnimation();
            binding.llHeartBeat.setVisibility(GONE);
        }, seconds * 1000L);
    }

    public void updateH5Activity(List<ChatActivityDialogVO> activities) {
        activityAdapter.setData(activities);
        binding.rvActivity.setVisibility(activities == null || activities.isEmpty() ? GONE : VISIBLE);
    }

    public void updateInspiration(List<String> tips) {
        inspirationAdapter.setData(tips);
        boolean empty = tips == null || tips.isEmpty();
        binding.llInspirationEmpty.setVisibility(empty ? VISIBLE : GONE);
        binding.flInspirationPanel.setVisibility(VISIBLE);
        if (eventListener != null) {
            eventListener.onShow(ACTION_INSPIRATION);
        }
    }

    /** The props entries: icon, name and the amount the user holds; a tap tells the listener. */
    public static class PropsRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final PropsListener listener;
        private List<DialogInputSettingBean> props = new ArrayList<>();

        public PropsRowAdapter(PropsListener listener) {
            this.listener = listener;
        }

        public void setData(List<DialogInputSettingBean> props) {
            this.props = props == null ? new ArrayList<>() : props;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            AdapterPropsBinding row = AdapterPropsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new RecyclerView.ViewHolder(row.getRoot()) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DialogInputSettingBean item = props.get(position);
            AdapterPropsBinding row = AdapterPropsBinding.bind(holder.itemView);
            row.tvName.setText(item.getName() + " " + item.getAssets());
            Glide.with(row.ivIcon).load(item.getIcon()).into(row.ivIcon);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPropsClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return props.size();
        }
    }
}
