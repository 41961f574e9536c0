/*
 * Callback for CancelAccountDialog's buttons; onConfirm receives the trimmed input text.
 */
package com.ralvinex.dialog;

public interface CancelAccountListener {
	
	void onConfirm(String value);

	void onCancel();
}
