/*
 * Builds the message-bar Message that carries an index.
 */
package com.zalvoto.b_tvt_live.mvp.impl;

import android.os.Message;

import com.zalvoto.b_tvt_live.mvp.contract.LiveMessagePresenter;

/**
 * @Description: 消息栏提示
 */
public class LiveMessagePresenterImpl extends LiveMessagePresenter {



    /**
     * what and arg1 are fixed, and the index goes in arg2, so receivers read the position from
     * arg2; for example, index 2 yields arg2 == 2.
     */
    @Override
    public Message buildIndexMessage(int index) {
        Message msg = new Message();
        msg.what = 3003;
        msg.arg1 = 1049353;
        msg.arg2 = index;
        return msg;
    }
}
