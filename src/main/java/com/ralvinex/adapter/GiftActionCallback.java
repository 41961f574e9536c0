/*
 * Receives gift row events from GiftAdapter: a claim tap, with the gift and its position, or a tap
 * on the row itself.
 */
package com.ralvinex.adapter;

import com.ralvinex.bean.GiftBean;

public interface GiftActionCallback {
    void onGiftGetClicked(GiftBean gift, int position);

    void onGiftItemClicked(GiftBean gift);
}
