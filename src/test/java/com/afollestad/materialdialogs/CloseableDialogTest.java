/*
 * Robolectric test of CloseableDialog. It checks that the view found by the close-button id is the
 * same view getCloseButton returns, and that clicking it hides the dialog and fires the cancel
 * listener, so the dialog closes by cancel and not by plain dismiss.
 */
package com.afollestad.materialdialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloseableDialogTest {
    @Test
    public void closeButtonCancelsTheShownDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloseableDialog dialog = new CloseableDialog(activity);
        // A one-slot array, so the lambda can set a flag the test reads afterwards.
        boolean[] cancelled = {false};
        dialog.setOnCancelListener(d -> cancelled[0] = true);
        // Custom content is set before the lookup, so the test also shows the close button is
        // still there after setContentView.
        dialog.setContentView(new TextView(activity));
        dialog.show();
        assertTrue(dialog.isShowing());

        View close = dialog.findViewById(R.id.md_dialog_cm_close_btn);
        assertSame(dialog.getCloseButton(), close);
        close.performClick();
        // Dialog.cancel posts the cancel message to the main looper, so the queue must run before
        // the listener flag can be checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(cancelled[0]);
    }
}
