/*
 * Shows a portrait help page in a WebView with a close button. Setup mirrors the game screen:
 * resource lookups by name, JavaScript on, file access off, cookies and default caching, then
 * loading AccountManager's help URL. Unlike the game screen, it exposes the activity object itself
 * to scripts as java2js. When it is destroyed, it asks XYPaySDK to show its float window.
 */
package com.ralvinex.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.utils.LoadingDialogUtils;
import com.ralvinex.utils.ResourceUtils;
import com.xy.xypay.utils.XYPaySDK;

public class HelpActivity extends BaseFragmentActivity {
    private WebView webView;
    private Button backButton;
    private int requestCode = 101;
    ImageView loadingView;
    RotateAnimation rotateAnimation;
    protected Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResourceUtils.getResourceId(this, "layout", "xy_activity_help"));
        if (progressDialog == null) {
            progressDialog = LoadingDialogUtils.createLoadingDialog(
                    this, "");
            progressDialog.show();
        }
        webView = (WebView) findViewById(ResourceUtils.getResourceId(this, "id", "xy_activity_help_webview"));
        // The button's clicks go to HelpCloseListener, which is given this activity; its layout id
        // must exist alongside the webview id.
        backButton = (Button) findViewById(ResourceUtils.getResourceId(this, "id", "xy_activity_help_back_btn"));
        backButton.setOnClickListener(new HelpCloseListener(this));
        WebSettings webSettings = webView.getSettings();
        // 设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 页面不读本机文件
        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        // 设置浏览器保存cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 设置网页在加载的时候只显示一列，可根据需要自行设置
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持使用UTF-8格式对网页进行编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Passing this exposes the activity to page script under the name java2js; on API 17 and
        // above, only methods annotated with JavascriptInterface can be called.
        webView.addJavascriptInterface(this, "java2js");
        webView.setWebViewClient(new HelpWebViewClient(this));
        // The loading dialog is on screen only during setup; it is closed here, before loadUrl, so
        // page loading runs without it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        String url = AccountManager.getInstance().getHelpUrl();
        webView.loadUrl(url);

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, so the float window is requested however the activity
        // finishes.
        XYPaySDK.showFloatWindow(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
