/*
 * Forwards CancelAccountDialog's confirm click to onConfirm with the input field's trimmed text.
 * When no listener is set, the input is not read at all.
 */
package com.ralvinex.dialog;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

final class ConfirmClickListener implements OnClickListener  {
	final CancelAccountDialog dialog;
    private final EditText etInput;

    ConfirmClickListener(CancelAccountDialog dlg, EditText inputText) {
        dialog = dlg;
        etInput = inputText;
    }

	public final void onClick(View v) {
		if (dialog.clickListener != null) {
            // Trimming removes surrounding whitespace, so "  abc " arrives as "abc".
            String input = etInput.getText().toString().trim();
            dialog.clickListener.onConfirm(input);
        }
	}
}
