/*
 * Shows a spinning icon in a translucent dialog while a ProtocolActivity page loads. The
 * constructor builds the icon and its endless rotation and stores both on the activity as
 * loadingIcon and loadingAnimation. onPageStarted shows the dialog and restarts the spin, and
 * onPageFinished cancels it. Every link is reported as handled, so WebView never navigates on its
 * own.
 */
package com.ralvinex.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.YpfUtils;

final class ProtocolWebViewClient extends WebViewClient {
	/**
	 * One dialog per client, reused for each page load.
	 */
	private Dialog dialog;

	final ProtocolActivity activity;

	public ProtocolWebViewClient(ProtocolActivity activity) {
		this.activity = activity;
		this.dialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		this.activity.loadingIcon = new ImageView(activity);
		// The drawable id is looked up by type and name at run time rather than through R.
		this.activity.loadingIcon.setImageDrawable(this.activity.getResources().getDrawable(ResourceUtils.getResId(activity, "drawable", "com_xy_xysdk_iv_bg")));
		this.activity.loadingIcon.setBackgroundDrawable(null);
		// The icon spins about its center without end, one turn per 1500 ms.
		this.activity.loadingAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.activity.loadingAnimation.setRepeatCount(Animation.INFINITE);
		this.activity.loadingAnimation.setDuration(1500L);
		this.activity.loadingAnimation.setInterpolator(new LinearInterpolator());
		this.activity.loadingIcon.startAnimation(this.activity.loadingAnimation);
		this.dialog.setContentView(this.activity.loadingIcon);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Links to the page's own host load in this same WebView; others open in the browser.
		if (!YpfUtils.openOutside(view, url)) {
			view.loadUrl(url);
		}
		// True is returned in both branches, so a same-host link loads only because of the
		// explicit loadUrl above.
		return true;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.dialog.show();
		this.activity.loadingIcon.startAnimation(this.activity.loadingAnimation);
		// The attributes come from the activity's loadingDialog window, so that dialog must exist
		// before any page starts. The 40-pixel size is applied to this client's own dialog.
		WindowManager.LayoutParams attributes = this.activity.loadingDialog.getWindow().getAttributes();
		attributes.width = 40;
		attributes.height = 40;
		this.dialog.getWindow().setAttributes(attributes);
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Closes the spinner after load; the next onPageStarted shows it again.
		this.dialog.cancel();
	}
}
