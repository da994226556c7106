/*
 * Drives the device search screen: each user action calls the model, whose results come back on
 * the main thread through a BaseObserver and go to the matching view method, or to an error method
 * with the exception message. The presenter keeps the search-type list and the selected index.
 * loadSearchTypes fills the list and resets the index, and searchDevices passes that index to the
 * model. Callbacks check getView() because a result can arrive after the view is detached.
 */
package device.attention.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import device.search.contract.DeviceSearchModel;
import device.search.contract.DeviceSearchPresenter;
import device.search.contract.DeviceSearchView;
import device.search.impl.DeviceSearchModelImpl;

import com.cg.media.widget.videoview.bean.PlayStyle;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class DeviceAttentionPresenter extends DeviceSearchPresenter<DeviceSearchView> {

    /**
     * Index of the selected search type, passed to the model as its type argument; the model
     * treats 0 as a device search and any other value as a channel search.
     */
    private int currentSearchType = 0;

    /**
     * Stays null until loadSearchTypes receives a non-empty list, so getSearchTypes returns null
     * before then.
     */
    private List<String> searchTypes;

    private final DeviceSearchModel model;

    public DeviceAttentionPresenter() {
        model = new DeviceSearchModelImpl();
    }

    @Override
    public void clearSearchHistory() {
        // The model overwrites the stored history with an empty string and emits an empty list,
        // which becomes the view's new history.
        model.clearSearchHistory(getView().getActivity2(), new BaseObserver<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<String> history) {
                // The result is delivered later on the main thread, when the view may already be
                // detached, so each callback checks it first.
                if (getView() != null) {
                    getView().onHistoryCleared(history);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showClearHistoryError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public List<String> getSearchTypes() {
        return searchTypes;
    }

    @Override
    public void loadSearchHistory() {
        model.loadSearchHistory(getView().getActivity2(), new BaseObserver<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<String> value) {
                if (getView() != null) {
                    getView().showSearchHistory(value);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showHistoryError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void loadSearchTypes() {
        model.loadSearchTypes(getView().getActivity2(), new BaseObserver<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<String> value) {
                // A null or empty list is ignored, which leaves the previous types and selection
                // in place.
                if (value != null && value.size() > 0) {
                    searchTypes = value;
                    // A new list may be shorter than the old one, so the selection goes back to
                    // the first type.
                    currentSearchType = 0;
                    if (getView() != null) {
                        getView().showSearchTypes(value);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showSearchTypesError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void setSearchType(int currentSearchType) {
        // Stored without checking it against searchTypes; the next searchDevices call uses it as
        // is.
        this.currentSearchType = currentSearchType;
    }

    @Override
    public void searchDevices(String key) {
        // Without a view there is no Context for the model, so the search is skipped.
        if (getView() == null || getView().getActivity2() == null) {
            return;
        }
        // The model also records a non-empty key in the search history before it starts the
        // search.
        model.searchDevices(getView().getActivity2(), key, currentSearchType, new BaseObserver<List<TreeNode>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<TreeNode> nodes) {
                if (getView() != null) {
                    getView().showDevices(nodes);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showSearchError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void toggleAttention(TreeNode node) {
        // The loading indicator shown here is hidden in onNext, onComplete and onError, so
        // whichever callback ends the request dismisses it.
        getView().getActivity2().showLoading(NetworkConstants.networkLimit);
        // Every toggle uses the group id DEFAULT.
        model.setAttention(node, "DEFAULT", new BaseObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean attention) {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                    getView().onAttentionChanged(node, attention);
                    // The local broadcast lets any receiver registered for this action in the app
                    // process react to the changed attention state.
                    LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(new Intent("on_attention_state_change"));
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                    getView().showAttentionError(e.getMessage());
                }
            }
        });
    }

    @Override
    public void startPlayback(TreeNode node, int style) {
        if (node == null) {
            return;
        }

        if (getView() != null) {
            // Only PlayStyle.PLAYBACK selects a playback message; any other style value gets the
            // live message.
            if (style == PlayStyle.PLAYBACK) {
                getView().dispatchMessage(model.getPlaybackMessage(node));
            } else {
                getView().dispatchMessage(model.getLiveMessage(node));
            }
        }
    }
}
