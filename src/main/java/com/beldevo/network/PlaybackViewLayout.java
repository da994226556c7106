/*
 * A single-window playback screen for one device's recordings. The constructor stores the server
 * address, name, channel list and day. SetupLayout builds a title bar, a VideoManagerLayout and a
 * record list, then calls findServer and searches the first non-negative channel. findServer
 * registers this view with the server's ServerBase, so search results, stream frames and end
 * notices come back through the ServerInterface callbacks; those callbacks post UI changes to the
 * view's thread. m_iSearchChannel and m_iPlayingChannel link the two phases: a row tap plays a
 * record from the last searched channel, and stopPlayback runs before every new search or play so
 * that only one playback stream is open.
 */
package com.beldevo.network;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.bean.nvms.NVMS_Define;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.activity.MainViewActivity;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.BaseAbsoluteLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Playback view of MainViewActivity: searches the recordings of one channel of the server for a
 * day (ServerBase.requestData), lists them, and plays the one tapped in a single window
 * (requestRemoteLiveData 2051 start / 2055 stop; the frames come back through onVideoData with
 * the playback stream id). The title bar's back button returns to the live view.
 */
public class PlaybackViewLayout extends BaseAbsoluteLayout implements ServerInterface, VideoManaCallback {
    /**
     * The tag for Logger entries from this view.
     */
    private static final String TAG = "PlaybackViewLayout";
    /** stream id of the playback window; the frames of the request carry it */
    private static final int PLAYBACK_STREAM_ID = 1;
    private static final int CMD_PLAYBACK_START = 2051;
    private static final int CMD_PLAYBACK_STOP = 2055;
    /**
     * The same mask is sent as the event filter for the search and for both playback requests.
     */
    private static final int EVENT_TYPE_MASK_ALL = 0x0FFFFFFF;

    /**
     * Not final, because findServer replaces it with the address of whichever device it finally
     * picks.
     */
    private String m_strServerAddress;
    private String m_strServerName;
    /**
     * The caller's list is copied, so later changes to it do not affect which channel is searched.
     */
    private final List<Integer> m_iChannels = new ArrayList<>();
    /**
     * Only the date part is used; searchChannel sets a copy to midnight.
     */
    private final Calendar m_Day;
    private ServerBase m_Server;
    private VideoManagerLayout m_VideoManager;
    private TextView m_tvTitle;
    private ListView m_RecordListView;
    private ArrayAdapter<String> m_RecordAdapter;
    /**
     * This list runs in parallel with the adapter rows: row i shows m_Records entry i, and
     * onSearchLiveData refills both together.
     */
    private final List<NVMS_Define.RECORD_EVENT_LOG> m_Records = new ArrayList<>();
    /** 1-based channel searched last, -1 before any */
    private int m_iSearchChannel = -1;
    /** 1-based channel playing, -1 when none */
    private int m_iPlayingChannel = -1;

    /**
     * @param channels 0-based channels to search at once (-1: none yet, see ChannelResponse)
     * @param day      the day to search, null for today
     */
    public PlaybackViewLayout(MainViewActivity mainView, Context context, String serverAddress, String serverName,
                              List<Integer> channels, Calendar day) {
        super(context, mainView);
        // Null name and address become "", which findServer treats as not given.
        m_strServerAddress = serverAddress == null ? "" : serverAddress;
        m_strServerName = serverName == null ? "" : serverName;
        if (channels != null) {
            m_iChannels.addAll(channels);
        }
        // A null day means today, taken at construction time.
        m_Day = day != null ? day : Calendar.getInstance();
    }

    /**
     * The view's layout params must already be set, since every size here derives from their width
     * and height.
     */
    public void SetupLayout() {
        int width = getLayoutParams().width;
        int height = getLayoutParams().height;
        // The title height scales 88 out of 1136 of the screen height; for example, 2260 × 88 /
        // 1136 gives 175 px.
        int titleHeight = GlobalUnit.m_iScreenHeight * 88 / 1136;
        // The video area is 4:3 at full width; for example, a width of 1080 gives 810.
        int videoHeight = width * 3 / 4;

        AbsoluteLayout title = AddOneABSLayout(getContext(), this, width, titleHeight, 0, 0);
        title.setBackgroundColor(getResources().getColor(GlobalUnit.m_iThemeColor));
        TextView back = AddTextViewToLayOut(getContext(), title, "", titleHeight, titleHeight, 0, 0, 1);
        back.setBackgroundResource(R.drawable.returnbtn_white);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_MainViewParent != null) {
                    m_MainViewParent.showLiveView("", 2);
                }
            }
        });
        // The title is centred between two square slots of titleHeight, one of them the back
        // button.
        m_tvTitle = AddTextViewToLayOut(getContext(), title, m_strServerName, width - titleHeight * 2, titleHeight, titleHeight, 0, 1);
        m_tvTitle.setGravity(Gravity.CENTER);
        m_tvTitle.setTextColor(Color.WHITE);

        m_VideoManager = new VideoManagerLayout(getContext(), this, this, true);
        m_VideoManager.setLayoutParams(new AbsoluteLayout.LayoutParams(width, videoHeight, 0, titleHeight));
        m_VideoManager.SetupLayout(1);
        m_VideoManager.ShowVideoArea(1, false);
        addView(m_VideoManager);

        m_RecordListView = new ListView(getContext());
        // The list takes whatever height is left, and max with 0 keeps it from going negative when
        // the title and video are taller than the view.
        m_RecordListView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, Math.max(height - titleHeight - videoHeight, 0), 0, titleHeight + videoHeight));
        m_RecordAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        m_RecordListView.setAdapter(m_RecordAdapter);
        m_RecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check guards against a tap on a row that m_Records no longer holds.
                if (position >= 0 && position < m_Records.size()) {
                    playRecord(m_Records.get(position));
                }
            }
        });
        addView(m_RecordListView);

        // findServer must run first, because searchChannel returns without doing anything while
        // m_Server is null; only the first channel that is 0 or more is searched, converted to
        // 1-based.
        findServer();
        for (int channel : m_iChannels) {
            if (channel >= 0) {
                searchChannel(channel + 1);
                break;
            }
        }
    }

    /** takes the current device when the view was opened without a server */
    public void ChannelResponse() {
        findServer();
        // m_iSearchChannel is set only once a search was actually sent, so this repeats the
        // initial search only if SetupLayout found no server.
        if (m_iSearchChannel == -1) {
            for (int channel : m_iChannels) {
                if (channel >= 0) {
                    searchChannel(channel + 1);
                    break;
                }
            }
        }
    }

    /** searches the recordings of this (1-based) channel */
    public void playChannel(int channelIndex) {
        findServer();
        searchChannel(channelIndex);
    }

    private void findServer() {
        DeviceItem item = null;
        // Candidates are tried in order: the device with the given address, then the current
        // device, then the only device in the list.
        if (!m_strServerAddress.isEmpty()) {
            item = GlobalUnit.m_GlobalItem.getDeviceItem(m_strServerAddress, true);
        }
        if (item == null) {
            item = GlobalUnit.m_GlobalItem.getCurrentDevice();
        }
        if (item == null && GlobalUnit.m_GlobalItem.getDeviceListCount() == 1) {
            // one device: it is the current one (as LiveViewLayout.SetCurrentDevice takes it)
            item = GlobalUnit.m_GlobalItem.getDeviceList().get(0);
        }
        if (item == null) {
            return;
        }
        m_strServerAddress = item.m_strServerAddress;
        // A name passed to the constructor wins; the device's name fills in only when none was
        // given.
        if (m_strServerName.isEmpty()) {
            m_strServerName = item.m_strServerName;
            if (m_tvTitle != null) {
                m_tvTitle.setText(m_strServerName);
            }
        }
        m_Server = item.m_ServerClient;
        if (m_Server != null) {
            // Registering this view makes the server's search, stream and info callbacks arrive
            // here.
            m_Server.setInterface(this);
        }
    }

    private void searchChannel(int channelIndex) {
        // Channel numbers here are 1-based, so 0 and negative values are ignored, as is a call
        // before a server is known.
        if (m_Server == null || channelIndex <= 0) {
            return;
        }
        // Any running stream is stopped before the list it came from is cleared.
        stopPlayback();
        m_iSearchChannel = channelIndex;
        m_Records.clear();
        if (m_RecordAdapter != null) {
            m_RecordAdapter.clear();
        }
        // Working on a clone keeps m_Day unchanged across searches.
        Calendar start = (Calendar) m_Day.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        NetProtocolDefine_ForNVMS.REC_DATA_SEARCH search = new NetProtocolDefine_ForNVMS.REC_DATA_SEARCH();
        // Local midnight is converted to Unix seconds, and the end is exactly
        // StoragePath.ONE_DAY_SECOND later.
        search.dwStartTime = (int) (start.getTimeInMillis() / 1000);
        search.dwEndTime = search.dwStartTime + StoragePath.ONE_DAY_SECOND;
        search.byChannelCount = 1;
        search.uEventTypeMASK = EVENT_TYPE_MASK_ALL;
        try {
            ShowProgressView(getContext(), this, getLayoutParams().width, getLayoutParams().height, 0, 0);
            // requestData takes the channel 0-based. The progress view stays up until
            // onSearchLiveData or onInformation hides it, or is hidden at once if sending throws.
            m_Server.requestData(channelIndex - 1, search.serialize());
        } catch (IOException e) {
            Logger.error(TAG, "search: " + e);
            HideProgressView(this);
        }
    }

    private void playRecord(NVMS_Define.RECORD_EVENT_LOG record) {
        if (m_Server == null || m_VideoManager == null) {
            return;
        }
        // Stopping first, and only then binding the first player, keeps the window from receiving
        // two streams at once.
        stopPlayback();
        VideoView player = m_VideoManager.GetFirstPlayer();
        if (player == null) {
            return;
        }
        m_VideoManager.SetVideoViewInfo(m_strServerName, m_Server, m_iSearchChannel, player, m_strServerAddress);
        player.SetStreamID(PLAYBACK_STREAM_ID);
        // The channel is recorded before the start request, so a later stopPlayback knows which
        // stream to stop.
        m_iPlayingChannel = m_iSearchChannel;
        m_Server.requestRemoteLiveData(CMD_PLAYBACK_START, m_iPlayingChannel, true, PLAYBACK_STREAM_ID,
                record.dwStartTime, record.dwEndTime, false, EVENT_TYPE_MASK_ALL);
    }

    private void stopPlayback() {
        // -1 means nothing is playing, so no stop request is sent.
        if (m_iPlayingChannel == -1) {
            return;
        }
        if (m_Server != null) {
            m_Server.requestRemoteLiveData(CMD_PLAYBACK_STOP, m_iPlayingChannel, false, PLAYBACK_STREAM_ID, 0, 0, false, EVENT_TYPE_MASK_ALL);
        }
        // The channel is reset even without a server, so the view never stays in a playing state.
        m_iPlayingChannel = -1;
        if (m_VideoManager != null) {
            m_VideoManager.CleanAllVideoView();
        }
    }

    public void CloseAllSubWindow() {
        if (m_ShowMessageLayout != null) {
            m_ShowMessageLayout.dismissProgress();
        }
        HideAppMsg();
    }

    /**
     * The stream is stopped before the players are freed, so no frames arrive for a released
     * player.
     */
    @Override
    public void BaseReleaseAllResource() {
        stopPlayback();
        HideProgressView(this);
        if (m_VideoManager != null) {
            m_VideoManager.FreeAllPlayer();
        }
    }

    @Override
    public void onSystemReturnKeyClick() {
        // The system back key releases the stream, the progress view and the players.
        BaseReleaseAllResource();
    }

    // ServerInterface

    @Override
    public void onSearchLiveData(ServerBase server, byte[] data, int pos, int count) {
        // Each record is a fixed-size struct read from data at pos. The loop stops before any
        // record that would run past the array; for example, with pos 0, count 3 and data length
        // 2·size+5, only 2 records are read.
        final List<NVMS_Define.RECORD_EVENT_LOG> records = new ArrayList<>();
        int size = NVMS_Define.RECORD_EVENT_LOG.GetStructSize();
        for (int i = 0; i < count && data != null && pos + (i + 1) * size <= data.length; i++) {
            records.add(NVMS_Define.RECORD_EVENT_LOG.deserialize(data, pos + i * size));
        }
        // The parsed list is built off the UI thread and handed over in a final local, and the
        // adapter and views are changed only inside the posted Runnable.
        post(new Runnable() {
            @Override
            public void run() {
                HideProgressView(PlaybackViewLayout.this);
                m_Records.clear();
                m_Records.addAll(records);
                SimpleDateFormat day = GlobalUnit.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat time = GlobalUnit.getSimpleDateFormat("HH:mm:ss");
                List<String> rows = new ArrayList<>();
                for (NVMS_Define.RECORD_EVENT_LOG r : records) {
                    // The 1000L makes the milliseconds a long, so times in seconds past 2^31/1000
                    // do not overflow int arithmetic.
                    rows.add(day.format(new Date(r.dwStartTime * 1000L)) + " - " + time.format(new Date(r.dwEndTime * 1000L)));
                }
                m_RecordAdapter.clear();
                m_RecordAdapter.addAll(rows);
                // An empty result still clears the list and shows a two-second message.
                if (records.isEmpty()) {
                    ShowAppMsg(getContext(), getResources().getString(R.string.Playback_Search_NoData), 2000);
                }
            }
        });
    }

    @Override
    public void onVideoData(int iChannel, Frame frame, int iLength, long lTime, boolean bKeyFrame, int iWidth, int iHeight,
                            long lRelativeTime, ServerBase server, int iFrameIndex, int iStreamID, int iEncodeType) {
        // Frames from the server are forwarded to the playback window; the window manager decides
        // by stream id where they go.
        if (m_VideoManager != null) {
            m_VideoManager.OnVideoData(iChannel, frame, iLength, lTime, bKeyFrame, iWidth, iHeight, lRelativeTime, server,
                    iFrameIndex, iStreamID, iEncodeType, 0, false);
        }
    }

    /**
     * The overload that carries iFlag is ignored, so live frames never reach the playback window.
     */
    @Override
    public void onVideoData(int iChannel, Frame frame, int iLength, long lTime, boolean bKeyFrame, int iWidth, int iHeight,
                            long lRelativeTime, ServerBase server, int iStreamID, int iEncodeType, int iFrameIndex, int iFlag) {
        // live frames: not shown here
    }

    @Override
    public void onVideoDataFormatHead(int iChannel, int iWidth, int iHeight, ServerBase server, int iVideoCodec, int iTag, int iStreamID) {
        if (m_VideoManager != null) {
            m_VideoManager.OnVideoDataFormatHead(iChannel, iWidth, iHeight, server, iVideoCodec, iTag, iStreamID);
        }
    }

    @Override
    public void onAudioDataHeader(int iChannel, int iEncodeType) {
    }

    /**
     * Only the search-failure range, values 65536 to 66559, is handled; for example, 65538
     * (channel 2) hides the progress view and shows the failure message, and all other values are
     * ignored.
     */
    @Override
    public void onInformation(ServerBase server, int iInfo) {
        // 65536 + 0-based channel: the search failed
        if (iInfo >= 65536 && iInfo < 65536 + 1024) {
            post(new Runnable() {
                @Override
                public void run() {
                    HideProgressView(PlaybackViewLayout.this);
                    ShowAppMsg(getContext(), getResources().getString(R.string.Playback_Device_Request_Stream_Fail), 2000);
                }
            });
        }
    }

    @Override
    public void onAudioData(int iChannel, byte[] data, int iLen, long lFrameIndex, long lFrameType) {
    }

    @Override
    public void onHeadFlag() {
    }

    @Override
    public void onInformation(ServerBase server, int iInfo, int what) {
    }

    @Override
    public void onTalkVolume(double v, boolean isServer) {
    }

    @Override
    public void onRemoteVideoEnd(String deviceGuid, int iChannel, int iStreamID) {
        // Device id, channel and stream id are not checked, so any end notice clears
        // m_iPlayingChannel, and a later stopPlayback sends no stop for the stream that already
        // ended.
        post(new Runnable() {
            @Override
            public void run() {
                m_iPlayingChannel = -1;
                ShowAppMsg(getContext(), getResources().getString(R.string.Playback_Play_End), 2000);
            }
        });
    }

    @Override
    public void ReplyDeviceData(int iChannel, byte[] data, int iLen) {
    }

    @Override
    public void RequestTalkResult(boolean isSetCatch, String deviceID, int err) {
    }

    // VideoManaCallback: the single playback window needs none of the live view's reactions

    @Override
    public void VideoMana_SurfaceChanged(VideoView videoView) {
    }

    @Override
    public void VideoMana_PlayTime(VideoView videoView, int type, long time) {
    }

    @Override
    public void VideoMana_Capture(boolean captured) {
    }

    @Override
    public void OnChangeMode(int mode) {
    }

    @Override
    public void VideoMana_FlingWithTwoFinger(boolean forward) {
    }

    @Override
    public void VideoMana_SingleTap(VideoView videoView) {
    }

    @Override
    public void VideoMana_sentToBack() {
    }

    @Override
    public void VideoMana_bringtLayoutEnterFSToFront() {
    }

    @Override
    public void VideoMana_StartViberator() {
    }

    @Override
    public void VideoMana_CheckTalkNeedStop() {
    }

    @Override
    public void VideoMana_StartRequestLive(ServerBase svr, ArrayList<Integer> chns, String channelRrc) {
    }

    @Override
    public void VideoMana_StopRequestLive(VideoView view, ServerBase svr, int flag) {
    }

    @Override
    public void VideoMana_UpdateChsView() {
    }

    @Override
    public boolean VideoMana_Fling(VideoView view, int index, boolean draged) {
        return false;
    }

    @Override
    public void VideoMana_UpDownFling(boolean clickedTemp, boolean autoRecord, int index, boolean isFullScreen) {
    }

    @Override
    public void VideoMana_bringtToFront(VideoView vv) {
    }

    @Override
    public void VideoMana_ExchangeVideoViewChannel() {
    }
}
