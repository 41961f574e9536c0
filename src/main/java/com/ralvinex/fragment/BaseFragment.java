package com.ralvinex.fragment;

import android.support.v4.app.Fragment;

import com.luy.event.Event;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetListener;

/**
 * Base of the user-center fragments: each one is the NetListener of its own requests.
 */
public abstract class BaseFragment extends Fragment implements NetListener<ResponseBean> {

	/** Receives bus events; nothing registers the fragments, so subclasses that care override it. */
	public void onEvent(Event event) {
	}
}
