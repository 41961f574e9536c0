/*
 * Collects a real name and an ID card number and submits them with AccountManager.bindIdCard. A
 * flag stored through PreferenceUtils decides whether the form or the success message is shown.
 * refreshView reads that flag when the view is built and after every bind response. On a
 * successful bind the flag is set to 1, and if the host activity is a SelectAutonymDialog it is
 * notified and finished.
 */
package com.ralvinex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.dialog.SelectAutonymDialog;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

public class RealNameFragment extends BaseFragment implements OnClickListener, OnTouchListener {
	EditText mEditRealName;
	EditText mEditCardNum;

	View mScrollView;
	View mTextSuccess;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		final View v = inflater.inflate(ResourceUtils.getResourceId(
				getActivity(), "layout", "xy_fragment_real_name"), container,
                false);

		// The root consumes every touch that reaches it, so taps on empty areas do not pass
		// through to views beneath this fragment.
		v.setOnTouchListener(this);

		mEditRealName = (EditText) v.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "mEditRealName"));
		mEditCardNum = (EditText) v.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "mEditCardNum"));
		mScrollView = v.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "mScrollView"));
		mTextSuccess = v.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "mTextSuccess"));
		View mBtnConfirm = v.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "mLayoutConfirm"));
		mBtnConfirm.setOnClickListener(this);
		View mBack = v.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "mImageTitleBack"));
		mBack.setOnClickListener(this);
		refreshView();
		return v;
	}

	private void refreshView() {
		int result = PreferenceUtils.getIdCard(getActivity());
		// 0 means not verified yet, so the form is shown; any other value shows the success text.
		if (result == 0) {
			mScrollView.setVisibility(View.VISIBLE);
			mTextSuccess.setVisibility(View.GONE);
		} else {
			mScrollView.setVisibility(View.GONE);
			mTextSuccess.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onSuccess(NetWorkAction action, ResponseBean bean) {
		if (action == NetWorkAction.EVENT_BIND_IDCARD) {
			// Shown for success and failure alike; the + "" turns a null message into the text
			// "null".
			ToastUtils.showShortToast(getActivity(), bean.getMessage() + "");
			if (bean.getCode() == 0) {
				// 后台验证完成, 本地更新状态
				PreferenceUtils.setIdCard(getActivity(), 1);
				// 如果当前在自动弹出窗内
				if (activity instanceof SelectAutonymDialog) {
					((SelectAutonymDialog) activity).notifySuccess();
					((SelectAutonymDialog) activity).finish();
				}
			}
			// Also runs after a failed bind; the flag is unchanged then, so the form stays
			// visible.
			refreshView();
		}
	}

	/**
	 * Kept from onAttach so onSuccess can check whether the host is a SelectAutonymDialog.
	 */
	private Activity activity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id",
				"mLayoutConfirm")) {
			if (mEditRealName == null || mEditCardNum == null)
				return;
			String name = mEditRealName.getText().toString();
			String cardNum = mEditCardNum.getText().toString();
			// Only emptiness is checked here; the card number format is left to the request.
			if (name.isEmpty() || cardNum.isEmpty())
				ToastUtils.showShortToast(getActivity(), "请输入姓名和身份证号");
			else {
				AccountManager.getInstance().bindIdCard(this, name, cardNum);
			}
		} else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "mImageTitleBack")) {
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true marks every touch on the root as handled, which is what stops it falling
		// through.
		return true;
	}
}
