/*
 * Row tap handler that passes the gift bound to the row to the adapter's callback, and ignores the
 * tap when no callback is set.
 */
package com.ralvinex.adapter;

import android.view.View;

import com.ralvinex.bean.GiftBean;

final class GiftItemClickListener implements View.OnClickListener {
     final GiftAdapter adapter;
    private final GiftBean gift;

    GiftItemClickListener(GiftAdapter adapter, GiftBean gift) {
        this.adapter = adapter;
        this.gift = gift;
    }

    public final void onClick(View v) {
        if (adapter.callback != null)
            adapter.callback.onGiftItemClicked(gift);
    }
}
