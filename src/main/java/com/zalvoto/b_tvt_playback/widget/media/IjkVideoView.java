/*
 * Plays one file through an AndroidMediaPlayer drawn on the SurfaceView this layout adds as its
 * child. Player and surface are handled apart: setVideoPath builds a new player at once, the
 * surface callback attaches or detaches the display as the surface comes and goes, and
 * currentState records how far the player has got. The MediaPlayerControl calls act only on a
 * prepared player; a seek made earlier waits in seekWhenPrepared and is done in onPrepared.
 * Playback never starts by itself, so start() has to be called, for example from the listener
 * given to setOnPreparedListener.
 */
package com.zalvoto.b_tvt_playback.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one file into a SurfaceView child. The player is opened as soon as the path is set and
 * gets the surface whenever it exists. A MediaController, once set, is the play / pause / seek
 * bar and shows on touch.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    /**
     * Only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED count in isInPlaybackState; under
     * ERROR, IDLE and PREPARING the control methods do nothing.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private String path;
    private IMediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private int currentState = STATE_IDLE;
    /**
     * A seek in milliseconds waiting for onPrepared; 0 means none, so a pending seek to the very
     * start is not replayed.
     */
    private long seekWhenPrepared;
    private AndroidMediaController mediaController;
    private TableLayout hudView;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context) {
        super(context);
        initSurface(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurface(context);
    }

    private void initSurface(Context context) {
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The holder is kept for a player opened later; a player that already exists gets
                // the display now.
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player is detached but kept; the next surfaceCreated gives it the new
                // display.
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path) {
        this.path = path;
        // A new path starts from 0, dropping any seek left from the previous file.
        seekWhenPrepared = 0;
        openVideo();
    }

    private void openVideo() {
        if (path == null) {
            return;
        }
        // Any earlier player is released first, so at most one exists; this also puts currentState
        // back to IDLE.
        releasePlayer();
        mediaPlayer = new AndroidMediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        // Without a surface yet, surfaceCreated sets the display later.
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        mediaPlayer.setScreenOnWhilePlaying(true);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            // The state is set only after setDataSource and prepareAsync return; when either
            // throws, errorListener is called by hand, which sets ERROR and tells the caller's
            // listener, and resume() then opens the file again.
            currentState = STATE_PREPARING;
            // Attached while PREPARING, so the bar starts disabled until onPrepared enables it.
            attachMediaController();
        } catch (Exception e) {
            e.printStackTrace();
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            currentState = STATE_PREPARED;
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            // For example, seekTo(5000) during PREPARING stored 5000; the seek happens here and
            // the pending value is cleared.
            if (seekWhenPrepared != 0) {
                mp.seekTo(seekWhenPrepared);
                seekWhenPrepared = 0;
            }
            // The table is rebuilt now that the duration can be read.
            updateHud();
            // The caller's listener runs last, so it sees PREPARED and the position after any
            // pending seek.
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // PLAYBACK_COMPLETED still counts as a playback state, so seekTo and start keep acting
            // on the finished file.
            currentState = STATE_PLAYBACK_COMPLETED;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            if (mediaController != null) {
                mediaController.hide();
            }
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            // Returning true marks the error as handled, so Android's media player does not go on
            // to call the completion listener; the return value of the caller's listener is
            // ignored.
            return true;
        }
    };

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * The bar that plays, pauses and seeks; null takes it away.
     */
    public void setMediaController(AndroidMediaController controller) {
        // The old bar is hidden before it is replaced, so it does not stay on screen once dropped.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // The bar is anchored on the parent view when there is one, else on this view.
            View anchor = getParent() instanceof View ? (View) getParent() : this;
            mediaController.setAnchorView(anchor);
            // Enabled only once the player is prepared; before that the bar's buttons are off.
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    /**
     * A table that shows which player plays which file, and the length once it is known.
     */
    public void setHudView(TableLayout tableLayout) {
        hudView = tableLayout;
        updateHud();
    }

    private void updateHud() {
        if (hudView == null) {
            return;
        }
        // All rows are removed and built again on each call, so the table never holds duplicates.
        hudView.removeAllViews();
        addHudRow("player", mediaPlayer == null ? "" : mediaPlayer.getClass().getSimpleName());
        addHudRow("file", path == null ? "" : new File(path).getName());
        // Whole seconds by integer division, for example 95500 ms shows as 95 s; empty until the
        // player is prepared.
        addHudRow("duration", isInPlaybackState() ? (mediaPlayer.getDuration() / 1000) + " s" : "");
    }

    private void addHudRow(String name, String value) {
        TableRow row = new TableRow(getContext());
        TextView nameView = new TextView(getContext());
        nameView.setText(name);
        TextView valueView = new TextView(getContext());
        valueView.setText(value);
        row.addView(nameView);
        row.addView(valueView);
        hudView.addView(row);
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            // With no player, isInPlaybackState is false, so later control calls do nothing until
            // the file is opened again.
            currentState = STATE_IDLE;
        }
    }

    public void stopPlayback() {
        // stop() is called only on a prepared player, while the release runs in every case; the
        // path is kept, so resume() can open it again.
        if (isInPlaybackState()) {
            mediaPlayer.stop();
        }
        releasePlayer();
    }

    /**
     * Goes on after pause(); after stopPlayback() or an error it opens the file again.
     */
    public void resume() {
        // For example, after stopPlayback() a seekTo(3000) is stored and this reopen applies it in
        // onPrepared; a PREPARED or PLAYBACK_COMPLETED player is left as it is.
        if (mediaPlayer == null || currentState == STATE_ERROR) {
            openVideo();
        } else if (currentState == STATE_PAUSED) {
            start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN toggles the bar, and only while the file is prepared.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        // Every event is consumed, so the whole touch gesture stays with this view.
        return true;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
    }

    @Override
    public void pause() {
        // A prepared player that is not playing keeps its state, so a later resume() will not
        // start it.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
    }

    @Override
    public int getDuration() {
        // -1 until the length is known; the player's long milliseconds are cast to int.
        return isInPlaybackState() ? (int) mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            // A seek on a prepared player happens now and drops any pending one.
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * A local file is all there from the start.
     */
    @Override
    public int getBufferPercentage() {
        return isInPlaybackState() ? 100 : 0;
    }

    /**
     * These three make the bar offer pause and both seek directions at all times.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
