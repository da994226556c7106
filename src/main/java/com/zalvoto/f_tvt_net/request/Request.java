/*
 * Builds one encoded command packet from builder settings and runs its sending on RequestManager's
 * task runner. When NetConfig.flag is set the bytes go to the native NAT call; otherwise connect
 * uses the shared engine in SocketEngineHolder, building it with read and write threads if absent.
 * For a NONE command it connects when needed; a failed connect either closes the engine and
 * requeues this same object, up to retryCount times, or reports a ConnectException to the observer
 * that RequestManager holds under getKey. Once the socket is up, the bytes go to the engine's
 * sender.
 */
package com.zalvoto.f_tvt_net.request;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.cache.RequestManager;
import com.zalvoto.f_tvt_net.cache.SocketEngineHolder;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.engine.SocketEngine;
import com.zalvoto.f_tvt_net.packet.AddressValidator;
import com.zalvoto.f_tvt_net.packet.LevelClassifier;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.packet.PacketEncoder;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.zalvoto.f_tvt_net.thread.ReadThread;
import com.zalvoto.f_tvt_net.thread.WriteThread;
import com.beldevo.network.nat.NatSDKUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.util.concurrent.locks.ReentrantLock;

public class Request extends BaseRequest {

    private Disposable disposable;
    private String address;
    private ServerType type;
    private CommandType cmd;
    private GUID nodeId;
    private boolean retry;
    private int retryCount;
    /**
     * Only incremented in the shown code, so one Request object gets at most retryCount requeues
     * in total.
     */
    private int currentRetry = 0;
    /**
     * Guards the check-and-increment of currentRetry, since requeued runs of the same object may
     * overlap.
     */
    private ReentrantLock retryLock = new ReentrantLock();
    private ReentrantLock socketLock = new ReentrantLock();
    private BaseObserver<byte[]> observer;
    private byte[] data;

    private Request() {

    }

    /**
     * Synchronized on this object, so two runs of the same request do not connect or write at
     * once.
     */
    private synchronized void connect() {

        SocketEngine socketEngine = SocketEngineHolder.getInstance().getSocketEngine();
        socketLock.lock();
        if (socketEngine == null) {
            // The result of build() is not kept; the engine is read back from SocketEngineHolder
            // below.
            SocketEngine.Builder builder = new SocketEngine.Builder();
            builder.setSocketAddress(address);
            builder.setReceiver(new ReadThread(readThreadName()));
            builder.setSender(new WriteThread(writeThreadName()));
            builder.setServerType(type);
            // A timeout value of 5000 is passed to the engine builder.
            builder.setTimeout(1000 * 5);
            builder.build();
        }
        socketLock.unlock();
        SocketEngine socketEngine1 = SocketEngineHolder.getInstance().getSocketEngine();
        // Only the NONE command may open the connection; any other command goes straight to the
        // write check and is not sent if the socket is down.
        if (getCmd().getCode() == CommandType.NONE.getCode() &&
                (!socketEngine1.isConnected() || socketEngine1.isSocketClosed())) {
            Logger.log("Request excute, Socket 未连接，执行socket.start(), address = " +
                    address + " ,type = " + type.getName() + " cmd = " + cmd.getName());
            if (!socketEngine1.connect()) {
                retryLock.lock();
                // With the default retryCount of 3, the first three failed connects each requeue
                // this request, and the fourth reports the error.
                if (retry && currentRetry < retryCount) {
                    currentRetry++;
                    Logger.log("Request excute, Socket 未连接，currentRetry = " + currentRetry + " , retryCount = " + retryCount);
                    // Closing the engine first makes the requeued run build a fresh one.
                    SocketEngineHolder.getInstance().closeSocketEngine("retry connect");
                    RequestManager.getInstance().sendRequest(this);
                    retryLock.unlock();
                    return;
                }
                retryLock.unlock();

                Logger.log("Request excute, address = " + address +
                        " ,type = " + type.getName() + " cmd = " + cmd.getName() + " is Connected failed");

                // The observer is found by key in RequestManager rather than taken from this
                // request's own field.
                Observer<byte[]> observer = RequestManager.getInstance().getObserver(getKey());
                if (observer != null) {
                    observer.onError(new ConnectException("Connect server " + address + " time out"));
                    observer.onComplete();
                }
                return;
            }

        }

        // When this check fails the data is dropped with no callback.
        if (socketEngine1.isConnected() && !socketEngine1.isSocketClosed() && socketEngine1.getSender() != null) {
            socketEngine1.getSender().write(data);
        }

    }

    private String readThreadName() {
        return "ReadThread-" + socketName();
    }

    private String socketName() {
        return type.getName() + address;
    }

    private String writeThreadName() {
        return "WriteThread-" + socketName();
    }

    public CommandType getCmd() {
        return cmd;
    }

    public BaseObserver<byte[]> getObserver() {
        return observer;
    }

    public String getKey() {
        // Joins cmd code, LevelClassifier.lowThreshold, address and cmd subCode; ReadThread builds
        // the same shape for a NONE request to NetConfig.defaultServerAddress with subCode "0", so
        // this format and that lookup must stay in step.
        return cmd.getCode() + LevelClassifier.lowThreshold + address + cmd.getSubCode();
    }


    @Override
    public String toString() {
        return "Request{" +
                ", address='" + address + '\'' +
                ", type=" + type +
                ", cmd=" + cmd +
                ", nodeID=" + nodeId +
                ", retry=" + retry +
                ", retryCount=" + retryCount +
                ", currentRetry=" + currentRetry +
                ", observer=" + observer +
                ", retryLock=" + retryLock +
                ", socketLock=" + socketLock +
                '}';
    }

    /**
     * Disposes and clears only when a live disposable is set, so repeated calls do nothing.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Defaults to no retry and a retryCount of 3.
     */
    public static class Builder {
        String address;
        ServerType type;
        CommandType cmd;
        GUID nodeId;
        boolean retry = false;
        private int retryCount = 3;
        byte[] data;
        BaseObserver<byte[]> observer;

        @Override
        public String toString() {
            return "Builder{" +
                    "address='" + address + '\'' +
                    ", type=" + type +
                    ", cmd=" + cmd +
                    ", nodeID=" + nodeId +
                    ", retry=" + retry +
                    ", retryCount=" + retryCount +
                    ", observer=" + observer +
                    '}';
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setType(ServerType type) {
            this.type = type;
            return this;
        }

        public Builder setCmd(CommandType cmd) {
            this.cmd = cmd;
            return this;
        }

        public Builder setRetry(boolean retry) {
            this.retry = retry;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setObserver(BaseObserver<byte[]> observer) {
            this.observer = observer;
            return this;
        }

        public Builder setNodeId(GUID nodeId) {
            this.nodeId = nodeId;
            return this;
        }

        /**
         * Only the address is validated; an invalid one throws IllegalArgumentException before any
         * encoding takes place.
         */
        public Request build() {
            if (!AddressValidator.isValidEndpoint(address)) {
                throw new IllegalArgumentException("Exception throw by Request, the socket address is illegal!");
            }
            return new Request(this);
        }
    }

    public Request(Builder builder) {
        this.address = builder.address;
        this.type = builder.type;
        this.cmd = builder.cmd;
        this.nodeId = builder.nodeId;
        this.retry = builder.retry;
        this.retryCount = builder.retryCount;
        // The packet is encoded once here with type, cmd and nodeId, and only the encoded bytes
        // are kept; the fixed integer is passed to the encoder as it stands.
        this.data = PacketEncoder.encodePacket(builder.data, 825307441,
                builder.type, builder.cmd, builder.nodeId);
        this.observer = builder.observer;
    }

    public boolean canRetry() {
        return true;
    }

    public void send() {
        RequestManager.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the task runs, not when send is called.
                if (NetConfig.flag) {
                    // This path bypasses connect, so it has no retry and no observer callback.
                    NatSDKUtils.nativeSendDataToDev(data, data.length);
                } else {
                    connect();
                }
            }
        });
    }
}
