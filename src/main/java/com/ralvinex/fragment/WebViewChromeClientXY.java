/*
 * Chrome client for PayHistoryFragment's WebView. Progress and title are ignored, and JavaScript
 * alert, prompt and confirm keep the default handling. The openFileChooser overloads start a
 * system image picker. Each parks its callback in the fragment so the fragment's onActivityResult
 * can deliver the picked Uri.
 */
package com.ralvinex.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClientXY extends WebChromeClient {
	final PayHistoryFragment fragment;
	WebViewChromeClientXY(PayHistoryFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Loading feedback comes from WebViewClientXY's dialog, so progress needs no handling here.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
		return super.onJsConfirm(view, url, message, result);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		fragment.mUploadMessage = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Started on the host activity with the fragment's FILECHOOSER_RESULTCODE (101).
		fragment.getActivity().startActivityForResult(Intent.createChooser(intent, "File Chooser"), fragment.FILECHOOSER_RESULTCODE);
	}

	/**
	 * The one- and three-argument overloads both end in the two-argument form, passing an empty
	 * type or dropping capture.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		openFileChooser(uploadMsg, "");
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		openFileChooser(uploadMsg, acceptType);
	}
}
