/*
 * Contract for a message-bar presenter that builds a Message carrying an index.
 */
package com.zalvoto.b_tvt_live.mvp.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

/**
 * @Description: 消息提示内容presenter
 */
public abstract class LiveMessagePresenter extends NamedBase {


    public abstract Message buildIndexMessage(int index);
}
