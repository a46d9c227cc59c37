// Stand-in for the analytics SDK's A/B test part (com.cydanex.mobidroid.abtest, not served): the
// floating "AB" button of a visual A/B session; a tap opens the version list.
package com.cydanex.mobidroid.abtest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class FloatActionButton extends TextView {

    public FloatActionButton(final Context context) {
        super(context);
        setText("AB");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF1E6FD9);
        setBackground(circle);
        setOnClickListener(v -> {
            Intent intent = new Intent(context, ExperimentVarListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }
}
