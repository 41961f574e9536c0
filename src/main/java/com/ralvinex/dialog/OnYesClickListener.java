/*
 * Callback for ConfirmDialog's yes button, registered with setYesButton.
 */
package com.ralvinex.dialog;

public interface OnYesClickListener {
    void onYesClick();
}
