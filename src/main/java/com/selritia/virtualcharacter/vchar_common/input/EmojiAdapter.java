/*
 * Feeds a grid of emoji strings: each cell is a freshly inflated item whose image comes from
 * EmojiManager, and each cell gets a touch listener that turns a press into two
 * OnEmojiClickListener callbacks. A down reports the start of the press, and an up or cancel
 * reports its end, along with whether the finger was released inside the cell. The owner decides
 * what a tap or long press means from that pair, and the adapter itself keeps only the hit
 * rectangle captured at down.
 */
package com.selritia.virtualcharacter.vchar_common.input;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.selritia.virtualcharacter.vchar_common.databinding.EmojiItemLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    List<String> emojiList = new ArrayList<>();
    private final boolean isAll;
    private final Context context;
    private OnEmojiClickListener listener;

    public EmojiAdapter(Context context, boolean isAll) {
        this.context = context;
        this.isAll = isAll;
    }

    public EmojiAdapter(Context context,
                        boolean isAll,
                        OnEmojiClickListener listener,
                        List<String> list) {
        this.context = context;
        this.isAll = isAll;
        this.listener = listener;
        setData(list);
    }

    /**
     * The list is copied into the adapter's own list, so later changes to the caller's list only
     * show after another setData, and a null list throws from addAll.
     */
    public void setData(List<String> list) {
        emojiList.clear();
        emojiList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emojiList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getTag(int position) {
        return emojiList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new binding is inflated on every call and convertView is ignored, so each bind also
        // attaches a fresh touch listener fixed to this position.
        EmojiItemLayoutBinding emojiItemLayoutBinding =
                EmojiItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()),
                        parent, false);
        RelativeLayout rlContent = emojiItemLayoutBinding.getRoot();
        emojiItemLayoutBinding.ivEmoji.setImageDrawable(EmojiManager.getDrawable(context,
                emojiList.get(position)));
        init(rlContent, position);
        return rlContent;
    }

    private void init(View view, int position) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private final Rect viewRect = new Rect();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Without a listener the down is not consumed, so the view gets no further events
                // for this gesture.
                if (listener == null) {
                    return false;
                }
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The hit rectangle is in the parent's coordinates and is kept for the
                        // matching up; for example, left 100, top 50 and size 80 gives
                        // (100,50)-(180,130).
                        view.getHitRect(viewRect);
                        listener.onItemDown(getTag(position), view);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture is reported like a release, but never as inside the
                    // view.
                    case MotionEvent.ACTION_UP:
                        // 获取 motionEvent 的实际位置
                        float x = motionEvent.getX() + view.getLeft();
                        // Event coordinates are view-local, so adding left and top moves them into
                        // parent coordinates: local (30,20) becomes (130,70), inside the rectangle
                        // above, while local (-10,20) becomes (90,70), outside it.
                        float y = motionEvent.getY() + view.getTop();
                        // 检查 motionEvent 是否在 View 的范围内
                        boolean isMotionEventInsideView = action != MotionEvent.ACTION_CANCEL
                                && viewRect.contains((int) x, (int) y);
                        listener.onItemCancel(getTag(position), view, isMotionEventInsideView);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                // Consuming every event keeps the rest of the gesture, up to its up or cancel,
                // coming to this listener.
                return true;
            }
        });
    }

    public interface OnEmojiClickListener {
        void onItemDown(String emoji, View itemView);

        void onItemCancel(String emoji, View itemView, boolean isMotionEventInsideView);

    }
}
