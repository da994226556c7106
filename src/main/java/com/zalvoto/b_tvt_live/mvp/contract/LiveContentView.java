/*
 * View contract for the live content area: it exposes its ConstraintLayout and accepts dispatched
 * Messages and state Messages.
 */
package com.zalvoto.b_tvt_live.mvp.contract;

import android.os.Message;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * @Description: 内容视图接口
 */
public interface LiveContentView extends BaseView {

    ConstraintLayout getContentConstraintLayout();

    void dispatchMessage(Message message);

    void onStateMessage(Message message);
}
