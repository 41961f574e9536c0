/*
 * Copies the page title into ProtocolActivity's title text and otherwise keeps WebChromeClient's
 * default behaviour. Progress is ignored, and the alert, prompt and confirm overrides only call
 * the superclass.
 */
package com.ralvinex.ui;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProtocolChromeClient extends WebChromeClient {
	final ProtocolActivity activity;

	ProtocolChromeClient(ProtocolActivity activity) {
		this.activity = activity;
	}

	public void onProgressChanged(WebView view, int newProgress) {}

	public void onReceivedTitle(WebView view, String title) {
		// While titleText is null the title is skipped instead of throwing.
		if (activity.titleText != null) {
			activity.titleText.setText(title);
		}
	}

	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// WebChromeClient's default returns false, so WebView shows its own alert dialog; the same
		// holds for prompt and confirm below.
		return super.onJsAlert(view, url, message, result);
	}

	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return super.onJsConfirm(view, url, message, result);
	}
}
