/*
 * Hosts the login screen: onCreate calls initView, which picks a landscape orientation from the
 * stored gravity preference, goes full screen and places a LoginFragment in the xy_main container,
 * passing on the caller's "is change account" flag. Backing out marks the login as not successful
 * and reports the cancellation through ErrorReporter.
 */
package com.ralvinex.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.fragment.LoginFragment;
import com.ralvinex.utils.AccountUtils;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.ErrorReporter;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.YpfUtils;

public class LoginActivity extends BaseFragmentActivity{


	public static int MAIN_VIEW_ID = 0x03;
	ConfirmDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);	
		initView();
	}

	private void showFloatWindow(Context context) {
		if (!AccountUtils.hasFloatPermission(context) && !PreferenceUtils.isForbidFloatWinTipShow(LoginActivity.this)) {
			mDialog = new ConfirmDialog(this);
			mDialog.setTitle("提示");
			mDialog.setMessage("开启悬浮窗，获取更多福利信息");
			mDialog.setCancelable(true);
			mDialog.setYesButton("去开启", new LoginYesListener(this, context));
			mDialog.setNoButton("不再提示", new LoginNoListener(this));
            mDialog.setOnDismissListener(new LoginDismissListener(this));
			mDialog.show();
		} else {
			initView();
		}
	}

	final void initView() {
		int orientation = PreferenceUtils.getGravity(LoginActivity.this);
		// A stored gravity of 0 or 1 lets the sensor choose either landscape side; any other
		// value, such as 2, locks the standard landscape orientation.
		if(orientation == 0 || orientation == 1){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(ResourceUtils.getResourceId(this, "layout", "xy_activity_login"));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LoginFragment fragment = new LoginFragment();
		Intent intent = getIntent();
		// The extra defaults to false when the caller did not set it, and is copied into the
		// fragment's arguments under the same key.
		boolean isChangeAccount = intent.getBooleanExtra("is change account",false);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is change account", isChangeAccount);
		fragment.setArguments(bundle);//跳转时传递参数
		replaceFragment(ResourceUtils.getResourceId(this, "id", "xy_main"), fragment);
	}

	/**
	 * Replaces whatever fragment is in the container. Commit is asynchronous, and per the support
	 * library it throws if called after the activity state has been saved.
	 */
	public void replaceFragment(int containerViewId, Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(containerViewId, fragment);
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YpfUtils.dismissProgress();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The static flag is cleared before finishing, so code reading
		// BaseAnchorImpl.sIsLoginSuccess sees the login as failed; code 1003 is then reported with
		// the message "login cancelled".
		BaseAnchorImpl.sIsLoginSuccess = false;
		LoginActivity.this.finish();
		ErrorReporter.report(LoginActivity.this, 1003
				, "登录取消");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
