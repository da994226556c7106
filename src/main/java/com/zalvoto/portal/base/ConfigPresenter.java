/*
 * Declares three loaders, each reporting one result through a BaseObserver: raw snapshot bytes,
 * server info, and a febrile threshold response. Subclasses decide how and where each is fetched.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.login.bean.FebrileThresholdResponse;
import com.zalvoto.portal.main.bean.WXServerInfo;

/**
 * 类 描 述: 和温度阈值的配置加载相关的
 */

public abstract class ConfigPresenter extends NamedBase {

    public abstract void onSnapshotLoaded(BaseObserver<byte[]> observer);

    public abstract void onServerInfoLoaded(BaseObserver<WXServerInfo> observer);

    public abstract void onThresholdLoaded(BaseObserver<FebrileThresholdResponse> observer);
}
