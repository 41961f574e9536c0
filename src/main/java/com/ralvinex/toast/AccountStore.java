/*
 * Shows a singleton toast at the top of the screen with a username and password and a
 * save-to-album button. show fills the layout, widens the toast's window through reflection,
 * restarts a five-second countdown on the button through QuickLoginHandler, and asks for the toast
 * to show again after two seconds. The button's SaveImageClickListener saves the view as an image
 * and then calls dismiss, which cancels the toast and both pending messages.
 */
package com.ralvinex.toast;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvinex.utils.ResourceUtils;

import java.lang.reflect.Field;

public final class AccountStore {
    Context context;
    Toast toast;
    int countdown = 5;
    public static AccountStore instance;
    TextView saveButton;

    /**
     * Ticks the countdown with what 1 and shows the toast again with what 2.
     */
    Handler handler = new QuickLoginHandler(this);

    private AccountStore() {
    }

    /**
     * Lazily created and not synchronized, so it is meant to be called on one thread.
     */
    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }
        return instance;
    }

    public final void show(Context context, String username, String password) {
        // A null context shows nothing and leaves the earlier toast and messages as they are.
        if (context != null) {
            this.context = context;
            toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
            View toastView = LayoutInflater.from(context).inflate(ResourceUtils.getResId(context, "layout", "xy_toast_quick_login"), null);
            saveButton = (TextView) toastView.findViewById(ResourceUtils.getResId(context, "id", "toast_save_to_image"));
            ((TextView) toastView.findViewById(ResourceUtils.getResId(context, "id", "toast_username"))).setText(username);
            ((TextView) toastView.findViewById(ResourceUtils.getResId(context, "id", "toast_pwd"))).setText(password);
            saveButton.setOnClickListener(new SaveImageClickListener(this, toastView));
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setView(toastView);
            // Adjust the toast's internal window params: full width, not focusable, keep screen on
            try {
                Object field = getField(toast, "mTN");
                if (!(field == null || (field = getField(field, "mParams")) == null || !(field instanceof WindowManager.LayoutParams))) {
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) field;
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset on every show, so showing again restarts the countdown at 5.
            this.countdown = 5;
            this.handler.sendMessageDelayed(this.handler.obtainMessage(1), 1000);
            toast.show();
            // Two seconds after the first show, what 2 calls show on the same toast again.
            handler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    private static Object getField(Object obj, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        // getDeclaredField throws NoSuchFieldException instead of returning null, and it only
        // looks at the object's own class. A missing field therefore ends in show's catch, and the
        // toast keeps its default window parameters.
        Field declaredField = obj.getClass().getDeclaredField(fieldName);
        if (declaredField != null) {
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        }
        return null;
    }

    /**
     * Cancels any ticks and the second show still pending, so the handler stops touching the
     * views.
     */
    public final void dismiss() {
        if (this.toast != null) {
            this.toast.cancel();
        }
        if (this.handler != null) {
            this.handler.removeMessages(1);
            this.handler.removeMessages(2);
        }
    }
}
