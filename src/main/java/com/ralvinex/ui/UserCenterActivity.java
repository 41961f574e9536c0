/*
 * Account center screen: it loads account info once in onCreate and again on every later resume,
 * showing the nickname and account and keeping the returned phone for the password and bind-phone
 * screens. Clicks open those screens or the real-name screen, edit the nickname inline, or raise
 * confirm dialogs for switching account, hiding the floating ball and cancelling the account.
 * Every network reply arrives in onSuccess keyed by NetWorkAction. The static currentInstance lets
 * other screens close this one, and busy blocks clicks while a logout is pending.
 */
package com.ralvinex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.dialog.CancelAccountDialog;
import com.ralvinex.dialog.ConfirmDialog;
import com.ralvinex.account.AccountManager;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.store.AccountStore;
import com.ralvinex.store.SessionStore;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.EmojiInputFilter;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.XYPaySDK;

import org.json.JSONObject;

public class UserCenterActivity extends BaseFragmentActivity implements View.OnClickListener,NetListener{
	private TextView nickNameTv;
	private TextView accountTv;
	private LinearLayout nickNameLayout;
	private LinearLayout inputNameLayout;
	private EditText editNickEdit;
	/**
	 * Keeps the trimmed nickname that was sent, because the edit box is cleared before the reply
	 * is checked, so a successful change must be shown from here.
	 */
	private String pendingNickName;
	/**
	 * Filled from the account-info reply and passed as an extra to the password and bind-phone
	 * screens; it stays null until the first successful reply.
	 */
	String phone;
	ImageView bindPhoneIcon;
	/**
	 * Static handle that other screens use to close the user center. It is set in onCreate and
	 * cleared in onDestroy.
	 */
	public static UserCenterActivity currentInstance = null;
	/**
	 * The what code sent to handler once account info has been applied.
	 */
	public int refreshWhat = 88;
	/**
	 * onCreate already requests account info, so the first onResume skips the request and only
	 * later resumes, such as returning from a sub-screen, reload it.
	 */
	private boolean firstResume = true;
	/**
	 * Set by requestLogout and cleared only when logout fails; on success the activity finishes,
	 * so the flag stays set.
	 */
	boolean busy;
	
	Handler handler = new UserCenterHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResId(this, "layout", "xy_activity_user_center"));
		// Published right after the layout is set, so screens opened from here can close this
		// instance.
		currentInstance = this;
		nickNameTv = (TextView) findViewById(ResourceUtils.getResId(this, "id", "mg_user_nick_name_tv"));
		accountTv = (TextView) findViewById(ResourceUtils.getResId(this, "id", "mg_user_account_tv"));
		accountTv.setText("账号:" + StringUtils.formatAccount(PreferenceUtils.getAccountName(UserCenterActivity.this)));
		nickNameLayout = (LinearLayout) findViewById(ResourceUtils.getResId(this, "id", "nick_name_ll"));
		inputNameLayout = (LinearLayout) findViewById(ResourceUtils.getResId(this, "id", "input_name_ll"));
		editNickEdit = (EditText) findViewById(ResourceUtils.getResId(this, "id", "edit_nick_name_et"));
		bindPhoneIcon = (ImageView) findViewById(ResourceUtils.getResId(this,"id", "mg_user_bind_phone"));
		// setFilters replaces any filters the layout declared, leaving only this one on the
		// nickname box.
		editNickEdit.setFilters(new InputFilter[]{new EmojiInputFilter()});
		findViewById(ResourceUtils.getResId(this, "id", "modify_pwd_ll")).setOnClickListener(UserCenterActivity.this);
		findViewById(ResourceUtils.getResId(this, "id", "bind_phone_ll")).setOnClickListener(this);
		findViewById(ResourceUtils.getResId(this, "id", "mg_close_iv")).setOnClickListener(this);
		findViewById(ResourceUtils.getResId(this, "id", "edit_nick_iv")).setOnClickListener(this);
		findViewById(ResourceUtils.getResId(this, "id", "confirm_nick_name_tv")).setOnClickListener(this);
		findViewById(ResourceUtils.getResId(this, "id", "user_custom_ll")).setOnClickListener(this);
		findViewById(ResourceUtils.getResId(this, "id", "change_account_ll")).setOnClickListener(this);
		findViewById(ResourceUtils.getResId(this, "id", "real_name_ll")).setOnClickListener(this);
		findViewById(ResourceUtils.getResId(this, "id", "user_form_ll")).setOnClickListener(this);
		bindPhoneIcon.setBackgroundResource(ResourceUtils.getResId(this, "drawable", "mg_user_bind_phone"));
		// With no network, no request is made and the fields keep their layout defaults; phone
		// stays null.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtils.showShortToast(UserCenterActivity.this, "请先连接网络");
		} else {
			AccountManager.getInstance().getAccountInfo(UserCenterActivity.this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(firstResume){
			firstResume = false;
		}else{
			// When a later resume finds no network, the early return also skips the two store
			// refreshes below.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showShortToast(UserCenterActivity.this, "请先连接网络");
				return;
			} else {
				AccountManager.getInstance().getAccountInfo(UserCenterActivity.this);
			}
		}
		SessionStore.getInstance().refresh();
		AccountStore.getInstance().refresh();
	}
	
	@Override
	protected void onPause() {
		// Zero animations are requested before super.onPause, so leaving this screen has no
		// transition.
		overridePendingTransition(0, 0);
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Cleared only when it still points to this instance, so a newer instance created before
		// this one's onDestroy keeps its handle.
		if (currentInstance == this) {
			currentInstance = null;
		}
		// The floating window is shown again whenever this screen is destroyed, whether through
		// close, logout or the go-game button on the real-name screen.
		XYPaySDK.showFloatWindow(UserCenterActivity.this);
	}

	@Override
	public void onClick(View v) {
		// While a logout is pending, every click on this screen is dropped.
		if(busy)return;
		if (v.getId() == ResourceUtils.getResId(this, "id", "modify_pwd_ll")) {
			Intent intent = new Intent(this, ModifyPwdActivity.class);
			intent.putExtra("phone",phone);
			startActivity(intent);
		} else if (v.getId() == ResourceUtils.getResId(this, "id", "mg_close_iv")) {
			this.onBackPressed();
		} else if (v.getId() == ResourceUtils.getResId(this, "id", "edit_nick_iv")) {
			nickNameLayout.setVisibility(View.GONE);
			inputNameLayout.setVisibility(View.VISIBLE);
		} else if (v.getId() == ResourceUtils.getResId(this, "id", "confirm_nick_name_tv")) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				ToastUtils.showShortToast(UserCenterActivity.this, "请先连接网络");
				return;
			}
			// A blank nickname after trimming just closes the editor and sends no request.
			pendingNickName = editNickEdit.getText().toString().trim();
			if (TextUtils.isEmpty(pendingNickName)) {
				nickNameLayout.setVisibility(View.VISIBLE);
				inputNameLayout.setVisibility(View.GONE);
			} else {
				AccountManager.getInstance().changeNickname(UserCenterActivity.this, pendingNickName);
			}
		} else if (v.getId() == ResourceUtils.getResId(this, "id", "change_account_ll")) {
			try{
				final ConfirmDialog dialog = new ConfirmDialog(UserCenterActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("确认是否切换账号？");
				dialog.setCancelable(true);
				dialog.setYesButton("否", new UserCenterYesListener(this,dialog));
				dialog.setNoButton("是", new UserCenterLogoutNoListener(this, dialog));
				dialog.show();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} else if (v.getId() == ResourceUtils.getResId(this, "id", "real_name_ll")) {
			startActivity(new Intent(UserCenterActivity.this,RealNameActivity.class));
		} else if (v.getId() == ResourceUtils.getResId(this, "id", "bind_phone_ll")) {
			Intent intent = new Intent(this, BindPhoneActivity.class);
			intent.putExtra("phone",phone);
			startActivity(intent);
		} else if (v.getId() == ResourceUtils.getResId(this, "id", "user_custom_ll")) {
			final CancelAccountDialog dialog = new CancelAccountDialog(UserCenterActivity.this);
			dialog.setClickListener(new UserCenterInputListener(this,dialog));
			dialog.show();
		} else if (v.getId() == ResourceUtils.getResId(this, "id", "user_form_ll")) {
			try{
				ConfirmDialog dialog = new ConfirmDialog(UserCenterActivity.this);
				dialog.setTitle("提示");
				dialog.setMessage("是否隐藏悬浮球？下次启动客户端会再次显示。");
				dialog.setCancelable(true);
				dialog.setYesButton("否", new UserCenterDismissYesListener(this, dialog));
				dialog.setNoButton("是", new UserCenterFloatBallNoListener(this,dialog));
				dialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccess(NetWorkAction action, Object obj) {
		// The switch runs on the action enum; actions not listed here are ignored.
		ResponseBean bean = (ResponseBean) obj;
		switch (action) {
		case EVENT_GET_ACCOUNT_INFO:

			if (bean.getCode() == 0) {
				// The nickname is read from the data's string form, and the same data is parsed
				// again below for the id-card flag.
				String nickName = JsonParser.getString(bean.getData().toString(),"nick");
				try{
					JSONObject object = new JSONObject(bean.getData().toString());
					// The flag changes only when idcard is present: non-empty stores 1 and empty
					// stores 0. If the key is missing or null, or parsing fails, the stored flag is
					// left as it was.
					if(object.has("idcard")){
						Object idCard = object.get("idcard");
						if(idCard != null && !JSONObject.NULL.equals(idCard)){
							String idCardNumber = object.getString("idcard");
							if(!TextUtils.isEmpty(idCardNumber)){
								PreferenceUtils.setIdCard(BaseAnchorImpl.sAppContext, 1);
							}else{
								PreferenceUtils.setIdCard(BaseAnchorImpl.sAppContext, 0);
							}
						}
					}
				}catch(Exception ex){
				}
				// The null check lets a reply that arrives without the view in place skip the
				// nickname display.
				if (nickNameTv != null) {
					if (TextUtils.isEmpty(nickName)) {
						nickNameTv.setText("未设置昵称");
					} else {
						nickNameTv.setText(nickName);
						// The nickname is stored only when non-empty, so an empty reply leaves the
						// stored nick unchanged.
						PreferenceUtils.setNick(UserCenterActivity.this, nickName);
					}
				}
				phone = JsonParser.getString(bean.getData().toString(), "phone");
				// The handler message is sent after phone is set, so whatever handles refreshWhat
				// sees the new value.
				handler.sendEmptyMessage(refreshWhat);
			}
			break;
		case EVENT_CHANGE_NICK:
			// On any reply, success or not, the editor closes and the input is cleared; a failed
			// change therefore has to be typed again.
			nickNameLayout.setVisibility(View.VISIBLE);
			inputNameLayout.setVisibility(View.GONE);
			editNickEdit.setText("");
			if (bean.getCode() == 0) {
				nickNameTv.setText(pendingNickName);
				ToastUtils.showShortToast(UserCenterActivity.this, "昵称修改成功");
			} else {
				ToastUtils.showLongToast(UserCenterActivity.this, bean.getMsg());
			}

			break;

		case EVENT_LOG_OUT:
			if (bean.getCode() == 0) {
				// On success the screen finishes first, then the session data is cleared.
				ToastUtils.showShortToast(UserCenterActivity.this, "帐号注销成功");
				finish();
				try {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = PreferenceUtils.getUid(UserCenterActivity.this);
					// Message 1 reaches BaseAnchorImpl.mHandler 500 ms later; any failure in
					// sending is ignored so the clearing below still runs.
					BaseAnchorImpl.mHandler.sendMessageDelayed(msg, 500);
				} catch (Exception e) {
				}
				BaseAnchorImpl.sIsLoginSuccess = false;
				PreferenceUtils.setUid(UserCenterActivity.this, "");
				PreferenceUtils.setToken(UserCenterActivity.this, "");
				PreferenceUtils.setHasChangeAccount(UserCenterActivity.this, "Y");
				PreferenceUtils.setAccountName(UserCenterActivity.this, "");
				PreferenceUtils.setFloatWindowShowing(UserCenterActivity.this, true);
			} else {
				// Clearing busy re-enables clicks so the user can try again after the error toast.
				busy = false;
				ToastUtils.showShortToast(UserCenterActivity.this, bean.getMsg());
			}
			break;

		case EVENT_GET_FORUM_URL:
			if(bean.getCode() == 0){
				// The returned url opens in FloatWebActivity with hasTitle false; a failure code
				// shows the server message instead.
				String url = JsonParser.getString(bean.getData().toString(), "url");
				Intent intent = new Intent(UserCenterActivity.this,FloatWebActivity.class);
				intent.putExtra("url",url);
				intent.putExtra("hasTitle",false);
				startActivity(intent);
			}else{
				ToastUtils.showLongToast(UserCenterActivity.this, bean.getMsg());
			}
			break;
		}
	}

	// Blocks further clicks while the logout request is running.
	static void requestLogout(UserCenterActivity activity) {
		// busy is set before the request starts, so clicks are blocked until onSuccess handles
		// EVENT_LOG_OUT.
		activity.busy = true;
		AccountManager.getInstance().logout(activity);
	}
}
