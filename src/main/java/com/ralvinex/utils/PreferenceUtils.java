/*
 * Persists and reads back the app's login state, user and role details, feature switches and a
 * device identifier as Android shared preferences. Three preference files are used: a "settings"
 * file holding only the beta-plugin flag, a separate file holding only the float-window-showing
 * flag, and a main file holding every other key. Most accessors check for a null context and
 * swallow exceptions, so reads fall back to a per-key default and writes silently do nothing. Each
 * getter and setter pair agrees only through an identical key string and file name. getIMEI chains
 * several sources to produce one identifier and caches it in the main file.
 */
package com.ralvinex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.luy.event.util.DidFileUtils;

/**
 * The class holds no fields; all state lives in the preference files, so values survive process
 * restarts and are shared by every caller that opens the same file name.
 */
public class PreferenceUtils {
	/**
	 * Reads from the "settings" file, not the main file used by most methods here; a null context,
	 * a missing key or any failure all yield false.
	 */
	public static boolean isUseBetaPlugin(Context ctx) {
		try {
			if (ctx == null) {
				return false;
			}
			SharedPreferences sp = ctx.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			return sp.getBoolean("useBetaPlugin", false);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Must use the same file name and key as isUseBetaPlugin, otherwise the stored flag is never
	 * read back; a null context writes nothing.
	 */
	public static void setUseBetaPlugin(Context ctx, boolean use) {
		try {
			if (ctx == null) {
				return;
			}
			SharedPreferences sp = ctx.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("useBetaPlugin", use);
			// commit writes synchronously on the calling thread; its boolean result is ignored, so
			// a failed write goes unreported.
			editor.commit();
		} catch (Exception e) {
		}
	}

	/************* 是否强制悬浮窗不显示 *******************************/

	public static void setForbidFloatWinTipShow(Context context, boolean forbid) {
		// Stored in the main file under its own key; isForbidFloatWinTipShow reads it back with
		// false as the default.
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor mEditor = sp.edit();
			mEditor.putBoolean("forbidfloatwintipshow", forbid);
			mEditor.commit();
		} catch (Exception e) {
		}
	}

	public static boolean isForbidFloatWinTipShow(Context context) {
		try {
			if (context == null) {
				return false;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getBoolean("forbidfloatwintipshow", false);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reads the key written by setActivation; it is independent of the sdk_activation key used by
	 * isSDKActivation.
	 */
	public static boolean isActivation(Context context) {
		try {
			if (context == null) {
				return false;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getBoolean("activation", false);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Boolean float flag, stored apart from the int float_open switch handled by setFloatOpen and
	 * isFloatOpen.
	 */
	public static boolean isFloat(Context context) {
		try {
			if (context == null) {
				return false;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getBoolean("float", false);
		} catch (Exception e) {
		}
		return false;
	}

	public static void setFloat(Context context, boolean open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("float", open);
			editor.commit();
		} catch (Exception e) {

		}

	}

	/**
	 * An unset key reads as true, but a null context or a failure reads as false, so callers
	 * cannot tell "never stored" apart from "could not read".
	 */
	public static boolean isEncry(Context context) {
		try {
			if (context == null) {
				return false;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getBoolean("encry", true);
		} catch (Exception e) {
		}
		return false;
	}

	public static void setEncry(Context context, boolean open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("encry", open);
			editor.commit();
		} catch (Exception e) {

		}

	}

	/**
	 * Stores the raw int without checking its range; isFloatOpen returns it unchanged with 0 as
	 * the default.
	 */
	public static void setFloatOpen(Context context, int open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("float_open", open);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the stored int rather than a boolean; callers compare the number themselves.
	 */
	public static int isFloatOpen(Context context) {
		try {
			if (context == null) {
				return 0;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("float_open", 0);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Int switch under the red_point key; isRedPointOpen defaults to 0.
	 */
	public static void setRedPointOpen(Context context, int open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("red_point", open);
			editor.commit();
		} catch (Exception e) {

		}
	}

	public static int isRedPointOpen(Context context) {
		try {
			if (context == null) {
				return 0;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("red_point", 0);
		} catch (Exception e) {
		}
		return 0;
	}

	public static void setRealNameOpen(Context context, int open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("real_name", open);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Unlike most int switches here, the default is 1, returned for a null context, a missing key
	 * and a failure alike.
	 */
	public static int isRealNameOpen(Context context) {
		try {
			if (context == null) {
				return 1;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("real_name", 1);
		} catch (Exception e) {
		}
		return 1;
	}

	/**
	 * Scope value stored as a plain int; getRealNameScope defaults to 0.
	 */
	public static void setRealNameScope(Context context, int scope) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("real_name_scope", scope);
			editor.commit();
		} catch (Exception e) {

		}
	}

	public static int getRealNameScope(Context context) {
		try {
			if (context == null) {
				return 0;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("real_name_scope", 0);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Int switch under the quick_login key; isQuickLoginOpen defaults to 0.
	 */
	public static void setQuickLoginOpen(Context context, int open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("quick_login", open);
			editor.commit();
		} catch (Exception e) {

		}
	}

	public static int isQuickLoginOpen(Context context) {
		try {
			if (context == null) {
				return 0;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("quick_login", 0);
		} catch (Exception e) {
		}
		return 0;
	}

	public static void setRealNamePayOpen(Context context, int open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("real_name_pay", open);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * This getter, isRealNameLoginOpen and isRealNameQuickLoginOpen share a default of 2 rather
	 * than 0, on every fallback path.
	 */
	public static int isRealNamePayOpen(Context context) {
		try {
			if (context == null) {
				return 2;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("real_name_pay", 2);
		} catch (Exception e) {
		}
		return 2;
	}

	public static void setRealNameLoginOpen(Context context, int open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("real_name_login", open);
			editor.commit();
		} catch (Exception e) {

		}
	}

	public static int isRealNameLoginOpen(Context context) {
		try {
			if (context == null) {
				return 2;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("real_name_login", 2);
		} catch (Exception e) {
		}
		return 2;
	}

	public static void setRealNameQuickLoginOpen(Context context, int open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("real_name_quick_login", open);
			editor.commit();
		} catch (Exception e) {

		}
	}

	public static int isRealNameQuickLoginOpen(Context context) {
		try {
			if (context == null) {
				return 2;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("real_name_quick_login", 2);
		} catch (Exception e) {
		}
		return 2;
	}

	/**
	 * Writes the activation key read by isActivation; it does not touch sdk_activation.
	 */
	public static void setActivation(Context context, boolean open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("activation", open);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Separate flag from activation, so the two can be set independently.
	 */
	public static boolean isSDKActivation(Context context) {
		try {
			if (context == null) {
				return false;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getBoolean("sdk_activation", false);
		} catch (Exception e) {
		}
		return false;
	}

	public static void setSDKActivation(Context context, boolean open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("sdk_activation", open);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Int switch with default 0; setForum writes the same forum key.
	 */
	public static int isForum(Context context) {
		try {
			if (context == null) {
				return 0;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("forum", 0);
		} catch (Exception e) {

		}
		return 0;
	}

	public static void setForum(Context context, int open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("forum", open);
			editor.commit();
		} catch (Exception e) {

		}

	}

	/**
	 * Int switch under the game key with default 0, paired with setGame.
	 */
	public static int isGame(Context context) {
		try {
			if (context == null) {
				return 0;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("game", 0);
		} catch (Exception e) {
		}
		return 0;
	}

	public static void setGame(Context context, int open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("game", open);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Int switch under the welfare key with default 0, paired with setWelfare.
	 */
	public static int isWelfare(Context context) {
		try {
			if (context == null) {
				return 0;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("welfare", 0);
		} catch (Exception e) {
		}
		return 0;
	}

	public static void setWelfare(Context context, int open) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("welfare", open);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * An unset key reads as true, so a fresh install reports a first start until
	 * setFirstStart(ctx, false) is called; a null context or a failure reads as false.
	 */
	public static boolean isFirstStart(Context context) {
		try {
			if (context == null) {
				return false;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getBoolean("firststart", true);
		} catch (Exception e) {

		}
		return false;
	}

	public static void setFirstStart(Context context, boolean isFirst) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("firststart", isFirst);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Gravity is kept as a raw int; getGravity returns 0 when nothing has been stored.
	 */
	public static void setGravity(Context context, int gravity) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt("gravity", gravity);
			editor.commit();
		} catch (Exception e) {

		}

	}

	public static int getGravity(Context context) {
		try {
			if (context == null) {
				return 0;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt("gravity", 0);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Delegates to setIntPreference, so it writes the main file with the same null and failure
	 * handling.
	 */
	public static void setAccountRegOpen(Context context, int open) {
		PreferenceUtils.setIntPreference(context, "account_reg", open);
	}

	public static int getAccountRegOpen(Context context) {
		return PreferenceUtils.getIntPreference(context, "account_reg", 0);
	}

	/**
	 * Returns an empty string when no token has been stored or the read fails.
	 */
	public static String getToken(Context context) {
		return PreferenceUtils.getStringPreference(context, "token", "");
	}

	public static void setToken(Context context, String token) {
		PreferenceUtils.setStringPreference(context, "token", token);
	}

	public static String getPhone(Context context) {
		return PreferenceUtils.getStringPreference(context, "phone", "");
	}

	public static void setPhone(Context context, String phone) {
		PreferenceUtils.setStringPreference(context, "phone", phone);
	}

	public static String getUserName(Context context) {
		return PreferenceUtils.getStringPreference(context, "userName", "");
	}

	public static void setUserName(Context context, String userName) {
		PreferenceUtils.setStringPreference(context, "userName", userName);
	}

	public static String getAccountName(Context context) {
		return PreferenceUtils.getStringPreference(context, "accountName", "");
	}

	public static void setAccountName(Context context, String accountName) {
		PreferenceUtils.setStringPreference(context, "accountName", accountName);
	}

	/**
	 * The id-card state is an int here while getAdult stores a string; the two keys are unrelated.
	 */
	public static void setIdCard(Context context, int idcard) {
		PreferenceUtils.setIntPreference(context, "is_id_card", idcard);
	}

	public static int getIdCard(Context context) {
		return PreferenceUtils.getIntPreference(context, "is_id_card", 0);
	}

	public static String getUid(Context context) {
		return PreferenceUtils.getStringPreference(context, "uid", "");
	}

	public static void setUid(Context context, String uid) {
		PreferenceUtils.setStringPreference(context, "uid", uid);
	}

	/**
	 * Stored as a string, so callers compare text rather than a boolean.
	 */
	public static String getHasChangeAccount(Context context) {
		return PreferenceUtils.getStringPreference(context, "change_account", "");
	}

	public static void setHasChangeAccount(Context context, String changeAccount) {
		PreferenceUtils
				.setStringPreference(context, "change_account", changeAccount);
	}

	public static String getAdult(Context context) {
		return PreferenceUtils.getStringPreference(context, "is_adult", "");
	}

	public static void setAdult(Context context, String isAdult) {
		PreferenceUtils.setStringPreference(context, "is_adult", isAdult);
	}

	public static void setRole_id(Context context, String role_id) {
		PreferenceUtils.setStringPreference(context, "role_id", role_id);
	}

	public static String getRole_id(Context context) {
		return PreferenceUtils.getStringPreference(context, "role_id", "");
	}

	public static void setSid(Context context, String sid) {
		PreferenceUtils.setStringPreference(context, "sid", sid);
	}

	public static String getSid(Context context) {
		return PreferenceUtils.getStringPreference(context, "sid", "");
	}

	/**
	 * Always stores the fixed text "yes"; no method here writes any other value to this key, and
	 * getHasSendPhoneMsg returns an empty string until this runs.
	 */
	public static void setHasSendPhoneMsg(Context context) {
		PreferenceUtils.setStringPreference(context, "send_phone_msg", "yes");
	}

	public static String getHasSendPhoneMsg(Context context) {
		return PreferenceUtils.getStringPreference(context, "send_phone_msg", "");
	}

	public static void setRoleName(Context context, String role_name) {
		PreferenceUtils.setStringPreference(context, "role_name", role_name);
	}

	public static String getRoleName(Context context) {
		return PreferenceUtils.getStringPreference(context, "role_name", "");
	}

	public static void setServerName(Context context, String server_name) {
		PreferenceUtils.setStringPreference(context, "server_name", server_name);
	}

	public static String getServerName(Context context) {
		return PreferenceUtils.getStringPreference(context, "server_name", "");
	}

	public static String getNick(Context context) {
		return PreferenceUtils.getStringPreference(context, "nick", "");
	}

	public static void setNick(Context context, String nick) {
		PreferenceUtils.setStringPreference(context, "nick", nick);
	}

	/**
	 * Resolves a device identifier in order: cached preference, then the did file through
	 * DidFileUtils, then the telephony device id, then the MAC address, and finally a generated
	 * value. The first non-empty result wins and is written back to preferences, so later calls
	 * return the cached value without querying any other source.
	 */
	public static String getIMEI(Context ctx) {
		try {
			if (ctx == null) {
				return "";
			}
			// A value cached by an earlier call, or by setIMEI or getImeiIfEmpty, takes priority
			// over all other sources.
			String imei = PreferenceUtils.getStringPreference(ctx, "imei", "");
			if (StringUtils.isEmpty(imei)) {
				imei = DidFileUtils.readDidFromFile();
				if (StringUtils.isEmpty(imei)) {
					TelephonyManager tm = (TelephonyManager) ctx
							.getSystemService(Context.TELEPHONY_SERVICE);
					// A device id or MAC address found here is stored only in preferences, not in
					// the did file. Only the generated value reaches the did file. Where the device
					// id may not be read (Android 10 and later), the MAC and generated ids follow.
					try {
						// A SecurityException from a missing permission is swallowed so the chain
						// falls through to the MAC address.
						imei = tm.getDeviceId();
					} catch (SecurityException e) {
					}
					if (StringUtils.isEmpty(imei)) {
						imei = getMacAddr(ctx);
						if (StringUtils.isEmpty(imei)
								|| TextUtils.equals(imei, "02:00:00:00:00:00")) {
							// Builds "A" followed by the current time in milliseconds; a clock
							// reading of 12345 yields "A12345".
							imei = "A" + System.currentTimeMillis();
							DidFileUtils.saveDidToFile(imei);
						}
					}
				}
			}
			// Runs on every successful call, including when the value came from the cache, so each
			// call rewrites the same value.
			setIMEI(ctx, imei);
			return imei;
		} catch (Exception e) {
			// Any unexpected failure returns an empty string and stores nothing, so the next call
			// retries the whole chain.
			return "";
		}
	}

	/**
	 * 生成新的标识码并保存
	 *
	 * @param ctx
	 * @return
	 */
	public static String getImeiIfEmpty(Context ctx) {
		// Despite its name, this does not check for an existing value; it always generates a new
		// identifier. It has no try block, so any exception from the did file write reaches the
		// caller.
		if (ctx == null) {
			return "";
		}
		// Same "A" plus milliseconds format as in getIMEI; two calls within the same millisecond
		// produce the same string.
		String imei = "A" + System.currentTimeMillis();
		// Overwrites both the did file and the cached preference, so a later getIMEI returns this
		// new value.
		DidFileUtils.saveDidToFile(imei);
		setIMEI(ctx, imei);
		return imei;
	}

	/**
	 * 保存操作过的用户信息
	 *
	 * @param context
	 * @param userName
	 */
	public static void setUserList(Context context, String userName) {
		// The whole list is a single string whose format the caller builds and parses; each call
		// replaces the previous value entirely.
		PreferenceUtils.setStringPreference(context, "userlist", userName);
	}

	/**
	 * 取出所有操作过的用户信息
	 *
	 * @param context
	 * @return
	 */
	public static String getUserList(Context context) {
		return PreferenceUtils.getStringPreference(context, "userlist", "");
	}

	/**
	 * 最后一次账号登录的用户信息
	 */
	public static void setLastUserLogin(Context context, String userName) {
		// Overwrites the single stored name; earlier logins are not kept under this key.
		PreferenceUtils
				.setStringPreference(context, "lastUserlogin", userName);
	}

	/**
	 * 取出最后一次账号登录的用户信息
	 *
	 * @param context
	 * @return
	 */
	public static String getLastUserLogin(Context context) {
		return PreferenceUtils
				.getStringPreference(context, "lastUserlogin", "");
	}

	/**
	 * 最后一次手机号码登陆成功的手机信息
	 */
	public static void setLastPhoneLogin(Context context, String phoneNumber) {
		// Kept under a separate key from lastUserlogin, so account and phone logins are tracked
		// independently.
		PreferenceUtils.setStringPreference(context, "lastPhoneLogin",
				phoneNumber);
	}

	/**
	 * 取出最后一次手机号码登录的用户信息
	 *
	 * @param context
	 * @return
	 */
	public static String getLastPhoneLogin(Context context) {
		return PreferenceUtils
				.getStringPreference(context, "lastPhoneLogin", "");
	}

	/**
	 * 存储did
	 */
	public static void setDid(Context context, String did) {

		// Stored under random_did, a key that getIMEI neither reads nor writes.
		PreferenceUtils.setStringPreference(context, "random_did", did);
	}

	/**
	 * 返回did
	 */
	public static String getDid(Context context) {
		return PreferenceUtils.getStringPreference(context, "random_did", "");

	}

	/**
	 * 保存操作过的手机号用户信息
	 *
	 * @param context
	 * @param phoneNumber
	 */
	public static void setPhoneUserList(Context context, String phoneNumber) {
		// Like setUserList, it stores one caller-formatted string that replaces the previous list.
		PreferenceUtils.setStringPreference(context, "phoneuserlist",
				phoneNumber);
	}

	/**
	 * 取出所有操作过的手机号用户信息
	 *
	 * @param context
	 * @return
	 */
	public static String getPhoneUserList(Context context) {
		return PreferenceUtils.getStringPreference(context, "phoneuserlist", "");
	}

	// 用户标识码

	/**
	 * 设置唯一标识码
	 */
	public static void setIMEI(Context context, String imei) {
		// Writes the key that getIMEI checks first; storing an empty string makes getIMEI rebuild
		// the identifier on its next call.
		PreferenceUtils.setStringPreference(context, "imei", imei);
	}

	// MAC地址

	/**
	 * 获取MAC地址
	 */
	public static String getMacAddr(Context context) {
		// Returns the cached MAC if one was stored through setMacAddr.
		String macaddr = PreferenceUtils.getStringPreference(context, "macaddr",
				"");
		if ("".equals(macaddr)) {
			// A fetched address is not written back, so with an empty cache every call queries
			// MacAddressUtils again.
			macaddr = MacAddressUtils.getMacAddress(context);
		}
		return macaddr;
	}

	/**
	 * 设置MAC地址
	 */
	public static void setMacAddr(Context context, String macaddr) {
		PreferenceUtils.setStringPreference(context, "macaddr", macaddr);
	}

	/**
	 * Returns true on a null context, a missing key and a failure alike; the key string "loding"
	 * must match the one in setAutoLogin.
	 */
	public static boolean getAutoLogin(Context context) {
		try {
			if (context == null) {
				return true;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getBoolean("loding", true);
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * The Boolean argument is unboxed for putBoolean, so null throws inside the try, is caught,
	 * and nothing is written.
	 */
	public static void setAutoLogin(Context context, Boolean autoLogin) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("loding", autoLogin);
			editor.commit();
		} catch (Exception e) {

		}

	}

	/**
	 * With a null context the method ends in one of the catch blocks and returns an empty string,
	 * whatever the first manifest lookup does.
	 */
	public static String getAppid(Context context) {
		try {

			if (context == null) {
				ManifestUtils.getAppid(context);
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			// A value stored through setAppid overrides the manifest entry.
			String appid = PreferenceUtils.getStringPreference(context, "appid", "");
			if ("".equals(appid)) {
				// The manifest value is returned but not cached, so each call with no stored appid
				// reads the manifest again.
				appid = ManifestUtils.getAppid(context);
			}
			return appid;
		} catch (NameNotFoundException e) {
			return "";
		} catch (Exception e) {
			return "";
		}
	}

	public static void setAppid(Context context, String appid) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("appid", appid);
			editor.commit();
		} catch (Exception e) {

		}

	}

	/**
	 * Shared by the string setters; all of them write the main file. Android treats a null value
	 * passed to putString as a removal, so the getters then return their defaults.
	 */
	private static void setStringPreference(Context context, String key,
			String value) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Returns defValue for a null context, a missing key or any failure, including the
	 * ClassCastException thrown when the key holds a non-string.
	 */
	private static String getStringPreference(Context context, String key,
			String defValue) {

		try {
			if (context == null) {
				return defValue;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getString(key, defValue);
		} catch (Exception e) {

		}
		return defValue;
	}

	/**
	 * Integer counterpart of setStringPreference, writing the same main file.
	 */
	private static void setIntPreference(Context context, String key, int value) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt(key, value);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * A key holding a non-int value throws ClassCastException, which is caught here so that
	 * defValue is returned.
	 */
	private static int getIntPreference(Context context, String key, int defValue) {
		try {
			if (context == null) {
				return defValue;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getInt(key, defValue);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 保存 resource_id
	 */
	public static void setResourceId(Context context, String resourceId) {
		// Writes resource_id directly rather than through setStringPreference, with the same null
		// and failure handling.
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("resource_id", resourceId);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * 取出 resource_id
	 */
	public static String getResourceId(Context context) {
		// The default is the string "-1" rather than an empty string, returned on a null context,
		// a missing key and a failure alike.
		try {
			if (context == null) {
				return "-1";
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getString("resource_id", "-1");
		} catch (Exception e) {
		}
		return "-1";
	}

	/**
	 * Reads the manifest rather than preferences and catches only NameNotFoundException, so any
	 * other exception from ManifestUtils reaches the caller.
	 */
	public static String getAds(Context context) {
		try {
			if (context == null) {
				return "";
			}
			return ManifestUtils.getAds(context);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 广告匹配字段
	 */
	public static String getAd(Context context) {
		// Reads the stored x_ad key, which has no link to getAds; it defaults to "-1" on every
		// fallback path.
		try {
			if (context == null) {
				return "-1";
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			return sp.getString("x_ad", "-1");
		} catch (Exception e) {

		}
		return "-1";
	}

	/**
	 * 广告匹配字段
	 */
	public static void setAd(Context context, String ad) {
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("com.xylogin.token",
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("x_ad", ad);
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 浮窗是否显示在前台
	 */
	public static void setFloatWindowShowing(Context context, boolean showing) {
		// Uses its own preference file, so this flag is not stored alongside the main file's keys.
		try {
			if (context == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences(
					"com.xylogin.floatwindow.showing", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putBoolean("floatwindow_showing", showing);
			editor.commit();
		} catch (Exception e) {

		}
	}

	/**
	 * Must open the same file name as setFloatWindowShowing; with a missing key it reads false.
	 */
	public static boolean isFloatWindowShowing(Context context) {
		try {
			if (context == null) {
				return false;
			}
			SharedPreferences sp = context.getSharedPreferences(
					"com.xylogin.floatwindow.showing", Context.MODE_PRIVATE);
			return sp.getBoolean("floatwindow_showing", false);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 插件包的版本
	 *
	 * @return
	 */
	public static int getPluginVersionCode(Context context) {
		// Returns 14 until setPluginVersionCode stores a value, and also on a null context or a
		// failed read.
		return PreferenceUtils.getIntPreference(context, "pluginVersionCode", 14);
	}

	public static void setPluginVersionCode(Context context, int code) {
		PreferenceUtils.setIntPreference(context, "pluginVersionCode", code);
	}
}
