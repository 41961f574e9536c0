package com.ralvinex.adapter;

import com.ralvinex.bean.GiftBean;

public abstract interface GiftActionCallback {
    public abstract void onGiftGetClicked(GiftBean gift, int position);

    public abstract void onGiftItemClicked(GiftBean gift);
}
