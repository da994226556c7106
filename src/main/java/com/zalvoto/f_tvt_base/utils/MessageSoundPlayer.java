/*
 * Plays the message sound on a thread from a cached pool. Each play stops and releases the current
 * MediaPlayer and creates a new one from the raw sound, so a new message restarts the sound
 * instead of layering a second copy. getInstance returns one shared instance.
 */
package com.zalvoto.f_tvt_base.utils;

import android.media.MediaPlayer;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.base.BaseApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 消息提示音播放器
 */
public class MessageSoundPlayer {

    private ExecutorService executor = Executors.newCachedThreadPool();
    private static volatile MediaPlayer mediaPlayer = null;

    private MessageSoundPlayer() {
        mediaPlayer = MediaPlayer.create(BaseApplication.getInstance(), R.raw.message_push_sound);
    }

    private static volatile MessageSoundPlayer instance = null;

    public static MessageSoundPlayer getInstance() {
        if (instance == null) {
            synchronized (MessageSoundPlayer.class) {
                if (instance == null) {
                    instance = new MessageSoundPlayer();
                }
            }
        }
        return instance;
    }

    private void playInBackground() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                restartSound();
            }
        });
    }

    private void restartSound() {
        // Holds the instance lock while swapping players, so two plays running on different pool
        // threads cannot release a player the other has just started.
        synchronized (this) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(BaseApplication.getInstance(), R.raw.message_push_sound);
            mediaPlayer.start();
        }
    }

    public void play() {
        playInBackground();
    }
}
