/*
 * Loads the function item list from a MinePresenterModel on each refreshData call and passes it to
 * the attached HorizontalListView. When the list is missing or empty, the view shows an error
 * title instead.
 */
package com.zalvoto.portal.alarm2;

import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.base.HorizontalListView;
import com.zalvoto.portal.base.RefreshablePresenter;
import com.zalvoto.portal.alarm.MinePresenterModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 功能项列表的Presenter
 */
public class FunctionListPresenter extends RefreshablePresenter<HorizontalListView> {

    private final MinePresenterModel functionRepo;

    public FunctionListPresenter() {
        functionRepo = new MinePresenterModel();
    }

    @Override
    public void refreshData() {
        functionRepo.loadMineItems(new BaseObserver<ArrayList<HorizontalListItem>>() {
            @Override
            public void onSubscribe(Disposable t) {

            }

            @Override
            public void onNext(ArrayList<HorizontalListItem> functionItems) {
                // A null or empty list, or a detached view, is routed to onError. With no view
                // attached, that call also does nothing, so the result is dropped.
                if (functionItems != null && functionItems.size() > 0 && (getView() != null)) {
                    getView().showHorizontalItems(functionItems);
                }else{
                    // With a view attached, this shows the title No Function Item.
                    onError(new IllegalArgumentException("No Function Item"));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every error, from the request or from the check above, ends as a title text on
                // the view.
                if (getView() != null) {
                    getView().showItemTitle(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
