/*
 * Shows a web page whose address comes from the url extra, which start(Context, String) fills in.
 * onCreate locks portrait, shows a loading dialog, sets up the WebView with JavaScript, cookies
 * and default caching, exposes this activity to page scripts as java2js, and then loads the url.
 * The back button, web client and chrome client are separate classes that each receive this
 * activity.
 */
package com.ralvinex.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvinex.utils.LoadingDialogUtils;
import com.ralvinex.utils.ResourceUtils;

/**
 * 此页面用于: 协议文档显示Activity
 */
public class ProtocolActivity extends BaseFragmentActivity {
    private WebView webView;
    private Button backButton;
    TextView titleText;
    private int requestCode = 101;
    /** 进度条 */
    protected Dialog loadingDialog;
    ImageView loadingIcon;
    RotateAnimation loadingAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置竖屏显示
        setContentView(ResourceUtils.getResId(this, "layout", "xy_activity_protocol"));
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        String url = getIntent().getStringExtra("url");
        // loadingDialog is always null on a fresh onCreate, so the dialog is created and shown
        // here; it is dismissed further down, just before loadUrl is called.
        if(loadingDialog == null){
            loadingDialog = LoadingDialogUtils.createLoadingDialog(ProtocolActivity.this, "");
            loadingDialog.show();
        }


        webView = (WebView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_help_webview"));
        backButton = (Button) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_help_back_btn"));
        titleText = (TextView) findViewById(ResourceUtils.getResId(this, "id", "titleTV"));
        backButton.setOnClickListener(new ProtocolCloseListener(this));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true); // 是否缓存东西
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page scripts reach this activity through the java2js name; on current Android versions
        // only methods marked with @JavascriptInterface can be called this way.
        webView.addJavascriptInterface(this, "java2js"); // 设置Android的Activity和网页的js交互
        webView.setWebViewClient(new ProtocolWebViewClient(this));
        webView.setWebChromeClient(new ProtocolChromeClient(this));
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        webView.loadUrl(url);
    }

    /**
     * Stores the address under the url extra read by onCreate; context is used only to build and
     * launch the intent.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
