/*
 * Returns a new loading Dialog that is not yet shown, so callers show and dismiss it themselves;
 * margins and minimum sizes come from DensityUtils and the image size from ScreenUtils.
 */
package com.ralvinex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @Desc: 加载
 */

public final class LoadingDialogUtils {
  /**
   * Builds the loading dialog entirely in code: a spinning image over its message in a vertical,
   * centred layout.
   */
  public static Dialog createLoadingDialog(Context context, String msg) {
    LinearLayout layout = new LinearLayout(context);
    layout.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
    layout.setGravity(Gravity.CENTER);
    layout.setOrientation(LinearLayout.VERTICAL);
    // Minimum width and height keep the box from shrinking to its content when the message is
    // short.
    layout.setMinimumWidth(DensityUtils.getMinWidth(context));
    layout.setMinimumHeight(DensityUtils.getHorizontalMargin(context));

    ImageView imageView = new ImageView(context);
    // The image is 60 by 30 dp, converted to pixels for this screen.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ScreenUtils.dpToPx(context, 60), ScreenUtils.dpToPx(context, 30));
    layoutParams.setMargins(DensityUtils.getHorizontalMargin(context),
            DensityUtils.getVerticalMargin(context),
            DensityUtils.getHorizontalMargin(context),
            DensityUtils.getVerticalMargin(context));
    imageView.setLayoutParams(layoutParams);
    imageView.setImageResource(ResourceUtils.getResourceId(context, "drawable", "com_xy_xysdk_iv_bg"));
    TextView textView = new TextView(context);
    LinearLayout.LayoutParams textViewParams =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    textViewParams.setMargins(0, DensityUtils.getTextTopMargin(context),
            0, DensityUtils.getVerticalMargin(context));
    textViewParams.gravity = Gravity.CENTER;

    textView.setLayoutParams(textViewParams);
    textView.setTextColor(Color.parseColor("#616161"));
    textView.setTextSize(15f);
    // Default text, replaced below when msg is non-empty, so a null or empty msg keeps it.
    textView.setText("正在加载中。。。");
    textView.setGravity(Gravity.CENTER);
    layout.addView(imageView);
    layout.addView(textView);
    // A pivot at 0.5 of the view's own width and height spins the image around its centre; one
    // turn every 1500 ms, repeated forever at constant speed.
    RotateAnimation rotateAnimation =
            new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    rotateAnimation.setDuration(1500);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    imageView.startAnimation(rotateAnimation);
    if (!StringUtils.isEmpty(msg)) {
      textView.setText(msg);
    }
    // The translucent full-screen theme lets the screen behind show through around the content.
    Dialog loadingDialog = new Dialog(context,
            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    // Back can dismiss the dialog.
    loadingDialog.setCancelable(true);
    loadingDialog.setContentView(layout);
    return loadingDialog;
  }
}
