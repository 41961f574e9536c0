/*
 * Shows a real-name form when the server's anti-addiction state requires it, and finishes the
 * login once an ID card is bound. AntiAddictionDialogBuilder fills in status, idCard and isLogin,
 * and callers then use submit, which either shows the form or completes the login at once. The ok
 * and close buttons are wired to separate listener classes. The ok path sends the bind request
 * with this dialog as its NetListener, and onSuccess completes the login when the server answers
 * with code 0.
 */
package com.ralvinex.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetListener;
import com.ralvinex.net.NetWorkAction;
import com.ralvinex.store.AccountStore;
import com.ralvinex.store.SessionStore;
import com.ralvinex.utils.PreferenceUtils;
import com.ralvinex.utils.ResourceUtils;
import com.ralvinex.utils.ToastUtils;

public final class AntiAddictionDialog extends BaseDialog implements NetListener {
    /**
     * Passed to completeLogin on every path that finishes the login, whether that is submit, a
     * successful bind or the close button.
     */
    boolean isLogin;
    EditText nameEdit;
    EditText idEdit;
    int status = 0;
    int idCard = 0;

    public AntiAddictionDialog(Context context) {
        super(context);
    }

    @Override
    protected final View createContentView() {
        // Runs from BaseDialog's constructor, before this class's field initializers. nameEdit and
        // idEdit have no initializer, so the values set here survive.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getIdentifier(context, "layout", "xy_anti_addiction"), null);
        nameEdit = (EditText) view.findViewById(ResourceUtils.getIdentifier(context, "id", "anti_addiction_name_edit"));
        idEdit = (EditText) view.findViewById(ResourceUtils.getIdentifier(context, "id", "anti_addiction_id_edit"));
        ImageView cancelBtn = (ImageView) view.findViewById(ResourceUtils.getIdentifier(context, "id", "anti_addiction_cancel_btn"));
        Button okBtn = (Button) view.findViewById(ResourceUtils.getIdentifier(context, "id", "anti_addiction_ok_btn"));
        cancelBtn.setOnClickListener(new AntiAddictionCancelListener(this));
        okBtn.setOnClickListener(new AntiAddictionOkListener(this));
        return view;
    }

    public final void submit() {
        // Verification required and no ID card bound yet: show the dialog
        if ((status == 1 || status == 2) && idCard == 0) {
            AccountStore.getInstance().stop();
            SessionStore.getInstance().stop();
            show();
            return;
        }
        // Any other combination skips the form, for example status 0, or status 2 with idCard 1.
        dismiss();
        AccountManager.getInstance().completeLogin(context, isLogin);
    }

    @Override
    public final void onSuccess(NetWorkAction netWorkAction, Object obj) {
        ResponseBean response = (ResponseBean) obj;
        switch (netWorkAction) {
            case EVENT_BIND_IDCARD:
                ToastUtils.showShortToast(context, String.valueOf(response.getMessage()));
                // On a non-zero code the toast still shows the server message, and the dialog
                // stays open so the user can try again.
                if (response.getCode() == 0) {
                    PreferenceUtils.setIdCard(context, 1);
                    dismiss();
                    AccountManager.getInstance().completeLogin(context, isLogin);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
