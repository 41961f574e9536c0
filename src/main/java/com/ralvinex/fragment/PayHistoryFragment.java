/*
 * Shows the payment history page in a WebView with JavaScript, cookies and app cache enabled,
 * loading the URL from AccountManager.getPayLogUrl(). WebViewClientXY and WebViewChromeClientXY
 * hold this fragment and share its fields. The client builds loadingImage and rotateAnim for its
 * loading dialog. The chrome client parks a file-upload callback in mUploadMessage, which
 * onActivityResult answers. The title back button pops the back stack.
 */
package com.ralvinex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.luy.event.Event;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.ResourceUtils;

public class PayHistoryFragment extends BaseFragment implements OnClickListener {
	/**
	 * Created and animated by WebViewClientXY, not by this class.
	 */
	ImageView loadingImage;
	RotateAnimation rotateAnim;

	WebView mWebView;

	@Override
	public void onEvent(Event e) {
		e.params.get("bean");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View v = inflater.inflate(ResourceUtils.getResourceId(
				getActivity(), "layout", "xy_fragment_pay_history"), container, false);
		mWebView = (WebView) v.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "fragment_payhistory_webview"));
		View mBack = v.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "mImageTitleBack"));
		mBack.setOnClickListener(this);

		initViews();
		return v;
	}

	void initViews(){
		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		//支持javascript
		webSetting.setAllowFileAccess(false);
		//页面不读本机文件
		webSetting.setBuiltInZoomControls(false);
		// 设置是否显示缩放按钮，默认false
		webSetting.setSupportZoom(true);
		// 设置是否可缩放，默认true
		CookieManager.getInstance().setAcceptCookie(true);

		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSetting.setDefaultTextEncodingName("utf-8");
		webSetting.setAppCacheEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

		mWebView.addJavascriptInterface(this, "java2js");// 与js进行交互
		// Both clients are set before loadUrl, so the first page load already shows the loading
		// dialog. WebViewClientXY reads getActivity(), so this must run while the fragment is
		// attached.
		mWebView.setWebViewClient(new WebViewClientXY(this));
		mWebView.setWebChromeClient(new WebViewChromeClientXY(this));

		AccountManager.getInstance();
		String url = AccountManager.getPayLogUrl();
		mWebView.loadUrl(url);
	}

	@Override
	public void onSuccess(NetWorkAction action, ResponseBean bean) {

	}

	ValueCallback<Uri> mUploadMessage;
	/**
	 * Request code that WebViewChromeClientXY uses to start the chooser and that onActivityResult
	 * matches.
	 */
	int FILECHOOSER_RESULTCODE = 101;
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing intent sends null to the page.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			// Cleared so each callback is answered only once; a later result with this code then
			// returns at the null check.
			mUploadMessage = null;
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==ResourceUtils.getResourceId(getActivity(), "id", "mImageTitleBack")){
			getFragmentManager().popBackStack();
		}
	}
}
