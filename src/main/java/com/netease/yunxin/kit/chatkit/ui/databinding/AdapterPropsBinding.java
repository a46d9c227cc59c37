/*
 * View binding for the adapter_props layout, a FrameLayout holding an icon ImageView, an inner
 * FrameLayout and a name TextView. inflate creates the layout and optionally attaches it before
 * calling bind. bind finds each child by id in a fixed order and returns a binding holding them
 * all, or throws a NullPointerException naming the first child that is absent.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;

public final class AdapterPropsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final FrameLayout llBg;

    @NonNull
    public final TextView tvName;

    private AdapterPropsBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivIcon,
            @NonNull FrameLayout llBg, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.llBg = llBg;
        this.tvName = tvName;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterPropsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterPropsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation uses the parent for layout parameters only. Attaching is a separate addView
        // step that requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_props, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterPropsBinding bind(@NonNull View rootView) {
        // On a missing child, id holds the id of the view that was not found.
        int id;
        // There are three lookups, iv_icon, ll_bg and tv_name in that order. If iv_icon is present
        // but ll_bg is absent, the message names ll_bg and tv_name is never searched.
        missingId:
        {
            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.ll_bg;
            FrameLayout llBg = ViewBindings.findChildViewById(rootView, id);
            if (llBg == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // This is reached only when all three children were found. The root must be a
            // FrameLayout, otherwise the cast throws a ClassCastException.
            return new AdapterPropsBinding((FrameLayout) rootView, ivIcon, llBg, tvName);
        }
        // The failing id is turned into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
