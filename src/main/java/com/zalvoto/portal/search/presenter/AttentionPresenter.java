/*
 * Drives a DeviceSearchView through DeviceSearchRepository: each public method starts one request
 * and forwards its result or error message to a view method. loadData calls clearSearchHistory and
 * shows the returned strings with showHistory. clearHistory calls loadSearchHistory and shows its
 * result with showSearchTypes. release calls loadSearchTypes, keeps a non-empty result in names
 * and resets pageIndex. pageIndex, set by setSearchType, is passed to every searchDevices call,
 * and getSearchHistory returns the list kept by release. selectDevice checks one device behind a
 * loading indicator and sends a local broadcast when the check yields a result.
 */
package com.zalvoto.portal.search.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.contract.DeviceListPresenter;
import com.zalvoto.portal.contract.DeviceSearchPresenter;
import com.zalvoto.portal.contract.DeviceSearchView;
import com.zalvoto.portal.repository.DeviceSearchRepository;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class AttentionPresenter extends DeviceListPresenter<DeviceSearchView> {
    /**
     * Holds the last non-empty list from loadSearchTypes; it stays null until release has
     * delivered one.
     */
    private List<String> names;
    /**
     * Passed as the index argument of searchDevices; it is 0 initially and again after each
     * non-empty release result.
     */
    private int pageIndex = 0;
    private final DeviceSearchPresenter model = new DeviceSearchRepository();

    @Override
    public void loadData() {
        // getView() is used without a check here, so a view must be attached. The strings returned
        // by clearSearchHistory are shown through showHistory.
        model.clearSearchHistory(getView().getActivity2(), new BaseObserver<List<String>>() {
            @Override
            public void onError(Throwable error) {
                if (getView() != null) {
                    getView().showInfoMessage(error.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(List<String> strings) {
                if (getView() != null) {
                    getView().showHistory(strings);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public List<String> getSearchHistory() {
        // Returns the list kept by release, or null if none has arrived yet; no copy is made.
        return names;
    }

    @Override
    public void clearHistory() {
        // Needs an attached view; the strings from loadSearchHistory are shown through
        // showSearchTypes, and errors through showWarningMessage.
        model.loadSearchHistory(getView().getActivity2(), new BaseObserver<List<String>>() {
            @Override
            public void onError(Throwable error) {
                if (getView() != null) {
                    getView().showWarningMessage(error.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(List<String> strings) {
                if (getView() != null) {
                    getView().showSearchTypes(strings);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public void release() {
        // Needs an attached view; the result both updates this presenter's state and reaches the
        // view.
        model.loadSearchTypes(getView().getActivity2(), new BaseObserver<List<String>>() {
            @Override
            public void onError(Throwable error) {
                if (getView() != null) {
                    getView().showToast(error.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(List<String> strings) {
                // A null or empty result leaves names, pageIndex and the view untouched.
                if (strings != null && strings.size() > 0) {
                    names = strings;
                    pageIndex = 0;
                    if (getView() != null) {
                        getView().showSuggestions(strings);
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public void setSearchType(int type) {
        // The value is stored as given and used by the next search call; a non-empty release
        // result sets it back to 0.
        pageIndex = type;
    }

    @Override
    public void search(String keyword) {
        // The request is skipped when the view or its activity is gone.
        if (getView() != null && getView().getActivity2() != null) {
            model.searchDevices(getView().getActivity2(), keyword, pageIndex, new BaseObserver<List<TreeNode>>() {
                @Override
                public void onError(Throwable error) {
                    if (getView() != null) {
                        getView().showErrorMessage(error.getMessage());
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onNext(List<TreeNode> treeNodes) {
                    if (getView() != null) {
                        getView().showDevices(treeNodes);
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {

                }
            });
        }
    }

    @Override
    public void selectDevice(final TreeNode node) {
        // Needs an attached view. The loading indicator starts with NetworkConstants.networkLimit
        // and is hidden again on the error, completion and result paths.
        getView().getActivity2().showLoading(NetworkConstants.networkLimit);
        // The check always runs with the fixed argument DEFAULT.
        model.checkDevice(node, "DEFAULT", new BaseObserver<Boolean>() {
            @Override
            public void onError(Throwable error) {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                    // The indicator is hidden before the hint appears, so it doesn't stay up after
                    // a failure.
                    getView().showHint(error.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                }
            }

            @Override
            public void onNext(Boolean exist) {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                    // The broadcast is sent only when a result arrives while a view is attached;
                    // receivers registered for on_attention_state_change in this process get it
                    // through LocalBroadcastManager.
                    getView().showCheckResult(node, exist);
                    // 发送广播
                    LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication)
                            .sendBroadcast(new Intent("on_attention_state_change"));
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
}
