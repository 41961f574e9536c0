/*
 * Hosts the SDK's login and registration flow inside one container layout, showing one view holder
 * at a time. At view creation it picks the first screen. If the network is up and a saved uid and
 * token exist, it shows a loading screen. Otherwise the accounts known to AccountManager and the
 * local account file decide, which may log in directly or ask the server by device. Account-file
 * callbacks go through uiHandler, EventBus events from the holders choose the next screen, and
 * network results arrive in onSuccess.
 */
package com.ralvinex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.luy.event.Event;
import de.greenrobot.event.EventBus;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.AccountBean;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.holder.XYFindPwdGetCodeHolder;
import com.ralvinex.holder.XYFindPwdResetHolder;
import com.ralvinex.holder.XYLayoutHolder;
import com.ralvinex.holder.XYLoginHolder;
import com.ralvinex.holder.XYLoginLoadingHolder;
import com.ralvinex.holder.XYMgAccountLoginHolder;
import com.ralvinex.holder.XYMgReginHolder;
import com.ralvinex.holder.XYOneKeyReginHolder;
import com.ralvinex.holder.XYPhoneReginHolder;
import com.ralvinex.holder.XYPhoneReginSecurityCodeHolder;
import com.ralvinex.holder.XYReginSuccessHolder;
import com.ralvinex.holder.XYResetPwdConfirmHolder;
import com.ralvinex.holder.XYSelectLoginTypeHolder;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.AccountListCallback;
import com.ralvinex.utils.HolderType;
import com.ralvinex.utils.NetworkUtils;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;
import com.xy.xypay.utils.SdkTtClient;

import java.util.List;

public class LoginFragment extends Fragment implements NetListener<ResponseBean> {
    /**
     * Container that every holder fills; it is set in onCreateView, so switchHolder must not run
     * before then.
     */
    LinearLayout mLayoutMain;

    private XYLayoutHolder mLayoutHolder;

    /**
     * Type of the holder now shown; switchHolder compares against it to skip rebuilding the same
     * screen, and it changes only once a holder was actually created.
     */
    private HolderType mHolderType;

    /**
     * Read by XYSelectLoginTypeHolder when it is constructed, so it must be set before switching
     * to LOGIN_TYPE.
     */
    boolean hasQuickLogin = false;

    private Context mContext;

    /**
     * Message codes for uiHandler: GOLOGINTYPE shows the login screen, EQUIP asks the server for a
     * name by device, and DOLOGIN logs in with the AccountBean carried in msg.obj.
     */
    private static final int GOLOGINTYPE = 100;
    private static final int EQUIP = 200;
    private static final int DOLOGIN = 300;
    private static final int LOGIN_CODE = 400;

    /**
     * Credentials of the account being logged in automatically, kept so onSuccess can hand them to
     * handleLoginResponse when EVENT_ACCOUNT_LOGIN succeeds.
     */
    String mAccount = "";
    String mPwd = "";

    private boolean isChangeAccount = false;  // 是否在切换账号

    /**
     * Bound to the looper of the thread that constructs the fragment, so account-file results
     * reach switchHolder and AccountManager on that thread instead of on the thread that ran the
     * callback.
     */
    public Handler uiHandler = new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg){
            switch (msg.what) {
                case GOLOGINTYPE: {
                    hasQuickLogin = false;
                    switchHolder(HolderType.LOGIN);
                }
                break;

                case EQUIP: {
                    AccountManager.getInstance().getUnameByEquip(LoginFragment.this);
                }
                break;

                case DOLOGIN: {
                    // msg.obj must be a non-null AccountBean here; getAccountList sends DOLOGIN
                    // with the single local account.
                    AccountBean accountBean = (AccountBean) msg.obj;
                    mAccount = accountBean.getUsername();
                    mPwd = accountBean.getPassword();
                    AccountManager.getInstance().loginWithAccount(LoginFragment.this, accountBean.getUsername(), accountBean.getPassword(), "", "");
                }
                break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well; this Handler does
            // not override it, so nothing more happens.
            return false;
        }

    });

    /**
     * 根据事件切换登录注册相关的界面.
     */
    public void onEventMainThread(Event event) {
        // Cases that read event.params call toString on the value directly, so those events must
        // carry the named keys or a NullPointerException follows; each instanceof check guards the
        // cast before the parameters are passed to the new holder.
        switch (event.id) {
            case VIEW_LOGIN:
                switchHolder(HolderType.LOGIN);
                break;
            case VIEW_PHONE_REGIN: {
                switchHolder(HolderType.PHONE_REGIN);
                if (mLayoutHolder instanceof XYPhoneReginHolder) {
                    ((XYPhoneReginHolder) mLayoutHolder).setFrom(event.params.get("state").toString());
                }
            }
            break;
            case VIEW_PHONE_REGIN_SECURITY_CODE: {
                switchHolder(HolderType.PHONE_REGIN_SECURITY_CODE);
                if (mLayoutHolder instanceof XYPhoneReginSecurityCodeHolder) {
                    ((XYPhoneReginSecurityCodeHolder) mLayoutHolder).setRegMobile(event.params.get("phone").toString(),
                            event.params.get("state").toString());
                }
            }
            break;
            case VIEW_ONE_KEY_REGIN: {
                switchHolder(HolderType.ONE_KEY_REGIN);
            }
            break;
            case VIEW_REGIN_SUCCESS: {
                switchHolder(HolderType.REGIN_SUCCESS);
                if (mLayoutHolder instanceof XYReginSuccessHolder) {
                    ((XYReginSuccessHolder) mLayoutHolder).showAccountPwdInfo(event.params.get("account").toString(),
                            event.params.get("pwd").toString());
                }
            }
            break;
            case VIEW_FIND_PWD_GET_CODE: {
                switchHolder(HolderType.FIND_PWD_GET_CODE);
                if (mLayoutHolder instanceof XYFindPwdGetCodeHolder) {
                    ((XYFindPwdGetCodeHolder) mLayoutHolder).setFrom(event.params.get("state").toString());
                }
            }
            break;
            case VIEW_FIND_PWD_RESET: {
                switchHolder(HolderType.FIND_PWD_RESET);
                if (mLayoutHolder instanceof XYFindPwdResetHolder) {
                    ((XYFindPwdResetHolder) mLayoutHolder).setPhone(event.params.get("phone").toString(),
                            event.params.get("account").toString());
                }
            }
            break;
            case EVENT_OTHER_WAY:
                switchHolder(HolderType.LOGIN_TYPE);
                break;
            case EVENT_MG_LOGIN:
                switchHolder(HolderType.MG_ACCOUNT_LOGIN);
                if (mLayoutHolder instanceof XYMgAccountLoginHolder) {
                    // The account is optional here: the holder is updated only when a non-empty
                    // value was sent, otherwise it is left as built.
                    if (event.params.get("account") != null && !TextUtils.isEmpty(event.params.get("account").toString())) {
                        ((XYMgAccountLoginHolder) mLayoutHolder).updateAccount(event.params.get("account").toString());
                    }
                }
                break;

            case EVENT_MG_REGISTER:
                switchHolder(HolderType.MG_ACCOUNT_REGISTER);
                break;

            case EVENT_RESET_CONFIRM:
                switchHolder(HolderType.MG_RESET_CONFIRM);
                break;
            default:
                break;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by type and name through ResourceUtils.
        View rootView = inflater.inflate(ResourceUtils.getResId(getActivity(), "layout", "xy_login_fragment"), container, false);
        mLayoutMain = (LinearLayout) rootView.findViewById(ResourceUtils.getResId(getActivity(), "id", "login_fragment_main_layout"));
        // mContext must be set before initViews, since switchHolder builds every holder with it.
        mContext = getActivity();
        initViews();
        return rootView;
    }

    void initViews() {
        // The change-account flag is a one-shot marker: any non-empty stored value means a switch
        // was requested, and it is cleared at once so the next view creation behaves normally.
        isChangeAccount = !TextUtils.isEmpty(PreferenceUtils.getHasChangeAccount(getActivity())); // 是否在切换账号
        if (isChangeAccount) {
            PreferenceUtils.setHasChangeAccount(getActivity(), ""); // 清除切换账号标记,只使用一次
            SdkTtClient.setUserUniqueId(null); // 清除tt统计的用户id
        }
        AccountManager.getInstance().sendUpgradeEvent();
        // Auto login is skipped while switching accounts so the previous session is not resumed.
        if (NetworkUtils.isNetworkAvailable(getActivity()) && !isChangeAccount) { // 有网状态并且不在切换账号,才执行免登陆
            showLastLoginHistory();
        } else {
            // 无网或切换账号时读取本地帐号
            getAccountList();
        }
        // A device id is generated only when none is stored, so later launches reuse the first
        // one.
        if (TextUtils.isEmpty(PreferenceUtils.getDid(getActivity()))) {
            String did = getUniqDid();
            PreferenceUtils.setDid(getActivity(), did);
        }
        // Paired with the unregister in onDestroy; events posted before this point do not reach
        // this fragment.
        EventBus.getDefault().register(this);
    }

    /**
     * 有保存的uid和token时自动登录，否则读取本地账号
     */
    private void showLastLoginHistory() {
        String uid = PreferenceUtils.getUid(getActivity());
        String token = PreferenceUtils.getToken(getActivity());
        // Both values are needed; if either is empty the local account path is taken instead.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            getAccountList();
        } else {
            SdkTtClient.setUserUniqueId(uid);
            // The loading screen sends the check (EVENT_CHECK_LOGIN) and offers "change account".
            switchHolder(HolderType.LOGIN_LOADING);
        }
    }

    private String getUniqDid() {
        // For example a millisecond clock of 1234567890123 gives "A1234567890123".
        StringBuilder sb = new StringBuilder("A");
        sb.append(System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * Chooses the first screen from known accounts. With no names in AccountManager it reads the
     * account file: one or more saved accounts show the login screen, none asks the server by
     * device. With exactly one name and no account switch it reads the file and logs in directly
     * when it holds exactly one account. With two or more names, or while switching accounts, the
     * login screen is shown at once.
     */
    private void getAccountList() {
        if (AccountManager.getInstance().getAccountNames().size() == 0) { // 如果为空，先去查看本地账号有没有
            AccountFileUtils.getAccounts(new AccountListCallback() {
                @Override
                public void callback(List<AccountBean> accountBeanList) {
                    if (accountBeanList.size() > 0) { // 本地账号存在，显示登录界面
                        // The result is posted to uiHandler instead of being acted on inside the
                        // callback, so the screen change runs on the handler's thread.
                        Message msg = new Message();
                        msg.what = GOLOGINTYPE;
                        msg.obj = null;
                        uiHandler.sendMessage(msg);
                    } else { // 本地无账号，按设备获取账号
                        Message msg = new Message();
                        msg.what = EQUIP;
                        msg.obj = null;
                        uiHandler.sendMessage(msg);
                    }
                }
            });

        } else {
            // Cleared so a login-type chooser reached later from this path offers no quick login.
            hasQuickLogin = false;
            if (!isChangeAccount && AccountManager.getInstance().getAccountNames().size() == 1) { // 只有一个用户的时候
                AccountFileUtils.getAccounts(new AccountListCallback() {
                    @Override
                    public void callback(List<AccountBean> accountBeanList) {
                        if (accountBeanList.size() == 1) { // 只有一个本地账号，直接登录
                            Message msg = new Message();
                            msg.what = DOLOGIN;
                            msg.obj = accountBeanList.get(0);
                            uiHandler.sendMessage(msg);
                        } else { // 否则显示登录界面
                            Message msg = new Message();
                            msg.what = GOLOGINTYPE;
                            msg.obj = null;
                            uiHandler.sendMessage(msg);
                        }
                    }
                });
            } else {
                switchHolder(HolderType.LOGIN);
            }
        }
    }

    /**
     * Tears down the current holder before building the next, so only one holder's views sit in
     * mLayoutMain. Asking for the type already shown does nothing, so that screen is not rebuilt;
     * for example a LOGIN_TYPE holder keeps the hasQuickLogin value it was built with.
     */
    final void switchHolder(HolderType type) {
        if (mHolderType == type) {
            return;
        }
        if (mLayoutHolder != null) {
            mLayoutHolder.removeViewHolder();
            mLayoutHolder = null;
        }
        switch (type) {
            // 登陆holder
            case LOGIN:
                mLayoutHolder = new XYLoginHolder(mContext);
                break;
            // 注册holder
            case ONE_KEY_REGIN:
                mLayoutHolder = new XYOneKeyReginHolder(mContext);
                break;
            case PHONE_REGIN:
                mLayoutHolder = new XYPhoneReginHolder(mContext);
                break;
            case PHONE_REGIN_SECURITY_CODE:
                mLayoutHolder = new XYPhoneReginSecurityCodeHolder(mContext);
                break;
            // 找回密码holder
            case FIND_PWD_GET_CODE:
                mLayoutHolder = new XYFindPwdGetCodeHolder(mContext);
                break;
            case FIND_PWD_RESET:
                mLayoutHolder = new XYFindPwdResetHolder(mContext);
                break;
            // 注册成功页
            case REGIN_SUCCESS:
                mLayoutHolder = new XYReginSuccessHolder(mContext);
                break;
            // 登录loadingview
            case LOGIN_LOADING:
                mLayoutHolder = new XYLoginLoadingHolder(mContext);
                break;
            // 选择登录方式
            case LOGIN_TYPE:
                mLayoutHolder = new XYSelectLoginTypeHolder(mContext, hasQuickLogin);
                break;
            // 账号登录
            case MG_ACCOUNT_LOGIN:
                mLayoutHolder = new XYMgAccountLoginHolder(mContext);
                break;
            case MG_ACCOUNT_REGISTER:
                mLayoutHolder = new XYMgReginHolder(mContext);
                break;
            // 重置密码确认
            case MG_RESET_CONFIRM:
                mLayoutHolder = new XYResetPwdConfirmHolder(mContext);
                break;
        }

        // mHolderType is updated only after a holder is built and attached, keeping it in step
        // with what is on screen.
        if (mLayoutHolder != null) {
            mLayoutHolder.fillViewHolder(mLayoutMain);
            mHolderType = type;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Holder views are removed before unregistering, and the field is nulled so the holder is
        // not torn down a second time.
        if (mLayoutHolder != null) {
            mLayoutHolder.removeViewHolder();
            mLayoutHolder = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccess(NetWorkAction action, ResponseBean bean) {
        switch (action) {
            case EVENT_CHECK_LOGIN:
                // A valid saved session goes straight to fetching resources; a rejected one falls
                // back to the login screen.
                if (bean.getCode() == 0) {
                    AccountManager.getInstance().fetchResourceId(getActivity());
                } else {
                    switchHolder(HolderType.LOGIN);
                }
                break;
            case EVENT_ACCOUNT_LOGIN:
                if (bean.getCode() == 0) {
                    // mPwd and mAccount were set by the DOLOGIN message that started this request.
                    AccountManager.getInstance().handleLoginResponse(bean, mPwd, mAccount);
                    AccountManager.getInstance().fetchResourceId(getActivity());
                } else {
                    switchHolder(HolderType.LOGIN);
                    ToastUtils.showLongToast(getActivity(), bean.getMessage());
                }
                break;
            case EVENT_GET_UNAME_BY_EQUIP:
                // Codes 0 and 2 show the plain login screen, and any other code shows the
                // login-type chooser with quick login offered. hasQuickLogin is set first because
                // the chooser reads it when it is built.
                if (bean.getCode() == 0 || bean.getCode() == 2) {
                    hasQuickLogin = false;
                    switchHolder(HolderType.LOGIN);
                } else {
                    hasQuickLogin = true;
                    switchHolder(HolderType.LOGIN_TYPE);
                }
                break;
        }
    }

}
