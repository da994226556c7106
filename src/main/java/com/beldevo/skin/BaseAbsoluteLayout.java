/*
 * Base screen container built on an absolute layout, which subclasses extend and then override its
 * empty lifecycle, key, sensor and dialog hooks. It keeps one loading overlay, whose field is read
 * and changed only under synLock, so show, update, hide and the showing check do not interleave
 * across threads. Most factory helpers build a widget, pick its layout params from a type code (1
 * gives absolute params with x and y, any other value gives linear params that ignore x and y),
 * add it to the given parent and return it. Bottom-centred messages go through AppMsgView, with
 * sizes scaled from the current screen dimensions in GlobalUnit.
 */
package com.beldevo.skin;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cg.media.widget.progress.VideoProgressBar;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.activity.MainViewActivity;
import com.beldevo.data.BMPChangeColorData;
import com.beldevo.network.GlobalUnit;
import com.beldevo.network.ServerBase;
import com.beldevo.network.onCustomClickListener;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.skin.appmsg.AppMsgView;
import com.beldevo.skin.appmsg.AppMsgView.AppMsgStyle;

import java.text.SimpleDateFormat;

/**
 * Each instance creates a DialogHelper and hands it this layout, which implements the
 * ChooseAlertDialogListener callbacks below.
 */
public class BaseAbsoluteLayout extends AbsoluteLayout implements ChooseAlertDialogListener
{
	/**
	 * Non-null exactly while the loading overlay is attached; it is only set and cleared inside
	 * synLock blocks.
	 */
	protected UIModelView m_iPorgressBGView = null;
	public DialogHelper m_ShowMessageLayout = null;
	/**
	 * Stays null when the single-argument constructor is used; ShowAppMsg passes it to
	 * AppMsgView.makeText.
	 */
	public MainViewActivity m_MainViewParent = null;
	/**
	 * Guards m_iPorgressBGView so that a check-then-create in ShowProgressView cannot race with
	 * HideProgressView.
	 */
	private Object synLock = new Object();
	/**
	 * These empty hooks are defaults; a subclass overrides only the events it needs.
	 */
	public void onBaseDeviceLoginStateChanged(ServerBase pServer,DeviceItem pITem,int iState){}
	public void onBaseDeviceManagerServerUpdate(DeviceItem pItem,int iOperationID){}
	public void onBaseConfigurationChanged(Configuration newConfig){}
	public void onBasePause(){}
	public void onBaseResume(){}
	public void onBaseCompleteGesturePsw(int iState, boolean bCheckOK){}
	/**
	 * The home key closes any alert the dialog helper is showing, so it is not left open behind
	 * the home screen.
	 */
	public void onSystemHomeKeyClick() {
		if (m_ShowMessageLayout!=null) 
		{
			m_ShowMessageLayout.dismissAlertDialog();
		}
	}
	public void onSystemReturnKeyClick(){}
	public void BaseReleaseAllResource(){}
	
	public void onShakeCallback(){}
	public void onGyroScopeRotation(float[] vRotationMatrix){}
	
	public boolean isInstantVisible()
	{
		return false;
	}
	
	@Override
	public void ChooseAlertDialog_Positive_Clicked (int m_iDialogNum)
	{
		// Dialog number 4 is the exit-app prompt; the global flag is set before onBackPressed and
		// finish run, so any code they trigger already sees it set.
		if(m_iDialogNum == 4) //退出app
		{
			GlobalUnit.m_bClickExitAppAlert = true;
			
			if ( m_MainViewParent != null )
			{
				m_MainViewParent.onBackPressed();
				m_MainViewParent.finish();
			}
			// Resources are released even when no parent activity is attached.
			BaseReleaseAllResource();
			
			SimpleDateFormat s = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		}
	}
	
	@Override
	public void ChooseAlertDialog_Negative_Clicked(int m_iDialogNum) {}
	public void ChooseAlertDialog_MiddleBtn_Clicked(int m_iDialogNum){}
	
	

    /**
     * Without an activity, the dialog helper is built from the plain context and m_MainViewParent
     * stays null.
     */
    public BaseAbsoluteLayout(Context context)
    {
        super(context);
        m_ShowMessageLayout = new DialogHelper(context, this);
    }

    /**
     * The activity serves as both the dialog helper's context and m_MainViewParent.
     */
    public BaseAbsoluteLayout(Context context, MainViewActivity parent)
    {
        super(context);
        m_ShowMessageLayout = new DialogHelper(parent, this);
        m_MainViewParent = parent;
    }
	
    //同步锁
	public boolean IsProgressShowing()
	{
		// The answer can be stale as soon as the lock is released, since another thread may show
		// or hide the overlay.
		synchronized (synLock) {
			
			if ( m_iPorgressBGView != null ) 
			{
				return true;
			}
			return false;
		}
	}
    //同步锁
	public void ShowProgressView(Context context,ViewGroup baseFamily,int iW,int iH,int iX,int iY)
	{
		synchronized (synLock) {
			Logger.debug("-----------ShowProgressView-----------");
			// Creates the overlay only once; while it is showing, later calls do nothing, even
			// with new bounds, so resizing goes through UpdateProgressView.
			if (m_iPorgressBGView == null) 
			{
				UIModelView layoutProgress=new UIModelView(context);
				m_iPorgressBGView = layoutProgress;
				m_iPorgressBGView.setLayoutParams(new AbsoluteLayout.LayoutParams(iW,iH,iX,iY));
				 m_iPorgressBGView.setBackgroundColor(Color.TRANSPARENT); 
				 
				// The spinner is a square one-ninth of the screen width, e.g. 720 wide gives 80 by
				// 80.
				int m_iProgressViewW = GlobalUnit.m_iScreenWidth/9,m_iProgressViewH = GlobalUnit.m_iScreenWidth/9;
			    
				// The value 2 is Configuration.ORIENTATION_LANDSCAPE, and in that case the side
				// length is taken from the screen height instead.
				if( context.getResources().getConfiguration().orientation == 2)
				{ //显示为横向
					m_iProgressViewW = GlobalUnit.m_iScreenHeight/9;
					m_iProgressViewH = GlobalUnit.m_iScreenHeight/9;
				}
				
				VideoProgressBar progressbar = new VideoProgressBar(context);
				// Centres the spinner inside the overlay: for iW 720 and side 80, x is (720-80)/2
				// = 320.
				progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iProgressViewW,m_iProgressViewH,(iW-m_iProgressViewW)/2,(iH-m_iProgressViewH)/2));
				m_iPorgressBGView.addView(progressbar);
				
				// The overlay is added to baseFamily rather than to this layout, so
				// HideProgressView must receive the same parent to detach it.
				baseFamily.addView(m_iPorgressBGView);
			}
		}
	}
	//同步锁
	public void UpdateProgressView(Context context,int iW,int iH,int iX,int iY)
	{
		synchronized (synLock) {
			// Does nothing when no overlay is showing; it never creates one.
			if (m_iPorgressBGView != null) 
			{
				m_iPorgressBGView.setLayoutParams(new AbsoluteLayout.LayoutParams(iW,iH,iX,iY));
				m_iPorgressBGView.setBackgroundColor(Color.TRANSPARENT); 
				// The old spinner is removed before a plain ProgressBar is added, so the overlay
				// keeps a single child.
				m_iPorgressBGView.removeAllViews();
				
				int m_iProgressViewW = GlobalUnit.m_iScreenWidth/9,m_iProgressViewH = GlobalUnit.m_iScreenWidth/9;
				
				ProgressBar pb = new ProgressBar(context);
				pb.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iProgressViewW,m_iProgressViewH,(iW-m_iProgressViewW)/2,(iH-m_iProgressViewH)/2));
				m_iPorgressBGView.addView(pb);
			}
		}
	}
	//同步锁
	public void HideProgressView(ViewGroup baseFamily)
	{
		synchronized (synLock) {
			if (m_iPorgressBGView != null) 
			{
				// Detaches the overlay and clears the field, so the next ShowProgressView builds a
				// fresh one.
				baseFamily.removeView(m_iPorgressBGView);
				m_iPorgressBGView = null;
			}
		}
	}
	
	
	public Animation m_animout = null;
	public void AnimationStop() {
		
	}
	
	/**
	 * Returning true consumes every touch event, so a view given this listener swallows touches
	 * instead of passing them on.
	 */
	public View.OnTouchListener m_iLayoutTouch = new View.OnTouchListener() 
	{
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	    	return true;
	    }
	};
	
	
	/**
	 * A value of -1 keeps the current width, height, x or y, e.g. (v, 200, -1, 10, -1) changes
	 * only the width and x; because -1 equals MATCH_PARENT, that size cannot be set here.
	 */
	public LayoutParams SetViewAbsLayoutParams(View mView, int width, int height, int x, int y)
	{
		if (mView == null)
			return null;

		// The view's existing params must be AbsoluteLayout.LayoutParams or null; any other type
		// makes this cast throw.
		LayoutParams params = (LayoutParams)mView.getLayoutParams();
		if (params==null) {
			// A view without params starts from zero size at the origin, so any field passed as -1
			// stays 0.
			params = new LayoutParams(0,0,0,0);
		}
		
		if (width != -1)  
		     params.width = width;
		if (height != -1) 
		     params.height = height;
		if (x != -1) 
		     params.x = x;
		if (y != -1) 
		     params.y = y;
		
		mView.setLayoutParams(params);
		
		return params;
	}
	
	/**
	 * Same -1 keep-current rule as above, but for linear params; existing params must be of that
	 * type.
	 */
	public LinearLayout.LayoutParams SetViewLinearLayoutParams(View mView, int width, int height)
	{
		if (mView == null)
			return null;

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mView.getLayoutParams();
		if (params==null) {
			params = new LinearLayout.LayoutParams(0,0);
		}
		
		if (width != -1)  
		     params.width = width;
		if (height != -1) 
		     params.height = height;
		
		mView.setLayoutParams(params);
		
		return params;
	}
	
	public void ScanResult(int ResultID) {	}
	
	/**
	 * Type 0 and any unknown type both give linear params; baseLayout must not be null.
	 */
	public LinearLayout AddOneLLayout(Context context,ViewGroup baseLayout,int iW,int iH,int iX,int iY,int type)
	{
		LinearLayout layout = new LinearLayout(context);
		
		if(type == 0){
			layout.setLayoutParams(new LinearLayout.LayoutParams(iW,iH));
		}else if(type == 1){
			layout.setLayoutParams(new AbsoluteLayout.LayoutParams(iW,iH,iX,iY));
		}else{
			layout.setLayoutParams(new LinearLayout.LayoutParams(iW,iH));
		}
		
		baseLayout.addView(layout);
		return layout;
	}
	/**
	 * A null parent is allowed here and returns an unattached layout.
	 */
	public BaseAbsoluteLayout AddOneABSLayout(Context context,ViewGroup baseLayout, int iW, int iH, int iX, int iY)
	{
		BaseAbsoluteLayout layout = new BaseAbsoluteLayout(context);
		layout.setLayoutParams(new AbsoluteLayout.LayoutParams(iW, iH, iX, iY));
		if (baseLayout!=null) {
			baseLayout.addView(layout);
		}
		return layout;
	}
	public BaseAbsoluteLayout AddOneABSLayout(Context context,ViewGroup baseLayout, int iW, int iH, int iX, int iY,int type)
	{
		BaseAbsoluteLayout layout = new BaseAbsoluteLayout(context);
		
		if(type == 0){
			layout.setLayoutParams(new LinearLayout.LayoutParams(iW,iH));
		}else if(type == 1){
			layout.setLayoutParams(new AbsoluteLayout.LayoutParams(iW,iH,iX,iY));
		}else{
			layout.setLayoutParams(new LinearLayout.LayoutParams(iW,iH));
		}
		
		baseLayout.addView(layout);
		return layout;
	}
	/**
	 * Defaults to white, small, vertically centred text; a null parent returns the view
	 * unattached.
	 */
	public TextView AddTextViewToLayOut(Context context,ViewGroup baseLayout,String strText,int iW,int iH,int iX,int iY,int type)
	{
		TextView text=new TextView (context);			
		text.setText(strText);
		text.setBackgroundColor(Color.TRANSPARENT);
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		text.setTextColor(Color.WHITE);
		text.setTextSize(GlobalUnit.m_SmallTextSize);
		
		if(type == 0){
			text.setLayoutParams(new LinearLayout.LayoutParams(iW,iH));
		}else if(type == 1){
			text.setLayoutParams(new AbsoluteLayout.LayoutParams(iW, iH, iX, iY));
		}else{
			text.setLayoutParams(new LinearLayout.LayoutParams(iW,iH));
		}
		
		if (baseLayout!=null) {
			baseLayout.addView(text);
		}
		return text;
	}

	/**
	 * Unlike the overload above, this one needs a non-null baseLayout.
	 */
	public TextView AddTextViewToLayOut(Context context,ViewGroup baseLayout,String strText, int iTextColor, int iTextSize,int gravity, int iW,int iH,int iX,int iY,int type)
	{
		TextView text=new TextView (context);			
		text.setText(strText);
		text.setBackgroundColor(Color.TRANSPARENT);
		text.setGravity(gravity);
		text.setTextColor(iTextColor);
		text.setTextSize(iTextSize);
		
		if(type == 0){
			text.setLayoutParams(new LinearLayout.LayoutParams(iW,iH));
		}else if(type == 1){
			text.setLayoutParams(new AbsoluteLayout.LayoutParams(iW, iH, iX, iY));
		}else{
			text.setLayoutParams(new LinearLayout.LayoutParams(iW,iH));
		}
		
		baseLayout.addView(text);
		return text;
	}
	
	public void HideAppMsg()
	{
		AppMsgView.cancelAll();
	}
	
	public void ShowErrorDescibe(String msg)
	{
	}
	
	AppMsgStyle style;
	AppMsgView m_iAppMsg = null;
	private AppMsgView mDetectMsg = null;
	public void ShowAppMsg(Context context,String strText)
	{
		// Clears any messages already showing, so only the new one stays visible.
		HideAppMsg();

		// The style is created on first use and reused afterwards, always with duration 1000.
		if(style == null) style = new AppMsgStyle (1000,R.drawable.appmsg_background);
		// Reuses m_iAppMsg when it is set; otherwise a new view is made with strText.
		AppMsgView dr = m_iAppMsg;
		if(dr == null){
			dr = AppMsgView.makeText(m_MainViewParent,strText,style);
		}
		// The Integer.MAX_VALUE duration is applied after the style.
		dr.setDuration(Integer.MAX_VALUE);

		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The margin is scaled from a 1136-pixel design height, and multiplying first keeps
		// integer precision: spaceI 20 on a 1920 screen gives 38400/1136 = 33.
		ll.bottomMargin=SkinDimens.spaceI*GlobalUnit.m_iScreenHeight/1136;
		ll.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		dr.setLayoutParams(ll);
		dr.show();//显示出来
		
	}
	

	
	/**
	 * This overload does not cancel earlier messages, and it builds a new style with the caller's
	 * duration on every call.
	 */
	public void ShowAppMsg(Context context,String strText,int duration)
	{
		AppMsgStyle style1 = new AppMsgStyle (duration,R.drawable.appmsg_background);
		
		AppMsgView dr = m_iAppMsg;
		if(dr == null){
			dr = AppMsgView.makeText(m_MainViewParent,strText,style1);
		}
		
		dr.setDuration(Integer.MAX_VALUE);

		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
		FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		ll.bottomMargin=SkinDimens.spaceI * GlobalUnit.m_iScreenHeight/1136;
		ll.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		dr.setLayoutParams(ll);
		dr.show();//显示出来
		
	}
	
	@SuppressWarnings("deprecation")
	public Button AddButtonToLayout(Context context,ViewGroup baseLayout,String title,int iW,int iH,int iX,int iY,int type)
	{
		
		Button close_btn = new  Button(context);
		// A null title leaves the button without text.
		if ( title != null ) 
		{
			close_btn.setText(title.toCharArray(),0,title.length());
		}
		
		close_btn.setBackgroundColor(Color.TRANSPARENT);
		close_btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		close_btn.setTextColor(Color.WHITE);
		close_btn.setPadding(-1, -1, -1, -1);
		
		if(type == 0){
			close_btn.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}else if(type == 1){
			close_btn.setLayoutParams(new AbsoluteLayout.LayoutParams(iW, iH, iX, iY));
		}else{
			close_btn.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}
		
		baseLayout.addView(close_btn);
		return close_btn;
	}
	
	/**
	 * 
	 * @param context
	 * @param parent
	 * @param img
	 * @param iW 图片宽
	 * @param iH 图片高
	 * @param iX 图片在界面的起点坐标
	 * @param iY
	 * @return
	 */
	public ImageView AddImageViewToLayOut(Context context,ViewGroup parent,int img,int iW,int iH,int iX,int iY,int type)
	{
		// FIT_XY stretches the image to the exact iW by iH, ignoring its aspect ratio.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// A resource id of 0 means no image; the view is still added to the layout.
		if (img != 0) {
			imageView.setImageResource(img);
		}
		
		if(type == 0){
			imageView.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}else if(type == 1){
			imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(iW, iH, iX, iY));
		}else{
			imageView.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}
		
		parent.addView(imageView);
		
		return imageView;
	}
	
	
	public ImageView AddChangeColorImageViewToLayout(Context context,ViewGroup parent,int img,int iW,int iH,int iX,int iY,int type)
	{
		ImageView imageView = new ImageView(context);
		
		if (img != 0) 
		{
			// Decodes through this layout's resources, not the context argument, then shows the
			// bitmap that BMPChangeColorData, sized iW by iH, returns for the theme colour.
			Bitmap bm = BitmapFactory.decodeResource(getResources(),img); //获得图片资源
			
			BMPChangeColorData bmpColorData = new BMPChangeColorData(iW,iH);
			bm = bmpColorData.getINBitmap(bm,GlobalUnit.getThemeColorBmp (getContext()));
			
			BitmapDrawable bd = new BitmapDrawable(bm);
			imageView.setImageDrawable(bd);
		}
		
		if(type == 0){
			imageView.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}else if(type == 1){
			imageView.setLayoutParams(new AbsoluteLayout.LayoutParams(iW, iH, iX, iY));
		}else{
			imageView.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}
		
		// A null parent returns the view unattached.
		if (parent!=null) {
			parent.addView(imageView);
		}
		
		return imageView;
	}
	
	
	public EditText AddEditTextToLayOut(Context context,ViewGroup baseLayout,String strText,int iW,int iH,int iX,int iY,int type,int inputtype)
	{
		EditText text=new EditText (context);	
		
		// Null or empty text leaves the field empty, so any hint stays visible.
		if ( strText != null && strText.equals("") == false)
		{
			text.setText(strText);
		} 
		
		// An input type of 0 keeps the EditText default.
		if ( inputtype != 0 ) 
		{
			text.setInputType(inputtype);
		}
		
		
		text.setTextSize(GlobalUnit.m_NomalTextSize);
		text.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		
		text.setPadding(5, -1,0, -1); 
		
		// The corner radius scales from a 640-wide design: 1080 wide gives 3*1080/640 = 5.
		int iRadius = 3*GlobalUnit.m_iScreenWidth/640;
		
		// 圆角
		float[] outerR = new float[]{iRadius,iRadius,iRadius,iRadius,iRadius,iRadius,iRadius,iRadius};
		
		RoundRectShape rr = new RoundRectShape(outerR, null, null); //inset为内部矩形
		ShapeDrawable bgdraw = new ShapeDrawable ( rr ) ;
		// SRC_ATOP with opaque white paints the rounded shape solid white.
		bgdraw.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
		text.setBackgroundDrawable ( bgdraw ) ;
		
		if(type == 0){
			text.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}else if(type == 1){
			text.setLayoutParams(new AbsoluteLayout.LayoutParams(iW, iH, iX, iY));
		}else{
			text.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}
		
		baseLayout.addView(text);
		return text;
	}
	
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public ListView AddListViewToLayout(Context context,ViewGroup baseLayout,int iW,int iH,int iX,int iY, int type)
	{
		ListView plansViewsList = new ListView(context);
		
		if(type == 0){
			plansViewsList.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}else if(type == 1){
			plansViewsList.setLayoutParams(new AbsoluteLayout.LayoutParams(iW, iH, iX, iY));
		}else{
			plansViewsList.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}
		
        // The check skips this call when the platform version is below 9.
        if ( GlobalUnit.m_iPhoneVersion >= 9 ) 
        {
        	plansViewsList.setOverScrollMode(ListView.OVER_SCROLL_NEVER); //去掉listview的边框阴影
		} 
        
		baseLayout.addView(plansViewsList);
		
        return plansViewsList;
	}

	public ScrollView AddScrollViewToLayout(Context context,ViewGroup baseLayout,int iW,int iH,int iX,int iY, int type)
	{
		ScrollView scrollView = new ScrollView(context);
		
		if(type == 0){
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}else if(type == 1){
			scrollView.setLayoutParams(new AbsoluteLayout.LayoutParams(iW, iH, iX, iY));
		}else{
			scrollView.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}
		
		baseLayout.addView(scrollView);
		return (ScrollView)scrollView;
	}
	
	/**
	 * The view is attached before configure runs, and the listener is set only when one is given.
	 */
	public UIImageView AddUIImageViewToLayout(Context context,ViewGroup baseLayout,int d,int sel,int gry,boolean bGrary,onCustomClickListener listener,int sX,int sY,int sW,int sH,int iX,int iY)
	{
		UIImageView pUiImageView = new UIImageView(context);

		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(sX,sW,iX,iY);
		pUiImageView.setLayoutParams(params);
		baseLayout.addView(pUiImageView);
		pUiImageView.configure(d, sel, gry, bGrary, sX, sY,sW,sH);
		if ( listener != null ) 
		{
			pUiImageView.setCustomClickListener(listener);
		}
		
		return pUiImageView;
	}
	
	public UITextView AddUITextViewToLayout(Context context,ViewGroup baseLayout,String strText,int iTextColor,int iTextSize,int iGravity,int iW,int iH,int iX,int iY,int type)
	{
		UITextView text = new UITextView(context, strText, iTextSize, iTextColor, iGravity);
		text.setBackgroundColor(Color.TRANSPARENT);
		
		if(type == 0){
			text.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}else if(type == 1){
			text.setLayoutParams(new AbsoluteLayout.LayoutParams(iW, iH, iX, iY));
		}else{
			text.setLayoutParams(new LinearLayout.LayoutParams(iW, iH));
		}
		
		baseLayout.addView(text);
		return text;
	}
	
	/**
	 * 
	 * @param context
	 * @param baseLayout
	 * @param iW父窗口宽
	 * @param iH父窗口高
	 * @param iX起始点
	 * @param iY
	 * @return
	 */
	public DropView AddDropViewToLayout(Context context,ViewGroup baseLayout,int iW,int iH,int iColor,int iTextSize,boolean bRect,int iX,int iY,int iMarginTop,int iMaxItemCount,int iHeight,boolean bShowIcon,boolean bColorEnable,int drawablePress,int drawableNorm,int drawableDisable)
	{
		DropView rbtn = new DropView(context);
		rbtn.setLayoutParams(new AbsoluteLayout.LayoutParams(iW,iH,iX,iY));
		
		// Item counts outside 0 to 4 fall back to 4, e.g. 7 or -1 both become 4.
		if(iMaxItemCount >=0 && iMaxItemCount <=4)
		rbtn.setItemCount(iMaxItemCount);
		else rbtn.setItemCount(4);
		rbtn.setIcon(drawablePress, drawableNorm, drawableDisable);
		rbtn.applyConfig(iColor,Gravity.LEFT,iTextSize,bRect,iMarginTop,iHeight,bShowIcon,bColorEnable);
		// initAll runs after the icons and config are applied and before the view is attached.
		rbtn.initAll();
		baseLayout.addView(rbtn);
	
		return rbtn;
	}

	/**
	 * 
	 * @param context
	 * @param baseLayout
	 * @param iW父窗口宽
	 * @param iH父窗口高
	 * @param iX起始点
	 * @param iY
	 * @param iMaxItemCount 最多只能选几项（默认4）
	 * @param strText 默认文本
	 * @return
	 */
	public DialogSpinner AddDialogSpinnerToLayout(Context context,ViewGroup baseLayout,int iW,int iH,int iX,int iY,int iMaxItemCount,String strText,int strWidth,boolean haveFocus,int resid)
	{
		DialogSpinner spinner = new DialogSpinner(context);
		spinner.setLayoutParams(new AbsoluteLayout.LayoutParams(iW,iH,iX,iY));
		// Same clamp to 4 for counts outside 0 to 4.
		if(iMaxItemCount >= 0 && iMaxItemCount <= 4)
			spinner.setItemCount(iMaxItemCount);
		else spinner.setItemCount(4);
		// setup must come before buildViews, which builds from the stored text, width, focus and
		// resource.
		spinner.setup(strText, strWidth, haveFocus,resid);
		spinner.buildViews();
		baseLayout.addView(spinner);
		return spinner;
	}

	
	public DropView AddRadarDropViewToLayout(Context context,ViewGroup baseLayout,int iW,int iH,int iColor,int iTextSize,boolean bRect,int iX,int iY,int iMarginTop,int iMaxItemCount,int iHeight,boolean bShowIcon,boolean bColorEnable,int drawablePress,int drawableNorm,int drawableDisable,boolean clickEnable)
	{
		DropView rbtn = new DropView(context);
		// The radar flag is set before configureLayout and buildAndShow, which come after it.
		rbtn.setRadar(true);
		rbtn.setLayoutParams(new AbsoluteLayout.LayoutParams(iW,iH,iX,iY));
		if(iMaxItemCount >=0 && iMaxItemCount <=4) rbtn.setItemCount(iMaxItemCount);
		else rbtn.setItemCount(4);
		rbtn.setIcon(drawablePress, drawableNorm, drawableDisable);
		rbtn.configureLayout(iColor,Gravity.LEFT,iTextSize,bRect,iMarginTop,iHeight,bShowIcon,bColorEnable,false);
		// clickEnable is passed to buildAndShow.
		rbtn.buildAndShow(clickEnable);
		baseLayout.addView(rbtn);
		return rbtn;
	}
	
	public AbsoluteLayoutWithClickEffect AddAbsoluteLayoutButtonWithClickEffect(Context context,ViewGroup baseLayout,AbsoluteLayoutInterface delegate,int x,int y,int w,int h,int tx,int ty,int drawable,boolean border) {
		// The delegate is given at construction; tx and ty position the layout, while x and y go
		// to setupIcon.
		AbsoluteLayoutWithClickEffect inputLayout = new AbsoluteLayoutWithClickEffect(context, delegate);
		inputLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(w,h,tx,ty));
		inputLayout.setupIcon(x, y, drawable);
		inputLayout.setHighlighted(border);
		baseLayout.addView(inputLayout);
		
		return inputLayout;
	}
	
	public RoundRectView AddBorderRectButtonToLayout(Context context,ViewGroup baseLayout,int iBgColor,int iPressColor,int iBorderColor,String text,int txtColor,int txtSize,int iW,int iH,int iX,int iY) {
		// Built from this layout's own context; text size comes from
		// GlobalUnit.m_NomallerTextSize.
		RoundRectView btn = new RoundRectView(getContext());
    	btn.setStyleAndText(iBgColor, iPressColor, text, txtColor, GlobalUnit.m_NomallerTextSize, iBorderColor, 255);
    	btn.setTouch(true);
		// The absolute params are supplied through addView instead of being set on the view first.
		baseLayout.addView(btn, new AbsoluteLayout.LayoutParams(iW,iH,iX,iY));
		return btn;
	}
	
}
