/*
 * View binding for the adapter_inspiration layout, whose root is a CommonRoundFrameLayout holding
 * a loading LinearLayout and a content TextView. inflate builds the layout and optionally attaches
 * it, then calls bind. bind takes the root itself as flContent and looks up the two children by
 * id, returning a binding or throwing a NullPointerException naming the first child it could not
 * find.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;
import com.selritia.virtualcharacter.vchar_common.input.CommonRoundFrameLayout;

public final class AdapterInspirationBinding implements ViewBinding {
    @NonNull
    private final CommonRoundFrameLayout rootView;

    @NonNull
    public final CommonRoundFrameLayout flContent;

    @NonNull
    public final LinearLayout llLoading;

    @NonNull
    public final TextView tvContent;

    private AdapterInspirationBinding(@NonNull CommonRoundFrameLayout rootView,
            @NonNull CommonRoundFrameLayout flContent, @NonNull LinearLayout llLoading,
            @NonNull TextView tvContent) {
        this.rootView = rootView;
        this.flContent = flContent;
        this.llLoading = llLoading;
        this.tvContent = tvContent;
    }

    @NonNull
    @Override
    public CommonRoundFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterInspirationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterInspirationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the parent only supplies layout parameters. The view is
        // then added by hand, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_inspiration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterInspirationBinding bind(@NonNull View rootView) {
        // On a missing child, id holds the id of the view that was not found.
        int id;
        // Only two children are looked up, ll_loading before tv_content. Whichever is missing
        // first is reported, and the other is not checked.
        missingId:
        {
            // flContent is the root itself, cast rather than searched for, so it can never be
            // reported missing. A root of any other type fails here with a ClassCastException.
            CommonRoundFrameLayout flContent = (CommonRoundFrameLayout) rootView;

            id = R.id.ll_loading;
            LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
            if (llLoading == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            // flContent and rootView refer to the same view, so getRoot() and flContent return one
            // object.
            return new AdapterInspirationBinding((CommonRoundFrameLayout) rootView, flContent,
                    llLoading, tvContent);
        }
        // The int id is converted to its resource name to build the error text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
