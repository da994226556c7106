/*
 * Wraps one TCP client socket with a reader thread, a writer thread and a heartbeat timer, all
 * aimed at a single host and port. The Builder checks the address string and splits it into host
 * and port. The constructor creates an unconnected Socket, builds the heartbeat bytes from a
 * zero-length header and registers the engine with SocketEngineHolder. connect() sets socket
 * options, connects within the timeout, starts both threads and then starts a heartbeat every 6
 * seconds that writes through the sender. disconnect() stops the heartbeat, the threads and the
 * socket in that order and nulls every reference.
 */
package com.zalvoto.f_tvt_net.engine;

import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.cache.SocketEngineHolder;
import com.zalvoto.f_tvt_net.packet.AddressValidator;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.zalvoto.f_tvt_net.socket.bean.DataHeader;
import com.zalvoto.f_tvt_net.thread.ReadThread;
import com.zalvoto.f_tvt_net.thread.WriteThread;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

/**
 * 网络连接类
 */

public class SocketEngine {

    /**
     * 20 * 1000 = 20,000 ms, shared as the starting timeout of both the engine and its Builder.
     */
    private static int defaultTimeout = 20 * 1000;

    /** socket地址 */
    private InetSocketAddress address;
    /** socket本身成员 */
    private Socket socket;
    /** 负责收包的线程 */
    private ReadThread receiver;
    /** 负责发包的线程 */
    private WriteThread sender;
    /** 连接超时时间，默认连接超时时间为20s */
    private int timeout = defaultTimeout;

    /**
     * Null whenever no heartbeat is running; the null check in startHeartbeat relies on this, so
     * at most one interval subscription exists at a time.
     */
    private Disposable heartbeatTimer;
    /** 心跳数据包 */
    private byte[] heartbeatData;

    /**
     * Emits first after 6 s and then every 6 s on the io scheduler; each tick writes the same
     * heartbeatData array through whichever sender is current at that moment.
     */
    private void startHeartbeat() {
        if (heartbeatTimer == null) {
            heartbeatTimer = Observable.interval(6, 6, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Reads the field once into a local so that a disconnect nulling
                            // sender between the check and the write cannot cause a
                            // NullPointerException.
                            WriteThread currentSender = sender;
                            if (currentSender != null) {
                                currentSender.write(heartbeatData);
                            }
                        }
                    });
        }
    }

    /**
     * Disposing and then resetting to null lets a later startHeartbeat create a fresh timer.
     */
    private void stopHeartbeat() {
        if (heartbeatTimer != null && !heartbeatTimer.isDisposed()) {
            heartbeatTimer.dispose();
            heartbeatTimer = null;
        }
    }

    /**
     * 判断socket是否关闭
     * @return 是否关闭
     */
    public boolean isSocketClosed() {
        // Local copy for the same reason as in the heartbeat tick, since disconnect may set socket
        // to null on another thread.
        Socket currentSocket = socket;
        return currentSocket == null || currentSocket.isClosed();
    }

    /** 判断socket是否处于连接状态 */
    public boolean isConnected() {
        // Logs each failing condition on its own line for diagnosis; the result is true only when
        // the socket is connected and neither direction has been shut down.
        if (socket == null) {
            Logger.error("socket == null");
            return false;
        }

        if (!socket.isConnected()) {
            Logger.error("socket is not connect");
        }

        if (socket.isOutputShutdown()) {
            Logger.error("socket output is shutdown");
        }

        if (socket.isInputShutdown()) {
            Logger.error("socket input is shutdown");
        }

        return socket != null
                && socket.isConnected()
                && !socket.isOutputShutdown()
                && !socket.isInputShutdown();
    }

    /***
     * 连接服务器
     */
    public boolean connect() {
        try {
            // Stops any earlier timer so that no heartbeat is written while the new connection is
            // being made.
            stopHeartbeat();

            Logger.info("SocketEngine start connect, socketAddress = " + address);
            // The options are set before connect on purpose: a receive buffer above 64 KB only
            // takes effect for window scaling if it is set before connecting.
            socket.setKeepAlive(true);//心跳保活
            socket.setTcpNoDelay(true);//将nagle算法关闭，信息发送及时
            socket.setSoLinger(false, 0);//关闭SO_LINGER
            // 8 * 1024 * 1024 = 8,388,608 bytes requested for each direction; the operating system
            // may grant less.
            socket.setReceiveBufferSize(8 * 1024 * 1024);
            socket.setSendBufferSize(8 * 1024 * 1024);
            // Blocks for at most timeout ms, so 20 s by default; a timeout or refusal throws, and
            // the catch below makes the method return false without starting the threads.
            socket.connect(address, timeout);
            Logger.info("SocketEngine end connect, socketAddress = " + address);

            // Both threads start only after connect has returned, so they find a connected socket.
            if (receiver != null) {
                receiver.start();
            }

            if (sender != null) {
                sender.start();
            }

            // The heartbeat starts only on this success path.
            if (socket.isConnected()) {
                Logger.info("SocketEngine start connect success, socketAddress = " + address);
                //开启心跳
                startHeartbeat();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("start SocketEngine Failed, message = " + e.getMessage());
        }

        return false;
    }

    /**
     * 断开服务器连接
     */
    public void disconnect() {
        // Each step has its own try so that one failure cannot skip the rest; stopping the
        // heartbeat first stops writes before the sender goes away.
        try {
            stopHeartbeat();

            try {
                // A null receiver or sender throws here and the exception is swallowed.
                receiver.shutdown();
            } catch (Exception e) {
            }

            try {
                sender.shutdown();
            } catch (Exception e) {
            }

            // After this, getSender returns null and heartbeat ticks do nothing.
            receiver = null;
            sender = null;

            try {
                // getInputStream throws on a socket that is closed or not connected; that case is
                // swallowed and shutdownInput is skipped.
                if (socket != null && socket.getInputStream() != null) {
                    socket.shutdownInput();
                }
            } catch (Exception e) {
            }

            try {
                if (socket != null && socket.getOutputStream() != null) {
                    socket.shutdownOutput();
                }
            } catch (Exception e) {
            }

            try {
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
            } catch (Exception e) {
            }

            // With socket null, isSocketClosed returns true, isConnected returns false and any
            // later connect returns false.
            socket = null;
        } catch (Exception e) {
            e.printStackTrace();
            socket = null;
            receiver = null;
            sender = null;
            Logger.error("stop socketEngine Failed, message = " + e.getMessage());
        }
    }

    private SocketEngine(Builder builder) {
        this.receiver = builder.receiver;
        this.sender = builder.sender;
        this.timeout = builder.timeout;
        ServerType type = builder.serverType;

        // The Socket is created unconnected; its options and the connect itself happen in
        // connect().
        this.socket = new Socket();

        // The heartbeat is a header with headFlag set and iLen 0, so it carries no payload.
        DataHeader dataHeader = new DataHeader();
        dataHeader.headFlag = 0x31313131;
        dataHeader.iLen = 0;
        ByteArrayOutputStream baou = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(baou);
        try {
            // Copies getStructSize() bytes of the serialized header; if this throws, heartbeatData
            // holds only what was written before the failure.
            dataOutputStream.write(dataHeader.serialize(), 0, dataHeader.getStructSize());
        } catch (IOException e) {
            e.printStackTrace();
        }
        heartbeatData = baou.toByteArray();

        // host and port come from build(). The port string is parsed to an int here, and a null or
        // non-numeric port throws NumberFormatException.
        this.address =
                new InetSocketAddress(builder.host, Integer.parseInt(builder.port));
        // The engine registers itself with the holder at construction, before any connect.
        SocketEngineHolder.getInstance().setSocketEngine(this);
    }

    public Socket getSocket() {
        return socket;
    }

    public WriteThread getSender() {
        return sender;
    }

    /**
     * Collects the address, server type, timeout and threads; build() checks them and passes this
     * builder to the private constructor.
     */
    public static class Builder {

        /** socket所有者的服务类型 */
        private ServerType serverType;
        /**
         * Stays at the 20 s default unless setTimeout is called.
         */
        private int timeout = defaultTimeout;
        /**
         * Expected as "host:port" or a three-part "x:host:port"; build() splits it into the two
         * fields below.
         */
        private String socketAddress;
        private String host;
        private String port;
        private ReadThread receiver;
        private WriteThread sender;

        public Builder setSocketAddress(String socketAddress) {
            this.socketAddress = socketAddress;
            return this;
        }

        public Builder setServerType(ServerType serverType) {
            this.serverType = serverType;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setReceiver(ReadThread receiver) {
            this.receiver = receiver;
            return this;
        }

        public Builder setSender(WriteThread sender) {
            this.sender = sender;
            return this;
        }

        /**
         * Both the address check and the serverType check throw IllegalArgumentException.
         */
        public SocketEngine build() {
            if (AddressValidator.isNullOrEmpty(socketAddress)
                    || !AddressValidator.isValidEndpoint(socketAddress)) {
                throw new IllegalArgumentException(
                        "Exception throw by SocketEngine, the socket address is illegal!");
            }

            String[] split = socketAddress.split(":");
            if (split.length == 2) {
                host = split[0];
                port = split[1];
            }
            if (split.length == 3) {
                host = split[1];
                port = split[2];
            }

            // serverType is checked only after the address has been parsed.
            if (serverType == null) {
                throw new IllegalArgumentException(
                        "Exception throw by SocketEngine, the serverType is null, please set it first!");
            }

            return new SocketEngine(this);
        }
    }
}
