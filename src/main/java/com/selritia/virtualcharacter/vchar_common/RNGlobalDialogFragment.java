/*
 * Behaves as RNDialogFragment, except dismissal clears its tag from GlobalDialogManager.
 */
package com.selritia.virtualcharacter.vchar_common;

public class RNGlobalDialogFragment extends RNDialogFragment {
    @Override
    protected void dismissManager() {
        GlobalDialogManager.getInstance().dismissDialogWithTag(getTag());
    }
}
