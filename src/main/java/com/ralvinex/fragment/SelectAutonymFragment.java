/*
 * Shows a screen with a close button and two options, a phone-binding one and a real-name one,
 * that works only when hosted by a SelectAutonymDialog. onAttach keeps the host activity, and
 * onClick checks it before acting. Close finishes that dialog. Each option stacks a new fragment
 * over this one in the dialog's xy_dialog_select_layout container, so pressing back returns here.
 */
package com.ralvinex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.dialog.SelectAutonymDialog;
import com.ralvinex.utils.ResourceUtils;

/**
 * 选择实名
 *
 */
public class SelectAutonymFragment extends BaseFragment implements OnClickListener {
	/**
	 * Set in onAttach. Every click branch needs it to be a SelectAutonymDialog and does nothing
	 * otherwise.
	 */
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout and view ids are looked up by name at runtime, so these strings must match
		// the resource names exactly.
		View view = inflater.inflate(ResourceUtils.getResId(getActivity(), "layout", "xy_fragment_select_autonym"), container, false);
		view.findViewById(ResourceUtils.getResId(getActivity(), "id", "mImageClosed")).setOnClickListener(this);
		view.findViewById(ResourceUtils.getResId(getActivity(), "id", "mTextBindPhone")).setOnClickListener(this);
		view.findViewById(ResourceUtils.getResId(getActivity(), "id", "mTextRealName")).setOnClickListener(this);
		return view;
	}


	@Override
	public void onSuccess(NetWorkAction netWorkAction, ResponseBean responseBean) {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getResId(getActivity(), "id", "mImageClosed")) {
			if (activity instanceof SelectAutonymDialog) {
				((SelectAutonymDialog) activity).finish();
			}
		} else if (v.getId() == ResourceUtils.getResId(getActivity(), "id", "mTextBindPhone")) {
			if (activity instanceof SelectAutonymDialog) {
				FragmentManager fm = ((SelectAutonymDialog) activity).getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				int containerId = ResourceUtils.getResId(activity, "id", "xy_dialog_select_layout");
				BindPhoneFragment fragment = new BindPhoneFragment();
				Bundle bundle = new Bundle();
				bundle.putString("pwd", "1");
				bundle.putBoolean("isHideTitleView", false);
				fragment.setArguments(bundle);
				// add keeps this fragment underneath instead of replacing it, and addToBackStack
				// lets back pop BindPhoneFragment and show this screen again.
				transaction.add(containerId, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		} else if (v.getId() == ResourceUtils.getResId(getActivity(), "id", "mTextRealName")) {
			if (activity instanceof SelectAutonymDialog) {
				FragmentManager fm = ((SelectAutonymDialog) activity).getSupportFragmentManager();
				FragmentTransaction transaction = fm.beginTransaction();
				transaction.add(ResourceUtils.getResId(activity, "id", "xy_dialog_select_layout"), new RealNameFragment());
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}
	}

}
