/*
 * Wraps an Android Dialog that uses a style looked up by name and a content view supplied by the
 * subclass. The constructor builds everything, so show and dismiss only forward to the wrapped
 * dialog.
 */
package com.ralvinex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout.LayoutParams;

import com.ralvinex.utils.ResourceUtils;

public abstract class BaseDialog {
    protected Context context;
    private Display display;
    private Dialog dialog;

    protected abstract View createContentView();

    public BaseDialog(Context context) {
        this.context = context;
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        dialog = new Dialog(context, ResourceUtils.getIdentifier(context, "style", "customDialog"));
        // Called during construction, when only context is set. Subclass field initializers and
        // constructor bodies have not run yet.
        View contentView = createContentView();
        // The width is 80% of the display width; for example, a 1080 px display gives 864 px.
        contentView.setLayoutParams(new LayoutParams((int) (display.getWidth() * 0.8d), ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(contentView);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Cancelling, for example with the back button, posts a VIEW_LOGIN event through
        // DialogCancelListener.
        dialog.setOnCancelListener(new DialogCancelListener(this));
    }

    public final void show() {
        dialog.show();
    }

    public final void dismiss() {
        dialog.dismiss();
    }

}
