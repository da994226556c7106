/*
 * Android Handler subclass that adds no behaviour of its own and uses Handler's dispatch
 * unchanged.
 */
package com.zalvoto.portal.mvp.handler;

import android.os.Handler;

public class UiHandler extends Handler{
}
