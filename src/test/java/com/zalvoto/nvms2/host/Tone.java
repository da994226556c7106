package com.zalvoto.nvms2.host;

import android.os.SystemClock;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * What the microphone hears in the talk tests (ShadowAudioRecord.setSource(new Tone())): a 500 Hz tone at 8000
 * samples a second, in real time.
 */
public final class Tone implements ShadowAudioRecord.AudioRecordSource {
    private long sample;

    /** the n-th sample of the tone */
    public static short at(long n) {
        return (short) (12000 * Math.sin(2 * Math.PI * 500 * n / 8000));
    }

    @Override
    public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
        SystemClock.sleep(size / 8);
        for (int i = 0; i < size; i++) {
            data[offset + i] = at(sample++);
        }
        return size;
    }
}
