/*
 * Singleton that the native NAT library calls back with received bytes and disconnect notices.
 * Each chunk is appended to a ReceiveBuffer. While AuthSession has no valid session, a chunk of 64
 * bytes or more is instead handled as the login reply. That reply also starts a heartbeat: every 6
 * seconds a header-only packet goes out through NatSDKUtils.nativeSendDataToDev, which can itself
 * reconnect. stop cancels the heartbeat, resets the buffer and drops the singleton, so the next
 * getInstance builds a fresh handler.
 */
package com.beldevo.network.nat.handler;

import com.zalvoto.f_tvt_db.d.ByteConverter;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.cache.RequestManager;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.core.receive.ReceiveBuffer;
import com.zalvoto.f_tvt_net.packet.LevelClassifier;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.socket.bean.DataHeader;
import com.zalvoto.f_tvt_net.socket.bean.DeviceTypeInfo;
import com.zalvoto.f_tvt_security.auth.AuthSession;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;
import com.beldevo.network.nat.NatSDKUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class NatHandler {
    //单例模式
    private static NatHandler instance;

    private String TAG ="NatHandler";
    private boolean isRunning = true;
    private ReentrantLock reLoginLock = new ReentrantLock();//重连锁
    /**
     * Reassembly buffer: getWritePos marks how much is filled, and onDataReceived advances it
     * after a chunk is copied in.
     */
    private ReceiveBuffer localStreamCache = new ReceiveBuffer();
    /**
     * Gate read by each heartbeat tick; set when the timer starts and cleared by stop.
     */
    private boolean start;

    private NatHandler() {
    }

    /**
     * Creates the handler on first call; after stop nulls the field, the next call creates a new
     * one with an empty buffer and no timer.
     */
    public static NatHandler getInstance() {
        if (null == instance) {
            synchronized (NatHandler.class) {
                if (null == instance) {
                    instance = new NatHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Serialized DataHeader with iLen 0 and no body, built once per instance by the initializer
     * below.
     */
    private final byte[] heartbeat;

    {
        DataHeader header = new DataHeader();

        header.headFlag = 0x31313131 ;
        header.iLen = 0;
        ByteArrayOutputStream sendByte = new ByteArrayOutputStream();
        DataOutputStream pckOutputStream = new DataOutputStream(sendByte);
        try {
            // Writes exactly getStructSize bytes of the serialized header.
            pckOutputStream.write(header.serialize(), 0, header.getStructSize());
        } catch (IOException e) {
            e.printStackTrace();
        }
        heartbeat = sendByte.toByteArray();
    }

    private Disposable disponse;
    /**
     * Only creates a timer when none exists, so repeated login replies never stack heartbeats.
     */
    private void startHeartbeat(){
        if(disponse == null){
            start = true;
            // First tick fires after 6 seconds, then every 6 seconds, on the io scheduler.
            disponse = io.reactivex.Observable.interval(6,6, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            if(start){
                                // The send result is ignored; a failed heartbeat still triggers
                                // the reconnect logic inside nativeSendDataToDev.
                                NatSDKUtils.nativeSendDataToDev(heartbeat,heartbeat.length);
                            }
                        }
                    });
        }

    }

    /**
     * Disposes and nulls the subscription so a later startHeartbeat can create a new one.
     */
    private void stopHeartbeat(){
        if(disponse != null && !disponse.isDisposed()){
            disponse.dispose();
            disponse = null;
        }
    }

    /**
     * 被动连接中断调用
     */
    public void onDisConnect(){
        Logger.verbose("Nat_Traversal onDisConnect at NatHandler");
        // Clears only the device-connected flag; the next send reconnects by SN.
        NatSDKUtils.reConnect();
    }

    /**
     * Returns data.length on every path, including when the chunk is dropped, and returns 0 for an
     * empty chunk.
     */
    public int onReceiveData(final byte[] data){
        try {
            Logger.verbose("onReceiveData data.len = "+data.length);
            if(data.length <=0)return 0;
            if(data.length == 156){
                Logger.verbose("onReceiveData data.len = "+data.length);
            }
            Logger.verbose("onReceiveData1 data.len = "+data.length);
            byte[] tmpStreamCache = localStreamCache.getBuffer();
            //已接收的数据长度
            int receiveLen = localStreamCache.getWritePos();

            // Copies only if the whole chunk fits. With 1024 bytes of room and 1000 filled, a
            // 30-byte chunk is discarded but still reported as consumed.
            if ((tmpStreamCache.length - receiveLen) >= data.length) {
                System.arraycopy(data, 0, localStreamCache.getBuffer(),
                        receiveLen, data.length);
            } else {
                return data.length;
            }
            // While the session is not valid, any chunk of 64 bytes or more is treated as the
            // login reply. The nonce becomes the session id and is delivered to the pending login
            // observer with the reply's protocol version, as ReadThread does.
            if(data.length >= 64){
                if(!AuthSession.getInstance().isValid()){
                    startHeartbeat();
                    Logger.info("SocketEngine end connect, socketAddress = "+"收到64字节");
                    Logger.info("应答报文，64长度解析 start");
                    DeviceTypeInfo deviceTypeInfo = new DeviceTypeInfo();
                    // Parses the reply fields from the start of the cache.
                    deviceTypeInfo.deserialize(tmpStreamCache, localStreamCache.getWritePos());
                    // Converts the nonce bytes into the int used as the session id.
                    int loginNonce = EncodeUtil.bytesToInt(deviceTypeInfo.getLoginNonce(), 0, deviceTypeInfo.getLoginNonce().length);
                    Logger.info(" LoginNonce1："+loginNonce);
                    Logger.info("应答报文，64长度解析 end " + CommandType.NONE.getCode() + LevelClassifier.lowThreshold + NetConfig.defaultServerAddress);
                    AuthSession.getInstance().setSessionId(loginNonce);
                    // The key must match the one the login request registered its observer under:
                    // NONE code, lowThreshold, server address and "0".
                    BaseObserver deviceLoginObserver = RequestManager.getInstance().getObserver(CommandType.NONE.getCode() + LevelClassifier.lowThreshold + NetConfig.defaultServerAddress + "0");
                    if(deviceLoginObserver != null){
                        deviceLoginObserver.setSubCode(deviceTypeInfo.getNetprotrocolver());
                        deviceLoginObserver.onNext(ByteConverter.getInstance().intToBytes(loginNonce));
                        deviceLoginObserver.onComplete();

                        // The observer is removed only once it reports ready; otherwise it stays
                        // registered.
                        if(deviceLoginObserver.isReady()){
                            RequestManager.getInstance().removeObserver(deviceLoginObserver);
                        }
                    }
                    // Returns before onDataReceived, so the write position is not advanced and the
                    // next chunk overwrites the reply bytes.
                    return data.length;
                }
            }
            // Advances the write position so the copied chunk becomes part of the buffered stream.
            localStreamCache.onDataReceived(data.length);
            return data.length;
        }catch (Exception e){
            e.printStackTrace();
        }
        return data.length;
    }

    public void stop(){
        start = false;
        stopHeartbeat();
        // Also stops the buffer's server watchdog, or it would report a dead server after logout.
        localStreamCache.reset();
        // Drops the singleton; NatSDKUtils passes getInstance to its next server connect, which
        // then gets a fresh handler.
        instance = null;
    }

}
