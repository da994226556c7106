package com.cg.media.audio.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the decoded live audio of one window: 16-bit mono PCM at 8000 Hz (the G.711 rate of the
 * devices) through a streaming AudioTrack, opened on the first data.
 */
public class AudioPlayer {
    private static final int SAMPLE_RATE = 8000;

    private AudioTrack audioTrack;
    private int sampleRate = SAMPLE_RATE;
    /** while the microphone records (talk), incoming audio is dropped so it does not echo */
    private boolean recording;

    public synchronized void playData(byte[] data, int length) {
        if (data == null || length <= 0) {
            return;
        }
        if (audioTrack == null) {
            int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, length) * 2, AudioTrack.MODE_STREAM);
            audioTrack.play();
        }
        audioTrack.write(data, 0, Math.min(length, data.length));
    }

    // the older live-view core (com.beldevo.network.ServerBase, VideoView) plays through these

    public synchronized void init(boolean isMuxer, int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void play(byte[] data, int length) {
        if (!recording) {
            playData(data, length);
        }
    }

    public void playWithTimestamp(byte[] data, int length, long timestamp) {
        play(data, length);
    }

    public synchronized void setRecordState(boolean recording) {
        this.recording = recording;
        if (recording && audioTrack != null) {
            audioTrack.flush();
        }
    }

    public synchronized void release() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}
