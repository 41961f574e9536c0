/*
 * Click listener with an empty handler, so clicks on its view have no effect.
 */
package com.ralvinex.utils;

import android.view.View;

final class FloatNoOpClickListener implements View.OnClickListener {
    final FloatView floatView;

    FloatNoOpClickListener(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onClick(View view) {
    }
}
