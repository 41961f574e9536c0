/*
 * Package-private holder that pairs one account row's label with its delete button.
 */
package com.ralvinex.adapter;

import android.widget.Button;
import android.widget.TextView;

/** The views of one row of AccountAdapter. */
final class AccountViewHolder {
    TextView accountText;
    Button deleteButton;
}
