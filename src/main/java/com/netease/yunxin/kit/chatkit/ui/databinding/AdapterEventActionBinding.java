/*
 * View binding for the adapter_event_action layout, whose root view is a single TextView. inflate
 * creates that view, optionally adds it to a parent, and hands it to bind, which wraps it so the
 * same TextView is exposed as both getRoot() and tvName.
 */
package com.netease.yunxin.kit.chatkit.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.netease.yunxin.kit.chatkit.ui.R;

public final class AdapterEventActionBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvName;

    private AdapterEventActionBinding(@NonNull TextView rootView, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.tvName = tvName;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterEventActionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterEventActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_event_action, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterEventActionBinding bind(@NonNull View rootView) {
        // Fails with a NullPointerException whose message is "rootView". A root that is not a
        // TextView fails the cast below with a ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is done, because the root itself is the name view, so tvName and
        // rootView are the same object.
        TextView tvName = (TextView) rootView;

        return new AdapterEventActionBinding((TextView) rootView, tvName);
    }
}
