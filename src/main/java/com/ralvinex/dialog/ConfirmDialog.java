/*
 * A yes/no dialog whose title, message and button labels are stored by setters and applied in
 * onCreate. Clicks go to the listeners given to setYesButton and setNoButton, which are read at
 * click time. The setters only store values, so text must be set before the dialog is first shown
 * to appear. Null texts keep the layout's defaults.
 */
package com.ralvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.ralvinex.utils.ResourceUtils;

public final class ConfirmDialog extends Dialog {

    private String title;
    private String message;
    private String yesText;
    private String noText;
    OnYesClickListener yesListener;
    OnNoClickListener noListener;

    private TextView titleView;
    private TextView messageView;
    private Button yesButton;
    private Button noButton;

    /**
     * These initializers run after the Dialog constructor, so getContext already returns the
     * context passed in.
     */
    int layoutId = ResourceUtils.getIdentifier(getContext(), "layout", "xy_dialog_new");
    int titleId = ResourceUtils.getIdentifier(getContext(), "id", "title");
    int messageId = ResourceUtils.getIdentifier(getContext(), "id", "message");
    int yesId = ResourceUtils.getIdentifier(getContext(), "id", "yes");
    int noId = ResourceUtils.getIdentifier(getContext(), "id", "no");

    public ConfirmDialog(Context context) {
        // The style is looked up by name in the app's own package.
        super(context, context.getResources().getIdentifier("MyDialog", "style", context.getPackageName()));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        yesButton = (Button) findViewById(yesId);
        noButton = (Button) findViewById(noId);
        titleView = (TextView) findViewById(titleId);
        messageView = (TextView) findViewById(messageId);
        if (title != null) {
            titleView.setText(title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (yesText != null) {
            yesButton.setText(yesText);
        }
        if (noText != null) {
            noButton.setText(noText);
        }
        // Neither button listener dismisses the dialog; the supplied callbacks have to.
        yesButton.setOnClickListener(new YesButtonClickListener(this));
        noButton.setOnClickListener(new NoButtonClickListener(this));
    }

    /**
     * A String argument selects this overload instead of Dialog's setTitle(CharSequence). The
     * value goes to the layout's title view, not the window title.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setYesButton(String text, OnYesClickListener listener) {
        this.yesText = text;
        this.yesListener = listener;
    }

    public final void setNoButton(String text, OnNoClickListener listener) {
        this.noText = text;
        this.noListener = listener;
    }
}
