/*
 * Callbacks raised around video views: surface changes, play time, capture, mode changes, single
 * taps and one- or two-finger flings, vibration, talk checks, and starting or stopping live
 * requests for a ServerBase and channels. VideoMana_Fling is the only method returning a value, a
 * boolean.
 */
package com.beldevo.other;

import com.beldevo.network.ServerBase;
import com.beldevo.network.VideoView;

import java.util.ArrayList;

public abstract interface VideoManaCallback {
	public abstract void VideoMana_SurfaceChanged(VideoView videoView);

	public abstract void VideoMana_PlayTime(VideoView videoView, int type, long time);

	public abstract void VideoMana_Capture(boolean captured);

	public abstract void OnChangeMode(int mode);

	public abstract void VideoMana_FlingWithTwoFinger(boolean forward);

	public abstract void VideoMana_SingleTap(VideoView videoView);

	public abstract void VideoMana_sentToBack();

	public abstract void VideoMana_bringtLayoutEnterFSToFront();

	public abstract void VideoMana_StartViberator();

	public abstract void VideoMana_CheckTalkNeedStop();

	public abstract void VideoMana_StartRequestLive(ServerBase svr, ArrayList<Integer> chns, String channelRrc);

	public abstract void VideoMana_StopRequestLive(VideoView view, ServerBase svr, int flag);

	public abstract void VideoMana_UpdateChsView();

	public abstract boolean VideoMana_Fling(VideoView view, int index, boolean draged);

	public abstract void VideoMana_UpDownFling(boolean clickedTemp, boolean autoRecord, int index, boolean isFullScreen);

	public abstract void VideoMana_bringtToFront(VideoView vv);

	public abstract void VideoMana_ExchangeVideoViewChannel();
}
