/*
 * Asks the user to confirm leaving the game as soon as the activity is created; no layout is set,
 * so only the dialog is shown.
 */
package com.ralvinex.ui;

import android.os.Bundle;

import com.ralvinex.dialog.ConfirmDialog;

public class LogoutActivity extends BaseFragmentActivity{
	ConfirmDialog confirmDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        confirmDialog = new ConfirmDialog(LogoutActivity.this);
        confirmDialog.setTitle("提示");
        confirmDialog.setMessage("确认是否退出游戏？");
        // The yes slot is labelled cancel and the no slot confirm, so the confirmed choice goes to
        // LogoutNoListener.
        confirmDialog.setYesButton("取消", new LogoutYesListener(this));
        confirmDialog.setNoButton("确定", new LogoutNoListener(this));
        confirmDialog.setOnDismissListener(new LogoutDismissListener(this));
        confirmDialog.show();
    }
}
