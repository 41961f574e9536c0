/*
 * Hosts one account page chosen by the "account fragment type" intent extra and shows its title in
 * the header. onCreate inflates the layout and finds its views through resource-name lookups, then
 * wires the back button. It builds the page with any extra arguments and places it in the main
 * container in one transaction. Both the system back press and the back button finish the
 * activity. On destroy, the float window is shown again unless the caller passed
 * UserCenterActivity's class hash code.
 */
package com.ralvinex.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralvinex.fragment.AccountSecurityFragment;
import com.ralvinex.fragment.BaseFragment;
import com.ralvinex.fragment.BindPhoneFragment;
import com.ralvinex.fragment.ChangePwdFragment;
import com.ralvinex.fragment.GiftFragment;
import com.ralvinex.fragment.PayHistoryFragment;
import com.ralvinex.utils.ResourceUtils;
import com.xy.xypay.utils.XYPaySDK;

public class AccountDetailActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private Button backButton;
    private TextView titleView;

    private int fragmentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(AccountDetailActivity.this, "layout",
                "xy_activity_detail"));
        titleView = (TextView) findViewById(ResourceUtils.getResourceId(
                AccountDetailActivity.this, "id",
                "xy_activity_account_detail_title_tv"));
        backButton = (Button) findViewById(ResourceUtils.getResourceId(
                AccountDetailActivity.this, "id",
                "xy_activity_account_detail_back_btn"));
        backButton.setOnClickListener(AccountDetailActivity.this);
        // A missing extra yields 3, which opens the password change page.
        fragmentType = getIntent().getIntExtra("account fragment type", 3);
        BaseFragment innerFragment = null;
        // Only types 3 to 7 select a page and title; any other value leaves innerFragment null.
        switch (fragmentType) {
            case 4:
                innerFragment = new AccountSecurityFragment();
                // The "data" extra is handed to the security page under the key "phone"; if the
                // extra is absent, null is stored.
                String phone = getIntent().getStringExtra("data");
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                innerFragment.setArguments(bundle);
                titleView.setText("账号安全");
                break;
            case 5:
                innerFragment = new BindPhoneFragment();
                bundle = new Bundle();
                // The "pwd" extra is passed on, and isHideTitleView is set to true for the bind
                // page.
                String pwd = getIntent().getStringExtra("pwd");
                bundle.putString("pwd", pwd);
                bundle.putBoolean("isHideTitleView", true);
                innerFragment.setArguments(bundle);
                titleView.setText("绑定手机");
                break;
            case 3:
                innerFragment = new ChangePwdFragment();
                titleView.setText("修改密码");
                break;
            case 6:
                innerFragment = new PayHistoryFragment();
                titleView.setText("充值记录");
                break;
            case 7:
                innerFragment = new GiftFragment();
                titleView.setText("礼包");
                break;
            default:
                break;
        }

        // The container id is looked up by name at runtime, like every view id in this activity.
        int viewId = ResourceUtils.getResourceId(AccountDetailActivity.this, "id",
                "xy_activity_account_detail_main_layout");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace removes whatever fragment the container already holds, so pages are not stacked
        // on top of each other.
        fragmentTransaction.replace(viewId, innerFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Calling finish after the default handling makes sure the activity closes on back.
        super.onBackPressed();
        finish();
    }

    /**
     * Reacts only to the back button, matched by an id looked up by name; clicks from other views
     * are ignored.
     */
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId(AccountDetailActivity.this, "id",
                "xy_activity_account_detail_back_btn")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // -1 is used when the extra is absent; any value other than UserCenterActivity's class
        // hash makes the float window reappear.
        int hashCode = getIntent().getIntExtra("hash_code", -1);
        if (hashCode != UserCenterActivity.class.hashCode()) {
            XYPaySDK
                    .showFloatWindow(AccountDetailActivity.this);
        }
    }
}
