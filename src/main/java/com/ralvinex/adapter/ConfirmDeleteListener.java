/*
 * Performs an account deletion after the user confirms it in the dialog. It dismisses the dialog
 * and shows a toast with the account name. It then tells the adapter's callback that this account
 * is being cleared, removes the account from AccountManager, and reloads the adapter from
 * AccountManager's account names with mode 2. Finally it has the callback refresh the dropdown.
 */
package com.ralvinex.adapter;

import com.ralvinex.account.AccountManager;
import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.dialog.OnNoClickListener;
import com.ralvinex.utils.ToastUtils;

final class ConfirmDeleteListener implements OnNoClickListener {
    final DeleteClickListener outer;
    private final ConfirmDialog dialog;
    private final int position;

    ConfirmDeleteListener(DeleteClickListener outer, ConfirmDialog dialog, int position) {
        this.outer = outer;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public final void onNoClick() {
        dialog.dismiss();
        // accounts.get(position) is read three times before setAccounts reloads the list. After
        // the reload, the same position can point at another account or past the end of the list.
        ToastUtils.showShortToast(outer.adapter.context,
                "删除账户" + outer.adapter.accounts.get(position) + "记录");
        outer.adapter.callback.onClearCurrentAccount(outer.adapter.accounts.get(position));
        AccountManager.getInstance().removeAccount(outer.adapter.accounts.get(position));
        outer.adapter.setAccounts(AccountManager.getInstance().getAccountNames(), 2);
        outer.adapter.callback.updateDrop();
    }
}
