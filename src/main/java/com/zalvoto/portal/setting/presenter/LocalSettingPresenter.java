/*
 * Presenter for the local settings screen that forwards each request to a general-settings model
 * and routes the answers to view callbacks. save loads the rows for showItems. clearCache asks for
 * the cache size and delivers it through showToast, or through showAvatarName on error. refresh
 * runs queryFlag under a progress indicator and calls showLoading on a result. The four option
 * getters pass the model's lists straight through for the popups.
 */
package com.zalvoto.portal.setting.presenter;

import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.settings.contract.GeneralSettingPresenter;
import com.zalvoto.portal.settings.contract.GeneralSettingView;
import com.zalvoto.portal.settings.contract.SettingPresenter;
import com.zalvoto.portal.settings.impl.GeneralSettingPresenterImpl;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LocalSettingPresenter extends SettingPresenter<GeneralSettingView> {

    private final GeneralSettingPresenter model;

    public LocalSettingPresenter() {
        model = new GeneralSettingPresenterImpl();
    }

    /**
     * Progress is shown before the call and hidden in each of onNext, onError and onComplete. Any
     * result value, true or false, leads to showLoading, which resets the cache row. The opening
     * getView() call is unguarded, so the view must be attached.
     */
    @Override
    public void refresh() {
        getView().getActivity2().showProgress(NetworkConstants.networkLimit);
        model.queryFlag(getView().getActivity2(), new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (getView() != null) {
                    getView().getActivity2().hideProgress();
                    getView().showLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().getActivity2().hideProgress();
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    getView().getActivity2().hideProgress();
                }
            }
        });
    }

    /**
     * The popup indexes these lists directly, so their order decides which preference value each
     * choice stores.
     */
    @Override
    public List<String> getDecodeTypes() {
        return model.getDecodeTypes();
    }

    @Override
    public List<String> getNotifyModes() {
        return model.getNotifyModes();
    }

    @Override
    public List<String> getReminderModes() {
        return model.getReminderModes();
    }

    @Override
    public List<String> getSkinModes() {
        return model.getSkinModes();
    }

    @Override
    public void save() {
        model.loadSettingItems(new BaseObserver<ArrayList<HorizontalListItem>>() {
            @Override
            public void onNext(ArrayList<HorizontalListItem> items) {
                // A null or empty list becomes an error, which the view shows as a message.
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

    /**
     * The view calls this each time rows are shown. The size string goes to showToast, which
     * writes it into row 4, and an error message goes to showAvatarName, which shows it as a
     * toast.
     */
    @Override
    public void clearCache() {
        model.queryCacheSize(getView().getActivity2(), new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String cacheSize) {
                if (getView() != null) {
                    getView().showToast(cacheSize);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showAvatarName(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
