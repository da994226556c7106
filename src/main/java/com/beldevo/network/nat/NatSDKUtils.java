/*
 * Static wrappers over a native NAT client library, whose calls use the NatHandler singleton as
 * their callback context. nativeSendDataToDev sets up the link lazily. It starts the native
 * service, connects to the NAT server parsed from NetConfig.defaultServerAddress, then connects to
 * the device named by NetConfig.hostName. The device handle is kept in socketHandler, which is
 * shared by sending and by stop. The flags isNatInit and isConnectAppServer record how far setup
 * got. reConnect clears only the device flag, while stop clears both, so the next send redoes that
 * much of the setup.
 */
package com.beldevo.network.nat;

import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.beldevo.network.nat.handler.NatHandler;

public class NatSDKUtils {

    /**
     * Last handle returned by connectDeviceBySN, stored even when it is 0 or negative, and used by
     * every send and by stop.
     */
    private static int socketHandler;
    private static boolean isNatInit = false;
    private static boolean isConnectAppServer = false;

    static {
        // Runs on first use of the class; every native method below depends on this library being
        // loaded.
        System.loadLibrary("NatClientSDK");
    }

    /**
     * 根据SN连接设备
     */
    public static int nativeConnectAppServerBySN(String SN, boolean bChnanle, int timeout){
        // Overwrites the shared handle whatever the outcome, so a failed connect replaces a
        // previously good handle.
        socketHandler = connectDeviceBySN(SN, bChnanle, timeout);
        Logger.debug("NatSDKUtils nativeConnectAppServerBySN result = " + socketHandler);
        return socketHandler;
    }

    /**
     * 连接Nat服务器
     */
    public static boolean nativeConnectNatSever(String NatServerAddress, int port){
        boolean result = connectNatSever(NatServerAddress,port,"2.0.0.0",NatHandler.getInstance());
        Logger.debug("NatSDKUtils nativeConnectNatSever result = " + result);
        return result;
    }

    /**
     * 断开app和Nat服务间的Socket连接
     */
    public static boolean nativeDisConnectAppServer(int handle){
        return disConnectDevice(handle);
    }

    /**
     * 断开Nat服务连接
     */
    public static void nativeDisConnectNatSever(){
        disConnectNatSever();
    }

    /**
     * 透传数据给设备
     */
    public synchronized static boolean nativeSendDataToDev(byte[] data, int len){
        // 启动nat服务
        if(!isNatInit) {
            // Its result is ignored; isNatInit depends only on the server connect below.
            nativeStartNatServer();
            // 连接nat服务器
            if ((NetConfig.defaultServerAddress).split(":").length == 2) {
                isNatInit = nativeConnectNatSever((NetConfig.defaultServerAddress).split(":")[0], Integer.parseInt((NetConfig.defaultServerAddress).split(":")[1]));
            } else {
                isNatInit = false;
            }
        }
        if (isNatInit) {
            if (!isConnectAppServer) {
                if (NetConfig.hostName != null) {
                    // Only a positive handle counts as connected; on failure the flag stays false
                    // and the next send retries.
                    isConnectAppServer = nativeConnectAppServerBySN(NetConfig.hostName, true, 15) > 0;
                }
            }
        }
        // Sends even when setup failed, using whatever handle is stored at that moment.
        int res = sendDataToServer(data, len, socketHandler);
        // -1 clears the app-server flag and sends once more, so the retry reconnects by SN first.
        // Any other result of 0 or less, or a second failure, reports failure.
        if (res == -1) {
            reConnect();
            if (isNatInit && NetConfig.hostName != null) {
                isConnectAppServer = nativeConnectAppServerBySN(NetConfig.hostName, true, 15) > 0;
            }
            res = sendDataToServer(data, len, socketHandler);
        }
        // Only a positive byte count from the native send is success.
        if (res <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 启动nat服务
     */
    public static boolean nativeStartNatServer(){
        boolean result = startNatTransServer();
        Logger.debug("NatSDKUtils nativeStartNatServer result = " + result);
        return result;
    }

    /**
     * 停止nat服务
     */
    public static void nativeStopNatServer(){
        stopNatTransServer();
    }

    /**
     * 停止nat服务
     */
    private native static void stopNatTransServer();

    /**
     * 启动nat服务
     */
    private native static boolean startNatTransServer();

    /**
     * 设置app socket句柄和接受数据回调
     */
    private native static void addRecvDataCallback(int SocketHanle, Object context);

    /**
     * 根据SN连接设备
     */
    private native static int connectDeviceBySN(String SN, boolean bChannel, int result);

    /**
     * 连接Nat服务器
     */
    private native static boolean connectNatSever(String IP, int port, String ChnID, NatHandler context);

    /**
     * 断开app和Nat服务间的Socket连接
     */
    private native static boolean disConnectDevice(int handle);

    /**
     * 断开Nat服务连接
     */
    private native static void disConnectNatSever();

    /**
     * 透传数据给设备
     */
    private native static int sendDataToServer(byte[] data, int len, int sockNatHandle);

    /**
     * 设置App 主动连接Nat服务状态为失败，下次发送时重新连接。
     */
    public static void reConnect(){
        // Leaves isNatInit set, so recovery reconnects only the device and not the NAT server.
        isConnectAppServer = false;
    }

    /**
     * Stops the handler's heartbeat and buffer, then closes the stored device handle and clears
     * both flags, so the next send runs the full setup again.
     */
    public static void stop(){
        NatHandler.getInstance().stop();
        nativeDisConnectAppServer(socketHandler);
        isNatInit = false;
        isConnectAppServer = false;
    }

}
