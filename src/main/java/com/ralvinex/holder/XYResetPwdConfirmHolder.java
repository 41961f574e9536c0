/*
 * Shows a confirmation panel after a password change; its only action is the next button, which
 * calls AccountManager's fetchResourceId with the current context. fillViewHolder inflates the
 * layout into the parent and then attaches the click listener, while network results and holder
 * messages are ignored.
 */
package com.ralvinex.holder;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.ResourceUtils;

/**
 * 改密码确认页
 *
 *
 */
public class XYResetPwdConfirmHolder extends XYLayoutHolder implements OnClickListener{

    public XYResetPwdConfirmHolder(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(NetWorkAction action, ResponseBean bean) {

    }

    @Override
    public void onClick(View v) {
        // The id is resolved by name on each click; any other view is ignored.
        if(v.getId() == ResourceUtils.getResId(getContext(), "id", "reg_next_tv")){
            AccountManager.getInstance().fetchResourceId(getContext());
        }
    }

    @Override
    public void fillViewHolder(ViewGroup parent) {
        this.mParentView = parent;
        // A null root means the MATCH_PARENT params added below decide the panel's size.
        mMyView = mInflater.inflate(ResourceUtils.getResId(this.getContext(), "layout", "xy_holder_reset_confirm"), null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mParentView.addView(mMyView, params);
        initUI();
    }

    @Override
    protected void initUI() {
        mMyView.findViewById(ResourceUtils.getResId(getContext(), "id", "reg_next_tv")).setOnClickListener(this);
    }
    @Override
    public void updateViewHolder(Message msg) {

    }

}
