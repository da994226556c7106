/*
 * Stand-in for ijkplayer's AndroidMediaPlayer (tv.danmaku.ijk.media.player, not served by the
 * registry): the IMediaPlayer members that are called, done by android.media.MediaPlayer, whose
 * callbacks are handed on as IMediaPlayer callbacks.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Hands each call to one android.media.MediaPlayer and wraps its prepared, completion, error and
 * info callbacks so that the listeners receive this object. ijkplayer's class also offers
 * buffering, seek-complete and video-size listeners and video-size getters, and this stub leaves
 * those out.
 */
public class AndroidMediaPlayer implements IMediaPlayer {

    private final MediaPlayer internalPlayer = new MediaPlayer();

    @Override
    public void setDisplay(SurfaceHolder sh) {
        internalPlayer.setDisplay(sh);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        internalPlayer.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        internalPlayer.prepareAsync();
    }

    @Override
    public void start() {
        internalPlayer.start();
    }

    @Override
    public void stop() {
        internalPlayer.stop();
    }

    @Override
    public void pause() {
        internalPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        internalPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public boolean isPlaying() {
        return internalPlayer.isPlaying();
    }

    @Override
    public void seekTo(long msec) {
        internalPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        return internalPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return internalPlayer.getDuration();
    }

    @Override
    public void release() {
        internalPlayer.release();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        internalPlayer.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        internalPlayer.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        internalPlayer.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        internalPlayer.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }
}
