package com.beldevo.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.ServerListAdapter;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.BaseAbsoluteLayout;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener,
		ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback,
		PTZControlLayoutCallback {
	public Handler 							m_handler;
	private Animation						m_animModeOne;    		// 单路进入动画
	private Animation						m_animModeFour;   		// 4路进入动画
	private Animation						m_animModeNine;   		// 9路进入动画
	private Animation						m_animModeSixteen;		// 16路进入动画,创建动画并未设置动画监听
	private Animation						m_animModeTwo;    		// 双路进入动画
	private Animation						m_animModeSix;    		// 6路进入动画
	private Animation						m_animModeEight;   		// 8路进入动画
	private Animation						m_animModeThirteen;		// 13路进入动画
	
	private Animation						m_animModeOneOut;    	// 单路退出动画
	private Animation						m_animModeFourOut;    	// 4路退出动画
	private Animation						m_animModeNineOut;    	// 9路退出动画
	private Animation						m_animModeSixteenOut;	// 16路退出动画,创建动画设置了动画监听
	private Animation						m_animModeTwoOut;    	// 双路退出动画
	private Animation						m_animModeSixOut;    	// 6路退出动画
	private Animation						m_animModeEightOut;   	// 8路退出动画
	private Animation						m_animModeThirteenOut;	// 13路退出动画
	
	private Animation						m_animModeOneFS;		//横屏下单路进入动画
	private Animation						m_animModeFourFS;		//横屏下四路进入动画
	private Animation						m_animModeNineFS;		//横屏下九路进入动画
	private Animation						m_animModeSixteenFS;	//横屏下十六路进入动画
	private Animation						m_animModeTwoFS;		//横屏下双路进入动画
	private Animation						m_animModeSixFS;		//横屏下六路进入动画
	private Animation						m_animModeEightFS;		//横屏下八路进入动画
	private Animation						m_animModeThirteenFS;	//横屏下十三路进入动画
	private Animation						m_animModeOneOutFS;		//横屏下单路退出动画
	private Animation						m_animModeFourOutFS;	//横屏下四路退出动画
	private Animation						m_animModeNineOutFS;	//横屏下九路退出动画
	private Animation						m_animModeSixteenOutFS;	//横屏下十六路退出动画,设置动画监听
	private Animation						m_animModeTwoOutFS;		//横屏下双路退出动画
	private Animation						m_animModeSixOutFS;		//横屏下六路退出动画
	private Animation						m_animModeEightOutFS;	//横屏下八路退出动画
	private Animation						m_animModeThirteenOutFS;//横屏下十三路退出动画
	
	private ArrayList<DeviceItem>			m_ListData;
	private ServerListAdapter				m_ContentListAdapter;  	// 列表的适配器
	private int 							iColorOperationHeight;	// 颜色操作区的高度
	private int								m_iHDistance;			// 按钮水平间距的一半
	/**
	 * Assigned in InitPortraitAnimation and reused by InitLandscapeAnimation, so the portrait set
	 * must be built first or landscape offsets are computed with a width of 0.
	 */
	private int								m_iModelBtnWidth;		// 模式按钮的宽度
	private int 							iServerListWidthOfFS; 	// 全屏状态下设备列表宽度
	/**
	 * The value 7 switches item clicks from select to toggle.
	 */
	private int 							m_iListType;			// 用来记录当前列表类型
	
	/**
	 * Builds the sixteen landscape animations once. Entry animations slide from an offset back to
	 * 0, and each exit animation retraces that same offset in reverse.
	 */
	public void InitLandscapeAnimation()
	{
		// Guarded on the first animation only, so later calls, even after a screen size change,
		// keep the offsets computed the first time.
		if (m_animModeOneFS == null) {
			// 计算按钮的上下间距和左右间距
			int iTopMargin = (GlobalUnit.m_iScreenHeight - m_iModelBtnWidth * 4) / 5;
			// Two button columns with three gaps across the list width. For example, 480 and 150
			// give (480 - 300) / 3 = 60.
			int iVertiacalMargin = (iServerListWidthOfFS - m_iModelBtnWidth * 2) / 3;
			// 第一排动画y轴移动的范围
			float fYFrom = 0;
			float fYTo = 0;
			// 第一排按钮x轴的起始位置
			float fXFrom = (float)(m_iModelBtnWidth * 3 / 2 + iVertiacalMargin * 2  + m_iModelBtnWidth / 2);
			float fXTo = 0;
			// 计算动画在y轴上移动的范围
			float fYFromD = GlobalUnit.m_iScreenHeight / 2;
			float fYToD = (float)(iTopMargin + m_iModelBtnWidth / 2);
			// Half the screen height minus the centre of the top row, so the button starts at
			// mid-height. With the numbers above: 540 - (96 + 75) = 369.
			fYFrom = fYFromD - fYToD;
			// 创建单路按钮动画
			m_animModeOneFS = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			// Keeps the end position after the animation. This matters most for the exits, which
			// would otherwise snap back into view.
			m_animModeOneFS.setFillAfter(true);
			// 设置动画时间
			m_animModeOneFS.setDuration(300L);
			// 设置动画延迟时间
			m_animModeOneFS.setStartOffset(100);
			// Overshoot with tension 2.0 passes the target and settles back. The exits use
			// Anticipate, which pulls back before leaving.
			m_animModeOneFS.setInterpolator(new OvershootInterpolator(2.0f));
			
			// 四路按钮y轴的起始位置
			fYFrom = GlobalUnit.m_iScreenHeight / 2;
			// Second row: 540 - (225 + 192) = 123. Rows three and four use the negated values -123
			// and -369, so the four rows start mirrored about mid-height.
			fYFrom = fYFrom - (m_iModelBtnWidth * 3 / 2 + iTopMargin * 2);
			// 创建四路按钮动画
			m_animModeFourFS = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			m_animModeFourFS.setFillAfter(true);
			// 设置动画时间
			m_animModeFourFS.setDuration(300L);
			// 设置动画延迟时间
			m_animModeFourFS.setStartOffset(100);
			m_animModeFourFS.setInterpolator(new OvershootInterpolator(2.0f));
			
			// 计算九路按钮y轴的起始位置
			fYFrom = m_iModelBtnWidth * 3 / 2 + iTopMargin * 2 - GlobalUnit.m_iScreenHeight / 2;
			// 创建动画
			m_animModeNineFS = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			// 设置动画完成后保持状态
			m_animModeNineFS.setFillAfter(true);
			// 设置动画时间
			m_animModeNineFS.setDuration(300L);
			// 设置动画延迟时间
			m_animModeNineFS.setStartOffset(100);
			m_animModeNineFS.setInterpolator(new OvershootInterpolator(2.0f));
			
			// 计算十六路按钮y轴的起始位置
			fYFrom = m_iModelBtnWidth / 2 + iTopMargin - GlobalUnit.m_iScreenHeight / 2;
			// 创建动画
			m_animModeSixteenFS = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			// 设置动画完成后保持状态
			m_animModeSixteenFS.setFillAfter(true);
			// 设置动画时间
			m_animModeSixteenFS.setDuration(300L);
			// 设置动画延迟时间
			m_animModeSixteenFS.setStartOffset(100);
			m_animModeSixteenFS.setInterpolator(new OvershootInterpolator(2.0f));
			
			// 计算第二排动画y轴移动的范围
			float fYFromS = 0;
			float fYToS = 0;
			// 第二排按钮x轴的起始位置
			float fXFromS = (float)(m_iModelBtnWidth / 2 + iVertiacalMargin + m_iModelBtnWidth / 2);
			float fXToS = 0;
			// 计算动画在y轴上移动的范围
			float fYFromDS = GlobalUnit.m_iScreenHeight / 2;
			float fYToDS = (float)(iTopMargin + m_iModelBtnWidth / 2);
			fYFromS = fYFromDS - fYToDS;
			// 创建双路按钮动画
			m_animModeTwoFS = new TranslateAnimation(fXFromS, fXToS, fYFromS, fYToS);
			m_animModeTwoFS.setFillAfter(true);
			// 设置动画时间
			m_animModeTwoFS.setDuration(300L);
			// 设置动画延迟时间
			m_animModeTwoFS.setStartOffset(100);
			m_animModeTwoFS.setInterpolator(new OvershootInterpolator(2.0f));
			
			// 第2排,六路按钮y轴的起始位置
			fYFromS = GlobalUnit.m_iScreenHeight / 2;
			fYFromS = fYFromS - (m_iModelBtnWidth * 3 / 2 + iTopMargin * 2);
			// 创建六路按钮动画
			m_animModeSixFS = new TranslateAnimation(fXFromS, fXToS, fYFromS, fYToS);
			m_animModeSixFS.setFillAfter(true);
			// 设置动画时间
			m_animModeSixFS.setDuration(300L);
			// 设置动画延迟时间
			m_animModeSixFS.setStartOffset(100);
			m_animModeSixFS.setInterpolator(new OvershootInterpolator(2.0f));
			
			// 计算八路按钮y轴的起始位置
			fYFromS = m_iModelBtnWidth * 3 / 2 + iTopMargin * 2 - GlobalUnit.m_iScreenHeight / 2;
			// 创建动画
			m_animModeEightFS = new TranslateAnimation(fXFromS, fXToS, fYFromS, fYToS);
			// 设置动画完成后保持状态
			m_animModeEightFS.setFillAfter(true);
			// 设置动画时间
			m_animModeEightFS.setDuration(300L);
			// 设置动画延迟时间
			m_animModeEightFS.setStartOffset(100);
			m_animModeEightFS.setInterpolator(new OvershootInterpolator(2.0f));
			
			// 计算十三路按钮y轴的起始位置
			fYFromS = m_iModelBtnWidth / 2 + iTopMargin - GlobalUnit.m_iScreenHeight / 2;
			// 创建动画
			m_animModeThirteenFS = new TranslateAnimation(fXFromS, fXToS, fYFromS, fYToS);
			// 设置动画完成后保持状态
			m_animModeThirteenFS.setFillAfter(true);
			// 设置动画时间
			m_animModeThirteenFS.setDuration(300L);
			// 设置动画延迟时间
			m_animModeThirteenFS.setStartOffset(100);
			m_animModeThirteenFS.setInterpolator(new OvershootInterpolator(2.0f));
			
			// 退出动画起始位置,起始点在布局内坐标原点
			float fXFromOutFS = 0;
			float fXToOutFS = 0;
			float fYFromOutFS = 0;
			float fYToOutFS = 0;
			// 第一排按钮x轴的终点位置
			fXToOutFS = m_iModelBtnWidth * 3 / 2 + iVertiacalMargin * 2 + m_iModelBtnWidth / 2;
			// 单路按钮y轴的终点位置
			fYToOutFS = GlobalUnit.m_iScreenHeight / 2 - (m_iModelBtnWidth / 2 + iTopMargin);
			m_animModeOneOutFS = new TranslateAnimation(fXFromOutFS, fXToOutFS, fYFromOutFS, fYToOutFS);
			m_animModeOneOutFS.setFillAfter(true);
			m_animModeOneOutFS.setDuration(300L);
			m_animModeOneOutFS.setInterpolator(new AnticipateInterpolator(2.0f));
			
			fYToOutFS = GlobalUnit.m_iScreenHeight / 2 - (m_iModelBtnWidth * 3 / 2 + iTopMargin * 2);
			m_animModeFourOutFS = new TranslateAnimation(fXFromOutFS, fXToOutFS, fYFromOutFS, fYToOutFS);
			m_animModeFourOutFS.setFillAfter(true);
			m_animModeFourOutFS.setDuration(300L);
			m_animModeFourOutFS.setInterpolator(new AnticipateInterpolator(2.0f));
			
			// 退出动画第九路的y轴终点位置
			fYToOutFS = m_iModelBtnWidth * 3 / 2 + iTopMargin * 2 - GlobalUnit.m_iScreenHeight / 2;
			m_animModeNineOutFS = new TranslateAnimation(fXFromOutFS, fXToOutFS, fYFromOutFS, fYToOutFS);
			m_animModeNineOutFS.setFillAfter(true);
			m_animModeNineOutFS.setDuration(300L);
			m_animModeNineOutFS.setInterpolator(new AnticipateInterpolator(2.0f));
			
			// 退出动画第十六路的y轴终点位置
			fYToOutFS = m_iModelBtnWidth / 2 + iTopMargin - GlobalUnit.m_iScreenHeight / 2;
			m_animModeSixteenOutFS = new TranslateAnimation(fXFromOutFS, fXToOutFS, fYFromOutFS, fYToOutFS);
			m_animModeSixteenOutFS.setFillAfter(true);
			m_animModeSixteenOutFS.setDuration(300L);
			m_animModeSixteenOutFS.setInterpolator(new AnticipateInterpolator(2.0f));
			// Only the sixteen-channel exit reports its end. All exit animations share the 300 ms
			// duration and have no start offset, so when they start together this end marks the
			// end of the whole group. Message 65551 is then posted 100 ms later.
			m_animModeSixteenOutFS.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation a)
				{
					// m_handler is not assigned in this class and must be non-null by the time
					// this animation ends.
					m_handler.sendEmptyMessageDelayed(65551,
							100);
				}
				
				@Override
				public void onAnimationRepeat(Animation a)
				{
				}
				
				@Override
				public void onAnimationStart(Animation a)
				{
				}
			});
			
			// 第二排按钮x轴的终点位置
			fXToOutFS = m_iModelBtnWidth / 2 + iVertiacalMargin + m_iModelBtnWidth / 2;
			fYToOutFS = GlobalUnit.m_iScreenHeight / 2 - (m_iModelBtnWidth / 2 + iTopMargin);
			m_animModeTwoOutFS = new TranslateAnimation(fXFromOutFS, fXToOutFS, fYFromOutFS, fYToOutFS);
			m_animModeTwoOutFS.setFillAfter(true);
			m_animModeTwoOutFS.setDuration(300L);
			m_animModeTwoOutFS.setInterpolator(new AnticipateInterpolator(2.0f));
			
			// 第二排
			fYToOutFS = GlobalUnit.m_iScreenHeight / 2 - (m_iModelBtnWidth * 3 / 2 + iTopMargin * 2);
			m_animModeSixOutFS = new TranslateAnimation(fXFromOutFS, fXToOutFS, fYFromOutFS, fYToOutFS);
			m_animModeSixOutFS.setFillAfter(true);
			m_animModeSixOutFS.setDuration(300L);
			m_animModeSixOutFS.setInterpolator(new AnticipateInterpolator(2.0f));
			
			fYToOutFS = iTopMargin * 2 + m_iModelBtnWidth * 3 / 2 - GlobalUnit.m_iScreenHeight / 2;
			m_animModeEightOutFS = new TranslateAnimation(fXFromOutFS, fXToOutFS, fYFromOutFS, fYToOutFS);
			m_animModeEightOutFS.setFillAfter(true);
			m_animModeEightOutFS.setDuration(300L);
			m_animModeEightOutFS.setInterpolator(new AnticipateInterpolator(2.0f));
			
			fYToOutFS = iTopMargin + m_iModelBtnWidth / 2 - GlobalUnit.m_iScreenHeight / 2;
			m_animModeThirteenOutFS = new TranslateAnimation(fXFromOutFS, fXToOutFS, fYFromOutFS, fYToOutFS);
			m_animModeThirteenOutFS.setFillAfter(true);
			m_animModeThirteenOutFS.setDuration(300L);
			m_animModeThirteenOutFS.setInterpolator(new AnticipateInterpolator(2.0f));
		}
	}

	/**
	 * Builds the sixteen portrait animations once and sets m_iModelBtnWidth as a side effect.
	 */
	public void InitPortraitAnimation()
	{
		if (m_animModeOne == null) {
			// 按钮之间的水平间距,并据此计算模式按钮的宽度
			int iDistance = m_iHDistance * 2;
			// Four buttons with five gaps of iDistance across the screen. For example, width 720
			// with m_iHDistance 10 gives (720 - 100) / 4 = 155.
			m_iModelBtnWidth = (GlobalUnit.m_iScreenWidth - iDistance * 5) / 4;
			// 单路按钮x轴的起始位置
			float fXFrom = (float) (GlobalUnit.m_iScreenWidth / 2 - iDistance - m_iModelBtnWidth / 2 + m_iHDistance * 2);
			float fXTo = 0;
			// 计算动画在y轴上移动的范围
			float fYFrom = (int) (iColorOperationHeight * 0.8);// 底部按钮区动画y轴起始位置
			float fYTo = 0;// 结束位置是移动到布局内
			// 创建动画
			m_animModeOne = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			// 设置动画完成后保持状态
			m_animModeOne.setFillAfter(true);
			// 设置动画时间
			m_animModeOne.setDuration(300L);
			// 设置动画延迟时间
			m_animModeOne.setStartOffset(100);
			m_animModeOne.setInterpolator(new OvershootInterpolator(2.0f));
			// 按钮动画水平移动
			fXTo = 0;
			fXFrom = (float) (GlobalUnit.m_iScreenWidth / 2 - iDistance * 2 - m_iModelBtnWidth * 3 / 2 + m_iHDistance
					* 2);
			// 创建四路按钮动画
			m_animModeFour = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			// 设置动画完成后保持状态
			m_animModeFour.setFillAfter(true);
			// 设置动画时间
			m_animModeFour.setDuration(300L);
			// 设置动画延迟时间
			m_animModeFour.setStartOffset(100);
			m_animModeFour.setInterpolator(new OvershootInterpolator(2.0f));
			// 第三路按钮水平移动
			fXTo = 0;
			fXFrom = (float) (GlobalUnit.m_iScreenWidth / 2 - (m_iModelBtnWidth * 5 / 2 + iDistance * 3) - m_iHDistance
					* 2);
			// 创建动画
			m_animModeNine = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			// 设置动画完成后保持状态
			m_animModeNine.setFillAfter(true);
			// 设置动画时间
			m_animModeNine.setDuration(300L);
			// 设置动画延迟时间
			m_animModeNine.setStartOffset(100);
			m_animModeNine.setInterpolator(new OvershootInterpolator(2.0f));
			// 第四路按钮动画
			fXTo = 0;
			fXFrom = (float) (GlobalUnit.m_iScreenWidth / 2 - (m_iModelBtnWidth * 7 / 2 + iDistance * 4) - m_iHDistance
					* 2);// 创建动画
			m_animModeSixteen = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			// 设置动画完成后保持状态
			m_animModeSixteen.setFillAfter(true);
			// 设置动画时间
			m_animModeSixteen.setDuration(300L);
			// 设置动画延迟时间
			m_animModeSixteen.setStartOffset(100);
			m_animModeSixteen.setInterpolator(new OvershootInterpolator(2.0f));
			fXTo = 0;
			// 二路按钮x轴的起始位置
			fXFrom = (float) (GlobalUnit.m_iScreenWidth / 2 - iDistance - m_iModelBtnWidth / 2 + m_iHDistance * 2);
			// 创建动画
			m_animModeTwo = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			// 设置动画完成后保持状态
			m_animModeTwo.setFillAfter(true);
			// 设置动画时间
			m_animModeTwo.setDuration(300L);
			// 设置动画延迟时间
			m_animModeTwo.setStartOffset(100);
			m_animModeTwo.setInterpolator(new OvershootInterpolator(2.0f));
			// 按钮动画水平移动
			fXTo = 0;
			fXFrom = (float) (GlobalUnit.m_iScreenWidth / 2 - iDistance * 2 - m_iModelBtnWidth * 3 / 2 + m_iHDistance
					* 2);
			// 创建六路按钮动画
			m_animModeSix = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			// 设置动画完成后保持状态
			m_animModeSix.setFillAfter(true);
			// 设置动画时间
			m_animModeSix.setDuration(300L);
			// 设置动画延迟时间
			m_animModeSix.setStartOffset(100);
			m_animModeSix.setInterpolator(new OvershootInterpolator(2.0f));
			// 第三路按钮水平移动
			fXTo = 0;
			fXFrom = (float) (GlobalUnit.m_iScreenWidth / 2 - (m_iModelBtnWidth * 5 / 2 + iDistance * 3) - m_iHDistance
					* 2);
			// 创建动画
			m_animModeEight = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			// 设置动画完成后保持状态
			m_animModeEight.setFillAfter(true);
			// 设置动画时间
			m_animModeEight.setDuration(300L);
			// 设置动画延迟时间
			m_animModeEight.setStartOffset(100);
			m_animModeEight.setInterpolator(new OvershootInterpolator(2.0f));
			// 第四路按钮动画
			fXTo = 0;
			fXFrom = (float) (GlobalUnit.m_iScreenWidth / 2 - (m_iModelBtnWidth * 7 / 2 + iDistance * 4) - m_iHDistance
					* 2);// 创建动画
			m_animModeThirteen = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			// 设置动画完成后保持状态
			m_animModeThirteen.setFillAfter(true);
			// 设置动画时间
			m_animModeThirteen.setDuration(300L);
			// 设置动画延迟时间
			m_animModeThirteen.setStartOffset(100);
			m_animModeThirteen.setInterpolator(new OvershootInterpolator(2.0f));
			// **********************************退出动画设置**********************************//
			fXFrom = 0;
			// Exit offsets are 1.3 times the entry distance and truncated to int. For example,
			// (360 - 20 - 77) * 1.3 = 341.9, which becomes 341, and Y is 200 * 0.75 * 1.3 = 195.
			fXTo = (int) ((GlobalUnit.m_iScreenWidth / 2 - iDistance - m_iModelBtnWidth / 2) * 1.3);
			fYFrom = 0;
			fYTo = (int) (iColorOperationHeight * 0.75 * 1.3);
			m_animModeOneOut = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			m_animModeOneOut.setFillAfter(true);
			m_animModeOneOut.setDuration(300L);
			m_animModeOneOut.setInterpolator(new AnticipateInterpolator(2.0f));
			fXTo = (int) ((GlobalUnit.m_iScreenWidth / 2 - iDistance * 2 - m_iModelBtnWidth * 3 / 2) * 1.3);
			fYFrom = 0;
			fYTo = (int) (iColorOperationHeight * 0.75 * 1.3);
			m_animModeFourOut = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			m_animModeFourOut.setFillAfter(true);
			m_animModeFourOut.setDuration(300L);
			m_animModeFourOut.setInterpolator(new AnticipateInterpolator(2.0f));
			fXTo = (int) ((GlobalUnit.m_iScreenWidth / 2 - (m_iModelBtnWidth * 5 / 2 + iDistance * 3)) * 1.3);
			fYFrom = 0;
			fYTo = (int) (iColorOperationHeight * 0.75 * 1.3);
			m_animModeNineOut = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			m_animModeNineOut.setFillAfter(true);
			m_animModeNineOut.setDuration(300L);
			m_animModeNineOut.setInterpolator(new AnticipateInterpolator(2.0f));
			fXTo = (int) ((GlobalUnit.m_iScreenWidth / 2 - (m_iModelBtnWidth * 7 / 2 + iDistance * 4)) * 1.3);
			fYFrom = 0;
			fYTo = (int) (iColorOperationHeight * 0.75 * 1.3);
			m_animModeSixteenOut = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			m_animModeSixteenOut.setFillAfter(true);
			m_animModeSixteenOut.setDuration(300L);
			m_animModeSixteenOut.setInterpolator(new AnticipateInterpolator(2.0f));
			m_animModeSixteenOut.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation a)
				{
					// Same rule as the landscape set: only this exit posts 65551, 100 ms after it
					// ends, and m_handler must be set by then.
					m_handler.sendEmptyMessageDelayed(65551, 100);
				}
				
				@Override
				public void onAnimationRepeat(Animation a)
				{
				}
				
				@Override
				public void onAnimationStart(Animation a)
				{
				}
			});
			// 创建二路模式退出动画
			fXFrom = 0;
			fXTo = (int) ((GlobalUnit.m_iScreenWidth / 2 - iDistance - m_iModelBtnWidth / 2) * 1.3);
			fYFrom = 0;
			// The two-, six-, eight- and thirteen-channel exits drop by 0.45 instead of 0.75 of
			// the colour area height, so 200 gives 117.
			fYTo = (int) (iColorOperationHeight * 0.45 * 1.3);
			m_animModeTwoOut = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			m_animModeTwoOut.setFillAfter(true);
			m_animModeTwoOut.setDuration(300L);
			m_animModeTwoOut.setInterpolator(new AnticipateInterpolator(2.0f));
			fXTo = (int) ((GlobalUnit.m_iScreenWidth / 2 - iDistance * 2 - m_iModelBtnWidth * 3 / 2) * 1.3);
			fYFrom = 0;
			fYTo = (int) (iColorOperationHeight * 0.45 * 1.3);
			m_animModeSixOut = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			m_animModeSixOut.setFillAfter(true);
			m_animModeSixOut.setDuration(300L);
			m_animModeSixOut.setInterpolator(new AnticipateInterpolator(2.0f));
			fXTo = (int) ((GlobalUnit.m_iScreenWidth / 2 - (iDistance * 3 + m_iModelBtnWidth * 5 / 2)) * 1.3);
			fYFrom = 0;
			fYTo = (int) (iColorOperationHeight * 0.45 * 1.3);
			m_animModeEightOut = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			m_animModeEightOut.setFillAfter(true);
			m_animModeEightOut.setDuration(300L);
			m_animModeEightOut.setInterpolator(new AnticipateInterpolator(2.0f));
			fXTo = (int) ((GlobalUnit.m_iScreenWidth / 2 - (iDistance * 4 + m_iModelBtnWidth * 7 / 2)) * 1.3);
			fYFrom = 0;
			fYTo = (int) (iColorOperationHeight * 0.45 * 1.3);
			m_animModeThirteenOut = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			m_animModeThirteenOut.setFillAfter(true);
			m_animModeThirteenOut.setDuration(300L);
			m_animModeThirteenOut.setInterpolator(new AnticipateInterpolator(2.0f));
			// ***********************************************************************************//
		}
	}
	/**
	 * 根据设备的通道总数判断预览的显示模式
	 * 
	 * @param mDeviceItem
	 *            设备
	 * @return 显示模式,设备为空时返回-1
	 */
	public int JudgeDisplayModeForPreview(DeviceItem mDeviceItem)
	{
		// 空数据不做处理,返回值为-1
		if (mDeviceItem == null)
		{
			return -1;
		}
		// Channel count mapping: 1 gives 1, 2 gives 2, 3 to 4 give 4, 5 to 6 give 6, and 7 to 8
		// give 8.
		if (mDeviceItem.m_iTotalChannelCount == 1)
		{
			return 1;
		}
		else if (mDeviceItem.m_iTotalChannelCount == 2)
		{
			return 2;
		}
		else if (mDeviceItem.m_iTotalChannelCount > 2
			&& mDeviceItem.m_iTotalChannelCount <= 4)
		{
			return 4;
		}
		
		else if (mDeviceItem.m_iTotalChannelCount > 4
			&& mDeviceItem.m_iTotalChannelCount <= 6)
		{
			return 6;
		}

		else if (mDeviceItem.m_iTotalChannelCount > 6
			&& mDeviceItem.m_iTotalChannelCount <= 8)
		{
			return 8;
		}
		else if (mDeviceItem.m_iTotalChannelCount > 8)
		{
		}
		// Counts above 8, and counts of 0 or below, which match no branch, all return 9.
		return 9;
	}
	// 列表中选项点击事件
	@Override
	public void LiveListItemClicked(int iPosition, String strItemTxt)
	{
		// Single selection: the clicked row is checked and every other row is cleared. A position
		// outside the list clears all rows.
		for (int i = 0; i < m_ListData.size(); i++) {
			DeviceItem deviceItem = m_ListData.get(i);
			if (i == iPosition) {
				// In list type 7 a click toggles the row, so clicking the checked row leaves
				// nothing selected.
				if (m_iListType == 7)
					deviceItem.m_bCheckState = !deviceItem.m_bCheckState;
				else
					deviceItem.m_bCheckState = true;
			}
			else {
				deviceItem.m_bCheckState = false;
			}
		}
		// 刷新列表中各选项按钮的状态
		m_ContentListAdapter.notifyDataSetChanged();
	}
}
