/*
 * Wraps a Toast whose content view is a plain TextView built in code, so no layout resource is
 * needed. show and getView simply delegate to that Toast.
 */
package com.xy.xypay.toast;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A Toast whose view is built in code: a TextView with the id android.R.id.message.
 */
public class ToastCompat {
    private final Toast toast;

    private ToastCompat(Toast toast) {
        this.toast = toast;
    }

    public static ToastCompat makeText(Context context, String text, int duration) {
        TextView view = new TextView(context);
        // Giving the TextView this id means lookups of android.R.id.message on the toast's view
        // find this text.
        view.setId(android.R.id.message);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        // Padding scales with density: 12dp at the sides and 6dp at top and bottom, so at density
        // 2.0 that is 24px and 12px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        // makeText still supplies the toast's context and duration; its default view is then
        // replaced by the TextView.
        Toast toast = Toast.makeText(context, text, duration);
        toast.setView(view);
        return new ToastCompat(toast);
    }

    public View getView() {
        return toast.getView();
    }

    public void show() {
        toast.show();
    }
}
