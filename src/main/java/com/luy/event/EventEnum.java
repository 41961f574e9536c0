/*
 * Values an Event carries as its id: VIEW_ names pick a screen to show, EVENT_ names report a user
 * action.
 */
package com.luy.event;

/**
 * Screens and actions of the login flow, switched on by LoginFragment.
 */
public enum EventEnum {
	VIEW_LOGIN,
	VIEW_PHONE_REGIN,
	VIEW_PHONE_REGIN_SECURITY_CODE,
	VIEW_ONE_KEY_REGIN,
	VIEW_REGIN_SUCCESS,
	VIEW_FIND_PWD_GET_CODE,
	VIEW_FIND_PWD_RESET,
	EVENT_OTHER_WAY,
	EVENT_MG_LOGIN,
	EVENT_MG_REGISTER,
	EVENT_RESET_CONFIRM
}
