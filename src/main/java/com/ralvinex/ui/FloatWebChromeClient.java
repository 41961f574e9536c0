/*
 * Relays page events from the WebView to its FloatWebActivity. Full progress closes the activity's
 * progress dialog, and the page title fills its title view. A file chooser request is stored on
 * the activity and handed to it.
 */
package com.ralvinex.ui;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FloatWebChromeClient extends WebChromeClient {
	final FloatWebActivity activity;

	FloatWebChromeClient(FloatWebActivity activity) {
		this.activity = activity;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		// Only progress 100 dismisses the dialog; a partial value such as 60 leaves it open.
		if (newProgress == 100) {
			activity.dismissProgressDialog();
		}
	}

	public void onReceivedTitle(WebView view, String title) {
		activity.titleView.setText(title);
	}

	@Override
	public boolean onShowFileChooser(
			WebView webView, ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		// The callback is stored before the chooser opens, so the activity can deliver the picked
		// files to it later. Returning true tells WebView the request is being handled.
		activity.filePathCallbacks = filePathCallback;
		FloatWebActivity.openFileChooser(activity);
		return true;
	}

}
