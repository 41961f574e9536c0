/*
 * Shows the account name and, when one is given in the fragment's arguments, the phone number,
 * each prefixed with a localized label. Tapping the title back image pops the fragment manager's
 * back stack.
 */
package com.ralvinex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luy.event.Event;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;

public class AccountSecurityFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	TextView mTvAccount;
	TextView mTvPhone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResourceUtils.getResourceId(getActivity(),
				"layout", "xy_fragment_account_security"), container, false);

		mTvAccount = (TextView) rootView.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "fragment_accountsecurity_account_tv"));
		mTvPhone = (TextView) rootView.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "fragment_accountsecurity_phone_tv"));

		rootView.findViewById(
				ResourceUtils.getResourceId(getActivity(), "id", "mImageTitleBack"))
				.setOnClickListener(this);
		initViews();
		return rootView;
	}

	void initViews() {
		// getArguments() must be non-null, so this fragment has to be created with an arguments
		// bundle; without a "phone" entry the phone view keeps its layout text.
		if (getArguments().getString("phone") != null) {
			mTvPhone.setText(new StringBuffer().append(getActivity()
					.getResources().getString(
							ResourceUtils.getResourceId(getActivity(), "string",
									"phone_number"))).append(
					getArguments().getString("phone")));
		}
		// The account name comes from preferences, not from the arguments.
		mTvAccount.setText(new StringBuffer().append(getActivity()
				.getResources().getString(
						ResourceUtils.getResourceId(getActivity(), "string", "account")))
				.append(PreferenceUtils.getAccountName(getActivity())));
	}

	public void onClick(View v) {
		if (v.getId() == ResourceUtils.getResourceId(getActivity(), "id", "mImageTitleBack")) {
			// Pops the most recent back-stack transaction; this leaves the screen only if the
			// transaction that showed it was added to the back stack.
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onEvent(Event event) {

	}

	@Override
	public void onSuccess(NetWorkAction action, ResponseBean bean) {
	}

}
