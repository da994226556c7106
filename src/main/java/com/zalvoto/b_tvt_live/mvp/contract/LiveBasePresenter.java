/*
 * Abstract live video presenter bound to a BaseView; subclasses must handle Android Messages and
 * release their resources.
 */
package com.zalvoto.b_tvt_live.mvp.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * @Description: 直播视频抽象类
 */
public abstract class LiveBasePresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void handleMessage(Message msg);

    public abstract void release();
}
