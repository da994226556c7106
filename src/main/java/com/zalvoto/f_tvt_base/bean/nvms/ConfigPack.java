/*
 * Decodes binary configuration blocks into in-memory lists of devices, channels, areas, servers,
 * relations, map files, hotspots, albums, alarm hosts, subsystems and zones, applying each entry
 * as an add, delete or update. SetConfigBlockByID is the entry point: it records the server host,
 * walks the item heads and bodies through SetConfigBlock and parseCommand into the per-kind update
 * methods, then refreshes the map-relation subset. Query methods read the same lists to build the
 * area/device/channel tree, child lists, keyword searches and server lookups. Most of them set
 * tree fields directly on the cached entries they return. Connection states live in a GUID-string
 * map and are mirrored into the tree built by getPlatformTree, so that tree must be built before
 * updateConnectState can change it. clearCache empties everything and needs a new block, and a new
 * host, before getPlatformTree can run again.
 */
package com.zalvoto.f_tvt_base.bean.nvms;

import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.map.MapType;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.dao.LoginInfoDao;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_security.auth.AuthSession;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigPack {
    private static final String TAG = "ConfigPack";
    /**
     * Host the platform was reached through, set by every SetConfigBlockByID call; it names the
     * tree root in getPlatformTree and replaces private server addresses in updateServerInfoList,
     * so both need a block to have been loaded first.
     */
    private String mServerHost;

    private List<ConfigPack_Struct_Def.RES_DEVICE_INFO> mDeviceInfoList = new ArrayList<>();
    private List<ConfigPack_Struct_Def.RES_CHANNEL_INFO> mChannelInfoList = new ArrayList<>();
    private List<ConfigPack_Struct_Def.RES_AREA_INFO> mAreaInfoList = new ArrayList<>();
    /**
     * Physical relations, each a parent nodeID with a childNodeID; transfer and storage servers
     * are found by matching a channel as the child, and a transfer-server change walks these to
     * reach its channels.
     */
    private List<ConfigPack_Struct_Def.BINARY_RELATION> mBinaryPhysicsList = new ArrayList<>();
    /**
     * Subset of mBinaryPhysicsList whose parent is a Baidu, Google or Gaode map file, rebuilt by
     * separateMapBinary after every block and read by getmEMapHotInfo to place hotspots on those
     * maps.
     */
    private List<ConfigPack_Struct_Def.BINARY_RELATION> mMapBinaryPhysicsList = new ArrayList<>();
    /**
     * Logical relations linking an area nodeID to child area nodeIDs; they form the area hierarchy
     * walked by createPlatformArea and getChildsByNode, while devices attach to areas through
     * their own ChAreaGUID.
     */
    private List<ConfigPack_Struct_Def.BINARY_RELATION> mBinaryLogicList = new ArrayList<>();
    /**
     * Server lists are split by the nodeType of each server entry when it is added, and each kind
     * is searched separately by the lookups below.
     */
    private List<ConfigPack_Struct_Def.RES_SERVER_INFO> mTransferServerList = new ArrayList<>();
    private List<ConfigPack_Struct_Def.RES_SERVER_INFO> mStorageServerList = new ArrayList<>();
    private List<ConfigPack_Struct_Def.RES_SERVER_INFO> mAlarmServerList = new ArrayList<>();
    private List<ConfigPack_Struct_Def.RES_SERVER_INFO> mAIServerList = new ArrayList<ConfigPack_Struct_Def.RES_SERVER_INFO>();
    // node GUID string -> connect state (1 = connected)
    private Map<String, Integer> mConnectStateMap = new ConcurrentHashMap<>();
    private List<ConfigPack_Struct_Def.RES_EMAP_HOTSPOT_HOTAREA_INFO> mEMapHotInfo = new ArrayList<>();
    private List<ConfigPack_Struct_Def.RES_EMAP_FILE_INFO> mEMapFileInfo = new ArrayList<>();
    // Baidu / Google / Gaode map files only
    private List<ConfigPack_Struct_Def.RES_EMAP_FILE_INFO> mBGGEMapFileInfo = new ArrayList<>();

    private List<ConfigPack_Struct_Def.RES_ALBUM_INFO> albumInfoList = new ArrayList<ConfigPack_Struct_Def.RES_ALBUM_INFO>();

    private List<ConfigPack_Struct_Def.RES_ALARMHOST_INFO> alarmhost_infos = new ArrayList<ConfigPack_Struct_Def.RES_ALARMHOST_INFO>();
    private List<ConfigPack_Struct_Def.RES_SUBSYSTEM_INFO> subsystem_infos = new ArrayList<ConfigPack_Struct_Def.RES_SUBSYSTEM_INFO>();
    private List<ConfigPack_Struct_Def.RES_ZONE_INFO> zone_infos = new ArrayList<ConfigPack_Struct_Def.RES_ZONE_INFO>();
    /**
     * Last tree built by getPlatformTree; updateConnectState edits its device and channel flags in
     * place, so nodes added after the build are missing from it until the tree is rebuilt.
     */
    private Platform_Area mPlatformTree = new Platform_Area();

    /**
     * One more than the number of channels held: raised on each channel add and lowered on each
     * delete, and getChannelInfoSize subtracts the one.
     */
    private int mChannelIndex = 1;
    /**
     * Next channelIndex to hand out; it only grows until clearCache, so the index of a deleted
     * channel is never given to a later channel.
     */
    private int mNextChannelNumber = 1;
    /**
     * Set through setCallback; clearCache removes its pending callbacks and messages and drops the
     * reference.
     */
    private Handler handler;

    /**
     * Walks iBlockNum item heads stored back to back from read, then the item bodies that follow
     * them in the same order. Each head gives how many entries (num) of subLen bytes its body
     * holds and the body length (len), and every entry goes to parseCommand at its own offset. For
     * example, with two heads of size H at r, bodies start at r+2H; a head with num 3, subLen 10
     * and len 30 yields entries at r+2H, r+2H+10 and r+2H+20, and the next body starts at r+2H+30.
     */
    private void SetConfigBlock(int iBlockNum, byte[] pBlock, int read) throws IOException {
        if (iBlockNum <= 0) {
            return;
        }
        int iHeadSize = ConfigPack_Data_Item_ID_Def.NCFG_ITEM_HEAD.GetStructSize();
        // The sums are computed in long so that a large count times the head size cannot wrap past
        // Integer.MAX_VALUE and pass the bound test; a null buffer or a negative start is refused
        // the same way.
        if (pBlock == null || read < 0 || (long) read + (long) iHeadSize * iBlockNum > pBlock.length) {
            throw new IOException("config item heads exceed buffer");
        }
        // Bodies begin only after the whole run of heads, so this offset is fixed before any head
        // is read.
        int nBlockBodyOffset = read + iHeadSize * iBlockNum;
        ConfigPack_Data_Item_ID_Def.NCFG_ITEM_HEAD cfgItemHead;
        for (int i = 0; i < iBlockNum; ++i) {
            cfgItemHead = ConfigPack_Data_Item_ID_Def.NCFG_ITEM_HEAD.deserialize(pBlock, read);
            read += iHeadSize;
            // Negative fields are refused, and both the entry span num*subLen and the declared
            // body length must fit in the buffer before any entry of this head is parsed. A
            // failure aborts the rest of the block with an IOException, while entries from earlier
            // heads stay applied.
            if (cfgItemHead.num < 0 || cfgItemHead.subLen < 0 || cfgItemHead.len < 0
                    || (long) nBlockBodyOffset + (long) cfgItemHead.num * (long) cfgItemHead.subLen > pBlock.length
                    || (long) nBlockBodyOffset + (long) cfgItemHead.len > pBlock.length) {
                throw new IOException("config item exceeds buffer");
            }
            for (int iItem = 0; iItem < cfgItemHead.num; ++iItem) {
                int iItemID = cfgItemHead.itemID;
                int iSubSize = cfgItemHead.subLen;
                int iOperator = cfgItemHead.operatorType;
                parseCommand(iItemID, pBlock, iSubSize, iOperator, nBlockBodyOffset + iItem * iSubSize);
            }
            // The body advances by len, not by num*subLen, so bytes a body carries beyond its
            // entries are skipped.
            nBlockBodyOffset += cfgItemHead.len;
        }
    }

    /**
     * Fills parent recursively. Each logical relation whose nodeID is this area adds the matching
     * child area, built the same way before it is attached; then every device whose ChAreaGUID is
     * this area is added with the channels whose deviceNodeID is that device. Connect flags come
     * from mConnectStateMap and stay false when a node has no entry. The same parent object is
     * returned, so callers may ignore the result.
     */
    private Platform_Area createPlatformArea(Platform_Area parent) {
        ConfigPack_Struct_Def.RES_AREA_INFO areaInfo = parent.areaInfo;
        for (ConfigPack_Struct_Def.BINARY_RELATION r : mBinaryLogicList) {
            if (r.nodeID.equals(areaInfo.nodeID)) {
                for (ConfigPack_Struct_Def.RES_AREA_INFO a : mAreaInfoList) {
                    if (a.nodeID.equals(r.childNodeID)) {
                        Platform_Area platformArea = new Platform_Area();
                        platformArea.areaInfo = a;
                        platformArea.type = PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_AREA;
                        Platform_Area p = createPlatformArea(platformArea);
                        parent.areas.add(p);
                    }
                }
            }
        }

        for (ConfigPack_Struct_Def.RES_DEVICE_INFO d : mDeviceInfoList) {
            // Only the device's ChAreaGUID places it in an area; logical relations are used only
            // for area-to-area links.
            if (d.ChAreaGUID.equals(areaInfo.nodeID)) {
                Platform_Device platform_device = new Platform_Device();
                platform_device.type = PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_DEVICE;
                platform_device.deviceInfo = d;
                Integer stateValue = mConnectStateMap.get(d.nodeID.GetGuidString());
                if (stateValue != null) {
                    platform_device.connectState = stateValue.intValue() == 1;
                }

                for (ConfigPack_Struct_Def.RES_CHANNEL_INFO channel : mChannelInfoList) {
                    if (d.nodeID.equals(channel.deviceNodeID)) {
                        Platform_Channel platform_channel = new Platform_Channel();
                        platform_channel.channelInfo = channel;
                        platform_channel.type = PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_CHANNEL;
                        platform_channel.iChannel = channel.channelIndex;
                        Integer chStateValue = mConnectStateMap.get(channel.nodeID.GetGuidString());
                        if (chStateValue != null)
                            platform_channel.connectState = chStateValue.intValue() == 1;

                        platform_device.channels.add(platform_channel);
                    }
                }

                parent.devices.add(platform_device);
            }
        }

        return parent;
    }

    /**
     * Decodes one entry by its item ID and hands it to the matching list update, with the operator
     * turned into 2, 3, 4 or 0 by getOperationType. The user base (1280) and user right (1282)
     * items are only logged, and unlisted IDs are ignored.
     */
    private void parseCommand(int iItemID, byte[] pData, int iSize, int iOperator, int nOffset) throws IOException {
        Logger.info(TAG, "parseCommand: config type\uff1a" + iItemID);
        switch (iItemID) {
            case 513: {// device info
                ConfigPack_Struct_Def.RES_DEVICE_INFO deviceInfo = ConfigPack_Struct_Def.RES_DEVICE_INFO.deserialize(pData, nOffset);
                Logger.info("DATA_ITEM_DEVICE_INFO \u2014\u2014 name: " + (new String(deviceInfo.name)).trim() +
                        ", szAppendInfo: " + (new String(deviceInfo.szAppendInfo)).trim() +
                        ",device nodeID is:" + deviceInfo.nodeID.GetGuidString().trim());
                Logger.info("ConfigPack", "parseCommand: device type is:" + iOperator);
                updateDeviceInfoList(getOperationType(iOperator), deviceInfo);
                break;
            }

            case 514: {// channel info
                ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = ConfigPack_Struct_Def.RES_CHANNEL_INFO.deserialize(pData, nOffset);
                Logger.info("DATA_ITEM_CH_INFO \u2014\u2014 updata chanel name:" + (new String(channelInfo.name)).trim() + ", chanel:" + channelInfo.channelIndex);
                updateChannelInfoList(getOperationType(iOperator), channelInfo);
                break;
            }

            case 518: {// area info
                Logger.info("DATA_ITEM_AREA_INFO \u2014\u2014 parseCommand: updata area info");
                ConfigPack_Struct_Def.RES_AREA_INFO areaInfo = ConfigPack_Struct_Def.RES_AREA_INFO.deserialize(pData, nOffset);
                updateAreaInfoList(getOperationType(iOperator), areaInfo);
                break;
            }

            case 519: {// server info
                Logger.info("ConfigPack", "parseCommand: \u66f4\u65b0server info");
                ConfigPack_Struct_Def.RES_SERVER_INFO resServerInfo = ConfigPack_Struct_Def.RES_SERVER_INFO.deserialize(pData, nOffset);
                updateServerInfoList(getOperationType(iOperator), resServerInfo);
                break;
            }

            case 522: {// logic relation
                ConfigPack_Struct_Def.BINARY_RELATION binaryRelationLogic = ConfigPack_Struct_Def.BINARY_RELATION.deserialize(pData, nOffset);
                updatePlogicInfoList(getOperationType(iOperator), binaryRelationLogic);
                break;
            }

            case 524: {// physics relation
                ConfigPack_Struct_Def.BINARY_RELATION binary = ConfigPack_Struct_Def.BINARY_RELATION.deserialize(pData, nOffset);
                Logger.info("ConfigPack", "DATA_ITEM_BINARY_RELATION_PHYSICS \u2014\u2014\u2014\u2014update \u4e8c\u6b21\u5143\u5173\u7cfb," +
                        "childNodeid:" + binary.childNodeID.GetGuidString() + ", " +
                        "nodeID:" + binary.nodeID.GetGuidString());
                updatePhysicsInfoList(getOperationType(iOperator), binary);
                break;
            }

            case 563: {
                Logger.info("ConfigPack_Data_Item_ID_Def.DATA_ITEM_ID.DATA_ITEM_ALBUM_INFO");
                ConfigPack_Struct_Def.RES_ALBUM_INFO albumInfo = ConfigPack_Struct_Def.RES_ALBUM_INFO.deserialize(pData, nOffset);
                updateAblumInfoList(getOperationType(iOperator), albumInfo);
                Logger.info("ConfigPack_Data_Item_ID_Def.DATA_ITEM_ID.DATA_ITEM_ALBUM_INFO albumInfo = " + albumInfo.toString());
                break;
            }

            case 1025: {// e-map file info
                ConfigPack_Struct_Def.RES_EMAP_FILE_INFO resEMapFileInfo = ConfigPack_Struct_Def.RES_EMAP_FILE_INFO.deserialize(pData, nOffset);
                updateEmapFileInfo(getOperationType(iOperator), resEMapFileInfo);
                break;
            }

            case 1026: {// e-map hotspot / hot area info
                ConfigPack_Struct_Def.RES_EMAP_HOTSPOT_HOTAREA_INFO resEMapHostInfo = ConfigPack_Struct_Def.RES_EMAP_HOTSPOT_HOTAREA_INFO.deserialize(pData, nOffset);
                updateEmapHotSpotAreaInfo(getOperationType(iOperator), resEMapHostInfo);
                // The broadcast goes out for every hotspot item, even one whose operator maps to 0
                // and changes nothing.
                LocalBroadcastManager.getInstance(BaseApplication.getInstance())
                        .sendBroadcast(new Intent("on_map_camera_update"));
                break;
            }

            case 532: {
                Logger.info("ConfigPack_Data_Item_ID_Def.DATA_ITEM_ALARMHOST_INFO");
                ConfigPack_Struct_Def.RES_ALARMHOST_INFO alarmhost_info = new ConfigPack_Struct_Def.RES_ALARMHOST_INFO().deserialize(pData, nOffset);
                updateAlarmHostInfoList(getOperationType(iOperator), alarmhost_info);
                Logger.info("ConfigPack_Data_Item_ID_Def.DATA_ITEM_ALARMHOST_INFO alarmhost_info = " + alarmhost_info.toString());
                break;
            }

            case 533: {
                Logger.info("ConfigPack_Data_Item_ID_Def.DATA_ITEM_SUBSYSTEM_INFO");
                ConfigPack_Struct_Def.RES_SUBSYSTEM_INFO subsystem_info = new ConfigPack_Struct_Def.RES_SUBSYSTEM_INFO().deserialize(pData, nOffset);
                updateSubSystemInfoList(getOperationType(iOperator), subsystem_info);
                Logger.info("ConfigPack_Data_Item_ID_Def.DATA_ITEM_SUBSYSTEM_INFO subsystem_info = " + subsystem_info.toString());
                break;
            }

            case 534: {
                Logger.info("ConfigPack_Data_Item_ID_Def.DATA_ITEM_ZONE_INFO");
                ConfigPack_Struct_Def.RES_ZONE_INFO zone_info = new ConfigPack_Struct_Def.RES_ZONE_INFO().deserialize(pData, nOffset);
                updatZoneInfoList(getOperationType(iOperator), zone_info);
                Logger.info("ConfigPack_Data_Item_ID_Def.DATA_ITEM_ZONE_INFO zone_info = " + zone_info.toString());
                break;
            }

            case 1280:
                Logger.info("ConfigPack", "parseCommand:  data user_base");
                break;

            case 1281: {// user info
                Logger.info("ConfigPack", "parseCommand: data user info");
                ConfigPack_Struct_Def.RES_USER_INFO userInfo = ConfigPack_Struct_Def.RES_USER_INFO.deserialize(pData, nOffset);
                Logger.info("parseCommand: data user info = " + userInfo.toString());
                // Name and password are fixed-size byte fields; trim removes the zero bytes and
                // spaces padding the text.
                String userPassword = new String(userInfo.nodePWD).trim();
                String userName = new String(userInfo.nodeName).trim();
                // The user's GUID string is stored globally as AppState.mapKey each time this item
                // arrives, before any name check.
                AppState.mapKey = userInfo.nodeID.GetGuidString();
                LoginInfo loginInfo = new LoginInfo();
                // Only the most recent saved login, the row with the highest Id, is read.
                QueryBuilder<LoginInfo> queryBuilder = BaseApplication.getInstance()
                        .getDaoSession().getLoginInfoDao().queryBuilder();
                queryBuilder.orderDesc(new Property[]{LoginInfoDao.Properties.Id});
                queryBuilder.limit(1);
                List<LoginInfo> loginInfos = queryBuilder.list();
                // With a saved login of the same name, level 4 turns hashed password comparison on
                // and any other level turns it off; a saved login of a different name leaves the
                // AuthSession flag as it was. With no saved login the flag is set from the level
                // alone.
                if (loginInfos != null && loginInfos.size() > 0) {
                    loginInfo = loginInfos.get(0);
                    if (userName.equals(loginInfo.getUserName())) {
                        if (userInfo.nodeLevel == 4) {
                            AuthSession.getInstance().setEncryptedPassword(true);
                        } else {
                            AuthSession.getInstance().setEncryptedPassword(false);
                        }
                    }
                } else if (userInfo.nodeLevel == 4) {
                    AuthSession.getInstance().setEncryptedPassword(true);
                } else {
                    AuthSession.getInstance().setEncryptedPassword(false);
                }
                // A user other than the saved one ends handling here; returning has the same
                // effect as break because nothing follows the switch.
                if (!userName.equals(loginInfo.getUserName())) {
                    Logger.info("ConfigPack", "parseCommand: data user name :" + loginInfo.getUserName());
                    return;
                }
                String password = loginInfo.getPassword();
                // When the flag is on, the server's value is compared with "***_" followed by the
                // MD5 hex digest of the saved password, otherwise with the saved password as
                // stored.
                if (AuthSession.getInstance().isEncryptedPassword()) {
                    password = "***_" + EncodeUtil.md5Hex(loginInfo.getPassword());
                }
                if (userPassword.equals(password)) {
                    Logger.info("ConfigPack", "nothing ");
                    break;
                }
                // the stored password no longer matches the server's one
                LocalBroadcastManager.getInstance(BaseApplication.getInstance())
                        .sendBroadcast(new Intent("on_psw_change"));
                Logger.info("ConfigPack", "parseCommand: name is:" + userName);
                break;
            }

            case 1282:
                Logger.info("ConfigPack", "parseCommand: DATA_ITEM_USER_RIGHT change");
                break;

            default:
                break;
        }

    }

    // maps the item operator to the list operation: 2 add, 3 delete, 4 update, else 0
    private int getOperationType(int iOperator) {
        // Any other operator becomes 0, which no update method has a case for, so such an entry
        // changes no list; only the album and hotspot items still broadcast.
        int type = 0;
        switch (iOperator) {
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
        }
        return type;
    }

    /**
     * Rebuilds mMapBinaryPhysicsList from scratch: for each Baidu, Google or Gaode map file in
     * list order, every physical relation whose parent is that file is appended, so the result is
     * grouped by map file.
     */
    private void separateMapBinary() {
        if (mMapBinaryPhysicsList == null)
            mMapBinaryPhysicsList = new ArrayList<>();
        mMapBinaryPhysicsList.clear();
        for (ConfigPack_Struct_Def.RES_EMAP_FILE_INFO f : mBGGEMapFileInfo)
            for (ConfigPack_Struct_Def.BINARY_RELATION r : mBinaryPhysicsList) {
                if (f.nodeID != null && f.nodeID.equals(r.nodeID))
                    mMapBinaryPhysicsList.add(r);
            }
    }

    /**
     * Records the host, reads the block head at read and passes its item count to SetConfigBlock,
     * then refreshes the map relations, which depend on both the map-file list and the physical
     * relations the block may have changed. Throws IOException when the head or any item runs past
     * pData.
     */
    public void SetConfigBlockByID(byte[] pData, int nSize, int read, String serverHost) throws IOException {
        mServerHost = serverHost;
        if (pData == null || read < 0
                || (long) read + ConfigPack_Data_Item_ID_Def.NCFG_BLOCK_HEAD.GetStructSize() > pData.length) {
            throw new IOException("config block head exceeds buffer");
        }
        ConfigPack_Data_Item_ID_Def.NCFG_BLOCK_HEAD blockHead = ConfigPack_Data_Item_ID_Def.NCFG_BLOCK_HEAD.deserialize(pData, read);
        read += ConfigPack_Data_Item_ID_Def.NCFG_BLOCK_HEAD.GetStructSize();
        Logger.info("ConfigPack", "pBlockHead :" + blockHead.toString());
        SetConfigBlock(blockHead.ItemNum, pData, read);
        separateMapBinary();
    }

    /**
     * Returns the cache to its empty state: pending handler work is removed and the handler
     * dropped, both channel counters go back to 1, and mServerHost becomes null. Most lists are
     * cleared and then replaced by new ones, so a caller still holding a list from an earlier
     * getter sees it empty and never sees later data. The alarm host, subsystem, zone, map-file
     * subset and map-relation lists are cleared in place instead.
     */
    public void clearCache() {
        mServerHost = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mChannelIndex = 1;
        mNextChannelNumber = 1;
        if (mDeviceInfoList != null) {
            mDeviceInfoList.clear();
            mDeviceInfoList = new ArrayList<>();
        }
        if (mChannelInfoList != null) {
            mChannelInfoList.clear();
            mChannelInfoList = new ArrayList<>();
        }
        if (mAreaInfoList != null) {
            mAreaInfoList.clear();
            mAreaInfoList = new ArrayList<>();
        }

        if (mBinaryPhysicsList != null) {
            mBinaryPhysicsList.clear();
            mBinaryPhysicsList = new ArrayList<>();
        }
        if (mBinaryLogicList != null) {
            mBinaryLogicList.clear();
            mBinaryLogicList = new ArrayList<>();
        }
        if (mTransferServerList != null) {
            mTransferServerList.clear();
            mTransferServerList = new ArrayList<>();
        }
        if (mStorageServerList != null) {
            mStorageServerList.clear();
            mStorageServerList = new ArrayList<>();
        }
        if (mAlarmServerList != null) {
            mAlarmServerList.clear();
            mAlarmServerList = new ArrayList<>();
        }
        if (mAIServerList != null) {
            mAIServerList.clear();
            mAIServerList = new ArrayList<>();
        }
        if (mConnectStateMap != null) {
            mConnectStateMap.clear();
            mConnectStateMap = new ConcurrentHashMap<>();
        }
        if (mEMapHotInfo != null) {
            mEMapHotInfo.clear();
            mEMapHotInfo = new ArrayList<>();
        }
        if (mEMapFileInfo != null) {
            mEMapFileInfo.clear();
            mEMapFileInfo = new ArrayList<>();
        }
        if (albumInfoList != null) {
            albumInfoList.clear();
            albumInfoList = new ArrayList<>();
        }
        alarmhost_infos.clear();
        subsystem_infos.clear();
        zone_infos.clear();
        mBGGEMapFileInfo.clear();
        mMapBinaryPhysicsList.clear();
        // A fresh empty tree means updateConnectState finds no node until getPlatformTree is
        // called again.
        if (mPlatformTree != null) {
            mPlatformTree = new Platform_Area();
        }
    }

    /**
     * Linear search by nodeID that turns the stored name bytes into a trimmed string; a null GUID
     * or no match gives null.
     */
    public String getAlarmHostName(GUID guid) {
        if (alarmhost_infos != null) {
            if (guid != null) {
                for (int i = 0; i < alarmhost_infos.size(); i++) {
                    if (guid.equals(alarmhost_infos.get(i).nodeID)) {
                        return (new String(alarmhost_infos.get(i).name).trim());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list, so callers can add or remove items without touching the cache, though
     * the album objects in it are the cached ones.
     */
    public List<ConfigPack_Struct_Def.RES_ALBUM_INFO> getAlbumInfoList() {
        return new ArrayList<>(albumInfoList);
    }


    /**
     * Returns the channels whose GUID string is in attentionIds, in channel-list order, marking
     * them as attention and refreshing name, id, type and online state on the cached objects.
     * Every other channel has its attention flag cleared as a side effect. A channel is added once
     * per matching id, so a repeated id adds it twice. Null or empty ids return an empty list
     * without touching any channel.
     */
    public List<TreeNode> getAttentionNodes(String[] attentionIds) {
        List<TreeNode> list = new ArrayList<>();
        if (attentionIds == null || attentionIds.length == 0)
            return list;
        for (ConfigPack_Struct_Def.RES_CHANNEL_INFO channel : mChannelInfoList) {
            channel.setNodeType(PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_CHANNEL);
            channel.setNodeName(new String(channel.name).trim());
            channel.setId(channel.nodeID);
            Integer stateValue = mConnectStateMap.get(channel.nodeID.GetGuidString());
            if (stateValue != null) {
                channel.setOnLine(stateValue == 1);
            }
            channel.setAttention(false);
            for (String ids : attentionIds) {
                if (channel.getId().GetGuidString().equals(ids)) {
                    channel.setAttention(true);
                    list.add(channel);
                }
            }
        }
        return list;
    }

    public ConfigPack_Struct_Def.RES_CHANNEL_INFO getChannelInfo(int iIndex) {
        for (ConfigPack_Struct_Def.RES_CHANNEL_INFO channel : mChannelInfoList) {
            if (channel.channelIndex == iIndex) {
                return channel;
            }
        }
        return null;
    }

    public int getChannelInfoSize() {
        // mChannelIndex starts at 1 and tracks adds minus deletes, so the count is one less. For
        // example, three adds bring it to 4, giving 3.
        return mChannelIndex - 1;
    }

    /**
     * Every channel whose trimmed name contains keyName is returned; an empty keyName matches them
     * all because String.contains("") is true. Attention flags are reset and set only when
     * attentionIds has entries, so with no ids the flags keep whatever earlier calls left on them.
     */
    public List<TreeNode> getChannelsByKeyName(String keyName, String[] attentionIds) {
        List<TreeNode> list = new ArrayList<>();
        for (ConfigPack_Struct_Def.RES_CHANNEL_INFO channel : mChannelInfoList) {
            channel.setNodeType(PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_CHANNEL);
            channel.setNodeName(new String(channel.name).trim());
            channel.setId(channel.nodeID);
            Integer stateValue = mConnectStateMap.get(channel.nodeID.GetGuidString());
            if (stateValue != null) {
                channel.setOnLine(stateValue == 1);
            }
            if (channel.getNodeName() != null && channel.getNodeName().contains(keyName))
                list.add(channel);
        }
        if (attentionIds == null || attentionIds.length == 0)
            return list;
        for (TreeNode node : list) {
            node.setAttention(false);
            for (String ids : attentionIds) {
                if (node.getId().GetGuidString().equals(ids)) {
                    node.setAttention(true);
                }
            }
        }
        return list;
    }

    // root/area nodes yield child areas and devices, device nodes yield channels, channel nodes yield null
    public List<TreeNode> getChildsByNode(TreeNode node, String[] attentionIds) {
        if (node.getNodeType() == PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_CHANNEL) {
            return null;
        }
        List<TreeNode> list = new ArrayList<>();
        if (node.getNodeType() == PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_ROOT
                || node.getNodeType() == PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_AREA) {
            for (ConfigPack_Struct_Def.BINARY_RELATION r : mBinaryLogicList) {
                if (r.nodeID != null && r.nodeID.equals(node.getId())) {
                    for (ConfigPack_Struct_Def.RES_AREA_INFO a : mAreaInfoList) {
                        if (a.nodeID != null && a.nodeID.equals(r.childNodeID)) {
                            // No copy is made: clone_area is the cached entry, so the setters
                            // change the stored area itself, and a later call from another parent
                            // overwrites its pid.
                            ConfigPack_Struct_Def.RES_AREA_INFO clone_area = a;
                            clone_area.setNodeType(PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_AREA);
                            clone_area.setNodeName(new String(a.name).trim());
                            clone_area.setPid(node.getId());
                            clone_area.setId(a.nodeID);
                            list.add(clone_area);
                        }
                    }
                }
            }

            for (ConfigPack_Struct_Def.RES_DEVICE_INFO d : mDeviceInfoList) {
                if (d.ChAreaGUID != null && d.ChAreaGUID.equals(node.getId())) {
                    // As with areas, the cached device entry is updated and returned directly.
                    ConfigPack_Struct_Def.RES_DEVICE_INFO clone_device = d;
                    clone_device.setNodeType(PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_DEVICE);
                    clone_device.setNodeName(new String(d.name).trim());
                    clone_device.setPid(node.getId());
                    clone_device.setId(d.nodeID);
                    Integer stateValue = mConnectStateMap.get(d.nodeID.GetGuidString());
                    if (stateValue != null) {
                        clone_device.setOnLine(stateValue == 1);
                    }
                    list.add(clone_device);
                }
            }
        } else if (node.getNodeType() == PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_DEVICE) {
            for (ConfigPack_Struct_Def.RES_CHANNEL_INFO channel : mChannelInfoList) {
                if (node.getId() != null && node.getId().equals(channel.deviceNodeID)) {
                    ConfigPack_Struct_Def.RES_CHANNEL_INFO clone_channel = channel;
                    clone_channel.setNodeType(PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_CHANNEL);
                    clone_channel.setNodeName(new String(channel.name).trim());
                    clone_channel.setPid(node.getId());
                    clone_channel.setId(channel.nodeID);
                    clone_channel.setAttention(false);
                    Integer stateValue = mConnectStateMap.get(channel.nodeID.GetGuidString());
                    if (stateValue != null) {
                        clone_channel.setOnLine(stateValue == 1);
                    }
                    list.add(clone_channel);
                }
            }
            // Attention marks are applied only to channel children of a device; area and device
            // results keep their earlier attention flags.
            if (attentionIds == null || attentionIds.length == 0)
                return list;
            for (TreeNode n : list) {
                n.setAttention(false);
                for (String ids : attentionIds) {
                    if (n.getId().GetGuidString().equals(ids)) {
                        n.setAttention(true);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Walks the connect-state map rather than the channel list, turning each key with state 1 back
     * into a GUID. The result follows the map's iteration order, and connected devices are skipped
     * because only channels are matched. ConcurrentHashMap iteration does not throw if another
     * thread changes states meanwhile.
     */
    public List<ConfigPack_Struct_Def.RES_CHANNEL_INFO> getConnectChannelList() {
        List<ConfigPack_Struct_Def.RES_CHANNEL_INFO> list = new ArrayList<>();
        if (mConnectStateMap != null) {
            Iterator<Map.Entry<String, Integer>> iter = mConnectStateMap.entrySet().iterator();
            Map.Entry<String, Integer> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                if (entry.getValue().intValue() == 1) {
                    GUID guid = GUID.GetGUID(entry.getKey());
                    for (int i = 0; i < mChannelInfoList.size(); i++) {
                        if (mChannelInfoList.get(i).nodeID.equals(guid)) {
                            list.add(mChannelInfoList.get(i));
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Object.clone copies fields only, so the returned area shares areaInfo and the areas and
     * devices lists with mPlatformTree, and later state updates show through the clone.
     */
    public Platform_Area getConnectStatePlatform_Area() throws CloneNotSupportedException {
        return mPlatformTree.clone();
    }

    /**
     * Finds the channel with this channelIndex, then the device whose nodeID equals the channel's
     * deviceNodeID; null if either step finds nothing.
     */
    public ConfigPack_Struct_Def.RES_DEVICE_INFO getDeviceInfo(int iIndex) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO resChannelInfo = getChannelInfo(iIndex);
        if (resChannelInfo == null) {
            Logger.info("ConfigPack", "chanel info is null");
            return null;
        }

        for (ConfigPack_Struct_Def.RES_DEVICE_INFO device : mDeviceInfoList) {
            if (device.nodeID.equals(resChannelInfo.deviceNodeID)) {
                return device;
            }
        }
        Logger.info("ConfigPack", "device info is null");
        return null;
    }

    /**
     * Each device's tree fields are refreshed, and the device collapsed with its child nodes
     * cleared, before the name test, so every device is reset even when it does not match keyName.
     */
    public List<TreeNode> getDevicesByKeyName(String keyName) {
        List<TreeNode> list = new ArrayList<>();
        for (ConfigPack_Struct_Def.RES_DEVICE_INFO device : mDeviceInfoList) {
            device.setNodeType(PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_DEVICE);
            device.setNodeName(new String(device.name).trim());
            device.setId(device.nodeID);
            device.setExpands(false);
            device.setChildNodes(null);
            Integer stateValue = mConnectStateMap.get(device.nodeID.GetGuidString());
            if (stateValue != null) {
                device.setOnLine(stateValue == 1);
            }
            if (device.getNodeName() != null && device.getNodeName().contains(keyName))
                list.add(device);
        }
        return list;
    }

    /**
     * Only channels with an entry in the connect-state map are touched, and of those the ones with
     * state 1 are returned; channels never reported keep their previous flags.
     */
    public List<TreeNode> getOnLineNodes(String[] attentionIds) {
        List<TreeNode> list = new ArrayList<>();
        for (ConfigPack_Struct_Def.RES_CHANNEL_INFO channel : mChannelInfoList) {
            Integer stateValue = mConnectStateMap.get(channel.nodeID.GetGuidString());
            if (stateValue != null) {
                channel.setAttention(false);
                channel.setOnLine(stateValue == 1);
                channel.setNodeType(PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_CHANNEL);
                channel.setNodeName(new String(channel.name).trim());
                channel.setId(channel.nodeID);
                if (channel.isOnLine()) {
                    list.add(channel);
                }
            }
        }
        if (attentionIds == null || attentionIds.length == 0)
            return list;
        for (TreeNode node : list) {
            node.setAttention(false);
            for (String ids : attentionIds) {
                if (node.getId().GetGuidString().equals(ids)) {
                    node.setAttention(true);
                }
            }
        }
        return list;
    }

    /**
     * Reports whether the node, a device or a channel, exists and is connected (connect state 1).
     */
    public boolean getOrganizeNodeOnLineState(GUID nodeID) {
        if (nodeID == null)
            return false;
        // Devices and channels share the connect-state map, so isChannelConnect answers for either
        // kind; a GUID found in neither list yields false even if the map holds it.
        if (mDeviceInfoList != null) {
            for (int i = 0; i < mDeviceInfoList.size(); ++i) {
                if (nodeID.equals(mDeviceInfoList.get(i).nodeID)) {
                    return isChannelConnect(nodeID);
                }
            }
        }
        if (mChannelInfoList != null) {
            for (int i = 0; i < mChannelInfoList.size(); ++i) {
                if (nodeID.equals(mChannelInfoList.get(i).nodeID)) {
                    return isChannelConnect(nodeID);
                }
            }
        }
        return false;
    }

    // rebuilds the tree under a root area named after the server host
    public Platform_Area getPlatformTree() {
        // The root is a made-up area with the null GUID as id and the server host bytes as name,
        // so top-level areas and devices are those whose relation parent or ChAreaGUID is the null
        // GUID. Needs mServerHost, which SetConfigBlockByID sets and clearCache nulls.
        ConfigPack_Struct_Def.RES_AREA_INFO resAreainfo_Def = new ConfigPack_Struct_Def.RES_AREA_INFO();
        resAreainfo_Def.nodeID = GUID.GetNullGUID();
        System.arraycopy(mServerHost.getBytes(), 0, resAreainfo_Def.name, 0, mServerHost.getBytes().length);
        // Replacing the tree means updateConnectState edits these new nodes from now on; trees
        // returned earlier no longer receive state changes.
        mPlatformTree = new Platform_Area();
        mPlatformTree.areaInfo = resAreainfo_Def;
        mPlatformTree.type = PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_ROOT;
        createPlatformArea(mPlatformTree);
        return mPlatformTree;
    }

    /**
     * Searches transfer, storage, alarm and AI servers in that order and returns the first match's
     * trimmed name, or the localized label for that server kind when the name is blank. The result
     * is always a String, and an unknown or null serverID gives the empty string.
     */
    public Object getServerTypeName(GUID serverID) {
        String name_server = "";
        if (serverID != null) {
            if (mTransferServerList != null)
                for (int i = 0; i < mTransferServerList.size(); i++) {
                    if (serverID.equals(mTransferServerList.get(i).nodeID)) {
                        name_server = (new String(mTransferServerList.get(i).name).trim());
                        if (name_server.length() > 0) {
                            return name_server;
                        } else {
                            return BaseApplication.getInstance().getResources().getString(R.string.server_type_transfer);
                        }
                    }
                }
            if (mStorageServerList != null)
                for (int i = 0; i < mStorageServerList.size(); i++) {
                    if (serverID.equals(mStorageServerList.get(i).nodeID)) {
                        name_server = (new String(mStorageServerList.get(i).name).trim());
                        if (name_server.length() > 0) {
                            return name_server;
                        } else {
                            return BaseApplication.getInstance().getResources().getString(R.string.server_type_storage);
                        }
                    }
                }
            if (mAlarmServerList != null)
                for (int i = 0; i < mAlarmServerList.size(); i++) {
                    if (serverID.equals(mAlarmServerList.get(i).nodeID)) {
                        name_server = (new String(mAlarmServerList.get(i).name).trim());
                        if (name_server.length() > 0) {
                            return name_server;
                        } else {
                            return BaseApplication.getInstance().getResources().getString(R.string.server_type_alarm);
                        }
                    }
                }
            if (mAIServerList != null)
                for (int i = 0; i < mAIServerList.size(); i++) {
                    if (serverID.equals(mAIServerList.get(i).nodeID)) {
                        name_server = (new String(mAIServerList.get(i).name).trim());
                        if (name_server.length() > 0) {
                            return name_server;
                        } else {
                            return BaseApplication.getInstance().getResources().getString(R.string.server_type_ai);
                        }
                    }
                }
        }
        return name_server;
    }

    /**
     * The channel is matched as the child of a physical relation, and the relation's parent is
     * looked up among storage servers; relations are scanned in list order, so the first one
     * leading to a storage server wins.
     */
    public ConfigPack_Struct_Def.RES_SERVER_INFO getStorageServer(ConfigPack_Struct_Def.RES_CHANNEL_INFO resChannelInfo) {
        if (resChannelInfo == null) {
            return null;
        }
        for (ConfigPack_Struct_Def.BINARY_RELATION binary : mBinaryPhysicsList) {
            if (binary.childNodeID.equals(resChannelInfo.nodeID)) {
                for (ConfigPack_Struct_Def.RES_SERVER_INFO server : mStorageServerList) {
                    if (binary.nodeID.equals(server.nodeID))
                        return server;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live cached list, not a copy; it stops being the cached list after clearCache.
     */
    public List<ConfigPack_Struct_Def.RES_SERVER_INFO> getStorageServerList() {
        return mStorageServerList;
    }

    public String getSubSystemName(GUID subSystemID) {
        if (subsystem_infos != null) {
            if (subSystemID != null) {
                for (int i = 0; i < subsystem_infos.size(); i++) {
                    if (subSystemID.equals(subsystem_infos.get(i).nodeID)) {
                        return (new String(subsystem_infos.get(i).name).trim());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getStorageServer, run against the transfer servers.
     */
    public ConfigPack_Struct_Def.RES_SERVER_INFO getTransferServer(ConfigPack_Struct_Def.RES_CHANNEL_INFO resChannelInfo) {
        if (resChannelInfo == null) {
            return null;
        }
        for (ConfigPack_Struct_Def.BINARY_RELATION binary : mBinaryPhysicsList) {
            if (binary.childNodeID.equals(resChannelInfo.nodeID)) {
                for (ConfigPack_Struct_Def.RES_SERVER_INFO server : mTransferServerList) {
                    if (binary.nodeID.equals(server.nodeID))
                        return server;
                }
            }
        }
        return null;
    }

    public List<ConfigPack_Struct_Def.RES_SERVER_INFO> getTransferServerList() {
        return mTransferServerList;
    }

    public String getZoneName(GUID zoneID) {
        if (zone_infos != null) {
            if (zoneID != null) {
                for (int i = 0; i < zone_infos.size(); i++) {
                    if (zoneID.equals(zone_infos.get(i).nodeID)) {
                        return (new String(zone_infos.get(i).name).trim());
                    }
                }
            }
        }
        return null;
    }

    public List<ConfigPack_Struct_Def.RES_SERVER_INFO> getmAIServerList() {
        return mAIServerList;
    }

    public List<ConfigPack_Struct_Def.RES_SERVER_INFO> getmAlarmServerList() {
        return mAlarmServerList;
    }

    public List<ConfigPack_Struct_Def.RES_EMAP_FILE_INFO> getmEMapFileInfo() {
        return mEMapFileInfo;
    }

    public Observable<List<ConfigPack_Struct_Def.RES_EMAP_HOTSPOT_HOTAREA_INFO>> getmEMapHotInfo() {
        // The work runs on each subscription and emits one list, then completes. Each hotspot's
        // type is reset to -1 and set to the type of a Baidu, Google or Gaode map file that a map
        // relation names as its parent; only hotspots placed on such a map are emitted, once per
        // matching relation and file.
        return Observable.create(emitter -> {
            List<ConfigPack_Struct_Def.RES_EMAP_HOTSPOT_HOTAREA_INFO> mapHotList = new ArrayList<>();
            if (mEMapHotInfo != null && mEMapHotInfo.size() > 0) {
                for (ConfigPack_Struct_Def.RES_EMAP_HOTSPOT_HOTAREA_INFO resEMapHostInfo : mEMapHotInfo) {
                    resEMapHostInfo.parentNodeMapType = -1;
                    for (ConfigPack_Struct_Def.BINARY_RELATION binaryRelation : mMapBinaryPhysicsList) {
                        if (resEMapHostInfo.nodeID != null && resEMapHostInfo.nodeID.equals(binaryRelation.childNodeID))
                            for (ConfigPack_Struct_Def.RES_EMAP_FILE_INFO resEMapFileInfo : mBGGEMapFileInfo) {
                                if (resEMapFileInfo.nodeID != null && resEMapFileInfo.nodeID.equals(binaryRelation.nodeID)) {
                                    resEMapHostInfo.parentNodeMapType = resEMapFileInfo.nodeType;
                                    mapHotList.add(resEMapHostInfo);
                                }
                            }
                    }
                }
            }
            emitter.onNext(mapHotList);
            emitter.onComplete();
        });
    }

    /**
     * Works for any node GUID in the map, device or channel; a missing entry or a null GUID gives
     * false.
     */
    public boolean isChannelConnect(GUID channelGUID) {
        return mConnectStateMap != null && channelGUID != null && mConnectStateMap.get(channelGUID.GetGuidString()) != null &&
                1 == mConnectStateMap.get(channelGUID.GetGuidString());
    }

    public boolean isChannelExist(GUID channelGUID) {
        for (ConfigPack_Struct_Def.RES_CHANNEL_INFO channel : mChannelInfoList) {
            if (channel.nodeID.equals(channelGUID)) {
                return true;
            }
        }
        return false;
    }

    public void setCallback(Handler callback) {
        this.handler = callback;
    }

    public void setmEMapFileInfo(List<ConfigPack_Struct_Def.RES_EMAP_FILE_INFO> mEMapFileInfo) {
        this.mEMapFileInfo = mEMapFileInfo;
    }

    public void setmEMapHotInfo(List<ConfigPack_Struct_Def.RES_EMAP_HOTSPOT_HOTAREA_INFO> mEMapHotInfo) {
        this.mEMapHotInfo = mEMapHotInfo;
    }

    /**
     * Each node is first set offline and then online if any entry with state 1 has the node's
     * GUID; nodes with a null id stay offline. The full map is scanned once per node.
     */
    public void updateConnectChannelList(List<TreeNode> list) {
        if (list != null && list.size() > 0 && mConnectStateMap != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setOnLine(false);

                Iterator<Map.Entry<String, Integer>> iter = mConnectStateMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Integer> entry = iter.next();
                    if (entry.getValue().intValue() == 1) {
                        GUID guid = GUID.GetGUID(entry.getKey());
                        if (list.get(i).getId() != null && list.get(i).getId().equals(guid)) {
                            list.get(i).setOnLine(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * The tree is searched before the map is written. nodeGUID must not be null since its string
     * form is the map key, and a GUID absent from the tree still gets a map entry.
     */
    public void updateConnectState(final GUID nodeGUID, final int iConnectState) {
        updatePlatformConnectState(mPlatformTree, nodeGUID, iConnectState);
        mConnectStateMap.put(nodeGUID.GetGuidString(), Integer.valueOf(iConnectState));
    }

    /**
     * Only transfer and storage servers are recognised, and any other GUID changes nothing. For a
     * transfer server, every channel that is a physical child of it is set to state 0 whatever
     * bConnect says, followed by that channel's device.
     */
    public void updateTransferServerState(final GUID nodeGUID, boolean bConnect) {
        boolean bTran = false;
        for (ConfigPack_Struct_Def.RES_SERVER_INFO r : mTransferServerList) {
            if (r.nodeID.equals(nodeGUID)) {
                bTran = true;
                break;
            }
        }
        if (bTran)
        { // a transfer server changed: mark its channels and their devices as disconnected
            for (ConfigPack_Struct_Def.BINARY_RELATION r : mBinaryPhysicsList) {
                if (r.nodeID.equals(nodeGUID)) {
                    // Device GUIDs are collected while walking channels and updated afterwards; a
                    // device with several such channels is listed more than once, which only
                    // repeats the same write.
                    LinkedList<GUID> devices = new LinkedList<>();
                    for (ConfigPack_Struct_Def.RES_CHANNEL_INFO c : mChannelInfoList) {
                        if (c.nodeID.equals(r.childNodeID)) {
                            updateConnectState(c.nodeID, 0);
                            devices.add(c.deviceNodeID);
                        }
                    }
                    for (GUID uid : devices) {
                        updateConnectState(uid, 0);
                    }
                }
            }
            return;
        }
        for (ConfigPack_Struct_Def.RES_SERVER_INFO s : mStorageServerList) {
            if (s.nodeID.equals(nodeGUID)) {
                bTran = true;
                break;
            }
        }
        if (bTran)
        {
            updateStorageServerState(nodeGUID, bConnect);
        }
    }

    /**
     * Sets the tree fields on the cached channel before returning it, as the list queries do.
     */
    public ConfigPack_Struct_Def.RES_CHANNEL_INFO getChannelInfo(GUID channelID) {
        for (ConfigPack_Struct_Def.RES_CHANNEL_INFO channel : mChannelInfoList) {
            if (channel.nodeID.equals(channelID)) {
                channel.setId(channel.nodeID);
                channel.setNodeName(new String(channel.name).trim());
                channel.setNodeType(PLATFORM_NODE_TYPE.PLATFORM_NODE_TYPE_CHANNEL);
                return channel;
            }
        }
        return null;
    }

    // looks the node up among channels, then devices, then areas
    public Object getDeviceInfo(GUID pID) {
        // The return type is Object, so callers must test for a channel, device or area; a GUID
        // present in two lists resolves to the first in this search order.
        for (ConfigPack_Struct_Def.RES_CHANNEL_INFO channel : mChannelInfoList) {
            if (channel.nodeID.equals(pID)) {
                return channel;
            }
        }
        for (ConfigPack_Struct_Def.RES_DEVICE_INFO device : mDeviceInfoList) {
            if (device.nodeID.equals(pID)) {
                Logger.info("ConfigPack", "getDeviceInfo: device info nodeID");
                return device;
            }
        }
        for (ConfigPack_Struct_Def.RES_AREA_INFO area : mAreaInfoList) {
            if (area.nodeID.equals(pID)) {
                Logger.info("ConfigPack", "getDeviceInfo: area info nodeID");
                return area;
            }
        }
        return null;
    }

    /**
     * Node kinds stored in Platform_* nodes and TreeNode types; getChildsByNode branches on ROOT,
     * AREA, DEVICE and CHANNEL.
     */
    public static class PLATFORM_NODE_TYPE {
        public static final int PLATFORM_NODE_TYPE_ROOT = 0;
        public static final int PLATFORM_NODE_TYPE_AREA = 1;
        public static final int PLATFORM_NODE_TYPE_DEVICE = 2;
        public static final int PLATFORM_NODE_TYPE_CHANNEL = 3;
        public static final int PLATFORM_NODE_TYPE_RECENT_NODE = 4;
    }

    public interface ConfigPackCallback {
        void updateServerInfo(int type, ConfigPack_Struct_Def.RES_SERVER_INFO info);
    }

    public static class PlatformType {
        public int type;
        public boolean isExpand = false;
        public boolean isAttention = false;
    }

    /**
     * Area node of the tree, with child areas and devices, both filled by createPlatformArea.
     */
    public static class Platform_Area extends PlatformType implements Cloneable {
        public ConfigPack_Struct_Def.RES_AREA_INFO areaInfo;
        public List<Platform_Area> areas = new ArrayList<>();
        public List<Platform_Device> devices = new ArrayList<>();
        public int count = 0;
        public int countOnline = 0;

        @Override
        public String toString() {
            return "Platform_Area{" +
                    "areaInfo=" + (areaInfo == null ? "null" : areaInfo.toString()) +
                    ", areas=" + (areas == null ? "0" : areas.size()) +
                    ", devices=" + (devices == null ? "0" : devices.size()) +
                    ", count=" + count +
                    ", countOnline=" + countOnline +
                    ", type=" + type +
                    '}';
        }

        @Override
        public Platform_Area clone() throws CloneNotSupportedException {
            return (Platform_Area) super.clone();
        }
    }


    /**
     * Device node holding its channel nodes; connectState is true only when the node's state value
     * is 1.
     */
    public static class Platform_Device extends PlatformType {
        public ConfigPack_Struct_Def.RES_DEVICE_INFO deviceInfo;
        public List<Platform_Channel> channels = new ArrayList<>();
        public boolean connectState;

        @Override
        public String toString() {
            return "Platform_Device{" +
                    "connectState=" + connectState +
                    ",deviceInfo=" + deviceInfo.toString() +
                    ", channels=" + (channels == null ? 0 : channels.size()) + '}';
        }
    }

    public static class Platform_Channel extends PlatformType {
        public ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo;
        public int iChannel;
        public boolean connectState;
    }

    // searches the area and its sub areas recursively; true once the node was found
    private boolean updatePlatformConnectState(Platform_Area parent, final GUID nodeGUID, final int iConnectState) {
        if (updateDeviceConnectState(parent, nodeGUID, iConnectState)) {
            return true;
        }
        // Depth-first: the area's own devices and channels are checked before any sub area, and
        // the search stops at the first hit, so a GUID present twice in the tree is updated only
        // where it is found first.
        int iSub = parent.areas.size();
        boolean bSub = false;
        for (int i = 0; i < iSub; i++) {
            if (updatePlatformConnectState(parent.areas.get(i), nodeGUID, iConnectState)) {
                bSub = true;
                break;
            }
        }
        return bSub;
    }

    // checks the area's devices first, then their channels
    private boolean updateDeviceConnectState(Platform_Area parent, final GUID nodeGUID, final int iConnectState) {
        // All devices of the area are compared first; only when none matches are their channels
        // searched, device by device.
        int iSub = parent.devices.size();
        Platform_Device device;
        boolean bSub = false;
        for (int i = 0; i < iSub; i++) {
            device = parent.devices.get(i);
            if (device.deviceInfo.nodeID.equals(nodeGUID)) {
                device.connectState = iConnectState == 1;
                parent.devices.set(i, device);
                bSub = true;
                break;
            }
        }
        if (bSub) {
            return true;
        }
        for (int i = 0; i < iSub; i++) {
            if (updateChannelConnectState(parent.devices.get(i), nodeGUID, iConnectState)) {
                bSub = true;
                break;
            }
        }

        return bSub;
    }

    private boolean updateChannelConnectState(Platform_Device parent, final GUID nodeGUID, final int iConnectState) {
        int iSub = parent.channels.size();
        Platform_Channel channel;
        for (int i = 0; i < iSub; i++) {
            channel = parent.channels.get(i);
            if (channel.channelInfo.nodeID.equals(nodeGUID)) {
                channel.connectState = iConnectState == 1;
                parent.channels.set(i, channel);
                return true;
            }
        }
        return false;
    }

    /**
     * Rewrites the server address if needed, then applies the operation to the list chosen by
     * nodeType: transfer, storage, alarm or AI. Other types are logged on add and ignored on
     * delete and update.
     */
    private void updateServerInfoList(int iValidType, ConfigPack_Struct_Def.RES_SERVER_INFO server) {
        Logger.info("ConfigPack", "updateServerInfoList: res ip1: " + (new String(server.ip)).trim() + ",type:" + server.nodeType);
        boolean ipInnerError = false;
        boolean pingInnerError = false;
        try {
            // A parse failure on the first dot-separated part marks the value as not a dotted
            // number, such as a host name; the same test is then run on the server address.
            Integer.parseInt(mServerHost.split("\\.")[0]);
        } catch (Exception e) {
            e.printStackTrace();
            ipInnerError = true;
        }
        try {
            Integer.parseInt((new String(server.ip)).split("\\.")[0]);
        } catch (Exception e) {
            e.printStackTrace();
            pingInnerError = true;
        }
        // an internal server address is replaced by the host used to reach the platform
        try {
            // Host given as a name and server as numbers: a private server address is replaced.
            // Both numeric: replaced only when the host is public and the server private. A
            // non-numeric server address is always kept.
            if (ipInnerError && !pingInnerError) {
                String[] array = (new String(server.ip)).split("\\.");
                boolean isInternalIp = NVMS_Define.internalIp(array);
                if (isInternalIp) {
                    // Zeroing first keeps the tail of a longer old address out of the new one,
                    // since the host bytes are copied from index 0.
                    Arrays.fill(server.ip, (byte) 0);
                    System.arraycopy(mServerHost.getBytes(), 0, server.ip, 0, mServerHost.getBytes().length);
                    Logger.info("ConfigPack", "updateServerInfoList: res ip2: " + (new String(server.ip)).trim());
                }
            } else if (!ipInnerError && !pingInnerError) {
                String[] array = mServerHost.split("\\.");
                boolean ipFlag = NVMS_Define.internalIp(array);

                array = (new String(server.ip)).split("\\.");
                boolean pingIpFlag = NVMS_Define.internalIp(array);

                if (!ipFlag && pingIpFlag) {
                    Arrays.fill(server.ip, (byte) 0);
                    System.arraycopy(mServerHost.getBytes(), 0, server.ip, 0, mServerHost.getBytes().length);
                    Logger.info("ConfigPack", "updateServerInfoList: res ip2: " + (new String(server.ip)).trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (iValidType) {
            case 2:
                if (server.nodeType == TypeCheck.GetMDUTypeValue()) {
                    Logger.info("ConfigPack", "updateServerInfoList: transfer server = " + server.toString());
                    mTransferServerList.add(server);
                } else if (server.nodeType == TypeCheck.GetMSUTypeValue()) {
                    Logger.info("ConfigPack", "updateServerInfoList: storage server");
                    mStorageServerList.add(server);
                } else if (server.nodeType == TypeCheck.GetADUTypeValue()) {
                    Logger.info("ConfigPack", "updateServerInfoList: alarm server");
                    mAlarmServerList.add(server);
                } else if (server.nodeType == TypeCheck.GetANSTypeValue()) {
                    Logger.info("ConfigPack", "updateServerInfoList: AI server");
                    mAIServerList.add(server);
                } else {
                    Logger.info("ConfigPack", "updateServerInfoList: others server type");
                }
                break;

            case 3:
                if (server.nodeType == TypeCheck.GetMDUTypeValue()) {
                    int j = 0;
                    for (ConfigPack_Struct_Def.RES_SERVER_INFO r : mTransferServerList) {
                        if (r.nodeID.equals(server.nodeID)) {
                            // Removing by index and breaking at once leaves the for-each before
                            // its iterator can detect the change.
                            mTransferServerList.remove(j);
                            break;
                        }
                        j++;

                    }
                } else if (server.nodeType == TypeCheck.GetMSUTypeValue()) {
                    int j = 0;
                    for (ConfigPack_Struct_Def.RES_SERVER_INFO r : mStorageServerList) {
                        if (r.nodeID.equals(server.nodeID)) {
                            mStorageServerList.remove(j);
                            break;
                        }
                        j++;

                    }
                } else if (server.nodeType == TypeCheck.GetADUTypeValue()) {
                    int j = 0;
                    for (ConfigPack_Struct_Def.RES_SERVER_INFO r : mAlarmServerList) {
                        if (r.nodeID.equals(server.nodeID)) {
                            mAlarmServerList.remove(j);
                            break;
                        }
                        j++;

                    }
                } else if (server.nodeType == TypeCheck.GetANSTypeValue()) {
                    int j = 0;
                    for (ConfigPack_Struct_Def.RES_SERVER_INFO r : mAIServerList) {
                        if (r.nodeID.equals(server.nodeID)) {
                            mAIServerList.remove(j);
                            break;
                        }
                        j++;

                    }
                }
                break;

            case 4:
                if (server.nodeType == TypeCheck.GetMDUTypeValue()) {
                    int j = 0;
                    for (ConfigPack_Struct_Def.RES_SERVER_INFO r : mTransferServerList) {
                        if (r.nodeID.equals(server.nodeID)) {
                            // Only transfer servers are merged field by field through the mask;
                            // storage, alarm and AI updates replace the entry outright.
                            ConfigPack_Struct_Def.RES_SERVER_INFO temp_Def = updateTransferServerInfoList(server.UpdateMask, r, server);
                            mTransferServerList.set(j, temp_Def);
                            int iUpdate = server.UpdateMask;
                            break;
                        }
                        j++;

                    }
                } else if (server.nodeType == TypeCheck.GetMSUTypeValue()) {
                    int j = 0;
                    for (ConfigPack_Struct_Def.RES_SERVER_INFO r : mStorageServerList) {
                        if (r.nodeID.equals(server.nodeID)) {
                            mStorageServerList.set(j, server);
                            break;
                        }
                        j++;

                    }
                } else if (server.nodeType == TypeCheck.GetADUTypeValue()) {
                    int j = 0;
                    for (ConfigPack_Struct_Def.RES_SERVER_INFO r : mAlarmServerList) {
                        if (r.nodeID.equals(server.nodeID)) {
                            mAlarmServerList.set(j, server);
                            break;
                        }
                        j++;

                    }
                } else if (server.nodeType == TypeCheck.GetANSTypeValue()) {
                    int j = 0;
                    for (ConfigPack_Struct_Def.RES_SERVER_INFO r : mAIServerList) {
                        if (r.nodeID.equals(server.nodeID)) {
                            mAIServerList.set(j, server);
                            break;
                        }
                        j++;

                    }
                }
                break;
        }
        if (handler != null) {
            Logger.info("ConfigPack", "updateServerInfoList: \u66f4\u65b0\u670d\u52a1\u5668\u4fe1\u606f");
        }
    }

    /**
     * Copies the fields named by one mask value into the cached entry, while any other value,
     * including a combination such as 3, leaves it unchanged. With 65535 the new entry itself is
     * returned and set in its place. Arrays are assigned, not copied, so both entries share them
     * afterwards.
     */
    private ConfigPack_Struct_Def.RES_SERVER_INFO updateTransferServerInfoList(int iUpdateMask
            , ConfigPack_Struct_Def.RES_SERVER_INFO oldTran
            , ConfigPack_Struct_Def.RES_SERVER_INFO newTran) {
        switch (iUpdateMask) {
            case 1:// name
                oldTran.name = newTran.name;
                break;
            case 2:// ip and port
                oldTran.ip = newTran.ip;
                oldTran.port = newTran.port;
                break;
            case 4:// user name and password
                oldTran.username = newTran.username;
                oldTran.userPWD = newTran.userPWD;
                break;
            case 65535:// everything
                oldTran = newTran;
                break;
        }

        return oldTran;
    }

    private void updateStorageServerState(final GUID nodeGUID, boolean bConnect) {
        for (ConfigPack_Struct_Def.RES_CHANNEL_INFO c : mChannelInfoList) {
        }
    }

    /**
     * A relation is identified by both its nodeID and its childNodeID. Delete and update act on
     * the first matching pair, and an add never checks for an existing pair.
     */
    private void updatePlogicInfoList(int iValidType, ConfigPack_Struct_Def.BINARY_RELATION binaryLogic) {
        switch (iValidType) {
            case 2:
                mBinaryLogicList.add(binaryLogic);
                break;

            case 3:
                int j = 0;
                for (ConfigPack_Struct_Def.BINARY_RELATION r : mBinaryLogicList) {
                    if (r.nodeID.equals(binaryLogic.nodeID) && r.childNodeID.equals(binaryLogic.childNodeID)) {
                        mBinaryLogicList.remove(j);
                        break;
                    }
                    j++;
                }
                break;

            case 4:
                j = 0;
                for (ConfigPack_Struct_Def.BINARY_RELATION r : mBinaryLogicList) {
                    if (r.nodeID.equals(binaryLogic.nodeID) && r.childNodeID.equals(binaryLogic.childNodeID)) {
                        mBinaryLogicList.set(j, binaryLogic);
                        break;
                    }
                    j++;
                }
        }
    }

    /**
     * Same rules as the logical list; changes here reach mMapBinaryPhysicsList only when
     * separateMapBinary runs at the end of the block.
     */
    private void updatePhysicsInfoList(int iValidType, ConfigPack_Struct_Def.BINARY_RELATION binaryPhysics) {
        switch (iValidType) {
            case 2:
                mBinaryPhysicsList.add(binaryPhysics);
                break;

            case 3:
                int j = 0;
                for (ConfigPack_Struct_Def.BINARY_RELATION r : mBinaryPhysicsList) {
                    if (r.nodeID.equals(binaryPhysics.nodeID) && r.childNodeID.equals(binaryPhysics.childNodeID)) {
                        mBinaryPhysicsList.remove(j);
                        break;
                    }
                    j++;
                }
                break;

            case 4:
                j = 0;
                for (ConfigPack_Struct_Def.BINARY_RELATION r : mBinaryPhysicsList) {
                    if (r.nodeID.equals(binaryPhysics.nodeID) && r.childNodeID.equals(binaryPhysics.childNodeID)) {
                        mBinaryPhysicsList.set(j, binaryPhysics);
                        break;
                    }
                    j++;
                }
                break;
        }
    }

    /**
     * Hotspots are matched by resourceNodeID, not nodeID, on delete and update.
     */
    private void updateEmapHotSpotAreaInfo(int iValidType, ConfigPack_Struct_Def.RES_EMAP_HOTSPOT_HOTAREA_INFO resEMapHostInfo) {
        if (mEMapHotInfo == null) {
            mEMapHotInfo = new ArrayList<>();
        }
        switch (iValidType) {
            case 2:
                mEMapHotInfo.add(resEMapHostInfo);
                break;

            case 3:
                for (ConfigPack_Struct_Def.RES_EMAP_HOTSPOT_HOTAREA_INFO r : mEMapHotInfo) {
                    if (r.resourceNodeID.equals(resEMapHostInfo.resourceNodeID)) {
                        // remove(Object) followed by break leaves the loop before the iterator
                        // notices the change.
                        mEMapHotInfo.remove(r);
                        break;
                    }
                }
                break;

            case 4:
                int j = 0;
                for (ConfigPack_Struct_Def.RES_EMAP_HOTSPOT_HOTAREA_INFO r : mEMapHotInfo) {
                    if (r.resourceNodeID.equals(resEMapHostInfo.resourceNodeID)) {
                        mEMapHotInfo.set(j, resEMapHostInfo);
                        break;
                    }
                    j++;
                }
                break;
        }
    }

    /**
     * mEMapFileInfo keeps every map file and mBGGEMapFileInfo only Baidu, Google and Gaode ones.
     * Delete and update go through both lists by nodeID, and an update replaces a subset entry
     * only if that file was already in the subset, so a type change does not move a file in or out
     * of it.
     */
    private void updateEmapFileInfo(int iValidType, ConfigPack_Struct_Def.RES_EMAP_FILE_INFO emapFileInfo) {
        Logger.info("ConfigPack", "parseCommand: RES_EMAP_FILE_INFO  = " + emapFileInfo.toString());
        if (mEMapFileInfo == null) {
            mEMapFileInfo = new ArrayList<>();
        }

        switch (iValidType) {
            case 2:
                mEMapFileInfo.add(emapFileInfo);
                if (emapFileInfo.nodeType == MapType.BAIDU.getId() || emapFileInfo.nodeType == MapType.GOOGLE.getId() || emapFileInfo.nodeType == MapType.GAODEMAP.getId())
                    mBGGEMapFileInfo.add(emapFileInfo);
                break;

            case 3:
                for (ConfigPack_Struct_Def.RES_EMAP_FILE_INFO e : mEMapFileInfo) {
                    if (e.nodeID.equals(emapFileInfo.nodeID)) {
                        mEMapFileInfo.remove(e);
                        break;
                    }
                }
                for (ConfigPack_Struct_Def.RES_EMAP_FILE_INFO e : mBGGEMapFileInfo) {
                    if (e.nodeID.equals(emapFileInfo.nodeID)) {
                        mBGGEMapFileInfo.remove(e);
                        break;
                    }
                }
                break;

            case 4:
                for (int i = 0; i < mEMapFileInfo.size(); i++) {
                    if (mEMapFileInfo.get(i).nodeID.equals(emapFileInfo.nodeID)) {
                        mEMapFileInfo.set(i, emapFileInfo);
                        break;
                    }
                }
                for (int i = 0; i < mBGGEMapFileInfo.size(); i++) {
                    if (mBGGEMapFileInfo.get(i).nodeID.equals(emapFileInfo.nodeID)) {
                        mBGGEMapFileInfo.set(i, emapFileInfo);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * On add the channel gets the next channelIndex, and its append info text is parsed into
     * channelAppendInfoModel; delete also drops the channel's connect state. For example, adding
     * three channels gives indices 1, 2 and 3 with mChannelIndex at 4; deleting one brings it to
     * 3, and the next add gets index 4.
     */
    private void updateChannelInfoList(int iValidType, ConfigPack_Struct_Def.RES_CHANNEL_INFO channel) {
        Logger.info("ConfigPack", "updateChannelInfoList: type\uff1a" + iValidType);
        int i = 0;
        switch (iValidType) {
            case 2:
                channel.channelIndex = mNextChannelNumber++;
                mChannelIndex++;
                channel.channelAppendInfoModel.build(new String(channel.szAppendInfo).trim());
                mChannelInfoList.add(channel);
                break;
            case 3:
                mChannelIndex--;
                for (ConfigPack_Struct_Def.RES_CHANNEL_INFO c : mChannelInfoList) {
                    if (c.nodeID.equals(channel.nodeID)) {
                        mChannelInfoList.remove(i);
                        mConnectStateMap.remove(c.nodeID.GetGuidString());
                        break;
                    }
                    i++;
                }
                break;
            case 4:
                for (ConfigPack_Struct_Def.RES_CHANNEL_INFO c : mChannelInfoList) {
                    if (c.nodeID.equals(channel.nodeID)) {
                        // Reassigning c only changes the loop variable; the set call stores the
                        // merged result, which is the new object itself when the mask is 65535.
                        c = updateChannelInfoMask(channel.UpdateMask, c, channel);
                        mChannelInfoList.set(i, c);
                        break;
                    }
                    i++;
                }
                break;
        }
    }

    private ConfigPack_Struct_Def.RES_CHANNEL_INFO updateChannelInfoMask(int iUpdateMask
            , ConfigPack_Struct_Def.RES_CHANNEL_INFO oldChannel
            , ConfigPack_Struct_Def.RES_CHANNEL_INFO newChannel) {
        // Only a single mask value has an effect; any other value, such as a combination of flags,
        // leaves the cached channel unchanged.
        switch (iUpdateMask) {
            case 1:// name
                oldChannel.name = newChannel.name;
                break;
            case 65535:// everything
                oldChannel = newChannel;
                break;
            case 8:// channel index
                oldChannel.Index = newChannel.Index;
                break;
            case 512:// keyboard index
                oldChannel.KeyboardIndex = newChannel.KeyboardIndex;
                break;
            case 16:// append info
                oldChannel.szAppendInfo = newChannel.szAppendInfo;
                oldChannel.channelAppendInfoModel.build(new String(oldChannel.szAppendInfo).trim());
                break;
        }

        return oldChannel;
    }

    /**
     * Devices are keyed by nodeID; delete also removes the device's connect state, and update
     * merges through updateDeviceInfoMask.
     */
    private void updateDeviceInfoList(int iValidType, ConfigPack_Struct_Def.RES_DEVICE_INFO device) {
        switch (iValidType) {
            case 2:
                mDeviceInfoList.add(device);
                String name = new String(device.name).trim();
                break;
            case 3:
                int i = 0;
                for (ConfigPack_Struct_Def.RES_DEVICE_INFO r : mDeviceInfoList) {
                    if (r.nodeID.equals(device.nodeID)) {
                        mDeviceInfoList.remove(i);
                        mConnectStateMap.remove(r.nodeID.GetGuidString());
                        break;
                    }
                    i++;
                }
                break;
            case 4:
                i = 0;
                for (ConfigPack_Struct_Def.RES_DEVICE_INFO r : mDeviceInfoList) {
                    if (r.nodeID.equals(device.nodeID)) {
                        ConfigPack_Struct_Def.RES_DEVICE_INFO newDevice = updateDeviceInfoMask(device.UpdateMask, r, device);
                        mDeviceInfoList.set(i, newDevice);
                        break;
                    }
                    i++;
                }
                break;
        }
    }

    private ConfigPack_Struct_Def.RES_DEVICE_INFO updateDeviceInfoMask(int iUpdateMask
            , ConfigPack_Struct_Def.RES_DEVICE_INFO oldDevice
            , ConfigPack_Struct_Def.RES_DEVICE_INFO newDevice) {
        // As for channels, only a single mask value has an effect; with 16 the append model is
        // rebuilt from the untrimmed text, unlike the channel case.
        switch (iUpdateMask) {
            case 1:// name
                oldDevice.name = newDevice.name;
                break;
            case 65535:// everything
                oldDevice = newDevice;
                break;
            case 256:// area GUID
                oldDevice.ChAreaGUID = newDevice.ChAreaGUID;
                break;
            case 2:// ip and port
                oldDevice.ip = newDevice.ip;
                oldDevice.port = newDevice.port;
                break;
            case 4:// user name and password
                oldDevice.username = newDevice.username;
                oldDevice.userPWD = newDevice.userPWD;
                break;
            case 64:// capability
                oldDevice.channelcount = newDevice.channelcount;
                oldDevice.sensorInNum = newDevice.sensorInNum;
                oldDevice.alarmOutNum = newDevice.alarmOutNum;
                break;
            case 16:// append info
                oldDevice.szAppendInfo = newDevice.szAppendInfo;
                oldDevice.mDeviceAppendInfoModel.build(new String(oldDevice.szAppendInfo));
                break;
            case 32:// node type
                oldDevice.nodeType = newDevice.nodeType;
                break;
        }

        return oldDevice;
    }

    /**
     * Areas are keyed by nodeID, and an update replaces the whole entry, so a new name shows at
     * the next tree build or child listing.
     */
    private void updateAreaInfoList(int iValidType, ConfigPack_Struct_Def.RES_AREA_INFO areaInfo) {
        Logger.info("ConfigPack", "updateAreaInfoList type\uff1a " + iValidType);
        switch (iValidType) {
            case 2:
                mAreaInfoList.add(areaInfo);
                break;

            case 3:
                int j = 0;
                for (ConfigPack_Struct_Def.RES_AREA_INFO a : mAreaInfoList) {
                    if (a.nodeID.equals(areaInfo.nodeID)) {
                        mAreaInfoList.remove(j);
                        break;
                    }
                    j++;
                }
                break;
            case 4:
                j = 0;
                for (ConfigPack_Struct_Def.RES_AREA_INFO a : mAreaInfoList) {
                    if (a.nodeID.equals(areaInfo.nodeID)) {
                        mAreaInfoList.set(j, areaInfo);
                        break;
                    }
                    j++;
                }
                break;
        }
    }

    /**
     * Albums are keyed by nodeID, and a broadcast goes out after every album item, whatever
     * operation it carried.
     */
    private void updateAblumInfoList(int iValidType, ConfigPack_Struct_Def.RES_ALBUM_INFO albumInfo) {
        switch (iValidType) {
            case 2:
                albumInfoList.add(albumInfo);
                break;
            case 3:
                for (int i = 0; i < albumInfoList.size(); i++) {
                    if (albumInfoList.get(i).nodeID.equals(albumInfo.nodeID)) {
                        albumInfoList.remove(albumInfoList.get(i));
                        break;
                    }
                }
                albumInfoList.remove(albumInfo);
                break;
            case 4:

                for (int i = 0; i < albumInfoList.size(); i++) {
                    if (albumInfoList.get(i).nodeID.equals(albumInfo.nodeID)) {
                        albumInfoList.set(i, albumInfo);
                        break;
                    }
                }

                break;
        }
        LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext())
                .sendBroadcast(new Intent("on_album_config_change"));
    }

    /**
     * Alarm hosts, subsystems and zones follow the same nodeID rules and feed the name lookups
     * getAlarmHostName, getSubSystemName and getZoneName.
     */
    private void updateAlarmHostInfoList(int iValidType, ConfigPack_Struct_Def.RES_ALARMHOST_INFO alarmhost_info) {
        switch (iValidType) {
            case 2:
                alarmhost_infos.add(alarmhost_info);
                break;
            case 3:
                for (ConfigPack_Struct_Def.RES_ALARMHOST_INFO a : alarmhost_infos) {
                    if (a.nodeID.equals(alarmhost_info.nodeID)) {
                        alarmhost_infos.remove(a);
                        break;
                    }
                }
                break;
            case 4:
                int j = 0;
                for (ConfigPack_Struct_Def.RES_ALARMHOST_INFO a : alarmhost_infos) {
                    if (a.nodeID.equals(alarmhost_info.nodeID)) {
                        alarmhost_infos.set(j, alarmhost_info);
                        break;
                    }
                    j++;
                }
                break;
        }
    }

    /**
     * Subsystem entries matched by nodeID; remove(Object) with an immediate break keeps the
     * for-each from continuing after the change.
     */
    private void updateSubSystemInfoList(int iValidType, ConfigPack_Struct_Def.RES_SUBSYSTEM_INFO subsystem_info) {
        switch (iValidType) {
            case 2:
                subsystem_infos.add(subsystem_info);
                break;
            case 3:
                for (ConfigPack_Struct_Def.RES_SUBSYSTEM_INFO s : subsystem_infos) {
                    if (s.nodeID.equals(subsystem_info.nodeID)) {
                        subsystem_infos.remove(s);
                        break;
                    }
                }
                break;
            case 4:
                int j = 0;
                for (ConfigPack_Struct_Def.RES_SUBSYSTEM_INFO s : subsystem_infos) {
                    if (s.nodeID.equals(subsystem_info.nodeID)) {
                        subsystem_infos.set(j, subsystem_info);
                        break;
                    }
                    j++;
                }
                break;
        }
    }

    /**
     * Zone entries matched by nodeID; an update replaces the whole entry at the index found.
     */
    private void updatZoneInfoList(int iValidType, ConfigPack_Struct_Def.RES_ZONE_INFO zone_info) {
        switch (iValidType) {
            case 2:
                zone_infos.add(zone_info);
                break;
            case 3:
                for (ConfigPack_Struct_Def.RES_ZONE_INFO s : zone_infos) {
                    if (s.nodeID.equals(zone_info.nodeID)) {
                        zone_infos.remove(s);
                        break;
                    }
                }
                break;
            case 4:
                int j = 0;
                for (ConfigPack_Struct_Def.RES_ZONE_INFO s : zone_infos) {
                    if (s.nodeID.equals(zone_info.nodeID)) {
                        zone_infos.set(j, zone_info);
                        break;
                    }
                    j++;
                }
                break;
        }
    }
}
