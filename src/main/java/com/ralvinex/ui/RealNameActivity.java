/*
 * Identity verification screen: on create it shows either the entry form or a verified notice,
 * depending on the stored id-card flag. Confirming sends the name and ID number through
 * AccountManager with this activity as the listener, and onSuccess stores the flag and closes the
 * screen when the server returns code 0. The go-game button closes this screen and the user center
 * together.
 */
package com.ralvinex.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.account.AccountManager;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

public class RealNameActivity extends BaseFragmentActivity implements View.OnClickListener,NetListener {
	private EditText nameEdit;
	private EditText idCardEdit;
	private TextView confirmTv;
	private LinearLayout realNameLayout;
	private TextView hasRealNameTv;
	private TextView sdkVersionTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResId(this, "layout", "xy_activity_real_name"));
		// Stretches the window to fill the screen in both directions after the content view is
		// set.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		nameEdit = (EditText) findViewById(ResourceUtils.getResId(this, "id", "input_real_name_et"));
		idCardEdit = (EditText) findViewById(ResourceUtils.getResId(this, "id", "input_idcard_et"));
		confirmTv = (TextView) findViewById(ResourceUtils.getResId(this, "id", "real_name_confirm_tv"));
		hasRealNameTv = (TextView) findViewById(ResourceUtils.getResId(this, "id", "has_real_name_tv"));
		realNameLayout = (LinearLayout) findViewById(ResourceUtils.getResId(this, "id", "real_name_ll"));
		sdkVersionTv = (TextView) findViewById(ResourceUtils.getResId(this, "id", "sdk_version_tv"));
		findViewById(ResourceUtils.getResId(this, "id", "iv_back")).setOnClickListener(RealNameActivity.this);
		findViewById(ResourceUtils.getResId(this, "id", "go_game")).setOnClickListener(RealNameActivity.this);
		confirmTv.setOnClickListener(RealNameActivity.this);
		// Only the value 1 counts as verified; this screen's onSuccess and UserCenterActivity's
		// account-info reply both write this flag, and any other value shows the form.
		if (PreferenceUtils.getIdCard(RealNameActivity.this) == 1) {
			realNameLayout.setVisibility(View.GONE);
			hasRealNameTv.setVisibility(View.VISIBLE);
		} else {
			realNameLayout.setVisibility(View.VISIBLE);
			hasRealNameTv.setVisibility(View.GONE);
		}
		sdkVersionTv.setText("SDK版本号:3.2.12");
	}

	@Override
	public void onClick(View v) {
		// View ids are looked up by resource name at runtime, so each branch compares against a
		// fresh lookup rather than a constant.
		if (v.getId() == ResourceUtils.getResId(RealNameActivity.this, "id", "real_name_confirm_tv")) {
			// The network check runs before the inputs are read, so with no network an empty form
			// still gets the network toast.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showShortToast(RealNameActivity.this, "请先连接网络");
				return;
			}
			String realName = nameEdit.getText().toString();
			String idCard = idCardEdit.getText().toString();
			// Both fields are required; no format check is made here, so any non-empty text is
			// sent to the server.
			if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
				ToastUtils.showShortToast(RealNameActivity.this, "请输入姓名和身份证号");
				return;
			} else {
				AccountManager.getInstance().bindIdCard(RealNameActivity.this, realName, idCard);
			}
		} else if(v.getId() == ResourceUtils.getResId(RealNameActivity.this, "id", "iv_back")){
			onBackPressed();
		} else if(v.getId() == ResourceUtils.getResId(RealNameActivity.this, "id", "go_game")){
			// Closes the user center as well, so the player goes straight back to the game.
			// UserCenterActivity must still be open below this screen, because currentInstance is
			// null before its onCreate and after its onDestroy.
			UserCenterActivity.currentInstance.finish();
			RealNameActivity.this.finish();
		}
	}

	@Override
	public void onSuccess(NetWorkAction action, Object obj) {
		// The cast happens before the action check, so every reply routed here must carry a
		// ResponseBean.
		ResponseBean bean = (ResponseBean) obj;
		if(action == NetWorkAction.EVENT_BIND_IDCARD){
			// Code 0 means success; any other code keeps the screen open with the server's message
			// so the user can correct the input.
			if (bean.getCode() == 0) {
				// Storing 1 makes later openings of this screen show the verified notice instead
				// of the form.
				PreferenceUtils.setIdCard(RealNameActivity.this, 1);
				AccountManager.getInstance().fetchUserBasic();
				ToastUtils.showShortToast(RealNameActivity.this, "实名认证成功");
				RealNameActivity.this.finish();
			} else {
				// Appending an empty string turns a null message into the text "null" rather than
				// passing null to the toast.
				ToastUtils.showShortToast(RealNameActivity.this, bean.getMsg()+"");
			}
		}
	}
}
