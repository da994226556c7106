/*
 * Keeps two per-connection flags, subscription and thumbnail, in the local UserLocalSet table and
 * sends them to the analysis server. loadFaceSettings reads the row keyed by NetConfig.serverName
 * and the GUID string of NetConfig.linkGuid on an IO thread and turns it into two switch rows for
 * the main thread. subscribeAi sends both flags as an AISUBSCRIPTION command and stores them
 * through saveFaceSettings only when a reply's header carries the matching command code.
 */
package com.zalvoto.portal.settings.impl;

import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.common.ListStyle;
import com.zalvoto.f_tvt_db.dao.UserLocalSetDao;
import com.zalvoto.f_tvt_db.setting.UserLocalSet;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.zalvoto.f_tvt_net.http.RetrofitHelper;
import com.zalvoto.f_tvt_net.retrofit.bean.BaseServer;
import com.zalvoto.f_tvt_net.socket.bean.AICMDHeader;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.api.PortalApi;
import com.zalvoto.portal.device.RequestBuilder2;
import com.zalvoto.portal.settings.contract.FaceSettingPresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FaceSettingPresenterImpl extends FaceSettingPresenter {

    public FaceSettingPresenterImpl() {
        String url = BaseServer.WXHTTPSADDRESS;
        if (url != null) {
            PortalApi service = RetrofitHelper.createService(url, PortalApi.class);
        }
    }

    @Override
    public void loadFaceSettings(BaseObserver<ArrayList<HorizontalListItem>> observer) {
        // The query runs on an RxJava IO thread and the finished list reaches observer on the
        // Android main thread, so the database read stays off the UI thread.
        Observable.create(new ObservableOnSubscribe<ArrayList<HorizontalListItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<HorizontalListItem>> emitter) throws Exception {
                ArrayList<HorizontalListItem> items = new ArrayList<>();
                // Both switches start off and stay off when there is no daoSession or DAO, when
                // serverName or linkGuid is null, or when no row matches.
                boolean isSubscribeChecked = false;
                boolean isThumbnailChecked = false;
                if (DelegateApplication.getInstance().daoSession != null) {
                    UserLocalSetDao dao = DelegateApplication.getInstance().daoSession.getUserLocalSetDao();
                    if (dao != null && NetConfig.serverName != null && NetConfig.linkGuid != null) {
                        QueryBuilder<UserLocalSet> query = dao.queryBuilder();
                        // Rows are keyed by server name plus the link's GUID string, so each such
                        // pair keeps its own flags; saveFaceSettings uses the same key, and only
                        // the first match is read.
                        query.where(UserLocalSetDao.Properties.UserName.eq(NetConfig.serverName),
                                UserLocalSetDao.Properties.AuthGuid.eq(NetConfig.linkGuid.GetGuidString()));
                        List<UserLocalSet> sets = query.list();
                        if (sets != null && sets.size() > 0) {
                            isSubscribeChecked = sets.get(0).isSubscribeChecked();
                            isThumbnailChecked = sets.get(0).isThumbnailChecked();
                        }
                    }
                }
                // The subscription switch gets 10 above and below; the thumbnail switch after it
                // gets only a bottom margin of 10.
                HorizontalListItem faceSwitch = new HorizontalListItem();
                faceSwitch.itemTitle = DelegateApplication.getInstance().mApplication.getString(R.string.portal_str_flag_msg_face_compair);
                faceSwitch.itemType = ListStyle.LIST_TITLE_SWITCH;
                faceSwitch.isChecked = isSubscribeChecked;
                faceSwitch.topMargin = 10;
                faceSwitch.bottomMargin = 10;
                items.add(faceSwitch);
                HorizontalListItem thumbnailSwitch = new HorizontalListItem();
                thumbnailSwitch.itemTitle = DelegateApplication.getInstance().mApplication.getString(R.string.portal_str_flag_msg_face_thumbnail);
                thumbnailSwitch.itemType = ListStyle.LIST_TITLE_SWITCH;
                thumbnailSwitch.isChecked = isThumbnailChecked;
                thumbnailSwitch.bottomMargin = 10;
                items.add(thumbnailSwitch);
                // One list is emitted, then completion; anything thrown earlier in subscribe, such
                // as by the query, is routed by Observable.create to observer.onError.
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }


    /**
     * Sends the flags to the ANALYSIS server as an AISUBSCRIPTION command whose payload is the
     * serialized result of RequestBuilder2.buildSubscriptionInfo; no scheduler is applied here, so
     * replies arrive on whatever thread NetManager uses.
     */
    @Override
    public void subscribeAi(boolean isSubscribeChecked, boolean isThumbnailChecked, final BaseObserver<byte[]> observer) {
        // Exceptions thrown while building, serializing or sending the command are caught here and
        // reported to observer.onError rather than thrown to the caller.
        try {
            NetManager.getInstance().sendCommand(ServerType.ANALYSIS,
                    null,
                    CommandType.AISUBSCRIPTION,
                    RequestBuilder2.buildSubscriptionInfo(isSubscribeChecked, isThumbnailChecked).serialize(),
                    new BaseObserver<byte[]>() {
                        // The Disposable is dropped, so the caller's observer gets no onSubscribe
                        // call from this path.
                        @Override
                        public void onSubscribe(Disposable d) {}
                        @Override
                        public void onNext(byte[] respData) {
                            try {
                                // The reply begins with an AICMDHeader read from offset 0; its
                                // nCmdType tells whether this reply answers the subscription
                                // command.
                                AICMDHeader aicmdHeader = new AICMDHeader();
                                // Any exception while parsing or saving is caught below and
                                // passed to the caller's onError.
                                aicmdHeader.deserialize(respData, 0);
                                Logger.log(FaceSettingPresenterImpl.this.className, "parseCommand: 收到智能服务返回: " + aicmdHeader.nCmdType +
                                        " , length = " + respData.length +
                                        " isSubscribeChecked = " + isSubscribeChecked +
                                        " isThumbnailChecked = " + isThumbnailChecked);
                                // A reply with any other command code is dropped: nothing is saved
                                // and the caller gets neither onNext nor onError for it.
                                if (aicmdHeader.nCmdType == CommandType.AISUBSCRIPTION.getSubCode()) {
                                    // Saving comes before the caller sees the bytes, so if it
                                    // throws the caller gets onError instead of onNext.
                                    saveFaceSettings(isSubscribeChecked, isThumbnailChecked);
                                    observer.onNext(respData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                observer.onError(e);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            observer.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            observer.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            observer.onError(e);
        }
    }

    /**
     * Updates the first row matching the current server name and link GUID, or inserts one when
     * none exists. It does nothing when daoSession, the DAO, serverName or linkGuid is null, so a
     * matching reply can still reach the caller with nothing stored.
     */
    private void saveFaceSettings(boolean isSubscribeChecked, boolean isThumbnailChecked) {
        if (DelegateApplication.getInstance().daoSession != null) {
            UserLocalSetDao dao = DelegateApplication.getInstance().daoSession.getUserLocalSetDao();
            if (dao != null && NetConfig.serverName != null && NetConfig.linkGuid != null) {
                QueryBuilder<UserLocalSet> query = dao.queryBuilder();
                query.where(UserLocalSetDao.Properties.UserName.eq(NetConfig.serverName),
                        UserLocalSetDao.Properties.AuthGuid.eq(NetConfig.linkGuid.GetGuidString()));
                List<UserLocalSet> sets = query.list();
                // thumbnails are only kept on while face comparison is subscribed
                boolean mIsThumbnailChecked = isThumbnailChecked;
                // For example, subscribe false with thumbnail true is stored as false and false,
                // and the next loadFaceSettings then shows both switches off.
                if (!isSubscribeChecked) {
                    mIsThumbnailChecked = false;
                }
                if (sets != null && sets.size() > 0) {
                    UserLocalSet mSet = sets.get(0);
                    mSet.setThumbnailChecked(mIsThumbnailChecked);
                    mSet.setSubscribeChecked(isSubscribeChecked);
                    dao.update(mSet);
                } else {
                    // The new row carries the same two key values the query uses, so the next load
                    // or save finds it instead of inserting again.
                    UserLocalSet mUserLocalSet = new UserLocalSet();
                    mUserLocalSet.setUserName(NetConfig.serverName);
                    mUserLocalSet.setAuthGuid(NetConfig.linkGuid.GetGuidString());
                    mUserLocalSet.setThumbnailChecked(mIsThumbnailChecked);
                    mUserLocalSet.setSubscribeChecked(isSubscribeChecked);
                    dao.insert(mUserLocalSet);
                }
            }
        }
    }
}
