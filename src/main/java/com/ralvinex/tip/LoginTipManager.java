/*
 * Shows a top-of-screen toast with the formatted username and a change-account button that is
 * wired to the caller's listener. show builds a fresh Toast on every call, widens its internal
 * window through reflection, resets countdown to 3 and queues message 1 on ChangeAccountHandler
 * one second later. dismiss cancels the current toast and drops any queued message 1. The
 * singleton keeps the toast, the button and the countdown between calls, so a second show replaces
 * the toast the first one stored.
 */
package com.ralvinex.tip;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.StringUtils;

import java.lang.reflect.Field;

public final class LoginTipManager {
    Toast toast;
    /**
     * Reset to 3 on every show.
     */
    int countdown = 3;
    public static LoginTipManager instance;
    TextView changeAccountButton;
    /**
     * Built together with the manager, so it binds to the looper of the thread that first calls
     * getInstance.
     */
    Handler handler = new ChangeAccountHandler(this);

    private LoginTipManager() {
    }

    public static LoginTipManager getInstance() {
        if (instance == null) {
            instance = new LoginTipManager();
        }
        return instance;
    }

    public final void show(Context context, String username,
                        View.OnClickListener onClickListener) {
        if (context != null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            View toastView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout", "xy_toast_comeback"), null);
            changeAccountButton = (TextView) toastView.findViewById(ResourceUtils.getResId(context, "id", "toast_change_account"));
            ((TextView) toastView.findViewById(ResourceUtils.getResId(context, "id", "toast_username"))).setText(StringUtils.formatAccount(username));
            changeAccountButton.setOnClickListener(onClickListener);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setView(toastView);

            // Adjust the toast's internal window params: full width, not focusable, keep screen on
            try {
                // mTN and mParams are private fields of the platform classes; if either is
                // missing, the exception is caught and the toast still shows with its default
                // layout.
                Object field = getField(toast, "mTN");
                if (!(field == null || (field = getField(field, "mParams")) == null || !(field instanceof WindowManager.LayoutParams))) {
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) field;
                    // Assigns the flags outright, replacing the toast's defaults, and stretches
                    // the toast to full width.
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.countdown = 3;
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), 1000);
            toast.show();
        }
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object getField(Object obj, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field declaredField = obj.getClass().getDeclaredField(fieldName);
        if (declaredField != null) {
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        }
        return null;
    }

    /**
     * Works before any show: with no toast, only a queued message 1 is removed.
     */
    public final void dismiss() {
        if (this.toast != null) {
            this.toast.cancel();
        }
        if (this.handler != null) {
            this.handler.removeMessages(1);
        }
    }
}
