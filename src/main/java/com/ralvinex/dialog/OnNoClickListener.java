/*
 * Callback for ConfirmDialog's no button, registered with setNoButton.
 */
package com.ralvinex.dialog;

public interface OnNoClickListener {
    void onNoClick();
}
