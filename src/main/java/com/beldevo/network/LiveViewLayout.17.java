package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.ToastUtil;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.AbsoluteLayoutWithClickEffect;
import com.beldevo.skin.BaseAbsoluteLayout;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener,
		ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback,
		PTZControlLayoutCallback {
	AbsoluteLayout layout_2;
	private ServerListViewLayout2 m_pServerList;
	AbsoluteLayout m_layoutPTZControl;
	private TextView m_tvTitle;
	private AbsoluteLayout m_layoutPTZ;
	private AbsoluteLayout m_layoutIPCTalkBtn;
	boolean m_bTalkPlayingSucceed;
	boolean m_bAudioPlaying;

	private PopupWindow mTalkWindow;
	SeekBar m_subStreamSeekBar;
	Timer m_Timer;
	TimerTask m_SeekbarTask;

	private PTZControlLayoutForLive m_PTZControlLayoutForLive;

	private AbsoluteLayout m_pToolsLayout;
	private AbsoluteLayout m_ButtonOnVideoLayout;
	private AbsoluteLayout m_ModelUIEntireLayout;
	private VideoManagerLayout m_iVideoManagerLayout;

	private AbsoluteLayoutWithClickEffect m_btnAudioLayout;
	private AbsoluteLayoutWithClickEffect m_AudiolayoutFS;

	private boolean m_bCurIPCTalk;
	private int m_iCurIPCTalkChannel;

	private TextView mChannelTalkView;
	private int m_iPreOrientation;
	private int iOperationBackHeight;

	ServerBase m_TalkServerClient;
	ServerBase m_AudioServerClient;

	public Handler m_handler;

	/**
	 * Routes UI work by message code, so every branch runs on this handler's looper thread, never
	 * on the sender's.
	 */
	private class MyHandler extends Handler {
		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 65538: // 停止所有的通道
				BaseReleaseAllResource();
				break;
			case 65540: // 开始播放选中通道
			{
				if (m_iVideoManagerLayout != null) {
					if (!m_iVideoManagerLayout.RestoreSelectVideoSize()) {
						VideoView videoview = m_iVideoManagerLayout.GetSelectPlayer();
						if (videoview == null) {
							Logger.i("LiveViewLayout", "GetSelectPlayer is null");
						} else {
							Logger.i("LiveViewLayout", "videoview.getIfScaleWithTwoFingers() = " + videoview.getIfScaleWithTwoFingers());
						}
					}
				}
				// msg.obj must be the channel list and arg1 the display mode. In mode 2 the video
				// view positions are swapped before the channels are played.
				ArrayList arrayList = (ArrayList) msg.obj;
				int iDisplayMode = msg.arg1;
				if(null != m_iVideoManagerLayout) {
					if(msg.arg1 == 2){
						m_iVideoManagerLayout.ExchangeVideoViewPositionForTwoMode();
					}
				}

				PlayFavoriteChannel(arrayList, false, iDisplayMode);
				// When the PTZ panel is open while a new channel starts playing, the live-view
				// title and the PTZ icon are restored and the gesture state is cleared.
				if (m_layoutPTZControl != null && m_layoutPTZControl.getVisibility() == View.VISIBLE) {
					HideButtonOnVideo(true);
					m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
					m_tvTitle.setText(getResources().getString(R.string.LiveView_Title));
					setTitleText();
					m_PTZControlLayoutForLive.clearGesture(0);
					VideoMana_PtzResponse();
				}
			}
				break;
			case 65543: // 显示等待框
				if (m_ShowMessageLayout != null) {
					m_ShowMessageLayout.showProgress();
				}
				break;
			case 65544: // 关闭等待框
				if (m_ShowMessageLayout != null) {
					m_ShowMessageLayout.dismissProgress();
				}
				// The progress dialog closes whether or not a name came with the message. A null
				// or empty name leaves the shown server name unchanged.
				String strDeviceName = (String) msg.obj;
				if (m_pServerList != null && strDeviceName != null && !strDeviceName.equals("")) {
					m_pServerList.UpdateShowServername(strDeviceName);
				}
				break;
			case 65546:
				UpdateVideoState((String) msg.obj);
				break;

			case 65541:
				if (m_AudiolayoutFS != null) {
					m_AudiolayoutFS.setChecked(false);
				}

				if (m_btnAudioLayout != null) {
					m_btnAudioLayout.setChecked(false);
				}
				break;
			case 11:
				ShowOrCloseListUI(0);
				break;

			case 65557:

				// In landscape this restarts the tools timer only while the tools are showing. In
				// portrait it acts only while the on-video buttons are visible.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.VISIBLE) {
						ShowToolsViewTimer();
					}
				} else {
					if (m_ButtonOnVideoLayout != null && m_ButtonOnVideoLayout.getVisibility() == View.VISIBLE) {
						VideoMana_SingleTap(m_iVideoManagerLayout.GetSelectPlayer());
					}
				}
				break;
			case 65554:
				ShowAppMsg(getContext(), (String) msg.obj);
				break;
			case 65555:
				LiveNoAuthTip((String) msg.obj, msg.arg1);
				break;
			case 65559:
				ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Mobile_Adaption_Not_Open));
				break;
			case 65561:
				// The not-supported notice is shown only in display mode 1; other modes ignore
				// this message.
				if (m_iVideoManagerLayout.GetDisplayMode() == 1) {
					ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Mobile_Adaption_Not_Support));
				}
				break;

			case 1007:
				// The talk button is themed only while an IPC talk is current and audio is not
				// playing.
				if (!m_bAudioPlaying && m_bCurIPCTalk) {
					if (m_layoutIPCTalkBtn != null) {
						m_layoutIPCTalkBtn.getChildAt(0).setBackgroundResource(
								R.drawable.ipctalk_themecolor_with_shadow);
					}
					if (mChannelTalkView != null) {
						mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_themecolor_with_shadow);
					}
				}
				break;
			case 1008: // TALK原因被打断
				if (mTalkWindow != null && mTalkWindow.isShowing()) {
					mTalkWindow.dismiss();
				}
				// An arg1 equal to this code shows the no-authority text; any other value shows
				// the generic talk failure.
				if (msg.arg1 == 536870953) {
					ShowAppMsg(getContext(), getResources().getString(R.string.Configure_No_Authority));
				} else {
					ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Talk_Failed));
				}
				break;
			case 1009:
				// Unlike the other talk cases, mTalkWindow is used without a null check, so it
				// must exist before this message is sent. The window is anchored at the right in
				// landscape and above the bottom bar in portrait.
				if (m_iPreOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					mTalkWindow.showAtLocation(layout_2, Gravity.RIGHT, 0, 0);
					HideToolsView();
				} else {
					mTalkWindow.showAtLocation(layout_2, Gravity.BOTTOM, 0, iOperationBackHeight);
				}
				m_bTalkPlayingSucceed = true;
				if (m_iVideoManagerLayout != null) {
					m_iVideoManagerLayout.setIPCTalkState(m_TalkServerClient, m_iCurIPCTalkChannel);
				}
				break;
			case 1022:
				HideToolsView();
				break;
			case 1023:
				stopCurLive();
				break;
			case 1025:
				HideButtonOnVideo(true);
				break;
			case 1015:
				// msg.obj must be a Boolean; a null value would throw when unboxed.
				if ((Boolean) msg.obj) {
					m_subStreamSeekBar.setEnabled(true);
				} else {
					m_subStreamSeekBar.setEnabled(false);
					// Cancelling the pending task before a new one is scheduled means repeated
					// disables restart the one-second wait instead of stacking re-enables.
					if (m_SeekbarTask != null) {
						m_SeekbarTask.cancel();
					}
					// re-enable the seek bar after one second
					m_SeekbarTask = new TimerTask() {
						public void run() {
							Message msgMessage = m_handler.obtainMessage();
							msgMessage.obj = true;
							msgMessage.what = 1015;
							m_handler.sendMessage(msgMessage);
						}
					};
					// m_Timer must already exist. The task re-enables the bar by posting 1015 with
					// true back onto this handler.
					m_Timer.schedule(m_SeekbarTask, 1000);
				}
				break;
			case 65542:
				if (m_layoutIPCTalkBtn != null) {
					m_layoutIPCTalkBtn.getChildAt(0).setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
				}
				if (mChannelTalkView != null) {
					mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
				}
				if (mTalkWindow != null && mTalkWindow.isShowing()) {
					mTalkWindow.dismiss();
				}
				if (m_iVideoManagerLayout != null) {
					m_iVideoManagerLayout.setIPCTalkState(m_TalkServerClient, m_iCurIPCTalkChannel);
				}
				break;
			case 36865:
				if (m_ShowMessageLayout != null) {
					m_ShowMessageLayout.dismissAlertDialog();
				}
				break;
			// These codes are received but need no action here.
			case 36866:
			case 36869:
			case 36870:
			case 65539:
				break;
			case 65549: {
				audio(m_AudioServerClient, null);
				ShowAppMsg(getContext(), getResources().getString(R.string.Live_View_No_Audio_Author));
				break;
			}

			case 65551:
				m_ModelUIEntireLayout.setVisibility(View.INVISIBLE);
				Logger.d("LiveViewLayout", "handleMessage: HIDE model ");
				break;
			case 65568:{
				ToastUtil.show(m_MainViewParent, getResources().getString(R.string.Capture_Tips_succ), 0);
				Logger.d("LiveViewLayout", "capture succ");
				break;
			}
			case 65569:{
				ToastUtil.show(m_MainViewParent, getResources().getString(R.string.Capture_Tips_fail), 0);
				Logger.d("LiveViewLayout", "capture error");
				break;
			}
			default:
				break;
			}
		}
	}

	
}
