/*
 * Abstract presenter for a general settings list: loading rows, querying cache size and queryFlag
 * report asynchronously through observers, while the four list getters return option labels
 * directly, ordered to match the stored integer codes the implementation reads.
 */
package com.zalvoto.portal.settings.contract;

import android.content.Context;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public abstract class GeneralSettingPresenter extends NamedBase {

    public abstract List<String> getDecodeTypes();

    public abstract void queryFlag(Context applicationContext, Observer<Boolean> observer);

    public abstract void loadSettingItems(BaseObserver<ArrayList<HorizontalListItem>> observer);

    public abstract List<String> getNotifyModes();

    public abstract void queryCacheSize(Context applicationContext, Observer<String> observer);

    public abstract List<String> getReminderModes();

    public abstract List<String> getSkinModes();
}
