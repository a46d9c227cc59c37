package com.selritia.virtualcharacter.vchar_common.utils;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

/**
 * Keyboard and navigation-bar heights read from the window insets of the activity's decor view.
 * The keyboard height follows the input method's inset animation frame by frame; a change made
 * without an animation is reported at once.
 */
public class Keyboard4Utils {

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int height);

        void onKeyboardHeightChangedEnd();
    }

    public static void registerKeyboardHeightListener(Activity activity, KeyboardHeightListener listener) {
        View decorView = activity.getWindow().getDecorView();
        // Set while an input-method animation runs, so the insets applied at its start (already
        // the final height) do not jump ahead of the animated frames.
        boolean[] animating = {false};
        ViewCompat.setWindowInsetsAnimationCallback(decorView,
                new WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
                    @Override
                    public void onPrepare(@NonNull WindowInsetsAnimationCompat animation) {
                        if (isIme(animation)) {
                            animating[0] = true;
                        }
                    }

                    @NonNull
                    @Override
                    public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets,
                                                         @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
                        listener.onKeyboardHeightChanged(keyboardHeight(insets));
                        return insets;
                    }

                    @Override
                    public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {
                        if (isIme(animation)) {
                            animating[0] = false;
                            listener.onKeyboardHeightChangedEnd();
                        }
                    }
                });
        ViewCompat.setOnApplyWindowInsetsListener(decorView, (v, insets) -> {
            if (!animating[0]) {
                listener.onKeyboardHeightChanged(keyboardHeight(insets));
                listener.onKeyboardHeightChangedEnd();
            }
            return ViewCompat.onApplyWindowInsets(v, insets);
        });
    }

    public static void unregisterKeyboardHeightListener(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        ViewCompat.setWindowInsetsAnimationCallback(decorView, null);
        ViewCompat.setOnApplyWindowInsetsListener(decorView, null);
    }

    /**
     * Reports the navigation bar's height and whether it is shown. Before the window has insets
     * both are empty.
     */
    public static void getNavigationBarHeight(Activity activity, NavigationBarCallback callback) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        if (insets == null) {
            callback.onHeight(0, false);
            return;
        }
        int height = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).bottom;
        callback.onHeight(height, height > 0 && insets.isVisible(WindowInsetsCompat.Type.navigationBars()));
    }

    private static boolean isIme(WindowInsetsAnimationCompat animation) {
        return (animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0;
    }

    /**
     * The input method's inset counts from the screen bottom, so the navigation bar under it is
     * taken off; callers add that height themselves.
     */
    private static int keyboardHeight(WindowInsetsCompat insets) {
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        Insets nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        return Math.max(0, ime.bottom - nav.bottom);
    }
}
