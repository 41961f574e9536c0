/*
 * Base class for the UI panels. Its constructor saves the context, creates an inflater, keeps the
 * AccountManager singleton and registers with the default EventBus. Subclasses inflate into a
 * parent in fillViewHolder and find their views in initUI. Because it implements NetListener, a
 * holder can be passed straight to AccountManager as the network callback. removeViewHolder undoes
 * both the view attachment and the bus registration.
 */
package com.ralvinex.holder;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.luy.event.Event;
import de.greenrobot.event.EventBus;
import com.ralvinex.account.AccountManager;
import com.ralvinex.bean.ResponseBean;
import com.ralvinex.net.NetListener;

/**
 * 界面面板基类
 */
public abstract class XYLayoutHolder implements NetListener<ResponseBean> {
    /**
     * 该holder的上下文
     */
    private Context mContext;
    /**
     * 该Fragment的父容器
     */
    protected ViewGroup mParentView;
    /**
     * 该Fragment的主容器
     */
    protected View mMyView;
    /**
     * 本地账户管理
     */
    protected AccountManager mUsrMgr;
    /**
     * 子类填充好View使用
     */
    protected LayoutInflater mInflater;
    /**
     * 是否第一次创建当前子类view
     */
    protected boolean isFirstOpen = true;
    /**
     * 是否需要重新点击外层父布局获取焦点
     */
    protected boolean isFocusInSon = false;
    /**
     * 是否需要重新点击外层父布局获取焦点
     */
    protected boolean isRefocus = false;

    /**
     * 可取消的对话框
     */
    protected Dialog mLoadingDialog;

    /**
     * 事件处理,主容器
     */
    public XYLayoutHolder(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mUsrMgr = AccountManager.getInstance();
        // Registration happens at construction, before any view exists, and lasts until
        // removeViewHolder is called.
        EventBus.getDefault().register(this);
    }



    /**
     * 获取上下文
     *
     * @return 上下文
     */
    protected Context getContext() {
        return mContext;
    }


    /**
     * 填充自己的界面
     *
     * @param parent 母亲的VIEW
     */

    public abstract void fillViewHolder(ViewGroup parent);

    /**
     * 初始化UI
     */
    protected abstract void initUI();

    /**
     * 更新自己的界面
     *
     * @param msg handler消息
     */
    public abstract void updateViewHolder(Message msg);


    /**
     * 移除自己
     *
     */
    public void removeViewHolder() {
        if (mParentView != null) {
            // Removes every child of the parent, not only this holder's own view.
            mParentView.removeAllViews();
        }
        // After this, the holder receives no more bus events, so it should not be reused unless it
        // is registered again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * App通过事件机制通知各个holder的方法
     *
     * @param event
     */
    public void onEvent(Event event){
    };

}
