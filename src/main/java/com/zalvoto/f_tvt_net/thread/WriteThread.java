/*
 * Writes bytes to the socket of the engine in SocketEngineHolder synchronously, on the caller's
 * thread. The thread's own run loop only sleeps in 2 ms steps until shutdown or an interrupt and
 * does no writing itself. A failed write is logged and, if NetConfig.connected is still false,
 * sets it and broadcasts "on_server_die" once.
 */
package com.zalvoto.f_tvt_net.thread;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.cache.SocketEngineHolder;
import com.zalvoto.f_tvt_net.engine.SocketEngine;
import com.zalvoto.f_tvt_net.packet.NetConfig;

import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

/**
 * SocketAddress 写数据线程
 */
public class WriteThread extends Thread {


    /**
     * Cleared by shutdown and checked on each pass of run.
     */
    private boolean running = true;
    private ReentrantLock lock = new ReentrantLock();

    public WriteThread(String name) {

    }

    public void shutdown() {

        running = false;

    }

    @Override
    public void run() {


        while (running) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // With the interrupt status restored, the next pass sees it and returns.
                Thread.currentThread().interrupt();
            }
        }

    }

    /**
     * Called from Request.connect on the request's task thread; null or empty data is skipped, and
     * data is dropped without notice when the socket is not connected or its output is shut down.
     */
    public void write(byte[] data) {
        try {

            if (data == null || data.length == 0)
                return;

            SocketEngine socketEngine = SocketEngineHolder.getInstance().getSocketEngine();
            if (socketEngine != null && socketEngine.getSocket() != null && socketEngine.getSocket().isConnected() && !socketEngine.getSocket().isOutputShutdown()) {
                OutputStream out = socketEngine.getSocket().getOutputStream();
                out.write(data, 0, data.length);
                // Flushing pushes the packet out at once instead of leaving it in the stream.
                out.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();

            Logger.log("LocalStreamCaches  数据写出失败，data.length = " + data.length + " , msg = " + e.getMessage());

            lock.lock();
            if (!NetConfig.connected) {
                // Same flag ReadThread uses, so whichever path sees it false first sends the
                // broadcast.
                NetConfig.connected = true;
                LocalBroadcastManager.getInstance(NetManager.getInstance().getContext()).sendBroadcast(new Intent("on_server_die"));
            }
            lock.unlock();

        }
    }

}
