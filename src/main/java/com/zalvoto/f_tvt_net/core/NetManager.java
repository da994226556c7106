/*
 * Acts as a process-wide front end over the request cache, the server-type registry and the socket
 * or NAT transport. Callers get the singleton, register listeners and observers, and send
 * commands. Each command is packed into a Request and handed to RequestManager. The three send
 * methods share the same checks and fan-out and differ only in observer, retry flag and attempt
 * count: sendCommandNoCallback uses no observer, false and 1; sendCommand uses the given observer,
 * false and 1; sendCommandReliable uses the given observer, true and 3. With a null node GUID, a
 * command is sent once for each GUID ServerTypeRegistry holds for that server type, so
 * updateDeviceGroups must run first for such sends to reach anyone.
 */
package com.zalvoto.f_tvt_net.core;

import android.content.Context;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.cache.RequestManager;
import com.zalvoto.f_tvt_net.cache.ServerTypeRegistry;
import com.zalvoto.f_tvt_net.cache.SocketEngineHolder;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.packet.AddressValidator;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.protocol.AuthCommandParser;
import com.zalvoto.f_tvt_net.protocol.CommandParser;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.EventListener;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.zalvoto.f_tvt_net.protocol.StateListener;
import com.zalvoto.f_tvt_net.request.Request;
import com.zalvoto.f_tvt_security.auth.AuthSession;
import com.beldevo.network.nat.NatSDKUtils;

import java.util.List;

public class NetManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private volatile static NetManager instance;
    /**
     * Static, so the Context set through any instance is shared by the whole process;
     * resolveAddress and the receive-side timeout broadcast both read it, so setContext must be
     * called before those run.
     */
    private static Context context;


    /**
     * 创建单例
     */
    public static NetManager getInstance() {
        // The first null check skips locking on the common path; the second check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }
    public void setContext(Context context){
        // Writes the static field, so the new value replaces any earlier Context for every user of
        // the class.
        this.context = context;
    }
    public Context getContext(){
        // Returns null until setContext has been called.
        if(context == null){
            return null;
        }
        return this.context;
    }

    /**
     * 清理数据并断开连接
     */
    public synchronized void stop() {
        // Runs under the instance lock, like startServices, so a stop cannot interleave with
        // listener clearing; requests are cancelled before the cache is emptied and authentication
        // state is reset.
        RequestManager.getInstance().cancelAllRequests();
        RequestManager.getInstance().clearAll();
        //断开连接时清理鉴权信息
        AuthSession.getInstance().reset();
        // NetConfig.flag selects the transport: when set, only the NAT SDK is stopped and the
        // server GUID lists are kept; otherwise the socket engine is closed and the registry is
        // emptied, so null-GUID sends find no servers until updateDeviceGroups runs again.
        if (NetConfig.flag) {//P2P模式
            NatSDKUtils.stop();
        } else {
            SocketEngineHolder.getInstance().closeSocketEngine("NetSDK stop");
            //清空所有服务器 GUID 缓存
            ServerTypeRegistry.getInstance().clearAll();
        }
        Logger.info("LocalStreamCaches 数据清理完成，断开socket");
    }


    /**
     * 发送命令（请求次数1次）
     *
     * @param nodeGUID        目标节点唯一ID
     * @param serverType      目标发送服务器类型
     * @param cmdType         目标命令类型（包含主命令和子命令）
     * @param data            发包数据（如果无请传入null）
     * @param baseObserver    响应事件监听
     */
    public void sendCommand(ServerType serverType, GUID nodeGUID, CommandType cmdType, byte[] data, BaseObserver<byte[]> baseObserver) {
        //检查参数合法性
        if (cmdType == null) {
            // The checks run before any dispatch, so an invalid command or address throws without
            // sending anything to any server.
            throw new IllegalArgumentException("Exception throw by NetSDK, please check your CMDType is illegal?");
        }
        // Checks the global NetConfig.defaultServerAddress rather than a per-call value;
        // dispatchCommand puts that same address into every Request.
        if (!AddressValidator.isValidEndpoint(NetConfig.defaultServerAddress)) {
            throw new IllegalArgumentException("Exception throw by NetSDK, please check your address is illegal?");
        }

        // A non-null GUID targets that node alone whatever serverType is; serverType is still
        // carried in the request.
        if (nodeGUID != null) {
            dispatchCommand(nodeGUID, serverType, cmdType, data, baseObserver, false, 1);
        } else {
            // With no GUID, AUTH is sent once with a null node id, while ALARM, MEDIATRANSFER,
            // ANALYSIS and STORAGE are sent once per registered GUID, all sharing the same
            // observer; any other type sends nothing. Example: two registered storage GUIDs give
            // two Requests that share baseObserver.
            if (serverType == ServerType.AUTH) {
                dispatchCommand(null, serverType, cmdType, data, baseObserver, false, 1);
            } else if (serverType == ServerType.ALARM) {
                List<GUID> alarmServers = ServerTypeRegistry.getInstance().getAlarmServers();
                // A null list from the registry, like an empty one, sends nothing and raises no
                // error.
                if (alarmServers != null) {
                    for (int i = 0; i < alarmServers.size(); i++) {
                        dispatchCommand(alarmServers.get(i), serverType, cmdType, data, baseObserver, false, 1);
                    }
                }
            } else if (serverType == ServerType.MEDIATRANSFER) {
                List<GUID> transferServers = ServerTypeRegistry.getInstance().getTransferServers();
                if (transferServers != null) {
                    for (int i = 0; i < transferServers.size(); i++) {
                        dispatchCommand(transferServers.get(i), serverType, cmdType, data, baseObserver, false, 1);
                    }
                }
            } else if (serverType == ServerType.ANALYSIS) {
                List<GUID> aiServers = ServerTypeRegistry.getInstance().getAiServers();
                if (aiServers != null) {
                    for (int i = 0; i < aiServers.size(); i++) {
                        dispatchCommand(aiServers.get(i), serverType, cmdType, data, baseObserver, false, 1);
                    }
                }
            } else if (serverType == ServerType.STORAGE) {
                List<GUID> storageServers = ServerTypeRegistry.getInstance().getStorageServers();
                if (storageServers != null) {
                    for (int i = 0; i < storageServers.size(); i++) {
                        dispatchCommand(storageServers.get(i), serverType, cmdType, data, baseObserver, false, 1);
                    }
                }
            }
        }
    }

    /**
     * 发送命令（可靠性请求默认次数3次）
     *
     * @param nodeGUID        目标节点唯一ID
     * @param serverType      目标发送服务器类型
     * @param cmdType         目标命令类型（包含主命令和子命令）
     * @param data            发包数据（如果无请传入null）
     * @param baseObserver    响应事件监听
     */
    public void sendCommandReliable(ServerType serverType, GUID nodeGUID, CommandType cmdType, byte[] data, BaseObserver<byte[]> baseObserver) {
        //检查参数合法性
        if (cmdType == null) {
            throw new IllegalArgumentException("Exception throw by NetSDK, please check your CMDType is illegal?");
        }
        if (!AddressValidator.isValidEndpoint(NetConfig.defaultServerAddress)) {
            throw new IllegalArgumentException("Exception throw by NetSDK, please check your address is illegal?");
        }

        if (nodeGUID != null) {
            // Reliable variant: the retry flag set to true and an attempt count of 3 are its only
            // differences from sendCommand.
            dispatchCommand(nodeGUID, serverType, cmdType, data, baseObserver, true, 3);
        } else {
            if (serverType == ServerType.AUTH) {
                dispatchCommand(null, serverType, cmdType, data, baseObserver, true, 3);
            } else if (serverType == ServerType.ALARM) {
                List<GUID> alarmServers = ServerTypeRegistry.getInstance().getAlarmServers();
                if (alarmServers != null) {
                    for (int i = 0; i < alarmServers.size(); i++) {
                        dispatchCommand(alarmServers.get(i), serverType, cmdType, data, baseObserver, true, 3);
                    }
                }
            } else if (serverType == ServerType.MEDIATRANSFER) {
                List<GUID> transferServers = ServerTypeRegistry.getInstance().getTransferServers();
                if (transferServers != null) {
                    for (int i = 0; i < transferServers.size(); i++) {
                        dispatchCommand(transferServers.get(i), serverType, cmdType, data, baseObserver, true, 3);
                    }
                }
            } else if (serverType == ServerType.ANALYSIS) {
                List<GUID> aiServers = ServerTypeRegistry.getInstance().getAiServers();
                if (aiServers != null) {
                    for (int i = 0; i < aiServers.size(); i++) {
                        dispatchCommand(aiServers.get(i), serverType, cmdType, data, baseObserver, true, 3);
                    }
                }
            } else if (serverType == ServerType.STORAGE) {
                List<GUID> storageServers = ServerTypeRegistry.getInstance().getStorageServers();
                if (storageServers != null) {
                    for (int i = 0; i < storageServers.size(); i++) {
                        dispatchCommand(storageServers.get(i), serverType, cmdType, data, baseObserver, true, 3);
                    }
                }
            }
        }
    }

    /**
     * Builds one Request from the arguments plus the global server address and queues it through
     * RequestManager. A null nodeId comes only from the AUTH branch and a null observer only from
     * sendCommandNoCallback; reconnect becomes the builder's retry flag.
     */
    private void dispatchCommand(GUID nodeId, ServerType serverType, CommandType cmdType, byte[] data, BaseObserver<byte[]> baseObserver, boolean reconnect, int retryCount) {

        Request.Builder builder = new Request.Builder();
        builder.setAddress(NetConfig.defaultServerAddress);
        builder.setType(serverType);
        builder.setCmd(cmdType);
        builder.setData(data);
        builder.setNodeId(nodeId);
        builder.setObserver(baseObserver);
        builder.setRetry(reconnect);
        builder.setRetryCount(retryCount);
        Request request = builder.build();

        RequestManager.getInstance().sendRequest(request);
    }

    /**
     * 移除解包阶段的命令监听
     */
    public void removePacketListener(CommandParser parser) {
        RequestManager.getInstance().removeCommandListener(parser);
    }



    /**
     * 发送命令（无需回调）
     *
     * @param nodeGUID   目标节点唯一ID
     * @param serverType 目标发送服务器类型
     * @param cmdType    目标命令类型（包含主命令和子命令）
     * @param data       发包数据（如果无请传入null）
     */
    public void sendCommandNoCallback(ServerType serverType, GUID nodeGUID, CommandType cmdType, byte[] data) {
        //检查参数合法性
        if (cmdType == null) {
            throw new IllegalArgumentException("Exception throw by NetSDK, please check your CMDType is illegal?");
        }
        if (!AddressValidator.isValidEndpoint(NetConfig.defaultServerAddress)) {
            throw new IllegalArgumentException("Exception throw by NetSDK, please check your address is illegal?");
        }

        if (nodeGUID != null) {
            // A null observer means this request has no response callback.
            dispatchCommand(nodeGUID, serverType, cmdType, data, null, false, 1);
        } else {
            if (serverType == ServerType.AUTH) {
                dispatchCommand(null, serverType, cmdType, data, null, false, 1);
            } else if (serverType == ServerType.ALARM) {
                List<GUID> alarmServers = ServerTypeRegistry.getInstance().getAlarmServers();
                if (alarmServers != null) {
                    for (int i = 0; i < alarmServers.size(); i++) {
                        dispatchCommand(alarmServers.get(i), serverType, cmdType, data, null, false, 1);
                    }
                }
            } else if (serverType == ServerType.MEDIATRANSFER) {
                List<GUID> transferServers = ServerTypeRegistry.getInstance().getTransferServers();
                if (transferServers != null) {
                    for (int i = 0; i < transferServers.size(); i++) {
                        dispatchCommand(transferServers.get(i), serverType, cmdType, data, null, false, 1);
                    }
                }
            } else if (serverType == ServerType.ANALYSIS) {
                List<GUID> aiServers = ServerTypeRegistry.getInstance().getAiServers();
                if (aiServers != null) {
                    for (int i = 0; i < aiServers.size(); i++) {
                        dispatchCommand(aiServers.get(i), serverType, cmdType, data, null, false, 1);
                    }
                }
            } else if (serverType == ServerType.STORAGE) {
                List<GUID> storageServers = ServerTypeRegistry.getInstance().getStorageServers();
                if (storageServers != null) {
                    for (int i = 0; i < storageServers.size(); i++) {
                        dispatchCommand(storageServers.get(i), serverType, cmdType, data, null, false, 1);
                    }
                }
            }
        }
    }



    /**
     * 清空所有已注册的监听
     */
    public synchronized void startServices() {
        // Empties the event, state, auth and command listener sets kept by RequestManager;
        // observers and pending requests are left untouched, so listeners must be registered again
        // after calling this.
        RequestManager.getInstance().clearEventListeners();
        RequestManager.getInstance().clearStateListeners();
        RequestManager.getInstance().clearAuthListeners();
        RequestManager.getInstance().clearCommandListeners();
    }


    /**
     * 注册对象 观察者
     */
    public void addObserver(BaseObserver<byte[]> observer) {
        RequestManager.getInstance().addObserver(observer);
    }

    /**
     * 添加状态监听回调
     */
    public void addEventListener(StateListener stateListener) {
        // Hands the StateListener to RequestManager's state-listener set; addStatusListener below
        // is the method that registers EventListener instances.
        RequestManager.getInstance().addStateListener(stateListener);
    }

    /**
     * 添加事件监听回调
     */
    public void addStatusListener(EventListener eventListener) {
        RequestManager.getInstance().addEventListener(eventListener);
    }

    /**
     * 添加鉴权命令监听
     */
    public void addAuthHandler(AuthCommandParser authCommandParser) {
        // ReceiveBuffer calls each auth parser for every command that reaches observer delivery,
        // after the observer has been served.
        RequestManager.getInstance().addAuthListener(authCommandParser);
    }



    /**
     * 更新各类服务器的 GUID 列表
     */
    public void updateDeviceGroups(List<GUID> authServers, List<GUID> mediaTransferServers, List<GUID> alarmServers, List<GUID> aiServers, List<GUID> storageServers) {
        // Replaces the per-type GUID lists that the send methods fan out over when they are called
        // with a null node GUID.
        ServerTypeRegistry.getInstance().setAll(authServers, mediaTransferServers, alarmServers, aiServers, storageServers);
    }


    /**
     * 添加解包阶段的命令监听
     */
    public void addPacketListener(CommandParser commandParser) {
        // ReceiveBuffer runs command parsers before any observer, and a parser returning 2 stops
        // observer delivery for that command.
        RequestManager.getInstance().addCommandListener(commandParser);
    }
    public String resolveAddress(GUID id){
        // Reads the static context, so it depends on setContext having been called; ReceiveBuffer
        // uses the result to prefix node-offline error messages.
        String address = ServerTypeRegistry.getInstance().getServerTypeName(context,id);
        return address;
    }

}
