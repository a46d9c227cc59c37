// Stand-in for the maker's fork of the material-dialogs library (not served): the builder calls
// this project makes, shown with the platform AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class MaterialDialog {
    private final AlertDialog dialog;
    private EditText inputEditText;
    private int selectedIndex;

    private MaterialDialog(final Builder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setCancelable(builder.cancelable);
        if (builder.content != null) {
            alert.setMessage(builder.content);
        }
        if (builder.inputCallback != null) {
            inputEditText = new EditText(builder.context);
            inputEditText.setHint(builder.inputHint);
            inputEditText.setText(builder.inputPrefill);
            alert.setView(inputEditText);
        }
        selectedIndex = builder.selectedIndex;
        if (builder.items != null) {
            // Here the single-choice callback runs on every item tap and its boolean result is
            // ignored. In material-dialogs it runs when the positive button is pressed, unless
            // every tap is asked for, and its result decides whether the choice is accepted.
            alert.setSingleChoiceItems(builder.items, builder.selectedIndex, (d, which) -> {
                selectedIndex = which;
                if (builder.singleChoiceCallback != null) {
                    builder.singleChoiceCallback.onSelection(this, null, which, builder.items[which]);
                }
            });
        }
        if (builder.positiveText != null) {
            alert.setPositiveButton(builder.positiveText, (d, which) -> {
                if (builder.inputCallback != null) {
                    builder.inputCallback.onInput(this, inputEditText.getText());
                }
                if (builder.callback != null) {
                    builder.callback.onPositive(this);
                }
            });
        }
        if (builder.neutralText != null) {
            alert.setNeutralButton(builder.neutralText, (d, which) -> {
                if (builder.callback != null) {
                    builder.callback.onNeutral(this);
                }
            });
        }
        if (builder.negativeText != null) {
            alert.setNegativeButton(builder.negativeText, null);
        }
        dialog = alert.create();
    }

    public void show() {
        dialog.show();
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    /**
     * The chosen item of a single-choice list, -1 while none is chosen.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNeutral(MaterialDialog dialog) {
        }
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);

        default boolean addPlaylistMode() {
            return false;
        }
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence neutralText;
        private CharSequence negativeText;
        private boolean cancelable = true;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice singleChoiceCallback;
        private ButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder neutralText(int textRes) {
            neutralText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * allowEmptyInput is ignored, so the positive button stays enabled with empty input. In
         * material-dialogs, false disables that button while the field is empty.
         */
        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            singleChoiceCallback = callback;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
