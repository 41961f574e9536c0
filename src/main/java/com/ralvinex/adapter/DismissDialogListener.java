/*
 * Handles the cancel choice of the delete dialog. It closes the confirmation dialog and asks the
 * adapter's callback to refresh the dropdown without removing anything.
 */
package com.ralvinex.adapter;

import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.dialog.OnYesClickListener;

final class DismissDialogListener implements OnYesClickListener {
    final DeleteClickListener outer;
    private final ConfirmDialog dialog;

    DismissDialogListener(DeleteClickListener outer, ConfirmDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public final void onYesClick() {
        dialog.dismiss();
        outer.adapter.callback.updateDrop();
    }
}
