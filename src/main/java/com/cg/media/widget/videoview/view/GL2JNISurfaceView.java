/*
 * Renders decoded video into a GLSurfaceView through an H264Decode player and draws only on
 * demand. renderFrame builds the decoder lazily, re-initialises it when frame size, encode type or
 * flag change, and then feeds it each frame. The decoder's render callback sets needRedraw and
 * calls requestRender. On the GL thread, onDrawFrame then pushes any pending scale and offset,
 * initialises graphics once and draws. The decoder's other callbacks (capture done, frame info,
 * errors, PCM audio, rendered timestamps, frame interval) are relayed to a VideoPlayPresenter.
 * renderLock guards creating and dropping the decoder between the GL thread and callers, and
 * hideLoading tears the decoder down so the next frame or draw builds a fresh one.
 */
package com.cg.media.widget.videoview.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.AttributeSet;

import com.cg.media.base.contract.AudioViewContract;
import com.cg.media.base.contract.StreamHandler;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.handler.view.VideoPlayPresenter;
import com.cg.media.widget.videoview.bean.EncodeType;
import com.cg.media.widget.videoview.bean.RenderModel;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;
import com.sdk.mediacodec.H264Decode;
import com.sdk.mediacodec.H264FFPlayRenderCallBack;
import com.sdk.mediacodec.NewAppPlayerCallBack;
import com.beldevo.network.AudioPacket;
import com.beldevo.network.Frame;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 2D Video Render
 */
class GL2JNISurfaceView extends GLSurfaceView implements H264FFPlayRenderCallBack, NewAppPlayerCallBack, AudioViewContract, MessageListener {

    /**
     * Encode type the decoder was last initialised with; renderFrame re-initialises when an
     * incoming frame's type differs.
     */
    public int encodeType = EncodeType.H264.getType();

    /**
     * True once NewPlayerInitGraphics has run for the current decoder; hideLoading clears it so a
     * new decoder is initialised on its next draw.
     */
    private boolean glInitialized = false;
    /**
     * Requested pan and zoom, written by setSurfaceOffset and applied only on the GL thread in
     * onDrawFrame.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private float scale = 1;
    private int renderMode = RenderModel.RENDER_MODEL_NORMAL.getType();
    private boolean scaleEnabled = true;

    /**
     * Allows the one-time aspect-ratio scaling in renderFrame; onSurfaceCreated sets it again.
     */
    private boolean firstFrame = true;
    /**
     * Frame size and flag the decoder was last initialised with; 0x0 means none yet, so any valid
     * frame triggers initialisation.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean frameFlag = false;

    private H264Decode decoder = null;

    private final Object renderLock = new Object();

    /**
     * Last scale, offsetX and offsetY sent to the decoder, in that order; it starts equal to the
     * defaults so no move is sent until one of them changes.
     */
    private float[] fishEyeVector = {1f, 0f, 0f};
    /**
     * Set by the decoder's render callback and cleared when a frame is drawn, so each notification
     * produces one draw.
     */
    boolean needRedraw = false;
    private float ratio = 1.0f;

    private StreamHandler listener;

    public GL2JNISurfaceView(Context context) {
        this(context, null);
    }

    public GL2JNISurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer(true);
    }




    private void initRenderer(boolean isMultiVideo) {

        // The presenter exists before the renderer starts, so decoder callbacks always have a
        // listener to forward to.
        listener = new VideoPlayPresenter(this);

        // The GLES 2 context must be chosen before setRenderer is called.
        setEGLContextClientVersion(2);

        getHolder().setFormat(PixelFormat.TRANSPARENT);

        GlRenderer renderer = new GlRenderer();
        setRenderer(renderer);
        // onDrawFrame runs only after requestRender, which H264FFPlayRenderCallBack_Notify_Render
        // triggers.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public class GlRenderer implements Renderer {

        @Override
        public void onDrawFrame(GL10 gl) {
            synchronized (renderLock) {
                // The decoder is created lazily by whichever GL callback or renderFrame runs first.
                // hideLoading() nulls it, so a new one is built on the next call.
                if (decoder == null) {
                    decoder = new H264Decode();
                    decoder.setRenderCallBack(GL2JNISurfaceView.this);
                    decoder.setNewAppPlayerCallBack(GL2JNISurfaceView.this);
                }

                if (decoder != null) {
                    // Sends a move only when the values change; after setSurfaceOffset(1.78f, 0,
                    // 0), scale 1.78 differs from 1, so one move is sent and the next frames send
                    // none.
                    if (fishEyeVector[0] != scale || fishEyeVector[1] != offsetX
                            || fishEyeVector[2] != offsetY) {

                        fishEyeVector[0] = scale;
                        fishEyeVector[1] = offsetX;
                        fishEyeVector[2] = offsetY;
                        decoder.NewPlayerSurfaceMove(scale, offsetX, offsetY);
                    }
                }

                // Graphics are initialised once per decoder. hideLoading() clears the flag, so a re-created
                // decoder is initialised on its first draw.
                if (!glInitialized) {
                    int width = getWidth();
                    int height = getHeight();

                    if (decoder != null) {
                        decoder.NewPlayerInitGraphics(width, height);
                    }

                    if (decoder != null) {
                        decoder.NewPlayerSetRenderMode(RenderModel.RENDER_MODEL_NORMAL.getType());
                    }

                    glInitialized = true;
                }

                // Takes renderLock again on the same thread, which Java monitors allow without
                // blocking.
                synchronized (renderLock) {
                    // Render mode and scale settings are re-applied before each draw, so a
                    // setRenderMode2 change takes effect on the next frame.
                    if (decoder != null && needRedraw) {
                        decoder.NewPlayerSetRenderMode(renderMode);
                        decoder.NewPlayerSetScaleAble(scaleAble, getScaleType());
                        needRedraw = false;
                        decoder.NewPlayerOnDrawFrame();
                    }
                }
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Maps GL output to the whole new surface size.
            GLES20.glViewport(0, 0, width, height);

            synchronized (renderLock) {
                if (decoder == null) {
                    decoder = new H264Decode();
                    decoder.setRenderCallBack(GL2JNISurfaceView.this);
                    decoder.setNewAppPlayerCallBack(GL2JNISurfaceView.this);
                }
            }

            if (decoder != null) {
                // The size change, render mode and scale settings reach the decoder, and a pending
                // frame is drawn immediately so the resized surface is not left blank.
                decoder.NewPlayerSizeChanged(width, height);
            }

            if (decoder != null) {
                decoder.NewPlayerSetRenderMode(renderMode);
                decoder.NewPlayerSetScaleAble(scaleAble, getScaleType());
                synchronized (renderLock) {
                    if (needRedraw) {
                        needRedraw = false;
                        decoder.NewPlayerOnDrawFrame();
                    }
                }
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Builds the decoder if needed and initialises its graphics with the view size, so the
            // first onDrawFrame skips its own initialisation.
            synchronized (renderLock) {
                if (decoder == null) {
                    decoder = new H264Decode();
                    decoder.setRenderCallBack(GL2JNISurfaceView.this);
                    decoder.setNewAppPlayerCallBack(GL2JNISurfaceView.this);
                }
            }

            int width = getWidth();
            int height = getHeight();

            decoder.NewPlayerInitGraphics(width, height);
            decoder.NewPlayerSetRenderMode(RenderModel.RENDER_MODEL_NORMAL.getType());
            glInitialized = true;

            // Lets renderFrame apply aspect-ratio scaling again the next time it re-initialises
            // the decoder.
            firstFrame = true;


            // Passes the static scaleAble flag, which all instances share, together with the
            // preferred scale type.
            if (scaleAble) {
                decoder.NewPlayerSetScaleAble(true, getScaleType());
            } else {
                decoder.NewPlayerSetScaleAble(false, getScaleType());
            }



            if (scaleAble) {
            }
        }

    }

    @Override
    public void onStateMessage(Message msg) {

    }

    /**
     * @param timestamp render timestamp
     * @des H264FFPlayRenderCallBack_Notify_Render
     */
    @Override
    public void H264FFPlayRenderCallBack_Notify_Render(long timestamp) {
        // Runs on the decoder's side; it only flags the frame and schedules a draw, and the
        // drawing happens on the GL thread.
        needRedraw = true;
        requestRender();
    }

    @Override
    public void H264FFPlayRenderCallBack_Notify_StopRecord() {
    }

    /**
     * @param jpegName JPEG file path
     * @des NewAppPlayerCallBack_Notify_CapturePic
     */

    @Override
    public int NewAppPlayerCallBack_Notify_CapturePic(String jpegName) {
        // Reports a capture only when the JPEG file actually exists on disk.
        if (FileUtils.fileExists(jpegName)) {
            if (listener != null) {
                listener.onCaptureFinished(jpegName);
            }
        }
        return 0;
    }


    /**
     * @param hasVideoInfo     hasVideoInfo
     * @param videoEncodeType  videoEncodeType
     * @param videoWidth       videoWidth
     * @param videoHeight      videoHeight
     * @param csd              csd
     * @des NewAppPlayerCallBack_Notify_Decode_VideoPacket
     */
    @Override
    public int NewAppPlayerCallBack_Notify_Decode_VideoPacket(boolean hasVideoInfo, int videoEncodeType, int videoWidth, int videoHeight, byte[] csd) {
        if (listener != null) {
            listener.onFrameInfo(hasVideoInfo, videoEncodeType, videoWidth, videoHeight, csd);
        }
        return 0;
    }


    /**
     * @param errCode errCode
     * @des NewAppPlayerCallBack_Notify_Err
     */

    @Override
    public int NewAppPlayerCallBack_Notify_Err(int errCode) {
        if (listener != null) {
            listener.onDecoderStatus(errCode);
        }
        return 0;
    }


    /**
     * @param streamSessionId streamSessionId
     * @des NewAppPlayerCallBack_Notify_GetRealFrameInternal
     */
    @Override
    public int NewAppPlayerCallBack_Notify_GetRealFrameInternal(int streamSessionId) {
        if (listener != null) {
            // Gives the decoder the presenter's frame interval for the session, or 0 when there is
            // no listener.
            return listener.getFrameInterval(streamSessionId);
        }
        return 0;
    }


    /**
     * @param infos     pcm information
     * @param info_size the size  information
     * @des NewAppPlayerCallBack_Notify_PlayPcm
     */

    @Override
    public int NewAppPlayerCallBack_Notify_PlayPcm(byte[] infos, int info_size) {
        if (listener != null) {
            listener.onAudioData(infos, info_size);
        }
        return 0;
    }


    /**
     * @param timestamp rendered frame timestamp
     * @des NewAppPlayerCallBack_Notify_Rendered_FrameTs
     */

    @Override
    public int NewAppPlayerCallBack_Notify_Rendered_FrameTs(long timestamp) {
        if (listener != null) {
            listener.onFrameRendered(timestamp);
        }
        return 0;
    }


    /**
     * @des NewAppPlayerCallBack_Notify_DropPacket_MaxTimeMs
     */
    @Override
    public int NewAppPlayerCallBack_Notify_DropPacket_MaxTimeMs(long pts, boolean b) {
        return 0;
    }

    /**
     * need to destroy resources you used before
     */
    @Override
    public void hideLoading() {
        Logger.log("start Clean AVPacket");
        // Packets are cleared while the decoder still exists; after the decoder is nulled,
        // clearPackets would do nothing.
        clearPackets();
        Logger.log("end Clean AVPacket");
        synchronized (renderLock) {
            if (decoder != null) {
                // Callbacks are detached and the field is nulled under renderLock, so GL callbacks
                // and renderFrame see either the old decoder or null, and in the null case they
                // build a new one.
                decoder.setRenderCallBack(null);
                decoder.setNewAppPlayerCallBack(null);

                Logger.log("start Clean cleanup");
                decoder.cleanup();
                Logger.log("end Clean cleanup");
                decoder = null;
            }
            // Only the last-sent vector is reset, not scale and offsets: if scale is still 1.78,
            // the first draw with the new decoder sends that move again.
            fishEyeVector = new float[]{1f, 0f, 0f};
        }

        renderMode = RenderModel.RENDER_MODEL_NORMAL.getType();
        // With the stored size back at 0x0, the next valid frame always re-initialises the new
        // decoder.
        videoWidth = 0;
        videoHeight = 0;
        glInitialized = false;
    }

    /**
     * to get parent view
     * if parent view is not CGVideoView,then return 0
     *
     * @return CGVideoView id
     */
    @Override
    public int getParentViewId() {
        // Returns 0 when this surface is not hosted directly inside a CGVideoView.
        if (getParent() instanceof CGVideoView) {
            return ((CGVideoView) getParent()).getViewId();
        }
        return 0;
    }

    @Override
    public int getOrientation() {
        return getResources().getConfiguration().orientation;
    }


    @Override
    public int getBufferedCount() {
        // Returns -1 when there is no decoder, which callers can tell apart from an empty buffer
        // (0).
        if (decoder != null) {
            return decoder.NewPlayerGetVideoFrameSize();
        }
        return -1;
    }

    @Override
    public void setPlayState(int playState) {
        if (decoder != null) {
            decoder.NewPlayerSetPlayState(playState);
        }
    }

    /**
     * used to PlayBack
     */
    @Override
    public void setOnTop() {
        setZOrderOnTop(true);
        setZOrderMediaOverlay(true);
    }


    /**
     * used to PlayBack
     */
    @Override
    public void setNotOnTop() {
        setZOrderOnTop(false);
        setZOrderMediaOverlay(false);
    }

    @Override
    public void setRenderMode2(int mode) {
        this.renderMode = mode;
    }

    @Override
    public void setFrameStepping(boolean singleFrame) {
        if (decoder != null) {
            decoder.NewPlayerPlaySingleFrame(singleFrame);
        }
    }

    private static boolean scaleAble = false;

    private int getScaleType() {
        if (scaleEnabled) {
            // Reads the user's preview scale type from preferences, defaulting to 0; renderFrame
            // treats 1 as aspect-fill scaling.
            return PreferenceUtils.getIntegerWithDefault(BaseApplication.getInstance(), "Preview_Scale_Type", 0);
        } else {
            return 0;
        }
    }

    /**
     * capture Pic with local path
     *
     * @param filePath local path
     */
    @Override
    public void onCaptureSaved(String filePath) {
        if (decoder != null) {
            decoder.NewPlayerCaptureJpeg(filePath);
        }
    }

    /**
     * renderFrame
     *
     * @param frame  frame to decode and render
     * @param flag   passed to the decoder on initialization
     * @param opType passed to the decoder on initialization
     * @return 返回-1
     */
    @Override
    public int renderFrame(Frame frame, boolean flag, int opType) {
        // Null frames and frames with zero width or height are ignored entirely and still return
        // -1.
        if (frame != null && frame.m_iVideoWidth != 0 && frame.m_iVideoHeight != 0) {
            synchronized (renderLock) {
                if (decoder == null) {
                    decoder = new H264Decode();
                    decoder.setRenderCallBack(this);
                    decoder.setNewAppPlayerCallBack(this);
                }
            }

            // Re-initialises only when the stream changes: a first 1920x1080 frame differs from
            // the stored 0x0 and initialises, while later frames of the same size go straight to
            // decoding.
            if (videoWidth != frame.m_iVideoWidth || videoHeight != frame.m_iVideoHeight
                    || encodeType != frame.m_iEncodeType || frameFlag != flag) {
                if (decoder != null) {
                    decoder.NewPlayerInitialize(frame.m_iEncodeType, frame.m_iVideoWidth, frame.m_iVideoHeight,
                            getContext(), flag, opType);
                }

                encodeType = frame.m_iEncodeType;

                videoWidth = frame.m_iVideoWidth;
                videoHeight = frame.m_iVideoHeight;

                frameFlag = flag;

                if (firstFrame) {
                    firstFrame = false;

                    // Ratio is the longer side over the shorter side, so 1920x1080 and 1080x1920
                    // both give about 1.778, which is applied as zoom with zero offsets.
                    if (getScaleType() == 1) {
                        if (videoWidth > videoHeight) {
                            ratio = videoWidth * 1.0f / videoHeight;
                        } else {
                            ratio = videoHeight * 1.0f / videoWidth;
                        }

                        // The decoder was built above, so setSurfaceOffset stores the value, and
                        // the next onDrawFrame sends it.
                        setSurfaceOffset(ratio, 0, 0);
                    }
                }
            }

            if (decoder != null) {
                decoder.NewPlayerDecodeOneFrame(frame);
            }
        }
        return -1;
    }

    @Override
    public void showTip(String content) {
        // Null or whitespace-only text shows nothing; post() runs the toast on the view's UI
        // thread, whatever thread calls showTip.
        if (content == null || content.trim().length() <= 0) {
            return;
        }

        post(new Runnable() {

            @Override
            public void run() {
                ToastHelper.showToast(content);
            }

        });
    }

    /**
     * Surface drag and drop operation
     *
     * @param f       Scale
     * @param offset  offsetX
     * @param offset2 offsetY
     */
    public void setSurfaceOffset(float f, float offset, float offset2) {
        // Values are stored only while a decoder exists and are sent on the GL thread at the next
        // draw; without a decoder they are discarded.
        if (decoder != null) {
            offsetX = offset;
            offsetY = offset2;
            scale = f;
        }
    }

    /**
     * @param direction fish eye view type
     * @param x         x Coordinates
     * @param y         y Coordinates
     *                  fishEyeMove
     */
    @Override
    public void rotateFishEye(int direction, float x, float y) {
        // NaN coordinates are dropped before they reach the decoder.
        if (Float.isNaN(x) || Float.isNaN(y)) {
            return;
        }

        if (decoder != null) {
            decoder.NewPlayerFishEyeMove(direction, x, y);
        }
    }

    /**
     * @param direction fish eye view type
     * @param z         Z axis angle
     *                  fish eye Z axis rotation
     */
    @Override
    public void scrollFishEye(int direction, float z) {
        if (Float.isNaN(z)) {
            return;
        }

        if (decoder != null) {
            decoder.NewPlayerFishEyeRotate(direction, z);
        }
    }


    /**
     * @param vector vector
     *               fish eye VR use
     */
    @Override
    public void applyFishEyeVr(float[] vector) {
        if (decoder != null) {
            decoder.NewPlayerFishEyeVR(vector);
        }
    }


    /**
     * @param audioPacket audioPacket
     *                    passed on to the decoder
     */
    @Override
    public void pushAudioPacket(AudioPacket audioPacket) {
        if (decoder != null) {
            decoder.NewPlayerPushAudioPacket(audioPacket);
        }
    }


    /**
     * @return result
     * clear AV packets and frames held by the decoder
     */
    public int clearPackets() {
        if (decoder != null) {
            // Returns the decoder's result, or -1 when no decoder exists.
            return decoder.ClearAVPacketAndFrameList();
        }
        return -1;
    }

    /**
     * @param msg msg
     *            passed on to the listener
     */
    @Override
    public void onStopMessage(Message msg) {
        // Messages go to the presenter, while dispatchMessage below sends them up to the context
        // instead.
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    /**
     * @param msg msg
     *            passed on to the context when it is a MessageListener
     */
    @Override
    public void dispatchMessage(Message msg) {
        if (getContext() instanceof MessageListener) {
            ((MessageListener)getContext()).dispatchMessage(msg);
        }
    }


}
