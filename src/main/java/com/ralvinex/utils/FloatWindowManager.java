/*
 * Tracks one FloatView for the process: show replaces any existing view with a new one for the
 * given context, and hide dismisses the current one but keeps the reference.
 */
package com.ralvinex.utils;

import android.content.Context;

import com.luy.event.util.FloatNoDisplayUtil;

/**
 * @Desc: 前台纯原生窗口管理类
 */

public final class FloatWindowManager {
  private static FloatWindowManager instance;
  private static FloatView floatView;

  private FloatWindowManager() {
  }


  public static FloatWindowManager getInstance() {
    if (instance == null) {
      instance = new FloatWindowManager();
    }
    return instance;
  }

  /**
   * 显示
   */
  public synchronized void show(Context context) {

    // Contexts listed by FloatNoDisplayUtil get no float view, and any existing one is left alone.
    if (FloatNoDisplayUtil.getInstance().contains(context)) {
      return;
    }

    if (floatView != null) {
      floatView.dismiss();
      floatView = null;
    }
    floatView = new FloatView(context);
    floatView.show();
  }

  /**
   * 隐藏
   */
  public synchronized void hide() {
    if (floatView == null) return;
    floatView.dismiss();
  }
}
