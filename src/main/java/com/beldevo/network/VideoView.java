/*
 * Shows one video channel in a tile. A GL2JNIView render surface sits under overlay labels, a
 * cover panel and a flash image, and the surface reports back through the
 * GL2JNIView.PictureCallback methods here. Frames enter through onVideoData and onAudioData and go
 * to the render surface. While recording, frames also pass through NewRecordFrame into an
 * H264Decode recorder guarded by m_iRecordLock, and a five-second timer prunes or rotates clips by
 * disk space. Callbacks post numbered messages to handler, and DoHandleMessage applies them.
 * SetupLayout must run before any overlay is touched, because it creates the child views on its
 * first call.
 */
package com.beldevo.network;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cg.media.audio.player.AudioPlayer;
import com.cg.media.widget.progress.VideoProgressBar;
import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.GyroSensor;
import com.zalvoto.f_tvt_log.Logger;
import com.sdk.mediacodec.AudioCodec;
import com.sdk.mediacodec.H264Decode;
import com.beldevo.feedback.interfaceJNI;
import com.beldevo.other.DeviceItem;
import com.beldevo.platform.ServerPlatform;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.SkinDimens;
import com.beldevo.skin.TimeRangeEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The render surface calls back into this class to report decode, render, error, PCM and capture
 * events. The fields that follow are shared by those callbacks, the touch handlers and the public
 * setters. Only the recorder is guarded by a lock.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ECLAIR)
public class VideoView extends BaseAbsoluteLayout
        implements GL2JNIView.PictureCallback {

    /**
     * Holds the wall-clock milliseconds of the last setPlayerIndex call that bound a real channel,
     * meaning any index other than -1.
     */
    private long m_lStartVideoViewTime;
    private boolean m_bCornerBtnNeverShow = false;
    /**
     * Touch-type codes. Only CLICK_RATE is compared in this class. When
     * m_iHardDecodeTwoFingerTouchType equals it, getIfScaleWithTwoFingers reports a scaled view,
     * double tap takes the restore branch, and ACTION_UP leaves the touch type untouched.
     */
    static final int CLICK_PTZ = 0x1001;
    static final int CLICK_COLOR = 0x1002;
    static final int CLICK_RATE = 0x1003;

    public static final String SUFFIX_BMP = ".bmp";
    /**
     * Byte sizes of the file header and the info header in the Windows BMP format.
     */
    private static final int BITMAPFILEHEADER_SIZE = 14;
    private static final int BITMAPINFOHEADER_SIZE = 40;

    /**
     * Backs the getId and setId overrides below, in place of the id field that View keeps itself.
     */
    private int m_iId = 0;

    private ReentrantLock m_DecodeLock = new ReentrantLock();
    private ReentrantLock m_BmpLock = new ReentrantLock();
    Matrix matrix = new Matrix();
    Rect r = new Rect();
    boolean m_bSelect = false;

    private String m_strServerName = "";
    private String m_strServerAddress = "";
    /**
     * Channel shown in this tile, with -1 meaning the tile is empty. onVideoData,
     * onVideoDataFormatHead and onAudioDataHeader ignore data for any other channel.
     * ShowOpenGLView, onFling and HandleFlingEvent do nothing while the value is -1.
     */
    private int m_iPlayerIndex = -1;
    /**
     * Together with m_strPreServerAddress, records what the tile showed before CleanVideoView
     * emptied it, so a caller can restore it.
     */
    private int m_iPrePlayerIndex = -1;
    private String m_strPreServerAddress = "";
    int m_iPrePlayerIndexOfFull = -1;

    ProgressBar m_myProgressBar = null;

    private boolean m_bPlayVideo = false;

    private ViewGroup.LayoutParams preShowlayout = null;
    private ViewGroup.LayoutParams preProgresslayout = null;

    /**
     * Source of reply calls in playback. Setting it through setServerClient also looks up
     * m_DeviceItem.
     */
    private ServerBase m_ServerClient = null;

    private ImageView m_iFlashImageView = null;
    private GL2JNIView m_OPGLView = null;
    private TextView m_iChanelTextView = null;
    private TextView m_iTransparentTextView = null;

    private TextView m_iAudioStateTextView = null;
    private TextView m_iRECStateTextView = null;
    private TextView m_iIPCTalkStateTextView = null;
    private TextView m_iAuthorTextView = null;

    private TextView m_iPTZBtn = null;
    private TextView m_iColorBtn = null;
    private TextView m_iAddBtn = null;
    private TextView m_iTimeView = null;

    private ReentrantLock posLock = new ReentrantLock();
    ArrayList<String> m_iPOSInfoList = new ArrayList<String>();

    private AbsoluteLayout m_CoverLayout = null;
    private int m_iStateTextHeight = 0;
    private int m_iChannelInfoHeight = 0;
    private int m_iStateImageHeight = 0;
    private int m_iHdistance = 0;
    private int m_iViewWidth = 0;
    private int m_iViewHeight = 0;

    ByteBuffer buffer = null;
    private float x_down = 0;
    private float x_up = 0;
    private float y_down = 0;
    private float y_up = 0;
    /**
     * True while a pinch leaves mScale above 1. While set, single-finger drags, onFling and
     * HandleDoubleTapEvent take their zoomed paths.
     */
    private boolean m_bEnlargedState = false;
    /**
     * Set when a two-finger horizontal swipe is recognised. The next ACTION_UP then skips
     * reporting a release to the delegate and clears the flag.
     */
    private boolean m_bFlingWithTwoFinger = false;
    private VideoViewInterface m_iDelegate = null;

    private GestureDetector m_GestureHandle = null;

    private Bitmap m_lLastBitmap = null;
    private long m_lBitrate = 0;
    private int m_iRate = 0;
    private long m_lLastFrameTime = 0;
    private long m_lNowFrameTime = 0;

    /**
     * Previous relative timestamps of audio and video packets. A value of 0 means no previous
     * packet, so the first packet after a reset yields no interval.
     */
    private long audiolastlRelativeTime;
    private long lastlRelativeTime;

    /**
     * True from ReceiveLiveDataTimer until StopReceiveLiveDataTimer. StopReceiveLiveDataTimer
     * returns early when it is false.
     */
    private boolean mReceiveNoDataState = false;

    /**
     * Render model pushed to the GL view. 0 is the flat view. Any nonzero value routes touches to
     * FishEyeTouched when touch is enabled and shows the time overlay. 4 splits the view into four
     * quadrants, and 5 turns on the gyroscope.
     */
    private int mRenderModel = 0;
    private Date defaultDate;
    private int defaultEventType = 0xFFFFFFF;
    /**
     * Random per-instance tag. It is fixed for the view's lifetime and returned by getIdentify.
     */
    private final String identify = UUID.randomUUID().toString();
    /**
     * When onVideoData is told to use stream ids, it drops frames with a nonzero stream id other
     * than this one. Stream id 0 is always accepted.
     */
    private int liveStreamId = 2;
    /**
     * While false, onVideoData discards every frame but still returns true.
     */
    public boolean bForeground = true;
    Paint iPaint = new Paint();
    Paint mPaint = new Paint();
    Paint TextPaint = new Paint();
    Paint recPaint = new Paint();
    Paint PermissionPaint = new Paint();
    /**
     * True from the start of a recording until the first-frame snapshot is saved. NewRecordFrame
     * retries the snapshot on every frame while this stays true.
     */
    private boolean bFirst = false;
    private final int audioSampleRate = 8000;
    private final int audioChannels = 1;
    private final int audioBitRate = 8000;
    /**
     * Re-armed by setServerClient and cleared by the first UpdateVideoImages call that finds PTZ
     * or colour support.
     */
    private boolean bfirstupdatevideo = true;
    private long m_lRelativeTime = 0;
    private int m_iLastFrameIndex = 0;
    private final Object obj = new Object();
    private long frameCount = 0;
    /**
     * Last interval between consecutive nonzero video relative timestamps. record() passes it to
     * StartRecord as (int) averInternal / 1000.
     */
    private long averInternal = 0;
    private long totalInternal = 0;
    private long averInternalMod = 0;
    private long lastRecvFrameTimeInMs = 0;
    boolean forceUseSoftCodec = false;


    /**
     * Sets up the paints used for the text and the border. setWillNotDraw(false) is needed because
     * a ViewGroup skips onDraw by default, and onDraw here paints the selection border.
     */
    public VideoView(Context context,
            VideoViewInterface iVideoViewInterface) {
        super(context);
        this.m_iDelegate = iVideoViewInterface;

        TextPaint.setColor(Color.WHITE);
        TextPaint.setTextSize(GlobalUnit.m_SmallerTextSize);
        recPaint.setColor(Color.RED);
        recPaint.setTextSize(GlobalUnit.m_SmallerTextSize);

        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(1);
        PermissionPaint.setColor(Color.WHITE);

        setWillNotDraw(false);
    }

    /**
     * Guards InitLayout so the child views are created once, on the first SetupLayout call.
     */
    private boolean m_bInitLayout = false;

    /**
     * Builds the render surface, the overlay labels, the cover panel and the flash image. Sizes
     * are scaled from a 640-wide, 1136-high reference screen. Every child exists only after this
     * runs, so methods that touch labels or the time view assume SetupLayout has been called.
     */
    private void InitLayout() {

        m_OPGLView = new GL2JNIView(getContext());
        m_OPGLView.setOrigWidthAndHeight();
        m_OPGLView.setBackgroundDrawable(null);

        m_OPGLView.setDrawingCacheEnabled(false);
        m_OPGLView.setWillNotCacheDrawing(false);
        m_OPGLView.SetPictureCallback(this);
        m_OPGLView.setTouchAble(false);
        m_OPGLView.setScaleAble(false);
        m_istrokewidth = GlobalUnit.m_iScreenWidth * 4 / 640;
        // Rounds the stroke width down to an even number so it splits evenly on both sides. For
        // example, a 1080-px-wide screen gives 1080*4/640 = 6, which stays 6, and an 800-px screen
        // gives 5, which becomes 4.
        m_istrokewidth = (m_istrokewidth / 2) * 2;
        // Scales to the current screen height. For example, a 1920-px-high screen gives
        // 30*1920/1136 = 50 px of state text height after integer truncation.
        m_iStateTextHeight = GlobalUnit.m_iScreenHeight * 30 / 1136;
        m_iStateImageHeight = SkinDimens.spaceZ
                * GlobalUnit.m_iScreenWidth / 640;
        m_iChannelInfoHeight = GlobalUnit.m_iScreenHeight * 40 / 1136;
        m_iHdistance = GlobalUnit.m_iScreenWidth * 10 / 640;
        m_iNoVideoImageWidth = SkinDimens.spaceR * GlobalUnit.m_iScreenHeight / 1136;
        m_dialogDrawable = new ShapeDrawable(new RoundRectShape(new float[]{
                3.f, 3.f, 3.f, 3.f, 3.f, 3.f,
                3.f, 3.f}, null, null));
        m_dialogDrawable
                .getPaint()
                .setColor(getResources().getColor(R.color.live_video_bg));
        m_dialogDrawable.getPaint().setStyle(
                Paint.Style.STROKE);
        m_dialogDrawable.getPaint().setStrokeWidth(
                m_istrokewidth);


        m_iChanelTextView = new TextView(getContext());
        m_iTransparentTextView = new TextView(getContext());

        m_iAudioStateTextView = new TextView(getContext());
        m_iRECStateTextView = new TextView(getContext());
        m_iIPCTalkStateTextView = new TextView(getContext());

        m_iPTZBtn = new TextView(getContext());
        m_iColorBtn = new TextView(getContext());

        m_iTimeView = new TextView(getContext());
        m_iTimeView.setTextColor(Color.WHITE);
        m_iTimeView.setTextSize(GlobalUnit.m_SmallTextSize);
        m_iTimeView.setGravity(Gravity.END);
        m_iTimeView.setSingleLine();
        m_iTimeView.setEllipsize(TextUtils.TruncateAt.END);
        m_iTimeView.setPadding(-1, -1, GlobalUnit.m_iScreenWidth * 5 / 640, -1);
        m_iTimeView.setVisibility(View.GONE);

        // The cover panel holds the add button, the progress spinner and the message text. It
        // hides the video whenever no picture is shown.
        m_CoverLayout = new AbsoluteLayout(getContext());
        m_CoverLayout.setBackgroundColor(getResources().getColor(
                R.color.live_videoview_novideo));

        m_iAddBtn = new TextView(getContext());
        m_iAddBtn.setBackgroundResource(R.drawable.logo_for_videoview);
        m_iAddBtn.setGravity(Gravity.CENTER);
        m_CoverLayout.addView(m_iAddBtn);

        m_myProgressBar = new VideoProgressBar(getContext());
        m_myProgressBar.setVisibility(View.INVISIBLE);
        m_CoverLayout.addView(m_myProgressBar);

        m_iAuthorTextView = new TextView(getContext());
        m_iAuthorTextView.setText(getContext().getString(
                R.string.MediaPlayer_OffLine));
        m_iAuthorTextView.setGravity(Gravity.CENTER);
        m_iAuthorTextView.setTextColor(getResources().getColor(
                R.color.live_videoview_novideo_text));
        m_iAuthorTextView.setTextSize(GlobalUnit.m_NomalTextSize);
        m_iAuthorTextView.setVisibility(View.INVISIBLE);
        m_CoverLayout.addView(m_iAuthorTextView);


        m_iFlashImageView = new ImageView(getContext());
        m_iFlashImageView.setBackgroundResource(R.drawable.flashlight);
        m_iFlashImageView.setVisibility(View.INVISIBLE);

        // Children are added in z-order, each later view drawn above the earlier ones. The render
        // surface is at the bottom, then the time view and the cover, then the labels, with the
        // flash image on top.
        addView(m_OPGLView);


        addView(m_iTimeView);
        addView(m_CoverLayout);

        addView(m_iChanelTextView);
        addView(m_iTransparentTextView);

        addView(m_iAudioStateTextView);
        addView(m_iRECStateTextView);
        addView(m_iIPCTalkStateTextView);

        addView(m_iFlashImageView);


        m_iChanelTextView.setTextColor(Color.WHITE);
        m_iChanelTextView.setEllipsize(TextUtils.TruncateAt.END);
        m_iChanelTextView.setTextSize(GlobalUnit.m_SmallTextSize);
        // A long press on the channel label in display mode 1 sets m_bNeedShowRes, so the next
        // UpdateLayout appends resolution and codec. It returns false, so the long click is not
        // consumed.
        m_iChanelTextView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                if (m_iDelegate == null) {
                    return false;
                }
                if (m_iDelegate.VideoViewInterface_getCurDisplayMode() == 1) {
                    m_bNeedShowRes = true;
                }
                return false;
            }
        });
        m_iTransparentTextView.setBackgroundColor(Color.TRANSPARENT);

        m_iAudioStateTextView
                .setBackgroundResource(R.drawable.audiolittle);
        m_iRECStateTextView
                .setBackgroundResource(R.drawable.recordlittle);
        m_iIPCTalkStateTextView
                .setBackgroundResource(R.drawable.ipctalklittle);

        m_GestureHandle = new GestureDetector(getContext(),
                new VideoViewGestureListener());


    }

    private boolean m_bIsRemote = false;

    @Override
    public void OnPictureAction(boolean result, String filepath, String filename) {

        if (result) {

            handler.sendEmptyMessage(4100);
            if (m_iDelegate != null) {
                m_iDelegate.VideoViewInterface_CaptureSucc(filepath, filename);
            }

        }
    }

    /**
     * Timestamp of the last rendered frame, written by the render callback. It is volatile because
     * the getters and updateLiveTime read it from other callers.
     */
    private volatile long m_lTimeStamp = 0;
    private long m_lPreTimeStamp = 0;
    private long m_lFirstRecordStamp = 0;
    private long m_lPreviousRelativeStamp = 0;
    private boolean m_bRecording = false;
    private boolean m_bAudioing = false;
    private boolean m_bIPCTalking = false;
    private boolean m_bPtzing = false;
    private boolean m_bCanPtzShow = false;
    private boolean m_bColoring = false;
    private boolean m_bCanColorShow = false;
    /**
     * Set when a recording or a new clip starts. Video and audio are held back from the recorder
     * until a key frame arrives, so every clip starts on one.
     */
    private boolean m_bWaittingIFrame = false;
    private String m_strRecordFileName = null;
    private String strRecordFirstFrame;
    private Timer m_RecordTimer = null;
    private TimerTask m_RecordTimerTask = null;
    private long m_RecordFileSize = 0;
    private H264Decode m_Recorder = null;
    private ReentrantLock m_iRecordLock = new ReentrantLock();
    private Object mutex = new Object();

    /**
     * Two tiles are equal only when server address, server name, channel and position all match.
     * otherVideoView must not be null.
     */
    public boolean isEqualTo(VideoView otherVideoView) {

        if (m_strServerAddress.equals(otherVideoView.getServerAddress())
                && m_strServerName.equals(otherVideoView.getServerName())
                && m_iPlayerIndex == otherVideoView.getPlayerIndex()
                && m_iOrigPosition == otherVideoView.getOrigPosition()) {
            return true;
        }
        return false;
    }


    /**
     * obtain id
     *
     * @return int
     */
    @Override
    public int getId() {
        return m_iId;
    }

    /**
     * set id
     *
     * @param id int
     */
    @Override
    public void setId(int id) {
        m_iId = id;
    }

    /**
     * Resets decoding, capture and render state and detaches the server client and device. Server
     * address, name and channel are left alone; CleanVideoView clears those too.
     * shutdownAutoExecutor stops the fisheye auto-cruise thread.
     */
    public void ReleaseAllResource() {
        m_bNeedKeyFrame = true;
        if (m_OPGLView != null) {
            m_OPGLView.setRenderModel(0);
            m_OPGLView.clearup();
        }
        m_bCapture = false;

        m_bNeedShowRes = false;
        this.m_ServerClient = null;
        this.m_DeviceItem = null;
        m_bWaitKeyFrame = true;
        m_iVideoWidth = 0;
        m_iVideoHeight = 0;
        m_iEncodeType = 0;

        m_iLastFrameIndex = 0;

        m_bDecodeFrame = false;

        m_lSleepTime = 0;
        m_lPreFrameTime = 0;
        m_lPreTimeStamp = 0;

        mPlayChannelID = "";

        mCruiseState = true;
        mRenderModel = 0;
        shutdownAutoExecutor();
        mIFrame = null;
    }

    public boolean getSelectState() {
        return m_bSelect;
    }

    @Override
    public void setSelected(boolean select) {

        m_bSelect = select;
        invalidate();
    }

    public void setBufferNull() {
        Message msg = new Message();
        msg.what = 4096;
        msg.obj = (Object) (true);
    }

    public String getServerAddress() {
        return m_strServerAddress;
    }

    public void setServerAddress(String address) {
        m_strServerAddress = address;
    }

    public String getServerName() {
        return m_strServerName;
    }

    public void setServerName(String strName) {
        m_strServerName = strName;
    }

    public int getPlayerIndex() {
        return m_iPlayerIndex;
    }

    /**
     * Binding a channel clears the cached play channel id. Only a real index, not -1, stamps the
     * start time.
     */
    public void setPlayerIndex(int index) {
        m_iPlayerIndex = index;
        mPlayChannelID = "";
        if (index != -1) {
            m_lStartVideoViewTime = System.currentTimeMillis();
        }
    }

    public void setPrePlayIndex(int index) {
        m_iPrePlayerIndex = index;
    }

    public int getPrePlayerIndex() {
        return m_iPrePlayerIndex;
    }

    /**
     * Null is stored as an empty string, so getPreServerAddr never returns null.
     */
    public void setPreServerAddr(String preaddr) {

        if (preaddr == null) {
            preaddr = "";
        }
        this.m_strPreServerAddress = preaddr;
    }

    public String getPreServerAddr() {
        return m_strPreServerAddress;
    }

    public int getPrePlayerIndexOfFull() {
        return m_iPrePlayerIndexOfFull;
    }

    public void setPrePlayerIndexOfFull(int prePlayerIndexOfFull) {
        m_iPrePlayerIndexOfFull = prePlayerIndexOfFull;
    }

    public ProgressBar getProgressBar() {
        return m_myProgressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        m_myProgressBar = progressBar;
    }

    public ViewGroup.LayoutParams getPreShowlayout() {
        return preShowlayout;
    }

    public void setPreShowlayout(ViewGroup.LayoutParams layout) {
        preShowlayout = layout;
    }

    public ViewGroup.LayoutParams getPreProgresslayout() {
        return preProgresslayout;
    }

    public void setPreProgresslayout(ViewGroup.LayoutParams layout) {
        preProgresslayout = layout;
    }


    public boolean GetPlayFrameState() {

        return m_bPlayFrameState;
    }

    /**
     * Besides pausing or resuming the decoder, the flag gates CloseVideoInfo, UpdateVideoImages
     * and OnSurfaceDestroy. Paused playback frames in onVideoData re-pause the decoder while it is
     * false.
     */
    public void SetPlayFrameState(boolean playState) {
        m_bPlayFrameState = playState;
        if (m_OPGLView != null && m_OPGLView.getH264Decode() != null) {
            if (m_bPlayFrameState) {
                m_OPGLView.getH264Decode().NewPlayerResume();
            } else {
                m_OPGLView.getH264Decode().NewPlayerPause();
            }
        }
    }

    /**
     * Asks the decoder to advance exactly one frame. It has effect only once the render surface
     * and its decoder exist.
     */
    public void PlaySingleFrame() {
        m_bPlaySingleFrame = true;
        if (m_OPGLView != null && m_OPGLView.getH264Decode() != null) {
            m_OPGLView.getH264Decode().NewPlayerPlaySingleFrame(true);
        }
    }

    /**
     * Live mode also stops ReplyFrameIndex from acknowledging frames. The mode sets MAX_DROP_COUNT
     * to 9 for live and 20 for playback.
     */
    public void SetVideoState(boolean bLive) {

        m_bLive = bLive;
        if (m_bLive) {
            MAX_DROP_COUNT = 9;
        } else {
            MAX_DROP_COUNT = 20;
        }
    }

    public boolean GetVideoState() {
        return m_bLive;
    }

    public void SetPlayTime(long lTimes) {
        m_lTimeStamp = lTimes;
    }

    /**
     * Returns the same last rendered timestamp as GetPlayTime.
     */
    public long GetPlaybackMaxTime() {
        return m_lTimeStamp;
    }

    public long GetPlayTime() {
        return m_lTimeStamp;
    }

    public void SetDecodeState(boolean state) {
        m_bDecodeFrame = state;
    }

    public boolean GetDecodeState() {
        return m_bDecodeFrame;
    }

    public int GetDecodeFormat() {
        return m_iEncodeType;
    }

    public void SetDeviceItem(DeviceItem deviceItem) {
        m_DeviceItem = deviceItem;
    }

    /**
     * True when either frame dimension exceeds GlobalUnit.m_iTextureWidth; both are compared
     * against the width. For example, with a texture width of 2048, a 2560x1440 frame returns
     * true.
     */
    public boolean GetPerformance() {
        if (m_iVideoWidth > GlobalUnit.m_iTextureWidth
                || m_iVideoHeight > GlobalUnit.m_iTextureWidth) {
            return true;
        }
        return false;
    }

    /**
     * Frame width multiplied by the current zoom factor. For example, 1920 at mScale 1.5 gives
     * 2880.
     */
    public int GetVideoWidth() {
        return (int) (m_iVideoWidth * mScale);
    }

    public int GetVideoHeight() {
        return (int) (m_iVideoHeight * mScale);
    }

    public int GetFrameWidth() {
        return m_iVideoWidth;
    }

    public int GetFrameHeight() {
        return m_iVideoHeight;
    }

    public long getPushTime() {
        return m_lPushTime;
    }

    public void setPushTime(long time) {
        m_lPushTime = time;
    }

    public void SetNeedKeyFrame() {
        m_bWaitKeyFrame = true;
    }

    public void SetCurrentTime(int time) {
        m_iNowTime = time;
    }

    /**
     * The long value is truncated to int before it is stored.
     */
    public void SetCurrentTime(long time) {
        SetCurrentTime((int) time);
    }

    /**
     * Sorts a copy by start time, leaving m_iPlaybackInfos in its own order. It returns the start
     * of the first range that contains lReferSec or begins after it. For example, with ranges
     * [100,200] and [300,400], 150 gives 100, 250 gives 300, and 500, past every range, is
     * returned unchanged.
     */
    public long getNearMaxTime(int lReferSec) {
        int i, iCount;
        List<TimeRangeEvent> copy = new ArrayList<TimeRangeEvent>();
        copy.clear();
        copy.addAll(m_iPlaybackInfos);
        Collections.sort(copy,
                new Comparator<TimeRangeEvent>() {
                    @Override
                    public int compare(TimeRangeEvent event1,
                                       TimeRangeEvent event2) {

                        int ret = 0;
                        long sTime = event1.lStartTime - event2.lStartTime;

                        ret = (int) (sTime);

                        return ret;
                    }

                });
        iCount = copy.size();
        for (i = 0; i < iCount; i++) {
            TimeRangeEvent tempEvent = (TimeRangeEvent) copy.get(i);
            if (tempEvent != null) {
                if (tempEvent.lStartTime <= lReferSec
                        && tempEvent.lEndTime >= lReferSec) {
                    return tempEvent.lStartTime;
                } else if (tempEvent.lStartTime >= lReferSec) {
                    return tempEvent.lStartTime;
                }
            }
        }

        return lReferSec;
    }


    /**
     * Earliest start time among all ranges, capped at m_iMaxPlayTime. An empty list returns
     * m_iMaxPlayTime itself, which is 0 if SetPlaybackTime found no ranges.
     */
    public long GetMinPlayTime() {
        int i, iCount;

        List<TimeRangeEvent> copy = new ArrayList<TimeRangeEvent>();
        copy.clear();
        copy.addAll(m_iPlaybackInfos);
        iCount = copy.size();
        long lMixTime = m_iMaxPlayTime;
        for (i = 0; i < iCount; i++) {
            TimeRangeEvent tempEvent = (TimeRangeEvent) copy.get(i);
            if (tempEvent != null
                    && tempEvent.lStartTime < lMixTime) {

                lMixTime = tempEvent.lStartTime;
            }
        }

        return lMixTime;
    }

    /**
     * With mEventType -1, returns the overall end cached by SetPlaybackTime. Otherwise it takes
     * the latest end among ranges whose type bits all lie within the mask. For example, mask
     * 0b0110 accepts type 0b0010 but not 0b1000. It returns 0 when nothing matches.
     */
    public long GetMaxPlayTime() {
        if (mEventType == -1) {
            return m_iMaxPlayTime;
        }
        List<TimeRangeEvent> copy = new ArrayList<TimeRangeEvent>();
        copy.clear();
        copy.addAll(m_iPlaybackInfos);
        long lMaxTime = 0;
        int iCount = copy.size();
        for (int i = 0; i < iCount; i++) {
            TimeRangeEvent tempEvent = copy.get(i);
            if (tempEvent != null && tempEvent.lEndTime > lMaxTime
                    && (mEventType & tempEvent.eventType) == tempEvent.eventType) {
                lMaxTime = tempEvent.lEndTime;
            }
        }
        return lMaxTime;
    }

    /**
     * Walks the ranges in list order, not sorted, and returns the first one starting after
     * lCurrentTime. It returns the live list element, not a copy, or null if none starts later.
     */
    public TimeRangeEvent getNextStartTime(int lCurrentTime) {
        int i;
        if (m_iPlaybackInfos != null) {
            for (i = 0; i < m_iPlaybackInfos.size(); i++) {
                if (m_iPlaybackInfos.get(i).lStartTime > lCurrentTime) {
                    return m_iPlaybackInfos.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Scans from the end of the list for the last range that ends before lCurrentTime, or returns
     * null.
     */
    public TimeRangeEvent getPreviousStartTime(int lCurrentTime) {
        int ii;
        if (m_iPlaybackInfos != null) {
            for (ii = m_iPlaybackInfos.size() - 1; ii >= 0; ii--) {
                if (m_iPlaybackInfos.get(ii).lEndTime < lCurrentTime) {
                    return m_iPlaybackInfos.get(ii);
                }
            }
        }

        return null;
    }

    /**
     * Set by playbackHide and not reset in this class.
     */
    private boolean bPlayback = false;
    /**
     * Set by the first frame onVideoData accepts, after which it posts 4116 and 4096. It is
     * cleared by HideOpenGLView, SetPlaybackTime and the busy, no-data and end messages, so the
     * next frame repeats that first-frame path.
     */
    private boolean m_bDecodeThreadRun = false;
    private boolean m_bThreadCloseing = false;
    private boolean m_bPlayFrameState = true;
    private boolean m_bPlaySingleFrame = false;

    public int GetCurrentTime() {
        return m_iNowTime;

    }

    private DeviceItem m_DeviceItem = null;
    private boolean m_bLive = true;
    private boolean m_bWaitKeyFrame = false;
    private boolean m_bNeedKeyFrame = true;
    /**
     * Extra captures still owed in burst mode. Each rendered frame with m_bCapture set consumes
     * one.
     */
    private int m_iCurScreenShotNum = 0;
    private boolean m_bNeedShowRes = false;

    private boolean m_bDecodeFrame = false;


    public void setCurScreenShotNum() {
        // One less than the configured burst size, because the capture armed by setCapture itself
        // is the first shot. For example, a setting of 3 leaves 2 more.
        m_iCurScreenShotNum = GlobalUnit.m_iScreenShotNumber - 1;
    }


    /**
     * Cleared when the no-data watchdog starts. ReceiveLiveDataThread treats an empty list as no
     * data received.
     */
    private ArrayList<Integer> m_iFrameListForTimer = new ArrayList<Integer>();
    private boolean m_bReveiveLiveDataTimer = false;

    public void EmptyFrameList() {
        if (m_OPGLView != null) {
            m_OPGLView.ClearAVPacketAndFrameList();
        }
    }

    public void ClearFrame() {
        EmptyFrameList();
    }

    /**
     * Shifts lTime back by the current time before testing, so lTime is checked as an offset from
     * m_iNowTime. For example, lTime 500 with a current time of 200 tests 300. With mEventType -1
     * any range matches; otherwise the range's type bits must lie within the mask.
     */
    public boolean IfTimeHasData(long lTime) {

        int i, iCount;
        List<TimeRangeEvent> copy = new ArrayList<TimeRangeEvent>();
        copy.clear();
        copy.addAll(m_iPlaybackInfos);
        lTime = lTime - GetCurrentTime();
        iCount = copy.size();
        for (i = 0; i < iCount; i++) {
            TimeRangeEvent entime = (TimeRangeEvent) copy.get(i);
            if (mEventType == -1 && entime != null
                    && entime.lStartTime <= lTime && entime.lEndTime >= lTime) {
                return true;
            } else if (entime != null && (mEventType & entime.eventType) == entime.eventType
                    && entime.lStartTime <= lTime
                    && entime.lEndTime >= lTime) {
                return true;
            }
        }
        return false;
    }

    /**
     * With -1, any stored range counts. Otherwise a range counts when all of its type bits lie
     * within eventType.
     */
    public boolean GetEventState(int eventType) {
        if (eventType == -1) {
            return m_iPlaybackInfos.size() > 0;
        }
        List<TimeRangeEvent> copy = new ArrayList<TimeRangeEvent>();
        copy.clear();
        copy.addAll(m_iPlaybackInfos);
        for (TimeRangeEvent entime : copy) {
            if ((entime.eventType & eventType) == entime.eventType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list, so callers may change it without touching m_iPlaybackInfos. The range
     * objects themselves are shared.
     */
    public List<TimeRangeEvent> GetAllPlaybackTime() {
        List<TimeRangeEvent> copy = new ArrayList<TimeRangeEvent>();
        copy.clear();
        copy.addAll(m_iPlaybackInfos);

        return copy;
    }

    /**
     * Keeps ranges whose type bits lie within mEventType. With -1 every non-null range passes,
     * because x & -1 == x.
     */
    public ArrayList<TimeRangeEvent> GetPlaybackTime() {

        List<TimeRangeEvent> copy = new ArrayList<TimeRangeEvent>();
        copy.clear();
        copy.addAll(m_iPlaybackInfos);

        ArrayList<TimeRangeEvent> events = new ArrayList<TimeRangeEvent>();
        for (TimeRangeEvent entime : copy) {
            if (entime != null && (mEventType & entime.eventType) == entime.eventType) {
                events.add(entime);
            }
        }

        return events;
    }

    /**
     * Counts with the same mask test as GetPlaybackTime, iterating the live list.
     */
    public int getPlaybackInfoCount() {
        ArrayList<TimeRangeEvent> events = new ArrayList<TimeRangeEvent>();
        for (TimeRangeEvent entime : m_iPlaybackInfos) {
            if ((mEventType & entime.eventType) == entime.eventType) {
                events.add(entime);
            }
        }
        return events.size();
    }

    /**
     * Replaces the stored ranges and recomputes the latest end. For example, [0,50] and [40,120]
     * give m_iMaxPlayTime 120. Clearing m_bDecodeThreadRun makes the next accepted frame run the
     * first-frame path again.
     */
    public void SetPlaybackTime(ArrayList<TimeRangeEvent> times) {

        m_bDecodeThreadRun = false;
        m_iPlaybackInfos.clear();
        m_iPlaybackInfos.addAll(times);
        int i, iCount;
        m_iMaxPlayTime = 0;
        iCount = m_iPlaybackInfos.size();
        for (i = 0; i < iCount; i++) {
            TimeRangeEvent entime = m_iPlaybackInfos.get(i);
            if (entime != null && entime.lEndTime > m_iMaxPlayTime) {
                m_iMaxPlayTime = entime.lEndTime;
            }
        }

        Logger.info("VideoView SetPlaybackTime m_iPlaybackInfos.size() = " + m_iPlaybackInfos.size());

    }

    public long GetSleepTime() {
        return m_lSleepTime;
    }

    public boolean getIfScaleWithTwoFingers() {
        // Reports a scaled state either from a pinch or from the CLICK_RATE touch type.
        if (m_bEnlargedState || m_iHardDecodeTwoFingerTouchType == CLICK_RATE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns both touch types to the idle value 4096. mScale and the GL matrix are left as they
     * are; setIdentityMatrix resets those.
     */
    public void CancelScaleWithTwoFinger() {
        m_iTwoFingerTouchType = 4096;
        m_iHardDecodeTwoFingerTouchType = 4096;
        m_bEnlargedState = false;
    }

    @Override
    public int GetDisplayMode() {

        if (m_iDelegate != null) {
            return m_iDelegate.VideoViewInterface_getCurDisplayMode();
        } else {
            return 0;
        }
    }

    /**
     * get Server client
     *
     * @return ServerBase
     */
    public ServerBase getServerClient() {
        return m_ServerClient;
    }

    /**
     * set server client
     *
     * @param client ServerBase
     */
    public void setServerClient(ServerBase client) {
        m_ServerClient = client;
        if (m_ServerClient != null) {
            m_DeviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(m_ServerClient);
            bfirstupdatevideo = true;
        }
    }

    /**
     * get play channel id
     *
     * @return String
     */
    public String getPlayerID() {
        return mPlayChannelID;
    }

    public void setPlayerID(String playerID) {
        mPlayChannelID = playerID;
    }

    private int m_iPlaybackState = 0;

    private int m_iNowTime = 0;
    private int m_iStreamID = 0;

    /**
     * Recorded time ranges, each with a start, an end and an event-type bit set. Most readers
     * iterate a copy of it.
     */
    private ArrayList<TimeRangeEvent> m_iPlaybackInfos = new ArrayList<TimeRangeEvent>();

    private long m_iMaxPlayTime = 0;
    private int m_iRewindIndex = 0;
    private String mPlayChannelID = "";
    /**
     * Event-type mask applied to the ranges; -1 selects every type.
     */
    private int mEventType = -1;


    /**
     * The render surface only receives 4610, 4611 or 4608. Any other state is sent as 4608 but
     * still stored here, where 4615 is tested by CloseVideoInfo, UpdateVideoImages and
     * OnSurfaceDestroy.
     */
    public void SetPlaybackState(int playState) {
        m_iPlaybackState = playState;
        if ((m_OPGLView != null)) {
            if ((m_iPlaybackState == 4610)
                    || (m_iPlaybackState == 4611)) {
                m_OPGLView.setPlayState(m_iPlaybackState);
            } else {
                m_OPGLView.setPlayState(4608);
            }
        }
    }

    public int GetPlaybackState() {
        return m_iPlaybackState;
    }

    public void SetStreamID(int streamID) {
        m_iStreamID = streamID;
    }

    public int GetStreamID() {
        return m_iStreamID;
    }

    public void SetRewindIndex(int rewindIndex) {
        m_iRewindIndex = rewindIndex;
        Logger.debug("VideoView setRewindIndex = " + rewindIndex);
    }


    public int GetRewindIndex() {
        return m_iRewindIndex;
    }


    private int m_iEncodeType = 0;
    private int m_iRecEncodeType = 0;

    private int m_iFpsRate = 0;

    /**
     * Identity of the last decoded playback packet. It is a single object overwritten per packet,
     * and the error and render callbacks replay it to the server.
     */
    private Frame mReplyIndexFrame = new Frame();

    /**
     * Acknowledges a frame index to the server in playback only, and only for ServerPlatform
     * clients and the current stream id. Storing m_iLastFrameIndex lets callers skip a second
     * reply for the same index.
     */
    private void ReplyFrameIndex(ServerBase server, boolean bKeyFrame, int iChannel, int iFrameIndex, int iStreamID) {
        if (m_bLive) {
            return;
        }
        if (server == null) {
            return;
        }
        if (m_iStreamID == iStreamID && server instanceof ServerPlatform) {
            server.replyRemoteLiveData(iChannel, iFrameIndex, iStreamID);
            m_iLastFrameIndex = iFrameIndex;
        }
    }


    @Override
    public int NewAppPlayerCallBack_Notify_GetRealFrameInternal(int iInternal) {
        if ((m_iPlaybackState == 4610)
                || (m_iPlaybackState == 4611)) {

            iInternal = Math.abs(iInternal) / 8;

            if (iInternal > 1000) {
                iInternal = 1000;
            }
        } else {
            if (iInternal > 1000) {
                iInternal = 1000;
            }
        }

        return iInternal;
    }


    @Override
    public int NewAppPlayerCallBack_Notify_Decode_VideoPacket(boolean bKeyFrame, int lChannelId, int iFrameIndex, int iStreanId) {

        // The first decoded packet after m_bDecodeFrame was reset is reported to the delegate with
        // the code -257.
        if (m_bDecodeFrame == false && m_iDelegate != null) {
            m_iDelegate.VideoViewInterface_PlayTime(this, m_iPlayerIndex, -257);
        }

        m_bDecodeFrame = true;



        if (m_bLive == false) {
            mReplyIndexFrame.m_bkeyFrame = bKeyFrame;
            mReplyIndexFrame.m_iChannel = lChannelId;
            mReplyIndexFrame.m_iFrameIndex = iFrameIndex;
            mReplyIndexFrame.m_iStreamID = iStreanId;

        }


        return 0;
    }

    @Override
    public int NewAppPlayerCallBack_Notify_Err(int code) {
        // Codes 1 and 3 send the pending playback acknowledgement unless it was already sent.
        // Codes 0 and 1 post message 4125, and code 2 is routed as a failed capture.
        switch (code) {

            case 3:
            {
                if (mReplyIndexFrame.m_iFrameIndex != m_iLastFrameIndex) {
                    ReplyFrameIndex(m_ServerClient, mReplyIndexFrame.m_bkeyFrame, mReplyIndexFrame.m_iChannel, mReplyIndexFrame.m_iFrameIndex, mReplyIndexFrame.m_iStreamID);

                }
            }
            break;
            case 2: {
                OnPictureAction(false, null, null);
            }
            break;
            case 1:
            {
                if (mReplyIndexFrame.m_iFrameIndex != m_iLastFrameIndex) {
                    ReplyFrameIndex(m_ServerClient, mReplyIndexFrame.m_bkeyFrame, mReplyIndexFrame.m_iChannel, mReplyIndexFrame.m_iFrameIndex, mReplyIndexFrame.m_iStreamID);
                }

                handler.sendEmptyMessage(4125);
            }
            break;
            case 0:
                handler.sendEmptyMessage(4125);
                break;
            default:
                break;
        }
        return 0;
    }


    @Override
    public int NewAppPlayerCallBack_Notify_PlayPcm(byte[] raw,
            int iL) {

        // The PCM player is created on the first audio callback with init(true, 8000). Each buffer
        // is also handed to the recorder.
        if (mPcmAudioPlay == null) {
            mPcmAudioPlay = new AudioPlayer();
            mPcmAudioPlay.init(true, 8000);
        }
        mPcmAudioPlay.play(raw, iL);

        writeRecordAudioData(raw, iL);

        return 0;
    }

    @Override
    public int NewAppPlayerCallBack_Notify_Rendered_FrameTs(long lFrameTs) {

        // A rendered frame proves data is arriving, so the no-data watchdog is stopped first.
        StopReceiveLiveDataTimer();
        m_lTimeStamp = lFrameTs;
        m_iDelegate.VideoViewInterface_PlayTime(this, m_iPlayerIndex, m_lTimeStamp);

        if (m_bCapture) {

            // getFileName returns "path@@@title", which is split at the last "@@@". For example,
            // "/dir/a.bmp@@@Cam-3 (d t)" gives "/dir/a.bmp" and "Cam-3 (d t)". A null path, when
            // no device is set, skips the save.
            String path = getFileName(false, !GlobalUnit.m_bSegModeScreenShot);
            String[] filename = new String[2];
            int intJoinPos = path != null ? path.lastIndexOf("@@@") : -1;
            if (intJoinPos != -1) {
                filename[0] = path.substring(0, intJoinPos);
                filename[1] = path.substring(intJoinPos + 3);
            }

            if (path != null) {
                m_OPGLView.SaveCapture(filename[0], filename[1], true);
            }
            m_bCapture = false;
            // In burst mode m_bCapture stays armed, taking one shot per rendered frame, until
            // m_iCurScreenShotNum reaches 0; the index then resets to 1. For example, a burst of 3
            // saves files suffixed -01, -02 and -03 on three consecutive frames.
            if (!GlobalUnit.m_bSegModeScreenShot) {
                if (m_iCurScreenShotNum > 0) {
                    m_bCapture = true;
                    --m_iCurScreenShotNum;
                } else {
                    m_iSegModeShotIndex = 1;
                }
            }
        }

        // In playback, once the decoder holds fewer than 20 frames, the last decoded index is
        // acknowledged so the server sends more.
        if (!m_bLive) {
            int iVideoFrameSize = 0;
            if (m_OPGLView != null) {
                m_OPGLView.NewPlayerGetVideoPacketSize();
                iVideoFrameSize = m_OPGLView.NewPlayerGetVideoFrameSize();
            }

            if (iVideoFrameSize < 20) {
                if (mReplyIndexFrame.m_iFrameIndex != m_iLastFrameIndex) {
                    ReplyFrameIndex(m_ServerClient, mReplyIndexFrame.m_bkeyFrame, mReplyIndexFrame.m_iChannel, mReplyIndexFrame.m_iFrameIndex,
                            mReplyIndexFrame.m_iStreamID);
                }
            }
        }


        return 0;
    }


    /**
     * Bitmap 写入到文件
     *
     * @param bmp
     * @param strFileName
     */
    public static void saveFile(Bitmap bmp, String strFileName) {

        try {
            File file = new File(strFileName);
            if (!file.exists()) {
                file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
            } else {
                Logger.debug("VideoView 图片已存在");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * One-shot request consumed by the next NewAppPlayerCallBack_Notify_Rendered_FrameTs call,
     * which saves that frame.
     */
    public boolean m_bCapture = false;

    /**
     * Capture Bitmap
     *
     * @param pathSD
     * @param pathCF
     */
    public void setCapture(final String pathSD, final String pathCF) {
        setCurScreenShotNum();
        m_bCapture = true;
    }

    /**
     * Number suffix of the next burst file. It starts at 1 and returns to 1 when a burst
     * completes.
     */
    private int m_iSegModeShotIndex = 1;

    /**
     * fileName
     *
     * @param isFirstFrame
     * @return
     */
    String getFileName(final boolean isFirstFrame, boolean manualSwitch) {
        String basePath = "";

        String title = m_strServerName + "-" + m_iPlayerIndex;

        if (m_DeviceItem == null) {
            return null;
        }

        String date = GlobalUnit.getCurrentDate("-");
        String time = GlobalUnit.getCurrentTime("-");
        String dateTime = date + "-" + time;
        title = title + " " + "(" + date + " " + time.replace("-", ":");
        String fileName = "";

        if (isFirstFrame) {

            basePath = FileUtils.getTempPath(DelegateApplication.getDelegate().mApplication);
            strRecordFirstFrame = basePath + "/." + dateTime + ".bmp";

            basePath += "/";
            // The trailing "\0" stays in m_strRecordFileName while recording. detectDisk trims it
            // before checking the file, and modifyFileName cuts it off after ".mp4" on close.
            fileName = basePath + dateTime + ".mp4" + "\0";

            title = title + ")";
            return fileName + "@@@" + title;
        } else {
            String folder = FileUtils.getBackupPath(DelegateApplication.getDelegate().mApplication);
            basePath = folder +"/";

            if(manualSwitch) {
                fileName = basePath + dateTime + GlobalUnit.getStringFormat("-%02d", m_iSegModeShotIndex) + ".bmp";
                title = title + "_" + GlobalUnit.getStringFormat("%02d", m_iSegModeShotIndex);
                m_iSegModeShotIndex++;
            }else{
                fileName = basePath + dateTime  + ".bmp";
            }

            title = title + ")";
            return fileName + "@@@" + title;
        }
    }

    /**
     * Returns 0 when no device is attached; GetServerType does the same.
     */
    public int GetLocalVideoInput() {
        if (m_DeviceItem != null) {
            return m_DeviceItem.m_localVideoInputNum;
        }
        return 0;
    }

    public int GetServerType() {
        if (m_DeviceItem != null) {
            return m_DeviceItem.m_iServerType;
        }
        return 0;
    }

    public void setCanPtzShow(boolean can) {
        m_bCanPtzShow = can;
    }

    public void setPtzShowingState(boolean b) {
        m_bPtzing = b;
    }

    public void setColorShowingState(boolean b) {
        m_bColoring = b;
    }

    public void setCanColorShow(boolean can) {
        m_bCanColorShow = can;
    }

    public void setCornerBtnNeverShow(boolean neverShow) {
        m_bCornerBtnNeverShow = neverShow;
    }

    /**
     * @Description: 展示ptz或者调色入口的定时器
     */
    private Timer m_ShowPtzImageTimer = null;
    private TimerTask m_ShowPtzImageTimerTask = null;
    private Thread m_HidePTZImageDelayThread = null;

    /**
     * Raises the PTZ and colour flags and replaces any pending timer. After 5000 ms, both flags
     * are cleared on the Timer's own thread, and each call starts a new named Timer.
     */
    private void ShowPTZImageTimer(boolean ptz, boolean color) {
        m_bPtzing = ptz;
        m_bColoring = color;

        CancelPTZImageTimer();

        m_ShowPtzImageTimerTask = new TimerTask() {

            @Override
            public void run() {
                m_bPtzing = false;
                m_bColoring = false;
            }
        };

        m_ShowPtzImageTimer = new Timer("ShowPTZImageTimer");
        m_ShowPtzImageTimer.schedule(m_ShowPtzImageTimerTask, 5000);
    }

    private void CancelPTZImageTimer() {
        if (null != m_ShowPtzImageTimer) {
            m_ShowPtzImageTimer.cancel();
            m_ShowPtzImageTimer = null;
        }

        if (null != m_ShowPtzImageTimerTask) {
            m_ShowPtzImageTimerTask.cancel();
            m_ShowPtzImageTimerTask = null;
        }

    }

    /**
     * Current zoom factor, clamped between 1 and 6 by the pinch handler. mMoveScale holds the
     * factor when the second finger went down.
     */
    private float mScale = 1.0f;
    private float mMoveScale = 0;
    private boolean bEnlargeState = false;

    private AnimatorSet mAnimatorSet;
    private class TouchPoint{
        public float x;
        public float y;

        private TouchPoint(float touchX, float touchY){
            x= touchX;
            y = touchY;
        }

    }

    /**
     * Returns the angle in radians at original between the rays to start and to last, or -1 when
     * either ray has zero length. x2 and y2 hold the y components. For example, origin (0,0) with
     * start (1,0) and last (0,1) gives about 1.571.
     */
    public float Angle(TouchPoint original, TouchPoint start, TouchPoint last) {
        float x1 = start.x - original.x;
        float x2 = start.y - original.y;
        float y1 = last.x - original.x;
        float y2 = last.y - original.y;
        float h1 = (float) Math.sqrt(x1 * x1 + x2 * x2);
        float h2 = (float) Math.sqrt(y1 * y1 + y2 * y2);
        float result = h1 * h2;
        if(result == 0){
            return -1;
        }
        float cosQ = (x1*y1+x2*y2)/result;

        return  (float)Math.acos(cosQ);
    }

    /**
     * Posted 150 ms after a one-finger ACTION_DOWN and removed if the finger moves more than 10 px
     * or lifts. When it fires, it nudges the tile 10 px right and down as feedback and vibrates;
     * ACTION_UP undoes the nudge. In backup mode it does nothing.
     */
    public class LongPressedThread implements Runnable {

        @Override
        public void run() {
            if (m_iDelegate != null && m_iDelegate.VideoViewInterface_isShowBackupMode()) {
                return;
            }
            m_blongpressed = true;
            VideoView.this.setTranslationY(VideoView.this.getTranslationY() + 10);
            VideoView.this.setTranslationX(VideoView.this.getTranslationX() + 10);
            if (m_iDelegate != null) {
                m_iDelegate.VideoViewInterface_StartViberator();
            }
        }
    }

    private LongPressedThread m_LongPressedThread = new LongPressedThread();

    /**
     * Raw screen coordinates of the single-finger drag. Begin values of 0 mean no drag is in
     * progress, so the first ACTION_MOVE after a reset only records a position.
     */
    private float m_beginx = 0;
    private float m_beginy = 0;
    private float m_endx = 0;
    private float m_endy = 0;
    private float m_origbeginx = 0;
    private float m_origbeginy = 0;
    private float m_onscrollbeginx = 0;
    private float m_onscrollbeginy = 0;
    private float m_onscrollendx = 0;
    private float m_onscrollendy = 0;

    /**
     * Largest single-step move along either axis during the current drag. It is handed to the
     * delegate on release and reset to 0 afterwards.
     */
    private int m_imovedistance = 0;
    private boolean m_blongpressed = false;
    private boolean m_bLongPressResponse = true;

    /**
     * Posted 200 ms after a finger lifts from a pinch, it returns the touch type to idle. The
     * single-finger branch requires 4096, so one-finger events in that window are not treated as a
     * drag.
     */
    public class SetTouchActionIdelThread implements Runnable {

        @Override
        public void run() {
            m_iTwoFingerTouchType = 4096;
            if (m_iHardDecodeTwoFingerTouchType == 4100) {
                m_iHardDecodeTwoFingerTouchType = 4096;
            }
        }
    }

    private SetTouchActionIdelThread m_SetTouchActionIdelThread = new SetTouchActionIdelThread();

    private float m_flingbeginx0 = 0;
    private float m_flingendx0 = 0;
    private float m_flingbeginx1 = 0;
    private float m_flingendx1 = 0;
    private float m_flingbeginy = 0;
    private float m_flingendy = 0;
    private float beforeLenght = 0;
    private float afterLenght = 0;

    /**
     * Pan offset of the zoomed picture in view pixels, and the scale at which that offset was last
     * applied. The pinch code rescales the offset by the ratio of new to old scale.
     */
    public float mpreDistanceX = 0;
    public float mpreDistanceY = 0;
    public float mpreScaleX = 1.0f;
    /**
     * 4096 is idle, 4097 means a second finger went down, and 4098 means a pinch is moving in
     * display mode 1.
     */
    private int m_iTwoFingerTouchType = 4096;
    private int m_iHardDecodeTwoFingerTouchType = 4096;

    /**
     * Rebuilds the channel label and lays out the state icons right to left along the bottom edge.
     * For example, with a 600-px tile, a 4-px stroke, 30-px icons and 10-px spacing, the REC icon
     * lands at x 558, audio at 518 and talk at 478, each 40 px further left.
     */
    private void UpdateLayout() {

        m_iViewWidth = getLayoutParams().width - m_istrokewidth;
        m_iViewHeight = getLayoutParams().height - m_istrokewidth;
        int iLeft = m_istrokewidth / 2;

        StringBuilder channelBuilder = new StringBuilder();

        if(!m_strServerName.equals("")){
            channelBuilder.append(m_strServerName);
        // With resolution shown, the label reads like "Cam:<word>:3,1920X1080,h265:1". Encode type
        // 0 prints h264 and any other value h265; the last digit is 0 for software and 1 for
        // hardware decoding.
        channelBuilder.append(":").append(getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel)).append(":").append(String.valueOf(m_iPlayerIndex));
        }
        if(m_bNeedShowRes){
            channelBuilder.append("," + String.valueOf(m_iVideoWidth) + "X" + String.valueOf(m_iVideoHeight));
            if(m_OPGLView != null){
                channelBuilder.append(",").append(m_OPGLView.getVideoEncodeType() == 0 ? "h264" : "h265").append(":").append(m_OPGLView.isSoftDeCodec() ? "0" : "1");
            }

        }

        m_iChanelTextView.setText(channelBuilder.toString().trim());
        m_iChanelTextView.setVisibility(GlobalUnit.m_bOsdState ? VISIBLE
                : INVISIBLE);

        // Every icon is hidden first and only the active ones are shown again, so an icon
        // disappears when its flag is cleared.
        if (m_iAudioStateTextView.getVisibility() == View.VISIBLE) {
            m_iAudioStateTextView.setVisibility(View.INVISIBLE);
        }

        if (m_iRECStateTextView.getVisibility() == View.VISIBLE) {
            m_iRECStateTextView.setVisibility(View.INVISIBLE);
        }

        if (m_iIPCTalkStateTextView.getVisibility() == View.VISIBLE) {
            m_iIPCTalkStateTextView.setVisibility(View.INVISIBLE);
        }

        int iposition = 0;

        iposition = m_iViewWidth + (m_istrokewidth / 2);

        int iTop = m_iViewHeight - m_iStateTextHeight - (m_iHdistance / 2);
        int iLeftPos = iposition;

        if (m_bRecording) {
            iLeftPos -= (m_iHdistance + m_iStateTextHeight);
            iposition = iLeftPos;
            SetViewAbsLayoutParams(m_iRECStateTextView, m_iStateTextHeight,
                    m_iStateTextHeight, iposition, iTop);
            m_iRECStateTextView.setVisibility(View.VISIBLE);
        }

        if (m_bAudioing) {
            iLeftPos -= (m_iHdistance + m_iStateTextHeight);
            iposition = iLeftPos;
            SetViewAbsLayoutParams(m_iAudioStateTextView, m_iStateTextHeight,
                    m_iStateTextHeight, iposition, iTop);
            m_iAudioStateTextView.setVisibility(View.VISIBLE);
        }

        if (m_bIPCTalking) {
            iLeftPos -= (m_iHdistance + m_iStateTextHeight);
            iposition = iLeftPos;
            SetViewAbsLayoutParams(m_iIPCTalkStateTextView,
                    m_iStateTextHeight, m_iStateTextHeight, iposition, iTop);
            m_iIPCTalkStateTextView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Creates the children on the first call, then returns early if the tile has no LayoutParams
     * yet. The inner area is inset by half the stroke on each side. The spinner is one sixth of
     * the width, placed at 5/12 of it, which centres it horizontally.
     */
    public void SetupLayout() {

        if (m_bInitLayout == false) {
            InitLayout();
            m_bInitLayout = true;
        }
        if (getLayoutParams() == null) {
            return;
        } else {
            m_iViewWidth = getLayoutParams().width - m_istrokewidth;
            m_iViewHeight = getLayoutParams().height - m_istrokewidth;
        }
        int iLeft = m_istrokewidth / 2;
        int itop = m_istrokewidth / 2;
        if (m_OPGLView != null) {
            SetViewAbsLayoutParams(m_OPGLView, m_iViewWidth, m_iViewHeight,
                    iLeft, itop);
        }

        SetViewAbsLayoutParams(m_iChanelTextView, m_iViewWidth * 3 / 4, m_iChannelInfoHeight, m_istrokewidth / 2, m_istrokewidth / 2);

        SetViewAbsLayoutParams(m_iTransparentTextView,
                getLayoutParams().width, getLayoutParams().height, 0, 0);

        SetViewAbsLayoutParams(m_iAuthorTextView, m_iViewWidth, m_iViewHeight,
                m_istrokewidth / 2, m_istrokewidth / 2);
        SetViewAbsLayoutParams(m_CoverLayout, m_iViewWidth, m_iViewHeight, iLeft, itop);

        SetViewAbsLayoutParams(m_iAddBtn, m_iNoVideoImageWidth, m_iNoVideoImageWidth, (m_iViewWidth - m_iNoVideoImageWidth) / 2, (m_iViewHeight - m_iNoVideoImageWidth) / 2);

        SetViewAbsLayoutParams(m_myProgressBar, m_iViewWidth / 6, m_iViewWidth / 6, m_iViewWidth * 5 / 12, m_iViewHeight * 5 / 12);

        SetViewAbsLayoutParams(m_iFlashImageView, getLayoutParams().width, getLayoutParams().height, 0, 0);

        SetViewAbsLayoutParams(m_iTimeView, m_iViewWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT, m_iViewWidth / 2, GlobalUnit.m_iScreenWidth * 5 / 640);
        // Time text shrinks in proportion to the tile. For example, a tile half the screen wide
        // gets half of m_SmallTextSize.
        m_iTimeView.setTextSize(GlobalUnit.m_SmallTextSize * m_iViewWidth * 1.0f / GlobalUnit.m_iScreenWidth);

        UpdateLayout();

        ViewTreeObserver observer = getViewTreeObserver();
        // The listener removes itself after the first layout pass, so repeated SetupLayout calls
        // do not pile up listeners.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = getWidth();
                int height = getHeight();
                Logger.verbose("");
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    void HandleMoveEvent(MotionEvent me1, MotionEvent me2,
            float distancex, float distancey) {


    }

    public void HideStatusView() {

    }

    /**
     * Replaces the spinner and add button with a message on the cover panel.
     */
    public void ShowVideoInfo(String text) {

        if (m_myProgressBar != null
                && m_myProgressBar.getVisibility() == View.VISIBLE) {
            m_myProgressBar.setVisibility(View.INVISIBLE);
        }
        if (m_iAddBtn != null && m_iAddBtn.getVisibility() == View.VISIBLE) {
            m_iAddBtn.setVisibility(View.INVISIBLE);
        }

        if (m_CoverLayout != null
                && m_CoverLayout.getVisibility() != View.VISIBLE) {
            m_CoverLayout.setVisibility(View.VISIBLE);
        }
        m_iAuthorTextView.setText(text);
        if (m_iAuthorTextView.getVisibility() == View.INVISIBLE) {
            m_iAuthorTextView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Leaves the message in state 4615, and also while playback is paused, because
     * m_bPlayFrameState is then false.
     */
    public void CloseVideoInfo() {

        if(m_iPlaybackState == 4615){
            return;
        }
        if (m_iAuthorTextView != null
                && m_iAuthorTextView.getVisibility() == View.VISIBLE && m_bPlayFrameState) {
            m_iAuthorTextView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The Show* methods below share one pattern: hide the spinner and add button, show the cover,
     * set a message.
     */
    public void ShowChnnOffline() {

        if (m_myProgressBar != null) {
            m_myProgressBar.setVisibility(View.INVISIBLE);
        }

        if (m_iAddBtn != null) {
            m_iAddBtn.setVisibility(View.INVISIBLE);
        }

        if (m_CoverLayout != null) {
            m_CoverLayout.setVisibility(View.VISIBLE);

        }

        m_iAuthorTextView.setText(getContext().getResources().getString(
                R.string.LiveView_Chnn_Offline));
        m_iAuthorTextView.setVisibility(View.VISIBLE);
    }

    public void ShowDeviceBusy() {

        if (m_myProgressBar != null) {
            m_myProgressBar.setVisibility(View.INVISIBLE);
        }

        if (m_iAddBtn != null) {
            m_iAddBtn.setVisibility(View.INVISIBLE);
        }

        if (m_CoverLayout != null) {
            m_CoverLayout.setVisibility(View.VISIBLE);

        }

        m_iAuthorTextView.setText(getContext().getResources().getString(
                R.string.Login_FAIL_SYSTEM_BUSY));
        m_iAuthorTextView.setVisibility(View.VISIBLE);
        // Clearing the decode flag makes the next accepted frame post 4116 and 4096 again, which
        // uncovers the video once data returns.
        m_bDecodeThreadRun = false;
    }

    public void ShowDeviceOffline(boolean show) {

        if (m_myProgressBar != null) {
            m_myProgressBar.setVisibility(View.INVISIBLE);
        }

        if (m_iAddBtn != null) {
            m_iAddBtn.setVisibility(View.INVISIBLE);
        }

        if (m_CoverLayout != null) {
            m_CoverLayout.setVisibility(View.VISIBLE);

        }
        m_iAuthorTextView.setText(getContext().getResources().getString(
                R.string.MediaPlayer_OffLine));
        m_iAuthorTextView.setVisibility(View.VISIBLE);

    }

    public void ShowNoAuthority(boolean show) {

        if (m_myProgressBar != null) {
            m_myProgressBar.setVisibility(View.INVISIBLE);
        }

        if (m_iAddBtn != null) {
            m_iAddBtn.setVisibility(View.INVISIBLE);
        }

        if (m_CoverLayout != null) {
            m_CoverLayout.setVisibility(View.VISIBLE);

        }
        m_iAuthorTextView.setText(getContext().getResources().getString(
                R.string.Configure_No_Authority));
        m_iAuthorTextView.setVisibility(View.VISIBLE);

    }

    public void ShowNoPlaybackDate() {

        if (m_myProgressBar != null) {
            m_myProgressBar.setVisibility(View.INVISIBLE);

        }

        if (m_iAddBtn != null) {
            m_iAddBtn.setVisibility(View.INVISIBLE);
        }

        if (m_CoverLayout != null) {
            m_CoverLayout.setVisibility(View.VISIBLE);

        }
        m_iAuthorTextView.setText(getContext().getResources().getString(
                R.string.Playback_Search_NoData));
        m_iAuthorTextView.setVisibility(View.VISIBLE);
        m_bDecodeThreadRun = false;
    }

    public void ShowPlaybackEnd() {

        if (m_myProgressBar != null) {
            m_myProgressBar.setVisibility(View.INVISIBLE);
        }

        if (m_iAddBtn != null) {
            m_iAddBtn.setVisibility(View.INVISIBLE);
        }

        if (m_CoverLayout != null) {
            m_CoverLayout.setVisibility(View.VISIBLE);
        }
        m_iAuthorTextView.setText(getContext().getResources().getString(
                R.string.Playback_Play_End));
        m_iAuthorTextView.setVisibility(View.VISIBLE);
        m_bDecodeThreadRun = false;
    }

    public void ShowRequestFail(boolean show) {

        if (m_myProgressBar != null) {
            m_myProgressBar.setVisibility(View.INVISIBLE);
        }

        if (m_iAddBtn != null) {
            m_iAddBtn.setVisibility(View.INVISIBLE);
        }

        if (m_CoverLayout != null) {
            m_CoverLayout.setVisibility(View.VISIBLE);

        }
        m_iAuthorTextView.setText(getContext().getResources().getString(
                R.string.Playback_Device_Request_Stream_Fail));
        m_iAuthorTextView.setVisibility(View.VISIBLE);

    }

    public void ShowTimeNoData() {

        if (m_myProgressBar != null) {
            m_myProgressBar.setVisibility(View.INVISIBLE);
        }

        if (m_iAddBtn != null) {
            m_iAddBtn.setVisibility(View.INVISIBLE);
        }

        if (m_CoverLayout != null) {
            m_CoverLayout.setVisibility(View.VISIBLE);

        }
        m_iAuthorTextView.setText(getContext().getResources().getString(
                R.string.Playback_Search_NoData));
        m_iAuthorTextView.setVisibility(View.VISIBLE);
        m_bDecodeThreadRun = false;
    }

    public void playbackHide() {
        if (m_iAddBtn != null) {
            m_iAddBtn.setVisibility(View.INVISIBLE);
        }

        // Stores a playback flag after hiding the add button.
        bPlayback = true;
    }

    /**
     * Runs only while playing, decoding and not in state 4615. In display mode 1 and portrait
     * orientation, the device's PTZ and colour support raise the matching flags. The cover is then
     * hidden and the labels refreshed.
     */
    public void UpdateVideoImages() {

        if (!(m_bPlayFrameState && m_bDecodeThreadRun && (m_iPlaybackState != 4615))) {
            return;
        }

        if (m_OPGLView != null && m_OPGLView.getVisibility() == View.VISIBLE) {

            if (m_DeviceItem != null && this.m_iDelegate != null
                    && m_iDelegate.VideoViewInterface_getCurDisplayMode() == 1
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (m_DeviceItem.m_bSupportPTZ) {
                    m_bCanPtzShow = true;
                }

                if (m_DeviceItem.m_bSupportColor) {
                    m_bCanColorShow = true;
                }

                if ((m_bCanPtzShow || m_bCanColorShow) && bfirstupdatevideo) {
                    bfirstupdatevideo = false;
                }

            }

            hideCorverLayout();

            UpdateLayout();

        }

    }

    /**
     * Accepts a header only for the bound channel and a nonzero size. In playback it acknowledges
     * index + 1 at once. The interval statistics restart for the new stream. The encode type is
     * applied in live mode always, but in playback only while no frame has started decoding.
     */
    public void onVideoDataFormatHead(int iChannel, int iFrameWidth,
                                      int iFrameHeight,
                                      int iEncodeType, int iIndex, int iStreamID) {
        if (m_iPlayerIndex == iChannel && iFrameWidth != 0 && iFrameHeight != 0) {
            if (!m_bLive) {
                ReplyFrameIndex(m_ServerClient, true, iChannel, iIndex + 1, iStreamID);

            }
            averInternal = 0;
            lastlRelativeTime = 0;
            frameCount = 0;
            totalInternal = 0;
            lastRecvFrameTimeInMs = 0;

            if (m_bLive || !m_bDecodeThreadRun) {
                m_iEncodeType = iEncodeType;

                if (m_OPGLView != null) {
                    m_OPGLView.SetVideoEncodeType(m_iEncodeType);
                }
            }
        }
    }

    private int m_iVideoWidth = 0;
    private int m_iVideoHeight = 0;

    /**
     * Accepted frames go to the render surface, where the live flag is passed as 1 or 0, and then
     * to the recorder. The first accepted frame posts 4116 to show the GL view and 4096 to uncover
     * the picture. The return value is true on every path.
     */
    public boolean onVideoData(int iChannel, Frame iAtom, int lLength,
                               long lTime, boolean isKeyFrame, int iFrameWidth, int iFrameHeight,
                               long lRelativeTime,
                               int iIFrameIndex, int iFrameIndex, int iStreamID, int iFrameStreamID, boolean buseStreamId) {
        if (!bForeground) {
            return true;
        }

        if (m_iPlayerIndex == iChannel && iFrameWidth != 0 && iFrameHeight != 0) {

            if(buseStreamId && iFrameStreamID != 0 && iFrameStreamID != liveStreamId){
                return true;
            }

            lastRecvFrameTimeInMs = System.currentTimeMillis();

            // For example, a previous stamp of 1000000 and a current one of 1040000 give
            // averInternal 40000. A zero stamp on either side leaves the interval unchanged.
            if (lastlRelativeTime != 0 && lRelativeTime != 0){
                averInternal = Math.abs(lRelativeTime - lastlRelativeTime);
            }

            if (lRelativeTime != 0) {
                lastlRelativeTime = lRelativeTime;
            }

            m_OPGLView.playVideoData(iAtom, false, m_bLive ? 1 : 0);


            // Paused playback keeps pushing incoming frames but pauses the decoder again after
            // each one.
            if (!m_bLive && !m_bPlayFrameState) {
                m_OPGLView.getH264Decode().NewPlayerPause();
            }

            NewRecordFrame(iAtom);

            if (!m_bDecodeThreadRun) {

                m_bDecodeThreadRun = true;
                handler.sendEmptyMessage(4116);

                if (iChannel == m_iPlayerIndex) {
                    handler.sendEmptyMessage(4096);
                }

            }
        }
        return true;
    }

    private int audioframeCount = 0;
    private long audiototalInternal = 0;

    /**
     * Accumulates audio interval statistics and hands the packet to the render surface. The encode
     * type comes from the last onAudioDataHeader for the bound channel. This method itself does
     * not check the channel.
     */
    public void onAudioData(int iChannel, byte[] iSourceBuffer, int iSourceLength, long lTime, long lRelativeTime) {

        if (audiolastlRelativeTime != 0) {
            audiototalInternal += (lRelativeTime - audiolastlRelativeTime);
            audioframeCount += 1;
        }

        audiolastlRelativeTime = lRelativeTime;

        AudioPacket audioPacket = new AudioPacket();
        audioPacket.m_iChannel = iChannel;
        audioPacket.m_iSourceBuffer = iSourceBuffer;
        audioPacket.m_iSourceLength = iSourceLength;
        audioPacket.m_lTime = lTime;
        audioPacket.m_lRelativeTime = lRelativeTime;
        audioPacket.m_iEncodeType = mAudioEncodeType;

        if (m_OPGLView != null) {
            m_OPGLView.pushAudioPacket(audioPacket);
        }
    }

    public void onAudioDataHeader(int iChannel, int iEncodeType) {
        if (iChannel != m_iPlayerIndex) {
            return;
        }

        mAudioEncodeType = iEncodeType;
    }

    private int MAX_DROP_COUNT = 9;

    /**
     * Created with the default constructor, so it runs on the looper of the thread that
     * constructed the view. Callback code posts here to change views on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DoHandleMessage(msg);
        }
    };
    private int m_iNoVideoImageWidth;


    /**
     * A boolean despite the integer-style prefix. It is only stored and returned.
     */
    private boolean m_iPreCodeStream = false;

    public void setPreCodeStream(boolean preCodeStream) {
        m_iPreCodeStream = preCodeStream;
    }

    public boolean getPreCodeStream() {
        return m_iPreCodeStream;
    }

    private ShapeDrawable m_dialogDrawable = null;
    private int m_istrokewidth = 0;

    /**
     * onDown returns true so that onTouchEvent, which returns the detector's result, claims the
     * gesture and keeps receiving it.
     */
    class VideoViewGestureListener extends GestureDetector.SimpleOnGestureListener {
        long m_lDoubleTapTime = 0;

        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if(mFishTouchState){
                return false;
            }

            if(mVolumeChange){
                mVolumeChange = false;
                return false;
            }

            if (m_iPlayerIndex == -1) {
                return false;
            }

            if (e1 == null || e2 == null) {
                return false;
            }

            if (!m_bEnlargedState && m_iTwoFingerTouchType == 4096) {

                x_down = e1.getX();
                x_up = e2.getX();
                y_down = e1.getY();
                y_up = e2.getY();

                int iMinFilingDistance = GlobalUnit.m_iScreenWidth * 60 / 640;

                float xDistance = x_up - x_down;
                float yDistance = y_up - y_down;
                // xslope is the cosine of the swipe angle from horizontal, so above 0.7 means
                // within about 45 degrees. For example, dx 200 and dy 100 give 0.894 and are
                // accepted. A rightward swipe reports 2 and a leftward swipe 1.
                float xslope = Math.abs(xDistance) / (float)(Math.sqrt(Math.abs(xDistance) * Math.abs(xDistance) + Math.abs(yDistance) * Math.abs(yDistance)));

                if (x_down - x_up < -iMinFilingDistance && velocityX > 1000 && xslope > 0.7f) {
                    HandleFlingEvent(2, e1);
                }
                else if (x_down - x_up > iMinFilingDistance && velocityX < -1000 && xslope > 0.7f) {
                    HandleFlingEvent(1, e1);
                }

                x_down = 0;
                x_up = 0;
                y_down = 0;
                y_up = 0;
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            HandleSingleTapEvent();

            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // A second double tap within 1000 ms of the previous one is not handled, but it still
            // restarts that 1000 ms window.
            long currentTime = System.currentTimeMillis();
            if (m_lDoubleTapTime == 0) {
                HandleDoubleTapEvent();
            } else if ((currentTime - m_lDoubleTapTime) > 1000) {
                HandleDoubleTapEvent();
            }
            if (e.getAction() == MotionEvent.ACTION_CANCEL
                    || e.getAction() == MotionEvent.ACTION_UP) {
                removeCallbacks(m_LongPressedThread);
            }
            m_lDoubleTapTime = currentTime;

            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public void onShowPress(MotionEvent arg0) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {


            return true;
        }

    }

    public synchronized void RecordStorageDiskNotEnough() {
        // Without recycling, the running clip is closed and the stop is reported.
        if (!GlobalUnit.m_bRecycleRecord) {
            CloseAvi();
            handler.sendEmptyMessage(4098);
        } else {
            CloseAvi();
            File file;
            GlobalUnit.m_RecordList.clear();
            String filePath = GlobalUnit.m_SdcardPath + "/"
                    + GlobalUnit.SOFTWARENAME + "/" + m_DeviceItem.m_strMac;
            GlobalUnit.searchRecord(filePath);

            filePath = GlobalUnit.PATH + "/" + GlobalUnit.SOFTWARENAME + "/"
                    + m_DeviceItem.m_strMac;
            GlobalUnit.searchRecord(filePath);

            filePath = GlobalUnit.m_SdcardPath + "/"
                    + GlobalUnit.SOFTWARENAME + "/" + m_DeviceItem.m_strMac
                    + "#@#" + m_DeviceItem.m_strServerAddress.replace(":", "_");
            GlobalUnit.searchRecord(filePath);

            filePath = GlobalUnit.PATH + "/" + GlobalUnit.SOFTWARENAME + "/"
                    + m_DeviceItem.m_strMac + "#@#"
                    + m_DeviceItem.m_strServerAddress.replace(":", "_");
            GlobalUnit.searchRecord(filePath);

            // folder name of backup recordings: AES-encrypted Base64 of "mac#@#address"
            String a = m_DeviceItem.m_strMac + "#@#"
                    + m_DeviceItem.m_strServerAddress.replace(":", "_");
            interfaceJNI jni = interfaceJNI.getInstance();
            byte[] enc = jni.aes256_encrypt_string(Base64.encode(a.getBytes(), Base64.NO_WRAP));
            a = new String(enc);
            filePath = GlobalUnit.m_SdcardPath + "/"
                    + GlobalUnit.SOFTWARENAME + "/" + a;
            GlobalUnit.searchRecord(filePath);
            GlobalUnit.sortRecordList();

            if (!GlobalUnit.m_diskoperation.CheckRecordStorageDisk(
                    GlobalUnit.m_iReserveredSize)) {
                long stride = 0;
                // Target in bytes. For example, a clip size of 100 gives 104857600.
                long range = GlobalUnit.m_iClipSize * 1024 * 1024;
                while (stride < range) {
                    // If the list runs out before enough space is freed, the stop is reported and
                    // recording stays closed.
                    if (GlobalUnit.m_RecordList.size() < 1) {
                        handler.sendEmptyMessage(4098);
                        return;
                    }
                    String name = GlobalUnit.m_RecordList.get(0);

                    file = new File(name);

                    // Entries that no longer exist, or are not files, are dropped without counting
                    // toward the freed total.
                    if (!file.exists() || !file.isFile()) {
                        GlobalUnit.m_RecordList.remove(0);
                        continue;
                    }

                    FileInputStream fin = null;
                    FileOutputStream fos = null;
                    try {
                        fin = new FileInputStream(file);
                        // Each file's available byte count goes toward the target. The file is
                        // then truncated to one zero byte, announced to the media scanner, deleted
                        // and removed from the list.
                        stride = stride + fin.available();
                        fos = new FileOutputStream(file, false);
                        fos.write(0);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {

                        try {
                            if (fin != null) {
                                fin.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    Uri localUri = Uri.fromFile(file);
                    Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                    getContext().sendBroadcast(localIntent);

                    file.delete();
                    GlobalUnit.m_RecordList.remove(0);
                }
            }
            // CloseAvi already cleared m_bRecording, so record() starts a new clip here instead of
            // toggling off.
            record();
        }
    }

    /**
     * The previous channel and address are saved before they are cleared, then decode state is
     * released. The GL view is hidden behind the cover, which shows the add button, and
     * SetupLayout redraws the now empty label.
     */
    public void CleanVideoView() {
        StopReceiveLiveDataTimer();
        setPrePlayIndex(getPlayerIndex());
        setPlayerIndex(-1);
        setPreServerAddr(getServerAddress());
        ReleaseAllResource();
        HideOpenGLView();
        showProgressBarOrAddBtn(false);
        setServerAddress("");
        setServerName("");
        setCanPtzShow(false);
        setCanColorShow(false);
        SetupLayout();
        m_iPOSInfoList.clear();
    }

    public boolean getDecodeThreadRunning() {
        return m_bDecodeThreadRun;
    }

    public boolean getIPCTalkState() {
        return m_bIPCTalking;
    }

    public void setIPCTalkState(boolean state) {
        m_bIPCTalking = state;
    }

    public boolean getAudioState() {
        return m_bAudioing;
    }

    public boolean getRecorderState() {
        return getRecordState();
    }

    public void setAudioState(boolean state) {
        m_bAudioing = state;
        // Message 4126 runs UpdateLayout on the handler thread, which shows or hides the audio
        // icon.
        handler.sendEmptyMessage(4126);
    }

    public boolean getRecordState() {
        return m_bRecording;
    }

    /**
     * obj is ignored. true goes through record(), which toggles, so a tile that is already
     * recording is stopped and 4098 is posted.
     */
    public void setRecorderState(Object obj, boolean state) {
        if (state == true) {
            record();
        } else {
            CloseAvi();
        }
    }

    public void ReleaseDecode() {
        Logger.debug("VideoView ReleaseDecode is running");
        if (m_OPGLView != null) {
            m_OPGLView.clearup();
        }
    }

    public void ReleaseThread() {
        handler.sendEmptyMessage(4127);
    }

    /**
     * The disk timer is stopped first so detectDisk cannot rotate during the close. Frames
     * arriving after m_bRecording is cleared return early in NewRecordFrame. The recorder is
     * stopped under m_iRecordLock so no write races with StopRecord. modifyFileName runs only when
     * a recorder existed, and m_RecordFileSize is reset afterwards because modifyFileName reads
     * it.
     */
    public void CloseAvi() {

        closeRecordTimer();
        m_bRecording = false;
        m_iRecEncodeType = 0;
        m_iRecordLock.lock();
        if (m_Recorder != null) {
            m_Recorder.StopRecord();
            if (m_G711Decode != null) {
                m_G711Decode.Destroy();
                m_G711Decode = null;
            }

            m_Recorder = null;
            modifyFileName();


        }
        m_iRecordLock.unlock();
        m_RecordFileSize = 0;
    }

    /**
     * Cuts the name right after ".mp4", dropping the NUL that getFileName appended. It deletes the
     * file when either its length on disk or the counted bytes is 4096 or less; for example, a
     * 3000-byte clip is removed. m_strRecordFileName must be set, which record() ensures before it
     * creates a recorder.
     */
    public void modifyFileName() {
        int iPos = m_strRecordFileName.indexOf(".mp4");
        if (iPos != -1) {
            m_strRecordFileName = m_strRecordFileName.substring(0, iPos + 4);
        }
        File file = new File(m_strRecordFileName);
        if ((file.length() <= 4096 || m_RecordFileSize <= 4096) && file.exists()) {
            file.delete();
        }
    }

    public void closeRecordTimer() {

        if (null != m_RecordTimer) {
            m_RecordTimer.cancel();
            m_RecordTimer = null;
        }

        if (null != m_RecordTimerTask) {
            m_RecordTimerTask.cancel();
            m_RecordTimerTask = null;
        }


    }

    /**
     * Raises the recording flags without opening a recorder, so frames still wait for a key frame
     * and for m_Recorder.
     */
    public void resetRecordState() {
        bFirst = true;
        m_bRecording = true;
        m_bWaittingIFrame = true;

    }

    private AudioCodec m_G711Decode = null;

    /**
     * Toggles recording. When idle, it builds the temp .mp4 path and gives up without a device. It
     * starts when recycling is on or free space covers the reserve plus one clip. A return of 0
     * from StartRecord sets the flags and restarts the disk timer. Exceptions are swallowed.
     */
    public void record() {

        if(!m_bRecording) {
            String path = getFileName(true, false);
            String[] filename = {"", ""};
            int intJoinPos = path != null ? path.lastIndexOf("@@@") : -1;
            if (intJoinPos != -1) {
                filename[0] = path.substring(0, intJoinPos);
                filename[1] = path.substring(intJoinPos + 3);
                m_strRecordFileName = filename[0];
            } else {
                m_strRecordFileName = path;
            }

            if (m_strRecordFileName == null) return;

            m_Recorder = new H264Decode();

            if(m_Recorder != null) {
                try {
                    if (GlobalUnit.m_bRecycleRecord || GlobalUnit.m_diskoperation.CheckRecordStorageDisk(
                            GlobalUnit.m_iReserveredSize + GlobalUnit.m_iClipSize)) {
                        if (m_Recorder.StartRecord(m_strRecordFileName,
                                m_iRecEncodeType,
                                8000,
                                1,
                                8000L,
                                (int) averInternal / 1000) == 0) {
                            bFirst = true;
                            m_bRecording = true;
                            m_bWaittingIFrame = true;
                            m_RecordFileSize = 0;
                            closeRecordTimer();
                            createRecordTimer();
                        }
                    } else {
                        handler.sendEmptyMessage(4098);
                    }
                } catch (Exception e) {

                }

            }
        } else {
            CloseAvi();
            handler.sendEmptyMessage(4098);
        }
    }

    /**
     * Runs detectDisk immediately and then every 5 s on the Timer's own thread.
     */
    public void createRecordTimer() {
        m_RecordTimer = new Timer("createRecordTimer");
        m_RecordTimerTask = new TimerTask() {
            @Override
            public void run() {
                detectDisk();

            }

        };
        m_RecordTimer.schedule(m_RecordTimerTask,
                0,
                5 * 1000);
        return;
    }

    /**
     * Below the reserved free space, it hands off to RecordStorageDiskNotEnough. Otherwise it
     * rotates the clip once the counted bytes reach the clip size in MB.
     */
    void detectDisk() {
        if (m_bRecording && m_strRecordFileName != null) {
            if (!GlobalUnit.m_diskoperation.CheckRecordStorageDisk(GlobalUnit.m_iReserveredSize)) {
                RecordStorageDiskNotEnough();
                return;
            }
            // trim() strips the trailing NUL along with the other characters up to U+0020, so
            // exists() sees the real path while recording.
            File file = new File(m_strRecordFileName.trim());
            boolean result = file.exists();

            if (result &&
                    GlobalUnit.m_diskoperation.formatSizeToMB(m_RecordFileSize) >= GlobalUnit.m_iClipSize) {
                // stop the current clip and start a new one
                record();
                record();
            }
        }
    }

    /**
     * Creates one directory level only. It returns true when the path already exists.
     */
    boolean creatDirectory(String dir) {

        File newFile = new File(dir);
        if (!newFile.exists()) {
            return newFile.mkdir();
        }
        return true;
    }

    public void CloseAudio() {

    }

    AudioPlayer mPcmAudioPlay;

    /**
     * init Message handle
     *
     * @param msg message
     */
    void DoHandleMessage(Message msg) {
        // 4096 and 4106 refresh the picture state, 4098 reports a recording stop, 4100 plays the
        // capture flash, and 4101, 4105 and 4116 show the GL view. 4108 and 4109 show and close
        // the poor-device message, 4113 arms one more capture, 4117 idles two-finger touch, 4118
        // hides the cover, 4119 restarts the GL view and 4126 relays out icons.
        switch (msg.what) {
            case 4096:
                UpdateVideoImages();
                break;
            // strRecordFirstFrame is the thumbnail path of the clip that stopped.
            case 4098: {
                if (m_iDelegate != null) {
                    m_iDelegate.VideoViewInterface_RecordStopNotify(strRecordFirstFrame);
                }
            }
            break;
            case 4100:
                ShowCaptureFlashLightWithAnimation(m_iFlashImageView);
                break;
            case 4101:
                ShowOpenGLView();
                break;
            case 4105:
                ShowOpenGLView();
                break;
            case 4106:
                UpdateVideoImages();
                break;
            case 4108:
                hideCorverLayout();
                ShowVideoInfo(getResources().getString(R.string.VideoView_Device_Poor));
                break;
            case 4109:
                CloseVideoInfo();
                break;
            case 4112:
                ShowRateConfigView();
                break;
            case 4113:
                m_bCapture = true;
                // Arms the next rendered frame and spends one shot of the burst count.
                m_iCurScreenShotNum--;
                break;
            case 4114:
                ShowAppMsg(getContext(), getResources().getString(R.string.VideoView_Hardware_Not_Support_Capture));
                break;
            case 4116:
                ShowOpenGLView();
                break;
            case 4117:
                m_iTwoFingerTouchType = 4096;
                break;
            case 4118:
                hideCorverLayout();
                break;
            // Posted by OnSurfaceDestroy while playing. HideOpenGLView also clears
            // m_bDecodeThreadRun, so the next frame runs the first-frame path again.
            case 4119:
                HideOpenGLView();
                ShowOpenGLView();
                break;
            case 4126:
                UpdateLayout();
                break;
            default:
                break;
        }
    }

    private void ShowRateConfigView() {


    }

    /**
     * show openGL view
     */
    public void ShowOpenGLView() {

        if (m_iPlayerIndex == -1) {
            return;
        }
		if(m_OPGLView != null && m_OPGLView.getVisibility() != View.VISIBLE){
			m_OPGLView.setVisibility(View.VISIBLE);
			m_iAuthorTextView.setVisibility(View.INVISIBLE);
		}
    }

    /**
     * hide openGL view
     */
    public void HideOpenGLView() {

        m_bDecodeThreadRun = false;
        showCorverLayout();
        if (m_OPGLView != null && m_OPGLView.getVisibility() == View.VISIBLE) {
            m_OPGLView.setVisibility(View.INVISIBLE);
            m_iPTZBtn.setVisibility(View.INVISIBLE);
            m_iColorBtn.setVisibility(View.INVISIBLE);
        }


    }

    public void SetOPenGLInvisible() {

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        if (mFishTouchState && mRenderModel != 0) {
            FishEyeTouched(event);
            if (m_GestureHandle != null) {
                return m_GestureHandle.onTouchEvent(event);
            }else{
                return false;
            }
        }


        if (event.getPointerCount() == 2) {
            int iAction = event.getAction();
            int iActionMask = iAction & MotionEvent.ACTION_MASK;
            switch (iActionMask) {
                case MotionEvent.ACTION_POINTER_2_DOWN:
                // Cancels a pending long press and idle reset and records the pinch start.
                // mScalingCardinality is one sixth of the tile diagonal, so spreading the fingers
                // by that much adds 1.0 to the scale. For example, a 600x400 tile gives about 120,
                // and a 240-px spread adds 2.0.
                case MotionEvent.ACTION_POINTER_DOWN:
                    removeCallbacks(m_LongPressedThread);
                    removeCallbacks(m_SetTouchActionIdelThread);
                    m_iTwoFingerTouchType = 4097;
                    beforeLenght = spacing(event);
                    m_flingbeginx0 = event.getX(0);
                    m_flingbeginx1 = event.getX(1);
                    m_flingbeginy = event.getY(0);
                    mMoveScale = mScale;
                    mScalingCardinality = (float)Math.sqrt(m_iViewWidth*m_iViewWidth + (float) m_iViewHeight*m_iViewHeight)/6f;
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (m_iDelegate != null && m_iDelegate.VideoViewInterface_getCurDisplayMode() == 1) {
                        m_iTwoFingerTouchType = 4098;
                        if (m_iPlayerIndex == -1) {
                            break;
                        }
                        afterLenght = spacing(event);
                        if (afterLenght < beforeLenght) {
                            // Scale moves from mMoveScale by the change in finger spacing, then is
                            // clamped to 1..6. Dropping to 1 also zeroes the pan offset.
                            mScale =  mMoveScale - (beforeLenght - afterLenght)/mScalingCardinality;
                            bEnlargeState = false;
                        } else {
                            mScale =  mMoveScale + (afterLenght - beforeLenght)/mScalingCardinality;
                            bEnlargeState = true;

                        }
                        if(mScale < 1.0f){
                            mScale = 1.0f;
                            mpreDistanceX = 0;
                            mpreDistanceY = 0;
                        }else if(mScale > 6f){
                            mScale = 6f;
                        }
                        if (m_bDecodeFrame && m_OPGLView != null) {
                            if (mScale == 1) {
                                m_bEnlargedState = false;
                                m_OPGLView.SurfaceMove(mScale, 0, 0);
                            } else {
                                m_bEnlargedState = true;
                                float mpreDistanceXTep;
                                float mpreDistanceYTep;
                                // The pan offset is scaled by the ratio of new to old scale so the
                                // picture does not jump. For example, an offset of 50 at scale 2
                                // becomes 75 at scale 3.
                                mpreDistanceXTep = (mpreDistanceX * mScale) / mpreScaleX;
                                mpreDistanceYTep = (mpreDistanceY * mScale) / mpreScaleX;
                                mpreDistanceX = mpreDistanceXTep;
                                mpreDistanceY = mpreDistanceYTep;
                                float tmpx = mScale * GlobalUnit.m_iVideoViewOrigWidth;
                                float tmpy = mScale * GlobalUnit.m_iVideoViewOrigHeight;

                                // The offset is limited to half of the extra width the zoom
                                // creates. For example, with m_iVideoViewOrigWidth 1080 at scale
                                // 2, tmpx is 2160 and the bound is 540.
                                if (mpreDistanceX >= 0
                                        && mpreDistanceX >= Math.abs((tmpx - GlobalUnit.m_iVideoViewOrigWidth) / 2)) {
                                    mpreDistanceX = Math.abs((tmpx - GlobalUnit.m_iVideoViewOrigWidth) / 2);
                                } else if (mpreDistanceX < 0
                                        && Math.abs(mpreDistanceX) >= Math.abs((tmpx - GlobalUnit.m_iVideoViewOrigWidth) / 2)) {
                                    mpreDistanceX = -Math.abs((tmpx - GlobalUnit.m_iVideoViewOrigWidth) / 2);
                                }

                                if (mpreDistanceY >= 0
                                        && mpreDistanceY >= Math.abs((tmpy - GlobalUnit.m_iVideoViewOrigHeight) / 2)) {
                                    mpreDistanceY = Math.abs((tmpy - GlobalUnit.m_iVideoViewOrigHeight) / 2);
                                } else if (mpreDistanceY < 0
                                        && Math.abs(mpreDistanceY) >= Math.abs((tmpy - GlobalUnit.m_iVideoViewOrigHeight) / 2)) {
                                    mpreDistanceY = -Math.abs((tmpy - GlobalUnit.m_iVideoViewOrigHeight) / 2);
                                }

                                // Pixels are converted to normalised GL coordinates, where the
                                // full width spans 2 units. Y is negated because screen y grows
                                // downward while GL y grows upward.
                                m_OPGLView.SurfaceMove(mScale, mpreDistanceX * 2 / GlobalUnit.m_iVideoViewOrigWidth, -mpreDistanceY * 2 / GlobalUnit.m_iVideoViewOrigHeight);

                                mpreScaleX = mScale;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    m_iTwoFingerTouchType = 4096;
                    if (m_iDelegate != null && !m_bFlingWithTwoFinger) {
                        m_iDelegate.VideoViewInterface_setLayoutParams(this, m_imovedistance, event);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_2_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    afterLenght = spacing(event);
                    m_flingendx0 = event.getX(0);
                    m_flingendx1 = event.getX(1);
                    m_flingendy = event.getY(0);
                    // A change in finger spacing beyond 200 px either way is logged as a zoom.
                    // Anything smaller is tested as a two-finger swipe.
                    if (afterLenght - beforeLenght < -200)
                    {
                        if (m_iPlayerIndex == -1) {
                            beforeLenght = 0;
                            afterLenght = 0;
                            m_flingbeginx0 = 0;
                            m_flingendx0 = 0;
                            m_flingbeginx1 = 0;
                            m_flingendx1 = 0;
                            m_flingbeginy = 0;
                            m_flingendy = 0;
                            break;
                        }
                        Logger.info("operation--->gesture-Zoom");
                    } else if (afterLenght - beforeLenght > 200)
                    {
                        if (m_iPlayerIndex == -1) {
                            beforeLenght = 0;
                            afterLenght = 0;
                            m_flingbeginx0 = 0;
                            m_flingendx0 = 0;
                            m_flingbeginx1 = 0;
                            m_flingendx1 = 0;
                            m_flingbeginy = 0;
                            m_flingendy = 0;
                            break;
                        }
                        Logger.info("operation--->gesture-Zoom");

                    } else {
                        if (!m_bEnlargedState
                                && m_iHardDecodeTwoFingerTouchType == 4096) {
                            int iMinFilingDistance = 100;
                            float tmpymodflyfinger = Math.abs(m_flingendy - m_flingbeginy);
                            // Both fingers must move more than 100 px the same way horizontally,
                            // with under 100 px of vertical drift. Moving right reports false and
                            // moving left reports true.
                            if (m_flingendx0 - m_flingbeginx0 > iMinFilingDistance
                                    && m_flingendx1 - m_flingbeginx1 > iMinFilingDistance
                                    && tmpymodflyfinger < iMinFilingDistance) {
                                m_bFlingWithTwoFinger = true;
                                if (m_iDelegate != null) {
                                    m_iDelegate.VideoViewInterface_FlingWithTwoFinger(false);
                                }
                            } else
                            if (m_flingbeginx0 - m_flingendx0 > iMinFilingDistance
                                    && m_flingbeginx1 - m_flingendx1 > iMinFilingDistance
                                    && tmpymodflyfinger < iMinFilingDistance) {
                                m_bFlingWithTwoFinger = true;
                                if (m_iDelegate != null) {
                                    m_iDelegate.VideoViewInterface_FlingWithTwoFinger(true);
                                }
                            }
                        }
                    }

                    beforeLenght = 0;
                    afterLenght = 0;
                    m_flingbeginx0 = 0;
                    m_flingendx0 = 0;
                    m_flingbeginx1 = 0;
                    m_flingendx1 = 0;
                    m_flingbeginy = 0;
                    m_flingendy = 0;
                    m_bFlingWithTwoFinger = false;
                    // The state resets now, but the touch type returns to idle only after 200 ms.
                    this.postDelayed(m_SetTouchActionIdelThread, 200);
                    break;
                default:
                    break;
            }

            return true;
        }
        // Three or more pointers are consumed without any action.
        if (event.getPointerCount() != 1) {
            return true;
        }
        int iAction = event.getAction();
        int iActionMask = iAction & MotionEvent.ACTION_MASK;
        // && binds tighter than ||, so this block runs when every touch state is idle, and for any
        // ACTION_UP regardless of state.
        if (m_iTwoFingerTouchType == 4096
                && !m_bEnlargedState
                && m_iHardDecodeTwoFingerTouchType == 4096
                && !m_bFlingWithTwoFinger
                || iActionMask == MotionEvent.ACTION_UP) {
            switch (iActionMask) {
                case MotionEvent.ACTION_DOWN:

                    if (m_bLongPressResponse) {
                        // Long press fires 150 ms after the touch unless the finger moves or lifts
                        // first. setLongPressResponse(false) turns it off.
                        postDelayed(m_LongPressedThread, 150);
                    }
                    m_beginx = event.getRawX();
                    m_beginy = event.getRawY();
                    m_origbeginx = event.getRawX();
                    m_origbeginy = event.getRawY();
                    if (m_iDelegate != null) {
                        // Display mode 2 selects the tile; every other mode brings it to the
                        // front.
                        if (GlobalUnit.m_iDisPlayMode != 2) {
                            m_iDelegate.VideoViewInterface_bringtToFront(this);
                        } else {
                            m_iDelegate.VideoViewInterface_selectVideoView(this);
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    m_endx = event.getRawX();
                    m_endy = event.getRawY();
                    int iMoveDistanceX = 0;
                    int iMoveDistanceY = 0;
                    int iOrigDistanceX = 0;
                    int iOrigDistanceY = 0;

                    if (m_beginx != 0 || m_beginy != 0) {
                        // The step deltas are measured from the previous event and the total
                        // deltas from the touch-down point. If the delegate handles the drag as a
                        // volume change, the next onFling is skipped.
                        iMoveDistanceX = (int) (m_endx - m_beginx);
                        iMoveDistanceY = (int) (m_endy - m_beginy);
                        iOrigDistanceX = (int) (m_endx - m_origbeginx);
                        iOrigDistanceY = (int) (m_endy - m_origbeginy);

                        if (m_iDelegate != null
                                && m_iDelegate.VideoViewInterface_isShowBackupMode() == false) {
                            if (m_iDelegate.VideoViewInterface_setTranslation(this, iMoveDistanceX, iMoveDistanceY, iOrigDistanceX, iOrigDistanceY, event, m_blongpressed)) {
                                mVolumeChange = true;
                            }


                        }
                        if (!m_blongpressed && Math.abs(iMoveDistanceX) > 10 || Math.abs(iMoveDistanceY) > 10) {
                            removeCallbacks(m_LongPressedThread);
                        }
                        // Keeps the largest single-step move seen along either axis.
                        m_imovedistance = Math.abs(iMoveDistanceX) > m_imovedistance ? Math.abs(iMoveDistanceX) : m_imovedistance;
                        m_imovedistance = Math.abs(iMoveDistanceY) > m_imovedistance ? Math.abs(iMoveDistanceY) : m_imovedistance;
                    }
                    m_beginx = m_endx;
                    m_beginy = m_endy;

                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    removeCallbacks(m_LongPressedThread);


                    // After the hard-decode type 4100, display mode 1 restores the tile to the
                    // GlobalUnit.m_iVideoViewOrigWidth by m_iVideoViewOrigHeight size at 0,0.
                    if (m_iHardDecodeTwoFingerTouchType == 4100) {
                        m_iHardDecodeTwoFingerTouchType = 4096;
                        if (m_iDelegate.VideoViewInterface_getCurDisplayMode() == 1) {
                            setTranslationX(0);
                            setTranslationY(0);
                            SetViewAbsLayoutParams(this, GlobalUnit.m_iVideoViewOrigWidth, GlobalUnit.m_iVideoViewOrigHeight, 0, 0);
                            SetupLayout();
                        }
                    } else if (m_iHardDecodeTwoFingerTouchType != CLICK_RATE) {
                        m_iHardDecodeTwoFingerTouchType = 4096;
                        if (m_iDelegate != null && !m_bFlingWithTwoFinger) {
                            m_iDelegate.VideoViewInterface_setLayoutParams(this, m_imovedistance, event);
                        }
                        if (m_bFlingWithTwoFinger) {
                            m_bFlingWithTwoFinger = false;
                        } else {
                            if (m_blongpressed == true) {
                                this.setTranslationX(0);
                                this.setTranslationY(0);
                            }
                            m_beginx = 0;
                            m_beginy = 0;
                            m_endx = 0;
                            m_endy = 0;
                            m_imovedistance = 0;
                            m_blongpressed = false;
                        }
                    }

                    break;
            }
        }
        // Pans a zoomed picture with one finger in display mode 1, but not during a pinch.
        if (mScale > 1 && m_iDelegate.VideoViewInterface_getCurDisplayMode() == 1 && m_iTwoFingerTouchType == 4096) {
            switch (iActionMask) {
                case MotionEvent.ACTION_DOWN:
                    GlobalUnit.m_iVideoViewMove = true;
                    m_onscrollbeginx = event.getRawX();
                    m_onscrollbeginy = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    GlobalUnit.m_iVideoViewMove = true;
                    m_onscrollendx = event.getRawX();
                    m_onscrollendy = event.getRawY();
                    float distanceX = 0;
                    float distanceY = 0;
                    if (m_onscrollbeginx != 0 || m_onscrollbeginy != 0) {
                        distanceX = m_onscrollendx - m_onscrollbeginx;
                        distanceY = m_onscrollendy - m_onscrollbeginy;
                        // Steps under 10 px on both axes go to the gesture detector without
                        // panning. Because the begin point is not advanced, small steps add up
                        // until one exceeds 10 px.
                        if (Math.abs(distanceX) < 10 && Math.abs(distanceY) < 10) {
                            return (m_GestureHandle != null && m_blongpressed != true) ? m_GestureHandle.onTouchEvent(event) : false;
                        }
                        if (m_bDecodeFrame
                                && m_OPGLView != null) {
                            float tmpx = mpreScaleX * GlobalUnit.m_iVideoViewOrigWidth;
                            float tmpy = mpreScaleX * GlobalUnit.m_iVideoViewOrigHeight;
                            // Clamps the step so the total offset stays within half the extra
                            // zoomed size. For example, with a bound of 540 and an offset of 500,
                            // a 100-px drag pans only 40.
                            if (distanceX + mpreDistanceX >= 0
                                    && distanceX + mpreDistanceX >= Math.abs((tmpx - GlobalUnit.m_iVideoViewOrigWidth) / 2)) {
                                distanceX = Math.abs((tmpx - GlobalUnit.m_iVideoViewOrigWidth) / 2) - mpreDistanceX;
                            } else if (distanceX + mpreDistanceX < 0
                                    && Math.abs(distanceX + mpreDistanceX) >= Math.abs((tmpx - GlobalUnit.m_iVideoViewOrigWidth) / 2)) {
                                distanceX = -Math.abs((tmpx - GlobalUnit.m_iVideoViewOrigWidth) / 2) - mpreDistanceX;
                            }

                            if (distanceY + mpreDistanceY >= 0
                                    && distanceY + mpreDistanceY >= Math.abs((tmpy - GlobalUnit.m_iVideoViewOrigHeight) / 2)) {
                                distanceY = Math.abs((tmpy - GlobalUnit.m_iVideoViewOrigHeight) / 2) - mpreDistanceY;
                            } else if (distanceY + mpreDistanceY < 0
                                    && Math.abs(distanceY + mpreDistanceY) >= Math.abs((tmpy - GlobalUnit.m_iVideoViewOrigHeight) / 2)) {
                                distanceY = -Math.abs((tmpy - GlobalUnit.m_iVideoViewOrigHeight) / 2) - mpreDistanceY;
                            }

                            m_OPGLView.TranslateMatrix((mpreDistanceX + distanceX) * 2 / GlobalUnit.m_iVideoViewOrigWidth,
                                    -(mpreDistanceY + distanceY) * 2 / GlobalUnit.m_iVideoViewOrigHeight);

                            mpreDistanceX += distanceX;
                            mpreDistanceY += distanceY;
                        }
                    }
                    m_onscrollbeginx = m_onscrollendx;
                    m_onscrollbeginy = m_onscrollendy;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    m_onscrollbeginx = 0;
                    m_onscrollbeginy = 0;
                    m_onscrollendx = 0;
                    m_onscrollendy = 0;
                    if (GlobalUnit.m_iVideoViewMove) {
                        GlobalUnit.m_iVideoViewMove = false;
                    }
                    break;
                default:
                    break;
            }

        }

        return (m_GestureHandle != null && m_blongpressed != true) ? m_GestureHandle.onTouchEvent(event) : false;
    }


    private boolean mVolumeChange = false;
    private boolean mFishTouchState = false;

    private void FishEyeTouched(MotionEvent event){
        // Drives the fisheye views. ACTION_DOWN stops any fling animation and, except in model 4,
        // the auto-cruise, then records the start point and time.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Cancelling a running set also calls onAnimationEnd, which restarts cruise. The
                // shutdown that follows stops it again, so the order matters.
                cancelAnimator();
                if(mRenderModel != 4) {
                    shutdownAutoExecutor();
                }
                GlobalUnit.m_iVideoViewMove = true;
                mTouchX = event.getRawX();
                mTouchY = event.getRawY();
                mTouchPointX = event.getRawX();
                mTouchPointY = event.getRawY();
                mTouchTime = System.currentTimeMillis();

                mSelectIndex = -1;

                // Model 4 picks the touched quadrant: 0 top-left, 1 top-right, 2 bottom-left, 3
                // bottom-right. A touch exactly on a centre line leaves -1.
                if(mRenderModel == 4){
                    if(event.getX() < m_iViewWidth / 2 && event.getY() < m_iViewHeight / 2){
                        mSelectIndex = 0;
                    }else if(event.getX() > m_iViewWidth / 2 && event.getY() < m_iViewHeight /2){
                        mSelectIndex = 1;
                    }else if(event.getX() < m_iViewWidth / 2 && event.getY() > m_iViewHeight /2){
                        mSelectIndex = 2;
                    }else if(event.getX() > m_iViewWidth / 2 && event.getY() > m_iViewHeight /2){
                        mSelectIndex = 3;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if(event.getPointerCount() == 2){
                    mDoubleFinger = true;
                    float afterLenght = spacing(event);
                    // The scale change is measured relative to view width and sent as an increment
                    // over the previous move. For example, in a 600-px view, a 120-px spread gives
                    // 0.2; after 0.15 was sent, 0.05 is sent. Changes of 1 px or less are ignored.
                    float mScale = (afterLenght - mBeforeLength);
                    if(Math.abs(mScale) <= 1){
                        break;
                    }
                    mScale = mScale / m_iViewWidth;

                    if(mRenderModel == 1 || mRenderModel == 4){
                        m_OPGLView.FishEyeScale(mSelectIndex, mScale - mPreScale);
                    }

                    mPreScale = mScale;

                }else if(!mDoubleFinger){

                    // mMovePhase and dy are the steps since the last move; distanceX and distanceY
                    // are measured from touch-down. slope is the cosine of the drag angle, so
                    // below 0.5 means steeper than 60 degrees.
                    float mMovePhase = event.getRawX() - mTouchX;
                    float dy = event.getRawY() - mTouchY;
                    float distanceX = event.getRawX() - mTouchPointX;
                    float distanceY = event.getRawY() - mTouchPointY;

                    float slope = (float) (Math.abs(distanceX)/Math.sqrt(Math.abs(distanceX) * Math.abs(distanceX) + Math.abs(distanceY) * Math.abs(distanceY)));


                    if(mRenderModel == 2){
                        // The step is turned into degrees with whole turns removed. For example,
                        // 60 px in a 600-px view gives 0.01 rad, about 0.573 degrees.
                        float phaseAngle = (float)(mMovePhase * 0.10f / m_iViewWidth * 180 / Math.PI);
                        int phase = (int)(phaseAngle/360);
                        if(phase != 0){
                            phaseAngle = phaseAngle - phase * 360;
                        }
                        m_OPGLView.FishEyeMove(mSelectIndex, phaseAngle, dy);
                    }else if(mRenderModel == 3){
                        m_OPGLView.FishEyeMove(mSelectIndex, mMovePhase/360f,  0);
                    }else if(slope < 0.5f){
                        m_OPGLView.FishEyeMove(mSelectIndex, mMovePhase, dy);
                    }else{
                        float phaseAngle = (float)(mMovePhase * 0.1f / m_iViewWidth * 180 / Math.PI);
                        int phase = (int)(phaseAngle/360);
                        if(phase != 0){
                            phaseAngle = phaseAngle - phase * 360;
                        }
                        m_OPGLView.FishEyeRotate(mSelectIndex, -phaseAngle);
                        m_OPGLView.FishEyeMove(mSelectIndex, mMovePhase, dy);
                    }

                    mTouchX = event.getRawX();
                    mTouchY = event.getRawY();

                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mBeforeLength = spacing(event);

                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A one-finger release starts a fling around the quadrant's axis point. The chain
                // of originTmp values picks the point for mSelectIndex, with the bottom centre for
                // -1. Ending a two-finger gesture only restarts cruise.
                if (!mDoubleFinger) {
                    TouchPoint start = new TouchPoint(m_iViewWidth / 2, m_iViewHeight);

                    TouchPoint originTmp0 = start;
                    if (mSelectIndex == 0) {
                        originTmp0 = new TouchPoint(m_iViewWidth / 4, m_iViewHeight / 2);
                    }
                    TouchPoint originTmp1 = originTmp0;
                    if (mSelectIndex == 1) {
                        originTmp1 = new TouchPoint(m_iViewWidth * 3 / 4, m_iViewHeight / 2);
                    }
                    TouchPoint originTmp2 = originTmp1;
                    if (mSelectIndex == 2) {
                        originTmp2 = new TouchPoint(m_iViewWidth / 4, m_iViewHeight);
                    }
                    TouchPoint originTmp3 = originTmp2;
                    if (mSelectIndex == 3) {
                        originTmp3 = new TouchPoint(m_iViewWidth * 3 / 4, m_iViewHeight);
                    }
                    TouchPoint end = originTmp3;
                    TouchPoint mTouchPoint = new TouchPoint(mTouchPointX, mTouchPointY);

                    float touchTime = (System.currentTimeMillis() - mTouchTime);

                    TouchPoint end1 = new TouchPoint(event.getRawX(), event.getRawY());

                    FlingMoving(mSelectIndex, end, mTouchPoint, end1, touchTime);
                } else if (event.getPointerCount() == 1) {
                    if (mCruiseState) {
                        startAutoExecutor();
                    }
                }

                removeCallbacks(m_LongPressedThread);

                mPreScale = 0;
                mBeforeLength = 0;
                mTouchTime = 0;
                mTouchX = 0;
                mTouchY = 0;
                mTouchPointX = 0;
                mTouchPointY = 0;

                // The two-finger flag is cleared only when the last pointer lifts, so the
                // remaining finger of a pinch does not rotate the view.
                if(event.getPointerCount() == 1) {
                    mDoubleFinger = false;
                }
                break;
        }
    }

    /**
     * Auto-cruise is on by default. mDirection holds whether the last fling went right and feeds
     * setVideoMoving.
     */
    private boolean mCruiseState = true;
    private boolean mDirection = false;
    private int mMoveDirectionType = 5120;

    private int mSelectIndex = 0;
    private long mTouchTime;
    private float mTouchX;
    private float mTouchY;
    private float mTouchPointX;
    private float mTouchPointY;
    private float mBeforeLength;
    private float mPreScale = 0;
    private boolean mDoubleFinger = false;

    /**
     * Speed is the swept angle per 100 ms. For example, 0.6 rad over 200 ms gives 0.3. The speed
     * is squared and scaled by 0.1, giving 0.009, then animated down to 0 over 1500 ms. The cap of
     * 1.5 applies outside model 4, and models 1 and 4 skip steep flings.
     */
    private void FlingMoving( int index, TouchPoint axis, TouchPoint start, TouchPoint last,float time){

        float sdfItem = Math.abs(Angle(axis, start, last)) / (time/ 100f);
        // A zero duration with a zero angle gives 0/0 = NaN. In that case cruise resumes without
        // animating.
        if(Float.isNaN(sdfItem)){
            if(mCruiseState){
                startAutoExecutor();
            }
            return;
        }
        if(sdfItem > 1.5f && mRenderModel != 4){
            sdfItem = 1.5f;
        }
        float distanceX = last.x - start.x;
        float distanceY = last.y - start.y;

        float slope = (float)(Math.abs(distanceX)/Math.sqrt(Math.abs(distanceX) * Math.abs(distanceX) + Math.abs(distanceY) * Math.abs(distanceY)));

        mDirection = (last.x - start.x) > 0;
        mSelectIndex = index;

        float distance = (float) (Math.pow(sdfItem, 2) * 0.1f);

        if(slope < 0.5f &&( mRenderModel == 1 || mRenderModel == 4)) {
            if(mCruiseState){
                startAutoExecutor();
            }
            return;
        }
        endAnimator();
        // ObjectAnimator finds setVideoMoving from the property name "videoMoving". Each frame
        // rotates by a shrinking amount, and the animation's end restarts cruise.
        ObjectAnimator moving = ObjectAnimator.ofFloat(this,"videoMoving",distance,0);

        moving.setDuration(1500);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setInterpolator(new DecelerateInterpolator());
        mAnimatorSet.play(moving);
        mAnimatorSet.start();
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(mCruiseState){
                    startAutoExecutor();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private float mVideoScale;

    /**
     * A false direction negates the distance. Model 2 scales it by -0.8 for cruise and 0.6 for a
     * fling. Model 3 moves it unchanged. Model 4 rotates all quadrants when cruising, but skips
     * the one a running fling is animating. Other models rotate by -0.5 for cruise or -0.8 for a
     * fling.
     */
    private void setMoving(float distance, boolean direction, boolean cruise){

        if(!direction){
            distance = -distance;
        }

        if(mRenderModel == 2){
            m_OPGLView.FishEyeMove(mSelectIndex, ((cruise)? -0.8f * distance: 0.6f * distance), 0);
        }else if(mRenderModel == 3){
            m_OPGLView.FishEyeMove(mSelectIndex, distance, 0);
        }else if(mRenderModel == 4){
            if(!cruise){
                m_OPGLView.FishEyeRotate(mSelectIndex, -distance * 0.025f);
            }else {
                float temp = distance * 0.5f;
                for(int i = 0; i < 4; i++){
                    if(i == mSelectIndex && mAnimatorSet != null && mAnimatorSet.isRunning()){
                        continue;
                    }
                    m_OPGLView.FishEyeRotate(i, -temp);

                }
            }
        }else{
            m_OPGLView.FishEyeRotate(mSelectIndex, (cruise ? -0.5f * distance: -0.8f * distance));
        }

    }



    /**
     * Distance between the first two pointers. Callers use it only when at least two pointers are
     * down, because getX(1) needs a second pointer.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void startGyroScope(){
        // The listener is created once, and rotations take effect only in render model 5.
        // Landscape orientation remaps the matrix axes before selected entries are negated and
        // sent to the GL view.
        if(mGyroScope == null){
            mGyroScope = new GyroSensor(getContext(), new GyroSensor.GyroListener() {
                @Override
                public void onGyroScopeRotation(float[] rotations) {
                    if(mRenderModel == 5) {


                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            SensorManager.remapCoordinateSystem(rotations, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, rotations);
                        }

                        rotations[0] = -rotations[0];
                        rotations[1] = -rotations[1];

                        rotations[4] = -rotations[4];
                        rotations[5] = -rotations[5];

                        rotations[8] = -rotations[8];
                        rotations[9] = -rotations[9];


                        onGyroRotation(rotations);
                    }

                }
            });
        }

        if(!mGyroScope.isListening()){
            mGyroScope.startListening();
        }
    }

    public void onGyroRotation(float[] rotations) {
        if(m_OPGLView == null){
            return;
        }
        m_OPGLView.FishEyeGyroRotation(rotations);
    }

    private void stopGyroScope(){
        // Dropping the sensor object means the next startGyroScope call builds a new listener.
        if(mGyroScope != null) {
            mGyroScope.stopListening();
            mGyroScope = null;

        }
    }

    private void updateLiveTime() {
        if (m_iTimeView != null) {
            // Dividing by 1000 before building a Date means the stamp is treated as a unit 1000
            // times finer than milliseconds.
            String time = GlobalUnit.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(m_lTimeStamp / 1000));
            m_iTimeView.setText(time);
        }
    }

    private float mScalingCardinality;
    private GyroSensor mGyroScope;

    public int getRenderModel() {
        return mRenderModel;
    }

    /**
     * Gyroscope input starts only for model 5 and only when the GL view exists. m_iTimeView must
     * exist, so SetupLayout has to run first. Any fling animation is cancelled.
     */
    public void setRenderModel(int renderModel) {
        mRenderModel = renderModel;
        if(m_OPGLView != null) {
            m_OPGLView.setRenderModel(mRenderModel);
            if(mRenderModel == 5){
                startGyroScope();
            }else{
                stopGyroScope();
            }
        }

        if(mRenderModel != 0){
            m_iTimeView.setVisibility(VISIBLE);
        }else{
            m_iTimeView.setVisibility(View.GONE);
        }

        cancelAnimator();
    }

    public void setTouchState(boolean touchAble) {
        mFishTouchState = touchAble;
    }

    public boolean getAutoCruise() {
        return mCruiseState;
    }

    public void setAutoCruise(boolean cruising) {
        mCruiseState = cruising;
        if(mCruiseState){
            startAutoExecutor();
        }else{
            shutdownAutoExecutor();
        }
    }

    private ScheduledExecutorService mExecutorService;


    public int getMoveDirectionType() {
        return mMoveDirectionType;
    }

    public void setMoveDirectionType(int type) {
        mMoveDirectionType = type;
    }

    public int getEventType(){
        return mEventType;
    }

    public void setEventType(int eventType) {
        mEventType = eventType;
    }

    public void setDefaultDate(Date defaultDate){
        this.defaultDate = defaultDate;
    }

    public Date getDefaultDate(){
        return  defaultDate;
    }

    public void setDefaultType(int eventType){
        defaultEventType = eventType;
    }

    public int getDefaultType(){
        return defaultEventType;
    }

    /**
     * shutdown lets a cruise step already running finish, but no further steps run.
     */
    public void shutdownAutoExecutor(){
        if(mExecutorService != null){
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }

    /**
     * Replaces any running cruise with a new single-thread scheduler that calls setMoving every 50
     * ms after a 50 ms delay, off the UI thread. For example, in model 1 the direction is false,
     * so each step rotates by 0.0025, about 0.05 per second.
     */
    public void startAutoExecutor(){
        shutdownAutoExecutor();
        mExecutorService = Executors.newSingleThreadScheduledExecutor();
        mExecutorService.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                setMoving(0.005f, (mRenderModel == 3), true);
            }
        }, 50,50, TimeUnit.MILLISECONDS);
    }

    public void cancelAnimator(){
        if(mAnimatorSet == null) return;
        mAnimatorSet.cancel();
    }

    /**
     * end() jumps to the final value 0, so no extra motion is applied, and the end listener may
     * restart cruise.
     */
    private void endAnimator(){
        if(mAnimatorSet == null) return;
        mAnimatorSet.end();
    }

    /**
     * In model 1 only, animates videoScale from 0 to 1 over one second, and setVideoScale applies
     * the increments.
     */
    private void DoubleTapFishEye(){
        if(mRenderModel != 1){
            return;
        }

        mVideoScale = 0.0f;

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "videoScale", 0f, 1f);
        animator.setDuration(1000);
        animator.setAutoCancel(true);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animator);
        animatorSet.start();
    }


    /**
     * Sends only the increase over the last value and stops once 1 is reached. For example, values
     * 0.3, 0.7 and 1.0 send 0.3, 0.4 and 0.3, the last with index -101 and the others with -100.
     */
    public void setVideoScale(float scale){

        if(m_OPGLView == null) return;

        if(scale > 1 || mVideoScale >= 1){
            return;
        }

        int index = -100;

        if(scale >= 1){
            index = -101;
        }

        m_OPGLView.FishEyeScale(index, scale - mVideoScale);

        mVideoScale = scale;
    }

    public void setVideoMoving( float value){
        setMoving(value, mDirection, false);
    }

    /**
     * Clears the zoom and pan state and resets the GL transform. It does nothing before the GL
     * view exists.
     */
    public void setIdentityMatrix() {
        if (m_OPGLView != null) {
            mScale = 1.0f;
            mpreScaleX = 1.0f;
            mpreDistanceX = 0;
            mpreDistanceY = 0;
            m_OPGLView.SurfaceMove(1, 0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    public void ShowCaptureFlashLightWithAnimation(View view) {

        // Holds alpha at 0.7 for 200 ms, then hides the flash image. clearAnimation drops a flash
        // still running, so back-to-back captures restart the 200 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0.7f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                HideCaptureFlashLight();
            }
        });
        view.clearAnimation();
        view.startAnimation(alphaAnimation);
    }

    public void HideCaptureFlashLight() {
        if (m_iFlashImageView != null) {
            m_iFlashImageView.setVisibility(View.INVISIBLE);
        }
    }

    void HandleFlingEvent(int eventId, MotionEvent event) {
        // eventId 2 means a rightward swipe and 1 a leftward one, as set by onFling.
        if (m_iDelegate != null && m_iPlayerIndex != -1) {
            m_iDelegate.VideoViewInterface_Fling(eventId, m_iPlayerIndex, event);
        }

    }

    void HandleSingleTapEvent() {
        if (m_iDelegate != null) {
            m_iDelegate.VideoViewInterface_SingleTap(this);
        }
    }

    void HandleDoubleTapEvent() {
        // When not zoomed, a double tap runs the fisheye zoom in fisheye touch mode or is passed
        // to the delegate. When zoomed in display mode 1, it restores the tile to its
        // GlobalUnit.m_iVideoViewOrigWidth by m_iVideoViewOrigHeight size and resets zoom and pan.
        if (m_iDelegate == null) {
            return;
        }
        if(!m_bEnlargedState && m_iHardDecodeTwoFingerTouchType != CLICK_RATE) {


            if(mFishTouchState && m_OPGLView != null){
                DoubleTapFishEye();
            }else{
                m_iDelegate.VideoViewInterface_DoubleTap(this);
            }
        }else {
            if (m_iDelegate.VideoViewInterface_getCurDisplayMode() == 1) {
                m_iDelegate.VideoViewInterface_sendToBack();
                setTranslationX(0);
                setTranslationY(0);
                SetViewAbsLayoutParams(this, GlobalUnit.m_iVideoViewOrigWidth, GlobalUnit.m_iVideoViewOrigHeight, 0, 0);
                SetupLayout();
                m_iHardDecodeTwoFingerTouchType = 4096;
                m_bEnlargedState = false;
                m_OPGLView.SurfaceMove(1,0,0);
                mpreScaleX = 1.0f;
                mScale = 1.0f;
                mpreDistanceX = 0.0f;
                mpreDistanceY = 0.0f;
            }
        }
    }

    void HandleLongPressEvent() {
        if (m_iDelegate != null && m_iPlayerIndex != -1) {
            m_iDelegate.VideoViewInterface_LongPress(m_iPlayerIndex);

        }
        return;
    }

    public void resetRecordCount() {
        clickRecordCount = 0;
    }

    public void clickRecordCount() {
        clickRecordCount++;
    }

    /**
     * True for every count except exactly 2. For example, one click returns true and two return
     * false.
     */
    public boolean stopRecordIsShowTip() {
        return clickRecordCount != 2 ? true : false;
    }

    private int clickRecordCount = 0;

    public void showCorverLayout() {

        if (m_CoverLayout != null && m_CoverLayout.getVisibility() != View.VISIBLE) {
            m_CoverLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideCorverLayout() {

        if (m_CoverLayout != null && m_CoverLayout.getVisibility() == View.VISIBLE) {
            m_CoverLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * onTop decides whether the surface sits above the window. Media overlay is always requested,
     * and the transparent format lets views beneath show through.
     */
    public void setZOrderMediaOverlay(boolean onTop) {
        if (m_OPGLView != null) {
            m_OPGLView.setZOrderOnTop(onTop);
			m_OPGLView.setZOrderMediaOverlay(true);
            m_OPGLView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        }
    }

    /**
     * Brings the cover to the front, closes any message, and shows either the spinner or the add
     * button, never both.
     */
    public void showProgressBarOrAddBtn(boolean bShowProgressBar) {

        if (m_CoverLayout != null) {
            m_CoverLayout.setVisibility(View.VISIBLE);
            m_CoverLayout.bringToFront();
        }
        CloseVideoInfo();

        if (m_myProgressBar != null) {
            m_myProgressBar.setVisibility(bShowProgressBar ? View.VISIBLE : View.INVISIBLE);
            if (bShowProgressBar) {
                m_myProgressBar.bringToFront();
            }
        }

        if (m_iAddBtn != null) {
            m_iAddBtn.setVisibility(bShowProgressBar ? View.INVISIBLE : View.VISIBLE);
        }

    }

    public boolean getReceiveNoDataState() {
        return mReceiveNoDataState;
    }

    public void setWaitTime(long waitTime) {

        Log.i("AvPlayer", "setWaitTime,mWaitTime:" + waitTime + ",m_iPlayerIndex:" + m_iPlayerIndex);

        if (m_OPGLView != null) {
            m_OPGLView.NewPlayerSetWaitTime(waitTime);
        }
    }

    public long getLastFrameTime() {
        return lastlRelativeTime;
    }

    public void setLastFrameTime(long frameTime) {
        lastlRelativeTime = frameTime;
    }
    /**
     * Starts a 30-second no-data watchdog. A rendered frame cancels it through
     * StopReceiveLiveDataTimer. If it expires with no frames listed, ReceiveLiveDataThread shows a
     * no-data message and reports -256.
     */
    public void ReceiveLiveDataTimer() {
        StopReceiveLiveDataTimer();

        if (m_iFrameListForTimer != null) {
            m_iFrameListForTimer.clear();
        }

        m_bReveiveLiveDataTimer = true;
        mReceiveNoDataState = true;
        postDelayed(m_ReceiveLiveDataThread, 30000);
        handler.sendEmptyMessage(4127);
    }



    public void StopReceiveLiveDataTimer() {
        // Returns early when no watchdog is armed, so calling it on every rendered frame is cheap.
        if (!mReceiveNoDataState) return;
        mReceiveNoDataState = false;
        m_bReveiveLiveDataTimer = false;
        removeCallbacks(m_ReceiveLiveDataThread);
    }

    private class ReceiveLiveDataThread implements Runnable{
        @Override
        public void run() {
            if (m_iFrameListForTimer != null && m_iFrameListForTimer.size() <= 0) {
                m_bReveiveLiveDataTimer = false;
                ShowVideoInfo(getResources().getString(R.string.Playback_Search_NoData));

                if (m_iDelegate != null) {
                    m_iDelegate.VideoViewInterface_PlayTime(VideoView.this, m_iPlayerIndex, -256);
                }
            }
        }
    }

    private ReceiveLiveDataThread m_ReceiveLiveDataThread = new ReceiveLiveDataThread();


    @Override
    public void OnSurfaceChanged() {
        if (m_iDelegate != null) {
            m_iDelegate.VideoViewInterface_SurfaceChanged(this);
        }
    }

    @Override
    public void OnSurfaceDestroy() {

        if (m_bPlayFrameState && m_bDecodeThreadRun && m_iPlaybackState != 4615) {
            handler.sendEmptyMessage(4119);
        }
    }

    @Override
    public void OnDecodeSucc() {
    }

    @Override
    public void OnFFPlayAutoStopRecord() {
    }


    private Timer m_ReveiveLiveDataTimer = null;
    private TimerTask m_ReveiveLiveDataTimerTask = null;

    private int m_iVideoWindowIndex = 0;

    private H264Decode m_Decode = null;

    /**
     * Synchronized because it runs per frame while record() and CloseAvi may run from other
     * threads. While idle it only remembers size and codec for the next StartRecord. While
     * recording, a change in size or codec restarts the clip, and writes begin at the first key
     * frame while disk space stays above the reserve.
     */
    private synchronized void NewRecordFrame(Frame iAtom) {

        if (iAtom == null) {
            return;
        }

        // Keeps a copy of the latest key frame whose type byte differs from 0x80. The first write
        // of a clip uses it.
        if (iAtom.m_bkeyFrame == true? (iAtom.byIPFrameType != (byte)0x80) : false) {
            mIFrame = (Frame) iAtom.clone();
        }

        if (m_bRecording == false) {

            if (iAtom.m_iVideoWidth != 0 && iAtom.m_iVideoHeight != 0) {

                m_iRecPreviousWidth = iAtom.m_iVideoWidth;
                m_iRecPreviousHeight = iAtom.m_iVideoHeight;
                m_iRecEncodeType = iAtom.m_iEncodeType;
            } else {
                Log.i(
                        "AvPlayer",
                        "CFFMpegMp4Record Enter iAtom.m_iVideoWidth == 0 && iAtom.m_iVideoHeight == 0，m_iRecPreviousWidth："
                                + m_iRecPreviousWidth
                                + ",m_iRecPreviousHeight:"
                                + m_iRecPreviousHeight
                                + ",m_iRecEncodeType:"
                                + m_iRecEncodeType
                                + ",iAtom.m_bkeyFrame:"
                                + iAtom.m_bkeyFrame
                                + ",iAtom.byIPFrameType:" + iAtom.byIPFrameType
                );
            }
            return;
        } else {

            if (m_bRecording == true) {
                // size or codec changed: close the current file and open a new one
                if (m_iRecPreviousWidth != 0 && m_iRecPreviousHeight != 0) {
                    if (iAtom.m_iVideoWidth != m_iRecPreviousWidth
                            || iAtom.m_iVideoHeight != m_iRecPreviousHeight
                            || iAtom.m_iEncodeType != m_iRecEncodeType) {
                        if (m_bRecording) {
                            CloseAvi();
                            m_iRecPreviousWidth = iAtom.m_iVideoWidth;
                            m_iRecPreviousHeight = iAtom.m_iVideoHeight;
                            m_iRecEncodeType = iAtom.m_iEncodeType;
                            record();
                            m_bWaittingIFrame = true;
                        }
                    }
                }
                m_iRecPreviousWidth = iAtom.m_iVideoWidth;
                m_iRecPreviousHeight = iAtom.m_iVideoHeight;
                m_iRecEncodeType = iAtom.m_iEncodeType;
            }

            if (iAtom.m_bkeyFrame == true) {
                m_bWaittingIFrame = false;
            }

            m_iRecordLock.lock();
            if (m_Recorder == null) {
                m_iRecordLock.unlock();
                return;
            } else if (m_Recorder != null
                    && !m_bWaittingIFrame
                    && GlobalUnit.m_diskoperation
                    .CheckRecordStorageDisk(GlobalUnit.m_iReserveredSize)) {

                if (m_Decode == null && bFirst == true) {

                    m_Decode = new H264Decode();
                    m_Decode.NewPlayerInitialize(iAtom.m_iEncodeType, iAtom.m_iVideoWidth, iAtom.m_iVideoHeight, getContext(), false, 0);
                }

                // The first write decodes the cached key frame into a temporary decoder and saves
                // a JPEG to the thumbnail path. If the capture fails, the decoder is kept and
                // retried on the next frame. When the current frame's type byte is 0x80, the
                // cached key frame is written first with the current timestamp.
                if (bFirst) {
                    String device = this.strRecordFirstFrame;
                    if (mIFrame != null) {
                        m_Decode.NewPlayerDecodeOneFrame(mIFrame);
                    }
                    int iRet = m_Decode.NewPlayerCaptureJpeg(device);
                    if (iRet >= 0) {
                        m_Decode.cleanup();

                        m_Decode = null;
                        bFirst = false;
                    }
                    if (mIFrame != null && iAtom.byIPFrameType == (byte) 0x80) {
                        m_Recorder.WriteVideoFrame(mIFrame.m_iSourceBuffer,
                                                   mIFrame.m_iSourceLength,
                                                   mIFrame.m_bkeyFrame,
                                                   iAtom.m_lRelativeTime);
                        m_RecordFileSize = m_RecordFileSize + mIFrame.m_iSourceLength;
                    }
                }

                if (m_Recorder != null) {

                    m_Recorder.WriteVideoFrame(iAtom.m_iSourceBuffer, iAtom.m_iSourceLength, iAtom.m_bkeyFrame, iAtom.m_lRelativeTime);
                    // Counted bytes drive clip rotation in detectDisk and the size check in
                    // modifyFileName.
                    m_RecordFileSize = m_RecordFileSize + iAtom.m_iSourceLength;
                }

            }
            m_iRecordLock.unlock();

        }

    }

    /**
     * Audio is written only after the clip's first key frame, and its bytes count toward the clip
     * size.
     */
    public void writeRecordAudioData(byte[] buffer, int iLen) {
        if (m_bRecording == true
                && m_bWaittingIFrame == false
                && buffer != null && iLen > 0) {
            m_iRecordLock.lock();
            if (m_Recorder != null) {
                m_Recorder.WriteAudioFrame(buffer, iLen);
                m_RecordFileSize = m_RecordFileSize + iLen;
            }
            m_iRecordLock.unlock();
        }
    }

    private Frame mIFrame;
    private int m_iRecPreviousWidth = 0;
    private int m_iRecPreviousHeight = 0;

    private int mAudioEncodeType = 0;
    private int m_iOrigPosition = 0;
    private AbsoluteLayout.LayoutParams m_params = null;

    /**
     * Stores the render time, which GetSleepTime returns.
     */
    @Override
    public void OnRenderSuccess(final long time) {
        m_lSleepTime = time;
    }

    private long m_lSleepTime;
    private long m_lPreFrameTime = 0;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears the canvas, then draws a 6-px border in the selected or unselected colour. The
        // lines sit 3 px inside the right and bottom edges so the stroke stays within the tile.
        // For example, a 400-px width puts the right line at x 397, spanning 394 to 400.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        iPaint.setColor(m_bSelect ? getResources().getColor(R.color.live_videoview_selected) : getResources().getColor(R.color.live_videoview_unselected));
        iPaint.setStyle(Style.STROKE);
        iPaint.setStrokeWidth(6);
        iViewWidth = getLayoutParams().width - 3;
        iViewHeight = getLayoutParams().height - 3;

        canvas.drawLine(0, 0, iViewWidth, 0, iPaint);
        canvas.drawLine(iViewWidth, 0, iViewWidth, iViewHeight + 3, iPaint);
        canvas.drawLine(iViewWidth + 3, iViewHeight, 0, iViewHeight, iPaint);
        canvas.drawLine(0, iViewHeight, 0, 0, iPaint);

    }

    int iViewHeight;
    int iViewWidth;

    public boolean getPlayVideoState() {
        return m_bPlayVideo;
    }

    public void setPlayVideoState(boolean state) {
        m_bPlayVideo = state;
    }

    public void setOrigPosition(int position) {
        m_iOrigPosition = position;
    }

    public int getOrigPosition() {
        return m_iOrigPosition;
    }

    public void setLiveStreamId(int iStreamId) {
        liveStreamId = iStreamId;
    }

    public int getLiveStreamId() {
        return liveStreamId;
    }

    /**
     * Keeps the params and applies them to the view.
     */
    public void setParams(AbsoluteLayout.LayoutParams layoutParams) {
        this.m_params = layoutParams;
        setLayoutParams(layoutParams);

    }


    public void setRemoteLive(boolean isremoteLivw) {
        m_bIsRemote = isremoteLivw;
    }

    /**
     * false stops ACTION_DOWN from scheduling the long press.
     */
    public void setLongPressResponse(boolean response) {
        m_bLongPressResponse = response;
    }

    public ImageView getM_iFlashImageView() {
        return m_iFlashImageView;
    }

    public void setM_iFlashImageView(ImageView flashImageView) {
        m_iFlashImageView = flashImageView;
    }

    public String getIdentify() {
        return identify;
    }

    public int getVideoWindowIndex() {
        return m_iVideoWindowIndex;
    }

    public void setVideoWindowIndex(int windowIndex) {
        m_iVideoWindowIndex = windowIndex;
    }

    private long m_lPushTime = 0;

}
