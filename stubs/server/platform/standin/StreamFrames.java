/*
 * Stand-in for the platform server (the real one can't be had here): the stream packets of its media
 * side, as the client's stream parser reads them (live here; playback and the older live core send
 * theirs with the same builders). Everything little-endian.
 *
 * One packet is a plain frame: DataHeader{0x31313131, iLen} + CMDHeader{byExtendInfo 0, dwCmdType,
 * dwDataLen} + data; dwCmdType is LIVE_DATA (0x00010001) for live streams. The data:
 *   StreamHeadInfo (40): short swFlag (0x5453), short swProductID (0), GUID nodeID (the channel),
 *     int dwBufferLen (the bytes after this head: 24 + extension + frame), byte byStreamType (1-4 live
 *     video, 6 live audio, 7 playback video), byte byIsKeyFrame, 2 reserved, int dwSendFrameIndex,
 *     FileTime ftRecTime (microseconds since 1970: int low, int high);
 *   FrameHeadInfo (24): byte byExtInfoLen, byte byFrameType (0 video, 1 audio), byte byIPFrameType
 *     (1 key frame, 0 other), 1 reserved, int dwRealFrameLen, FileTime ftECMSTime, FileTime ftDevTime
 *     (both the frame's time);
 *   the extension: video (8) short width, short height, int FOURCC_H264 ('H264');
 *     audio (12) byte channels (1), 1 reserved, short encodeType (1 = G.711 A-law), short bits (8),
 *     short avgBytesPerSec (8000), int samplesPerSec (8000);
 *   the frame's bytes, then zeros up to a multiple of 4 (the padding is not in dwBufferLen).
 *
 * Use:  session.write(StreamFrames.videoFrame(channelGuid, streamType, index, timeMicros, w, h, payload));
 *       session.write(StreamFrames.audioFrame(channelGuid, 6, index, timeMicros, alaw));
 * Another command code (e.g. playback's): StreamFrames.frame(cmdType, StreamFrames.videoData(...)).
 * videoPayload(index, key) gives stand-in H.264 bytes (Annex-B NAL units naming the index); alaw()
 * and linear() convert 16-bit samples to G.711 A-law and back.
 */
package platform.standin;

import java.nio.charset.StandardCharsets;

public final class StreamFrames {

    /** dwCmdType of live stream packets */
    public static final int LIVE_DATA = 0x00010001;
    public static final int STREAM_HEAD = 40;
    public static final int FRAME_HEAD = 24;
    public static final int VIDEO_EXT = 8;
    public static final int AUDIO_EXT = 12;
    public static final int STREAM_FLAG = 0x5453;
    public static final int FOURCC_H264 = 0x34363248;
    /** wAudioEncodeType of G.711 A-law */
    public static final int AUDIO_G711 = 1;
    public static final int AUDIO_RATE = 8000;
    /** the brief form of videoFrame marks every KEY_INTERVAL-th frame (from index 0) as a key frame */
    public static final int KEY_INTERVAL = 5;

    private StreamFrames() {
    }

    /** A live video packet; frames whose index is a multiple of KEY_INTERVAL are key frames. */
    public static byte[] videoFrame(String channelGuid, int streamType, int index, long timeMicros, int width,
            int height, byte[] payload) {
        return frame(LIVE_DATA, videoData(channelGuid, streamType, index % KEY_INTERVAL == 0, index, timeMicros,
                width, height, payload));
    }

    /** A live audio packet (G.711 A-law, 8 kHz mono). */
    public static byte[] audioFrame(String channelGuid, int streamType, int index, long timeMicros, byte[] alaw) {
        return frame(LIVE_DATA, audioData(channelGuid, streamType, index, timeMicros, alaw));
    }

    /** StreamHeadInfo + FrameHeadInfo + video extension + payload (+ padding). */
    public static byte[] videoData(String channelGuid, int streamType, boolean key, int index, long timeMicros,
            int width, int height, byte[] payload) {
        byte[] ext = new Wire.Struct(VIDEO_EXT).i16(width).i16(height).i32(FOURCC_H264).done();
        return data(channelGuid, streamType, key, index, timeMicros, 0, ext, payload);
    }

    /** StreamHeadInfo + FrameHeadInfo + audio extension + A-law bytes (+ padding). */
    public static byte[] audioData(String channelGuid, int streamType, int index, long timeMicros, byte[] alaw) {
        byte[] ext = new Wire.Struct(AUDIO_EXT).i8(1).i8(0).i16(AUDIO_G711).i16(8).i16(AUDIO_RATE).i32(AUDIO_RATE)
                .done();
        return data(channelGuid, streamType, false, index, timeMicros, 1, ext, alaw);
    }

    /** DataHeader + CMDHeader{byExtendInfo 0, cmdType} + data. */
    public static byte[] frame(int cmdType, byte[] data) {
        return Wire.frame(Wire.packet(cmdType, 0, 0, null, data));
    }

    private static byte[] data(String channelGuid, int streamType, boolean key, int index, long timeMicros,
            int frameType, byte[] ext, byte[] payload) {
        int bufferLen = FRAME_HEAD + ext.length + payload.length;
        int padded = (STREAM_HEAD + bufferLen + 3) / 4 * 4;
        return new Wire.Struct(padded)
                .i16(STREAM_FLAG).i16(0).guid(channelGuid).i32(bufferLen)
                .i8(streamType).i8(key ? 1 : 0).zeros(2).i32(index)
                .i32((int) timeMicros).i32((int) (timeMicros >>> 32))
                .i8(ext.length).i8(frameType).i8(key ? 1 : 0).i8(0).i32(payload.length)
                .i32((int) timeMicros).i32((int) (timeMicros >>> 32))
                .i32((int) timeMicros).i32((int) (timeMicros >>> 32))
                .bytes(ext)
                .bytes(payload)
                .zeros(padded - STREAM_HEAD - bufferLen)
                .done();
    }

    /**
     * Stand-in H.264 bytes: a key frame is SPS + PPS + IDR slice, another frame one non-IDR slice; each
     * slice carries the text "frame <index>".
     */
    public static byte[] videoPayload(int index, boolean key) {
        byte[] text = ("frame " + index).getBytes(StandardCharsets.US_ASCII);
        byte[] slice = Wire.concat(new byte[]{0, 0, 0, 1, (byte) (key ? 0x65 : 0x41)}, text);
        if (!key) {
            return slice;
        }
        byte[] sps = {0, 0, 0, 1, 0x67, 0x42, 0x00, 0x1E};
        byte[] pps = {0, 0, 0, 1, 0x68, (byte) 0xCE, 0x38, (byte) 0x80};
        return Wire.concat(sps, pps, slice);
    }

    private static final int[] SEG_END = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    /** G.711 A-law of 16-bit samples, one byte each. */
    /** FRAME_INTERVAL_MS of a tone as A-law, the index-th of a run (continuing from the ones before). */
    static byte[] tone(int hertz, int amplitude, int index) {
        int samples = (int) (AUDIO_RATE * LiveStreams.FRAME_INTERVAL_MS / 1000);
        short[] pcm = new short[samples];
        for (int i = 0; i < samples; i++) {
            long n = (long) index * samples + i;
            pcm[i] = (short) (amplitude * Math.sin(2 * Math.PI * hertz * n / AUDIO_RATE));
        }
        return alaw(pcm);
    }

    public static byte[] alaw(short[] samples) {
        byte[] out = new byte[samples.length];
        for (int i = 0; i < samples.length; i++) {
            int pcm = samples[i] >> 3;
            int mask = 0xD5;
            if (pcm < 0) {
                mask = 0x55;
                pcm = -pcm - 1;
            }
            int seg = 0;
            while (seg < 8 && pcm > SEG_END[seg]) {
                seg++;
            }
            int value = seg >= 8 ? 0x7F : (seg << 4) | ((seg < 2 ? pcm >> 1 : pcm >> seg) & 0x0F);
            out[i] = (byte) (value ^ mask);
        }
        return out;
    }

    /** 16-bit samples of G.711 A-law bytes. */
    public static short[] linear(byte[] alaw, int offset, int len) {
        short[] out = new short[len];
        for (int i = 0; i < len; i++) {
            int a = (alaw[offset + i] ^ 0x55) & 0xFF;
            int exponent = (a >> 4) & 0x07;
            int mantissa = a & 0x0F;
            int magnitude = exponent == 0 ? (mantissa << 4) + 8 : ((mantissa << 4) + 0x108) << (exponent - 1);
            out[i] = (short) ((a & 0x80) != 0 ? magnitude : -magnitude);
        }
        return out;
    }
}
