/*
 * A GLSurfaceView that hands video frames to an H264Decode instance and draws them on the GL
 * thread, and turns pinch and drag gestures into zoom and pan values. playVideoData re-initializes
 * the decoder whenever the frame format or codec choice changes, then passes it the frame. The
 * decoder's render callback sets bNeedDraw and calls requestRender, and onDrawFrame then pushes
 * any new scale or translation and draws once, holding mutex. Gesture listeners work out the scale
 * and the offset in pixels, then store them as normalized values in m_scale, m_translatex and
 * m_translatey for the next draw. Decoder notifications are passed on to a PictureCallback, and
 * clearup releases the decoder under the same mutex.
 */
package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;
import com.sdk.mediacodec.H264Decode;
import com.sdk.mediacodec.H264FFPlayRenderCallBack;
import com.sdk.mediacodec.NewAppPlayerCallBack;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Implements both decoder callback interfaces so the H264Decode instance can call back into this
 * view for render requests and player notifications.
 */
@SuppressLint("NewApi")
public class GL2JNIView extends GLSurfaceView implements
		H264FFPlayRenderCallBack ,NewAppPlayerCallBack {

	/**
	 * Set false when a frame is handed to the decoder, and true after each onDrawFrame pass, on a
	 * failed decode and in clearup.
	 */
	private boolean drawDown = false;
	/**
	 * Encode type the decoder was last initialized with; playVideoData compares each frame's type
	 * against it.
	 */
	public int m_iVideoEncodeType = 0;

	/**
	 * True once NewPlayerInitGraphics and render mode 0 have been applied; clearup resets it so
	 * the next onSurfaceCreated or onDrawFrame repeats that setup.
	 */
	private boolean m_bInitSucc = false;
	/**
	 * Pending values that onDrawFrame passes to the decoder. Translation is normalized so the view
	 * spans 2 units: a 100 px pan on a 1000 px wide view gives 0.2.
	 */
	private float m_translatex = 0.0f;
	private float m_translatey = 0.0f;
	private float m_scale = 1.0f;
	
	/**
	 * Passed to NewPlayerSetRenderMode before each draw, while the first graphics setup always
	 * uses mode 0.
	 */
	private int mRenderModel = 0;

	/**
	 * Only setOrigWidthAndHeight assigns these.
	 */
	public int m_iVideoViewOrigWidth = 0;
	public int m_iVideoViewOrigHeight = 0;

	private GestureDetector m_GestureHandle = null;


	private boolean touchAble = true;
	/**
	 * When false, readScaleType reports the normal scale type whatever is saved.
	 */
	private boolean scaleAble = true;
	/**
	 * Reset in onSurfaceCreated so playVideoData applies the saved zoom again at its next decoder
	 * initialization.
	 */
	private boolean IsFirstPreview = true;
	/**
	 * Dimensions the decoder was last initialized with; clearup zeroes them so the next frame
	 * forces a re-initialization.
	 */
	private int m_iVideoWidth = 0;
	private int m_iVideoHeight = 0;
	private boolean mForceUseSoftCodec = false;
	
	private H264Decode m_Decode = null;
	/**
	 * Pending capture state set by SaveCapture and cleared once the decoder reports the picture
	 * file exists.
	 */
	private boolean m_bSaveCapture = false;
	private boolean m_bNeedNotify = false;
	private String m_strFileName = null;
	private String m_strTitle = null;
	
	/**
	 * Guards decoder use on the GL thread against clearup releasing the decoder at the same time.
	 */
	private final Object mutex = new Object();
	private long m_WaitTime = 0;

	private boolean m_bConfigureChanged = false;
	private PictureCallback m_iPictureCallback = null;
	// Last scale / translation pushed to the decoder: { scale, translateX, translateY }
	private float[] MATRIX_DEFAULT = { 1.0f, 0.0f, 0.0f };
	/**
	 * Set by the render callback; onSurfaceChanged or onDrawFrame clears it and draws exactly one
	 * frame.
	 */
	boolean bNeedDraw = false;
	private TouchCallback touchCallback;
	
	/**
	 * Receives gesture events from this view; single and double taps arrive through
	 * HandleSingleTapEvent and HandleDoubleTapEvent.
	 */
	public interface TouchCallback{
		void TouchCallback_SingleTap();
		void TouchCallback_DoubleTap();
		
		void TouchCallback_Fling(int flingDirection,MotionEvent e);
		
		void TouchCallback_Move(int direction);
	}
	

	class VideoViewGestureListener extends	GestureDetector.SimpleOnGestureListener
	{
		long m_lDoubleTapTime = 0;
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap within 1000 ms of the previous one is ignored, but the timestamp is
			// updated either way: taps every 800 ms fire only the first, since each gap is 800.
			long currentTime = System.currentTimeMillis();
			if( m_lDoubleTapTime == 0 )
			{
				HandleDoubleTapEvent();
			}
			else
			{
				if( (currentTime - m_lDoubleTapTime) > 1000 )
				{
					HandleDoubleTapEvent();
				}

			}

			m_lDoubleTapTime = currentTime;
			return true;
		}
		
		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// GestureDetector reports the previous position minus the current one, so negating
			// gives movement in the finger's direction; moves under 10 px on an axis are dropped.
			distanceX = -distanceX;
			distanceY = -distanceY;
			if(Math.abs(distanceX) < 10){
				distanceX = 0;
			}
			if(Math.abs(distanceY) < 10){
				distanceY = 0;
			}

			// Stays false unless the horizontal move is inside the enlarged picture's bounds
			boolean flgs = false;
			// Panning only happens while zoomed in; at scale 1 flgs stays false and the parent may
			// take the drag.
			if (m_bEnlargedState) {
				// Size of the enlarged picture in pixels; the offset from the view center may
				// reach half the overflow. View 1000 px, preScale 2: width 2000, bound 500; with
				// mpreDistanceX 450 and distanceX 100 the sum 550 is clamped, so distanceX becomes
				// 50 and the offset stops at 500.
				float width = preScale * getMeasuredWidth();
				float height = preScale * getMeasuredHeight();
				// Clamp the move so the enlarged picture does not leave the view
				if ((mpreDistanceX + distanceX >= 0) && (mpreDistanceX + distanceX >= Math.abs((width - getMeasuredWidth()) / 2))) {
					distanceX = Math.abs((width - getMeasuredWidth()) / 2) - mpreDistanceX;
				} else if ((mpreDistanceX + distanceX < 0) && (Math.abs(mpreDistanceX + distanceX) >= Math.abs((width - getMeasuredWidth()) / 2))) {
					distanceX = -Math.abs((width - getMeasuredWidth()) / 2) - mpreDistanceX;
				} else {
					// Only a horizontal move that stays inside the bounds sets flgs; vertical
					// clamping never changes it.
					flgs = true;
				}
				if ((mpreDistanceY + distanceY >= 0) && (mpreDistanceY + distanceY >= Math.abs((height- getMeasuredHeight()) / 2))) {
					distanceY = Math.abs((height - getMeasuredHeight()) / 2) - mpreDistanceY;
				} else if ((mpreDistanceY + distanceY < 0) && (Math.abs(mpreDistanceY + distanceY) >= Math.abs((height - getMeasuredHeight()) / 2))) {
					distanceY = -Math.abs((height - getMeasuredHeight()) / 2) - mpreDistanceY;
				}

				// Pixel offsets become normalized values, 2 * offset / size, with y negated
				// because screen y grows downward: 500 px on a 1000 px view gives 1.0.
				TranslateMatrix(2 * (mpreDistanceX + distanceX) / getMeasuredWidth(), -2 * (mpreDistanceY + distanceY) / getMeasuredHeight());
				mpreDistanceX = mpreDistanceX + distanceX;
				mpreDistanceY = mpreDistanceY + distanceY;
			}

			// With flgs false, for example at a horizontal edge, the parent is allowed to
			// intercept the drag.
			getParent().requestDisallowInterceptTouchEvent(flgs);
			return flgs;
		}
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			return true;
		}

		/**
		 * GestureDetector calls this only after the double-tap timeout passes with no second tap,
		 * so a double tap does not also fire a single tap.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			HandleSingleTapEvent();
			return true;
		}
		

	}

	private ScaleGestureDetector scaleGestureDetector;


	/**
	 * Pinch zoom: scale is kept between 1 and 6, and the pan offsets are rescaled and clamped to
	 * match.
	 */
	@SuppressLint("NewApi")
	private class MyScaleGestureDetector extends
	ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// getScaleFactor is relative to the previous scale event, so multiplying by preScale
			// builds up the total scale over the gesture.
			curScale = preScale * detector.getScaleFactor();
			
			// Scale is kept between 1 and 6
			if (curScale <= 1.0) {
				// With no overflow at scale 1 there is nothing to pan, so the offsets are reset.
				curScale = 1.0f;
				mpreDistanceX = 0;
				mpreDistanceY = 0;
			} else if (curScale > 6) {
				curScale = 6;
			}

			// Clamping sets exactly 1.0f, so the exact compare works; the offsets are already zero
			// here, so the pixel values passed equal the normalized ones.
			if (curScale == 1) {
				m_bEnlargedState = false;
				SurfaceMove(curScale, mpreDistanceX, mpreDistanceY);
			} else {
				m_bEnlargedState = true;

				float boundX = 0;
				float boundY = 0;
				// Scaling the offsets by the zoom ratio keeps the same picture point at the view
				// center: offset 100 at scale 2 becomes 150 at scale 3.
				mpreDistanceY = mpreDistanceY * curScale / preScale;
				mpreDistanceX = mpreDistanceX * curScale / preScale;
				float width = curScale * getMeasuredWidth();
				float height = curScale * getMeasuredHeight();
				// The offsets are then clamped to the new bounds. Zooming from 3 to 2 on a 1000 px
				// view gives a bound of 500, so an offset of 900 becomes 600 and is clamped to
				// 500.
				if (mpreDistanceX >= 0 && mpreDistanceX >= Math.abs((width - getMeasuredWidth()) / 2)) {
					boundX = Math.abs((width - getMeasuredWidth()) / 2);
					mpreDistanceX = boundX;
				} else if (mpreDistanceX < 0 && Math.abs(mpreDistanceX) >= Math.abs((width - getMeasuredWidth()) / 2)) {
					boundX = -Math.abs((width - getMeasuredWidth()) / 2);
					mpreDistanceX = boundX;
				}

				if (mpreDistanceY >= 0 && mpreDistanceY >= Math.abs((height
						- getMeasuredHeight()) / 2)) {
					boundY = Math.abs((height - getMeasuredHeight()) / 2);
					mpreDistanceY = boundY;
				} else if (mpreDistanceY < 0 && Math.abs(mpreDistanceY) >= Math.abs((height - getMeasuredHeight()) / 2)) {
					boundY = -Math.abs((height - getMeasuredHeight()) / 2);
					mpreDistanceY = boundY;
				}

				SurfaceMove(curScale, (2 * mpreDistanceX)/ getMeasuredWidth(), (-2 * mpreDistanceY) / getMeasuredHeight());
			}

			// The next scale event multiplies from this value.
			preScale = curScale;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Saves the mode when the pinch ends: exactly 1 is normal, anything larger is zoom;
			// readScaleType reads it back.
			saveScaleType(curScale == 1.0f ? PreviewScaleTypeNormal : PreviewScaleTypeZoom);
		}
	}

	private int verticalMinDistance = 20;
	private int minVelocity = 0;
	/**
	 * Picture-center offsets from the view center in pixels, with positive y downward; onScroll
	 * and onScale keep them within half the overflow.
	 */
	private float preScale = 1.0f;
	private float curScale = 1.0f;
	public float mpreDistanceX = 0.0f;
	public float mpreDistanceY = 0.0f;
	/**
	 * True while scale is above 1; onScroll pans only in this state.
	 */
	private boolean m_bEnlargedState = false;
	/**
	 * Values stored under the "Preview_Scale_Type" preference.
	 */
	private static final int PreviewScaleTypeNormal = 0;
	private static final int PreviewScaleTypeZoom = 1;

	public GL2JNIView(Context context) {
		super(context);

		init(true, 0, 0);
	}

	public GL2JNIView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(true, 0, 0);
	}

	/**
	 * Both constructors pass translucent true. RENDERMODE_WHEN_DIRTY draws only on requestRender,
	 * which the decoder's render callback triggers; DEBUG_LOG_GL_CALLS makes GLSurfaceView log
	 * every GL call.
	 */
	private void init(boolean translucent, int depth, int stencil) {

		setEGLContextClientVersion(2);

		if (translucent) {
			this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		}


		setRenderer(new MyRenderer());

		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		int debugFlags = GLSurfaceView.DEBUG_LOG_GL_CALLS;

		setDebugFlags(debugFlags);
	}

	public void onBaseConfigureChanged(boolean Changed) {
		m_bConfigureChanged = Changed;
		
	}

	public class MyRenderer implements GLSurfaceView.Renderer {
		public boolean currentVideoSelfAdaption = false;

		public MyRenderer() {

		}
		
		/**
		 * Creates the decoder if none exists and registers this view for its callbacks. The view's
		 * size is used for graphics setup, which runs only while m_bInitSucc is false.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			if(null == m_Decode)
			{
				m_Decode = new H264Decode();
				m_Decode.setRenderCallBack(GL2JNIView.this);
				m_Decode.setNewAppPlayerCallBack(GL2JNIView.this);

			}

			if (m_bInitSucc == false)
			{
				int w = GL2JNIView.this.getWidth();
				int h = GL2JNIView.this.getHeight();
				m_Decode.NewPlayerInitGraphics(w, h);
				m_Decode.NewPlayerSetRenderMode(0);
				m_bInitSucc = true;
			}

			IsFirstPreview = true;
			
			if (GlobalUnit.m_bVideoSelfAdaption) {
				m_Decode.NewPlayerSetScaleAble(true,readScaleType());
			} else {
				m_Decode.NewPlayerSetScaleAble(false,readScaleType());
			}

			currentVideoSelfAdaption = GlobalUnit.m_bVideoSelfAdaption;
			// Texture widths are read once per process, while GlobalUnit.m_iTextureWidth is still
			// 0; the max width is stored only if it stays positive after subtracting 1.
			if (GlobalUnit.m_iTextureWidth == 0) {
				int width = m_Decode.getMaxTextureWidth() - 1;
				if (width > 0) {
					GlobalUnit.m_iMaxTextureWidth =width;
				}
				
				GlobalUnit.m_iTextureWidth = m_Decode.getTextureWidth() - 1;

			}

		}

		/**
		 * Resizes the viewport and decoder, notifies the callback outside the lock, then reapplies
		 * render mode and scale type and draws any pending frame at once.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {


			GLES20.glViewport(0, 0, width, height);
			synchronized (mutex) {
				if(m_Decode != null)
				{
					m_Decode.NewPlayerSizeChanged(width,height);
				}
			}
			
			if( m_iPictureCallback != null )
			{
				m_iPictureCallback.OnSurfaceChanged();
			}

			synchronized (mutex) {
				if(m_Decode != null)
				{
					m_Decode.NewPlayerSetRenderMode(mRenderModel);
					m_Decode.NewPlayerSetScaleAble(GlobalUnit.m_bVideoSelfAdaption,readScaleType());

					if (bNeedDraw) {
						bNeedDraw = false;
						m_Decode.NewPlayerOnDrawFrame();
					}
				}
			}
			

		}

		/**
		 * MATRIX_DEFAULT holds the last values sent, so NewPlayerSurfaceMove is called only when
		 * scale or translation has changed since the previous draw.
		 */
		public void onDrawFrame(GL10 gl) {
			synchronized (mutex) {
				// Pass a changed scale / translation on to the decoder
				if (m_Decode != null) {
					if( MATRIX_DEFAULT[0] != m_scale || MATRIX_DEFAULT[1] != m_translatex || MATRIX_DEFAULT[2] != m_translatey)
					{
						MATRIX_DEFAULT[0] = m_scale;
						MATRIX_DEFAULT[1] = m_translatex;
						MATRIX_DEFAULT[2] = m_translatey;
						m_Decode.NewPlayerSurfaceMove(m_scale, m_translatex, m_translatey);
					}
				}

				// Repeats the graphics setup after clearup once playVideoData has created a new
				// decoder.
				if (m_bInitSucc == false) {
					int w = GL2JNIView.this.getWidth();
					int h = GL2JNIView.this.getHeight();
					if(m_Decode != null)
					{
						m_Decode.NewPlayerInitGraphics(w, h);
					}

					if(m_Decode != null)
					{
						m_Decode.NewPlayerSetRenderMode(0);
						m_bInitSucc = true;
					}
				}
			}
			// Draws only when the render callback has flagged a new frame.
			synchronized (mutex) {
				if (m_Decode != null && bNeedDraw) {
					m_Decode.NewPlayerSetRenderMode(mRenderModel);
					m_Decode.NewPlayerSetScaleAble(GlobalUnit.m_bVideoSelfAdaption,readScaleType());
					bNeedDraw = false;
					m_Decode.NewPlayerOnDrawFrame();
				}
			}

			drawDown = true;
		}
	}

	/**
	 * Only stores the translation for the next onDrawFrame; ignored while there is no decoder.
	 */
	public void TranslateMatrix(float x, float y) {
		Logger.debug("--------------onScroll x = " + x + ", y = " + y);

		if (m_Decode != null) {
			m_translatex = x;
			m_translatey = y;
		}
	}
	
	/**
	 * Like TranslateMatrix but also stores the scale.
	 */
	public void SurfaceMove(float scale,float x, float y) {
		Logger.debug("--------------SurfaceMode scale is " + scale + ", transX = " + x + ", transY = " + y);
		
		if (m_Decode != null) {
			m_translatex = x;
			m_translatey = y;
			m_scale = scale;
		}
	}

	/**
	 * Zeroing the stored size forces playVideoData to re-initialize the decoder. Queued packets
	 * are cleared and callbacks detached before the decoder is cleaned up and dropped.
	 */
	public void clearup() {
		m_iVideoWidth = 0;
		m_iVideoHeight = 0;
		m_bInitSucc = false;
		this.mRenderModel = 0;
		drawDown = true;
		
		Logger.info( "start Clean AVPacket" );
		ClearAVPacketAndFrameList();
		Logger.info( "end Clean AVPacket" );
		
		// Under the GL thread's lock, so the decoder is not released while a frame is drawn.
		synchronized (mutex) {
			if( m_Decode != null )
			{
				m_Decode.setRenderCallBack(null);
				m_Decode.setNewAppPlayerCallBack(null);

				Logger.info( "start Clean cleanup" );
				m_Decode.cleanup();
				Logger.info( "end Clean cleanup" );
				m_Decode = null;
			}
		}
	}

	/**
	 * Creates the decoder if needed and registers this view's callbacks again on each call.
	 */
	public H264Decode getH264Decode() {
		if (m_Decode == null) {
			m_Decode = new H264Decode();
		}
		m_Decode.setRenderCallBack(this);
		m_Decode.setNewAppPlayerCallBack(this);
		return m_Decode;
	}


	void HandleLongPressEvent() {

	}

	void HandleSingleTapEvent() {
		if(touchCallback != null){
			touchCallback.TouchCallback_SingleTap();
		}
	}

	void HandleDoubleTapEvent() {
		if(touchCallback != null){
			touchCallback.TouchCallback_DoubleTap();
		}
	}

	public void SetVideoEncodeType(int videoEncodeType)
	{
		
	}
	
	public int getVideoEncodeType()
	{
		return this.m_iVideoEncodeType;
	}


	public boolean GetInitSucc() {
		return m_bInitSucc;
	}
	
	public void setPlayState(int playState)
	{
		if( m_Decode != null )
		{
			m_Decode.NewPlayerSetPlayState(playState);
		}
	}

	/**
	 * Returns -1 for a null frame or a zero dimension; otherwise it returns the decoder's result
	 * for this frame.
	 */
	public int playVideoData(Frame frame,boolean bForceUseSoftCodec,int openVideoFrameDecodeTimeout) {
		int iRet = -1;

		if (null == frame || (frame.m_iVideoWidth == 0) || (frame.m_iVideoHeight == 0)) {


			return iRet;
		}

		if(null == m_Decode)
		{
			m_Decode = new H264Decode();
			m_Decode.setRenderCallBack(this);
			m_Decode.setNewAppPlayerCallBack(this);
		}

		drawDown = false;
		// Re-initialize the decoder when the stream format or codec choice changes
		if (m_iVideoWidth != frame.m_iVideoWidth 
				|| m_iVideoHeight != frame.m_iVideoHeight
				|| this.m_iVideoEncodeType != frame.m_iEncodeType
				|| mForceUseSoftCodec != bForceUseSoftCodec) {

			if( m_Decode != null )
			{
				m_Decode.NewPlayerInitialize(frame.m_iEncodeType,
						frame.m_iVideoWidth, frame.m_iVideoHeight,this.getContext(),bForceUseSoftCodec,openVideoFrameDecodeTimeout);
			}


			this.m_iVideoEncodeType = frame.m_iEncodeType;
			this.m_iVideoWidth = frame.m_iVideoWidth;
			this.m_iVideoHeight = frame.m_iVideoHeight;
			this.mForceUseSoftCodec = bForceUseSoftCodec;

			// The saved zoom is applied once after each surface creation, centered, using the
			// video aspect ratio: 1920x1080 or 1080x1920 both give about 1.778.
			if( IsFirstPreview == true )
			{
				IsFirstPreview = false;
				if(readScaleType() == PreviewScaleTypeZoom)
				{
					if(this.m_iVideoWidth > this.m_iVideoHeight){
						this.curScale = this.m_iVideoWidth*1.0f/this.m_iVideoHeight;
					}else{
						this.curScale = this.m_iVideoHeight*1.0f/this.m_iVideoWidth;
					}
					this.preScale = this.curScale;
					
					SurfaceMove(this.curScale, 0, 0);
				}
				
			}
		}

		
		if( m_Decode != null )
		{
			
			System.currentTimeMillis();
			iRet = m_Decode.NewPlayerDecodeOneFrame(frame);
	
	    	// A non-negative result counts as success; on failure drawDown is set because no draw
	    	// will follow.
	    	if( iRet >= 0 )
	    	{
	    		if( m_iPictureCallback != null )
	    		{
	    			m_iPictureCallback.OnDecodeSucc();
	    		}
	    	}
	    	else
	    	{
	    		drawDown = true;
	    	}
		}
		


		return iRet;
	}


	/**
	 * NaN translations are ignored rather than passed to the decoder.
	 */
	public void FishEyeMove(int display_mode,float translationX, float translationY) {
		if (Float.isNaN(translationX) || Float.isNaN(translationY)) {
			return;
		}
		if (m_Decode != null) {

			m_Decode.NewPlayerFishEyeMove(display_mode,translationX, translationY);

		}

	}

	public void FishEyeScale(int display_mode,float scale) {

		if (m_Decode != null) {
			m_Decode.NewPlayerFishEyeScale(display_mode, scale);
		}

	}

	public void FishEyeRotate(int display_mode,float rotate) {

		if (Float.isNaN(rotate))
			return;

		if (m_Decode != null) {
			m_Decode.NewPlayerFishEyeRotate(display_mode, rotate);
		}

	}
	
	/**
	 * Passes the gyro parameter array to the decoder unchanged.
	 */
	public void FishEyeGyroRotation( float[] pf32GyroParam )
	{
		if( m_Decode != null )
		{
			m_Decode.NewPlayerFishEyeVR(pf32GyroParam );
		}
	}

	public void DoubleClick() {

		if (m_Decode != null) {
			m_Decode.NewPlayerDoubleClick();
		}

	}

	public void setTouchAble(boolean touchAble) {
		this.touchAble = touchAble;
	}
	
	public void setScaleAble(boolean scaleAble) {
		this.scaleAble = scaleAble;
	}

	public void setTouchCallback(TouchCallback touchCallback) {
		this.touchCallback = touchCallback;
	}

	/**
	 * Takes effect at the next surface change or pending draw.
	 */
	public void setRenderModel(int Render_model) {
		this.mRenderModel = Render_model;
	}

	/**
	 * This and the pass-through methods below return -1 while there is no decoder, otherwise the
	 * decoder's value.
	 */
	public int pushAudioPacket(AudioPacket pkt){
		int iRet = -1;
		if(m_Decode != null){
			iRet = m_Decode.NewPlayerPushAudioPacket(pkt);
		}
		
		return iRet;
	}

	public int NewPlayerSetWaitTime(long lWaitTime)
	{
		if(m_Decode != null){
			return m_Decode.NewPlayerSetWaitTime(lWaitTime);
		}
		
		return -1;
	}
	
	public int CheckFrameSize()
	{
		if( m_Decode != null )
			return m_Decode.CheckFrameSize();
		
		return -1;
	}
	public int ClearAVPacketAndFrameList()
	{
		if( m_Decode != null )
			return m_Decode.ClearAVPacketAndFrameList();
		
		return -1;
	}
	
	public int NewPlayerGetVideoPacketSize()
	{
		if( m_Decode != null )
			return m_Decode.NewPlayerGetVideoPacketSize();
		
		return -1;
	}
	
	public int NewPlayerGetVideoFrameSize()
	{
		if( m_Decode != null )
			return m_Decode.NewPlayerGetVideoFrameSize();
		
		return -1;
	}
	
	public long GetCurrentFrameTimeStamp()
	{
		if( m_Decode != null )
			return m_Decode.GetCurrentFrameTimeStamp();
		
		return -1;
	}
	
		
	/**
	 * Decoder notifications are passed on to the PictureCallback; each returns 0 when none is set.
	 */
	public int NewAppPlayerCallBack_Notify_Decode_VideoPacket( boolean bIsKey, int width, int height, int iEncodeType, byte[] pData )
	{
		int iRet = 0;
		if( m_iPictureCallback != null )
		{
			iRet = m_iPictureCallback.NewAppPlayerCallBack_Notify_Decode_VideoPacket( bIsKey, width,height,iEncodeType);
		}

		return iRet;
	}

	public int NewAppPlayerCallBack_Notify_PlayPcm( byte[] pPcm, int length )
	{
		int iRet = 0;
		if( m_iPictureCallback != null )
		{
			iRet = m_iPictureCallback.NewAppPlayerCallBack_Notify_PlayPcm(pPcm,length);
		}

		return iRet;
	}

	/**
	 * Acts only while a SaveCapture request is pending and the named file exists; if the file is
	 * missing the request stays pending. The callback is notified at most once, and only if asked
	 * for.
	 */
	public int NewAppPlayerCallBack_Notify_CapturePic( String strPicName )
	{
		int iRet = 0;
		if( this.m_bSaveCapture == true )
		{
			if( FileUtils.fileExists(strPicName) )
			{
				if( this.m_iPictureCallback != null && this.m_bNeedNotify == true )
				{
					this.m_iPictureCallback.OnPictureAction(true, strPicName, this.m_strTitle);
					this.m_bNeedNotify = false;
				}

				this.m_strFileName = null;
				this.m_strTitle = null;
				this.m_bSaveCapture = false;
			}
		}

		return iRet;
	}

	public int NewAppPlayerCallBack_Notify_GetRealFrameInternal( int iRealInternal )
	{
		int iRet = 0;
		if( m_iPictureCallback != null )
		{
			iRet = m_iPictureCallback.NewAppPlayerCallBack_Notify_GetRealFrameInternal(iRealInternal);
		}

		return iRet;
	}

	public int NewAppPlayerCallBack_Notify_Rendered_FrameTs( long lTimestamp )
	{
		int iRet = 0;
		if( m_iPictureCallback != null )
		{
			iRet = m_iPictureCallback.NewAppPlayerCallBack_Notify_Rendered_FrameTs(lTimestamp);
		}

		return iRet;
	}

	public int NewAppPlayerCallBack_Notify_Err( int iReasonID )
	{
		int iRet = 0;
		if( m_iPictureCallback != null )
		{
			iRet = m_iPictureCallback.NewAppPlayerCallBack_Notify_Err(iReasonID);
		}

		return iRet;
	}

	public int NewAppPlayerCallBack_Notify_DropPacket_MaxTimeMs( long lMaxTimeMs, boolean bDrop )
	{
		int iRet = 0;

		return iRet;
	}
	
	public void H264FFPlayRenderCallBack_Notify_StopRecord()
	{
		if( m_iPictureCallback != null )
		{
			m_iPictureCallback.OnFFPlayAutoStopRecord();
		}
	}

	/**
	 * requestRender may be called from any thread; onDrawFrame then draws the frame flagged here.
	 */
	public void H264FFPlayRenderCallBack_Notify_Render(long lTimeStamp) {
		bNeedDraw = true;
		requestRender();
	}
	
	/**
	 * The pending capture state is recorded before asking the decoder, even without one; the
	 * success toast shows only when NewPlayerCaptureJpeg returns 0.
	 */
	public void SaveCapture( String strFileName,String strTitle,boolean bNeedNotify ) {
		this.m_strFileName = strFileName;
		this.m_strTitle = strTitle;
		this.m_bSaveCapture = true;
		this.m_bNeedNotify = bNeedNotify;

		if (m_Decode != null && m_Decode.NewPlayerCaptureJpeg(strFileName) == 0) {
				ToastHelper.showToast(getResources().getString(R.string.Capture_Tips_succ));
		}
	}
	
	public void SetPictureCallback( PictureCallback iPictureCallback )
	{
		 m_iPictureCallback = iPictureCallback;
	}

	/**
	 * Integer math gives a height of 213.
	 */
	public void setOrigWidthAndHeight() {
		this.m_iVideoViewOrigWidth = 320;
		this.m_iVideoViewOrigHeight = 320 * 2 / 3;
	}

	public boolean GetRendererState()
	{

		return true;
	}

	public boolean isTouchAble() {
		return touchAble;
	}

	/**
	 * Reports false while there is no decoder.
	 */
	public boolean isSoftDeCodec() {
		if(m_Decode != null){
			return m_Decode.NewPlayerIsSoftDeCodec();
		}
		return false;
	}
	
    /**
     * Listener for surface, decode, capture and decoder notification events from this view.
     */
    public interface PictureCallback {
        public void OnPictureAction(boolean bMain, String strFileName, String strTitle);
        public void OnSurfaceChanged();
        public void OnDecodeSucc();
        public void OnSurfaceDestroy();
        public int GetDisplayMode();
        public void OnRenderSuccess(long lTimeStamp);
        public void OnFFPlayAutoStopRecord();
		public int NewAppPlayerCallBack_Notify_Decode_VideoPacket( boolean bIsKey,int iVideoWidth,int iVideoHeight,int iEncodeType);
		public int NewAppPlayerCallBack_Notify_PlayPcm(byte[] pPcm, int length);
		public int NewAppPlayerCallBack_Notify_GetRealFrameInternal( int iRealInternal );
		public int NewAppPlayerCallBack_Notify_Rendered_FrameTs( long lTimestamp );
		public int NewAppPlayerCallBack_Notify_Err( int iReasonID );
    }
    
    /**
     * Stores the scale type in the application's preferences.
     */
    private void saveScaleType(int scaleType)
    {
    	PreferenceUtils.putValue(DelegateApplication.getDelegate().mApplication, "Preview_Scale_Type", scaleType);
    }
    
    /**
     * Normal when scaling is disabled; otherwise the saved type, defaulting to normal.
     */
    private int readScaleType()
    {
    	if(scaleAble == false){
    		return PreviewScaleTypeNormal;
    	}
		return PreferenceUtils.getIntegerWithDefault(DelegateApplication.getDelegate().mApplication, "Preview_Scale_Type", PreviewScaleTypeNormal);
    }
}
