/*
 * Answers attention queries from greenDAO tables, scoped to the current NetConfig server name and
 * link guid. Construction takes the item DAO and starts an asynchronous lookup of the DEFAULT
 * attention group on a new thread, storing its id in groupId on the Android main thread. The two
 * item queries run only once groupId holds a non-negative id, so they return false before the
 * lookup finishes or when no group exists. The camera helpers work only on the supplied list, and
 * alarm lookup uses the separate DAO session held by DelegateApplication.
 */
package com.zalvoto.b_tvt_map.attention.model;

import com.zalvoto.b_tvt_map.DelegateApplication;
import com.zalvoto.b_tvt_map.attention.contract.AttentionModel;
import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.utils.AttentionManager;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;
import com.zalvoto.f_tvt_db.attention.AttentionGroup;
import com.zalvoto.f_tvt_db.attention.AttentionItem;
import com.zalvoto.f_tvt_db.dao.AlarmBeanDao;
import com.zalvoto.f_tvt_db.dao.AttentionGroupDao;
import com.zalvoto.f_tvt_db.dao.AttentionItemDao;
import com.zalvoto.f_tvt_net.packet.NetConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AttentionModelImpl extends AttentionModel {
    /**
     * Written only by the main-thread subscriber in loadDefaultGroup; -1 means no DEFAULT group
     * matched the current server name and link guid.
     */
    private Long groupId;//当前用户使用的关注组ID
    /**
     * Taken once at construction; both item queries skip all work when it is null.
     */
    private AttentionItemDao attentionItemDao;
    public AttentionModelImpl() {
        attentionItemDao = BaseApplication.getInstance().getDaoSession().getAttentionItemDao();
        // The lookup is asynchronous, so right after construction groupId is still null and the
        // attention checks return false until the result arrives.
        loadDefaultGroup();
    }
    /**
     * Queries on a new thread and hands the id to the main thread; an exception in the query
     * reaches onError, which does nothing, so groupId keeps its prior value.
     */
    private void loadDefaultGroup(){
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                //1，获取AttentionGroup的AbstractDao
                AbstractDao mGroupDao = BaseApplication.getInstance().getDaoSession().getAttentionGroupDao();
                // Without a link guid nothing is emitted and groupId keeps its previous
                // value.
                if (NetConfig.linkGuid != null) {
                    //2,查询是否存在关注组，如果存在，则返回GroupId，如果不存在，则返回-1
                    QueryBuilder query1 = mGroupDao.queryBuilder();
                    // A group matches only on all three values: server name as user name, link
                    // guid in its database form, and the literal name DEFAULT, the same values
                    // DefaultAttentionSaver uses when creating the group.
                    query1.where(AttentionGroupDao.Properties.UserName.eq(NetConfig.serverName),
                            AttentionGroupDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                            AttentionGroupDao.Properties.Name.eq("DEFAULT"));
                    List<AttentionGroup> attentionGroupList = query1.build().list();
                    // With several matching groups, only the first in query order is used.
                    if (attentionGroupList != null && attentionGroupList.size() > 0) {//如果存在，则返回第一个
                       emitter.onNext(attentionGroupList.get(0).getId());
                    } else {
                        // -1 fails the groupId >= 0 checks below, so a missing group behaves like
                        // one not yet loaded.
                        emitter.onNext(-1L);
                    }
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Observer<Long>() {
                  @Override
                  public void onSubscribe(@NotNull Disposable d) {

                  }

                  @Override
                  public void onNext(@NotNull Long id) {
                       // Runs on the Android main thread because of observeOn, overwriting any id
                       // from an earlier load.
                       groupId=id;
                  }

                  @Override
                  public void onError(@NotNull Throwable e) {

                  }

                  @Override
                  public void onComplete() {

                  }
              });
    }
    @Override
    public void reloadDefaultGroup() {
        // Repeats the asynchronous lookup with the current NetConfig values; until it completes,
        // the queries keep using the previous groupId.
        loadDefaultGroup();
    }

    @Override
    public CameraInfo findCameraByGuid(List<CameraInfo> cameras, String guid) {
        // A null or empty list, or a null guid, returns null without scanning.
        if (cameras == null || cameras.size() == 0 || guid == null) {
            return null;
        }
        for(int i=0;i<cameras.size();i++){
             // Compares the guid's string form and skips cameras without a resource node id; the
             // first match in list order wins, so of two cameras sharing a guid the lower index is
             // returned.
             if(cameras.get(i).getResourceNodeID()!=null&&guid.equals(cameras.get(i).getResourceNodeID().GetGuidString())){
                 return  cameras.get(i);
             }
        }
        return null;
    }
    @Override
    public AlarmBean findAlarmById(long id){
        // Alarms come from DelegateApplication's daoSession, not BaseApplication's; a missing
        // session yields null.
        if(DelegateApplication.getInstance().daoSession==null){
            return null;
        }
        QueryBuilder<AlarmBean> query = DelegateApplication.getInstance().daoSession.getAlarmBeanDao().queryBuilder();
        query.where(AlarmBeanDao.Properties.Id.eq(id));
        // With at most one row, unique() returns that alarm or null when no alarm has this id.
        query.limit(1);

        return query.unique();
    }
    @Override
    public List<CameraInfo> markAttentionCameras(List<CameraInfo> cameras) {
        // Null guids leave every camera's existing flag as it was.
        String[] attentionGuids = AttentionManager.getAttentionChannelGuids();
        if (attentionGuids == null) {
            return cameras;
        }

        //遍历摄像机
        if (cameras != null) {
            for (int i = 0; i < cameras.size(); i++) {
                // Reset first so a camera no longer in the attention set loses its flag; for
                // example with guids {A} and cameras A and B, A ends true and B ends false even if
                // B was true before.
                cameras.get(i).setAttention(false);
                //遍历关注guid，标记
                for (String g : attentionGuids) {
                    // Cameras without a resource node id never match and so stay unflagged.
                    if (cameras.get(i).getResourceNodeID() != null && g.equals(cameras.get(i).getResourceNodeID().GetGuidString())) {
                        cameras.get(i).setAttention(true);
                    }
                }
            }
        }

        // Returns the same list object, changed in place, or null when null was passed.
        return cameras;
    }

    @Override
    public boolean isAttentionChannel(String channelGuid) {
        // groupId stays null until the default group has been loaded
        if (attentionItemDao != null && groupId != null && groupId >= 0) {
            QueryBuilder query = attentionItemDao.queryBuilder();
            // Row key is server name, link guid in database form, this channel guid and the loaded
            // group id; any matching row counts as attention.
            query.where(AttentionItemDao.Properties.UserName.eq(NetConfig.serverName),
                    AttentionItemDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                    AttentionItemDao.Properties.ChannelGuid.eq(channelGuid),
                    AttentionItemDao.Properties.FavGroupId.eq(groupId));

            List<AttentionItem> attentionItemList = query.build().list();
            if (attentionItemList != null && attentionItemList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasAttentionItems() {
        // Same gate as isAttentionChannel: no query runs until a non-negative group id is loaded.
        if (attentionItemDao != null && groupId != null && groupId >= 0) {

            QueryBuilder query = attentionItemDao.queryBuilder();
            // With no channel filter, a single item in the group makes the result true.
            query.where(AttentionItemDao.Properties.UserName.eq(NetConfig.serverName),
                    AttentionItemDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                    AttentionItemDao.Properties.FavGroupId.eq(groupId));

            List<AttentionItem> attentionItemList = query.build().list();
            if (attentionItemList != null && attentionItemList.size() > 0) {
                return true;
            }
        }
        return false;
    }
}
