/*
 * Stores channel favourites in greenDAO attention groups and items. Each query is limited to the
 * current user, NetConfig.serverName, and the current server, NetConfig.linkGuid.
 * getAttentionChannelGuids lists the channel GUID strings of the group named "DEFAULT".
 * addAttentionChannel toggles one channel in a named group. It runs two chained steps on an IO
 * thread: the first finds or creates the group and emits its id, and the second adds or removes
 * the item. The result is delivered on the main thread.
 */
package com.zalvoto.f_tvt_base.utils;

import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_db.attention.AttentionGroup;
import com.zalvoto.f_tvt_db.attention.AttentionItem;
import com.zalvoto.f_tvt_db.dao.AttentionGroupDao;
import com.zalvoto.f_tvt_db.dao.AttentionItemDao;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.packet.NetConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AttentionManager {

    public static String[] getAttentionChannelGuids(){
        // Returns null, never an empty array, when there is no group DAO, no linkGuid, no DEFAULT
        // group, or no items in that group.
        AbstractDao groupDao = BaseApplication.getInstance().getDaoSession().getAttentionGroupDao();
        AbstractDao itemDao = BaseApplication.getInstance().getDaoSession().getAttentionItemDao();
        if (groupDao==null
                || NetConfig.linkGuid==null){
            return null;
        }
        QueryBuilder<AttentionGroup> groupQueryBuilder = groupDao.queryBuilder();
        groupQueryBuilder.where(AttentionGroupDao.Properties.UserName.eq(NetConfig.serverName),
                AttentionGroupDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                AttentionGroupDao.Properties.Name.eq("DEFAULT"));

        List<AttentionGroup> attentionGroups = groupQueryBuilder.build().list();
        if (attentionGroups==null
           || attentionGroups.size()<=0){
            return null;
        }
        // If several DEFAULT groups match, only the first one in the list is used.
        AttentionGroup group = attentionGroups.get(0);

        QueryBuilder<AttentionItem> itemQueryBuilder = itemDao.queryBuilder();
        itemQueryBuilder.where(AttentionItemDao.Properties.UserName.eq(NetConfig.serverName),
                AttentionItemDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                AttentionItemDao.Properties.FavGroupId.eq(group.getGroupId()));
        List<AttentionItem> items = itemQueryBuilder.build().list();
        if (items==null
            || items.size()<=0){
            return null;
        }
        String[] guids = new String[items.size()];
        for ( int i=0; i<items.size(); i++){
            // The array keeps the order in which the item query returned the items.
            guids[i] = items.get(i).getChannelGuid().GetGuidString();
        }
        return guids;
    }


    /**
     * Adds the channel to the named group, creating the group if needed. The observer receives
     * true when a new item was passed to itemDao.insert. It receives false when a matching item already
     * existed and was passed to itemDao.delete. Otherwise it receives an error.
     */
    public static void addAttentionChannel(TreeNode channel, String groupName, BaseObserver<Boolean> observer){
        // The first step emits one group id. concatMap then runs the item step with that id.
        Observable.create((ObservableOnSubscribe<Long>) emitter -> {
            if (channel==null
                    || channel.getId()==null
                    || channel.getId().GetGuidString().trim().isEmpty()
                    || groupName==null
                    || groupName.isEmpty()){
                // After onError the emitter is finished, so the onComplete that follows has no
                // effect. The same holds for every error branch below.
                emitter.onError(new Exception("create attentionGroup error"));
                emitter.onComplete();
                return;
            }
            AbstractDao groupDao = BaseApplication.getInstance().getDaoSession().getAttentionGroupDao();
            if (groupDao==null
                    || NetConfig.linkGuid==null){
                emitter.onError(new Exception("create attentionGroup error"));
                emitter.onComplete();
                return;
            }
            QueryBuilder<AttentionGroup> groupQueryBuilder = groupDao.queryBuilder();
            groupQueryBuilder.where(AttentionGroupDao.Properties.UserName.eq(NetConfig.serverName),
                    AttentionGroupDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                    AttentionGroupDao.Properties.Name.eq(groupName));

            List<AttentionGroup> attentionGroups = groupQueryBuilder.build().list();
            if (attentionGroups!=null
                && attentionGroups.size()>0){
                // A group already stored under this name, user and server is reused, and its
                // stored id is passed on.
                AttentionGroup group = attentionGroups.get(0);
                emitter.onNext(group.getGroupId());
                emitter.onComplete();
                return;
            }

            // A new group stores groupName as both its name and its group name, with the current
            // time in milliseconds as its creation time.
            AttentionGroup group = new AttentionGroup();
            group.setAuthServerGuid(NetConfig.linkGuid);
            group.setName(groupName);
            group.setUserName(NetConfig.serverName);
            group.setGroupName(groupName);
            group.setCreateTime(System.currentTimeMillis());
            long id = groupDao.insert(group);

            // A negative id from groupDao.insert is treated as failure.
            if (id<0){
                emitter.onError(new Exception("create attentionGroup error"));
                emitter.onComplete();
                return;
            }else{
                emitter.onNext(id);
                emitter.onComplete();
            }
        }).concatMap( groupId -> Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Ids from the first step are checked there before being emitted, so this guards only
            // against a negative stored group id.
            if (groupId<0){
                emitter.onError(new Exception("attention channel error"));
                emitter.onComplete();
                return;
            }
            AbstractDao itemDao = BaseApplication.getInstance().getDaoSession().getAttentionItemDao();
            if (itemDao==null){
                emitter.onError(new Exception("attention channel error"));
                emitter.onComplete();
                return;
            }
            QueryBuilder<AttentionItem> itemQueryBuilder = itemDao.queryBuilder();
            // An item matches only when user, server, channel GUID and group id all agree, so the
            // same channel can sit in several groups.
            itemQueryBuilder.where(AttentionItemDao.Properties.UserName.eq(NetConfig.serverName),
                    AttentionItemDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                    AttentionItemDao.Properties.ChannelGuid.eq(channel.getId().convertToDatabaseValue(channel.getId())),
                    AttentionItemDao.Properties.FavGroupId.eq(groupId));
            List<AttentionItem> items = itemQueryBuilder.build().list();
            // This makes the call a toggle: the first call for a channel inserts it and reports
            // true, and a second call deletes that row and reports false.
            if (items.size()>0){
                itemDao.delete(items.get(0));
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }

            AttentionItem item = new AttentionItem();
            item.setFavGroupId(groupId);
            item.setAuthServerGuid(NetConfig.linkGuid);
            item.setChannelGuid(channel.getId());
            item.setUserName(NetConfig.serverName);

            long id = itemDao.insert(item);
            // A negative id from itemDao.insert is treated as failure.
            if (id<0){
                emitter.onError(new Exception("attention channel error"));
                emitter.onComplete();
                return;
            }
            emitter.onNext(true);
            emitter.onComplete();
        })).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(observer);
    }
}
