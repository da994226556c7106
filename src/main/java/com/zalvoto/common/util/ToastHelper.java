/*
 * Shows centered toasts through ToastUtils, skipping null or whitespace-only text.
 */
package com.zalvoto.common.util;

import android.view.Gravity;

import com.hjq.toast.ToastUtils;

public class ToastHelper {

  public static void showToastHigh(String toast) {
    if (toast != null && toast.trim().length() > 0) {
      // Gravity is static library state, so each call sets it again; this one uses a vertical
      // offset of 200, showToast resets it to 0.
      ToastUtils.setGravity(Gravity.CENTER, 0,  200);
      ToastUtils.show(toast + "");
    }
  }

  /**
   * 显示居中的Toast
   */
  public static void showToast(String toast) {
    if (toast != null&&toast.trim().length()>0) {
      ToastUtils.setGravity(Gravity.CENTER, 0, 0);
      ToastUtils.show(toast + "");
    }

  }

  /**
   * 取消Toast
   */
  public static void cancelToast() {
    ToastUtils.cancel();
  }
}
