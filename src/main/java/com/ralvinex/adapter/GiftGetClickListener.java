/*
 * Claim button handler for one gift row. It calls onGiftGetClicked only when can_get is "1", the
 * remaining count is not zero, and both a role id and a sid are stored. These are the same
 * conditions under which GiftAdapter shows the blue 领取 button; any other tap does nothing.
 */
package com.ralvinex.adapter;

import android.text.TextUtils;
import android.view.View;

import com.ralvinex.bean.GiftBean;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.NumberUtils;
import com.ralvinex.utils.PreferenceUtils;

final class GiftGetClickListener implements View.OnClickListener {
    final GiftAdapter adapter;
    private final GiftBean gift;
    private final int position;

    GiftGetClickListener(GiftAdapter adapter, GiftBean gift, int position) {
        this.adapter = adapter;
        this.gift = gift;
        this.position = position;
    }

    public final void onClick(View v) {
        if (TextUtils.equals(gift.getCan_get(), "1")
                && NumberUtils.toInt(gift.getLeft()) != 0) {
            if (!(TextUtils.isEmpty(PreferenceUtils.getRole_id(BaseAnchorImpl.sAppContext))
                    || TextUtils.isEmpty(PreferenceUtils.getSid(BaseAnchorImpl.sAppContext)))) {
                // With no callback set, the tap is ignored.
                if (adapter.callback != null)
                    adapter.callback.onGiftGetClicked(gift, position);
            }
        }
    }
}
