/*
 * Lets the signed-in user change their password. onCreateView inflates the layout and wires
 * listeners, and initViews shows the stored account name. onClick checks the three password
 * fields, then hands them to AccountManager along with this fragment. onSuccess handles the
 * EVENT_CHANGE_PWD reply by storing the returned token and saving the new password. Every view and
 * resource id is looked up by type and name through ResourceUtils.getResId rather than generated R
 * constants. A successful change finishes the whole hosting activity, while the back button only
 * pops this fragment.
 */
package com.ralvinex.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

public class ChangePwdFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener
{

    //当前账号提示
    TextView mTvAccountTip;

    //当前账号密码输入框
    EditText mEdCurrentPwd;
    //设置的新密码
    EditText mEdNewPwd;
    //确认的新密码
    EditText mEdConfirmNewPwd;

    /**
     * Root container whose background onFocusChange switches once any password field gains focus.
     */
    LinearLayout mChangePwdLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ResourceUtils.getResId(getActivity(), "layout", "xy_fragment_change_pwd"), container, false);

        mChangePwdLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId(getActivity(), "id", "change_pwd_ll"));
        mTvAccountTip = (TextView) view.findViewById(ResourceUtils.getResId(getActivity(), "id", "fragment_changepwd_account_tip_tv"));
        mEdCurrentPwd = (EditText) view.findViewById(ResourceUtils.getResId(getActivity(), "id", "fragment_changepwd_current_pwd_ed"));
        // The same focus listener is attached to all three password fields.
        mEdCurrentPwd.setOnFocusChangeListener(this);
        mEdNewPwd = (EditText) view.findViewById(ResourceUtils.getResId(getActivity(), "id", "fragment_changepwd_new_pwd_ed"));
        mEdNewPwd.setOnFocusChangeListener(this);
        mEdConfirmNewPwd = (EditText) view.findViewById(ResourceUtils.getResId(getActivity(), "id", "fragment_changepwd_confirm_new_pwd_ed"));
        mEdConfirmNewPwd.setOnFocusChangeListener(this);

        view.findViewById(ResourceUtils.getResId(getActivity(), "id", "mImageTitleBack")).setOnClickListener(this);//返回
        view.findViewById(ResourceUtils.getResId(getActivity(), "id", "fragment_changepwd_submit_btn")).setOnClickListener(this);//修改密码

        initViews();
        return view;
    }


    /**
     * Builds the tip by appending the user name stored in PreferenceUtils to the localized
     * "your_account_is" string.
     */
    void initViews()
    {
        //显示当前登录的账号
        mTvAccountTip.setText(new StringBuffer().append(getActivity().getResources()
                        .getString(ResourceUtils.getResId(getActivity(), "string", "your_account_is")))
                .append(PreferenceUtils.getUserName(getActivity())).toString());
    }


    @Override
    public void onClick(View v)
    {
        if (v.getId() == ResourceUtils.getResId(getActivity(), "id", "fragment_changepwd_submit_btn"))
        {
            //修改密码
            String currentPwd = mEdCurrentPwd.getText().toString();
            String newPwd = mEdNewPwd.getText().toString();
            String confirmNewPwd = mEdConfirmNewPwd.getText().toString();
            // Checks run in a fixed order, and each stops at the first failure with a short toast:
            // current password empty, either new field empty, new equal to current, then new
            // differing from the confirmation. For example, current "abc" with new "abc" stops at
            // the third check even if the confirmation differs.
            if (currentPwd.isEmpty())
            {
                ToastUtils.showShortToast(getActivity(), "请输入当前密码");
                return;
            }
            if (newPwd.isEmpty() || confirmNewPwd.isEmpty())
            {
                ToastUtils.showShortToast(getActivity(), "请输入新密码");
                return;
            }
            if (currentPwd.equals(newPwd))
            {
                ToastUtils.showShortToast(getActivity(), "新密码与旧密码一样");
                return;
            }
            if (!newPwd.equals(confirmNewPwd) || newPwd == null)
            {
                ToastUtils.showShortToast(getActivity(), "新密码不同或者为空");
                return;
            }
            // Reached only after every check passes; both the new value and the confirmation are
            // sent.
            AccountManager.getInstance().changePassword(this, currentPwd, newPwd, confirmNewPwd);
        } else if (v.getId() == ResourceUtils.getResId(getActivity(), "id", "mImageTitleBack"))
        {
            //返回
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onSuccess(NetWorkAction action, ResponseBean info)
    {
        switch (action)
        {
            case EVENT_CHANGE_PWD:
                // Code 0 is the success path; any other code shows the server message in a long
                // toast and leaves the screen open.
                if (info.getCode() == 0)
                {
                    //保存token
                    String newToken = JsonParser.getString(info.getData().toString(), "token");
                    String userName = JsonParser.getString(info.getData().toString(), "username");
                    String phone = JsonParser.getString(info.getData().toString(), "phone");
                    PreferenceUtils.setToken(getActivity(), newToken);
                    //保存新密码
                    String newPwd = mEdConfirmNewPwd.getText().toString();
                    String currentUserName = PreferenceUtils.getUserName(getActivity());
                    // The new password is saved under both the returned phone and the returned
                    // username, and only the order differs. When the returned username matches the
                    // stored one, it is saved last; otherwise the phone is saved last.
                    if (TextUtils.equals(currentUserName, userName))
                    {
                        AccountManager.getInstance().saveCurrentAccount(newPwd, phone);
                        AccountManager.getInstance().saveCurrentAccount(newPwd, userName);
                    } else
                    {
                        AccountManager.getInstance().saveCurrentAccount(newPwd, userName);
                        AccountManager.getInstance().saveCurrentAccount(newPwd, phone);
                    }

                    ToastUtils.showShortToast(getActivity(), "修改密码成功");
                    getActivity().finish();
                } else
                {
                    ToastUtils.showLongToast(getActivity(), info.getMessage());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            // Applies the "background" color when a field gains focus; losing focus restores
            // nothing.
            mChangePwdLayout.setBackgroundResource(ResourceUtils.getResId(getActivity(), "color", "background"));
        }
    }
}
