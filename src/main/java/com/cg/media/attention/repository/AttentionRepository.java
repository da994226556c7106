/*
 * Implements the attention model on top of shared app state. Child loading uses the current
 * ConfigPack and the stored attention channel GUIDs. Toggling uses greenDAO tables of attention
 * groups and items keyed by NetConfig.serverName and NetConfig.linkGuid. That database and config
 * work runs inside Observable.create blocks on background schedulers, and results are delivered on
 * the Android main thread. Root building, path updates and Message creation are synchronous. The
 * group step and the item step are chained with concatMap, so the item step only runs once a group
 * id exists.
 */
package com.cg.media.attention.repository;

import android.os.Message;

import com.cg.media.attention.contract.AttentionModel;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.AttentionManager;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.dao.AttentionGroupDao;
import com.zalvoto.f_tvt_db.dao.AttentionItemDao;
import com.zalvoto.f_tvt_db.attention.AttentionGroup;
import com.zalvoto.f_tvt_db.attention.AttentionItem;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏页的model
 */

public class AttentionRepository extends AttentionModel {
    /**
     * Builds a fresh one-element list on each call: a root node with the null GUID and type 0,
     * which updateNodeList also falls back to when given no list.
     */
    @Override
    public List<TreeNode> getRootNodes() {
        List<TreeNode> result = new ArrayList<>();
        TreeNode root = new TreeNode();
        root.setId(GUID.GetNullGUID());
        root.setNodeName("root");
        root.setNodeType(0);
        result.add(root);
        return result;
    }

    @Override
    public Message getChannelMessage(TreeNode node) {
        // A new Message is built on each call, not taken from the pool, and it carries the node
        // itself as obj for whoever handles it.
        Message message = new Message();
        //播放直播
        message.what = 3003;
        message.arg1 = 1048835;
        message.obj = node;
        return message;
    }

    @Override
    public void loadChildNodes(final TreeNode node, Observer<List<TreeNode>> observer) {
        // The body runs only on subscription, on a new thread, and the observer is called back on
        // the main thread.
        Observable.create(new ObservableOnSubscribe<List<TreeNode>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TreeNode>> emitter) throws Exception {
                List<TreeNode> nodes = new ArrayList<>();
                String[] attentionChannelGuids = AttentionManager.getAttentionChannelGuids();
                ConfigPack configPack = AppState.currentConfig;
                // With no current config the empty list is still emitted, and the presenter turns
                // that into a no-data error.
                if (configPack != null) {
                    nodes = configPack.getChildsByNode(node, attentionChannelGuids);
                }
                emitter.onNext(nodes);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void addToAttentionGroup(final TreeNode node, String groupName, BaseObserver<Boolean> observer) {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) throws Exception {
                // Each failed precondition emits onError and then onComplete; the emitter drops
                // the completion after an error, so the observer sees only the error and the
                // concatMap step never runs.
                if (node == null || node.getId() == null || node.getId().GetGuidString().trim().isEmpty()) {
                    emitter.onError(new Exception("create attentionGroup error"));
                    emitter.onComplete();
                    return;
                }
                if (groupName == null || groupName.isEmpty()) {
                    emitter.onError(new Exception("create attentionGroup error"));
                    emitter.onComplete();
                    return;
                }
                AbstractDao daoSession = BaseApplication.getInstance().getDaoSession().getAttentionGroupDao();
                // linkGuid is required here because both the group and item queries and the new
                // rows use it.
                if (daoSession == null || NetConfig.linkGuid == null) {
                    emitter.onError(new Exception("create attentionGroup error"));
                    emitter.onComplete();
                    return;
                }
                QueryBuilder<AttentionGroup> queryBuilder = daoSession.queryBuilder();

                // A group is identified by user name, server GUID in its database form, and group
                // name.
                queryBuilder.where(AttentionGroupDao.Properties.UserName.eq(NetConfig.serverName), AttentionGroupDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)), AttentionGroupDao.Properties.Name.eq(groupName));
                List<AttentionGroup> list = queryBuilder.build().list();
                // The first matching group is reused, so repeated calls with the same name keep
                // yielding the same group id instead of creating duplicates.
                if (list != null && list.size() > 0) {
                    emitter.onNext(list.get(0).getId());
                    emitter.onComplete();
                    return;
                }
                AttentionGroup attentionGroup = new AttentionGroup();
                attentionGroup.setAuthServerGuid(NetConfig.linkGuid);
                attentionGroup.setName(groupName);
                attentionGroup.setUserName(NetConfig.serverName);
                attentionGroup.setDisplayName(groupName);
                attentionGroup.setCreateTime(System.currentTimeMillis());
                // greenDAO insert returns the new row id, which is passed on as the group id; a
                // negative value falls through to the error below.
                long groupId = daoSession.insert(attentionGroup);
                if (groupId >= 0) {
                    emitter.onNext(groupId);
                    emitter.onComplete();
                    return;
                }
                emitter.onError(new Exception("create attentionGroup error"));
                emitter.onComplete();

            }
        })
                .concatMap(groupId -> Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                        // groupId is the Long emitted by the group step, and a negative id ends
                        // the chain with an error.
                        if (groupId < 0) {
                            emitter.onError(new Exception("attention channel error"));
                            emitter.onComplete();
                            return;
                        }
                        AbstractDao daoSession1 = BaseApplication.getInstance().getDaoSession().getAttentionItemDao();
                        if (daoSession1 != null) {
                            QueryBuilder<AttentionItem> queryBuilder1 = daoSession1.queryBuilder();
                            // An item matches on the same user and server keys plus the node's
                            // GUID and the group id, so membership is tracked per group.
                            queryBuilder1.where(AttentionItemDao.Properties.UserName.eq(NetConfig.serverName), AttentionItemDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)), AttentionItemDao.Properties.ChannelGuid.eq(node.getId().convertToDatabaseValue(node.getId())), AttentionItemDao.Properties.FavGroupId.eq(groupId));
                            List<AttentionItem> list = queryBuilder1.build().list();
                            if (list.size() > 0) {
                                //如果存在,这时移除
                                daoSession1.delete(list.get(0));

                                // false tells the caller the node was removed; the insert branch
                                // below emits true when it was added.
                                emitter.onNext(false);
                                emitter.onComplete();
                                return;

                            } else {
                                AttentionItem attentionItem = new AttentionItem();
                                attentionItem.setFavGroupId(groupId);
                                attentionItem.setAuthServerGuid(NetConfig.linkGuid);
                                attentionItem.setChannelGuid(node.getId());
                                attentionItem.setUserName(NetConfig.serverName);
                                long result = daoSession1.insert(attentionItem);
                                if (result >= 0) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                    return;
                                }
                            }
                        }
                        // Reached when the item DAO is missing or the insert returned a negative
                        // id.
                        emitter.onError(new Exception("attention channel error"));
                        emitter.onComplete();

                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Treats the list as a path from the root. Example: with path [root, A, B] and node A, the
     * match is at index 1 and subList(0, 2) gives [root, A]. With a new node C, C is appended to
     * the same list, giving [root, A, B, C]. The loop keeps the last match, and a returned subList
     * is a view backed by the caller's list.
     */
    @Override
    public List<TreeNode> updateNodeList(List<TreeNode> nodes, TreeNode node) {
        // A null path restarts from the root and ignores node.
        if (nodes == null) {
            return getRootNodes();
        }
        int index = -1;
        for (int i = 0; i < nodes.size(); i++) {
            // Entries without an id are never matched, so the path can only be trimmed back to
            // nodes that have one.
            if (nodes.get(i).getId() != null && nodes.get(i).getId().equals(node.getId())) {
                //找到了相同的点
                index = i;
            }
        }
        //如果没有相同的点，则直接将本点入队
        if (index == -1) {
            nodes.add(node);
        } else {
            nodes = nodes.subList(0, index + 1);
        }
        return nodes;
    }

    @Override
    public Message getAttentionMessage(TreeNode node) {
        // Differs from getChannelMessage only in arg1, and the presenter sends this one for
        // PlayStyle.PLAYBACK.
        Message message = new Message();
        message.what = 3003;
        message.arg1 = 1048848;
        message.obj = node;
        return message;
    }
}
