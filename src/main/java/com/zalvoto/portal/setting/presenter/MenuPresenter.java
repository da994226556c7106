/*
 * Presenter whose refresh loads the setting rows from a user-info model and passes them to the
 * view's showItems, or passes an error message to showMessage.
 */
package com.zalvoto.portal.setting.presenter;

import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.settings.contract.SettingListPresenter;
import com.zalvoto.portal.settings.contract.SettingListView;
import com.zalvoto.portal.settings.contract.UserInfoPresenter;
import com.zalvoto.portal.settings.impl.UserInfoPresenterImpl;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MenuPresenter extends UserInfoPresenter<SettingListView> {

    private final SettingListPresenter model;

    public MenuPresenter() {
        model = new UserInfoPresenterImpl();
    }

    @Override
    public void refresh() {
        // A null or empty list is reported through onError with the message "No Function Item", so
        // the view shows that text instead of an empty list; nothing is shown once the view is
        // detached.
        model.loadSettingItems(new BaseObserver<ArrayList<HorizontalListItem>>() {
            @Override
            public void onNext(ArrayList<HorizontalListItem> items) {
                if (items == null || items.size() <= 0) {
                    onError(new IllegalArgumentException("No Function Item"));
                } else {
                    if (getView() != null) {
                        getView().showItems(items);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showMessage(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }
}
