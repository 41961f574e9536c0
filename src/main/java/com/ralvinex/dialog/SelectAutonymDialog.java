/*
 * An activity shown as a centered landscape dialog that leads the user through whichever real-name
 * steps are still missing. onCreate picks one fragment from the stored ID-card and phone state.
 * notifySuccess reports success to BaseAnchorImpl.xyRecfectCallback and marks the flow finished.
 * onDestroy reports an outcome only when that has not already happened, so each instance reports
 * at most once.
 */
package com.ralvinex.dialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;

import com.ralvinex.account.AccountManager;
import com.ralvinex.fragment.BindPhoneFragment;
import com.ralvinex.fragment.RealNameFragment;
import com.ralvinex.fragment.SelectAutonymFragment;
import com.ralvinex.ui.BaseFragmentActivity;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;

public class SelectAutonymDialog extends BaseFragmentActivity {

    private RealNameFragment realNameFragment;
    private BindPhoneFragment bindPhoneFragment;
    private SelectAutonymFragment selectAutonymFragment;
    
    /**
     * Set by notifySuccess, so onDestroy can tell a completed flow from one that was left early.
     */
    private boolean finished = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(ResourceUtils.getIdentifier(this, "layout", "xy_dialog_select_autonym"));
        LayoutParams attributes = getWindow().getAttributes();
        // With height and width wrapping the content and outside touches ignored, the window
        // behaves like a fixed-size modal.
        attributes.height = LayoutParams.WRAP_CONTENT;
        attributes.width = LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        getWindow().setBackgroundDrawableResource(ResourceUtils.getIdentifier(this, "drawable", "shape_dialog_transparent"));
        getWindow().setAttributes(attributes);
        setFinishOnTouchOutside(false);

        // Show only the verification steps the user has not completed yet
        boolean idCardBound = PreferenceUtils.getIdCard(this) == 1;
        // The ID card counts as bound only for a stored flag of exactly 1, the value
        // AntiAddictionDialog saves after a successful bind. The phone counts as bound when its
        // stored value is not empty.
        boolean phoneBound = !PreferenceUtils.getPhone(this).equals("");
        // Neither step done gives the selection fragment, only the phone bound gives the real-name
        // fragment, and only the ID card bound gives the phone fragment. With both bound, no
        // fragment is placed and the container stays empty.
        if (!idCardBound && !phoneBound) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            selectAutonymFragment = new SelectAutonymFragment();
            ft.replace(ResourceUtils.getIdentifier(this, "id", "xy_dialog_select_layout"), selectAutonymFragment);
            ft.commit();
        } else if (!idCardBound) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            realNameFragment = new RealNameFragment();
            ft.replace(ResourceUtils.getIdentifier(this, "id", "xy_dialog_select_layout"), realNameFragment);
            ft.commit();
        } else if (!phoneBound) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            bindPhoneFragment = new BindPhoneFragment();
            ft.replace(ResourceUtils.getIdentifier(this, "id", "xy_dialog_select_layout"), bindPhoneFragment);
            ft.commit();
        }
    }
    

	@Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets finished before the callback, so the later onDestroy does not report a second outcome.
     */
    public final void notifySuccess() {
    	finished = true;
        if (BaseAnchorImpl.xyRecfectCallback != null) {
                BaseAnchorImpl.xyRecfectCallback.onSuccess();
        }
    }
    
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Reached when the activity is destroyed before notifySuccess ran, for example when the
        // user leaves the flow midway.
        if (!finished) {
	        // With the flag at 1, leaving unverified is a failure: the server is told through
	        // sendRealNameClose and onFail fires. Any other value treats leaving as success.
	        if (PreferenceUtils.isRealNamePayOpen(this) == 1) {
	            AccountManager.getInstance().sendRealNameClose(this);
	            if (BaseAnchorImpl.xyRecfectCallback != null) {
	                    BaseAnchorImpl.xyRecfectCallback.onFail();
	            }
	        } else {
	        	notifySuccess();
	        }
        }
    }
}
