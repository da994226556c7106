/*
 * Presenter for the switch settings screen that decides whether a toggle needs a server request.
 * Both setters read the current user's stored subscribe and thumbnail flags from the local
 * greenDAO table, keyed by NetConfig.serverName and the link GUID, and return early when the
 * requested value already matches. A change goes through setSubscribeState, which shows progress,
 * calls subscribeAi on the model and reports back through showSwitchState on success or
 * refreshView on failure. refresh loads the rows from the model for showItems.
 */
package com.zalvoto.portal.setting.presenter;

import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_db.setting.UserLocalSet;
import com.zalvoto.f_tvt_db.dao.DaoSession;
import com.zalvoto.f_tvt_db.dao.UserLocalSetDao;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.settings.contract.FaceSettingPresenter;
import com.zalvoto.portal.settings.contract.FaceSettingView;
import com.zalvoto.portal.settings.contract.SwitchSettingPresenter;
import com.zalvoto.portal.settings.impl.FaceSettingPresenterImpl;

import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CommonSettingPresenter extends SwitchSettingPresenter<FaceSettingView> {

    /**
     * Created in the constructor; it supplies both the row list and the subscribe request.
     */
    private final FaceSettingPresenter model;

    public CommonSettingPresenter() {
        model = new FaceSettingPresenterImpl();
    }

    @Override
    public void setSubscribeChecked(boolean isChecked) {
        // Both flags default to false and stay false when there is no DAO session or no stored
        // row.
        boolean isSubscribe = false;
        boolean isChecked2 = false;
        DaoSession userLocalSet = DelegateApplication.getInstance().daoSession;
        if (userLocalSet != null) {
            UserLocalSetDao userLocalSetDao = DelegateApplication.getInstance().daoSession.getUserLocalSetDao();
            // Without a DAO, a server name or a link GUID, no request is sent at all.
            if (userLocalSetDao == null || NetConfig.serverName == null || NetConfig.linkGuid == null) {
                return;
            }
            // stored local settings of the current user and link
            QueryBuilder<UserLocalSet> where = userLocalSetDao.queryBuilder();
            where.where(UserLocalSetDao.Properties.UserName.eq(NetConfig.serverName), UserLocalSetDao.Properties.AuthGuid.eq(NetConfig.linkGuid.GetGuidString()));
            // Only the first matching row is read if several exist.
            List<UserLocalSet> list = where.list();
            if (list != null && list.size() > 0) {
                UserLocalSet item = list.get(0);
                isSubscribe = item.getSubscribe();
                isChecked2 = item.getThumbnail();
            }
        }

        // Example: with subscribe stored as false, isChecked true sends subscribe true together
        // with the stored thumbnail flag; with true stored, the same call returns without a
        // request.
        if (isSubscribe == isChecked) {
            return;
        }
        setSubscribeState(isChecked, isChecked2, true);
    }

    @Override
    public void setThumbnailChecked(boolean isChecked) {
        boolean isSubscribe = false;
        boolean isChecked2 = false;
        if (DelegateApplication.getInstance().daoSession != null) {
            UserLocalSetDao userLocalSetDao = DelegateApplication.getInstance().daoSession.getUserLocalSetDao();
            if (userLocalSetDao == null || NetConfig.serverName == null || NetConfig.linkGuid == null) {
                return;
            }
            // stored local settings of the current user and link
            QueryBuilder<UserLocalSet> where = userLocalSetDao.queryBuilder();
            where.where(UserLocalSetDao.Properties.UserName.eq(NetConfig.serverName), UserLocalSetDao.Properties.AuthGuid.eq(NetConfig.linkGuid.GetGuidString()));
            List<UserLocalSet> list = where.list();
            if (list != null && list.size() > 0) {
                UserLocalSet item = list.get(0);
                isSubscribe = item.getSubscribe();
                isChecked2 = item.getThumbnail();
            }
        }


        if (isChecked2 == isChecked) {
            return;
        }
        // thumbnails need an active subscription
        if (!isSubscribe) {
            // Instead of a request, the view's hideLoading is called, which shows its toast and
            // reloads the rows.
            if (getView() != null) {
                getView().hideLoading();
            }
            return;
        }
        // Subscribe is sent as true because this point is reached only when it is already on;
        // showSwitch false selects the thumbnail success toast.
        setSubscribeState(true, isChecked, false);
    }


    @Override
    public void refresh() {
        model.loadFaceSettings(new BaseObserver<ArrayList<HorizontalListItem>>() {
            @Override
            public void onNext(ArrayList<HorizontalListItem> items) {
                // A null or empty list is turned into an error so the view shows a message instead
                // of an empty list.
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
     * The progress shown here is hidden in onComplete or onError, and onNext only passes
     * showSwitch on to the view. The first getView() call is unguarded, so the view must be
     * attached.
     */
    private void setSubscribeState(boolean subscribe, boolean thumbnail, boolean showSwitch) {
        getView().getActivity2().showProgress(NetworkConstants.networkLimit);
        model.subscribeAi(subscribe, thumbnail, new BaseObserver<byte[]>() {
            @Override
            public void onNext(byte[] functionItemList) {
                if (getView() == null) {
                    return;
                }
                getView().showSwitchState(showSwitch);
            }

            // On failure the view shows its error toast and reloads the rows before the progress
            // is hidden.
            @Override
            public void onError(Throwable e) {
                if (getView() == null) {
                    return;
                }
                getView().refreshView();

                if (getView().getActivity2() != null) {
                    getView().getActivity2().hideProgress();
                }
            }

            @Override
            public void onComplete() {
                if (getView() == null) {
                    return;
                }
                if (getView().getActivity2() != null) {
                    getView().getActivity2().hideProgress();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }
}
