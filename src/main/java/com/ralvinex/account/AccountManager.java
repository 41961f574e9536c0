/*
 * Builds and posts every account-server request and keeps this device's saved accounts. Each
 * request method passes its fields to send, which adds the app id, device id, uid and token from
 * the preferences, signs the whole map through ParamSigner and hands it to a new CancelableAction;
 * the answer reaches the given NetListener. The saved accounts live in two structures kept in
 * step, names for order and accounts for lookup, and every change is written through store to the
 * preferences. The singleton reads them back on the first getInstance call made once the app
 * context is set, so that context must exist before any account list is used.
 */
package com.ralvinex.account;

import android.content.Context;
import android.net.Uri;

import com.ralvinex.bean.AccountBean;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.ApiUrl;
import com.ralvinex.net.CancelableAction;
import com.ralvinex.net.JsonParser;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.utils.AccountFileUtils;
import com.ralvinex.utils.BaseAnchorImpl;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.SerialUtils;
import com.ralvinex.utils.StringUtils;
import com.xy.xypay.utils.XYPaySDK;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends every request of the account server and keeps the accounts of this device: the ones
 * logged in with and the ones the login screens merge in, most recent first.
 */
public final class AccountManager {
    /**
     * Created eagerly, but its saved accounts are only read in getInstance, because the app
     * context may still be null when the class loads.
     */
    private static final AccountManager INSTANCE = new AccountManager();

    /**
     * Set when the player leaves the auto-login screen for the login page: the login completion
     * already under way is then skipped once.
     */
    public static boolean skipLoginCompletion = false;
    /** Config requests retried after an SSL failure. */
    int retryCount = 0;

    /**
     * List order of the saved names; saveCurrentAccount moves the latest login to index 0 and
     * addAccount appends to the end.
     */
    private final List<String> names = new ArrayList<String>();
    /**
     * Keyed by the same names as the list; every method here changes both together, then calls
     * store.
     */
    private final Map<String, AccountBean> accounts = new HashMap<String, AccountBean>();
    /** Whether the login under way is the auto-login; only that one shows the come-back toast. */
    private boolean autoLogged = false;
    /** Whether the saved accounts were read back from the preferences (once the SDK has started). */
    private boolean restored = false;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        // Restores at most once: the flag is set before restore, so an empty or unreadable saved
        // value is not tried again. While the app context is still null the check fails and a
        // later call restores instead.
        if (!INSTANCE.restored && BaseAnchorImpl.sAppContext != null) {
            INSTANCE.restored = true;
            INSTANCE.restore();
        }
        return INSTANCE;
    }

    /** Reads back the saved accounts that {@link #store()} kept in the preferences ("userlist"). */
    @SuppressWarnings("unchecked")
    private void restore() {
        // The saved value holds URL-encoded serialized bytes of a name-to-account map; each char
        // is turned back into one byte through ISO-8859-1 before the stream reads it.
        String saved = PreferenceUtils.getUserList(BaseAnchorImpl.sAppContext);
        if (StringUtils.isEmpty(saved)) {
            return;
        }
        try {
            byte[] bytes = URLDecoder.decode(saved, "UTF-8").getBytes("ISO-8859-1");
            Map<String, AccountBean> map = (Map<String, AccountBean>) new ObjectInputStream(
                    new ByteArrayInputStream(bytes)).readObject();
            // store writes a LinkedHashMap, so its key set comes back in the saved list order.
            names.addAll(map.keySet());
            accounts.putAll(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Keeps the saved accounts, in list order, for the next start of the app. */
    private void store() {
        // A LinkedHashMap keeps names' order in the serialized form so restore can rebuild the
        // same order.
        Map<String, AccountBean> map = new LinkedHashMap<String, AccountBean>();
        for (String name : names) {
            map.put(name, accounts.get(name));
        }
        PreferenceUtils.setUserList(BaseAnchorImpl.sAppContext, SerialUtils.serialize(map));
    }

    /** Signs the fields (with the app id, device id and current uid/token) and posts them for the action. */
    private void send(NetListener listener, NetWorkAction action, boolean progress, String... fields) {
        Map<String, String> params = params(fields);
        CancelableAction request = new CancelableAction(listener, action);
        // With progress the indicator for this action stays up until ResponseHandler dismisses it
        // after the answer.
        if (progress) {
            request.requestWithProgress(ApiUrl.getBaseUrl(), params);
        } else {
            request.request(ApiUrl.getBaseUrl(), params);
        }
    }

    /**
     * fields are read as alternating key and value, so ("phone", p, "type", "login") adds two
     * entries; an odd count throws ArrayIndexOutOfBoundsException. They are put after the four
     * stored values, so a field named uid or token replaces the stored one, as loginWithAccount
     * does.
     */
    private static Map<String, String> params(String... fields) {
        Context ctx = BaseAnchorImpl.sAppContext;
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", PreferenceUtils.getAppid(ctx));
        params.put("did", PreferenceUtils.getDid(ctx));
        params.put("uid", PreferenceUtils.getUid(ctx));
        params.put("token", PreferenceUtils.getToken(ctx));
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        // The signature covers every entry, the defaults included, and is merged into the same
        // map, so nothing may be added to params after this line.
        params.putAll(ParamSigner.signParams(params));
        return params;
    }

    // ---- login and registration ----

    public void getUnameByEquip(NetListener listener) {
        send(listener, NetWorkAction.EVENT_GET_UNAME_BY_EQUIP, false);
    }

    /** Logs in with the password, or with the uid and token of the last login when they are given. */
    public void loginWithAccount(NetListener listener, String account, String pwd, String uid, String token) {
        send(listener, NetWorkAction.EVENT_ACCOUNT_LOGIN, true, "account", account, "password", pwd, "uid", uid,
                "token", token);
    }

    public void login(NetListener listener, String account, String pwd) {
        send(listener, NetWorkAction.EVENT_LOGIN, true, "account", account, "password", pwd);
    }

    /** Checks the stored uid and token. */
    public void autoLogin(NetListener listener) {
        // Set before sending so that the next completeLogin shows the come-back toast; addAccount
        // and handleLoginResponse clear it again.
        autoLogged = true;
        send(listener, NetWorkAction.EVENT_CHECK_LOGIN, false);
    }

    public void accountRegister(NetListener listener, String account, String pwd) {
        send(listener, NetWorkAction.EVENT_PWD_REG, true, "account", account, "password", pwd);
    }

    /** Registers an account whose name the server makes. */
    public void oneKeyRegister(NetListener listener, String pwd) {
        // Same action as accountRegister, only without the account field.
        send(listener, NetWorkAction.EVENT_PWD_REG, true, "password", pwd);
    }

    /** Asks for a free account name. */
    public void randomLogin(NetListener listener) {
        send(listener, NetWorkAction.EVENT_GET_RANDOM_LOGIN, false);
    }

    /** Logs in with the phone's SMS code, registering the phone with pwd when it has no account. */
    public void mobileLoginRegister(Context ctx, NetListener listener, String mobile, String code, String pwd) {
        send(listener, NetWorkAction.EVENT_MOB_LOGIN_REG, true, "phone", mobile, "code", code, "password", pwd);
    }

    public void requestNewMobileLoginCode(Context ctx, NetListener listener, String mobile) {
        send(listener, NetWorkAction.EVENT_NEW_MOB_LOGIN_CODE, true, "phone", mobile);
    }

    public void getMobileLoginCode(NetListener listener, String phone) {
        // The type field is what tells the server a login code from a registration code;
        // getMobileRegCode sends "reg".
        send(listener, NetWorkAction.EVENT_GET_MOB_CODE, true, "phone", phone, "type", "login");
    }

    public void getMobileRegCode(NetListener listener, String phone) {
        send(listener, NetWorkAction.EVENT_GET_MOB_CODE, true, "phone", phone, "type", "reg");
    }

    public void mobileLogin(NetListener listener, String phone, String code) {
        send(listener, NetWorkAction.EVENT_MOB_LOGIN, true, "phone", phone, "code", code);
    }

    public void mobileRegister(NetListener listener, String phone, String pwd, String code) {
        send(listener, NetWorkAction.EVENT_NEW_MOB_REG, true, "phone", phone, "password", pwd, "code", code);
    }

    public void sendFindPwdCode(NetListener listener, String phone) {
        send(listener, NetWorkAction.EVENT_FIND_PWD_GET_CODE, true, "phone", phone);
    }

    public void checkFindPwdCode(NetListener listener, String phone, String code) {
        send(listener, NetWorkAction.EVENT_CHECK_PWD_CODE, true, "phone", phone, "code", code);
    }

    public void resetPassword(NetListener listener, String phone, String code, String newPwd) {
        send(listener, NetWorkAction.EVENT_FIND_PWD_RESET, true, "phone", phone, "code", code, "password", newPwd);
    }

    // ---- the logged-in account ----

    public void requestFindMobileCode(NetListener listener, String phone) {
        send(listener, NetWorkAction.EVENT_FIND_MOBILE_GET_CODE, true, "phone", phone);
    }

    public void findPwdByMobile(NetListener listener, String phone, String code, String newPwd) {
        send(listener, NetWorkAction.EVENT_FIND_PWD_BY_MOBILE, true, "phone", phone, "code", code, "password",
                newPwd);
    }

    public void changePassword(NetListener listener, String oldPwd, String newPwd, String confirmPwd) {
        send(listener, NetWorkAction.EVENT_CHANGE_PWD, true, "old_password", oldPwd, "password", newPwd,
                "confirm_password", confirmPwd);
    }

    public void getAccountInfo(NetListener listener) {
        send(listener, NetWorkAction.EVENT_GET_ACCOUNT_INFO, false);
    }

    public void requestForumStatus(NetListener listener) {
        send(listener, NetWorkAction.EVENT_GET_FORUM_STATUS, false);
    }

    public void changeNickname(NetListener listener, String nick) {
        send(listener, NetWorkAction.EVENT_CHANGE_NICK, true, "nick", nick);
    }

    /** Cancels the current account for good. */
    public void logout(NetListener listener) {
        send(listener, NetWorkAction.EVENT_LOG_OUT, true);
    }

    public void bindIdCard(NetListener listener, String realName, String idCard) {
        send(listener, NetWorkAction.EVENT_BIND_IDCARD, true, "realname", realName, "idcard", idCard);
    }

    public void requestBindMobileCode(NetListener listener, String phone) {
        send(listener, NetWorkAction.EVENT_BOUND_MOBILE_GET_CODE, true, "phone", phone);
    }

    public void bindMobile(NetListener listener, String phone, String code) {
        send(listener, NetWorkAction.EVENT_BOUND_MOBILE, true, "phone", phone, "code", code);
    }

    public void getGiftList(NetListener listener) {
        Context ctx = BaseAnchorImpl.sAppContext;
        // The role id and sid stored in the preferences name the game role the gifts are for.
        send(listener, NetWorkAction.EVENT_GET_GIFT_LIST, false, "role_id", PreferenceUtils.getRole_id(ctx), "sid",
                PreferenceUtils.getSid(ctx));
    }

    public void doGetGift(NetListener listener, String cid) {
        Context ctx = BaseAnchorImpl.sAppContext;
        send(listener, NetWorkAction.EVENT_DO_GET_GIFT, false, "cid", cid, "role_id", PreferenceUtils.getRole_id(ctx),
                "sid", PreferenceUtils.getSid(ctx));
    }

    // ---- the steps of a login and the SDK's own requests ----

    /** Fetches the server's switches (encryption, float ball, login options ...). */
    public void requestEncryptUsage(Context ctx) {
        send(new SwitchConfigCallback(this, ctx), NetWorkAction.EVENT_SWITCH_CONFIG, false);
    }

    /** The server sends plain text: requests go over http from now on. */
    void onEncryptDisabled() {
        XYPaySDK.isHttps = false;
    }

    /** After a login: fetches the resource id and adult status, then the anti-addiction step. */
    public void fetchResourceId(Context ctx) {
        send(new AdultStatusCallback(this, ctx), NetWorkAction.EVENT_GET_RESOURCE, false);
    }

    static void saveResourceId(ResponseBean bean) {
        // getData() must be non-null here; a missing resource_id is stored as the empty string,
        // since JsonParser.getString falls back to it.
        PreferenceUtils.setResourceId(BaseAnchorImpl.sAppContext,
                JsonParser.getString(bean.getData().toString(), "resource_id"));
    }

    /** Re-reads the adult status after a real-name bind. */
    public void fetchUserBasic() {
        send(new AdultStatusHandlerCallback(this), NetWorkAction.EVENT_GET_RESOURCE, false);
    }

    /** Completes the login: the bound phone, the game's login callback, the ball, the come-back toast. */
    public void completeLogin(Context ctx, boolean isLogin) {
        // The come-back toast flag is true only when this completion follows a login and autoLogin
        // was the last login started without a later addAccount or handleLoginResponse.
        send(new LoginSuccessCallback(this, ctx, isLogin && autoLogged), NetWorkAction.EVENT_GET_ACCOUNT_INFO, false);
    }

    /** Reports the SDK plugin version, off the main thread and without an answer. */
    public void sendUpgradeEvent() {
        // Signed the same way as send's requests, but posted through HttpPostTask on a plain
        // thread, so no CancelableAction, handler or progress indicator is involved.
        Map<String, String> params = params("version",
                String.valueOf(PreferenceUtils.getPluginVersionCode(BaseAnchorImpl.sAppContext)));
        new Thread(new HttpPostTask(this, ApiUrl.getBaseUrl() + "/sdk/upgrade", params)).start();
    }

    public void sendFloatBallState(Context ctx, boolean hasFloatPermission) {
        // The permission travels as "1" or "0".
        send(new EmptySuccessCallback(this), NetWorkAction.EVENT_FLOAT_STATE, false, "float",
                hasFloatPermission ? "1" : "0");
    }

    public void sendRealNameClose(Context ctx) {
        send(new EmptySuccessCallback(this), NetWorkAction.EVENT_REAL_NAME_CLOSE, false);
    }

    // ---- pages ----

    public String getProtocolUrl() {
        return ApiUrl.getBaseUrl() + "/page/protocol";
    }

    public String getPrivacyUrl() {
        return ApiUrl.getBaseUrl() + "/page/privacy";
    }

    public String getHelpUrl() {
        return ApiUrl.getBaseUrl() + "/page/help";
    }

    public String getFloatGamesUrl() {
        return ApiUrl.getBaseUrl() + "/page/games";
    }

    /** The logged-in account's pay history: the page names it by its uid and token. */
    public static String getPayLogUrl() {
        Context ctx = BaseAnchorImpl.sAppContext;
        // Uri.encode escapes characters such as & or = in the uid and token so they cannot split
        // the query string.
        return ApiUrl.getBaseUrl() + "/page/paylog?uid=" + Uri.encode(PreferenceUtils.getUid(ctx)) + "&token="
                + Uri.encode(PreferenceUtils.getToken(ctx));
    }

    // ---- saved accounts ----

    /** The saved names in the order the account lists show them; each is a key of {@link #getAccounts()}. */
    public List<String> getAccountNames() {
        // Returns the live list, not a copy; a change made through it is not saved until the next
        // change made here calls store.
        return names;
    }

    public Map<String, AccountBean> getAccounts() {
        return accounts;
    }

    /** Lists an account that the lists do not hold yet (from the account files or the server). */
    public void addAccount(AccountBean bean) {
        // Cleared even when the account is already listed and nothing else changes.
        autoLogged = false;
        // A name already listed keeps its place and its stored bean; only a new name is appended
        // and saved.
        if (!accounts.containsKey(bean.getUsername())) {
            names.add(bean.getUsername());
            accounts.put(bean.getUsername(), bean);
            store();
        }
    }

    public void removeAccount(String name) {
        // An unknown name still rewrites the saved list and asks AccountFileUtils to remove its
        // file.
        names.remove(name);
        accounts.remove(name);
        store();
        AccountFileUtils.removeAccountFile(name);
    }

    /**
     * Stores a login answer (uid, token, username, idcard) as the current account, saved under
     * name with pwd.
     */
    public void handleLoginResponse(ResponseBean bean, String pwd, String name) {
        Context ctx = BaseAnchorImpl.sAppContext;
        String data = bean.getData().toString();
        String uid = JsonParser.getString(data, "uid");
        // The uid may arrive as a number with a fraction part: "1001.0" is cut at the dot to
        // "1001".
        if (uid.contains(".")) {
            uid = uid.substring(0, uid.indexOf('.'));
        }
        String username = JsonParser.getString(data, "username");
        PreferenceUtils.setUid(ctx, uid);
        PreferenceUtils.setToken(ctx, JsonParser.getString(data, "token"));
        // Falls back to name when the answer has no username, since getString then returns "".
        PreferenceUtils.setUserName(ctx, StringUtils.isEmpty(username) ? name : username);
        PreferenceUtils.setAccountName(ctx, name);
        // getInt returns -1 when idcard is missing or not a number, so only a present non-negative
        // value replaces the stored one.
        if (JsonParser.getInt(data, "idcard") >= 0) {
            PreferenceUtils.setIdCard(ctx, JsonParser.getInt(data, "idcard"));
        }
        // Must follow the uid and token writes above, because saveCurrentAccount reads both back
        // from the preferences.
        saveCurrentAccount(pwd, name);
        autoLogged = false;
        skipLoginCompletion = false;
    }

    /**
     * Saves name with pwd and the current uid and token as the latest account: first in the
     * lists, the last login record and the newest account file.
     */
    public void saveCurrentAccount(String pwd, String name) {
        // With an empty name nothing is listed or saved to a file, though a handleLoginResponse
        // caller has already stored uid and token.
        if (StringUtils.isEmpty(name)) {
            return;
        }
        Context ctx = BaseAnchorImpl.sAppContext;
        String uid = PreferenceUtils.getUid(ctx);
        String token = PreferenceUtils.getToken(ctx);
        AccountBean account = new AccountBean(uid, "", pwd, token, name);
        // Removing first keeps one entry per name: logging in as "b" with ["a", "b"] gives ["b",
        // "a"].
        names.remove(name);
        names.add(0, name);
        accounts.put(name, account);
        store();
        // The record joins four fields with "&#&", for example name "ann", pwd "pw", uid "1001",
        // token "t9" give "ann&#&pw&#&1001&#&t9".
        PreferenceUtils.setLastUserLogin(ctx, name + "&#&" + pwd + "&#&" + uid + "&#&" + token);
        AccountFileUtils.saveAccountToFile(account);
    }
}
