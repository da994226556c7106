/*
 * Supplies the live tab's page types, player modes, node lists and Android Messages, and toggles
 * channels in attention groups. Node lists come from AppState.currentConfig. loadPageNodes picks
 * history, attention, online or tree nodes by PageType on a new thread and emits one list on the
 * main thread, and each source returns an empty list when no config is loaded. History entries are
 * read from the recent-browse table through the delegate's dao session. addChannelToGroup works on
 * the attention group and item tables through BaseApplication's dao session, in two chained
 * stages. getCurrentNodes and filterNodes instead delegate to an AttentionRepository.
 */
package com.zalvoto.b_tvt_live.mvp.impl;

import android.os.Message;

import com.cg.media.attention.repository.AttentionRepository;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.b_tvt_live.mvp.contract.LiveTabPresenter;
import com.zalvoto.b_tvt_live.live.bean.PageType;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.AttentionManager;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.attention.AttentionGroup;
import com.zalvoto.f_tvt_db.attention.AttentionItem;
import com.zalvoto.f_tvt_db.dao.AttentionGroupDao;
import com.zalvoto.f_tvt_db.dao.AttentionItemDao;
import com.zalvoto.f_tvt_db.dao.RecentBrowseNodeDao;
import com.zalvoto.f_tvt_db.c.CaptureRecord;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 直播Presenter实现类
 */
public class LiveTabPresenterImpl extends LiveTabPresenter {
    /**
     * Created once in the constructor and used only by getCurrentNodes and filterNodes; the page
     * node lists do not go through it.
     */
    private AttentionRepository dataSource;

    public LiveTabPresenterImpl() {
        dataSource = new AttentionRepository();
    }

    /**
     * Without a loaded config this returns an empty list; otherwise ConfigPack builds the list
     * from the attention channel GUIDs held by AttentionManager.
     */
    private List<TreeNode> getAttentionNodes() {
        List<TreeNode> list = new ArrayList<>();
        // 返回收藏的所有子节点
        String[] guids = AttentionManager.getAttentionChannelGuids();
        ConfigPack configPack = AppState.currentConfig;
        if (configPack != null) {
            list = configPack.getAttentionNodes(guids);
        }
        return list;
    }

    /**
     * Same shape as getAttentionNodes: the attention GUIDs are passed to
     * ConfigPack.getOnLineNodes, and the result is an empty list when no config is loaded.
     */
    private List<TreeNode> getOnlineNodes() {
        List<TreeNode> list = new ArrayList<>();
        String[] guids = AttentionManager.getAttentionChannelGuids();
        ConfigPack configPack = AppState.currentConfig;
        if (configPack != null) {
            list = configPack.getOnLineNodes(guids);
        }
        return list;
    }


    /**
     * Turns stored recent-browse records into channel nodes, keeping only records whose channel
     * GUID still resolves in the current config. It returns an empty list with no config, no dao
     * session, no dao or no records. A CloneNotSupportedException thrown here propagates out of
     * loadPageNodes's create block, which routes it to the observer's onError.
     */
    private List<TreeNode> getHistoryNodes() throws CloneNotSupportedException {
        ArrayList<TreeNode> nodesArray = new ArrayList<>();
        ConfigPack configPack = AppState.currentConfig;
        if (configPack == null) {
            return nodesArray;
        }
        if (DelegateApplication.getDelegate().daoSession != null) {
            if (DelegateApplication.getDelegate().daoSession.getRecentBrowseNodeDao() != null) {
                QueryBuilder<CaptureRecord> queryBuilder = DelegateApplication.getDelegate().daoSession.getRecentBrowseNodeDao().queryBuilder();
                // Descending LongTime order puts the newest record first, and the loop below
                // preserves that order in the result.
                queryBuilder.orderDesc(RecentBrowseNodeDao.Properties.LongTime);
                List<CaptureRecord> captureRecordList = queryBuilder.build().list();
                if (captureRecordList == null || captureRecordList.size() <= 0) {
                } else {
                    for (int j = 0; j < captureRecordList.size(); j++) {
                        // Records whose channel is no longer in the config are skipped without
                        // error.
                        ConfigPack_Struct_Def.RES_CHANNEL_INFO channel = configPack.getChannelInfo(captureRecordList.get(j).getChnlguid());
                        if (channel != null) {
                            TreeNode channelTree = channel.clone();
                            // Recent time and capture path are copied from the same record, and
                            // node type 4 is set on every history entry.
                            channelTree.setRecentTime(captureRecordList.get(j).getTime());
                            channelTree.setCapturePath(captureRecordList.get(j).getCapturePath());
                            channelTree.setNodeType(4);
                            nodesArray.add(channelTree);
                        }
                    }
                }
            }
        }
        // The config's connect channel list is updated only when at least one history entry was
        // built, so an empty history leaves that list untouched.
        if (nodesArray.size() > 0) {
            AppState.currentConfig.updateConnectChannelList(nodesArray);
        }
        return nodesArray;
    }

    /**
     * The source is chosen by comparing pageType's type value with the four PageType constants,
     * and an unmatched type emits an empty list. For example, LIVE_ONLINE calls getOnlineNodes and
     * ignores parent, while LIVE_TREE passes parent to getChildNodes. Work runs on a new thread,
     * and the callback gets one onNext and onComplete on the main thread.
     */
    @Override
    public void loadPageNodes(PageType pageType, TreeNode parent, final Observer<List<TreeNode>> callBack) {

        Observable.create((ObservableOnSubscribe<List<TreeNode>>) emitter -> {
            List<TreeNode> list = new ArrayList<>();
            if (pageType.getType() == PageType.LIVE_HISTORY.getType()) {
                list = getHistoryNodes();
            } else if (pageType.getType() == PageType.LIVE_ATTENTION.getType()) {
                list = getAttentionNodes();
            } else if (pageType.getType() == PageType.LIVE_ONLINE.getType()) {
                list = getOnlineNodes();
            } else if (pageType.getType() == PageType.LIVE_TREE.getType()) {
                list = getChildNodes(parent);
            }
            emitter.onNext(list);
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(callBack);
    }


    /**
     * Returns the four page types in a fixed order. setSelect is called on the PageType constants
     * themselves, so each call marks LIVE_HISTORY selected and the other three unselected.
     */
    @Override
    public ArrayList<PageType> getPageTypes() {
        ArrayList<PageType> pageTypes = new ArrayList<>();
        pageTypes.add(PageType.LIVE_HISTORY);
        pageTypes.add(PageType.LIVE_ATTENTION);
        pageTypes.add(PageType.LIVE_ONLINE);
        pageTypes.add(PageType.LIVE_TREE);
        pageTypes.get(0).setSelect(true);
        pageTypes.get(1).setSelect(false);
        pageTypes.get(2).setSelect(false);
        pageTypes.get(3).setSelect(false);
        return pageTypes;
    }

    /**
     * Returns a new list with eight player modes in a fixed order, from ONE to SIXTEEN.
     */
    @Override
    public ArrayList<PlayerMode> getPlayerModes() {
        ArrayList<PlayerMode> playerModes = new ArrayList<>();
        playerModes.add(PlayerMode.ONE);
        playerModes.add(PlayerMode.TWO);
        playerModes.add(PlayerMode.FOR);
        playerModes.add(PlayerMode.SIX);
        playerModes.add(PlayerMode.EIGHT);
        playerModes.add(PlayerMode.NINE);
        playerModes.add(PlayerMode.THIRTEEN);
        playerModes.add(PlayerMode.SIXTEEN);
        return playerModes;
    }

    public List<TreeNode> getChildNodes(TreeNode node) {
        List<TreeNode> list = new ArrayList<>();
        String[] guids = AttentionManager.getAttentionChannelGuids();
        ConfigPack configPack = AppState.currentConfig;
        if (configPack != null) {
            list = configPack.getChildsByNode(node, guids);
        }
        return list;
    }

    /**
     * Both this and filterNodes delegate to the AttentionRepository created in the constructor.
     */
    @Override
    public List<TreeNode> getCurrentNodes() {
        return dataSource.getRootNodes();
    }

    @Override
    public List<TreeNode> filterNodes(List<TreeNode> mAllNodes, TreeNode parent) {
        return dataSource.updateNodeList(mAllNodes, parent);
    }

    /**
     * Toggles the channel in the named attention group for the current NetConfig user and server,
     * on an io thread, with the result delivered on the main thread. The first stage finds or
     * creates the group and emits its id. The concatMapped second stage then deletes a matching
     * item and emits false, or inserts one and emits true. A failed check or insert is reported
     * through onError.
     */
    @Override
    public void addChannelToGroup(TreeNode treeNode, String attentionGroup, final BaseObserver<Boolean> callBack) {

        Observable.create((ObservableOnSubscribe<Long>) emitter -> {
            long favGroupId;
            // Rejects a null node, a node without an id, an id whose GUID string is blank after
            // trimming, and a null or empty group name, all before touching the database.
            if (treeNode == null || treeNode.getId() == null || treeNode.getId().GetGuidString().trim().isEmpty() ||
                    attentionGroup == null || attentionGroup.isEmpty()) {
                emitter.onError(new Exception("create attentionGroup error"));
                emitter.onComplete();
                return;
            }

            AbstractDao groupDao = BaseApplication.getInstance().getDaoSession().getAttentionGroupDao();
            // Both stages filter on the converted linkGuid, and new groups and items store it as
            // their server GUID.
            if (groupDao == null || NetConfig.linkGuid == null) {
                emitter.onError(new Exception("create attentionGroup error"));
                emitter.onComplete();
                return;
            }
            // 先查询是否存在同名的分组，如果没有就重新创建
            QueryBuilder<AttentionGroup> groupQueryBuilder = groupDao.queryBuilder();
            // A group matches only when user name, converted server GUID and name all equal the
            // current values. If several rows match, the first row's id is used, and no new group
            // is created.
            groupQueryBuilder.where(AttentionGroupDao.Properties.UserName.eq(NetConfig.serverName),
                    AttentionGroupDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                    AttentionGroupDao.Properties.Name.eq(attentionGroup));
            List<AttentionGroup> list = groupQueryBuilder.build().list();
            if (list != null && list.size() > 0) {
                favGroupId = list.get(0).getId();
                emitter.onNext(favGroupId);
                emitter.onComplete();
                return;
            }


            // 开创分组
            AttentionGroup attentionGroup1 = new AttentionGroup();
            // The description is set to the group name, and the create time to the current epoch
            // milliseconds.
            attentionGroup1.setAuthServerGuid(NetConfig.linkGuid);
            attentionGroup1.setName(attentionGroup);
            attentionGroup1.setUserName(NetConfig.serverName);
            attentionGroup1.setDescription(attentionGroup);
            attentionGroup1.setCreateTime(System.currentTimeMillis());
            // insert returns the new row id, and a negative id is reported as an error instead of
            // being passed on.
            favGroupId = groupDao.insert(attentionGroup1);
            if (favGroupId < 0) {
                emitter.onError(new Exception("create attentionGroup error"));
                emitter.onComplete();
                return;
            }
            emitter.onNext(favGroupId);
            emitter.onComplete();
        }).concatMap(favGroupId -> Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Negative ids are rejected before any item query runs.
            if (favGroupId < 0) {
                emitter.onError(new Exception("attention channel error"));
                emitter.onComplete();
                return;
            }
            AbstractDao attentionDao = BaseApplication.getInstance().getDaoSession().getAttentionItemDao();
            if (attentionDao == null) {
                emitter.onError(new Exception("attention channel error"));
                emitter.onComplete();
                return;
            }
            // 已经获取有收藏分组
            // 尝试取消收藏
            QueryBuilder<AttentionItem> itemQueryBuilder = attentionDao.queryBuilder();
            // An item matches on user name, server GUID, channel GUID and group id, so the same
            // channel is toggled independently in each group.
            itemQueryBuilder.where(AttentionItemDao.Properties.UserName.eq(NetConfig.serverName),
                    AttentionItemDao.Properties.AuthServerGuid.eq(NetConfig.linkGuid.convertToDatabaseValue(NetConfig.linkGuid)),
                    AttentionItemDao.Properties.ChannelGuid.eq(treeNode.getId().convertToDatabaseValue(treeNode.getId())),
                    AttentionItemDao.Properties.FavGroupId.eq(favGroupId));
            List<AttentionItem> alist = itemQueryBuilder.build().list();
            // Only the first match is deleted, and false tells the caller the channel left the
            // group. For example, a second call with the same node and group name removes the item
            // the first call inserted.
            if (alist.size() > 0) {
                // 取消收藏
                attentionDao.delete(alist.get(0));
                emitter.onNext(false);
                emitter.onComplete();
                return;
            }

            // 尝试收藏
            AttentionItem item = new AttentionItem();
            item.setFavGroupId(favGroupId);
            item.setAuthServerGuid(NetConfig.linkGuid);
            item.setChannelGuid(treeNode.getId());
            item.setUserName(NetConfig.serverName);
            // As with the group insert, a negative row id becomes an error; otherwise true tells
            // the caller the channel was added.
            long l = attentionDao.insert(item);
            if (l < 0) {
                emitter.onError(new Exception("attention channel error"));
                emitter.onComplete();
                return;
            }
            emitter.onNext(true);
            emitter.onComplete();
        })).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callBack);
    }

    /**
     * Same what, arg1 and obj layout as LiveChannelPresenterImpl.buildChannelMessage.
     */
    @Override
    public Message buildNodeMessage(TreeNode treeNode) {
        Message msg = new Message();
        msg.what = 3001;
        msg.arg1 = 1048835;
        msg.obj = treeNode;
        return msg;
    }

    /**
     * Shares what with the node message but uses its own arg1, with the PlayerMode carried in obj.
     */
    @Override
    public Message buildModeMessage(PlayerMode playerMode) {
        Message msg = new Message();
        msg.what = 3001;
        msg.arg1 = 1048578;
        msg.obj = playerMode;
        return msg;
    }
}
