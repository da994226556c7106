/*
 * Runs a two-way audio talk session for one camera channel. A begin request is built off the main
 * thread and sent to the channel's media transfer server. Recording captures 8 kHz mono 16-bit PCM
 * on a single worker thread, encodes each 320-sample frame and sends it as a talkback stream
 * packet, and an end request closes the task. The begin step fills currentTalkGuid, talkNode and
 * serverGuid, which the encoder and stopTalk read, so requestTalk must run before startTalk sends
 * anything. The talking and recording flags, set by startTalk and cleared by reset, control the
 * capture loop.
 */
package com.cg.media.talk.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.SystemClock;

import com.cg.media.ptz.parser.RequestFactory;
import com.cg.media.talk.bean.RequestTalkBean;
import com.cg.media.talk.bean.RequestTalkEntryBean;
import com.cg.media.talk.contract.TalkBasePresenter;
import com.cg.media.talk.contract.TalkController;
import com.cg.media.widget.videoview.bean.TalkState;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.sdk.mediacodec.AudioCodec;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

public class AudioTalkController extends TalkController {
    /**
     * Single thread, so capture loops queued by repeated startTalk calls run one after another
     * instead of sharing the recorder; release shuts it down and startTalk makes a new one.
     */
    private ExecutorService executor  = Executors.newSingleThreadExecutor();
    /**
     * Destination ID copied from the begin request; encodeAndSend drops every frame while it is
     * null.
     */
    private GUID            destGuid;
    private  AudioRecord audioRecord;
    private   int bufferSize = 0;
    private volatile boolean       recording = false; // 录音线程循环标记
    private  boolean  talking       = false; // 对讲标记
    private     boolean useStandardEncode = true; // 标记编码格式
    private final AudioCodec codec       = new AudioCodec(AudioCodec.AUDIO_FORMAT_G711); // 音频编码器
    /**
     * Task GUID of the open session: set when the begin request is handed to the network, cleared
     * by stopTalk and restored if the end request fails to send; stopTalk reports an error while
     * it is null.
     */
    private GUID currentTalkGuid;
    private TreeNode      talkNode; // 当前对讲通道对应的通道

    private GUID serverGuid; // 对讲服务器

    private TalkBasePresenter presenter;

    public AudioTalkController() {
        // 创建 ADPCM 编码器，未保留引用
        new AudioCodec(AudioCodec.AUDIO_FORMAT_ADPCM);
    }

    /**
     * Pauses capture: clearing recording ends recordLoop, which then releases the recorder, and
     * dropping the presenter stops level callbacks; the session fields stay, so startTalk can
     * resume without a new begin request.
     */
    @Override
    public void reset() {
        talking = false;
        recording  = false;
        presenter  = null;
    }


    @Override
    public void requestTalk(TreeNode channelNode, BaseObserver<byte[]> observer) {
        sendRequestTalk(channelNode,observer);
    }

    /**
     * Builds the begin request on a new thread and sends it from the main thread. Parameter errors
     * go straight to the caller's observer from the worker thread and nothing is emitted, so
     * onNext below only runs for a complete request.
     */
    private void sendRequestTalk(final TreeNode node, final BaseObserver<byte[]> observer){
        Observable.create(new ObservableOnSubscribe<RequestTalkBean>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<RequestTalkBean> emitter) throws Exception {
                ConfigPack_Struct_Def.RES_CHANNEL_INFO channelNode = null;
                if (node instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
                    channelNode = (ConfigPack_Struct_Def.RES_CHANNEL_INFO)node;
                }else{
                    observer.onError(new IllegalArgumentException("Params error,camera node not found"));
                    observer.onComplete();
                    return;
                }
                Object deviceInfo = AppState.currentConfig.getDeviceInfo(channelNode.deviceNodeID);
                // True only when the channel's device info is a RES_DEVICE_INFO whose nodeType is
                // 259; the flag is passed on to the request builder.
                boolean isDevGuid =  (deviceInfo instanceof ConfigPack_Struct_Def.RES_DEVICE_INFO) && ((ConfigPack_Struct_Def.RES_DEVICE_INFO)deviceInfo).nodeType == 259;
                // A fresh random GUID becomes the task GUID for this session.
                RequestTalkBean talkBean = RequestFactory.buildTalkRequest(channelNode,true, GUID.GetRandomGUID(),isDevGuid);
                // Kept so later stream packets address the same destination as this begin request.
                destGuid = talkBean.getiTask().cmdextend.destID;
                ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(channelNode);
                if (serverInfo == null) {
                    observer.onError(new IllegalArgumentException("Params error,server node not found"));

                    observer.onComplete();
                    return;
                }
                talkBean.setServerNodeGuid(serverInfo.nodeID);
                emitter.onNext(talkBean);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RequestTalkBean>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull RequestTalkBean bean) {
                        // These three fields let encodeAndSend send frames, and stopTalk later
                        // uses them to end this task.
                        currentTalkGuid = bean.getiTask().taskguid;
                        talkNode =node;
                        serverGuid = bean.getServerNodeGuid();
                        Logger.log("开始对讲 currentTalkGuid = "+currentTalkGuid.GetGuidString());
                        try {
                            // The caller's observer receives the server's reply; a serialization
                            // failure reaches it as onError followed by onComplete.
                            NetManager.getInstance().sendCommand(ServerType.MEDIATRANSFER, bean.getServerNodeGuid(),
                                    CommandType.REQUEST_TALKBACK_BEGIN, bean.serialize(), observer);
                        } catch (IOException e) {
                            e.printStackTrace();
                            observer.onError(e);
                            observer.onComplete();
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        Logger.log("开始对讲 onError currentTalkGuid = "+(currentTalkGuid == null ? null : currentTalkGuid.GetGuidString()));
                        observer.onError(e);
                        observer.onComplete();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * shutdownNow interrupts a running capture loop; startTalk builds a new executor when this one
     * is gone.
     */
    @Override
    public void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    // 录音线程，采集音频并编码发送
    void recordLoop() {
        // startTalk normally creates the recorder before queuing this loop; if an earlier loop
        // released it in the meantime, a new one is built here.
        if (audioRecord == null) {
            bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        }
        // Runs on the executor thread until reset clears recording or a read fails; while talking
        // is false it idles in 1 ms sleeps instead of reading.
        audioRecord.startRecording();
        short[] buffer = new short[this.bufferSize];
        while (recording) {
            if (!talking) {
                SystemClock.sleep(1); // 非对讲状态时空转
                continue;
            }
            // 320 samples are 40 ms at 8 kHz, or 640 bytes after conversion, the only frame size
            // encodeAndSend accepts; a shorter read still updates the level but sends nothing.
            int readLen = audioRecord!=null?audioRecord.read(buffer, 0, 320):0;
            // AudioRecord.read returns negative error codes; the loop then ends and the recorder
            // is released below.
            if (readLen < 0) break; // 错误时退出
            double db = 0;
            if (readLen > 0) {
                db = computeVolumeDb(buffer, readLen);
            }
            // Read once into a local so reset() clearing the field on another thread cannot null
            // it between the check and the call.
            TalkBasePresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.onAudioLevel(db,false);
            }
            byte[] pcm = shortsToBytes(buffer, readLen);
            encodeAndSend(pcm, pcm.length, useStandardEncode);
        }
        if (audioRecord != null) { // 循环结束后释放录音对象
            audioRecord.release();
            audioRecord = null;
        }
    }

    // 计算音量分贝值
    private double computeVolumeDb(short[] buffer, int len) {
        // Returns 20 times log10 of the mean absolute sample: a mean of 1000 gives 60 dB, and full
        // scale 32767 gives about 90.3 dB. All-zero input returns 0 instead of negative infinity.
        long total = 0;
        for (int i = 0; i < len; i++) total += Math.abs(buffer[i]);
        if (total == 0) return 0;
        double avg = (double) total / len;
        return 20 * Math.log10(avg);
    }

    // 短整型数组转字节数组（小端序）
    private byte[] shortsToBytes(short[] audioData, int readByte) {
        // Writes the low byte before the high byte, so 0x1234 becomes 0x34, 0x12; readByte counts
        // samples, so the result is twice as long and a zero count gives an empty array.
        byte[] dst = new byte[readByte * 2];
        for (int i = 0; i < readByte; i++) {
            dst[i * 2] = (byte) (audioData[i] & 0xFF);
            dst[i * 2 + 1] = (byte) ((audioData[i] >> 8) & 0xFF);
        }
        return dst;
    }
    // 音频编码并发送数据到服务器
    private void encodeAndSend(byte[] audioData, int readByte, boolean useStandardEncode) {
        byte[] encodedData = null;
        int encodedLen = 0;
        // Sends nothing unless the frame is exactly 640 bytes and talkNode, serverGuid and
        // destGuid are all set, which holds from a begin request until stopTalk.
        if (readByte != 640) return;
        if(talkNode ==null || codec ==null ||serverGuid==null){
            return;
        }
        AudioCodec codec2use = codec;
        // The flag picks the codec's standard encoder or its DVR4 variant; either way the length
        // is read back from the codec afterwards, and zero means no packet.
        if (useStandardEncode) {
            encodedData = codec2use.EncodeOneAudioStream(audioData, readByte);
            encodedLen = codec2use.GetEncodeAudioLength();
        } else {
            encodedData = codec2use.DVR4EncodeOneAudioStream(audioData, readByte);
            encodedLen = codec2use.GetEncodeAudioLength();
        }
        if (encodedLen == 0) return;
        if(destGuid== null) return;
        RequestTalkEntryBean talkBean = RequestFactory.buildTalkEntryRequest(talkNode,encodedData, encodedLen,destGuid);
        try {
            // Stream packets get no reply, and a serialization failure only drops this one frame.
            NetManager.getInstance().sendCommandNoCallback(ServerType.MEDIATRANSFER, serverGuid,
                    CommandType.TALKBACK_STREAM, talkBean.serialize());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Message buildTalkMessage(int parentId, TalkState state) {
        Message message = new Message();
        // Carries the state as obj under fixed what and arg1 codes that the view's dispatcher
        // reads.
        message.what = 3001;
        message.arg1 = 1049349;
        message.obj = state;
        return message;
    }

    @Override
    public void stopTalk(final TreeNode node, final BaseObserver<byte[]> observer) {
        // Ends the session with a request built as in sendRequestTalk but reusing the stored task
        // GUID. A missing GUID, channel or server is reported to the observer as onError then
        // onComplete.
        Observable.create(new ObservableOnSubscribe<RequestTalkBean>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<RequestTalkBean> emitter) throws Exception {
                ConfigPack_Struct_Def.RES_CHANNEL_INFO channelNode = null;
                if (node instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
                    channelNode = (ConfigPack_Struct_Def.RES_CHANNEL_INFO)node;
                }else{
                    observer.onError(new IllegalArgumentException("Params error,camera node not found"));
                    observer.onComplete();
                    return;
                }
                if (currentTalkGuid ==null){
                    observer.onError(new IllegalArgumentException("Params error,task guid not found"));
                    observer.onComplete();
                    return;
                }

                Object deviceInfo = AppState.currentConfig.getDeviceInfo(channelNode.deviceNodeID);
                boolean isDevGuid =  (deviceInfo instanceof ConfigPack_Struct_Def.RES_DEVICE_INFO) && ((ConfigPack_Struct_Def.RES_DEVICE_INFO)deviceInfo).nodeType == 259;
                RequestTalkBean talkBean = RequestFactory.buildTalkRequest(channelNode,true, currentTalkGuid,isDevGuid);
                ConfigPack_Struct_Def.RES_SERVER_INFO serverInfo = AppState.currentConfig.getTransferServer(channelNode);
                if (serverInfo == null) {
                    observer.onError(new IllegalArgumentException("Params error,server node not found"));
                    observer.onComplete();
                    return;
                }
                talkBean.setServerNodeGuid(serverInfo.nodeID);
                emitter.onNext(talkBean);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RequestTalkBean>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull RequestTalkBean bean) {
                        // Cleared before sending so encodeAndSend stops sending frames for this
                        // task while the end request is in flight.
                        currentTalkGuid = null;
                        talkNode = null;
                        serverGuid = null;
                        try {
                            NetManager.getInstance().sendCommand(ServerType.MEDIATRANSFER, bean.getServerNodeGuid(),
                                    CommandType.REQUEST_TALKBACK_END, bean.serialize(), observer);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Restores the task GUID so a later stopTalk can still end the task
                            // after a failed send.
                            currentTalkGuid = bean.getiTask().taskguid;
                            observer.onError(e);
                            observer.onComplete();
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        observer.onError(e);
                        observer.onComplete();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 开始对讲，初始化状态并启动录音线程
    @Override
    public void startTalk(TalkBasePresenter presenter) {
        // release may have nulled the executor, so a new one is made before a loop is queued.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        this.presenter = presenter;
        talking = true; // 设置对讲状态
        // Both flags are set before the loop is queued so it does not find recording false and
        // exit at once; the recorder is created below on the caller's thread when none exists.
        recording = true;
        // 延迟初始化 AudioRecord（仅在未初始化时）
        if (audioRecord == null) {
            bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                recordLoop();
            }
        });
    }





}
