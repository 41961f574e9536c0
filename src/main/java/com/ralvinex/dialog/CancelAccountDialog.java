/*
 * A dialog that cannot be cancelled, with a text input plus confirm and cancel buttons whose
 * clicks go to a CancelAccountListener. The button handlers read clickListener at click time, so
 * setClickListener works before or after the dialog is shown.
 */
package com.ralvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvinex.utils.ResourceUtils;

public final class CancelAccountDialog extends Dialog  {

    private Context context;
    /**
     * Package-private so the button listener classes can read it. While it is null, both buttons
     * do nothing.
     */
    CancelAccountListener clickListener;

    public CancelAccountDialog(Context context) {
        super(context, ResourceUtils.getIdentifier(context, "style", "MyDialog"));
        this.context = context;
    }

    public final void setClickListener(CancelAccountListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getIdentifier(context, "layout", "mg_cancel_account_dialog"));
        // The back key and outside touches don't close the dialog, and neither button handler
        // dismisses it, so the listener must do so.
        setCancelable(false);
        EditText etInput = (EditText) findViewById(ResourceUtils.getIdentifier(context, "id", "et_input"));
        TextView confirm = (TextView) findViewById(ResourceUtils.getIdentifier(context, "id", "bt_confirm"));
        TextView cancel = (TextView) findViewById(ResourceUtils.getIdentifier(context, "id", "bt_cancel"));
        confirm.setOnClickListener(new ConfirmClickListener(this, etInput));
        cancel.setOnClickListener(new CancelClickListener(this));
    }
}
