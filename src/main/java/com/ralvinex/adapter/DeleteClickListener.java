/*
 * Delete button handler for one account row. It shows a cancelable confirmation dialog in which
 * the "否" label uses the yes-button slot and only dismisses the dialog, while the "是" label uses
 * the no-button slot and runs ConfirmDeleteListener to delete the row at this position.
 */
package com.ralvinex.adapter;

import android.view.View;

import com.ralvinex.dialog.ConfirmDialog;

final class DeleteClickListener implements View.OnClickListener {
    final AccountAdapter adapter;
    private final int position;

    DeleteClickListener(AccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View v) {
        // Any failure while building or showing the dialog is only printed, and the row stays as
        // it is.
        try {
            final ConfirmDialog dialog = new ConfirmDialog(adapter.context);
            dialog.setTitle("提示");
            dialog.setMessage("确认删除登录记录?");
            dialog.setCancelable(true);

            dialog.setYesButton("否", new DismissDialogListener(this, dialog));
            dialog.setNoButton("是", new ConfirmDeleteListener(this, dialog, position));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
