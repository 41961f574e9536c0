/*
 * Hosts a JavaScript-enabled WebView whose client, chrome client and button listeners are separate
 * classes that are handed this activity. They reach back through the package-level fields and
 * helpers: showProgressDialog and dismissProgressDialog while loading, and openFileChooser plus
 * filePathCallbacks for the page's image picks, which are answered in onActivityResult. Closing
 * the activity dismisses the dialog and brings the float ball back.
 */
package com.ralvinex.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvinex.utils.LoadingDialogUtils;
import com.ralvinex.utils.ResourceUtils;
import com.xy.xypay.utils.XYPaySDK;

/**
 * A web page opened from the float ball (the forum). Extras: "url", and "hasTitle" (false hides
 * the page title; the back and close buttons stay).
 */
public class FloatWebActivity extends BaseFragmentActivity {
    private WebView webView;
    TextView titleView;
    protected Dialog progressDialog;
    /** The page's pending file request, answered in onActivityResult. */
    ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Ties the chooser's result to filePathCallbacks in onActivityResult.
     */
    int fileChooserLollipopRequestCode = 102;
    String jsMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResId(this, "layout", "xy_activity_float_web"));
        webView = (WebView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_float_web_webview"));
        titleView = (TextView) findViewById(ResourceUtils.getResId(this, "id", "xy_activity_float_web_title_tv"));
        titleView.setVisibility(getIntent().getBooleanExtra("hasTitle", true) ? View.VISIBLE : View.GONE);
        findViewById(ResourceUtils.getResId(this, "id", "xy_activity_float_web_back_btn"))
                .setOnClickListener(new FloatWebBackListener(this));
        findViewById(ResourceUtils.getResId(this, "id", "xy_activity_float_web_close_btn"))
                .setOnClickListener(new FloatWebCloseListener(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FloatWebViewClient(this));
        webView.setWebChromeClient(new FloatWebChromeClient(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    static void showProgressDialog(FloatWebActivity activity) {
        if (activity.progressDialog == null) {
            // Created once and reused, so repeated loads show the same dialog.
            activity.progressDialog = LoadingDialogUtils.createLoadingDialog(activity, "");
        }
        activity.progressDialog.show();
    }

    void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    static void openFileChooser(FloatWebActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Offers only images, through the system chooser.
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), activity.fileChooserLollipopRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == fileChooserLollipopRequestCode && filePathCallbacks != null) {
            // parseResult gives null when the pick was cancelled, and the page still gets that
            // answer, which it needs before it can ask again; clearing the callback makes sure
            // each request is answered only once.
            filePathCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallbacks = null;
        }
    }

    /** Steps back through the page's history before leaving. */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first, because a dialog still showing when its activity is
        // destroyed leaks its window.
        dismissProgressDialog();
        super.onDestroy();
        // Runs after super.onDestroy, bringing the ball back once the page is closed.
        XYPaySDK.showFloatWindow(this);
    }
}
