/*
 * Connects to a video management platform as a client and then routes user requests to a set of
 * child server connections. onStartConnect starts the login: it restores a saved login response,
 * checks the password digest and decrypts the transport key when an auth session is valid, and
 * loads the shared config pack. loginServer then creates one TransferServer or StorageServer child
 * for each server listed in the config. Channel requests for live video, playback, search, PTZ,
 * audio, talk and presets are resolved to a channel, then to its transfer or storage server. Each
 * is then sent to the logged-in child whose node ID matches that server. Replies that children
 * send back through the Did* callbacks are passed on to m_Notify or m_DeviceLoginInterface. Most
 * methods read mConfigPack without a null check, so they assume onStartConnect has already loaded
 * a config.
 */
package com.beldevo.platform;

import android.util.SparseArray;

import com.cg.media.bean.FrameHeadInfo;
import com.cg.media.bean.StreamHeadInfo;
import com.google.gson.Gson;
import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.bean.nvms.NVMS_Define;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_base.bean.nvms.TypeCheck;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.protocol.AuthCommandParser;
import com.zalvoto.f_tvt_security.auth.AuthSession;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;
import com.beldevo.network.Frame;
import com.beldevo.network.GlobalUnit;
import com.beldevo.network.REC_DATE_INFO;
import com.beldevo.network.ServerBase;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.TaskExecutor;
import app.util.Md5Encoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves two roles: it is the top-level platform session, and it is the base type of the child
 * connections kept in mPlatformServer. Each child gets this object as its PlatformServerCallback,
 * so the Did* methods below receive results coming up from children. The send* and query hooks
 * further down, called on child entries, are defaults at this level.
 */
public class ServerPlatform extends ServerBase implements PlatformServerCallback, ConfigPack.ConfigPackCallback, AuthCommandParser {
    private static final String TAG = "ServerPlatform";
    /**
     * Starting value for the login node IDs until initLoginInfo replaces them with the values from
     * the stored login response.
     */
    protected final GUID GUID_NULL = GUID.GetNullGUID();
    protected final int HEADFLAG = 825307441;
    /**
     * Fixed byte sizes of the protocol head and command structures, read once per instance from
     * each struct's GetStructSize.
     */
    protected final int DATASIZE = NetProtocolDefine_ForNVMS.DATA_HEAD.GetStructSize();
    protected final int CMDSIZE = NetProtocolDefine_ForNVMS.ECMS_PACKCMD.GetStructSize();
    final int EXTEND_TASK_SIZE = NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK.GetStructSize();
    final int EXTEND_PACK_SIZE = NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND.GetStructSize();
    final int STREAM_HEADER_SIZE = StreamHeadInfo.GetStructSize();
    final int FRAME_HEADER_SIZE = FrameHeadInfo.GetStructSize();


    /**
     * The device description handed back from onStartConnect. doLoginInformation replaces it with
     * a new object, and DidConnectState and the command 2310 handler update its platform tree and
     * channel count afterwards.
     */
    private DeviceItem mDeviceItem = new DeviceItem();
    protected String m_strUserName;
    protected String m_strPassword;
    protected int m_iPackTotalIndex = 0;
    /**
     * Remote node ID from the stored login reply. It is kept here but not passed to children.
     */
    private GUID mLoginRemoteNodeID = GUID_NULL;
    /**
     * Node ID from the login reply. Every child created in updateServerInfo gets it as its reply
     * node ID.
     */
    private GUID mLoginReplyNodeID = GUID_NULL;
    /**
     * Digest from the login reply. When encryption is on, it is checked against the password
     * before any config is loaded.
     */
    private byte[] mClientDigest;
    /**
     * Points at the same array object as the parsed login info. initLoginInfo overwrites its
     * contents in place with the decrypted key.
     */
    private byte[] mTransportEncryptKey;
    /**
     * Null until initLoginInfo assigns AppState.currentConfig. Lookups on it before then throw
     * NullPointerException, except in DidRequestStreamErrorCode and GetResChannelInfo, which check
     * for null.
     */
    private ConfigPack mConfigPack = null;
    /**
     * Child connections. Adding a server builds a new list and swaps the field, while removal on
     * event 3 and on disconnect change the list in place.
     */
    private List<ServerPlatform> mPlatformServer = new ArrayList<>();
    /**
     * True after a successful initLoginInfo on the root, or right after creation for a child.
     * onSocketDisconnect resets it to false.
     */
    private boolean mLoginState = false;
    /**
     * Guards the config-pack calls made in DidConnectState, loginServer, DidServerConnectState and
     * the 2310 handler. Other lookups read the config without taking it.
     */
    private MyLock mConfigPackLock = new MyLock();
    /**
     * Maps a channel index to that channel's node ID while live video is requested. setChannel
     * adds the entry on start and removes it on stop.
     */
    private SparseArray<GUID> mLiveStreamMap = new SparseArray<>();
    /**
     * Maps a channel index to the channel node ID recorded when playback starts. Stop, speed and
     * frame-index requests use it to find the channel again.
     */
    private SparseArray<GUID> mPlaybackStreamMap = new SparseArray<>();
    /**
     * Playback searches still waiting for replies, one entry per requestData call that found a
     * server. Each entry holds its remaining reply count, the servers that were asked, and the
     * records collected so far.
     */
    private List<NVMS_Define.StorageServer_Data> mStorageServerDataList = new ArrayList<>();

    /**
     * Only stores the credentials. The password is used later both to verify the login digest and
     * to build the key that decrypts the transport key.
     */
    public ServerPlatform(String strUserName, String strPassword) {
        super();
        m_strUserName = strUserName;
        m_strPassword = strPassword;

    }

    /**
     * Returns null at this level. This class only calls it on entries of mPlatformServer, which
     * are created as TransferServer or StorageServer objects.
     */
    public ConfigPack_Struct_Def.RES_SERVER_INFO getServerInfo() {
        return null;
    }
    ;

    /**
     * Returns null at this level. The routing loops below skip any entry whose node ID is null, so
     * a child that returns null here never receives a request.
     */
    public GUID getServerNodeID() {
        return null;
    }
    ;

    /**
     * Default storage-play flag. hasOtherStorageServer and DidServerConnectState read it on
     * storage-type children.
     */
    public boolean getStoragePlayState() {
        return false;
    };

    /**
     * Default time-range check that hasOtherStorageServer calls on each logged-in storage child.
     */
    public boolean hasCurrentPlayTimeData(GUID nodeID, long dwStartTime, int dwEndTime) {
        return false;
    };

    /**
     * Default used by hasPlaybackInfoData when it asks the selected child whether it holds
     * recordings.
     */
    public boolean hasStorageData() {
        return false;
    };

    public int checkStartTimeInterval(GUID nodeID, int dwStartTime, int dwEndTime) {
        return -1;
    }

    /**
     * These request hooks do nothing at this level. The routing methods further down call them on
     * the child entry chosen for a channel.
     */
    public void sendAudioRecordStateMessage(boolean bStartOrStopAudio) {
    };

    public ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO> sendGetCruiseListMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel) {
        return null;
    };

    public ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO> sendGetPresetListMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel){
        return null;
    };

    public void sendPlaybackSearchMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, int dwStartTime,int dwEndTime,int uEventTypeMask) {}

    public void sendReplyFrameIndex(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, int dwMinIndex, int dwMaxIndex) {};

    public void sendRequestAudioMessage(boolean bStart, ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel) {};

    public void sendRequestLiveMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, boolean bStartChannel, boolean bStartAudio) {};

    public void sendRequestPlaybackMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, boolean bStartPlayback, int dwStartTime,
                                           int dwEndTime, int dwGetRecordIndex, boolean bPlaybackAudio, int uFrameTypeMask){};

    public void sendRequestPlaybackSpeedMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, boolean nSpeedAdd, NetProtocolDefine_ForNVMS.FILETIME ftStartTime,
                                                int dwSectionTime){};

    public void sendRequestPresetAndCruiseMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel){};

    public void sendRequestPtz3DControlMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, int wPointX,int wPointY,short wZoom){};

    public void sendRequestPtzControlMessage(ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, int ePtzCode, int nParam1, int nParam2){};

    public void sendRequestTalkMessage(boolean bTalk, boolean bFullDuplex, ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel, ConfigPack_Struct_Def.RES_DEVICE_INFO dev){}

    public void setPlatformServerCallback(PlatformServerCallback callback) {};

    /**
     * updateServerInfo and onSocketDisconnect call this with false on a child just before
     * disconnecting it.
     */
    public void setReconnectState(boolean aFlag) {}

    public void setStoragePlayState(boolean aState) {}

    /**
     * Builds a new DeviceItem from the loaded config pack and the connection fields inherited from
     * the base class. The audio channel count is set equal to the video channel count, and the
     * sensor and alarm-output counts are fixed at one. mConfigPack must be non-null before this
     * runs.
     */
    private void doLoginInformation() {
        Logger.debug("gotoLiveModule line ,on ServerPlateform doLoginInformation");
        mDeviceItem = new DeviceItem();
        mDeviceItem.m_strServerAddress = m_strServerAddress;
        this.m_iTotalChannelCount = mConfigPack.getChannelInfoSize();
        mDeviceItem.m_iTotalChannelCount = m_iTotalChannelCount;
        Logger.info("------m_iTotalChannelCount = " + this.m_iTotalChannelCount + ",m_strServerAddress = " + m_strServerAddress);
        mDeviceItem.m_iTotalAudioChannelCount = this.m_iTotalChannelCount;
        mDeviceItem.m_bSupportAudioState = true;
        mDeviceItem.m_ServerClient = this;
        mDeviceItem.m_bLoginDevice = false;

        mDeviceItem.m_bSupportPTZ = true;//需要根据设备的具体情况设置，不支持云台控制就设置为false
        mDeviceItem.m_bSupportRecordState = true;

        mDeviceItem.m_bSupportColor = false;
        mDeviceItem.m_iServerCmdPort = m_iServerCmdPort;
        mDeviceItem.m_iServerDataPort = m_iServerDataPort;

        mDeviceItem.m_bAuthAudioTalk = true;
        mDeviceItem.m_bSupportTalkState = true;

        // Pushes the channel count and the RSU server type into the base class as well as into the
        // device item, so both report the same values.
        setChannelCount(mDeviceItem.m_iTotalChannelCount);
        setServerType(TypeCheck.GetRSUTypeValue());

        mDeviceItem.m_iTotalSensorChannelCount = 1;
        mDeviceItem.m_iTotalAlarmOutputChannelCount = 1;
        mDeviceItem.m_iServerType = TypeCheck.GetRSUTypeValue();
        mDeviceItem.mPlatformArea = mConfigPack.getPlatformTree();
    }

    /**
     * Login sequence run by onStartConnect. It reads the saved JSON login response, restores the
     * node IDs, digest and key, verifies the password digest if needed, and then loads the config,
     * builds the device item, marks the session logged in and creates the children. If no response
     * is saved, it returns the existing device item without loading a config or logging in.
     */
    private DeviceItem initLoginInfo() {

        String loginInfo = PreferenceUtils.getStringValue(DelegateApplication.getDelegate().mApplication, "auth_login_response");
        if (null == loginInfo) {
            return mDeviceItem;
        }
        Logger.debug("gotoLiveModule line ,on ServerPlateform initLoginInfo");
        Gson gson = new Gson();
        NetProtocolDefine_ForNVMS.ECMS_LOGIN_SUCCESS_INFO loginSuccessInfo = gson.fromJson(loginInfo, NetProtocolDefine_ForNVMS.ECMS_LOGIN_SUCCESS_INFO.class);
        mLoginReplyNodeID = loginSuccessInfo.nodeID;
        mLoginRemoteNodeID = loginSuccessInfo.remoteNodeID;
        mClientDigest = loginSuccessInfo.clientDigest;
        mTransportEncryptKey = loginSuccessInfo.transportEncryptKey;
        // 权限加密验证
        GlobalUnit.bEncrypt = AuthSession.getInstance().isValid();
        // bEncrypt is a global flag, so this result also applies to any other code that reads
        // GlobalUnit.bEncrypt. When it is false, the digest check and key decryption are skipped
        // entirely.
        if (GlobalUnit.bEncrypt) {
            if (AuthSession.getInstance().verifyDigest(m_strPassword, mClientDigest)) {
                // The AES key is the byte form of the password's MD5 string. The encrypted key is
                // read from loginSuccessInfo before the copy below overwrites it.
                byte[] keys = EncodeUtil.decryptAes(loginSuccessInfo.transportEncryptKey, 16,
                        Md5Encoder.encode(m_strPassword).getBytes(), false);
                // The destination is the same array decryptAes just read. The decryption must
                // therefore finish first, and the decrypted result must be at least as long as
                // that array, or arraycopy throws.
                System.arraycopy(keys, 0, mTransportEncryptKey, 0, mTransportEncryptKey.length);
                Logger.debug(TAG, "TransportEncryptKey updated");
            } else {
                Logger.error(TAG, "checkEncodePermission fail");
                // A failed digest check returns null before mConfigPack is set and before login
                // state or children are set up. The caller receives no device item.
                return null;
            }
        }
        mConfigPack = AppState.currentConfig;
        doLoginInformation();
        setLoginState(true);
        // The config pack must be in place before this call, because loginServer reads the server
        // lists from it.
        loginServer();
        // Registers for incoming auth commands so that authParseCommand receives the server-list
        // refresh command.
        NetManager.getInstance().addAuthHandler(this);
        return mDeviceItem;
    }

    /**
     * Updates one node's connect state in the shared config and takes the resulting platform tree
     * while holding the lock. It then reports the updated device item with code 12303 after
     * unlocking. If the tree copy throws CloneNotSupportedException, the stack trace is printed,
     * the old tree is kept, and the notification is still sent.
     */
    @Override
    public void DidConnectState(GUID iID, int iState) {
        mConfigPackLock.myLock();
        mConfigPack.updateConnectState(iID, iState);
        try {
            mDeviceItem.mPlatformArea = mConfigPack.getConnectStatePlatform_Area();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        mConfigPackLock.myUnLock();
        if (m_DeviceLoginInterface != null) {
            m_DeviceLoginInterface.onDeviceManagerServerUpdate(mDeviceItem, 12303);
        }
    }

    /**
     * Copies both server lists while holding the lock and then walks them without it, so creating
     * children does not happen under the config lock. Each transfer and storage server is passed
     * to updateServerInfo as event 2, which creates the child.
     */
    private void loginServer() {
        Logger.debug("gotoLiveModule line ,on ServerPlateform loginServer");
        Logger.debug(TAG, "loginServer: in");
        mConfigPackLock.myLock();
        List<ConfigPack_Struct_Def.RES_SERVER_INFO> transferServerList = mConfigPack.getTransferServerList();
        List<ConfigPack_Struct_Def.RES_SERVER_INFO> storageServerList = mConfigPack.getStorageServerList();
        mConfigPackLock.myUnLock();
        for (ConfigPack_Struct_Def.RES_SERVER_INFO transferServer : transferServerList) {
            updateServerInfo(2, transferServer);
            Logger.debug(TAG, "loginServer:transfer type :" + transferServer.nodeType
                    + "，transfer ip :" + new String(transferServer.ip).trim() + ",port:" + transferServer.port);
        }
        for (ConfigPack_Struct_Def.RES_SERVER_INFO storageServer : storageServerList) {
            updateServerInfo(2, storageServer);
            Logger.debug(TAG, "loginServer: storage type :" + storageServer.nodeType
                    + "，storage ip :" + new String(storageServer.ip).trim() + ",port:" + storageServer.port);
        }
    }

    /*********************************************updateServerData***********************************************/

    @Override
    public void updateServerInfo(int event, ConfigPack_Struct_Def.RES_SERVER_INFO resServerInfo) {
        // Event 2 creates a child for the server. An MDU node type gives a TransferServer and an
        // MSU node type gives a StorageServer; any other type leaves serverPlatform null, and the
        // list is left unchanged. Each new child shares the credentials and reply node ID, reports
        // back to this object, and starts in the logged-in state.
        if (event == 2) {
            ServerPlatform serverPlatform = null;
            if (resServerInfo.nodeType == TypeCheck.GetMDUTypeValue()) {
                Logger.info("这是转发服务器");
                serverPlatform = new TransferServer(this, this.m_strUserName, this.m_strPassword, mLoginReplyNodeID, resServerInfo);
                serverPlatform.setPlatformServerCallback(this);
                serverPlatform.setLoginState(true);
            } else if (resServerInfo.nodeType == TypeCheck.GetMSUTypeValue()) {
                Logger.info("这是存储服务器");
                serverPlatform = new StorageServer(this, this.m_strUserName, this.m_strPassword, mLoginReplyNodeID, resServerInfo);
                serverPlatform.setPlatformServerCallback(this);
                serverPlatform.setLoginState(true);
            }
            // Entries are removed from a copy while the original list is walked, so the loop never
            // changes the list it iterates. Example: the list holds [A(ip1,n1), B(ip2,n2)] and a
            // new C(ip1,n1) arrives. A is dropped and disconnected with reconnect off, the result
            // is [B, C], and the field then points at that new list.
            List<ServerPlatform> cloneServerPlatform = new ArrayList<ServerPlatform>(mPlatformServer);
            if (serverPlatform != null) {
                for (ServerPlatform p : mPlatformServer) {
                    Logger.debug(TAG, "mPlatformServer sizen :" + mPlatformServer.size() + ",serverPlatform :" + p.getIP());
                    // A match needs both the same IP and the same server node ID. Two servers at
                    // one IP with different node IDs are both kept.
                    if (p.getIP().equals(serverPlatform.getIP())&& serverPlatform.getServerInfo().nodeID.equals(p.getServerInfo().nodeID)) {
                        cloneServerPlatform.remove(p);
                        p.setReconnectState(false);
                        p.onSocketDisconnect(false, 0);
                    }
                }
                cloneServerPlatform.add(serverPlatform);
                mPlatformServer = cloneServerPlatform;
            }
        } else if (event == 3) {
            int j = 0;
            for (ServerPlatform p : mPlatformServer) {
                if (p != null) {
                    GUID nodeID = p.getServerNodeID();
                    if(nodeID.equals(resServerInfo.nodeID)){
                        mPlatformServer.remove(j);
                        p.setReconnectState(false);
                        p.onSocketDisconnect(false, 0);
                        break;
                    }
                }
                j++;
            }
        }
    }


    /*********************************************updateServerData***********************************************/
    @Override
    public void DidReceiveSearchData(ConfigPack_Struct_Def.RES_SERVER_INFO resServerInfo, GUID iID, List<NVMS_Define.RECORD_EVENT_LOG> listRecord, int dwErrorCode) {
        // Collects search results from one child for a pending playback search. Pending entries
        // are matched by channel node ID, walking backwards so that remove(index) does not shift
        // entries not yet visited. Inside a matching entry, the responding server is found by node
        // ID; its records are appended and the reply count drops by one. When the count reaches
        // zero, the entry is removed and the merged records are sent. Example: count 1 and one
        // reply of 5 records gives count 0, and 5 sorted records are delivered.
        if(iID == null) return;
        Logger.info(iID.GetGuidString()+"-->"+ new String(resServerInfo.name).trim() +"-->"+listRecord.size());
        NVMS_Define.StorageServer_Data storageServer_data;
        int iIndex =  mStorageServerDataList.size();
        Logger.debug(TAG, "mStorageServerDataList.size = " + mStorageServerDataList.size());
        for (int index = iIndex - 1; index >= 0; index--) {
            storageServer_data = mStorageServerDataList.get(index);
            Logger.debug(TAG, "resServerInfo.nodeID = " + storageServer_data.search_count);
            if (storageServer_data != null) {
                if (iID.equals(storageServer_data.res_channel_info.nodeID)) {
                    Logger.debug(TAG, "storageServer_data != null");
                    Logger.debug(TAG, "nodeID = " + iID);
                    Logger.debug(TAG, "storageServer_data.res_server_info_list.size = " + storageServer_data.res_server_info_list.size());
                    ConfigPack_Struct_Def.RES_SERVER_INFO res_server_info;
                    for (Iterator iterator = storageServer_data.res_server_info_list.iterator(); iterator.hasNext(); ) {
                        res_server_info = (ConfigPack_Struct_Def.RES_SERVER_INFO) iterator.next();
                        Logger.debug(TAG, "res_server_info.nodeID = " + resServerInfo.nodeID);
                        Logger.debug(TAG, "resServerInfo.nodeID = " + res_server_info.nodeID);
                        if (res_server_info != null) {
                            if (resServerInfo.nodeID.equals(res_server_info.nodeID)) {
                                storageServer_data.res_server_info_list.remove(resServerInfo);
                                storageServer_data.search_count = (storageServer_data.search_count - 1);
                                storageServer_data.record_event_log_list.addAll(listRecord);
                                mStorageServerDataList.set(index, storageServer_data);
                                Logger.debug(TAG, "resServerInfo.nodeID = " + storageServer_data.search_count);
                                if (storageServer_data.search_count == 0) {
                                    mStorageServerDataList.remove(index);
                                    Logger.debug(TAG, "receiveOneEventLog ");
                                    receiveOneEventLog(storageServer_data, dwErrorCode);
                                }
                                // This break only leaves the server loop of the current entry. The
                                // outer loop still goes on to older pending entries for the same
                                // channel.
                                break;
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Sorts the merged records by start time, oldest first, and writes each one as a fixed-size
     * block into one byte array. If dwErrorCode is 0, it delivers the bytes and the record count.
     * Any other code sends only an information code of 65536 plus the channel index minus one; for
     * example, channel index 3 gives 65538.
     */
    private void receiveOneEventLog(NVMS_Define.StorageServer_Data iStorageServerData, int dwErrorCode) {
        ByteArrayOutputStream baos;
        DataOutputStream dos;
        try {
            Logger.debug(TAG, "receiveOneEventLog start failureCode = " + dwErrorCode);
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            Collections.sort(iStorageServerData.record_event_log_list,new Comparator<NVMS_Define.RECORD_EVENT_LOG>(){
                @Override
                public int compare(NVMS_Define.RECORD_EVENT_LOG o1,
                                   NVMS_Define.RECORD_EVENT_LOG o2) {
                    return o1.dwStartTime-o2.dwStartTime;
                }
            });

            for(NVMS_Define.RECORD_EVENT_LOG log:iStorageServerData.record_event_log_list){
                // Exactly GetStructSize bytes are written per record, so the output length is the
                // record count times the struct size, and the listener can split it on that size.
                dos.write(log.serialize(),0,NVMS_Define.RECORD_EVENT_LOG.GetStructSize());
            }
            dos.close();
            // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray below
            // still returns everything written.
            baos.close();
            if (m_Notify != null) {
                if (dwErrorCode == 0) {
                    Logger.debug(TAG, "receiveOneEventLog Succ");
                    m_Notify.onSearchLiveData(this, baos.toByteArray(),0,iStorageServerData.record_event_log_list.size());
                } else {
                    Logger.debug(TAG, "receiveOneEventLog fail，error code:" + dwErrorCode);
                    m_Notify.onInformation(this, 65536 + iStorageServerData.res_channel_info.channelIndex - 1);
                }

            }
        } catch (IOException e) {
            Logger.error("EncodeSendPacket error-->" + e.toString());
        }
    }

    /**
     * Returns null when the config has no channel at that index.
     */
    public GUID GetChannelGUID(int iChannel) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel_info = mConfigPack.getChannelInfo(iChannel);
        if(iChannel_info == null) return null;
        return iChannel_info.nodeID;
    }

    public void DidReceiveTalkVolume(double audiovolume, boolean bIPCSupportTalk) {
        if (m_Notify != null) {
            m_Notify.onTalkVolume(audiovolume, bIPCSupportTalk);
        }
    }

    public void DidReceiveTalkResult(boolean bTalkResult) {
        if (m_Notify != null) {
            m_Notify.RequestTalkResult(bTalkResult, m_strServerAddress, 0);
        }
    }


    //获取所有server信息
    public List<ServerPlatform> getAllServer() {
        // Returns the current list object itself, not a copy. Because adding a server swaps in a
        // new list, a reference taken earlier will not see later additions.
        return mPlatformServer;
    }

    //通道id，节点id,后缀参数转换
    public int GetChannelIndex(GUID iChannelNodeID) {
        // Two separate failure values: a null node ID gives 0, and a node ID the config does not
        // know gives -1.
        if (iChannelNodeID == null)
            return 0;

        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel_info = mConfigPack.getChannelInfo(iChannelNodeID);
        if (iChannel_info == null)
            return -1;
        return iChannel_info.channelIndex;
    }

    /**
     * Decodes the whole fixed name buffer with the default charset and does not trim, unlike the
     * log lines in this class, so any padding bytes stay in the string.
     */
    public String getChannelName(int channel) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel_info = mConfigPack.getChannelInfo(channel);
        if (iChannel_info == null)
            return "";
        return new String(iChannel_info.name);
    }

    /**
     * The device is looked up by channel index, so the name is that of the device that owns the
     * channel.
     */
    public String getDeviceName(int iChannel){
        ConfigPack_Struct_Def.RES_DEVICE_INFO iDevice_info = mConfigPack.getDeviceInfo(iChannel);
        if (iDevice_info == null){
            return "";
        }
        return new String(iDevice_info.name);

    }

    @Override
    public ArrayList<REC_DATE_INFO> GetChannelRecDate(int iChannel) {
        return null;
    }

    //回放数据
    public void requestData(int cameraId, byte[] data) {
        //cameraId +1 转换index
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel = mConfigPack.getChannelInfo(cameraId + 1);
        // An index with no channel returns before anything is queued, so the listener gets no
        // search result for it at all.
        if (iChannel == null) return;
        Logger.info("test nodeID is null : " + (iChannel.nodeID == null));
        Logger.info("requestData iChannel.nodeID = " + iChannel.nodeID.GetGuidString());

        try {
            // If the search parameters cannot be parsed, the IOException is caught at the end,
            // nothing is queued, and no result is sent.
            NetProtocolDefine_ForNVMS.REC_DATA_SEARCH recDataSearch = NetProtocolDefine_ForNVMS.REC_DATA_SEARCH.deserialize(data, 0);
            int search_count = 0;
            NVMS_Define.StorageServer_Data storageServer_data = new NVMS_Define.StorageServer_Data();
            storageServer_data.res_channel_info = iChannel;
            storageServer_data.record_event_log_list = new ArrayList<>();
            storageServer_data.res_server_info_list = new ArrayList<>();
            List<ServerPlatform> listConnectPlatformServerNode = new ArrayList<>();
            // Looks for one logged-in child that can answer the search. In storage mode (24577) it
            // must be an MSU child whose node ID equals the channel's storage server. In device
            // mode (24576) it must be an MDU child whose node ID equals the channel's transfer
            // server. Both branches break on the first match, so search_count ends as 0 or 1.
            for (ServerPlatform serverPlatform : mPlatformServer) {
                Logger.debug(TAG, "mPlatformServer.size = " + mPlatformServer.size());

                //远程存储服务器回放
                if (serverPlatform != null&&serverPlatform.getLoginState()) {
                    Logger.debug(TAG, "GlobalUnit.mRemotePlaybackType = " + GlobalUnit.mRemotePlaybackType);
                    Logger.debug(TAG, "serverPlatform.getServerInfoType() = " + serverPlatform.getServerInfoType());
                    Logger.debug(TAG, "serverPlatform.getServerInfoType() = " + serverPlatform.getServerInfoType());
                    Logger.debug(TAG, "GlobalUnit.REMOTE_PLAYBACK_TYPE.REMOTE_TYPE_STORAGE = 24577");
                    Logger.debug(TAG, "GlobalUnit.REMOTE_PLAYBACK_TYPE.REMOTE_TYPE_DEVICE = 24576");
                    Logger.debug(TAG, "TypeCheck.GetMSUTypeValue() = " + TypeCheck.GetMSUTypeValue());
                    Logger.debug(TAG, "TypeCheck.GetMDUTypeValue() = " + TypeCheck.GetMDUTypeValue());

                    if (GlobalUnit.mRemotePlaybackType == 24577 && serverPlatform.getServerInfoType() == TypeCheck.GetMSUTypeValue()) {
                        ConfigPack_Struct_Def.RES_SERVER_INFO res_server_info = serverPlatform.getServerInfo();
                        ConfigPack_Struct_Def.RES_SERVER_INFO storageServer = mConfigPack.getStorageServer(iChannel);
                        if (res_server_info != null && storageServer != null) {
                            if (res_server_info.nodeID.equals(storageServer.nodeID)) {
                                storageServer_data.res_server_info_list.add(res_server_info);
                                search_count = 1;
                                listConnectPlatformServerNode.add(serverPlatform);
                                break;
                            }

                        }

                    }

                    //远程设备回放
                    if (GlobalUnit.mRemotePlaybackType == 24576 && serverPlatform.getServerInfoType() == TypeCheck.GetMDUTypeValue()) {
                        ConfigPack_Struct_Def.RES_SERVER_INFO res_server_info = serverPlatform.getServerInfo();
                        ConfigPack_Struct_Def.RES_SERVER_INFO transferServer = mConfigPack.getTransferServer(iChannel);
                        if (res_server_info != null && transferServer != null) {
                            if (res_server_info.nodeID.equals(transferServer.nodeID)) {
                                storageServer_data.res_server_info_list.add(res_server_info);
                                search_count = 1;
                                listConnectPlatformServerNode.add(serverPlatform);
                                break;
                            }
                        }
                    }

                }
            }

            // When no server matched, the listener gets an empty result with zero records straight
            // away instead of a later search reply.
            if(search_count > 0){
                storageServer_data.search_count = search_count;
                // The pending entry is added before the search is sent, so that a reply from the
                // child can find it in DidReceiveSearchData.
                mStorageServerDataList.add(storageServer_data);
            }else {
                if (m_Notify != null) {
                    Logger.debug(TAG, "item search_count <= 0");
                    m_Notify.onSearchLiveData(this, new byte[0], 0, 0);

                }
            }
            for (ServerPlatform serverPlatform : listConnectPlatformServerNode) {
                if (serverPlatform != null) {
                    // The start time, end time and event mask come from the parsed request and go
                    // unchanged to the chosen child.
                    serverPlatform.sendPlaybackSearchMessage(iChannel, recDataSearch.dwStartTime, recDataSearch.dwEndTime, recDataSearch.uEventTypeMASK);
                }
            }
            listConnectPlatformServerNode.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //回放开始与结束
    public void requestRemoteLiveData(int iCmdID, int dwChnlID, boolean bStartPlayback, int iGetRecordIndex, int dwStartTime, int dwEndTime, boolean bPlaybackAudio, int dwFrameTypeMASK) {
        // Only command ID 2051 counts as a start; any other command ID goes down the stop path.
        boolean bRequestLive = (iCmdID == 2051);
        // Both paths first need the index to resolve to a channel; an unknown index returns
        // without doing anything.
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel = mConfigPack.getChannelInfo(dwChnlID);
        if (iChannel == null)
            return;
        // A stop drops any pending searches for the channel and takes, then removes, the node ID
        // that was recorded at start. With no recorded node ID, no stop is sent. Otherwise the
        // channel is looked up again by that node ID, so the stop goes to the channel that was
        // actually started.
        if (bRequestLive == false) {
            NVMS_Define.StorageServer_Data storageServer_data;
            for (int index = mStorageServerDataList.size() - 1; index >= 0; index--) {
                storageServer_data = mStorageServerDataList.get(index);
                if (storageServer_data != null) {
                    if (iChannel.nodeID.equals(storageServer_data.res_channel_info.nodeID)) {
                        mStorageServerDataList.remove(index);
                    }
                }
            }
            GUID channelNodeID = mPlaybackStreamMap.get(dwChnlID);
            mPlaybackStreamMap.remove(dwChnlID);
            if (channelNodeID == null)
                return;
            iChannel = mConfigPack.getChannelInfo(channelNodeID);
            if (iChannel == null)
                return;
        }

        Logger.debug("requestRemoteLiveData: in start?:"+bRequestLive+",chanel:"+iChannel.channelIndex);

        if (bRequestLive) {
            // Records which channel node this index started, for the later stop, speed and
            // frame-index requests.
            mPlaybackStreamMap.put(dwChnlID, iChannel.nodeID);
        }

        ConfigPack_Struct_Def.RES_SERVER_INFO res_server_info = null;
        Logger.debug(TAG, "requestRemoteLiveData" + ": server size:" + mPlatformServer.size());
        // The playback mode chooses the server: the channel's storage server in mode 24577, its
        // transfer server in mode 24576. Any other mode leaves it null and the request is dropped.
        if (GlobalUnit.mRemotePlaybackType == 24577) {
            res_server_info = mConfigPack.getStorageServer(iChannel);
        }
        if (GlobalUnit.mRemotePlaybackType == 24576) {
            res_server_info = mConfigPack.getTransferServer(iChannel);
        }
        if (res_server_info == null)
            return;
        Logger.debug(TAG, "server size:" + mPlatformServer.size());
        // Only the first logged-in child whose node ID matches gets the request.
        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (res_server_info.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                serverPlatform.sendRequestPlaybackMessage(iChannel, bRequestLive, dwStartTime, dwEndTime, iGetRecordIndex, bPlaybackAudio, dwFrameTypeMASK);
                break;
            }
        }
    }
    //回放速度
    public void requestRemoteLiveSpeed(int iCmdID, int dwChnlID, byte[] sValue) {

        boolean bSpeedAdd = false;
        try {
            // The speed parameters are parsed before the channel is resolved, so bad bytes end in
            // the catch block without sending anything.
            NetProtocolDefine_ForNVMS.PLAY_CONTROL_INFO playControlinfo = NetProtocolDefine_ForNVMS.PLAY_CONTROL_INFO.deserialize(sValue, 0);
            GUID channelNodeID = mPlaybackStreamMap.get(dwChnlID);
            // Resolves the channel by index first and falls back to the node ID recorded when
            // playback started. If neither works, the method returns.
            ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel = mConfigPack.getChannelInfo(dwChnlID);
            if (iChannel == null) {
                if (channelNodeID == null) {
                    return;
                }
                iChannel = mConfigPack.getChannelInfo(channelNodeID);
                if (iChannel == null) {
                    return;
                }
            }
            // Only command ID 2059 sends true as the speed-add flag; every other ID sends false.
            bSpeedAdd = iCmdID == 2059;
            ConfigPack_Struct_Def.RES_SERVER_INFO res_server_info = null;
            if (GlobalUnit.mRemotePlaybackType == 24577) {
                res_server_info = mConfigPack.getStorageServer(iChannel);
            }
            if (GlobalUnit.mRemotePlaybackType == 24576) {
                res_server_info = mConfigPack.getTransferServer(iChannel);
            }
            if (res_server_info == null)
                return;
            for (ServerPlatform serverPlatform : mPlatformServer) {
                GUID nodeID = serverPlatform.getServerNodeID();
                if (nodeID == null)
                    continue;
                if (res_server_info.nodeID.equals(nodeID)&&serverPlatform.getLoginState()) {
                    // Passes the frame time and section time from the parsed control info. The
                    // method returns after the first matching logged-in child.
                    serverPlatform.sendRequestPlaybackSpeedMessage(iChannel, bSpeedAdd, playControlinfo.ftFrameTime, playControlinfo.dwSectionTime);
                    return;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Live and playback stream headers go to the same onVideoDataFormatHead callback with the same
     * arguments.
     */
    public void DidReceiveLiveStreamHeader(int iChannel, int iStreamTypeID, int iDataType, int iVideoCodeType, int iFrameRate, int iVideoResolution) {
        if (m_Notify != null) {
            m_Notify.onVideoDataFormatHead(iChannel, iStreamTypeID, iDataType, this, iVideoCodeType, iFrameRate, iVideoResolution);
        }
    }

    /**
     * Live frames use the onVideoData overload that includes the audio sample value. The playback
     * version below calls the overload without it.
     */
    public void DidReceiveLiveStreamData(int iChannel, int iStreamTypeID, int iFrameType, Frame iFrameData, int iDataLength,
                                         long iServerTime, long iLocalTime, boolean bKeyFrame,
                                         int iVideoCodeType, int iFrameRate, int iVideoResolution, int iAudioSample) {
        if (m_Notify != null) {
            m_Notify.onVideoData(iChannel, iFrameData, iDataLength, iServerTime, bKeyFrame, iStreamTypeID, iFrameType, iLocalTime, this, iVideoCodeType, iVideoResolution, iFrameRate, iAudioSample);
        }
    }

    public void DidReceivePlaybackStreamHeader(int iChannel, int iStreamTypeID, int iDataType, int iVideoCodeType, int iFrameRate, int iVideoResolution) {
        if (m_Notify != null) {
            m_Notify.onVideoDataFormatHead(iChannel, iStreamTypeID, iDataType, this, iVideoCodeType, iFrameRate, iVideoResolution);
        }
    }

    /**
     * Reports the end of playback by channel index and server address. A null or unknown channel
     * node sends nothing.
     */
    public void DidReceivePlaybackComplete(GUID iChannelNodeID) {
        if (iChannelNodeID == null)
            return;
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(iChannelNodeID);
        if (m_Notify != null && iChannelInfo != null) {
            m_Notify.onRemoteVideoEnd(m_strServerAddress, iChannelInfo.channelIndex, 0);
        }
    }

    public void DidReceivePlaybackStreamData(int iChannel, int iStreamTypeID, int iDataType, Frame iFrameData,
                                             int iDataLength, long iServerTime, long iLocalTime,
                                             boolean bKeyFrame, int iVideoCodeType, int iFrameRate, int iVideoResolution) {

        if (m_Notify != null) {
            m_Notify.onVideoData(iChannel, iFrameData, iDataLength, iServerTime, bKeyFrame, iStreamTypeID, iDataType, iLocalTime, this, iVideoCodeType, iVideoResolution, iFrameRate);
        }
    }


    /**
     * Sends the channel index and a code equal to iStreamTypeID plus the channel index minus one.
     * For example, stream type T on channel index 2 gives T + 1.
     */
    public void DidRequestStreamErrorCode(int iStreamTypeID, GUID iChannelNodeID) {
        if (mConfigPack != null) {
            ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel_info = mConfigPack.getChannelInfo(iChannelNodeID);
            if ((m_Notify != null) && (iChannel_info != null)) {
                m_Notify.onInformation(this, iChannel_info.channelIndex, iStreamTypeID + iChannel_info.channelIndex - 1);
            }
        }

    }

    /**
     * A nonzero bSuccess sends information code 12307. A zero value sends reply code 4098 for
     * command type 2819 or 4099 for 2820; any other command type sends nothing.
     */
    public void DidReceivePresetOrCruise(GUID iChannelNodeID, int bSuccess, int iCmdType) {
        if (bSuccess!=0){
            if (m_Notify!= null){
                m_Notify.onInformation(this, 12307);
            }
        }else {
            if (m_Notify!= null){
                if (iCmdType == 2819){
                    m_Notify.ReplyDeviceData(4098, null, 0);
                }else if (iCmdType == 2820){
                    m_Notify.ReplyDeviceData(4099, null, 0);
                }
            }

        }
    }

    /**
     * Changes the config only for a logged-in storage child whose node ID matches the reporting
     * server and whose storage-play flag is set. In that case the server's state is set to true
     * under the config lock. iConnectState is not checked here.
     */
    public void DidServerConnectState(int iConnectState, int iServerType, ConfigPack_Struct_Def.RES_SERVER_INFO resServerInfo) {
        Logger.debug(TAG, "DidServerConnectState name = "+new String(resServerInfo.name).trim());
        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform!= null){
                if (serverPlatform.getLoginState() && (serverPlatform.getServerInfoType()== TypeCheck.GetMSUTypeValue()) && (resServerInfo.nodeID.equals(serverPlatform.getServerInfo().nodeID))){
                    if (serverPlatform.getStoragePlayState()){
                        mConfigPackLock.myLock();
                        mConfigPack.updateTransferServerState(resServerInfo.nodeID, true);
                        mConfigPackLock.myUnLock();
                    }
                }
            }

        }
    }


    @Override
    public void onSocketDisconnect(boolean bAuth, int iStopError) {
        // The base-class teardown runs first, then both audio players are stopped and the send and
        // connect-check timers are cancelled and cleared.
        super.onSocketDisconnect(bAuth, iStopError);
        exitAudioPlayer(true);
        exitAudioPlayer(false);
        if (null != m_SendTimerTask) {
            m_SendTimerTask.cancel();
            m_SendTimerTask = null;
        }
        if (null != m_CheckConnectTimer) {
            m_CheckConnectTimer.cancel();
            m_CheckConnectTimer = null;
        }
        if (null != m_CheckConnectTask) {
            m_CheckConnectTask.cancel();
            m_CheckConnectTask = null;
        }
        // The reconnect counter and buffer indices go back to zero, and the buffers are
        // zero-filled, so a later connection starts with no leftover data.
        m_iReconnectCount = 0;

        if (null != m_Databuf3) {
            Arrays.fill(m_Databuf3, (byte) 0);
        }
        if (null != m_AudioDate) {
            Arrays.fill(m_AudioDate, (byte) 0);
        }
        if (null != m_OneFrameDate) {
            Arrays.fill(m_OneFrameDate, (byte) 0);
        }
        if (null != m_FrameData) {
            Arrays.fill(m_FrameData, (byte) 0);
        }
        m_DataBufferWriteIndex = 0;
        m_DataBufferReadIndex = 0;

        // Every child is disconnected with reconnect turned off before the list is cleared in
        // place. Anyone holding the list from getAllServer will see it empty.
        if (mPlatformServer != null) {
            for (ServerPlatform serverPlatform : mPlatformServer) {
                if (serverPlatform != null) {
                    serverPlatform.setReconnectState(false);
                    Logger.debug(TAG, "onSocketDisconnect: tester1");
                    serverPlatform.onSocketDisconnect(false, 0);
                }

            }
            mPlatformServer.clear();

        }

        if (m_DeviceLoginInterface != null) {
            // The login listener is told about state 3 only when bAuth is false. It is then
            // cleared in both cases, so DidConnectState and the 2310 handler stop sending updates
            // after a disconnect.
            if (!bAuth) {
                DeviceItem loginDevice = new DeviceItem();
                loginDevice.m_strServerAddress = m_strServerAddress;
                Logger.debug(TAG, "onSocketDisconnect: icode is 3");
                m_DeviceLoginInterface.onDeviceLoginStateChanged(this, loginDevice, 3);

            }
            m_DeviceLoginInterface = null;
        }
        Logger.debug(TAG, "setLoginState: 1");
        setLoginState(false);
    }

    public synchronized String getIP() {
        return m_strServerAddress;
    }

    /**
     * Returns whatever initLoginInfo returns: null when the digest check fails, or the current
     * device item when no login response is saved.
     */
    @Override
    public DeviceItem onStartConnect() {
        return initLoginInfo();
    }

    /**
     * In storage mode (24577), the answer comes from the last logged-in MSU child in the list,
     * because that branch does not break and later children overwrite the result. In device mode
     * (24576), it comes from the MDU child matching the channel's transfer server, and the loop
     * stops there. The default is false.
     */
    @Override
    public boolean hasPlaybackInfoData(int iChannel) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(iChannel);
        boolean hasStorageData = false;
        if (iChannelInfo == null)
            return false;
        ConfigPack_Struct_Def.RES_SERVER_INFO transferServer = mConfigPack.getTransferServer(iChannelInfo);
        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;

            //远程存储服务器回放
            if (GlobalUnit.mRemotePlaybackType == 24577 ) {
                if (serverPlatform.getServerInfoType() == TypeCheck.GetMSUTypeValue() && serverPlatform.getLoginState()){
                    hasStorageData = serverPlatform.hasStorageData();

                }

            }

            //远程设备回放
            if (GlobalUnit.mRemotePlaybackType == 24576 && serverPlatform.getServerInfoType() == TypeCheck.GetMDUTypeValue() && serverPlatform.getLoginState()) {
                if (transferServer != null) {
                    if (transferServer.nodeID.equals(serverPlatform.getServerNodeID())) {

                        hasStorageData = serverPlatform.hasStorageData();
                        break;
                    }
                }
            }
        }

        return hasStorageData;
    }

    @Override
    public boolean hasOtherStorageServer(int dwChnlID, long nTime, int nRecordType) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(dwChnlID);
        if (iChannelInfo == null)
            return false;
        boolean hasCurrentPlayTime_Data = false;
        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;
            if ( serverPlatform.getServerInfoType() == TypeCheck.GetMSUTypeValue() && serverPlatform.getLoginState()) {
                hasCurrentPlayTime_Data = serverPlatform.hasCurrentPlayTimeData(iChannelInfo.nodeID, nTime,nRecordType);

            }

        }
        if (hasCurrentPlayTime_Data){
            for (ServerPlatform serverPlatform : mPlatformServer) {
                if (serverPlatform == null) continue;
                if ( serverPlatform.getServerInfoType() == TypeCheck.GetMSUTypeValue() && serverPlatform.getStoragePlayState()) {
                    serverPlatform.setStoragePlayState(false);

                }
            }
        }
        return hasCurrentPlayTime_Data;
    }

    @Override
    public ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO> GetPlatformPresetInfo(int iChannelID) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(iChannelID);
        if (iChannelInfo == null)
            return null;
        ConfigPack_Struct_Def.RES_SERVER_INFO transferServer = mConfigPack.getTransferServer(iChannelInfo);
        if (transferServer == null) return null;

        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (transferServer.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                return serverPlatform.sendGetPresetListMessage(iChannelInfo);
            }
        }
        return null;
    }

    @Override
    public ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO> GetPlatformCruiseInfo(int iChannelID) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(iChannelID);
        if (iChannelInfo == null)
            return null;
        ConfigPack_Struct_Def.RES_SERVER_INFO transferServer = mConfigPack.getTransferServer(iChannelInfo);
        if (transferServer == null) return null;

        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (transferServer.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                return serverPlatform.sendGetCruiseListMessage(iChannelInfo);
            }
        }

        return null;
    }

    @Override
    public void RequestPresetAndCruise(int iChannelID) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(iChannelID);
        if (iChannelInfo == null)
            return ;
        ConfigPack_Struct_Def.RES_SERVER_INFO transferServer = mConfigPack.getTransferServer(iChannelInfo);
        if (transferServer == null) return;

        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (transferServer.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                serverPlatform.sendRequestPresetAndCruiseMessage(iChannelInfo);
                return;
            }
        }

    }

    @Override
    public boolean GetChannelSupportFish(int iChannel) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO res_channel_info = mConfigPack.getChannelInfo(iChannel);
        if (res_channel_info != null){
            Logger.debug("GetChannelSupportFish res_channel_info = "+res_channel_info.toString());
        }
        boolean suport = res_channel_info != null && res_channel_info.channelAppendInfoModel.funcFisheye;
        return suport;
    }

    /**
     * For a device with node type 259, only the device-level talk flag counts. In every other
     * case, including a missing device, the channel-level flag decides. An unknown channel gives
     * false.
     */
    public boolean GetChannelSupportIPCTalk(int iChannel) {
        ConfigPack_Struct_Def.RES_DEVICE_INFO res_device_info = mConfigPack.getDeviceInfo(iChannel);
        if (res_device_info != null){
            if (res_device_info.nodeType == 259){
                boolean support = res_device_info.mDeviceAppendInfoModel.funChlTalk;
                return support;
            }

        }
        ConfigPack_Struct_Def.RES_CHANNEL_INFO res_channel_info = mConfigPack.getChannelInfo(iChannel);
        if (res_channel_info == null)
            return false;
        boolean support = res_channel_info.channelAppendInfoModel.funChlTalk;
        return  support;
    }

    public boolean GetChannelSupportPtz(int iChannel){
        ConfigPack_Struct_Def.RES_CHANNEL_INFO res_channel_info = mConfigPack.getChannelInfo(iChannel);
        boolean suport =res_channel_info != null&&res_channel_info.channelAppendInfoModel.canPTZOperation;
        return suport;
    }

    /**
     * The parameter bytes are parsed as a 3D control structure, and a parse failure sends nothing.
     * Its dx, dy and zoom go to every logged-in child matching the transfer server; there is no
     * break, so each match gets the request.
     */
    public void RequestControl(int iChannel, int iPtzCommand, byte[] PtzControlParam, int iPtzControlParamBufferLen) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(iChannel);
        if (iChannelInfo == null)
            return;
        ConfigPack_Struct_Def.RES_SERVER_INFO transferServer = mConfigPack.getTransferServer(iChannelInfo);
        if (transferServer == null) return;
        NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO net_ptz_3dctrl_info = null;
        try {
            net_ptz_3dctrl_info = NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO.deserialize(PtzControlParam, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (net_ptz_3dctrl_info == null)
            return;

        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (transferServer.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                serverPlatform.sendRequestPtz3DControlMessage(iChannelInfo, net_ptz_3dctrl_info.dx, net_ptz_3dctrl_info.dy, net_ptz_3dctrl_info.zoom);
            }
        }
    }

    @Override
    public void RequestPtz(int iChannel, int iPtzCommand, int iSpeed, int iParam) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(iChannel);
        if (iChannelInfo == null)
            return;
        ConfigPack_Struct_Def.RES_SERVER_INFO transferServer = mConfigPack.getTransferServer(iChannelInfo);
        if (transferServer == null) return;
        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (transferServer.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                serverPlatform.sendRequestPtzControlMessage(iChannelInfo, iPtzCommand, iParam, iSpeed + 1);
            }
        }
    }

    /**
     * Sends the command with iParam as nParam1 and 0 as nParam2 to every logged-in child matching
     * the channel's transfer server.
     */
    public void sendPtzCommand(int iCommand, int iStop, int iChannel, int iParam) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(iChannel);
        if (iChannelInfo == null)
            return;
        ConfigPack_Struct_Def.RES_SERVER_INFO transferServer = mConfigPack.getTransferServer(iChannelInfo);
        if (transferServer == null) return;
        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (transferServer.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                serverPlatform.sendRequestPtzControlMessage(iChannelInfo, iCommand, iParam, 0);
            }
        }
    }

    //根据channleID获取码流信息
    @Override
    public ArrayList<StreamInfo> getStreamInfo(int iChannelId) {
        // Returns the channel's own streamInfos list, not a copy, once any child is logged in. The
        // channel lookup does not depend on which child it is. With no logged-in child or no
        // channel, it returns this new empty list.
        ArrayList<StreamInfo> ciid = new ArrayList();
        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform.getLoginState()) {
                ConfigPack_Struct_Def.RES_CHANNEL_INFO res_channel_info = mConfigPack.getChannelInfo(iChannelId);
                if (res_channel_info != null) {
                   return res_channel_info.channelAppendInfoModel.streamInfos;
                }
            }
        }
        return ciid;
    }

    @Override
    public void setChannel(int iChannelID, boolean bStopAudio, boolean bStopChannel, boolean bStartAudio, int streamtype) {
        // A stop removes the live mapping before the channel lookup, so the entry is cleared even
        // when the index no longer resolves.
        if (bStopChannel) {
            mLiveStreamMap.remove(iChannelID);
        }
        ConfigPack_Struct_Def.RES_CHANNEL_INFO res_channel_info = mConfigPack.getChannelInfo(iChannelID);
        if (res_channel_info == null) return;
        Logger.debug("setChannel id:" + streamtype + ", res_channel_info.name = " + new String(res_channel_info.name).trim() + " , bStopChannel = " + bStopChannel);
        // Writes the stream type into the channel info stored in the shared config, so later reads
        // of that channel see the new value.
        res_channel_info.channelAppendInfoModel.streamtype = streamtype;
        if (!bStopChannel) {
            mLiveStreamMap.put(iChannelID, res_channel_info.nodeID);
        }
        ConfigPack_Struct_Def.RES_SERVER_INFO res_server_info = mConfigPack.getTransferServer(res_channel_info);
        if (res_server_info == null) return;
        Logger.debug(TAG, "server size:" + mPlatformServer.size());
        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null)
                continue;
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (res_server_info.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                Logger.debug(TAG, "setChannel: bStopChannel:" + bStopChannel);
                // Only the first logged-in child matching the channel's transfer server gets the
                // request. The start flag sent is the opposite of bStopChannel.
                serverPlatform.sendRequestLiveMessage(res_channel_info, !bStopChannel, bStartAudio);
                break;
            }
        }

    }

    @Override
    public void sendAudioCommand(int iChannel, boolean bStart, boolean bFullDuplex) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(iChannel);
        if (iChannelInfo == null)
            return;
        ConfigPack_Struct_Def.RES_SERVER_INFO transferServer = mConfigPack.getTransferServer(iChannelInfo);
        if (transferServer == null) return;
        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (transferServer.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                serverPlatform.sendRequestAudioMessage(bStart, iChannelInfo);
                break;
            }
        }
    }

    /**
     * The request needs both a channel and a device for the index. The value sent in the child's
     * full-duplex position is true only when the device node type is 259.
     */
    public void sendTalkCommand(boolean bStart, boolean bFullDuplex, int iChannel) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(iChannel);
        if (iChannelInfo == null)
            return;
        ConfigPack_Struct_Def.RES_SERVER_INFO transferServer = mConfigPack.getTransferServer(iChannelInfo);
        if (transferServer == null) return;
        boolean bIsIPC = false;
        ConfigPack_Struct_Def.RES_DEVICE_INFO iDevice_info = mConfigPack.getDeviceInfo(iChannel);
        if (iDevice_info == null)
            return;
        if (iDevice_info.nodeType == 259) {
            bIsIPC = true;
        }
        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (transferServer.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                serverPlatform.sendRequestTalkMessage(bStart, bIsIPC, iChannelInfo, iDevice_info);
                break;
            }
        }
    }

    /**
     * Sends the recording flag to the first logged-in child matching the channel's transfer
     * server. The channel itself is not part of the message.
     */
    public void setAudioRecordState(boolean isRecord, int iChannel) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannelInfo = mConfigPack.getChannelInfo(iChannel);
        if (iChannelInfo == null)
            return;
        ConfigPack_Struct_Def.RES_SERVER_INFO transferServer = mConfigPack.getTransferServer(iChannelInfo);
        if (transferServer == null) return;

        for (ServerPlatform serverPlatform : mPlatformServer) {
            if (serverPlatform == null) continue;
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (transferServer.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                serverPlatform.sendAudioRecordStateMessage(isRecord);
                break;
            }
        }
    }

    @Override
    public void replyRemoteLiveData(int currentChannelID, int dwMinIndex, int dwMaxIndex) {
        GUID channelNodeID = mPlaybackStreamMap.get(currentChannelID);
        ConfigPack_Struct_Def.RES_CHANNEL_INFO iChannel = mConfigPack.getChannelInfo(currentChannelID);
        if (iChannel == null) {
            if (channelNodeID == null) {
                return;
            }
            iChannel = mConfigPack.getChannelInfo(channelNodeID);
            if (iChannel == null) {
                return;
            }
        }
        ConfigPack_Struct_Def.RES_SERVER_INFO res_server_info = null;
        if (GlobalUnit.mRemotePlaybackType == 24577) {
            res_server_info = mConfigPack.getStorageServer(iChannel);
        }
        if (GlobalUnit.mRemotePlaybackType == 24576) {
            res_server_info = mConfigPack.getTransferServer(iChannel);
        }
        if (res_server_info == null)
            return;
        for (ServerPlatform serverPlatform : mPlatformServer) {
            GUID nodeID = serverPlatform.getServerNodeID();
            if (nodeID == null)
                continue;
            if (res_server_info.nodeID.equals(nodeID) && serverPlatform.getLoginState()) {
                serverPlatform.sendReplyFrameIndex(iChannel, dwMinIndex, dwMaxIndex);
                return;
            }
        }

    }

    //收加密命令
    @Override
    public int authParseCommand(byte[] sValue,short Length,int CommandID,int ExtraData,int ObjectID,int CommandType) throws IOException {
        // Only command 2310 is handled; every command, handled or not, returns 0. The refresh is
        // queued on TaskExecutor with ID 906 and no delay instead of running inline.
        switch (CommandID) {
            // 服务器列表更新完成后刷新设备树和通道数
            case 2310:
                TaskExecutor.getInstance().postDelayed(906, 0L, data -> {
                    try {
                        mConfigPackLock.myLock();
                        // The tree and channel count are read together under the config lock, so
                        // they come from the same config state. The device item and listener are
                        // updated after unlocking.
                        mDeviceItem.mPlatformArea = mConfigPack.getPlatformTree();
                        int count = mConfigPack.getChannelInfoSize();
                        mConfigPackLock.myUnLock();
                        mDeviceItem.m_iTotalChannelCount = count;
                        // Publishes the refreshed device item globally before the login listener
                        // is told with code 12303.
                        GlobalUnit.m_GlobalItem.setDeviceItem(mDeviceItem);
                        if (m_DeviceLoginInterface != null) {
                            m_DeviceLoginInterface.onDeviceManagerServerUpdate(mDeviceItem, 12303);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

        }
        return 0;
    }


    /**
     * Package-private. updateServerInfo sets it on each new child, and the root sets it in
     * initLoginInfo and onSocketDisconnect.
     */
    void setLoginState(boolean aState) {
        mLoginState = aState;
    }

    /**
     * The root reports the RSU type. The routing loops compare children against the MSU and MDU
     * types instead.
     */
    public int getServerInfoType() {
        return TypeCheck.GetRSUTypeValue();
    }

    public boolean getLoginState() {
        return mLoginState;
    }

    /**
     * Reads the channel's audio flag; an unknown channel gives false.
     */
    public boolean GetSupportAudio(int dwChnlID) {
        ConfigPack_Struct_Def.RES_CHANNEL_INFO res_channel_info = mConfigPack.getChannelInfo(dwChnlID);
        if (res_channel_info == null)
            return false;
        boolean bSupportAudio = res_channel_info.channelAppendInfoModel.funAudio;
        return bSupportAudio;
    }
    /**
     * True only when the device owning the channel has node type 258. A missing device gives
     * false.
     */
    public boolean isDvrDevice(int iChannelID) {
        boolean isDvr = false;
        ConfigPack_Struct_Def.RES_DEVICE_INFO res_device_info = mConfigPack.getDeviceInfo(iChannelID);
        if (res_device_info == null){
            return false;
        }
        if (res_device_info.nodeType == 258){
            isDvr = true;
        }
        return isDvr;
    }
    /**
     * Unlike most lookups in this class, this one checks mConfigPack first and returns null before
     * login instead of throwing.
     */
    public ConfigPack_Struct_Def.RES_CHANNEL_INFO GetResChannelInfo(GUID channelGuid) {
        if (mConfigPack != null) {
            ConfigPack_Struct_Def.RES_CHANNEL_INFO res_channel_info = mConfigPack.getChannelInfo(channelGuid);
            return res_channel_info;
        }
        return null;
    }

    /**
     * Thin wrapper around ReentrantLock. The same thread can take it again without blocking, and
     * every myLock call needs a matching myUnLock before another thread can get in.
     */
    private class MyLock extends ReentrantLock {

        public void myLock() {
            lock();
        }

        public void myUnLock() {
            unlock();
        }
    }
}
