/*
 * Listens for cancellation of a BaseDialog and posts a VIEW_LOGIN event on the default EventBus,
 * so the login view can be brought back.
 */
package com.ralvinex.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.luy.event.Event;
import de.greenrobot.event.EventBus;
import com.luy.event.EventEnum;

final class DialogCancelListener implements OnCancelListener {
	final BaseDialog dialog;
	
	DialogCancelListener(BaseDialog dlg) {
		dialog = dlg;
	}

	public final void onCancel(DialogInterface dialog) {
		EventBus.getDefault().post(Event.CreateEvent(EventEnum.VIEW_LOGIN));
	}
}
