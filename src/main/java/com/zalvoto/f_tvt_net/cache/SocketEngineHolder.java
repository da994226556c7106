/*
 * Keeps one shared SocketEngine for the process and lets callers set it, read it, close it or ask
 * whether it is usable. Closing disconnects the engine and clears the holder, so getSocketEngine
 * then returns null until a new engine is set. Readiness is true only while the engine exists, is
 * not closed and reports connected.
 */
package com.zalvoto.f_tvt_net.cache;

import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.engine.SocketEngine;

public final class SocketEngineHolder {
    private static SocketEngineHolder instance;
    /**
     * volatile, so a write by setSocketEngine, which is not synchronized, is visible to the
     * synchronized readers.
     */
    private volatile SocketEngine socketEngine = null;

    public static SocketEngineHolder getInstance() {
        synchronized (SocketEngineHolder.class) {
            if (instance == null) {
                instance = new SocketEngineHolder();
            }
        }
        return instance;
    }

    /**
     * 保存新的socketEngine, 为空时忽略.
     * @param socketEngine 新的socketEngine
     */
    public void setSocketEngine(SocketEngine socketEngine) {
        if (socketEngine == null) return;
        this.socketEngine = socketEngine;
    }

    /**
     * 获取SocketEngine
     * @return 用户设置的SocketEngine, 可能是空
     */
    public synchronized SocketEngine getSocketEngine() {
        return socketEngine;
    }

    /**
     * requester is only logged. Any later getSocketEngine returns null until a new engine is set.
     */
    public synchronized void closeSocketEngine(String requester) {
        Logger.debug("requester = " + requester);
        if (socketEngine == null) return;
        socketEngine.disconnect();
        socketEngine = null;
    }

    /**
     * The closed and not-connected states are logged separately before the combined result is
     * computed.
     */
    public synchronized boolean isSocketReady() {
        if (socketEngine == null) {
            Logger.debug("socketEngine为null");
            return false;
        }
        if (socketEngine.isSocketClosed()) {
            Logger.debug("socketEngine isClosed");
        }
        if (!socketEngine.isConnected()) {
            Logger.debug("socketEngine is not Connected");
        }
        return !socketEngine.isSocketClosed() && socketEngine.isConnected();
    }
}
