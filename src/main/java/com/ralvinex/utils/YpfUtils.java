/*
 * Holds process-wide static state for the pages: a list of live activities, one shared loading
 * dialog with a reference count, two countdown timers and two request lists. Activities enter with
 * addToStack and leave with popFromStack; the "current" activity or context is read from the end
 * of that list. Each showProgress call raises progressNum and must be matched by a
 * dismissProgress. Only when the count falls to zero is the dialog closed and dropped.
 */
package com.ralvinex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.ralvinex.net.CancelableAction;
import com.ralvinex.net.NetWorkAction;

import java.util.ArrayList;

/**
 * 与页面相关的工具方法
 * 
 */
@SuppressWarnings("deprecation")
public class YpfUtils {

    static final String LOG_TAG = "PullToRefresh";

    /**
     * 当前正在现实的Activity栈集合
     */
    private static ArrayList<Activity> activityStack = null;

    /**
     * When set and not finishing, this takes priority over the stack's last entry in
     * getCurrentActivity.
     */
    public static Activity currentTopActivity = null;
    /** app退出计时器 */
    private static CountDownTimer appExitTimer = null;

    /** Progress退出计时器 */
    private static CountDownTimer progressTimeoutTimer = null;

    /** 可以取消的请求集合 */
    static ArrayList<NetWorkAction> actionCancelStack = null;

    /** 当前请求的集合 */
    static ArrayList<NetWorkAction> actionStack = null;

    /** loading progress计数 */
    static int progressNum = 0;

    /** 加载框句柄 */
    private static Dialog mLoadingDialog = null;

  

    /**
     * 验证请求是否需要被取消
     * 
     * @param action
     * @return
     * @return boolean 返回类型
     */
    public static boolean validateCancelActionStack(CancelableAction action) {
        boolean result = false;
        if (actionCancelStack != null && actionCancelStack.size() > 0) {
            // The action is removed once it is found, so a second check for the same action
            // returns false unless it was added again.
            if (actionCancelStack.contains(action)) {
                result = true;
                actionCancelStack.remove(action);
            }
        }
        return result;
    }

    /**
     * 移除HomeActivity上面的Activities
     * 
     * @return void 返回类型
     */
    public static void clearHomeStack() {
        if (activityStack != null) {
            // 保留Home
            while (activityStack.size() > 1) {
                Activity activity = activityStack.remove(0);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    public static Context getCurrentContext() {
        Context result = null;
        // Returns the last-added activity whether or not it is finishing; with a null or empty
        // list it falls back to BaseAnchorImpl.sAppContext.
        if (activityStack != null && activityStack.size() > 0) {
            result = activityStack.get(activityStack.size() - 1);
        } else {
            result = BaseAnchorImpl.sAppContext;
        }
        return result;
    }

    public static Activity getCurrentActivity() {
        Activity result = null;
        // Can return null when there is no usable top activity and the list is null or empty;
        // callers must check.
        if (currentTopActivity != null && !currentTopActivity.isFinishing()) {
            result = currentTopActivity;
        } else if (activityStack != null && activityStack.size() > 0) {
            result = activityStack.get(activityStack.size() - 1);
        }
        return result;
    }

    /**
     * 加入到当前堆栈
     */
    public static void addToStack(Activity activity) {
        if (activityStack == null) {
            activityStack = new ArrayList<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 从当前堆栈中移除
     * 
     */
    public static void popFromStack(Activity activity) {
        // The list is created even when removing, so the remove call never meets a null list; it
        // removes only the first equal entry.
        if (activityStack == null) {
            activityStack = new ArrayList<Activity>();
        }
        activityStack.remove(activity);
    }

    /**
     * 关闭某一个Activity
     * 
     * @param c
     * @return void 返回类型
     */
    @SuppressWarnings("rawtypes")
    public static void popActivity(Class c) {
        if (activityStack != null) {
            for (int i = 0; i < activityStack.size(); i++) {
                Activity activity = activityStack.get(i);
                // The class must match exactly, so subclasses are not closed. The break is needed
                // because popFromStack shifts the list under the index, and it leaves later
                // instances of the class open.
                if (activity != null && activity.getClass().equals(c)) {
                    popFromStack(activity);
                    activity.finish();
                    break;
                }
            }
        }
    }

    /**
     * 退出应用
     * 
     * @param context
     * @return void 返回类型
     */
    public static void exitApp(Context context) {
        if (activityStack != null) {
            // Activities are finished but stay in the list until each one calls popFromStack.
            for (Activity activity : activityStack) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 启动应用退出倒计时
     * 
     * @return void 返回类型
     */
    public static void startExitAppTimer() {
        // Cancelling the previous timer first keeps at most one exit countdown running.
        if (appExitTimer != null) {
            appExitTimer.cancel();
            appExitTimer = null;
        }
        appExitTimer = new ExitAppTimer();
        appExitTimer.start();
    }

    /**
     * 停止应用退出倒计时
     * 
     * @return void 返回类型
     */
    public static void stopExitAppTimer() {
        if (appExitTimer != null) {
            appExitTimer.cancel();
            appExitTimer = null;
        }
    }

    /**
     * 显示借登框
     * 
     * @return void 返回类型
     */
    public static void showProgress(NetWorkAction action) {
        Activity ac = getCurrentActivity();
        if (ac != null && !ac.isFinishing()) {
            Activity parent = ac;
            // The dialog is attached to the outermost parent activity, so an activity embedded in
            // a parent shows it on the parent's window.
            while (parent.getParent() != null) {
                parent = parent.getParent();
            }
            // Order: record the request, raise the count and restart the timeout, then show; the
            // dialog appears only if the top activity is present and not finishing.
            setAction(action);
            addProgress();
            showProgressDialog(parent);
        }
    }

    /**
     * 显示借登框
     * 
     * @return void 返回类型
     */
    public static void showProgress(Activity activity, int taskId) {
        if (activity != null && !activity.isFinishing()) {
            Activity parent = activity;
            while (parent.getParent() != null) {
                parent = parent.getParent();
            }
            addProgress();
            showProgressDialog(parent);
        }
    }

    /**
     * 显示借登框
     * 
     * @return void 返回类型
     */
    public static void showProgress() {
        Activity ac = getCurrentActivity();
        if (ac != null && !ac.isFinishing()) {
            Activity parent = ac;
            while (parent.getParent() != null) {
                parent = parent.getParent();
            }
            addProgress();
            showProgressDialog(parent);
        }
    }

    public static void showProgressDialog(Activity ac) {
        try {
            // The dialog is built once and bound to the first activity passed. Later calls reuse
            // it whatever activity they pass, until dismissProgress sets it back to null.
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialogUtils.createLoadingDialog(ac, "");
                mLoadingDialog.setCancelable(false);
                mLoadingDialog.setOwnerActivity(ac);
                mLoadingDialog.setOnKeyListener(onKeyListener);
            }
            // It is shown only when not already showing and its owner is alive, so nested
            // showProgress calls display one dialog.
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()
                    && mLoadingDialog.getOwnerActivity() != null && !mLoadingDialog.getOwnerActivity().isFinishing()) {
                mLoadingDialog.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Every created dialog gets this listener. Because the dialog is not cancelable, the back key
     * does not close it by itself and its key events go here.
     */
    private static DialogInterface.OnKeyListener onKeyListener = new CancelKeyListener();

    /**
     * 添加请求到请求栈
     * 
     * @return void 返回类型
     */
    public static void setAction(NetWorkAction action) {
        if (actionStack == null) {
            actionStack = new ArrayList<NetWorkAction>();
        }
        // A null action is ignored; the same action can be added more than once.
        if (action != null) {
            actionStack.add(action);
        }
    }

    /**
     * 启动Progress超时倒计时
     * 
     * @return void 返回类型
     */
    public static void startProgressExitTimer() {
        if (progressTimeoutTimer != null) {
            progressTimeoutTimer.cancel();
            progressTimeoutTimer = null;
        }
        // Each addProgress restarts this countdown, so the timeout runs from the latest
        // showProgress.
        progressTimeoutTimer = new ProgressTimeoutTimer();
        progressTimeoutTimer.start();
    }

    private static void addProgress() {
        startProgressExitTimer();
        progressNum++;
    }

    private static void removeProgress() {
        progressNum--;
    }

    /**
     * 关闭借登框
     * 
     * @return void 返回类型
     */
    public static void dismissProgress() {
        removeProgress();
        // The clamp keeps extra dismiss calls from leaving a negative count. For example, two
        // showProgress calls then one dismiss take the count from 2 to 1 and keep the dialog; a
        // second dismiss takes it to 0 and closes it.
        if (progressNum <= 0) {
            progressNum = 0;
            try {
                if (mLoadingDialog != null) {
                    Activity activity = mLoadingDialog.getOwnerActivity();
                    if (activity != null && !activity.isFinishing()) {
                        mLoadingDialog.dismiss();
                    }
                }
                // The reference is dropped even when the owner was finishing and no dismiss was
                // made, so the next showProgress builds a fresh dialog.
                mLoadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏输入法
     * 
     * @param activity
     * @return void 返回类型
     */
    public static void hideInputMethod(Activity activity) {
        // peekDecorView does not create the decor, so a window without one yet is skipped and
        // nothing is hidden.
        View container = activity.getWindow().peekDecorView();
        if (container != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(container.getWindowToken(), 0);
        }
    }

    public static void warnDeprecation(String version, String replacement) {
    }

    /**
     * Opens a link to another host than the page's own in the system browser, so that its
     * scripts never run in the SDK's WebView with its bridge; returns whether it did.
     */
    public static boolean openOutside(WebView view, String url) {
        Uri link = Uri.parse(url);
        // Equal hosts, including both missing, keep the link in the WebView and return false; a
        // null page URL is turned into a string before parsing instead of passing null.
        if (TextUtils.equals(link.getHost(), Uri.parse(String.valueOf(view.getUrl())).getHost())) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, link));
        } catch (ActivityNotFoundException e) {
            // no app takes the link: it stays unopened
        }
        // Returns true even when no app could open the link, so the WebView still does not load it
        // itself.
        return true;
    }
}
