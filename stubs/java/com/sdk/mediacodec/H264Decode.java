/*
 * Stand-in for the native H.264/H.265 decoder, GL renderer and MP4 recorder of the video SDK
 * (com.sdk.mediacodec; the SDK and its .so are not available). It draws nothing and decodes no
 * picture, but hands every frame back the way the native player does, so the code around it runs:
 * - NewPlayerInitialize remembers codec and size.
 * - NewPlayerDecodeOneFrame reports the frame (Notify_Decode_VideoPacket with key-frame flag,
 *   channel, frame index, stream id and the frame's falling-event records), then, as the renderer
 *   would, Notify_Rendered_FrameTs and the render callback with the frame's time stamp (m_lTime).
 * - NewPlayerCaptureJpeg writes a real JPEG of the frame size (one solid colour) and calls
 *   Notify_CapturePic.
 * - NewPlayerPushAudioPacket decodes G.711 (encode type 1) with AudioCodec and hands the PCM to
 *   Notify_PlayPcm; other audio encodings are dropped.
 * - StartRecord / WriteVideoFrame / WriteAudioFrame / StopRecord write a plain container (see
 *   StartRecord) and StopRecord calls _Notify_StopRecord.
 * - The fish-eye calls (move, rotate, VR) draw nothing; the last one is kept (lastFishEyeCall, with a
 *   count) as the native player would apply it to its view.
 * - The GL, scale and play-state calls are no-ops; nothing is buffered (frame size 0).
 * - For the older live-view core (com.beldevo.network.GL2JNIView / VideoView): pause / resume,
 *   wait time, double click, fish-eye scale and frame-size checks are no-ops as well (soft decode:
 *   false, packets waiting: 0); GetCurrentFrameTimeStamp gives the time stamp of the last decoded
 *   frame; the texture limits are the usual GL_MAX_TEXTURE_SIZE of 4096 (there is no GL here).
 */
package com.sdk.mediacodec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.beldevo.network.AudioPacket;
import com.beldevo.network.Frame;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class H264Decode {
    /** first bytes of a recording written by StartRecord */
    public static final String RECORD_MAGIC = "CGREC1";

    private H264FFPlayRenderCallBack renderCallBack;
    private NewAppPlayerCallBack playerCallBack;
    private int encodeType;
    private int videoWidth;
    private int videoHeight;
    private AudioCodec audioDecoder;
    private DataOutputStream record;
    private volatile long lastFrameTime;
    private FishEyeCall lastFishEyeCall;
    private int fishEyeCalls;

    /** One fish-eye call as the player got it: its name ("move", "rotate", "vr") and arguments. */
    public static final class FishEyeCall {
        public final String name;
        public final int direction;
        public final float[] values;

        FishEyeCall(String name, int direction, float... values) {
            this.name = name;
            this.direction = direction;
            this.values = values.clone();
        }

        @Override
        public String toString() {
            return name + "(" + direction + ", " + Arrays.toString(values) + ")";
        }
    }

    /** what getTextureWidth / getMaxTextureWidth report */
    public static final int TEXTURE_SIZE = 4096;

    public void setRenderCallBack(H264FFPlayRenderCallBack callBack) {
        renderCallBack = callBack;
    }

    public void setNewAppPlayerCallBack(NewAppPlayerCallBack callBack) {
        playerCallBack = callBack;
    }

    public int NewPlayerInitialize(int encodeType, int width, int height, Context context, boolean flag, int opType) {
        this.encodeType = encodeType;
        this.videoWidth = width;
        this.videoHeight = height;
        return 0;
    }

    public int NewPlayerDecodeOneFrame(Frame frame) {
        if (frame == null) {
            return -1;
        }
        lastFrameTime = frame.m_lTime;
        NewAppPlayerCallBack player = playerCallBack;
        if (player != null) {
            player.NewAppPlayerCallBack_Notify_Decode_VideoPacket(frame.m_bkeyFrame, frame.m_iChannel,
                    frame.m_iFrameIndex, frame.m_iStreamID, frame.fallingEventInfoArr);
            player.NewAppPlayerCallBack_Notify_Rendered_FrameTs(frame.m_lTime);
        }
        H264FFPlayRenderCallBack render = renderCallBack;
        if (render != null) {
            render.H264FFPlayRenderCallBack_Notify_Render(frame.m_lTime);
        }
        return 0;
    }

    public int NewPlayerPushAudioPacket(AudioPacket packet) {
        if (packet == null || packet.m_iSourceBuffer == null || packet.m_iEncodeType != 1) {
            return -1;
        }
        if (audioDecoder == null) {
            audioDecoder = new AudioCodec(AudioCodec.AUDIO_FORMAT_G711);
        }
        byte[] pcm = audioDecoder.DecodeOneAudioStream(packet.m_iSourceBuffer, packet.m_iSourceLength, 1);
        NewAppPlayerCallBack player = playerCallBack;
        if (player != null) {
            player.NewAppPlayerCallBack_Notify_PlayPcm(pcm, audioDecoder.GetDecodeAudioLength());
        }
        return 0;
    }

    /**
     * @return 0 when the picture was written, -1 before the first frame or on a write error
     */
    public int NewPlayerCaptureJpeg(String path) {
        if (path == null || videoWidth <= 0 || videoHeight <= 0) {
            return -1;
        }
        Bitmap bitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return -1;
        } finally {
            bitmap.recycle();
        }
        NewAppPlayerCallBack player = playerCallBack;
        if (player != null) {
            player.NewAppPlayerCallBack_Notify_CapturePic(path);
        }
        return 0;
    }

    /**
     * Opens a recording. Container: the ASCII magic "CGREC1", then big-endian int encodeType,
     * int sampleRate, int channels, long bitRate, int fps; then one record per frame:
     * byte 'V' (video) or 'A' (audio), byte key-frame flag (audio 0), long time stamp (audio 0),
     * int length, the frame's bytes.
     *
     * @return 0 when the file is open, -1 otherwise
     */
    public int StartRecord(String path, int encodeType, int sampleRate, int channels, long bitRate, int fps) {
        closeRecordFile();
        try {
            record = new DataOutputStream(new FileOutputStream(path));
            record.writeBytes(RECORD_MAGIC);
            record.writeInt(encodeType);
            record.writeInt(sampleRate);
            record.writeInt(channels);
            record.writeLong(bitRate);
            record.writeInt(fps);
            return 0;
        } catch (IOException e) {
            record = null;
            return -1;
        }
    }

    public int WriteVideoFrame(byte[] data, int length, boolean keyFrame, long timestamp) {
        return writeRecord('V', keyFrame, timestamp, data, length);
    }

    public int WriteAudioFrame(byte[] data, int length) {
        return writeRecord('A', false, 0, data, length);
    }

    public int StopRecord() {
        boolean closed = closeRecordFile();
        H264FFPlayRenderCallBack render = renderCallBack;
        if (closed && render != null) {
            render.H264FFPlayRenderCallBack_Notify_StopRecord();
        }
        return 0;
    }

    public void NewPlayerInitGraphics(int width, int height) {
    }

    public void NewPlayerSizeChanged(int width, int height) {
    }

    public void NewPlayerOnDrawFrame() {
    }

    public void NewPlayerSetRenderMode(int mode) {
    }

    public void NewPlayerSetScaleAble(boolean scaleAble, int scaleType) {
    }

    public void NewPlayerSurfaceMove(float scale, float x, float y) {
    }

    public synchronized void NewPlayerFishEyeMove(int direction, float x, float y) {
        fishEye(new FishEyeCall("move", direction, x, y));
    }

    public synchronized void NewPlayerFishEyeRotate(int direction, float z) {
        fishEye(new FishEyeCall("rotate", direction, z));
    }

    public synchronized void NewPlayerFishEyeVR(float[] vector) {
        fishEye(new FishEyeCall("vr", 0, vector));
    }

    /** the last fish-eye call, null before the first */
    public synchronized FishEyeCall lastFishEyeCall() {
        return lastFishEyeCall;
    }

    /** fish-eye calls so far */
    public synchronized int fishEyeCallCount() {
        return fishEyeCalls;
    }

    private void fishEye(FishEyeCall call) {
        lastFishEyeCall = call;
        fishEyeCalls++;
    }

    public void NewPlayerPlaySingleFrame(boolean singleFrame) {
    }

    public void NewPlayerSetPlayState(int playState) {
    }

    /**
     * @return frames waiting to be shown (the stand-in shows each frame at once)
     */
    public int NewPlayerGetVideoFrameSize() {
        return 0;
    }

    public int ClearAVPacketAndFrameList() {
        return 0;
    }

    public void NewPlayerPause() {
    }

    public void NewPlayerResume() {
    }

    public int NewPlayerSetWaitTime(long waitTime) {
        return 0;
    }

    public boolean NewPlayerIsSoftDeCodec() {
        return false;
    }

    public int NewPlayerGetVideoPacketSize() {
        return 0;
    }

    public int CheckFrameSize() {
        return 0;
    }

    public void NewPlayerFishEyeScale(int mode, float scale) {
    }

    public void NewPlayerDoubleClick() {
    }

    public long GetCurrentFrameTimeStamp() {
        return lastFrameTime;
    }

    public int getTextureWidth() {
        return TEXTURE_SIZE;
    }

    public int getMaxTextureWidth() {
        return TEXTURE_SIZE;
    }

    public void cleanup() {
        closeRecordFile();
        videoWidth = 0;
        videoHeight = 0;
    }

    private synchronized int writeRecord(char kind, boolean keyFrame, long timestamp, byte[] data, int length) {
        if (record == null || data == null || length < 0 || length > data.length) {
            return -1;
        }
        try {
            record.writeByte(kind);
            record.writeByte(keyFrame ? 1 : 0);
            record.writeLong(timestamp);
            record.writeInt(length);
            record.write(data, 0, length);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private synchronized boolean closeRecordFile() {
        if (record == null) {
            return false;
        }
        try {
            record.close();
        } catch (IOException ignored) {
        }
        record = null;
        return true;
    }
}
