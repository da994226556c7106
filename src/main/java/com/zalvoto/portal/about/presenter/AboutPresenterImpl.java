/*
 * Connects the About view to its menu model: it asks the model for items and routes the result to
 * the view's showMenu or showError.
 */
package com.zalvoto.portal.about.presenter;

import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.about.contract.AboutMenuModel;
import com.zalvoto.portal.about.contract.AboutPresenter;
import com.zalvoto.portal.about.contract.AboutView;
import com.zalvoto.portal.about.model.AboutMenuModelImpl;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 有《关于》界面的业务逻辑实现
 */
public class AboutPresenterImpl extends AboutPresenter<AboutView> {

    private final AboutMenuModel menuModel;

    public AboutPresenterImpl() {
        // The model is fixed at construction, so every presenter instance loads from
        // AboutMenuModelImpl.
        this.menuModel = new AboutMenuModelImpl();
    }

    @Override
    public void loadMenu() {
        menuModel.loadMenuItems(new BaseObserver<ArrayList<HorizontalListItem>>() {
            @Override
            public void onNext(ArrayList<HorizontalListItem> items) {
                // A null or empty list, or a detached view, is turned into an error with the
                // message No Function Item instead of being shown.
                if (null != items && items.size() > 0 && null != getView()) {
                    getView().showMenu(items);
                } else {
                    onError(new IllegalArgumentException("No Function Item"));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are dropped when no view is attached, so nothing is shown after the view
                // goes away.
                if (null != getView()) {
                    getView().showError(e.getMessage());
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
