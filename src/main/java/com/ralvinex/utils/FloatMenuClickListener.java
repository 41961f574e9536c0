/*
 * On click, calls ErrorReporter.open with the context captured at construction and the argument 0.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.view.View;

final class FloatMenuClickListener implements View.OnClickListener {
    private final Context context;
    final FloatView floatView;

    FloatMenuClickListener(FloatView floatView, Context context) {
        this.floatView = floatView;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // FloatSecondClickListener does the same with 2.
        ErrorReporter.open(this.context, 0);
    }
}
