package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util.FilePathBuilder;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.ServerListAdapter;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.BaseAbsoluteLayout;
import java.util.ArrayList;

/**
 * Live-view screen. It holds the title, the video manager, a row of buttons over the video, a
 * full-screen list overlay and the PTZ panel, and it takes callbacks from each of them.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {

    private int iVideoPlayerHeight = 0;


    private ArrayList<DeviceItem> m_ListData;

    AbsoluteLayout layout_2;

    private TextView m_tvTitle;
    private int iTitleHeight;

    private int iColorOperationHeight;

    private AbsoluteLayout m_layoutPTZ;

    private AbsoluteLayout m_layoutIPCTalkBtn;

    private AbsoluteLayout m_layoutEnterFS;

    private int m_iFuncButtonHeight;

    private int m_iHDistance;

    private AbsoluteLayout m_layoutCaptureBtn;

    private AbsoluteLayout m_layoutRecorderBtn;

    private TextView m_btnRecorder;

    private AbsoluteLayout m_layoutStreamBtn;

    private AbsoluteLayout m_layoutFishEyeBtn;

    private AbsoluteLayout m_ButtonOnVideoLayout;

    private AbsoluteLayout m_ListUIEntireLayout;

    private AbsoluteLayout m_ContentListLayout;

    private AbsoluteLayout.LayoutParams m_ContentListParams;

    private ListView m_ContentList;

    private ServerListAdapter m_ContentListAdapter;

    private int m_iListType = 0;

    public Handler m_handler;

    private VideoManagerLayout m_iVideoManagerLayout;

    AbsoluteLayout layoutServerList;

    AbsoluteLayout m_layoutPTZControl;

    private PTZControlLayoutForLive m_PTZControlLayoutForLive;

    private int m_Video_select = 0;


    /**
     * Builds the button bar over the video. The bar is right-aligned under the title and has seven
     * equal slots, numbered from the right edge: full screen is slot 1, IPC talk 2, PTZ 3, capture
     * 4, stream 5, and fish eye and recorder share slot 6.
     */
    public void AddButtonOnVideo() {

        // A slot is one button plus a gap on each side. With a button of 40 and a gap of 5, a slot
        // is 50 and the bar is 350 wide.
        int width = (m_iFuncButtonHeight + 2 * m_iHDistance) * 7;
        int left = GlobalUnit.m_iScreenWidth - width;
        int top = iTitleHeight;

        m_ButtonOnVideoLayout = AddOneABSLayout(getContext(), layout_2,
                width,
                (m_iFuncButtonHeight + 2 * m_iHDistance), left, top);

        // The whole bar starts hidden. The PTZ handler shows it, so child visibility only matters
        // once the bar itself is visible.
        m_ButtonOnVideoLayout.setVisibility(View.INVISIBLE);

        // Slot 3 from the right: width - 3 * (button + 2 * gap). With the numbers above, that is
        // 350 - 150 = 200.
        m_layoutPTZ = AddOneABSLayout(getContext(), m_ButtonOnVideoLayout,
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                width - (m_iHDistance * 6) - m_iFuncButtonHeight * 3, 0);

        m_layoutPTZ.setBackgroundColor(Color.TRANSPARENT);


        TextView layoutbutton = AddTextViewToLayOut(getContext(),
                m_layoutPTZ, "", m_iFuncButtonHeight, m_iFuncButtonHeight,
                m_iHDistance, m_iHDistance, 1);
        layoutbutton.setGravity(Gravity.CENTER);
        layoutbutton.setBackgroundResource(R.drawable.ptz_white_with_shadow);

        m_layoutPTZ.setVisibility(View.INVISIBLE);

        // The icon turns to the theme colour on DOWN. It goes back to white on CANCEL and on every
        // failed UP. It stays in the theme colour after a successful UP, to mark PTZ as open.
        m_layoutPTZ.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        // v is the slot layout, and child 0 is the icon TextView that
                        // AddTextViewToLayOut put into it. The cast depends on that order.
                        AbsoluteLayout aChild = (AbsoluteLayout) v;
                        TextView tvChild = (TextView) aChild.getChildAt(0);
                        tvChild.setBackgroundResource(R.drawable.ptz_themecolor_with_shadow);

                        break;
                    }

                    case MotionEvent.ACTION_UP: {

                        VideoView m_SelectPlayer = m_iVideoManagerLayout.GetSelectPlayer();
                        if (m_SelectPlayer == null) {
                            AbsoluteLayout aChild = (AbsoluteLayout) v;
                            TextView tvChild = (TextView) aChild.getChildAt(0);
                            tvChild.setBackgroundResource(R.drawable.ptz_white_with_shadow);
                            break;
                        }
                        // A second tap while the PTZ panel is showing closes it instead of opening
                        // it again.
                        if (m_layoutPTZControl != null && m_layoutPTZControl.getVisibility() != INVISIBLE) {
                            PTZControlLayoutInterface_ClosePTZ();
                        } else {
                            ServerBase m_ptz = m_SelectPlayer.getServerClient();
                            if (m_ptz == null) {
                                AbsoluteLayout aChild = (AbsoluteLayout) v;
                                TextView tvChild = (TextView) aChild.getChildAt(0);
                                tvChild.setBackgroundResource(R.drawable.ptz_white_with_shadow);
                                break;
                            }
                            // Without PTZ rights on the selected channel, the no-authority text is
                            // posted to m_handler as message 65554, and the panel is not opened.
                            if (!m_ptz.GetChannelPtzAuth(m_SelectPlayer.getPlayerIndex())) {
                                Message message = m_handler.obtainMessage();
                                message.what = 65554;
                                message.obj = (getResources().getString(R.string.Configure_No_Authority));
                                m_handler.sendMessage(message);
                                AbsoluteLayout aChild = (AbsoluteLayout) v;
                                TextView tvChild = (TextView) aChild.getChildAt(0);
                                tvChild.setBackgroundResource(R.drawable.ptz_white_with_shadow);
                                break;
                            }

                            // The bar timer is cancelled before the bar is made visible. The
                            // capture button resets this timer instead of cancelling it.
                            CancelBtnOnVideoTimer();
                            m_ButtonOnVideoLayout.setVisibility(View.VISIBLE);

                            AbsoluteLayout aChild = (AbsoluteLayout) v;
                            TextView tvChild = (TextView) aChild.getChildAt(0);
                            tvChild.setBackgroundResource(R.drawable.ptz_themecolor_with_shadow);

                            m_tvTitle.setText(getResources().getString(R.string.Configure_Account_User_PTZ));

                            m_PTZControlLayoutForLive.show(0);
                            VideoMana_PtzResponse();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout aChild = (AbsoluteLayout) v;
                        TextView tvChild = (TextView) aChild.getChildAt(0);
                        tvChild.setBackgroundResource(R.drawable.ptz_white_with_shadow);
                        break;
                    }
                }
                // Returning true for every action, DOWN included, keeps this view receiving the
                // rest of the gesture. Without it, UP and CANCEL would never arrive.
                return true;
            }
        });

        m_layoutIPCTalkBtn = AddOneABSLayout(getContext(), m_ButtonOnVideoLayout,
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                width - (m_iHDistance * 4) - m_iFuncButtonHeight * 2, 0);

        m_layoutIPCTalkBtn.setBackgroundColor(Color.TRANSPARENT);

        TextView layoutIPCTalk = AddTextViewToLayOut(getContext(),
                m_layoutIPCTalkBtn, "", m_iFuncButtonHeight, m_iFuncButtonHeight,
                m_iHDistance, m_iHDistance, 1);
        layoutIPCTalk.setGravity(Gravity.CENTER);
        layoutIPCTalk.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);

        m_layoutIPCTalkBtn.setVisibility(View.INVISIBLE);

        // Talk acts only on UP. DOWN and CANCEL are consumed and do nothing.
        m_layoutIPCTalkBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {

                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        Logger.info("operation--->IPC Talk");

                        ChannelTalkResponse();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        });

        m_layoutEnterFS = AddOneABSLayout(getContext(), m_ButtonOnVideoLayout,
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                width - (m_iHDistance * 2) - m_iFuncButtonHeight, 0);

        m_layoutEnterFS.setBackgroundColor(Color.TRANSPARENT);

        TextView layoutbuttonFS = AddTextViewToLayOut(getContext(),
                m_layoutEnterFS, "", m_iFuncButtonHeight, m_iFuncButtonHeight,
                m_iHDistance, m_iHDistance, 1);
        layoutbuttonFS.setGravity(Gravity.CENTER);
        layoutbuttonFS.setBackgroundResource(R.drawable.enterfs_white_with_shadow);

        m_layoutEnterFS.setVisibility(View.INVISIBLE);
        m_layoutEnterFS.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {

                        AbsoluteLayout aChild = (AbsoluteLayout) v;
                        TextView tvChild = (TextView) aChild.getChildAt(0);
                        tvChild.setBackgroundResource(R.drawable.enterfs_themecolor_with_shadow);
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        Logger.info("operation--->full screen");
                        int iDirMode = getContext().getResources().getConfiguration().orientation;
                        // In landscape, the video manager is resized to the full screen and
                        // brought to the front. The server list, the PTZ panel and this button are
                        // hidden. In portrait, only the parent's receivers are registered.
                        if (iDirMode == Configuration.ORIENTATION_LANDSCAPE) {
                            m_iVideoManagerLayout.RestoreSelectVideoSize();
                            SetViewAbsLayoutParams(m_iVideoManagerLayout,
                                    GlobalUnit.m_iScreenWidth,
                                    GlobalUnit.m_iScreenHeight, 0, 0);
                            m_iVideoManagerLayout.UpdateLayout(true);
                            m_iVideoManagerLayout.bringToFront();
                            layoutServerList.setVisibility(View.INVISIBLE);
                            m_layoutPTZControl.setVisibility(View.INVISIBLE);
                            m_layoutEnterFS.setVisibility(View.INVISIBLE);
                        } else {
                            if (m_MainViewParent != null) {
                                m_MainViewParent.registerReceivers();
                            }
                        }
                        // The icon goes back to white whichever branch ran.
                        AbsoluteLayout aChild = (AbsoluteLayout) v;
                        TextView tvChild = (TextView) aChild.getChildAt(0);
                        tvChild.setBackgroundResource(R.drawable.enterfs_white_with_shadow);
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        AbsoluteLayout aChild = (AbsoluteLayout) v;
                        TextView tvChild = (TextView) aChild.getChildAt(0);
                        tvChild.setBackgroundResource(R.drawable.enterfs_white_with_shadow);
                        break;
                    }
                }

                return true;
            }

        });

        m_layoutCaptureBtn = AddOneABSLayout(getContext(), m_ButtonOnVideoLayout,
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                width - (m_iHDistance * 8) - m_iFuncButtonHeight * 4, 0);
        m_layoutCaptureBtn.setBackgroundColor(Color.TRANSPARENT);

        TextView captueTextView = AddTextViewToLayOut(getContext(), m_layoutCaptureBtn,
                "", m_iFuncButtonHeight, m_iFuncButtonHeight, m_iHDistance, m_iHDistance,
                1);
        captueTextView.setGravity(Gravity.CENTER);
        captueTextView.setBackgroundResource(R.drawable.capture_selector);
        m_layoutCaptureBtn.setVisibility(View.INVISIBLE);
        m_layoutCaptureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bar timer restarts on each capture, so the bar stays up while the user keeps
                // capturing.
                resetBtnOnVideoTimer();
                VideoView playerView = m_iVideoManagerLayout.GetSelectPlayer();
                m_Video_select = playerView.getVideoWindowIndex();
                Logger.debug("LiveViewLayout", "getServerAddress:" + playerView.getServerAddress() + ",getPlayerIndex:" + playerView.getPlayerIndex() +
                        "getServerName:" + playerView.getServerName() +
                        "getVideoWindowIndex:" + m_Video_select);
                // Each capture gets a path from FilePathBuilder under "Screenshot", and the
                // selected player writes the image there.
                String capture_path = FilePathBuilder.buildFilePath(getContext(), false, "Screenshot", "Screenshot");
                playerView.setCapture(capture_path, "backgroundwhite");
                Logger.debug("LiveViewLayout", "onClick: " + capture_path);
            }
        });

        // Slot 5 from the right, 50 in the example.
        m_layoutStreamBtn = AddOneABSLayout(getContext(), m_ButtonOnVideoLayout,
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                width - (m_iHDistance * 10) - m_iFuncButtonHeight * 5, 0);
        m_layoutStreamBtn.setBackgroundColor(Color.TRANSPARENT);

        TextView streamTextView = AddTextViewToLayOut(getContext(), m_layoutStreamBtn,
                "", m_iFuncButtonHeight, m_iFuncButtonHeight, m_iHDistance, m_iHDistance,
                1);
        streamTextView.setGravity(Gravity.CENTER);
        streamTextView.setBackgroundResource(R.drawable.stream_select);
        // Stream is the only button here made visible explicitly. The recorder is left at its
        // default visibility.
        m_layoutStreamBtn.setVisibility(View.VISIBLE);
        m_layoutStreamBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("LiveViewLayout", "onClick: stream onclick");
                ShoworCloseSelectStreamUI();
            }
        });


        // Slot 6 from the right, 0 in the example. That is the bar's left edge, so slot 7's space
        // lies left of the bar.
        m_layoutFishEyeBtn = AddOneABSLayout(getContext(), m_ButtonOnVideoLayout,
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                width - (m_iHDistance * 12) - m_iFuncButtonHeight * 6, 0);
        m_layoutFishEyeBtn.setBackgroundColor(Color.TRANSPARENT);

        TextView fishEyeTextView = AddTextViewToLayOut(getContext(), m_layoutFishEyeBtn,
                "", m_iFuncButtonHeight, m_iFuncButtonHeight, m_iHDistance, m_iHDistance,
                1);
        fishEyeTextView.setGravity(Gravity.CENTER);
        fishEyeTextView.setBackgroundResource(R.drawable.fish_eye_select);
        m_layoutFishEyeBtn.setVisibility(View.GONE);
        m_layoutFishEyeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("LiveViewLayout", "onClick: stream onclick");
                showOrCloseFishEyeControlUI();
            }
        });


        // Shares the fish-eye button's slot, which is hidden by default
        m_layoutRecorderBtn = AddOneABSLayout(getContext(), m_ButtonOnVideoLayout,
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                (m_iFuncButtonHeight + 2 * m_iHDistance),
                width - (m_iHDistance * 12) - m_iFuncButtonHeight * 6, 0);

        m_layoutRecorderBtn.setBackgroundColor(Color.TRANSPARENT);

        m_btnRecorder = AddTextViewToLayOut(getContext(), m_layoutRecorderBtn,
                "", m_iFuncButtonHeight, m_iFuncButtonHeight, m_iHDistance, m_iHDistance,
                1);
        m_btnRecorder.setGravity(Gravity.CENTER);
        // The recorder icon matches the selected player's recording state when the bar is built.
        // Without a video manager or a selected player, it shows as not recording.
        if (m_iVideoManagerLayout != null && m_iVideoManagerLayout.GetSelectPlayer() != null && m_iVideoManagerLayout.GetSelectPlayer().getRecorderState()) {
            m_btnRecorder.setBackgroundResource(R.drawable.record_themecolor);
        } else {
            m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
        }
        m_layoutRecorderBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug("LiveViewLayout", "onClick: stream onclick");
                // A second tap within 1000 ms returns before startOrStopRecorder. This keeps a
                // quick double tap from starting and then stopping recording.
                if (Throttle.isCalledWithin(1000L)) {
                    return;
                }
                startOrStopRecorder();
            }

        });
    }

    /**
     * Builds the full-screen list overlay. It starts hidden and holds a white list panel placed
     * below the video area.
     */
    void AddListUI() {
        // 添加List全屏界面
        m_ListUIEntireLayout = new AbsoluteLayout(getContext());
        AbsoluteLayout.LayoutParams ABSParams = new AbsoluteLayout.LayoutParams(
                GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
        m_ListUIEntireLayout.setLayoutParams(ABSParams);
        m_ListUIEntireLayout.setVisibility(View.INVISIBLE);
        // A tap on the overlay outside the list panel calls ShowOrCloseListUI(0).
        m_ListUIEntireLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowOrCloseListUI(0);
            }
        });

        layout_2.addView(m_ListUIEntireLayout);

        // List type 3 is loaded and stored before the adapter is built. The adapter takes
        // m_ListData and m_iListType as they are at that point.
        getListData(3);
        m_iListType = 3;

        m_ContentList = new ListView(getContext());
        // The ListView fills its panel. Both are screen width by iColorOperationHeight.
        m_ContentListParams = new AbsoluteLayout.LayoutParams(
                GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, 0);
        m_ContentList.setLayoutParams(m_ContentListParams);
        m_ContentList.setCacheColorHint(Color.WHITE);
        m_ContentList.setDivider(null);
        m_ContentList.setSelector(R.drawable.info_listview_shape);
        m_ContentList.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        m_ContentListAdapter = new ServerListAdapter(getContext(), m_ListData,
                this, m_iListType, iColorOperationHeight, false);
        m_ContentListAdapter.attachListView(m_ContentList);
        m_ContentList.setAdapter(m_ContentListAdapter);
        m_ContentList.setBackgroundColor(Color.TRANSPARENT);

        m_ContentListLayout = new AbsoluteLayout(getContext());
        // The panel's top is the title height plus twice the player height. With a title of 60 and
        // a player height of 300, it is 660. iVideoPlayerHeight starts at 0, and then the panel
        // sits right under the title.
        ABSParams = new AbsoluteLayout.LayoutParams(
                GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, iTitleHeight
                + 2 * iVideoPlayerHeight);
        m_ContentListLayout.setLayoutParams(ABSParams);
        m_ContentListLayout.setBackgroundColor(Color.WHITE);
        m_ContentListLayout.addView(m_ContentList);
        m_ContentListLayout.setOnTouchListener(m_iLayoutTouch);

        m_ListUIEntireLayout.addView(m_ContentListLayout);
    }

}
