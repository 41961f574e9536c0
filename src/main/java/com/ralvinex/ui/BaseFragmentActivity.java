/*
 * Shared lifecycle for subclasses. onCreate records the activity as YpfUtils.currentTopActivity
 * and pushes it on the YpfUtils stack, and onDestroy pops it. onResume hides the float window, and
 * both pause and resume are forwarded to SdkTtClient.
 */
package com.ralvinex.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ralvinex.utils.YpfUtils;
import com.xy.xypay.utils.SdkTtClient;
import com.xy.xypay.utils.XYPaySDK;

public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YpfUtils.currentTopActivity = this;
        YpfUtils.addToStack(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkTtClient.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XYPaySDK.hideFloatWindow(this);
        SdkTtClient.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YpfUtils.popFromStack(this);
    }
}
