/*
 * On click, calls ErrorReporter.open with the context captured at construction and the argument 2;
 * FloatMenuClickListener passes 0 instead.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.view.View;

final class FloatSecondClickListener implements View.OnClickListener {
    private final Context context;
    final FloatView floatView;

    FloatSecondClickListener(FloatView floatView, Context context) {
        this.floatView = floatView;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        ErrorReporter.open(this.context, 2);
    }
}
