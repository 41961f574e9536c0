/*
 * Names the screens of the login flow; the constants carry no fields or methods, so each stands
 * only for its screen.
 */
package com.ralvinex.utils;

/**
 * The screens of the login flow; LoginFragment builds one holder per type.
 */
public enum HolderType {
	LOGIN,
	ONE_KEY_REGIN,
	PHONE_REGIN,
	PHONE_REGIN_SECURITY_CODE,
	FIND_PWD_GET_CODE,
	FIND_PWD_RESET,
	REGIN_SUCCESS,
	LOGIN_LOADING,
	LOGIN_TYPE,
	MG_ACCOUNT_LOGIN,
	MG_ACCOUNT_REGISTER,
	MG_RESET_CONFIRM
}
