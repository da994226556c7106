/*
 * Stand-in for the native audio codec of the video SDK (com.sdk.mediacodec; the SDK and its .so
 * are not available), done in plain Java:
 * - G.711 A-law (AUDIO_FORMAT_G711): EncodeOneAudioStream turns 16-bit little-endian PCM into one
 *   byte per sample; DecodeOneAudioStream turns it back (used by the H264Decode stand-in for
 *   audio packets of encode type 1).
 * - DVR4EncodeOneAudioStream: IMA/DVI4 ADPCM, 4 bits per sample (two samples a byte, low nibble
 *   first), with the predictor kept from call to call.
 * GetEncodeAudioLength / GetDecodeAudioLength give the length of the last result.
 * - DVR4DecodeOneAudioStream (the older live-view core's decode of audio frames of encode type 1
 *   and 6, G.711 from the device): A-law to 16-bit PCM, like DecodeOneAudioStream.
 * - Destroy frees nothing (there is no native codec).
 */
package com.sdk.mediacodec;

public class AudioCodec {
    public static final int AUDIO_FORMAT_G711 = 1;
    public static final int AUDIO_FORMAT_ADPCM = 2;

    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66,
            73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408,
            449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878,
            2066, 2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845,
            8630, 9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086,
            29794, 32767};
    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

    private final int format;
    private int encodeLength;
    private int decodeLength;
    private int adpcmPredicted;
    private int adpcmIndex;

    public AudioCodec(int format) {
        this.format = format;
    }

    /**
     * @param pcm 16-bit little-endian samples
     * @param len bytes of pcm
     * @return one A-law byte per sample
     */
    public byte[] EncodeOneAudioStream(byte[] pcm, int len) {
        int samples = len / 2;
        byte[] out = new byte[samples];
        for (int i = 0; i < samples; i++) {
            short s = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            out[i] = linearToALaw(s);
        }
        encodeLength = samples;
        return out;
    }

    /**
     * @param data     A-law bytes
     * @param len      bytes of data
     * @param channels channels of the stream (the samples are returned as they come)
     * @return 16-bit little-endian samples
     */
    public byte[] DecodeOneAudioStream(byte[] data, int len, int channels) {
        byte[] out = new byte[len * 2];
        for (int i = 0; i < len; i++) {
            short s = aLawToLinear(data[i]);
            out[2 * i] = (byte) s;
            out[2 * i + 1] = (byte) (s >> 8);
        }
        decodeLength = out.length;
        return out;
    }

    /**
     * @param pcm 16-bit little-endian samples
     * @param len bytes of pcm
     * @return IMA ADPCM, two samples a byte
     */
    public byte[] DVR4EncodeOneAudioStream(byte[] pcm, int len) {
        int samples = len / 2;
        byte[] out = new byte[(samples + 1) / 2];
        for (int i = 0; i < samples; i++) {
            int sample = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            int step = STEP_TABLE[adpcmIndex];
            int diff = sample - adpcmPredicted;
            int code = 0;
            if (diff < 0) {
                code = 8;
                diff = -diff;
            }
            int delta = step >> 3;
            if (diff >= step) {
                code |= 4;
                diff -= step;
                delta += step;
            }
            if (diff >= step >> 1) {
                code |= 2;
                diff -= step >> 1;
                delta += step >> 1;
            }
            if (diff >= step >> 2) {
                code |= 1;
                delta += step >> 2;
            }
            adpcmPredicted += (code & 8) != 0 ? -delta : delta;
            adpcmPredicted = Math.max(-32768, Math.min(32767, adpcmPredicted));
            adpcmIndex = Math.max(0, Math.min(88, adpcmIndex + INDEX_TABLE[code]));
            if ((i & 1) == 0) {
                out[i / 2] = (byte) code;
            } else {
                out[i / 2] |= (byte) (code << 4);
            }
        }
        encodeLength = out.length;
        return out;
    }

    public byte[] DVR4DecodeOneAudioStream(byte[] data, int len, int channels) {
        return DecodeOneAudioStream(data, len, channels);
    }

    public void Destroy() {
    }

    public int GetEncodeAudioLength() {
        return encodeLength;
    }

    public int GetDecodeAudioLength() {
        return decodeLength;
    }

    private static final int[] SEG_AEND = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};

    static byte linearToALaw(short sample) {
        int pcm = sample >> 3;
        int mask;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int seg = 0;
        while (seg < 8 && pcm > SEG_AEND[seg]) {
            seg++;
        }
        if (seg >= 8) {
            return (byte) (0x7F ^ mask);
        }
        int aval = seg << 4;
        aval |= seg < 2 ? (pcm >> 1) & 0x0F : (pcm >> seg) & 0x0F;
        return (byte) (aval ^ mask);
    }

    static short aLawToLinear(byte alaw) {
        int a = (alaw ^ 0x55) & 0xFF;
        int exponent = (a >> 4) & 0x07;
        int mantissa = a & 0x0F;
        int magnitude = exponent == 0 ? (mantissa << 4) + 8 : ((mantissa << 4) + 0x108) << (exponent - 1);
        return (short) ((a & 0x80) != 0 ? magnitude : -magnitude);
    }
}
