/*
 * Polls the socket of the engine in SocketEngineHolder on its own thread, reading whatever is
 * available into a ReceiveBuffer at the buffer's write position. While AuthSession is not yet
 * valid, a read of 64 bytes or more is parsed as the login reply: its nonce becomes the session id
 * and the NONE-command observer receives progress, the id bytes and completion. When the stream
 * reaches its end, the thread broadcasts "on_server_die" if NetConfig.connected is still false,
 * then ends. Any other exception goes to the observer keyed by the default server address, and the
 * loop keeps polling.
 */
package com.zalvoto.f_tvt_net.thread;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvoto.f_tvt_db.d.ByteConverter;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.cache.RequestManager;
import com.zalvoto.f_tvt_net.cache.SocketEngineHolder;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.packet.LevelClassifier;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.core.receive.ReceiveBuffer;
import com.zalvoto.f_tvt_net.socket.bean.DeviceTypeInfo;
import com.zalvoto.f_tvt_security.auth.AuthSession;
import com.zalvoto.f_tvt_security.crypto.EncodeUtil;

import io.reactivex.Observer;

import java.net.Socket;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SocketAddress 读数据线程
 */
public class ReadThread extends Thread {

    /**
     * Volatile so that shutdown called from another thread is seen at the top of the next pass.
     */
    private volatile boolean running = true;
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Volatile because shutdown nulls it; run copies it into a local so a pass in progress keeps
     * one buffer.
     */
    private volatile ReceiveBuffer cache = null;

    public ReadThread(String name) {
        cache = new ReceiveBuffer();
    }

    /**
     * Stops the loop, then drops the buffer; run() sees running only at the top of each pass.
     */
    public void shutdown() {
        running = false;

        cache.reset();
        cache = null;

        Logger.log("停止Read线程");

    }

    @Override
    public void run() {

        while (running) {
            if(Thread.currentThread().isInterrupted()){
                return;
            }

            try {
                // Sets the 1 ms polling pace; an interrupt during this sleep ends the loop through
                // the InterruptedException handler.
                Thread.sleep(1);

                ReceiveBuffer cache = this.cache;
                if (cache == null) {
                    break;
                }

                if(!(SocketEngineHolder.getInstance().isSocketReady() && SocketEngineHolder.getInstance().getSocketEngine() != null)){
                    // While the engine is not ready, this runs on every pass, about once a
                    // millisecond.
                    SocketEngineHolder.getInstance().closeSocketEngine("readThread when checkSocketActive");
                    continue;
                }

                // Stays 0 when there is no socket or nothing is available, which leads to the 5 ms
                // idle sleep; only read returns -1, at end of stream.
                int bytes = 0;
                byte[] buffer = cache.getBuffer();
                Socket socket = SocketEngineHolder.getInstance().getSocketEngine().getSocket();
                if (socket != null && socket.isConnected() && !socket.isInputShutdown()) {
                    int offset = cache.getWritePos();
                    // Reading only what available() reports keeps read from blocking, so the loop
                    // keeps checking running and the interrupt flag.
                    if(socket.getInputStream().available() > 0){
                        // Fills the free space from the write position to the end of the buffer; a
                        // full buffer gives a length of 0, so read returns 0.
                        bytes = socket.getInputStream().read(buffer, offset, buffer.length - offset);
                    }


                }

                if (bytes != -1) {
                    if (bytes > 0) {
                        // A read of 64 or more bytes counts as the login reply only while the
                        // session is invalid; otherwise it is stored as ordinary data.
                        if(bytes >= 64){
                            if(!AuthSession.getInstance().isValid()){
                                Logger.log("SocketEngine end connect, socketAddress = " + "收到64字节");
                                Logger.log("应答报文，64长度解析 start");

                                //应答中的LoginNonce
                                DeviceTypeInfo info = new DeviceTypeInfo();
                                info.deserialize(buffer, cache.getWritePos());
                                // The whole nonce array is turned into one int, which becomes the
                                // session id.
                                int sessionId = EncodeUtil.bytesToInt(info.getLoginNonce(), 0, info.getLoginNonce().length);
                                Logger.log(" LoginNonce1：" + sessionId);
                                Logger.log("应答报文，64长度解析 end " + CommandType.NONE.getCode() + LevelClassifier.lowThreshold + NetConfig.defaultServerAddress);

                                //将应答中的LoginNonce 赋值session
                                AuthSession.getInstance().setSessionId(sessionId);

                                // This key equals Request.getKey for a NONE request to the default
                                // server address with subCode 0.
                                BaseObserver<byte[]> observer = RequestManager.getInstance().getObserver(CommandType.NONE.getCode() + LevelClassifier.lowThreshold + NetConfig.defaultServerAddress + "0");
                                if (observer != null) {
                                    observer.setCode(CommandType.NONE.getCode());
                                    // The subCode carries the protocol version read from the
                                    // reply.
                                    observer.setSubCode(info.getNetprotrocolver());

                                    // 拿到session响应
                                    observer.onProgress(0);
                                    observer.onNext(ByteConverter.getInstance().intToBytes(sessionId));
                                    observer.onComplete();

                                    // A non-ready observer stays registered after completion.
                                    if (observer.isReady()) {
                                        RequestManager.getInstance().removeObserver(observer);
                                    }

                                }

                                // Skipping onDataReceived means the login reply bytes are not
                                // counted into the buffer.
                                continue;
                            }

                        }

                        // Advances the buffer by the number of bytes just read.
                        cache.onDataReceived(bytes);

                    } else {
                        Thread.sleep(5);
                    }
                    // 服务端关闭连接
                } else {
                        lock.lock();
                        if (!NetConfig.connected) {
                            // Set before broadcasting, so later checks of this flag skip a second
                            // "on_server_die".
                            NetConfig.connected = true;
                            LocalBroadcastManager.getInstance(NetManager.getInstance().getContext()).sendBroadcast(new Intent("on_server_die"));
                        }
                        lock.unlock();
                        break;
                }

            } catch (InterruptedException e) {
                // Restores the interrupt status before leaving the loop.
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                Logger.logTag(ReadThread.class.getSimpleName(), "LocalStreamCaches readThread exception e = " + e.getMessage());
                e.printStackTrace();

                // This lookup uses the bare default server address, not the getKey format.
                Observer<byte[]> observer = RequestManager.getInstance().getObserver(NetConfig.defaultServerAddress);
                if (observer != null) {
                    observer.onError(e);
                }
            }

        }
    }


}
