/*
 * Makes the Back key cancel pending progress: moves queued actions from YpfUtils.actionStack into
 * actionCancelStack, resets the progress count and dismisses the progress display.
 */
package com.ralvinex.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.ArrayList;

final class CancelKeyListener implements DialogInterface.OnKeyListener {
    CancelKeyListener() {
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An existing cancel stack is cleared rather than replaced, dropping whatever it held
            // before.
            if (YpfUtils.actionCancelStack == null) {
                YpfUtils.actionCancelStack = new ArrayList<>();
            } else {
                YpfUtils.actionCancelStack.clear();
            }
            if (YpfUtils.actionStack != null && YpfUtils.actionStack.size() > 0) {
                YpfUtils.actionCancelStack.addAll(YpfUtils.actionStack);
                YpfUtils.actionStack.clear();
            }
            YpfUtils.progressNum = 0;
            YpfUtils.actionStack = null;
            YpfUtils.dismissProgress();
            // Returning true consumes Back so the dialog does not handle it itself.
            return true;
        }
        return false;
    }
}
