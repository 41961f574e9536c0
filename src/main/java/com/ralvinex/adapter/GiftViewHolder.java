/*
 * Package-private holder for one gift row: its name, txt and left labels, its action button and
 * the row layout.
 */
package com.ralvinex.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one row of GiftAdapter. */
final class GiftViewHolder {
    TextView nameText;
    TextView txtText;
    TextView leftText;
    TextView actionButton;
    RelativeLayout itemLayout;
}
