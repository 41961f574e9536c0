/*
 * Shows a full-screen panel after registration with the new account and password, and lets the
 * user save a PNG screenshot of the whole window to external storage. fillViewHolder must run
 * before showAccountPwdInfo or any click, because initUI finds the text views and makes this
 * object the click listener for the save and close buttons. Both buttons, and a save that fails or
 * succeeds, end by calling AccountManager's fetchResourceId with the current context. On a login
 * event with code 0, onSuccess reads the account and password back from the text views.
 */
package com.ralvinex.holder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 注册成功holder
 *
 *
 */
public class XYReginSuccessHolder extends XYLayoutHolder implements OnClickListener {
	private TextView mGameName;
	private TextView mGameAccount;
	private TextView mGamePwd;

	public XYReginSuccessHolder(Context context) {
		super(context);
	}
	@Override
	public void fillViewHolder(ViewGroup parent) {
		this.mParentView = parent;
		// Inflated with a null root, so no parent layout params apply; the MATCH_PARENT params
		// below make the panel fill the parent.
		mMyView = mInflater.inflate(ResourceUtils.getResId(this.getContext(), "layout", "xy_holder_regin_success"), null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mParentView.addView(mMyView, params);
		initUI();
	}

	@Override
	protected void initUI() {
		mGameName = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "game_name_tv"));
		mGameAccount = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "game_account_tv"));
		mGamePwd = (TextView) mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "game_pwd_tv"));
		mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "reg_save_tv")).setOnClickListener(this);
		mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "reg_close_tv")).setOnClickListener(this);
	}
	/**
	 * Valid only after fillViewHolder, since the text view fields are null until then; the shown
	 * text is what onSuccess later reads back.
	 */
	public void showAccountPwdInfo(String account,String password) {
		mGameAccount.setText(account);
		mGamePwd.setText(password);
	}

	@Override
	public void updateViewHolder(Message msg) {
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click and compared with the clicked view; a view
		// matching neither button does nothing.
		if (v.getId() == ResourceUtils.getResId(getContext(), "id", "reg_save_tv")) {
			screenshot();
		} else if (v.getId() == ResourceUtils.getResId(getContext(), "id", "reg_close_tv")) {
			AccountManager.getInstance().fetchResourceId(getContext());
		}
	}
	private void login(){
		String account = mGameAccount.getText().toString();
		String password = mGamePwd.getText().toString();
		if(account == null || account.equals("") || password == null || password.equals("")){
			ToastUtils.showLongToast(getContext(), "账号或密码为空，请重新获取");
		}else{
			if(!NetworkUtils.isNetworkConnected(getContext())){
				ToastUtils.showShortToast(getContext(), "请先连接网络");
			}else{
				AccountManager.getInstance().login(XYReginSuccessHolder.this, account, password);
			}
		}
	}
	private void screenshot(){
		try {
			Bitmap bm = null;
			// The cast requires an Activity context; any other context throws ClassCastException,
			// which the outer catch turns into the failure toast.
			View dView = ((Activity)getContext()).getWindow().getDecorView();
			// 设置是否可以进行绘图缓存
			dView.setDrawingCacheEnabled(true);
			// 如果绘图缓存无法，强制构建绘图缓存
			dView.buildDrawingCache();
			// 返回这个缓存视图
			bm = dView.getDrawingCache();
			if(null != bm){
				String path = Environment.getExternalStorageDirectory().getPath();
				// Named by the current time in milliseconds, so each save gets a new file in the
				// storage root.
				String filePath = path + File.separator + System.currentTimeMillis()+".png";
				File file = new File(filePath);
				// try-with-resources closes the stream even if compress throws; PNG is lossless,
				// so the quality value 100 has no effect.
				try (FileOutputStream fos = new FileOutputStream(file)) {
					bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				}
				// Asks the media scanner to index the new file so gallery apps can list it.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(file));
				getContext().sendBroadcast(intent);
			}
			// A null drawing cache writes nothing and reports failure, but still goes on to
			// fetchResourceId like a success.
			ToastUtils.showShortToast(getContext(), null != bm ? "保存成功" : "保存失败");
			AccountManager.getInstance().fetchResourceId(getContext());
		} catch (Exception e) {
			ToastUtils.showShortToast(getContext(), "保存失败");
			AccountManager.getInstance().fetchResourceId(getContext());
		}

	}
	@Override
	public void onSuccess(NetWorkAction action, ResponseBean bean) {
		switch(action){
		case EVENT_LOGIN:
			// Only code 0 counts as success; any other code shows the server message, and the +""
			// turns a null message into the text "null".
			if(bean.getCode()==0){
				String password = mGamePwd.getText().toString();
				String account = mGameAccount.getText().toString();
				AccountManager.getInstance().handleLoginResponse(bean,password,account);
				AccountManager.getInstance().fetchResourceId(getContext());
			}else{
				ToastUtils.showShortToast(getContext(), bean.getMessage()+"");
			}
			break;
		default:
			break;
	}
	}
}
