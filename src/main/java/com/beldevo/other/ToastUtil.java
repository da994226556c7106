/*
 * Both public show overloads pass the message to ToastHelper.showToast, the Context one through a
 * private helper.
 */
package com.beldevo.other;

import android.app.Activity;
import android.content.Context;

import com.zalvoto.common.util.ToastHelper;

public class ToastUtil {
	public ToastUtil() {
	}

	public static void show(Activity activity, String msg, int duration) {
		ToastHelper.showToast (msg);
	}

	private static void showToast(Context context, String msg, int duration) {
		ToastHelper.showToast (msg);
	}

	public static void show(Context context, String msg, int duration) {
		showToast(context, msg, duration);
	}
}
