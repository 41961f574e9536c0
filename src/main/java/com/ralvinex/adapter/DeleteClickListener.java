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
        try {
            final ConfirmDialog d = new ConfirmDialog(adapter.context);
            d.setTitle("提示");
            d.setMessage("确认删除登录记录?");
            d.setCancelable(true);

            d.setYesButton("否", new DismissDialogListener(this, d));
            d.setNoButton("是", new ConfirmDeleteListener(this, d, position));

            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
