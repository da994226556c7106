/*
 * Builds the fixed About menu off the main thread and hands it to the caller's observer on the
 * main thread. The list is emitted once and then completed, so observers see exactly one onNext.
 */
package com.zalvoto.portal.about.model;

import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.common.ListStyle;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.about.contract.AboutMenuModel;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 负责返回菜单项逻辑的实现类
 */
public class AboutMenuModelImpl extends AboutMenuModel {
    @Override
    public void loadMenuItems(BaseObserver<ArrayList<HorizontalListItem>> menuItem) {
        Observable.create((ObservableOnSubscribe<ArrayList<HorizontalListItem>>) emitter -> {
            // Order matters: AboutFragment.onItemClick treats index 0 as device info, 1 as the
            // version check and 2 as the policy link.
            ArrayList<HorizontalListItem> itemList = new ArrayList<>();

            HorizontalListItem item = new HorizontalListItem();
            // The title is built as "Android " plus the device id, two spaces and the device
            // model.
            item.itemTitle = "Android " + DeviceUtils.getDeviceId() + "  " + DeviceUtils.getDeviceModel();
            item.itemType = ListStyle.LIST_TITLE;
            item.topMargin = 0;
            item.bottomMargin = 1;
            itemList.add(item);

            //检测新版本
            item = new HorizontalListItem();
            // Strings come from the delegate's application resources, so the delegate registered
            // as b-tvt-portal must exist before the menu loads.
            item.itemTitle = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.About_Check_New_Version);
            item.itemType = ListStyle.LIST_TITLE_NEXT;
            item.topMargin = 0;
            item.bottomMargin = 1;
            itemList.add(item);

            //用户协议
            item = new HorizontalListItem();
            item.itemTitle = DelegateApplication.getInstance().mApplication.getResources().getString(R.string.Log_Crash_UserAgrement);
            item.itemType = ListStyle.LIST_TITLE_NEXT;
            item.topMargin = 0;
            // Only the last row has a zero bottom margin; the rows above it use 1.
            item.bottomMargin = 0;
            itemList.add(item);

            emitter.onNext(itemList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(menuItem);
    }
}
