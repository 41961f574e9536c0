/*
 * Shows short or long toasts through ToastCompat with the message text enlarged to 16 sp; a null
 * context shows nothing.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.xypay.toast.ToastCompat;

/**
 * @Desc: Toast公共类
 */

public final class ToastUtils {

  /**
   * 显示短时Toast
   */
  public static void showShortToast(Context context, String message) {
    if (context == null) {
      return;
    }
    ToastCompat toast = ToastCompat.makeText(context, message,
            Toast.LENGTH_SHORT
    );
    // The standard message TextView is looked up by id; if the toast view has none, the default
    // size stays.
    TextView text = toast.getView().findViewById(android.R.id.message);
    if (text != null) {
      text.setTextSize(16.0f);
    }
    toast.show();
  }

  /**
   * 显示长时Toast
   */
  public static void showLongToast(Context context, String message) {
    if (context == null) {
      return;
    }
    ToastCompat toast = ToastCompat.makeText(context, message,
            Toast.LENGTH_LONG
    );
    // Same lookup as in the short toast.
    TextView text = toast.getView().findViewById(android.R.id.message);
    if (text != null) {
      text.setTextSize(16.0f);
    }
    toast.show();
  }
}
