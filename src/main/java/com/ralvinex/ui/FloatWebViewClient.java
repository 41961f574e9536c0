/*
 * Keeps link navigations in the same WebView and asks FloatWebActivity to show its progress dialog
 * when a page starts; FloatWebActivity.dismissProgressDialog closes it.
 */
package com.ralvinex.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FloatWebViewClient extends WebViewClient {
	final FloatWebActivity activity;

	public FloatWebViewClient(FloatWebActivity activity) {
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps the page in this view instead of handing
		// it to another app.
		view.loadUrl(url);
		return true;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		FloatWebActivity.showProgressDialog(activity);
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
}
