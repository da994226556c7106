/*
 * Writes the attention flags of a camera list into greenDAO tables in two chained steps on a new
 * thread, delivering the result to the caller's Observer on the Android main thread. The first
 * step finds or creates the DEFAULT attention group for the current NetConfig server name and link
 * guid and emits its id. concatMap passes that id to a second step that compares each camera's
 * flag with its stored item and deletes or inserts one row to match. The observer gets true after
 * all cameras are processed, or an error if the group could not be found or created.
 */
package com.zalvoto.b_tvt_map.attention.model;

import com.zalvoto.b_tvt_map.attention.contract.AttentionSavePresenter;
import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_db.attention.AttentionGroup;
import com.zalvoto.f_tvt_db.attention.AttentionItem;
import com.zalvoto.f_tvt_db.dao.AttentionGroupDao;
import com.zalvoto.f_tvt_db.dao.AttentionItemDao;
import com.zalvoto.f_tvt_net.packet.NetConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DefaultAttentionSaver extends AttentionSavePresenter {

    /**
     * cameras is iterated later on the worker thread, not during this call.
     */
    @Override
    public void saveAttention(List<CameraInfo> cameras, Observer<Boolean> observer) {

        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                //1，获取AttentionGroup的AbstractDao
                AbstractDao mGroupDao = BaseApplication.getInstance().getDaoSession().getAttentionGroupDao();
                // A missing DAO or link guid fails the chain before any query, since the link guid
                // is part of every key.
                if (mGroupDao == null || NetConfig.linkGuid == null) {
                    emitter.onError(new Exception("create attentionGroup error"));
                    // After onError the emitter ignores onComplete, so the observer sees only the
                    // error.
                    emitter.onComplete();
                    return;
                }
                //2,查询是否存在关注组，如果存在，则返回GroupId，如果不存在，则创建并返回GroupId
                QueryBuilder query1 = mGroupDao.queryBuilder();
                // Same three-part key as the group lookup in AttentionModelImpl, so both agree on
                // which group is the default.
                query1.where(AttentionGroupDao.Properties.UserName.eq(NetConfig.serverName),
                        AttentionGroupDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                        AttentionGroupDao.Properties.Name.eq("DEFAULT"));
                List<AttentionGroup> attentionGroupList = query1.build().list();
                if (attentionGroupList != null && attentionGroupList.size() > 0) {//如果存在，则返回第一个
                    emitter.onNext(attentionGroupList.get(0).getId());
                    emitter.onComplete();
                } else {//如果不存在，则创建然后返回
                    // The new group copies the key fields, uses DEFAULT as its description too and
                    // records its creation time in milliseconds.
                    AttentionGroup entity = new AttentionGroup();
                    entity.setAuthServerGuid(NetConfig.linkGuid);
                    entity.setName("DEFAULT");
                    entity.setUserName(NetConfig.serverName);
                    entity.setDescription("DEFAULT");
                    entity.setCreateTime(System.currentTimeMillis());
                    // insert returns the row id, which is used directly as the group id; a
                    // negative value ends the chain with an error instead.
                    long rowID = mGroupDao.insert(entity);
                    if (rowID >= 0) {
                        emitter.onNext(rowID);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("create attentionGroup error"));
                        emitter.onComplete();
                    }
                }
            }
        }).concatMap(new Function<Long, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Long groupId) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        AbstractDao attentionItemDao = null;
                        // A null DAO makes the loop skip every camera, yet true is still emitted.
                        attentionItemDao = BaseApplication.getInstance().getDaoSession().getAttentionItemDao();
                        // Each camera is handled on its own; null entries and cameras without a
                        // resource node id are skipped.
                        for (CameraInfo cameraInfo : cameras) {
                            if (attentionItemDao != null && cameraInfo != null && cameraInfo.getResourceNodeID() != null) {
                                QueryBuilder query = attentionItemDao.queryBuilder();
                                // Items are keyed by server name, link guid, channel guid in
                                // database form and group id, so one channel can have separate
                                // rows in different groups.
                                query.where(AttentionItemDao.Properties.UserName.eq(NetConfig.serverName),
                                        AttentionItemDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                                        AttentionItemDao.Properties.ChannelGuid.eq(cameraInfo.getResourceNodeID().convertToDatabaseValue(cameraInfo.getResourceNodeID())),
                                        AttentionItemDao.Properties.FavGroupId.eq(groupId));
                                List<AttentionItem> attentionItemList = query.build().list();

                                //已经关注并且要取消关注，则删除
                                if (attentionItemList != null && attentionItemList.size() > 0 && !cameraInfo.isAttention()) {
                                    // Only the first matching row is deleted; a row present with
                                    // the flag still true is left unchanged.
                                    attentionItemDao.delete(attentionItemList.get(0));
                                } else if ((attentionItemList == null || attentionItemList.size() <= 0) && cameraInfo.isAttention()) {//没有关注并且要添加关注，则添加
                                    // A row is added only when none exists and the flag is true,
                                    // so repeated saves with the same flags cause no writes.
                                    AttentionItem entity = new AttentionItem();
                                    entity.setFavGroupId(groupId);
                                    entity.setAuthServerGuid(NetConfig.linkGuid);
                                    entity.setChannelGuid(cameraInfo.getResourceNodeID());
                                    entity.setUserName(NetConfig.serverName);
                                    attentionItemDao.insert(entity);
                                }

                            }
                        }
                        // true is sent however many rows changed, including none; an exception
                        // from a DAO call ends the chain through onError instead.
                        emitter.onNext(true);
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
