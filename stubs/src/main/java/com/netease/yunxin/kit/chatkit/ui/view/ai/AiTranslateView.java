// Stand-in for the maker's chat kit (not served): the AI translation bar of the chat view. Translation
// is an IM-server feature this build lacks; the chat layouts only place the view, nothing drives it.
package com.netease.yunxin.kit.chatkit.ui.view.ai;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AiTranslateView extends FrameLayout {
    public AiTranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
