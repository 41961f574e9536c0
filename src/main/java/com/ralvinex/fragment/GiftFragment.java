/*
 * Shows a gift list and lets the user open a gift's detail or claim it. initViews installs a
 * GiftAdapter whose callbacks either push a GiftDetailFragment or start a claim through
 * AccountManager. List loads and claims both come back through onSuccess, which switches on the
 * NetWorkAction. A loading overlay is shown before the first list request and before each claim,
 * and it is hidden on every response. clickedPosition carries the claimed row from the click to
 * its response, and is_first_in keeps onResume from repeating the first list request.
 */
package com.ralvinex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.adapter.GiftActionCallback;
import com.ralvinex.adapter.GiftAdapter;
import com.ralvinex.bean.GiftBean;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.JsonArrayParser;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

import java.util.Arrays;

public class GiftFragment extends BaseFragment {
	private GiftAdapter mAdapter;
	private ListView mListView;

	Activity activity;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first list request comes from initViews. Once any response has arrived, is_first_in
		// is false, so later resumes reload the list, but without showing the loading overlay.
		if (!is_first_in){
			AccountManager.getInstance().getGiftList(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View v = inflater.inflate(ResourceUtils.getResourceId(
				getActivity(), "layout", "xy_fragment_gift"), container, false);
		mImageLoading = (ImageView) v.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "mImageLoading"));
		mLoadingLl = (LinearLayout) v.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "loading_view_ll"));
		mListView = (ListView) v.findViewById(ResourceUtils.getResourceId(
				getActivity(), "id", "listView"));

		initViews();
		return v;
	}

	void initViews(){
		mAdapter = new GiftAdapter(getActivity(), new GiftActionCallback() {
			@Override
			public void onGiftItemClicked(GiftBean gift) {
				GiftDetailFragment detail = new GiftDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("flag", gift);
				detail.setArguments(bundle);
				// The detail is added on top of this fragment in the same container (getId()) and
				// put on the back stack, so Back removes it and the list stays underneath. The
				// GiftBean travels under the key "flag".
				getFragmentManager().beginTransaction().add(getId(), detail).addToBackStack(null).commit();
			}

			@Override
			public void onGiftGetClicked(GiftBean gift, int position) {
				// Only the latest claimed position is kept; onSuccess uses it to update that row.
				clickedPosition = position;
				showLoadingView();
				AccountManager.getInstance().doGetGift(GiftFragment.this, gift.getCid());
			}
		});
		mListView.setAdapter(mAdapter);

		showLoadingView();
		AccountManager.getInstance().getGiftList(this);
	}

	final void showLoadingView() {
		mImageLoading.setImageDrawable(getActivity().getResources().getDrawable(
				ResourceUtils.getResourceId(getActivity(), "drawable",
						"com_xy_xysdk_iv_bg")));
		mImageLoading.setBackgroundDrawable(null);
		// Makes one full turn around the image centre every 1500 ms, linear and repeating forever.
		// A new animation is built on each call and kept in rotateAnim so dismissLoadingView can
		// cancel it.
		rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setDuration(1500);
		rotateAnim.setInterpolator(new LinearInterpolator());
		mImageLoading.startAnimation(rotateAnim);
		mImageLoading.setVisibility(View.VISIBLE);
		mLoadingLl.setVisibility(View.VISIBLE);
	}

	private void dismissLoadingView() {
		if (rotateAnim != null)
			rotateAnim.cancel();
		if (mImageLoading != null)
			mImageLoading.setVisibility(View.INVISIBLE);
		if (mLoadingLl != null)
			mLoadingLl.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(NetWorkAction action, ResponseBean bean) {

		// Runs for every action, before the code check, so a failed response also ends the
		// overlay.
		dismissLoadingView();
		is_first_in = false;
		switch (action) {
			case EVENT_GET_GIFT_LIST:
				// Code 0 is success; any other code shows the server message as a long toast.
				if (bean.getCode() == 0) {
					String data = bean.getData().toString();
					String json_array = JsonParser.getString(data, "cdk_list");
					// The data object is turned into a string and its "cdk_list" field is parsed
					// as an array. For example, a two-element JSON array becomes two GiftBeans,
					// which go to the adapter as a fixed-size list.
					GiftBean[] gifts = JsonArrayParser.parseArray(json_array, GiftBean.class);
					mAdapter.setGifts(Arrays.asList(gifts));
				} else {
					ToastUtils.showLongToast(getActivity(), bean.getMessage());
				}
				break;
			case EVENT_DO_GET_GIFT:
				if (bean.getCode() == 0) {
					String data = bean.getData().toString();
					String can_get = JsonParser.getString(data, "can_get");
					String left = JsonParser.getString(data, "left");// 剩余礼包码
					// can_get and left stay as strings and go to the adapter together with the
					// list view, so it can update the row at clickedPosition.
					mAdapter.updateGiftState(mListView, clickedPosition, can_get, left);
				} else {
					ToastUtils.showLongToast(getActivity(), bean.getMessage());
				}
				break;
			default:
				break;
		}
	}

	private ImageView mImageLoading;
	private LinearLayout mLoadingLl;
	private RotateAnimation rotateAnim;
	private boolean is_first_in = true;
	int clickedPosition;
}
