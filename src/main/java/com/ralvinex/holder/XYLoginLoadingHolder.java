/*
 * Shows a fixed-size loading view with a spinning image, then tries an automatic login half a
 * second later. fillViewHolder inflates and attaches the layout before calling initUI, which needs
 * mMyView to be set. initUI clears the stored role id and session id, starts the spinner and
 * schedules mCheckLoginRunnable. That runnable calls AccountManager.autoLogin with this holder as
 * callback, and onSuccess acts on the EVENT_CHECK_LOGIN reply. The change-account button and a
 * failed login check both post a VIEW_LOGIN event. removeViewHolder cancels any check still queued
 * and stops the animation.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.luy.event.Event;
import de.greenrobot.event.EventBus;
import com.luy.event.EventEnum;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.Logger;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ScreenUtils;
import com.ralvinex.utils.ToastUtils;

public class XYLoginLoadingHolder extends XYLayoutHolder implements OnClickListener {

    /**
     * Created without a Looper argument, so it binds to the thread that builds the holder, and the
     * login check runs on that thread.
     */
    private Handler      mHandler            = new Handler();
    
    private Button       mBtnChangeAccount;
    private ImageView    mImgLoading;

    private RotateAnimation mRotateAnim;  

    /**
     * Delay in milliseconds before the single login check.
     */
    private static final int SLEEP_TIME = 500;

    public XYLoginLoadingHolder(Context context) {
        super(context);
    }

    @Override
    public void fillViewHolder(ViewGroup parentView) {

        mParentView = parentView;
        // Inflated without a root so that the params below decide its size when it is added to the
        // parent.
        mMyView = mInflater.inflate(ResourceUtils.getResourceId(getContext(), "layout",
                "xy_holder_login_loading"), null);

        // A fixed 278 by 98 dp box, converted to pixels for the screen density.
        LayoutParams params = new LayoutParams(ScreenUtils.dpToPx(getContext(), 278.0f),
                ScreenUtils.dpToPx(getContext(), 98.0f));

        mParentView.addView(mMyView, params);

        initUI();
    }

    @Override
    protected void initUI() {
    	// Both values are reset to empty strings before any login attempt starts.
    	PreferenceUtils.setRole_id(BaseAnchorImpl.sAppContext,"");
		PreferenceUtils.setSid(BaseAnchorImpl.sAppContext,"");
		AccountManager.getInstance().sendUpgradeEvent();
		
		// The toast only reports whether logging is on.
		if (PreferenceUtils.isUseBetaPlugin(getContext())) {
			if (Logger.isDebug())
				ToastUtils.showLongToast(getContext(), "已进入调试模式，日志已开启");
			else
				ToastUtils.showLongToast(getContext(), "已进入调试模式，日志未开启");
		}
		
	    mImgLoading = (ImageView) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "loginloading_holder_loading_iv"));
	            
        mBtnChangeAccount = (Button) mMyView.findViewById(ResourceUtils.getResourceId(getContext(), "id", "loginloading_holder_change_account_btn"));
        mBtnChangeAccount.setOnClickListener(this);

        // Pivot 0.5 relative to self turns the image about its centre; one turn per 1500 ms,
        // linear and repeating forever, gives a constant spin.
        mRotateAnim = new RotateAnimation(0.0f, 360.0f, 
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnim.setRepeatCount(Animation.INFINITE);
        mRotateAnim.setDuration(1500);
        mRotateAnim.setInterpolator(new LinearInterpolator()); 
        mImgLoading.startAnimation(mRotateAnim);
        // Posted once and never re-posted, so a failed network check is not retried.
        mHandler.postDelayed(mCheckLoginRunnable, SLEEP_TIME);
    }

    @Override
    public void updateViewHolder(Message msg) {
    }

    @Override
    public void removeViewHolder() {
        super.removeViewHolder();
        // The infinite animation and a login check still queued are stopped when the holder is
        // removed.
        mHandler.removeCallbacks(mCheckLoginRunnable);
        mImgLoading.clearAnimation();
        mRotateAnim.cancel();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(getContext(), "id", "loginloading_holder_change_account_btn")) {
            // The pending check is removed so autoLogin cannot still fire after the user chose
            // another account.
            AccountManager.skipLoginCompletion = true;
            mHandler.removeCallbacks(mCheckLoginRunnable);
            Event event = Event.CreateEvent(EventEnum.VIEW_LOGIN);
            EventBus.getDefault().post(event);
        }
    }

    private Runnable mCheckLoginRunnable = new Runnable(){
        @Override
        public void run() {
            // Returning here shows only a toast, and the spinner keeps running.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils.showShortToast(getContext(), "请先连接网络");
                return;
            }
            AccountManager.getInstance().autoLogin(XYLoginLoadingHolder.this);
        }
    };

    @Override
	public void onSuccess(NetWorkAction requestType, ResponseBean responseBean) {
		// Only EVENT_CHECK_LOGIN is handled; replies for other request types are ignored.
		switch (requestType) {
		case EVENT_CHECK_LOGIN:
			// A code of 0 is taken as a valid login; any other code sends the user to the login
			// view.
			if (responseBean.getCode() == 0) {
				AccountManager.getInstance().fetchResourceId(getContext());
			} else {
				// login state is invalid: show the account login page
				Event event = Event.CreateEvent(EventEnum.VIEW_LOGIN);
				EventBus.getDefault().post(event);
			}
			break;
		}
	}

}
