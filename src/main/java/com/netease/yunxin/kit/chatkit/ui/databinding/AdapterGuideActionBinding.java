/*
 * View binding for the adapter_guide_action layout, a LinearLayout holding an ImageView and a
 * TextView. inflate builds the layout and optionally adds it to a parent, then defers to bind.
 * bind looks up each required child by id and either returns a binding holding all of them or
 * throws a NullPointerException naming the first child it could not find.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.yunxin.kit.chatkit.ui.R;

public final class AdapterGuideActionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivAction;

    @NonNull
    public final TextView tvAction;

    private AdapterGuideActionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAction,
            @NonNull TextView tvAction) {
        this.rootView = rootView;
        this.ivAction = ivAction;
        this.tvAction = tvAction;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterGuideActionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterGuideActionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against the parent without attaching, so the parent's layout parameters apply.
        // Adding happens only when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.adapter_guide_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterGuideActionBinding bind(@NonNull View rootView) {
        // On a missing child, id holds the id of the view that was not found.
        int id;
        // The lookups run in order, iv_action then tv_action, so only the first missing child is
        // named. The block ends normally only through the return, and every break leads to the
        // throw below.
        missingId:
        {
            id = R.id.iv_action;
            ImageView ivAction = ViewBindings.findChildViewById(rootView, id);
            if (ivAction == null) {
                break missingId;
            }

            id = R.id.tv_action;
            TextView tvAction = ViewBindings.findChildViewById(rootView, id);
            if (tvAction == null) {
                break missingId;
            }

            // The root must be a LinearLayout, otherwise this cast throws a ClassCastException.
            return new AdapterGuideActionBinding((LinearLayout) rootView, ivAction, tvAction);
        }
        // getResourceName turns the int id into its resource name, so the message names the view
        // instead of giving a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
