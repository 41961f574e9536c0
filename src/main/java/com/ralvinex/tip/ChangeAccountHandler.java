/*
 * Drives LoginTipManager's countdown on the switch-account button. what 1 lowers countdown, writes
 * it into the button text and schedules itself again a second later, and what 2 shows the owner's
 * toast again.
 */
package com.ralvinex.tip;

import android.os.Handler;
import android.os.Message;

final class ChangeAccountHandler extends Handler {
    final LoginTipManager owner;

    ChangeAccountHandler(LoginTipManager tipManager) {
        super();
        this.owner = tipManager;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.owner.countdown--;
                // Starting from 5 the button shows 4, 3, 2, 1 and 0; the tick that reaches -1
                // schedules nothing more.
                if (this.owner.countdown >= 0) {
                    this.owner.changeAccountButton.setText("切换账号(" + this.owner.countdown + ")");
                    this.owner.handler.sendMessageDelayed(this.owner.handler.obtainMessage(1), 1000);
                    return;
                }
                return;
            case 2:
                this.owner.toast.show();
                return;
            default:
                return;
        }
    }
}
