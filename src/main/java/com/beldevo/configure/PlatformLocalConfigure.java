/*
 * Screen for platform-local configuration: it stores the playback type chosen in a spinner and
 * slides itself out on the back key. A spinner pick with the matching parameter writes the
 * selected id into shared GlobalUnit state and backs that state up at once. The home key only
 * dismisses the spinner dialog. The back key checks the parent's destroyable flag and starts the
 * close animation, whose end posts a message to the handler.
 */
package com.beldevo.configure;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.network.GlobalUnit;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.DialogSpinner;

/**
 * 平台本地配置详细内容界面
 */
public class PlatformLocalConfigure extends BaseAbsoluteLayout implements DialogSpinner.ItemSelectListener {

	/**
	 * Only the call with parameter 16384 is handled, and the backup runs right after the shared
	 * value changes; other parameters are ignored.
	 */
	@Override
	public void onSpinnerItemSelected(DialogSpinner pSpinner, BaseAdapter pAdapter, int pType,
			int pParam) {
		if (pParam == 16384) {
			GlobalUnit.mRemotePlaybackType = pSpinner.getSelectedId();
			GlobalUnit.m_GlobalItem.BackupLocalConfigureData();
		}
	}
	
	@Override
	public boolean isInstantVisible() {
		return false;
	}

	@Override
	public void onItemSelected(int pID) {
		
	}

	private Animation.AnimationListener animationListener;	
	private Handler handler;
	private DialogSpinner spinner;

	protected PlatformLocalConfigure() {
		super(null);
	}
	
	private void ReturnResponse() {
		// Back presses are ignored while destroyable is false. The close animation clears the
		// flag when it starts, so a repeated press cannot restart it.
		if (m_MainViewParent == null || !m_MainViewParent.destroyable)
			return;
		startCloseAnimation();
	}
	
	public void CloseAllSubWindow() {
		if(spinner != null){
			spinner.dismissDialog();
		}
	}
	
	@Override
	public void onSystemHomeKeyClick() {
		super.onSystemHomeKeyClick();
		CloseAllSubWindow();
	}
	
	/**
	 * The close check runs before the parent reference is dropped, so later key presses find no
	 * parent and return without animating.
	 */
	@Override
	public void onSystemReturnKeyClick() {
		ReturnResponse();
		if(m_MainViewParent != null){
			m_MainViewParent = null;
		}
	}

	/**
	 * The animation and its listener are created once and reused on later closes; when the
	 * animation ends, message 8192 goes to the handler.
	 */
	private void startCloseAnimation() {
		if (m_animout == null) {
			m_animout = (Animation) AnimationUtils.loadAnimation(getContext(),
					R.anim.right_out_for_view);
		}
		if(animationListener == null)
		{
			animationListener = new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					if (m_MainViewParent != null)
						m_MainViewParent.destroyable = false;
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					handler.sendEmptyMessage(8192);
				}
			};
		}
		m_animout.setAnimationListener(animationListener);
		startAnimation(m_animout);
	}
	
}
