package com.ralvinex.adapter;

/**
 * What the account drop-down tells its login screen.
 */
public interface AccountAdapterCallback {
    /** Opens or closes the drop-down. */
    void updateDrop();

    /** The account was deleted from the list; clear it from the screen if it is shown there. */
    void onClearCurrentAccount(String account);
}
