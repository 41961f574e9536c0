package com.ralvinex.adapter;

import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.dialog.OnYesClickListener;

final class DismissDialogListener implements OnYesClickListener {
    final DeleteClickListener outer;
    private final ConfirmDialog d;

    DismissDialogListener(DeleteClickListener outer, ConfirmDialog d) {
        this.outer = outer;
        this.d = d;
    }

    @Override
    public final void onYesClick() {
        d.dismiss();
        outer.adapter.callback.updateDrop();
    }
}
