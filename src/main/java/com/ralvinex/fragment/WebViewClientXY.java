/*
 * Shows a small translucent dialog with a spinning image while the pay history WebView loads a
 * page, and cancels it when the page finishes. The constructor builds the image and rotation and
 * stores them in PayHistoryFragment's loadingImage and rotateAnim fields. Because it calls
 * getActivity(), it needs the fragment to be attached. Link clicks go through
 * YpfUtils.openOutside, and only URLs it does not take are loaded here.
 */
package com.ralvinex.fragment;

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

class WebViewClientXY extends WebViewClient {
	private Dialog progressDialog;
	final PayHistoryFragment fragment;

	public WebViewClientXY(PayHistoryFragment fragment) {
		this.fragment = fragment;

		progressDialog = new Dialog(fragment.getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

		fragment.loadingImage = new ImageView(fragment.getActivity());
		fragment.loadingImage.setImageDrawable(fragment.getActivity().getResources().getDrawable(ResourceUtils.getResourceId(fragment.getActivity(), "drawable", "com_xy_xysdk_iv_bg")));
		fragment.loadingImage.setBackgroundDrawable(null);
		fragment.rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		fragment.rotateAnim.setRepeatCount(Animation.INFINITE);
		fragment.rotateAnim.setDuration(1500);
		fragment.rotateAnim.setInterpolator(new LinearInterpolator());
		// Makes one turn per 1500 ms about the centre, repeating forever.
		fragment.loadingImage.startAnimation(fragment.rotateAnim);
		progressDialog.setContentView(fragment.loadingImage);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		//本站的链接在WebView里加载，其他站的交给浏览器
		if (!YpfUtils.openOutside(view, url)) {
			// The method always returns true, so the WebView never loads a link on its own, and
			// this loadUrl is the only in-view load.
			view.loadUrl(url);
		}
		//返回true
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		progressDialog.show();
		// Restarted on every page start, so the spinner runs again each time the dialog reappears.
		fragment.loadingImage.startAnimation(fragment.rotateAnim);
		WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
		// LayoutParams sizes are in pixels, so the dialog window becomes 40 by 40 pixels.
		params.width = 40;
		params.height = 40;
		progressDialog.getWindow().setAttributes(params);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// cancel hides the dialog; the same dialog instance is shown again on the next
		// onPageStarted.
		progressDialog.cancel();
	}
}
