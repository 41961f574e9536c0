/*
 * Shows a spinning icon in a translucent dialog while a GameActivity page loads. The constructor
 * builds the icon and its endless rotation and stores both on the activity. onPageStarted shows
 * the dialog and restarts the spin, and onPageFinished cancels it. Links that YpfUtils.openOutside
 * takes stop there; the rest get WebViewClient's default handling.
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

final class GameWebViewClient extends WebViewClient {
	/**
	 * One dialog per client, reused for each page load: shown on start, cancelled on finish.
	 */
	private Dialog dialog;

	final GameActivity activity;

	public GameWebViewClient(GameActivity activity) {
		this.activity = activity;
		// The translucent, title-less theme leaves only the icon visible.
		this.dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity.loadingView = new ImageView(activity);
		// The drawable id is looked up by type and name at run time rather than through R.
		this.activity.loadingView.setImageDrawable(this.activity.getResources().getDrawable(ResourceUtils.getResId(activity, "drawable", "com_xy_xysdk_iv_bg")));
		this.activity.loadingView.setBackgroundDrawable(null);
		// The icon spins about its center without end, one turn per 1500 ms.
		this.activity.rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.activity.rotateAnimation.setRepeatCount(Animation.INFINITE);
		this.activity.rotateAnimation.setDuration(1500L);
		this.activity.rotateAnimation.setInterpolator(new LinearInterpolator());
		this.activity.loadingView.startAnimation(this.activity.rotateAnimation);
		this.dialog.setContentView(this.activity.loadingView);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A link to another host opens in the browser, away from this page's "JS" bridge.
		if (YpfUtils.openOutside(view, url)) {
			return true;
		}
		// Any exception from the default handling is swallowed and the URL is reported as handled,
		// so that load is skipped instead of crashing.
		try {
			return super.shouldOverrideUrlLoading(view, url);
		} catch (Exception e) {
			return true;
		}
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.dialog.show();
		this.activity.loadingView.startAnimation(this.activity.rotateAnimation);
		// The attributes come from the activity's progressDialog window, so that dialog must exist
		// before a page starts. Width and height 40 are in pixels and are applied to this client's
		// own dialog.
		WindowManager.LayoutParams attributes = this.activity.progressDialog.getWindow().getAttributes();
		attributes.width = 40;
		attributes.height = 40;
		this.dialog.getWindow().setAttributes(attributes);
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Closes the spinner once the page has loaded; the same dialog instance shows again on the
		// next onPageStarted.
		this.dialog.cancel();
	}
}
