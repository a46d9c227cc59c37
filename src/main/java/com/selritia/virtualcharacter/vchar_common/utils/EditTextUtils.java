package com.selritia.virtualcharacter.vchar_common.utils;

import android.text.Editable;
import android.util.Log;
import android.widget.EditText;

public class EditTextUtils {

    private static final String TAG = "EditTextUtils";

    /**
     * 在光标位置插入括号 ( )
     * @param editText 需要操作的 EditText
     */
    public static void insertBraces(EditText editText) {
        insertBrackets(editText, "(", ")");
    }

    /**
     * 在光标位置插入 @ 来自定义@物料
     * @param editText 需要操作的 EditText
     */
    public static void insertAt(EditText editText) {
        insertBrackets(editText, "@", "");
    }

    /**
     * 在光标位置插入自定义字符 来自定义@物料
     * @param editText 需要操作的 EditText
     */
    public static void insertBrackets(EditText editText, String label, String label2) {
        if (editText == null) {
            Log.e(TAG, "EditText is null");
            return;
        }

        try {
            // 确保 EditText 获取焦点
            if (!editText.isFocused()) {
                editText.requestFocus();
            }

            // 获取选区的起始和结束位置
            int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
            // A backwards selection is ordered here so that start is never greater than end.
            int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());

            // 确保选区有效
            start = start == -1 ? 0 : start;
            // With no selection, both become 0 and the labels go at the start of the text.
            end = end == -1 ? 0 : end;

            Editable editable = editText.getText();
            if (editable != null) {
                // Paired with endBatchEdit in finally, so an exception in between still closes the
                // batch.
                editText.beginBatchEdit(); // 开始批量编辑，避免频繁的UI更新

                // 如果有选区，则将选区内的文本用括号包围
                if (start != end) {
                    CharSequence selectedText = editable.subSequence(start, end);
                    // For example, "abc" with "b" selected and "(" ")" gives "a(b)c", with the
                    // cursor at 2, right before "b".
                    editable.replace(start, end, label + selectedText + label2);
                    // 光标移动到第一个 标识符 后
                    editText.setSelection(start + label.length());
                } else {
                    // 没有选区的情况，只需插入 标识符标识符
                    editable.insert(start, label + label2);
                    // 将光标移动到 标识符 标识符 之间
                    editText.setSelection(start + label.length());
                }
            } else {
                Log.e(TAG, "Editable is null");
            }
        } catch (Exception e) {
            Log.e(TAG, "Error inserting brackets", e);
        } finally {
            editText.endBatchEdit(); // 结束批量编辑
        }
    }
}
