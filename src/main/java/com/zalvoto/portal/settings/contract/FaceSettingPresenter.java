/*
 * Abstract presenter with two asynchronous calls that report through a BaseObserver: one loads the
 * list rows, the other sends two flags and yields raw reply bytes.
 */
package com.zalvoto.portal.settings.contract;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.ArrayList;

public abstract class FaceSettingPresenter extends NamedBase {

    public abstract void loadFaceSettings(BaseObserver<ArrayList<HorizontalListItem>> observer);

    public abstract void subscribeAi(boolean isSubscribeChecked, boolean isThumbnailChecked, BaseObserver<byte[]> observer);
}
