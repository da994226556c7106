/*
 * Turns the byte stream of a socket connection into commands and routes each one to command
 * parsers, request observers and auth parsers. The reader writes bytes into getBuffer() at
 * getWritePos() and then calls onDataReceived. That call advances the write pointer, compacts or
 * grows the buffer, and loops parseNextPacket until no whole packet is left. Each packet starts
 * with a DataHeader whose length marks a heartbeat (0), one fragment of a combined command (-1) or
 * a single command (above 0); fragments are gathered in assembleBuffer and dispatched once the
 * last one lands. A five-second timer counts heartbeats and broadcasts on_server_die after about
 * thirty seconds without one.
 */
package com.zalvoto.f_tvt_net.core.receive;

import android.accounts.NetworkErrorException;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvoto.f_tvt_db.d.ByteConverter;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.cache.RequestManager;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.packet.LevelClassifier;
import com.zalvoto.f_tvt_net.packet.NetConfig;
import com.zalvoto.f_tvt_net.protocol.AuthCommandParser;
import com.zalvoto.f_tvt_net.protocol.CommandParser;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ErrorCode;
import com.zalvoto.f_tvt_net.socket.bean.AICMDHeader;
import com.zalvoto.f_tvt_net.socket.bean.CMDHeader;
import com.zalvoto.f_tvt_net.socket.bean.ComibineBean;
import com.zalvoto.f_tvt_net.socket.bean.DataHeader;
import com.zalvoto.f_tvt_net.socket.bean.ErrorResultBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ReceiveBuffer {

    /**
     * Subscription of the heartbeat timer; it is replaced on each start and disposed on stop.
     */
    private Disposable timerDisposable;

    /**
     * Header sizes are measured once from empty instances and then used as fixed strides when
     * readPos moves.
     */
    private static final int dataHeaderSize = new DataHeader().getStructSize();
    private static final int combineHeaderSize = new ComibineBean().getStructSize();
    private static final int cmdHeaderSize = new CMDHeader().getStructSize();

    AICMDHeader aiCmdHeader;
    /**
     * Static, so all instances share these heartbeat counters; only length-0 heartbeat packets
     * raise packetCount.
     */
    private static long packetCount = 0;
    private static long lastPacketCount = 0;
    private static int timeoutCount = 0;

    //每次接受缓存数组大小
    public int readBufferSize = 524288;
    //默认接受数组缓存大小
    public int defaultBufferSize = 524288;
    //每次拓展接受数组缓存大小
    public int maxBufferSize = 524288;
    //总包数量
    protected int totalPackCount = 0;
    //本次包的下标
    protected int assembleOffset = 0;
    //重组缓存 有发送大量id列表的命令
    public byte[] assembleBuffer = new byte[524288];
    //写指针
    private volatile int writePos = 0;
    //读指针
    private volatile int readPos = 0;
    //接收缓存
    private byte[] buffer = new byte[defaultBufferSize];

    int interceptState = 0;
    /**
     * Holds the most recent parser result recorded during dispatchCommand; the value 2 means a
     * parser claimed the command.
     */
    int handleState = 0;
    /**
     * Binary semaphore that guards the pointer update and compaction in onDataReceived; parsing
     * itself runs outside it.
     */
    Semaphore readLock = new Semaphore(1);
    CMDHeader cmdHeader = null;
    DataHeader dataHeader = null;
    /**
     * Captured once at construction. It forms part of every observer key, and on its own it is the
     * key of the catch-all observer, so observers must be registered under this same address.
     */
    private final String tag = NetConfig.defaultServerAddress;
    /**
     * Static and reused for every failure reply, so its fields hold only the latest failure.
     */
    private static ErrorResultBean errorResult = new ErrorResultBean();
    //AI子命令
    int cmdType = 0;
    //是否带有子头
    int subHeaderSize = 0;

    static {
        Executors.newFixedThreadPool(1);
    }

    public ReceiveBuffer() {
        // Heartbeat monitoring starts as soon as an instance exists; reset stops it and nothing
        // here restarts it.
        startTimeoutTimer();
    }

    /**
     * Handles a reply whose command number was classed as a failure; cmdType arrives already
     * reduced by midThreshold. The matching observer gets onError and then onComplete, and it is
     * removed if isReady reports it finished.
     */
    private void handleFailCommand(byte[] recvBuff, short cmdPro, int cmdType, int dataLen, int extendInfo, int offset) throws IOException {
        subHeaderSize = 0;
        if (errorResult == null) {
            errorResult = new ErrorResultBean();
        }
        //扩包类型
        if (extendInfo == 1) {
            // extendInfo 1 or 2 puts a sub header of 52 or 72 bytes before the body; any other
            // value means there is none.
            subHeaderSize = 52;
        } else if (extendInfo == 2) {
            subHeaderSize = 72;
        } else {
            subHeaderSize = 0;
        }
        errorResult.deserialize(recvBuff, offset + subHeaderSize);
        Logger.info("parseFailCommand，ErrorResultBean = " + errorResult.toString());
        if (CommandType.hasSubCode(cmdType) > 0) {
           if (aiCmdHeader == null) {
                aiCmdHeader = new AICMDHeader();
           }
           // The sub-command header is read from the same position as the error body, and its
           // nCmdType becomes the last part of the lookup key.
           aiCmdHeader.deserialize(recvBuff, offset + subHeaderSize);
            this.cmdType = aiCmdHeader.nCmdType;
        }
        // The key joins the command number, tag and sub-command; unlike dispatchCommand, the
        // lowThreshold-offset form is tried first and the plain form second.
        String key = LevelClassifier.lowThreshold + cmdType + tag + this.cmdType;
        BaseObserver<byte[]> baseObserver = RequestManager.getInstance().getObserver(key);
        if (baseObserver == null) {
            key = cmdType + tag + this.cmdType;
            baseObserver = RequestManager.getInstance().getObserver(key);
        }

        String nodeAddr = "";
        // Only the node-offline error resolves the node's address and prefixes it to the message;
        // every other error carries the message text alone.
        if (errorResult.dwResult == ErrorCode.USER_ERROR_NODE_NET_OFFLINE.getCode()) {//设备离线时将节点信息带到错误信息里
            nodeAddr = NetManager.getInstance().resolveAddress((errorResult.nodeID));
        }
        if (baseObserver != null) {
            baseObserver.setCode(cmdType);
            baseObserver.setSubCode(cmdPro);
            baseObserver.onProgress(extendInfo);
            baseObserver.onError(new NetworkErrorException(nodeAddr + ErrorCode.getErrorMsgByCode(errorResult.dwResult)));
            baseObserver.onComplete();
            if (baseObserver.isReady()) {
                RequestManager.getInstance().removeObserver(baseObserver);
            }
        } else {
            // 已接收，但程序当前没有观察者监听，事件交付给网络事件监听者
            baseObserver = RequestManager.getInstance().getObserver(tag);
            // The catch-all observer keyed by tag alone receives the error but is never removed,
            // so it keeps receiving unclaimed replies.
            if (baseObserver != null) {
                baseObserver.setCode(cmdType);
                baseObserver.setSubCode(cmdPro);
                baseObserver.onProgress(extendInfo);
                baseObserver.onError(new NetworkErrorException(nodeAddr + ErrorCode.getErrorMsgByCode(errorResult.dwResult)));
                baseObserver.onComplete();
            }
        }
    }

    /**
     * 检查是否持续未收到心跳包，超时则发送 on_server_die 广播
     */
    private void checkServerTimeout() {
        // Runs every five seconds. A tick with no new heartbeat since the last tick counts as
        // silent, and any new heartbeat resets the count. Example: heartbeats stop before tick
        // N+1; ticks N+1 to N+6 raise timeoutCount to 6, which exceeds 5, so the broadcast goes
        // out about 30 seconds after the last heartbeat was counted.
        if (packetCount <= lastPacketCount) {
            timeoutCount++;
        } else {
            lastPacketCount = packetCount;
            timeoutCount = 0;
        }
        if (timeoutCount > 5) {
            // Uses the context stored in NetManager, so setContext must have been called before
            // this point.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(NetManager.getInstance().getContext());
            Intent intent = new Intent("on_server_die");
            localBroadcastManager.sendBroadcast(intent); // 发送应用级别广播
            // The timer stops after broadcasting, so on_server_die is sent at most once per timer
            // run.
            stopTimeoutTimer();
        }
    }

    //开启定时器
    private void startTimeoutTimer() {
        // Disposes any earlier subscription so that only one timer ticks per instance.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        timeoutCount = 0;
        // Ticks arrive on a new thread, separate from the thread that parses packets.
        Observable.interval(5, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                // Keeps the subscription so stopTimeoutTimer can dispose of it.
                timerDisposable = d;
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Long aLong) {
                checkServerTimeout();
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
    //停止定时器
    private void stopTimeoutTimer() {
        // Clearing the counters as well means a later timer starts without stale heartbeat
        // history.
        timeoutCount = 0;
        packetCount = 0;
        lastPacketCount = 0;
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * 从接收缓存中解析下一个数据包，解析成功返回 true
     */
    public boolean parseNextPacket() {

        if (writePos == readPos || buffer == null)
            return false;
        // A complete DataHeader must be present before anything is read; a partial header waits
        // for more data.
        if (readPos < writePos && writePos - readPos >= dataHeaderSize) {
            try {
                if (dataHeader == null)
                    dataHeader = new DataHeader();
                if (buffer != null && buffer.length >= readPos) {

                    dataHeader.deserialize(buffer, readPos);
                } else {
                    return false;
                }
                // A heartbeat is a header with no body, so readPos skips only the header.
                if (dataHeader.iLen == 0) {//心跳包
                    // Keeps the increment below from wrapping; both counters reset together, so
                    // the next tick still sees progress, because 1 is greater than 0.
                    if (packetCount > Long.MAX_VALUE - 1) {//计数溢出时重置
                        packetCount = 0;
                        lastPacketCount = 0;
                    }
                    packetCount += 1;

                    readPos += dataHeaderSize;
                    return true;
                } else if (dataHeader.iLen == -1) {

                    // For a fragment, both the DataHeader and the ComibineBean must be present
                    // before the fragment header is read.
                    if (writePos - readPos < dataHeaderSize + combineHeaderSize)// 小于一条命令长度则退出
                        return false;

                    ComibineBean comibineBean = new ComibineBean();
                    comibineBean.deserialize(buffer, readPos + dataHeaderSize);
                    // Negative lengths throw, and the catch below then discards all buffered data.
                    if (comibineBean.dwLen < 0) {
                        throw new IOException("invalid combined packet length: " + comibineBean.dwLen);
                    }

                    // Fragment 1 starts a new command: it records the total count, resets the
                    // write offset and grows assembleBuffer to dwTotalLen if it is smaller. Later
                    // fragments rely on this state.
                    if (comibineBean.dwIndex == 1) {//第一包
                        if (comibineBean.dwTotalLen < 0) {
                            throw new IOException("invalid combined total length: " + comibineBean.dwTotalLen);
                        }
                        totalPackCount = comibineBean.dwTotalPack;
                        assembleOffset = 0;
                        if (assembleBuffer.length < comibineBean.dwTotalLen) {
                            assembleBuffer = new byte[comibineBean.dwTotalLen];
                        }
                    }
                    //把整条命令组合成包 避免无效多次回调
                    if (writePos - readPos >= dataHeaderSize + combineHeaderSize + comibineBean.dwLen) {//接收的总包长大于 组合包头+包体长度
                        // A fragment that does not fit in the remaining reassembly space is
                        // skipped and the offset reset, so the partial command is abandoned.
                        // Because assembleBuffer is empty after a completed command, this check
                        // also drops later fragments until a new fragment 1 arrives.
                        if (comibineBean.dwLen > assembleBuffer.length - assembleOffset) {//超出重组缓存则丢弃本包
                            assembleOffset = 0;
                            readPos += dataHeaderSize + combineHeaderSize + comibineBean.dwLen;
                            return true;
                        }
                        System.arraycopy(buffer, readPos + dataHeaderSize + combineHeaderSize, assembleBuffer, assembleOffset, comibineBean.dwLen);//拷贝本包数据到重组缓存
                        // Progress is reported before assembleOffset advances; it reads the
                        // command header at the start of assembleBuffer, which the first fragment
                        // supplied.
                        handleCombinedPacket(comibineBean);//处理进度信息


                        assembleOffset += comibineBean.dwLen;
                        // The last fragment is the one whose index equals the total recorded from
                        // fragment 1. Example: with dwTotalPack 3, fragment 3 triggers dispatch of
                        // the whole command, with its body starting cmdHeaderSize bytes into
                        // assembleBuffer.
                        if (comibineBean.dwIndex == totalPackCount) {
                            if (cmdHeader == null) {
                                cmdHeader = new CMDHeader();
                            }
                            cmdHeader.deserialize(assembleBuffer, 0);
                            assembleOffset = 0;


                            dispatchCommand(assembleBuffer, cmdHeader.cmdProtocolVer, cmdHeader.dwCmdType, cmdHeader.dwDataLen, cmdHeader.byExtendInfo, cmdHeaderSize);
                            // Replaced by an empty array after dispatch, so the next fragment 1
                            // allocates a buffer of exactly its dwTotalLen.
                            assembleBuffer = new byte[0];
                        }
                        // readPos advances only after a whole fragment is consumed; a partial
                        // fragment returns false and is read again on a later call.
                        readPos += dataHeaderSize + combineHeaderSize + comibineBean.dwLen;
                        return true;
                    } else {
                        return false;
                    }
                } else if (dataHeader.iLen > 0) {

                    // A single command needs the DataHeader and CMDHeader before the header is
                    // parsed, and all iLen bytes after the DataHeader before it is dispatched.
                    if (writePos - readPos < dataHeaderSize + cmdHeaderSize)// 小于一条命令长度则退出
                        return false;
                    if (cmdHeader == null)
                        cmdHeader = new CMDHeader();
                    cmdHeader.deserialize(buffer, dataHeaderSize + readPos);

                    if (dataHeader.iLen > 0 && (writePos - readPos >= dataHeaderSize + dataHeader.iLen)) { //解析出是完整的数据包事件
                        // The body offset passed on is absolute within buffer, just past both
                        // headers.
                        dispatchCommand(buffer, cmdHeader.cmdProtocolVer, cmdHeader.dwCmdType, cmdHeader.dwDataLen, cmdHeader.byExtendInfo, readPos + dataHeaderSize + cmdHeaderSize);
                        readPos += dataHeaderSize + dataHeader.iLen;
                        return true;
                    }
                }

            } catch (IOException e) {
                Logger.warn("socket error ：" + e.getMessage());
                Logger.error("---------ServerNVMS onReceiveDataPackage error--------------");
                // Any parse failure moves readPos to writePos, which drops every unread byte,
                // including any further packets already buffered.
                readPos = writePos;
            }
        }
        // Also reached when a DataHeader length is negative but not -1: no branch matches and
        // readPos stays where it is.
        return false;
    }

    /**
     * 系统重置
     */
    public synchronized void reset() {
        //接收服务重置
        totalPackCount = 0;
        // Clears the reassembly state and pointers and allocates a fresh receive buffer of
        // defaultBufferSize; maxBufferSize keeps any grown value.
        assembleOffset = 0;
        assembleBuffer = new byte[0];

        writePos = 0;
        readPos = 0;
        buffer = new byte[defaultBufferSize];
        stopTimeoutTimer();
    }


    /**
     * 对socket接收事件解析
     */
    public void onDataReceived(int readLength) {
        // Expects the caller to have already written readLength bytes into getBuffer() at
        // getWritePos(); only the pointer moves here.
        if (readLength <= 0 || buffer == null)
            return;
        try {
            readLock.acquireUninterruptibly();
            writePos += readLength;
            // Compaction starts once writePos reaches 70% of maxBufferSize. Example with 524288:
            // the threshold is 367001.6, so with writePos 400000 and readPos 300000 the 100000
            // unread bytes move to index 0, leaving readPos 0 and writePos 100000.
            if (writePos >= maxBufferSize * 0.7) {//写指针超过缓存 70% 时整理缓存
                int ds = writePos - readPos;
                //接收数据超过最大水位线 也就是超过最大缓存
                if (ds >= maxBufferSize) {//扩容：最大缓存（maxBufferSize）叠加默认缓存（defaultBufferSize）
                    // Growth branch: when the unread bytes reach maxBufferSize, a buffer larger by
                    // defaultBufferSize replaces the old one, and maxBufferSize grows by the same
                    // step, for example from 524288 to 1048576.
                    byte[] temp = new byte[maxBufferSize];
                    System.arraycopy(buffer, readPos, temp, 0, maxBufferSize);
                    buffer = new byte[maxBufferSize + defaultBufferSize];
                    System.arraycopy(temp, readPos, buffer, 0, maxBufferSize);

                    maxBufferSize += defaultBufferSize;
                } else {//小于最大缓存，未读数据移到缓存头部
                    System.arraycopy(buffer, readPos, buffer, 0, ds);
                    readPos = 0;
                    writePos = 0;
                    writePos += ds;
                }
            }
        } finally {
            readLock.release();
        }
        // Drains every complete packet now buffered, since one read may carry several, and stops
        // at the first incomplete one.
        while (true) {//可能本次接收的数据发多次会回调多个事件,因此做一个循环查看缓冲中数据是否满足回调包条件,该发包所有需要发送的事件都会回调(正常一个包携带一个数据)
            if (!parseNextPacket()) {
                break;
            }
        }
    }


    /**
     * Reports reassembly progress for READY commands only, as an integer percentage: fragment 3 of
     * 4 gives 3 * 100 / 4 = 75, sent through onNext as bytes. The observer is not removed here, so
     * it is still there for the final dispatch.
     */
    private void handleCombinedPacket(ComibineBean comibineBean) {

        // The sub-command is forced to 0, so every lookup key here ends in 0.
        cmdType = 0;
        try {
            CMDHeader commandHead = new CMDHeader();
            commandHead.deserialize(assembleBuffer, 0);

            //只处理 READY 命令的组包进度
            if (commandHead.dwCmdType != (LevelClassifier.lowThreshold + CommandType.READY.getCode()
            )) {

                return;
            }
            String key = commandHead.dwCmdType + tag + cmdType;
            BaseObserver<byte[]> baseObserver = RequestManager.getInstance().getObserver(key);
            if (baseObserver == null) {
                key = LevelClassifier.lowThreshold + commandHead.dwCmdType + tag + cmdType;
                baseObserver = RequestManager.getInstance().getObserver(key);
            }

            if (baseObserver != null) {

                baseObserver.setCode(commandHead.dwCmdType);
                baseObserver.setSubCode(commandHead.cmdProtocolVer);

                baseObserver.onProgress(commandHead.byExtendInfo);
                baseObserver.onNext(ByteConverter.getInstance().intToBytes(comibineBean.dwIndex * 100 / comibineBean.dwTotalPack));
                baseObserver.onComplete();
            }

        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failed progress report cannot stop
            // reassembly.
            e.printStackTrace();
        }
    }


    /**
     * The position where the reader must write the next incoming bytes.
     */
    public int getWritePos() {
        return writePos;
    }


    /**
     * Routes one complete command. Failure replies go to handleFailCommand. Otherwise command
     * parsers run first; if none claims the command, its body is copied out and delivered to the
     * matching observer or the catch-all one, and finally auth parsers see the raw buffer.
     */
    private void dispatchCommand(byte[] recvBuff, short cmdPro, int cmdType, int dataLen, int extendInfo, int offset) throws IOException {
        //重置子命令与子头长度
        this.cmdType = 0;
        subHeaderSize = 0;
        //失败回包，按失败命令处理
        if (LevelClassifier.levelOf(cmdType) == LevelClassifier.levelHigh) {

            // Subtracting midThreshold brings a failure command number back into the normal range
            // before the key lookup.
            handleFailCommand(recvBuff, cmdPro, cmdType - LevelClassifier.midThreshold, dataLen, extendInfo, offset);
            return;
        }


        interceptState = 0;
        handleState = 0;
        //依次交给命令监听处理，返回 2 表示已处理
        if (RequestManager.getInstance().getCommandListeners() != null) {//防止销毁之后收到回调异常
            for (int i = 0; i < RequestManager.getInstance().getCommandListeners().size(); i++) {

                // Once a parser returns 2, the remaining parsers are still called but their
                // results are ignored, so every parser sees every command.
                if (handleState != 2) {

                    handleState = ((CommandParser) RequestManager.getInstance().getCommandListeners().get(i)).parseCommand(recvBuff, cmdPro, cmdType, dataLen, extendInfo, offset);

                } else {
                    //该事件已被处理，仍通知其余监听
                    ((CommandParser) RequestManager.getInstance().getCommandListeners().get(i)).parseCommand(recvBuff, cmdPro, cmdType, dataLen, extendInfo, offset);
                }
            }
        }
        System.gc();
        //命令已被监听处理则不再派发
        if (handleState == 2 || interceptState == 2) {

            return;
        }
        //参数安全检查 长度合法
        if (dataLen < 0 || dataLen > 31457280) {

            return;
        }

        // Uses the same sub-header sizes as handleFailCommand; the body starts after them.
        if (extendInfo == 1) {
            subHeaderSize = 52;
        } else if (extendInfo == 2) {
            subHeaderSize = 72;
        } else {
            subHeaderSize = 0;
        }

        // The range check above limits dataLen to 0..31457280, so this allocation size is bounded.
        byte[] recvNetCmdData = new byte[dataLen];
        // Drops a command whose body would run past recvBuff; auth parsers are then not called
        // either.
        if (dataLen + offset + subHeaderSize > recvBuff.length) {//数据长度超出接收缓存则丢弃
            return;
        }

        //offset的值可能非正常，若为非正常值会导致数组溢出
        System.arraycopy(recvBuff, offset + subHeaderSize, recvNetCmdData, 0, dataLen);

        //将子命令加入求key
        if (CommandType.hasSubCode(cmdType) > 0) {
            if (aiCmdHeader == null) {
                aiCmdHeader = new AICMDHeader();
            }
            // For commands with a sub-code, the sub-command header is read from the start of the
            // copied body.
            aiCmdHeader.deserialize(recvNetCmdData, 0);
            this.cmdType = aiCmdHeader.nCmdType;
        }
        //精准监听
        String key = cmdType + tag + this.cmdType;
        // The observer key joins the command number, tag and sub-command; the lowThreshold-offset
        // form is the fallback.
        BaseObserver<byte[]> baseObserver = RequestManager.getInstance().getObserver(key);
        if (baseObserver == null) {
            //按偏移后的命令号再查一次
            key = LevelClassifier.lowThreshold + cmdType + tag + this.cmdType;
            baseObserver = RequestManager.getInstance().getObserver(key);
        }
        if (baseObserver != null) {

            baseObserver.setCode(cmdType);
            baseObserver.setSubCode(cmdPro);

            baseObserver.onProgress(extendInfo);
            baseObserver.onNext(recvNetCmdData);
            baseObserver.onComplete();
            //观察者已完成则移除
            if (baseObserver.isReady()) {
                // Finished observers are removed, so a later reply with the same key cannot reach
                // them.
                RequestManager.getInstance().removeObserver(baseObserver);
            }

        } else {//已接收，但程序当前没有观察者监听，事件交付给网络事件监听者
            // The catch-all observer keyed by tag receives every command that no request observer
            // claimed, and it stays registered.
            baseObserver = RequestManager.getInstance().getObserver(tag);
            if (baseObserver != null) {
                baseObserver.setCode(cmdType);
                baseObserver.setSubCode(cmdPro);

                baseObserver.onProgress(extendInfo);
                baseObserver.onNext(recvNetCmdData);
                baseObserver.onComplete();
            }
        }

        // Auth parsers get the raw buffer and the original offset, without the sub-header skip,
        // for each command that reached observer delivery.
        if (RequestManager.getInstance().getAuthListeners() != null) {
            //通知鉴权命令监听
            for (int i = 0; i < RequestManager.getInstance().getAuthListeners().size(); i++) {

                ((AuthCommandParser) RequestManager.getInstance().getAuthListeners().get(i)).authParseCommand(recvBuff, cmdPro, cmdType, dataLen, extendInfo, offset);
            }
        }


    }


    /**
     * Returns the live array, which onDataReceived growth and reset may replace, so callers must
     * fetch it again before each write.
     */
    public byte[] getBuffer() {
        return buffer;
    }
}
