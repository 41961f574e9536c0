/*
 * Maps each server request to its path. The paths group by area: /sdk for settings and page URLs,
 * /user for account actions, /sms for verification codes and /gift for packs. A constant's name
 * need not match its path; for example, EVENT_LOG_OUT requests /user/cancel.
 */
package com.ralvinex.net;

/** One request of the account server: its path below {@link ApiUrl#getBaseUrl()}. */
public enum NetWorkAction {
    EVENT_SWITCH_CONFIG("/sdk/config"),
    EVENT_FLOAT_STATE("/sdk/float_state"),
    EVENT_REAL_NAME_CLOSE("/sdk/real_name_close"),
    EVENT_GET_RESOURCE("/user/resource"),
    EVENT_GET_GAME_URL("/sdk/game_url"),
    EVENT_ACCOUNT_LOGIN("/user/account_login"),
    EVENT_LOGIN("/user/login"),
    EVENT_CHECK_LOGIN("/user/check_login"),
    EVENT_GET_UNAME_BY_EQUIP("/user/uname_by_equip"),
    EVENT_PWD_REG("/user/pwd_reg"),
    EVENT_GET_RANDOM_LOGIN("/user/random_account"),
    EVENT_MOB_LOGIN_REG("/user/mob_login_reg"),
    EVENT_NEW_MOB_LOGIN_CODE("/sms/mob_login_reg_code"),
    EVENT_CHECK_MOBILE("/user/check_mobile"),
    EVENT_GET_MOB_CODE("/sms/mob_code"),
    EVENT_MOB_LOGIN("/user/mob_login"),
    EVENT_NEW_MOB_REG("/user/mob_reg"),
    EVENT_FIND_PWD_GET_CODE("/sms/find_pwd_code"),
    EVENT_CHECK_PWD_CODE("/user/check_pwd_code"),
    EVENT_FIND_PWD_RESET("/user/find_pwd_reset"),
    EVENT_FIND_MOBILE_GET_CODE("/sms/find_mobile_code"),
    EVENT_FIND_PWD_BY_MOBILE("/user/find_pwd_by_mobile"),
    EVENT_CHANGE_PWD("/user/change_pwd"),
    EVENT_GET_ACCOUNT_INFO("/user/info"),
    EVENT_CHANGE_NICK("/user/change_nick"),
    EVENT_LOG_OUT("/user/cancel"),
    EVENT_GET_FORUM_URL("/sdk/forum_url"),
    EVENT_GET_FORUM_STATUS("/sdk/forum_status"),
    EVENT_BIND_IDCARD("/user/bind_idcard"),
    EVENT_BOUND_MOBILE_GET_CODE("/sms/bind_mobile_code"),
    EVENT_BOUND_MOBILE("/user/bind_mobile"),
    EVENT_GET_GIFT_LIST("/gift/list"),
    EVENT_DO_GET_GIFT("/gift/get");

    /**
     * Package-private, so only code in com.ralvinex.net reads the path; it is appended to the base
     * URL as written, leading slash included.
     */
    final String urlSuffix;

    NetWorkAction(String urlSuffix) {
        this.urlSuffix = urlSuffix;
    }
}
