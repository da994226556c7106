/*
 * A panel that shows one chosen device at a time. It has a title bar with that device's name and
 * action buttons, a channel grid and a platform area for the device, and a drop-down list of
 * logged-in devices. InitDeviceData takes device references from GlobalUnit.m_GlobalItem and keeps
 * a parallel list of per-channel items. Login callbacks from the device clients rebuild that data
 * and post messages to handler, which changes the shown device. The trimmed text of m_tvServername
 * is the key for the current device: showChsView looks the device up by that name, marks its
 * playing channels and feeds ChannelsView and PlatformAreaView. Taps, drags and flings go to the
 * ServerListViewInterface owner, which runs the video panes. The constructor binds the data,
 * SetupLayout builds the views once layout params exist, and UpdateLayout repositions them after
 * an orientation change.
 */
package com.beldevo.network;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.activity.MainViewActivity;
import com.beldevo.other.CallbackHandler;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.ServerListAdapter;
import com.beldevo.other.VibrationHelper;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.CHTextViewInterface;
import com.beldevo.skin.ChannelsView;
import com.beldevo.skin.ChooseAlertDialogListener;
import com.beldevo.skin.MaxClientTipView;
import com.beldevo.skin.PlatformAreaView;
import com.beldevo.skin.SkinDimens;
import com.beldevo.skin.UICHTextView;
import com.beldevo.skin.UIImageView;
import com.beldevo.skin.UIServerNameTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the listener to ChannelsView, UIServerNameTextView and ServerListAdapter, so
 * taps, drags and long presses on channels, the name and list rows come back to methods of this
 * class.
 */
public class ServerListViewLayout2 extends BaseAbsoluteLayout implements
        ChooseAlertDialogListener, CHTextViewInterface, LiveListItemListener {
    /**
     * View ids checked by m_iButtonClick. In this class only the server-name arrow area and the
     * close button receive an id together with that listener.
     */
    final int CLICK_RETURN = 4097;
    final int CLICK_ADD = 4098;
    final int CLICK_BACKUP = 4099;
    final int CLICK_RESTORE = 4100;
    final int CLICK_REMAIN = 4101;
    final int CLICK_MODIFY = 4102;
    final int CLICK_SELECT = 4104;
    final int CLICK_CONFIG = 4105;
    final int CLICK_OK = 4112;
    final int CLICK_ONE_MODE = 4114;
    final int CLICK_FOUR_MODE = 4115;
    final int CLICK_SIX_MODE = 4116;
    final int CLICK_EIGHT_MODE = 4117;
    final int CLICK_NINE_MODE = 4118;
    final int CLICK_THIRTEEN_MODE = 4119;
    final int CLICK_SIXTEEN_MODE = 4120;
    final int CLICK_CH = 4121;
    final int CLICK_SHOW_SERVER_ARROW = 4122;
    final int CLICK_REMOTE_PLAYBACK = 4123;
    final int CLICK_TURN_PREVIOUS = 4124;
    final int CLICK_TURN_NEXT = 4125;
    final int CLICK_CLOSE = 4126;
    /**
     * Message what codes for handler. DEVICE_LOGINOK, SHOW_MESSAGE and CONNECTION_BROKEN expect a
     * DeviceItem in obj, and SHOW_MESSAGE also carries an error text in its data bundle.
     */
    final int UPDATE_SERVERLIST = 8193;
    final int UPDATE_DEVICE_BROKEN = 8194;
    final int DEVICE_LOGINOK = 8195;
    final int SHOW_MESSAGE = 8197;
    final int CLOSE_CONNECT_PROGRESSDIALOG = 8198;
    final int CONNECTION_BROKEN = 8199;
    final int CHANNEL_CLICK = 8200;
    /**
     * Title id given to the warning dialog when a dropped device would open more than nine panes.
     * ChooseAlertDialog_Positive_Clicked matches this id to resume that play request.
     */
    final int BEST_PLAY_CHANNEL_ALERT = 32769;
    final int TITLE_HEIGHT = 30;
    final int RETURN_BUTTON_HEIGHT = 24;
    final int RETURN_BUTTON_WIDTH = 45;
    final int IMAGE_BUTTON_WIDTH = 17;
    final int CHECK_BOX_HEIGHT = 21;
    final int STATIC_VIEW_WIDTH = 18;
    final int FLAG_WIDTH = 6;
    final int FLAG_HTIGHT = 6;
    final int ONE_LINE_CH_COUNT = 6;

    /**
     * Scaled sizes of the bar buttons, the three-dots arrow icon and one list row. SetupLayout and
     * UpdateLayout recompute them, and iItemHeight also spaces the separator lines behind the
     * device list.
     */
    private int iButtonHeight;
    private int iArrowButtonHeight;
    private int iItemHeight;

    /**
     * Pixel geometry taken from this view's layout params and from scaled skin dimensions. Every
     * child position below derives from these values, so they must be set before any of the Add
     * methods builds views.
     */
    private int m_iViewWidth = 0;
    private int m_iViewHeight = 0;
    private int m_iTitleHeight = 0;
    private int m_iVideoPlayerHeight = 0;
    private int m_iBottomHeight = 0;
    private int m_iOKButtonHeight = 0;
    private int m_iContentHeight = 0;
    private int m_iButtonWidth = 0;
    private int m_iSegButtonHeight = 0;
    private int m_iItemHeight = 0;
    private int m_iChildItemHeight = 0;
    private int m_iGroupImageWidth = 0;
    private int m_iCheckWidth = 0;
    private int m_iStatusWidth = 0;
    private int m_iLeftMargin = 0;
    private AbsoluteLayout m_iBaseLayout = null;
    private AbsoluteLayout m_iTitleLayout = null;
    private AbsoluteLayout m_iContentLayout = null;
    private AbsoluteLayout m_iBottomLayout = null;
    private AbsoluteLayout m_iOperationLayout = null;
    private AbsoluteLayout m_iSegModelLayout = null;
    private AbsoluteLayout m_iLoginContent = null;
    private AbsoluteLayout m_iTraversalLayout = null;
    /**
     * Holds the same DeviceItem objects as the global device list, in the same order but without
     * null entries. Check and record flags written on these items are therefore visible to every
     * holder of the global items.
     */
    public ArrayList<DeviceItem> m_iDeviceList = null;

    /**
     * Logged-in devices that support talk. Each entry is a new DeviceItem holding only address and
     * name, with at most one entry per address (see AddTalkDevice).
     */
    public ArrayList<DeviceItem> m_iOnlineTalkDeviceList = null;

    public ArrayList<DeviceItem> m_iTempDeviceList = null;

    private ArrayList<ArrayList<DeviceItem>> m_iTempChildItems = null;

    /**
     * One list of per-channel items for each entry of m_iDeviceList, at the same index.
     * showChsView writes play and record flags into these items before handing them to the channel
     * and area views.
     */
    private ArrayList<ArrayList<DeviceItem>> m_iChildItems = null;

    private int m_iServerListType = -1;

    private TextView m_pTitleView = null;

    private TextView m_pAddView = null;

    private TextView m_pReturnView = null;

    private ExpandableListView m_pContentListView = null;

    /**
     * Owner of the video panes. Almost every user action is forwarded to it.
     * BaseReleaseAllResource sets it to null, and from then on the null checks skip those calls.
     */
    private ServerListViewInterface m_iServerListViewInterface = null;

    /**
     * Callback set on each device's server client by InitDeviceData and initServerInterfaceData.
     */
    private ServerInterface m_iServerInterfacePass = null;

    private int m_iModifyIndex = -1;
    private boolean m_bKeyboardStatus = false;
    private boolean m_bTouchTitle = false;
    private boolean m_bTouchLogin = false;

    private InputMethodManager m_iInputManager = null;

    private Dialog m_iLoginDialog = null;

    private Dialog m_iTraversalWindow = null;

    private EditText m_iTraversal = null;

    private TextView m_tvOk = null;

    private int m_iHDistance = 0;

    private ChannelsView m_ChsView = null;
    /**
     * Global device whose name matches the shown name, refreshed by showChsView and
     * UpdatePlatformArea. It is null when no device of that name exists.
     */
    private DeviceItem m_CurChooseDeviceItem = null;
    private PlatformAreaView mPlatformAreaView;
    private AbsoluteLayout m_LayoutParent = null;
    private ListView m_ContentList = null;
    private AbsoluteLayout m_ContentBackView= null;
    private AbsoluteLayout m_ContentListLayout =  null;
    private AbsoluteLayout m_ContentListLayoutForAnim =  null;

     private UIImageView m_tvCloseAllVideo;
 	private ServerListAdapter m_ContentListAdapter = null;
    /**
     * Logged-in subset of m_iDeviceList shown in the drop-down. The adapter is built with this
     * very list object, so getContentDataList refills it in place and callers then notify the
     * adapter.
     */
    private ArrayList<DeviceItem> m_ContentDataList = null;

    /**
     * Its trimmed text selects the current device. showChsView, the fling and connection-broken
     * paths and UpdatePlatformArea find or compare devices by this name, not by address.
     */
    private UIServerNameTextView m_tvServername = null;
    private ImageView m_ivArrowServerlist = null;
    /**
     * Channel items and pane mode from the last server-name drop. They are kept so that the
     * warning dialog's positive button can replay them.
     */
    private ArrayList<DeviceItem> m_iPlayServerNameChItems = null;
    private int m_iPlayChItemsMode = 0;

    private TextView m_tvOperationDivide = null;
    private AbsoluteLayout m_arrowlayout = null;
    private TextView m_tvarrowlayoutbg = null;
    private UIImageView m_tvTurnPrevious = null;
    private UIImageView m_tvTurnNext = null;
    private TextView m_tvClose = null;
    private UIImageView m_tvRemotePlayback = null;
    /**
     * True when the panel is used in the playback screen. There only the close button shows in the
     * bar, the list sits lower, record state is queried per channel, and a drop opens at most four
     * channels.
     */
    private boolean m_bUseInPlayback = false;
    private int m_iTvServernameWidth = 0;
    /**
     * Date string passed to GetChannelRecState. RefreshRecState sets it and then redraws the
     * channels.
     */
    private String m_strRecDate = "";
    private VibrationHelper m_viberatiomain = null;
    private Animation m_iCloseAnimation = null;

    /**
     * Loaded on first use by ShowOrCloseContentListUI and then reused, so each listener is
     * attached only once.
     */
    private Animation m_AnimContentIn = null;
    private Animation m_AnimContentOut = null;

    public boolean m_bConnected = false;
    private MaxClientTipView mMaxClientTipView = null;

    long m_lTouchTime = 0;
    private boolean m_bLandscape = false;

    /**
     * Returns false, so a long press is not consumed.
     */
    View.OnLongClickListener m_iTitleLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    };

    /**
     * Dispatches by view id. The playback, previous, next and close branches do the same work as
     * the onCustomClick handlers built in AddOperationUI.
     */
    View.OnClickListener m_iButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == CLICK_CH) {
                if (!ClickUICheckBox(v)) {
                    ((UICHTextView) v).toggle();
                    handler.sendEmptyMessage(UPDATE_SERVERLIST);
                }
            } else if (id == CLICK_SHOW_SERVER_ARROW) {
                ShowOrCloseContentListUI();
            } else if (id == CLICK_REMOTE_PLAYBACK) {
                // The selected player is read before ServerListView_ReleaseAllResource runs. Its
                // 1-based channel becomes a zero-based index in the list given to
                // showPlaybackView. With no selected player, nothing is opened.
                if (m_iServerListViewInterface != null) {
                    DeviceItem deviceItem = m_iServerListViewInterface
                            .GetSelectPlayer();
                    m_iServerListViewInterface
                            .ServerListView_ReleaseAllResource();
                    if (m_MainViewParent != null && deviceItem != null) {
                        List<Integer> iList = new ArrayList<Integer>();
                        iList.add(deviceItem.m_iChannel - 1);
                        m_MainViewParent.showPlaybackView(deviceItem.m_strServerAddress, deviceItem.m_strServerName, iList);
                    }
                }
            } else if (id == CLICK_TURN_PREVIOUS) {
                if (m_iServerListViewInterface != null) {
                    m_iServerListViewInterface.ClickTurnNextBtn(false);
                }
            } else if (id == CLICK_TURN_NEXT) {
                if (m_iServerListViewInterface != null) {
                    m_iServerListViewInterface.ClickTurnNextBtn(true);
                }
            } else if (id == CLICK_CLOSE && m_iServerListViewInterface != null) {
                m_iServerListViewInterface.ClickCloseBtn();
            }
        }
    };

    /**
     * Runs the view side of the device callbacks. Messages are handled in the order
     * onBaseDeviceLoginStateChanged posts them; a what code with no branch here is ignored.
     */
    Handler handler = new CallbackHandler(new CallbackHandler.MessageCallback() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == DEVICE_LOGINOK) {
                DeviceItem deviceItem = (DeviceItem) msg.obj;
                // A login switches the panel to the new device only while no device is shown. An
                // already shown device stays put, but live video is still requested for the device
                // that just logged in.
                if (m_tvServername.getText().toString().trim().equals("")) {
                    m_tvServername.setText(deviceItem.m_strServerName);
                    showChsView(true);
                }
                if (m_iServerListViewInterface != null) {
                    m_iServerListViewInterface.AutoRequestLive(deviceItem.m_strServerAddress);
                }
            } else if (what == SHOW_MESSAGE) {
                DeviceItem deviceItem = (DeviceItem) msg.obj;
                Bundle data = msg.getData();
                // The error text travels in the data bundle under errorCode. A bundle without that
                // key yields an empty message, and a message without a bundle or owner reports
                // nothing.
                if (m_iServerListViewInterface != null && data != null) {
                    m_iServerListViewInterface.DeviceConnectFail(deviceItem.m_strServerAddress,
                            data.getString("errorCode", ""));
                }
            } else if (what == CLOSE_CONNECT_PROGRESSDIALOG) {
                m_ShowMessageLayout.dismissProgress();
            } else if (what == CONNECTION_BROKEN) {
                DeviceItem deviceItem = (DeviceItem) msg.obj;
                if (deviceItem == null) {
                    return;
                }
                if (m_iServerListViewInterface != null) {
                    m_iServerListViewInterface.DisConnectDevice(deviceItem.m_strServerAddress);
                }
                // If the lost device is the one on screen, the panel falls back to the first
                // device still logged in. When none is left, it shows a blank name and an empty
                // channel view.
                if (deviceItem.m_strServerName.equals(m_tvServername.getText().toString().trim())) {
                    getContentDataList();
                    if (m_ContentDataList != null && m_ContentDataList.size() > 0) {
                        m_tvServername.setText(m_ContentDataList.get(0).m_strServerName);
                    } else {
                        m_tvServername.setText("");
                    }
                    showChsView(true);
                }
                Logger.debug("ServerListViewLayout2",
                        "serverListViewlayout:CONNECTION_BROKEN:showChsView:" + deviceItem.m_strServerName + "~~"
                                + m_tvServername.getText().toString().trim());
            }
        }
    });

    /**
     * Stores both callbacks before InitDeviceData runs, because that method binds
     * m_iServerInterfacePass to each device client. No views are built here; SetupLayout does that
     * once layout params are set.
     */
    public ServerListViewLayout2(Context context,
                                 ServerListViewInterface pServerListViewInterface,
                                 ServerInterface pServerInterface, AbsoluteLayout pLayout,
                                 MainViewActivity mainViewActivity, boolean m_bUseInPlayback) {
        super(context, mainViewActivity);
        m_iServerListViewInterface = pServerListViewInterface;
        m_iServerInterfacePass = pServerInterface;
        m_LayoutParent = pLayout;
        this.m_bUseInPlayback = m_bUseInPlayback;

        m_iInputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        InitDeviceData();

        m_iCloseAnimation = AnimationUtils.loadAnimation(this.getContext(),
                R.anim.close_rotate);

        // Binds the same callback again, this time walking the global device list directly instead
        // of m_iDeviceList.
        initServerInterfaceData();
    }

    /**
     * Builds the drop-down device list in four parts. A full-screen transparent layer closes the
     * list when tapped, and an inner layout is moved by the slide animation. Inside it, a white
     * backing view holds row separators, and the ListView lies on top. It needs SetupLayout's
     * sizes, above all a non-zero iItemHeight.
     */
    void AddContentListUI() {
        getContentDataList();
        m_ContentListLayout = new AbsoluteLayout(getContext());
        // The null check covers only the addView call. The listener, background and visibility set
        // below are applied either way.
        if (this.m_LayoutParent != null)
			this.m_LayoutParent.addView(m_ContentListLayout,
                    new AbsoluteLayout.LayoutParams(
                            GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0));

            m_ContentListLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    ShowOrCloseContentListUI();
                }
            });
            m_ContentListLayout.setBackgroundColor(Color.TRANSPARENT);
            // The layer starts hidden. ShowOrCloseContentListUI makes it visible and brings it to
            // the front.
            m_ContentListLayout.setVisibility(View.INVISIBLE);

      	   	m_ContentListLayoutForAnim = new AbsoluteLayout(this.getContext());
      	   	m_ContentList = new ListView(getContext());

      	   // The list drops in below the video area, at two title heights plus two player heights,
      	   // or one more title height and a pixel in playback. With a 60 px title and a 213 px
      	   // player that gives y 546 in live view and 607 in playback.
      	   if (this.m_bUseInPlayback){
		   	m_ContentListLayoutForAnim.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iViewWidth,m_iViewHeight-m_iTitleHeight,
				   	  0, m_iTitleHeight*3+m_iVideoPlayerHeight*2 + 1 ));
		   		m_ContentListLayout.addView(m_ContentListLayoutForAnim);
		   	m_ContentBackView = AddOneABSLayout(getContext(),
               	      m_ContentListLayoutForAnim, m_iViewWidth, m_iViewHeight-m_iTitleHeight,
               	      0, 0);
		   	m_ContentList.setLayoutParams(new
                   	  AbsoluteLayout.LayoutParams(m_iViewWidth, m_iViewHeight-m_iTitleHeight, 0,0));
      	   }else {
      		   m_ContentListLayoutForAnim.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iViewWidth,m_iViewHeight-m_iTitleHeight,
				   	  0, m_iTitleHeight*2+m_iVideoPlayerHeight*2 ));
		   		m_ContentListLayout.addView(m_ContentListLayoutForAnim);
		   	m_ContentBackView = AddOneABSLayout(getContext(),
		   	      m_ContentListLayoutForAnim, m_iViewWidth, m_iViewHeight-m_iTitleHeight,
		   	      0, 0);
		   	m_ContentList.setLayoutParams(new
		   	  AbsoluteLayout.LayoutParams(m_iViewWidth, m_iViewHeight-m_iTitleHeight, 0,0));
      	   }

      	   m_ContentList.setCacheColorHint(Color.WHITE);
      	   m_ContentList.setDivider(null);
      	   m_ContentList.setSelector(new ColorDrawable(Color.WHITE));
         	   m_ContentList.setVerticalScrollBarEnabled(true);
         	   m_ContentList.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

         	   // Passes this as the listener, so row taps and drags return as LiveListItemClicked
         	   // and LiveListItemDraged. Data changes reach it through notifyDataSetChanged on the
         	   // shared list.
         	   m_ContentListAdapter = new ServerListAdapter(getContext(),
         	      m_ContentDataList, this, 1, 0, this.m_bUseInPlayback);
         	   m_ContentListAdapter.attachListView(m_ContentList);
         	   m_ContentListAdapter.bindViews(this.m_LayoutParent, m_ContentList, (int)(GlobalUnit.m_iScreenWidth * 0.6));
         	   m_ContentList.setAdapter(m_ContentListAdapter);
         	   m_ContentList.setBackgroundColor(Color.TRANSPARENT);
         	   m_ContentListLayoutForAnim.addView(m_ContentList);
         	   m_ContentList.setVisibility(View.INVISIBLE);
         	   m_ContentBackView.setBackgroundColor(Color.WHITE);

         	  // Draws one 1 px separator per whole row that fits, on the bottom pixel of each row.
         	  // With 500 px of content and 60 px rows, that is 8 lines at y 59, 119 and so on up
         	  // to 479; a partial last row gets none.
         	  int iViewHeight = (m_iViewHeight - m_iTitleHeight) / iItemHeight;
         	  for(int i = 0 ; i < iViewHeight ; i++){
         		  TextView lineView = this.AddTextViewToLayOut(
                     getContext(),
                     m_ContentBackView,
                     "",
                     m_iViewWidth,
                     1, 0, iItemHeight * (i + 1) - 1,
                     1);
         		  lineView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
         	  }
    }

    /**
     * Builds the top bar from left to right: the arrow area holding the three-dots icon and the
     * device name, then four equally spaced image buttons. A close button is pinned to the right
     * edge and shown only in playback.
     */
    public void AddOperationUI() {
        // The name gets whatever width the other items leave. In live view that is the width minus
        // six gaps, four buttons and the arrow: 640 - 60 - 160 - 30 = 390 for 10 px gaps, 40 px
        // buttons and a 30 px arrow. In playback only three gaps, one button and the arrow are
        // subtracted.
        if (m_bUseInPlayback) {
            m_iTvServernameWidth = m_iViewWidth - m_iHDistance * 3
                    - iArrowButtonHeight - iButtonHeight;
        } else
            m_iTvServernameWidth = m_iViewWidth - m_iHDistance * 6 - iButtonHeight
                    * 4 - iArrowButtonHeight;
        this.m_iOperationLayout = this
                .AddOneABSLayout(getContext(), m_iBaseLayout, m_iViewWidth,
                        m_iTitleHeight, 0, 0, 1);
        this.m_iOperationLayout.setBackgroundColor(getResources().getColor(
                R.color.live_middle_bg));
        // Operation Up line
        this.m_tvOperationDivide = this.AddTextViewToLayOut(getContext(),
                this.m_iOperationLayout, "", m_iViewWidth, 1, 0,
                m_iTitleHeight - 1, 1);
        m_tvOperationDivide.setBackgroundColor(getResources().getColor(
                R.color.common_line));
        // Operation ServerName Arrow
        this.m_arrowlayout = this.AddOneABSLayout(getContext(),
                this.m_iOperationLayout, m_iHDistance + iArrowButtonHeight
                        + m_iTvServernameWidth, m_iTitleHeight, 0, 0, 1);
        this.m_arrowlayout.setId(CLICK_SHOW_SERVER_ARROW);
        this.m_arrowlayout.setOnClickListener(m_iButtonClick);

        // The gray box is one gap shorter than the bar and starts half a gap down, which centres
        // it vertically behind the icon and name.
        this.m_tvarrowlayoutbg = this.AddTextViewToLayOut(getContext(),
                this.m_arrowlayout, "", iArrowButtonHeight
                        + m_iTvServernameWidth,
                m_iTitleHeight - m_iHDistance, m_iHDistance,
                (int) (m_iHDistance / 2), 1);
        m_tvarrowlayoutbg
                .setBackgroundResource(R.drawable.background_graybox_for_servername);

        this.m_ivArrowServerlist = this.AddImageViewToLayOut(getContext(),
                this.m_arrowlayout, R.drawable.threepoints, iArrowButtonHeight,
                iArrowButtonHeight, m_iHDistance,
                (int) ((m_iTitleHeight - iArrowButtonHeight) / 2), 1);

        // Operation Servername TextView
        this.m_tvServername = new UIServerNameTextView(getContext(),
                m_LayoutParent,this,null,(int)(GlobalUnit.m_iScreenWidth*0.6),m_iTitleHeight);
        this.m_tvServername.setLayoutParams(new AbsoluteLayout.LayoutParams(
                m_iTvServernameWidth, m_iTitleHeight, m_iHDistance
                + iArrowButtonHeight, 0));
        this.m_tvServername.resetOffsets();
        m_tvServername.setTextSize(GlobalUnit.m_NomalTextSize);
        m_tvServername.setTextColor(getResources().getColor(
                R.color.live_middle_servername_text));
        m_tvServername.setSingleLine();
        m_tvServername.setEllipsize(TextUtils.TruncateAt.END);
        m_tvServername.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.m_arrowlayout.addView(m_tvServername);

        // Operation RemotePlayback Button
        int x = m_iHDistance + m_iTvServernameWidth
                + iArrowButtonHeight + m_iHDistance / 2;
        // The first button slot starts half a gap after the name area. With the numbers above, x =
        // 10 + 390 + 30 + 5 = 435, and each later slot adds one button plus one gap, giving 485,
        // 535 and 585.
        this.m_tvRemotePlayback = this.AddUIImageViewToLayout(getContext(),
                this.m_iOperationLayout, R.drawable.remote_playback_themecolor,
                R.drawable.remote_playback_on, -1, false,
                new onCustomClickListener() {

                    @Override
                    public void onCustomClick(View v, boolean m_bPress) {
                        Logger.info("operation--->Playback");
                        if (m_iServerListViewInterface != null) {
                            DeviceItem deviceItem = m_iServerListViewInterface
                                    .GetSelectPlayer();

                            m_iServerListViewInterface
                                    .ServerListView_ReleaseAllResource();

                            if (m_MainViewParent != null && deviceItem != null) {

                                List<Integer> iList = new ArrayList<Integer>();
                                iList.add(deviceItem.m_iChannel-1);
                                m_MainViewParent.showPlaybackView(deviceItem.m_strServerAddress, deviceItem.m_strServerName, iList);
                            }
                        }
                    }
                }, iButtonHeight + m_iHDistance, iButtonHeight, m_iTitleHeight,
                iButtonHeight, x, 0);

        // Operation Turn Previous Button
        x += (iButtonHeight + m_iHDistance);
        this.m_tvTurnPrevious = this.AddUIImageViewToLayout(getContext(),
                this.m_iOperationLayout, R.drawable.turnprevious_themecolor,
                R.drawable.turnprevious_on, -1, false,
                new onCustomClickListener() {

                    @Override
                    public void onCustomClick(View v, boolean m_bPress) {
                        Logger.info("operation--->Turn Previous");
                        if (m_iServerListViewInterface != null) {
                            m_iServerListViewInterface.ClickTurnNextBtn(false);
                        }
                    }
                }, iButtonHeight + m_iHDistance, iButtonHeight,
                m_iTitleHeight, iButtonHeight, x, 0);
        // Operation Turn Next Button
        x += (iButtonHeight + m_iHDistance);
        this.m_tvTurnNext = this.AddUIImageViewToLayout(getContext(),
                this.m_iOperationLayout, R.drawable.turnnext_themecolor,
                R.drawable.turnnext_on, -1, false,
                new onCustomClickListener() {

                    @Override
                    public void onCustomClick(View v, boolean m_bPress) {
                        Logger.info("operation--->Turn Next");
                        if (m_iServerListViewInterface != null) {
                            m_iServerListViewInterface.ClickTurnNextBtn(true);
                        }
                    }
                }, iButtonHeight + m_iHDistance, iButtonHeight, m_iTitleHeight,
                iButtonHeight, x, 0);
        // Operation Close All Video Button
        x += (iButtonHeight + m_iHDistance);
        this.m_tvCloseAllVideo = this.AddUIImageViewToLayout(getContext(),
                this.m_iOperationLayout, R.drawable.closeallvideo_themecolor,
                R.drawable.closeallvideo_on, -1, false,
                new onCustomClickListener() {

                    @Override
                    public void onCustomClick(View v, boolean m_bPress) {
                        Logger.info("operation--->close all video");
                        if (m_iServerListViewInterface != null) {
                            m_iServerListViewInterface.ClickCloseAllVideoBtn();
                        }
                    }
                }, iButtonHeight + m_iHDistance, iButtonHeight, m_iTitleHeight,
                iButtonHeight, x, 0);

        // Pinned one gap from the right edge and centred vertically. It starts hidden and becomes
        // visible only in playback, where it replaces the four buttons.
        this.m_tvClose = this.AddTextViewToLayOut(getContext(),
                this.m_iOperationLayout, "", iButtonHeight, iButtonHeight,
                m_iViewWidth - m_iHDistance - iButtonHeight,
                (m_iTitleHeight - iButtonHeight) / 2, 1);
        m_tvClose.setBackgroundResource(R.drawable.close_themecolor);
        m_tvClose.setVisibility(View.INVISIBLE);
        m_tvClose.setId(CLICK_CLOSE);
        m_tvClose.setOnClickListener(m_iButtonClick);

        if (this.m_bUseInPlayback) {
            m_tvRemotePlayback.setVisibility(View.INVISIBLE);
            m_tvTurnPrevious.setVisibility(View.INVISIBLE);
            m_tvTurnNext.setVisibility(View.INVISIBLE);
            m_tvCloseAllVideo.setVisibility(View.INVISIBLE);
                m_tvClose.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a name-and-address copy of dev unless an entry with the same address is already
     * present. Returns without change when the talk list has not been created yet.
     */
    void AddTalkDevice(DeviceItem dev) {
        if (m_iOnlineTalkDeviceList == null)
            return;
        int count = m_iOnlineTalkDeviceList.size();
        DeviceItem item = null;
        for (int i = 0; i < count; i++) {
            item = m_iOnlineTalkDeviceList.get(i);
            if (dev.m_strServerAddress.equals(item.m_strServerAddress))
                return;
        }
        item = new DeviceItem();
        item.m_strServerAddress = dev.m_strServerAddress;
        item.m_strServerName = dev.m_strServerName;
        m_iOnlineTalkDeviceList.add(item);

    }

    /**
     * Detaches every device client from its callback, empties the local device list and drops both
     * interfaces. The global list and its items remain, and later calls behind null-interface
     * checks do nothing.
     */
    @Override
    public void BaseReleaseAllResource() {
        ServerBase serverBase = null;
        if (m_iDeviceList != null) {
            for (DeviceItem deviceItem : m_iDeviceList) {
                if (deviceItem == null)
                    continue;
                serverBase = deviceItem.m_ServerClient;
                if (serverBase != null) {
                    serverBase.setInterface(null);
                }
            }

            m_iDeviceList.clear();
        }

        m_iServerListViewInterface = null;
        m_iServerInterfacePass = null;
    }

    /**
     * A tap on a channel plays it in a pane the owner chooses (videoIndex -1), then redraws the
     * channel view.
     */
    @Override
    public void CHTextViewInterface_ClickCH(String m_strServerAddress,
                                            int m_iChannel) {
        PlayOneChannel(m_strServerAddress, m_iChannel, -1);
        showChsView(false);
    }

    @Override
    public void CHTextViewInterface_ClickServerName(TextView mTextView) {
        ShowOrCloseContentListUI();
    }

    /**
     * Shifts the drop point by one channel item size on both axes before asking the owner which
     * pane lies under it. A miss (-1) plays nothing. The long-press vibration is stopped in every
     * case.
     */
    @Override
    public void CHTextViewInterface_DragCH(int x, int y,
                                           String m_strServerAddress, int m_iChannel) {
        if (m_iServerListViewInterface != null) {
            if (m_ChsView != null) {
                x += m_ChsView.getItemSize();
                y += m_ChsView.getItemSize();
                int videoIndex = m_iServerListViewInterface
                        .GetVideoViewByLocatin(x, y);
                if (videoIndex != -1) {
                    PlayOneChannel(m_strServerAddress, m_iChannel,
                            videoIndex);
                    showChsView(false);
                }

            }
        }

        if (m_viberatiomain != null)
            m_viberatiomain.cancelVibrate();
    }

    /**
     * Tests the centre of the dragged name: a 200x40 view dropped at 100,300 is tested at 200,320.
     * Only a hit on the owner's target starts the device-wide play.
     */
    @Override
    public void CHTextViewInterface_DragServerName(int x, int y,
                                                   String strServerName, int width, int height) {
        x += width / 2;
        y += height / 2;
        if (m_iServerListViewInterface != null) {
            boolean bls = m_iServerListViewInterface.CheckServerNameByLocatin(
                    x, y);
            if (bls) {
                DragAndDropServerName(strServerName);
            }
        }

        if (m_viberatiomain != null)
            m_viberatiomain.cancelVibrate();
    }

    /**
     * Refreshes the logged-in list, then moves to the next or previous device, wrapping at the
     * ends. With three devices, going forward from index 2 gives 0, and going back from 0 gives 2.
     * Nothing changes if the shown name is not in the list.
     */
    public void CHTextViewInterface_Fling(boolean bGo) {
        int findIndex = -1;
        getContentDataList();
        for (int i = 0; i < m_ContentDataList.size(); i++) {
            DeviceItem deviceItem = m_ContentDataList.get(i);
            if (deviceItem.m_strServerName.equals(m_tvServername.getText()
                    .toString().trim())) {
                findIndex = i;
                break;
            }
        }

        if (findIndex > -1) {
            // go;
            if (bGo) {
                findIndex = findIndex < m_ContentDataList.size() - 1 ? findIndex + 1
                        : 0;
            } else {
                findIndex = findIndex > 0 ? findIndex - 1 : m_ContentDataList
                        .size() - 1;
            }
            m_tvServername
                    .setText(m_ContentDataList.get(findIndex).m_strServerName);
            showChsView(false);
        }

    }

    /**
     * Starts vibration when a long press begins. The drag, drop and cancel callbacks stop it
     * again.
     */
    @Override
    public void CHTextViewInterface_LongClickStart() {
        if (m_viberatiomain == null)
            m_viberatiomain = new VibrationHelper();
        m_viberatiomain.vibrate(m_MainViewParent);
    }

    @Override
    public void CHTextViewInterface_Touch_Cancel() {
        if (m_viberatiomain != null)
            m_viberatiomain.cancelVibrate();
    }

    /**
     * True when the owner reports at least one playing channel for that address. False when there
     * is no owner or the returned list is null or empty.
     */
    public boolean CheckDeviceHasChPlaying(String m_strServerAddress) {
        ArrayList<DeviceItem> deviceArray = null;
        if (m_iServerListViewInterface != null) {
            deviceArray = m_iServerListViewInterface
                    .GetPlayerVideoChs(m_strServerAddress);
            if (deviceArray != null) {
                if (deviceArray.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void ChooseAlertDialog_Negative_Clicked(int titleID) {

    }

    /**
     * Sets the global flag first, so later drops of large devices play without the warning. Then
     * it replays the stored channel list and mode.
     */
    @Override
    public void ChooseAlertDialog_Positive_Clicked(int titleID) {
        if (titleID == BEST_PLAY_CHANNEL_ALERT) {
            GlobalUnit.m_bBestPlayAlert = true;
            if (m_iServerListViewInterface != null)
                m_iServerListViewInterface.OnChoiceClick(
                        m_iPlayServerNameChItems, m_iPlayChItemsMode);
        }
    }

    boolean ClickUICheckBox(View v)
    {
        return true;
    }


    /**
     * Plays the first channels of the named device in the pane mode picked by JudgeDisplayMode.
     * Channel items are built fresh with 1-based numbers, limited by both the chosen count and the
     * device's channel count. An empty or unknown name, or a missing owner, ends it early.
     */
    void DragAndDropServerName(String strServerName) {
        if (strServerName.equals("")) {
            return;
        }

        DeviceItem groupItem = null;
        int iVideoP = 0, iCount = 0;
        m_iPlayChItemsMode = 0;

        for (int i = 0; i < m_iDeviceList.size(); i++) {
            DeviceItem deviceItem = m_iDeviceList.get(i);
            if (deviceItem.m_strServerName.equals(strServerName)) {
                groupItem = deviceItem;
                break;
            }
        }

        if (groupItem == null) {
            return;
        }
        int[] displayClass = JudgeDisplayMode(groupItem);

        if (displayClass == null)
            return;

        iVideoP = displayClass[0];
        m_iPlayChItemsMode = displayClass[1];

        // For example, a 16-channel device dropped on a 4-pane live grid gives 9 channels in mode
        // 9. In playback both values drop to 4.
        if (m_bUseInPlayback && iVideoP > 4) {
            iVideoP = 4;
            m_iPlayChItemsMode = 4;
        }

        if (m_iPlayServerNameChItems == null) {
            m_iPlayServerNameChItems = new ArrayList<DeviceItem>();
        } else {
            m_iPlayServerNameChItems.clear();
        }
        while ((iCount < iVideoP) && (iCount < groupItem.m_iTotalChannelCount)) {
            DeviceItem childItem = new DeviceItem();
            childItem.m_strServerAddress = groupItem.m_strServerAddress;
            childItem.m_iChannel = iCount + 1;
            childItem.m_bPlayStatus = true;
            m_iPlayServerNameChItems.add(childItem);
            iCount++;
        }

        // A mode above nine asks for confirmation until the user has accepted it once. Meanwhile
        // the channels wait in m_iPlayServerNameChItems for the positive button.
        if ((GlobalUnit.m_bBestPlayAlert == false) && (m_iPlayChItemsMode > 9)) {
            m_ShowMessageLayout.showAlertDialogWithIcon(this.getContext().getString(R.string.Warning), BEST_PLAY_CHANNEL_ALERT, -1);
        } else {
            if (m_iServerListViewInterface != null)
                m_iServerListViewInterface.OnChoiceClick(
                        m_iPlayServerNameChItems, m_iPlayChItemsMode);
        }

    }

    /**
     * Finds the device by address and returns the channel list at the same index, but only for a
     * logged-in device. Returns null for an unknown or logged-out address, or when that index has
     * no channel list.
     */
    ArrayList<DeviceItem> GetChItemList(String strServerAddress) {
        if (m_iChildItems == null)
            return null;
        DeviceItem item;
        for (int i = 0; i < m_iDeviceList.size(); i++) {
            item = m_iDeviceList.get(i);
            if (item == null)
                continue;

            if ((item.m_strServerAddress.equals(strServerAddress))
                    && (item.m_bLoginState == true)) {
                if (i < m_iChildItems.size()) {
                    return m_iChildItems.get(i);
                }

            }
        }
        return null;
    }

    /**
     * Returns the text between the first strBegin and the next strEnd, searching from strBegin's
     * start. For "key=val;" with "key=" and ";" it finds 0 and 7 and returns "val". If either
     * marker is missing, the result is an empty string.
     */
    String GetSubString(String strFullString, String strBegin, String strEnd) {
        int iHead = -1;
        int iBegin = 0;
        iHead = strFullString.indexOf(strBegin);
        if (iHead == -1) {
            return "";
        }

        iBegin = strFullString.indexOf(strEnd, iHead);
        if (iBegin == -1) {
            return "";
        }
        return strFullString.substring(iHead + strBegin.length(), iBegin);
    }

    /**
     * Rebuilds m_iDeviceList and m_iChildItems from the global device list in step. Entry i of
     * m_iChildItems holds the channel items of device i, and GetChItemList depends on that
     * alignment. Login callbacks post it to handler, so it runs on the thread that reads the
     * lists.
     */
    synchronized void InitDeviceData() {
        // The first call creates all three lists; later calls clear them in place, so the same
        // list objects are reused.
        if (m_iDeviceList == null) {
            m_iDeviceList = new ArrayList<DeviceItem>();
            m_iChildItems = new ArrayList<ArrayList<DeviceItem>>();

            m_iOnlineTalkDeviceList = new ArrayList<DeviceItem>();
        } else {
            m_iDeviceList.clear();
            m_iChildItems.clear();
            m_iOnlineTalkDeviceList.clear();
        }

        ArrayList<DeviceItem> deviceList = GlobalUnit.m_GlobalItem
                .getDeviceList();

        for (int i = 0; i < deviceList.size(); i++) {
            DeviceItem deviceItemTemp = deviceList.get(i);
            if (deviceItemTemp != null) {
                // Every non-null device gets a channel list numbered 1 to n, empty when it has
                // zero channels, so the indexes of m_iDeviceList and m_iChildItems stay equal.
                ArrayList<DeviceItem> chArray = new ArrayList<DeviceItem>();
                DeviceItem channelTemp = null;
                int iChannelCount = deviceItemTemp.m_iTotalChannelCount;
                for (int j = 0; j < iChannelCount; j++) {
                    channelTemp = new DeviceItem();
                    channelTemp.m_strServerAddress = deviceItemTemp.m_strServerAddress;
                    channelTemp.m_iChannel = j + 1;
                    chArray.add(channelTemp);
                }
                m_iDeviceList.add(deviceItemTemp);
                m_iChildItems.add(chArray);
                if (deviceItemTemp.m_bLoginState
                        && deviceItemTemp.m_bSupportTalkState)
                    AddTalkDevice(deviceItemTemp);
                else if (deviceItemTemp.m_bLoginState) {

                    if (deviceItemTemp.m_bSupportTalkState) {

                    }
                }

            }

            // Each rebuild binds the login and server callbacks of every device client again.
            if (deviceItemTemp != null) {
                if (deviceItemTemp.m_ServerClient != null) {
                    deviceItemTemp.m_ServerClient
                            .SetDeviceLoginInterface(m_MainViewParent);
                    deviceItemTemp.m_ServerClient
                            .setInterface(m_iServerInterfacePass);

                }
            }

        }

    }

    /**
     * Filters the owner's list of playing channels by address and 1-based channel number. Returns
     * false when there is no owner or the list is null.
     */
    public boolean IsChannelPlaying(String strServerAddress, int iChannel) {
        boolean bRet = false;
        ArrayList<DeviceItem> videoChannels = null;
        if (m_iServerListViewInterface != null) {
            videoChannels = m_iServerListViewInterface.GetPlayerVideoChs("");
            if (videoChannels == null)
                return bRet;
            DeviceItem videoChannelItem = null;
            for (int i = 0; i < videoChannels.size(); i++) {
                videoChannelItem = videoChannels.get(i);
                if ((videoChannelItem.m_strServerAddress
                        .equals(strServerAddress))) {
                    if (videoChannelItem.m_iChannel == iChannel) {
                        bRet = true;
                        break;
                    }
                }
            }
        }

        return bRet;
    }

    /**
     * Returns {channels to open, pane mode}. A device that fits the current mode keeps it: 3
     * channels in mode 4 give {3, 4}. A larger device in a mode of nine or less gets the smallest
     * of 1, 2, 4, 6 or 8 that holds it, or {9, 9} above eight: 6 channels in mode 4 give {6, 6}.
     * Above nine, the mode caps both: 32 channels in mode 16 give {16, 16}.
     */
    public int[] JudgeDisplayMode(DeviceItem groupItem) {
        if (groupItem == null || m_iServerListViewInterface == null) {
            return null;
        }


        int[] displayClass = new int[2];
        int iDisplay = 0;
        int iVideoP = 0;

        iDisplay = m_iServerListViewInterface.GetDisplayMode();

        iVideoP = groupItem.m_iTotalChannelCount;

        if (iVideoP <= iDisplay) {

            displayClass[0] = iVideoP;
            displayClass[1] = iDisplay;
            return displayClass;
        }

        if ((iVideoP > iDisplay) && (iDisplay <= 9)) {
            if (iVideoP == 1) {
                displayClass[0] = iVideoP;
                displayClass[1] = 1;
            } else if ((iVideoP > 1) && (iVideoP <= 2)) {
                displayClass[0] = iVideoP;
                displayClass[1] = 2;
            } else if ((groupItem.m_iTotalChannelCount > 2)
                    && (groupItem.m_iTotalChannelCount <= 4)) {
                displayClass[0] = iVideoP;
                displayClass[1] = 4;
            } else if ((groupItem.m_iTotalChannelCount > 4)
                    && (groupItem.m_iTotalChannelCount <= 6)) {
                displayClass[0] = iVideoP;
                displayClass[1] = 6;
            } else if ((groupItem.m_iTotalChannelCount > 6)
                    && (groupItem.m_iTotalChannelCount <= 8)) {
                displayClass[0] = iVideoP;
                displayClass[1] = 8;
            } else if (groupItem.m_iTotalChannelCount > 8) {
                displayClass[0] = 9;
                displayClass[1] = 9;
            }
        } else if ((groupItem.m_iTotalChannelCount > iDisplay)
                && (iDisplay > 9)) {
            displayClass[0] = iDisplay;
            displayClass[1] = iDisplay;
        }

        return displayClass;
    }

    /**
     * Delegates by row index only; the name argument is not used.
     */
    @Override
    public void LiveListItemClicked(int iIndex, String strServerName) {
        onContentListItemClick(iIndex);
    }

    /**
     * Handles a row dropped on the owner's target. It plays that device, makes it the shown
     * device, refreshes the list and closes it. An empty name returns at once.
     */
    @Override
    public void LiveListItemDraged(int x, int y, String strServerName,
                                   int width, int height) {
        x += width / 2;
        y += height / 2;
        if (m_iServerListViewInterface != null) {
            boolean bls = m_iServerListViewInterface.CheckServerNameByLocatin(
                    x, y);
            if (bls) {
                if (strServerName.equals("")) {
                    return;
                }

                DragAndDropServerName(strServerName);
                m_tvServername.setText(strServerName);
                showChsView(true);
                m_ContentListAdapter.notifyDataSetChanged();
                ShowOrCloseContentListUI();
            }
        }

        if (m_viberatiomain != null)
            m_viberatiomain.cancelVibrate();
    }

    /**
     * Runs when the list's hide animation ends, doing the same as the onAnimationEnd in
     * ShowOrCloseContentListUI.
     */
    public void LiveListItemHideAnimEnd() {
        m_ContentListLayout.setVisibility(INVISIBLE);
        if (this.m_bUseInPlayback) {
            showChsView(true);
        }
    }

    @Override
    public void LiveListItemLongClickStart() {
        if (m_viberatiomain == null)
            m_viberatiomain = new VibrationHelper();
        m_viberatiomain.vibrate(m_MainViewParent);
    }

    @Override
    public void LiveListItemLongClicked(int iIndex, String strServerName) {

    }

    @Override
    public void LiveListItemTouchCancel() {
        if (m_viberatiomain != null)
            m_viberatiomain.cancelVibrate();

    }

    /**
     * In live view, a channel that is already playing anywhere is refused with a message, and the
     * method returns false. Playback skips this check. Otherwise it returns true, even when there
     * is no owner to receive the request.
     */
    boolean PlayOneChannel(String strServerAddress, int iChannel, int videoIndex) {
        if (!this.m_bUseInPlayback) {
            boolean ret = IsChannelPlaying(strServerAddress, iChannel);
            if (ret == true) {
                ShowAppMsg(
                        getContext(),
                        getResources()
                                .getString(R.string.Serverlist_Same_Channel));
                return false;
            }
        }

        if (m_iServerListViewInterface != null) {
            m_iServerListViewInterface.OnChannelClick(strServerAddress,
                    iChannel, videoIndex);
        }
        return true;
    }

    /**
     * Stores the date first, because showChsView and getContentDataList read m_strRecDate when
     * they query record state.
     */
    public void RefreshRecState(String strDate) {
        m_strRecDate = strDate;
        showChsView(true);
    }

    /**
     * Must run once, after layout params are set, because it reads them and creates the child
     * views. The order matters: AddOperationUI needs the sizes and base layout, the channel and
     * area views use m_iContentHeight, and AddContentListUI divides by iItemHeight.
     */
    public void SetupLayout(boolean bIsGoing) {

        m_iViewWidth = this.getLayoutParams().width;
        m_iViewHeight = this.getLayoutParams().height;
        // Vertical sizes scale with screen height over 1136, horizontal gaps with screen width
        // over 640, and the player height is a third of the screen width.
        m_iTitleHeight = SkinDimens.spaceA*GlobalUnit.m_iScreenHeight/1136;
        m_iVideoPlayerHeight = GlobalUnit.m_iScreenWidth/3;
        m_iContentHeight = m_iViewHeight - m_iTitleHeight;
        m_iOKButtonHeight = SkinDimens.spaceO*GlobalUnit.m_iScreenHeight/1136;
        m_iHDistance = SkinDimens.spaceT*GlobalUnit.m_iScreenWidth/640;

        m_iBaseLayout = AddOneABSLayout(getContext(), this, m_iViewWidth,
                m_iViewHeight, 0, 0, 1);
        m_iBaseLayout.setBackgroundColor(Color.WHITE);

        m_iTraversalLayout = new AbsoluteLayout(getContext());
        m_iTraversalLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                m_iViewWidth, m_iViewHeight, 0, 0));
        iButtonHeight = SkinDimens.spaceO*GlobalUnit.m_iScreenHeight/1136;
        iArrowButtonHeight = SkinDimens.spaceG*GlobalUnit.m_iScreenHeight/1136;
        iItemHeight = SkinDimens.spaceA*GlobalUnit.m_iScreenHeight/1136;

        AddOperationUI();
        addChsView(bIsGoing);

        // The area view is added after the channel view at the same position, so it is drawn above
        // it.
        addAreaView(bIsGoing);

        AddContentListUI();


        // In playback the first logged-in device is preselected. Live view leaves the name empty
        // until a login or a selection fills it.
        if (m_bUseInPlayback
                && (m_ContentDataList != null && m_ContentDataList.size() >= 1))
            m_tvServername.setText(m_ContentDataList.get(0).m_strServerName);

    }
    void addAreaView(boolean bIsGoing){
    	if(this.mPlatformAreaView == null){
    		this.mPlatformAreaView = new PlatformAreaView(this.getContext(), this.m_MainViewParent, this);
    		this.mPlatformAreaView.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iViewWidth,
                    m_iContentHeight, 0, m_iTitleHeight));
    		this.mPlatformAreaView.SetupLayout();
    		// The area view's layout state follows the playback flag.
    		int showType = this.m_bUseInPlayback ? 4097 : 4096;
    		this.mPlatformAreaView.setPlayLayoutState(showType);
            this.m_iBaseLayout.addView(mPlatformAreaView);
    	}
    	
    }
    
    /**
     * Creates the channel view only if none exists, placed under the title bar and set to GONE.
     * UpdateLayout removes and nulls it to force a rebuild with the new sizes.
     */
    void addChsView(boolean bIsPlayback) {
        if (this.m_ChsView == null) {
            this.m_ChsView = new ChannelsView(this.getContext(),
                    this.m_LayoutParent, this);
            this.m_ChsView.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iViewWidth,
                    m_iContentHeight, 0, m_iTitleHeight));
            this.m_ChsView.SetupLayout();
            this.m_ChsView.setPlayback(bIsPlayback);
            this.m_iBaseLayout.addView(m_ChsView);
            this.m_ChsView.setVisibility(GONE);
        }
    }

    public void closeAllWindow() {
        if (mMaxClientTipView != null) {
            mMaxClientTipView.dismissTip();
        }
    }

    /**
     * Refills m_ContentDataList with the logged-in devices of m_iDeviceList, in order. It also
     * writes two flags on each shared item. Check state is set when any of the device's channels
     * is playing. Record state, in playback, is the answer for channel 0 on m_strRecDate; in live
     * view it is always true. When m_iDeviceList is null, the list is left as it is.
     */
    void getContentDataList() {
        if (m_iDeviceList == null)
            return;
        if (m_ContentDataList == null) {
            m_ContentDataList = new ArrayList<DeviceItem>();
        } else
            m_ContentDataList.clear();
        DeviceItem tempDeviceItem = null;
        for (int i = 0; i < m_iDeviceList.size(); i++) {
            tempDeviceItem = m_iDeviceList.get(i);
            if (tempDeviceItem.m_bLoginState == true) {
                if (CheckDeviceHasChPlaying(tempDeviceItem.m_strServerAddress)) { //判断设备是否从在正在播放的通道
                    tempDeviceItem.m_bCheckState = true;
                } else {
                    tempDeviceItem.m_bCheckState = false;
                }

                if (m_bUseInPlayback) {
                    if (tempDeviceItem.m_ServerClient != null && tempDeviceItem.m_ServerClient.GetChannelRecState(0, m_strRecDate))
                        tempDeviceItem.m_bRecState = true;
                    else {
                        tempDeviceItem.m_bRecState = false;
                    }
                } else {
                    tempDeviceItem.m_bRecState = true;
                }
                m_ContentDataList.add(tempDeviceItem);
            }

        }
    }

    public DeviceItem getCurChooseDevice() {
        return this.m_CurChooseDeviceItem;
    }

    int getDeviceCount() {
        int count = 0;
        if (m_iDeviceList != null) {
            count = m_iDeviceList.size();
        }
        return count;
    }

    /**
     * Points every global device's client at the stored server callback. Returns early if the
     * global list is null.
     */
    public void initServerInterfaceData() {
        ServerBase serverBase = null;
        ArrayList<DeviceItem> deviceList = GlobalUnit.m_GlobalItem
                .getDeviceList();
        if (deviceList == null)
            return;
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceItem deviceItem = deviceList.get(i);
            serverBase = deviceItem.m_ServerClient;
            if (serverBase != null) {
                serverBase.setInterface(m_iServerInterfacePass);
            }
        }

    }

    /**
     * Tells whether another device already uses an address. An address without a dot is
     * upper-cased before the exact match, so "abc123" is compared as "ABC123". When withOutDevice
     * is given, entries with its address are skipped, so a device is not reported as its own
     * duplicate.
     */
    public boolean isExistItem(String strIPAddress, int iPort,
                               DeviceItem withOutDevice) {
        if (m_iDeviceList == null)
            return false;

        DeviceItem temp = null;
        if (strIPAddress.indexOf(".") == -1)
            strIPAddress = strIPAddress.toUpperCase();
        for (int i = 0; i < m_iDeviceList.size(); i++) {
            temp = m_iDeviceList.get(i);
            if (withOutDevice == null) {
                if ((temp.m_strServerAddress.equals(strIPAddress)))
                {
                    return true;
                } else
                    continue;
            } else {
                if (!(withOutDevice.m_strServerAddress.equals(temp.m_strServerAddress))) {
                    if (temp.m_strServerAddress.equals(strIPAddress))
                    {
                        return true;
                    } else
                        continue;
                }
            }
        }

        return false;
    }

    /**
     * Turns client state codes into handler messages: 0 and 13 rebuild and mark a login, 1 reports
     * a login failure text, and 3 rebuilds and marks a broken connection. Code 101 runs the code 3
     * path and adds a network failure text, and 102 reports an unknown device. Every call with a
     * non-null device ends with UPDATE_SERVERLIST, other codes included.
     */
    @Override
    public void onBaseDeviceLoginStateChanged(ServerBase pServerBase,
                                              DeviceItem deviceItemSrc, int iMsgType) {
        if (deviceItemSrc == null)
            return;

        switch (iMsgType) {
            case 0:
            case 13:
                // The device list is rebuilt on the handler's thread, where the list is read,
                // before the view work posted after it.
                handler.post(this::InitDeviceData);

                Message mMsg = handler.obtainMessage();
                mMsg.obj = deviceItemSrc;
                mMsg.what = DEVICE_LOGINOK;
                handler.sendMessage(mMsg);
                break;
            case 1:
                // The failure reason comes from the global iLoginFailCode, not from this call's
                // arguments. Codes without a matching string give an empty message.
                int iLoginErrCode = GlobalUnit.iLoginFailCode;
                String showErr = "";
                if (iLoginErrCode == 1)
                    showErr = this.getContext()
                            .getString(R.string.No_Use_Tip8);
                else if (iLoginErrCode == 2)
                    showErr = this.getContext().getString(
                            R.string.Root_Login_Failed);
                else if (iLoginErrCode == 3)
                    showErr = this.getContext().getString(
                            R.string.Login_Failed_Over_Flow);
                else if (iLoginErrCode == 4)
                    showErr = this.getContext().getString(
                            R.string.Root_Login_Net_Limit);
                else if (iLoginErrCode == 5)
                    showErr = this.getContext().getString(
                            R.string.Configure_No_Authority);
                else if (iLoginErrCode == 18)
                    showErr = this.getContext().getString(
                            R.string.Login_FAIL_SYSTEM_BUSY);
                else
                    showErr = "";

                mMsg = new Message();
                mMsg.what = SHOW_MESSAGE;
                mMsg.obj = deviceItemSrc;
                Bundle bundle = new Bundle();
                bundle.putString("errorCode", showErr);
                mMsg.setData(bundle);
                handler.sendMessage(mMsg);

                break;
            case 3:
                synchronized (this) {
                    handler.post(this::InitDeviceData);
                    mMsg = handler.obtainMessage();
                    mMsg.obj = deviceItemSrc;
                    mMsg.what = CONNECTION_BROKEN;
                    handler.sendMessage(mMsg);

                }

                break;
            case 101:
            {

                Logger.error("jdoe", "onBaseDeviceLoginStateChanged: nwtwork fail ");
                // The nested call also sends its own UPDATE_SERVERLIST, so this path posts that
                // message twice.
                onBaseDeviceLoginStateChanged(pServerBase, deviceItemSrc, 3);

                mMsg = new Message();
                mMsg.what = SHOW_MESSAGE;
                mMsg.obj = deviceItemSrc;
                bundle = new Bundle();
                bundle.putString("errorCode", getResources().getString(R.string.ServerListViewLayout_Network_Connect_Failure));
                mMsg.setData(bundle);
                handler.sendMessage(mMsg);
            }
            break;
            case 102:
                mMsg = new Message();
                mMsg.what = SHOW_MESSAGE;
                mMsg.obj = deviceItemSrc;
                bundle = new Bundle();
                bundle.putString("errorCode", getResources().getString(R.string.No_Use_Unknown_Device));
                mMsg.setData(bundle);
                handler.sendMessage(mMsg);
                break;
        }
        handler.sendEmptyMessage(UPDATE_SERVERLIST);

    }

    /**
     * Applies a platform area update only when it concerns the device currently shown and the area
     * view exists.
     */
    @Override
    public void onBaseDeviceManagerServerUpdate(DeviceItem curItem, int bCmdSrc) {
        if (curItem != null && m_CurChooseDeviceItem != null && curItem.m_strServerAddress.equals(m_CurChooseDeviceItem.m_strServerAddress) && mPlatformAreaView != null) {
            mPlatformAreaView.setCurrentArea(curItem.mPlatformArea);
        }
    }

    /**
     * Positions past the end of the list are ignored. Otherwise the row's device becomes the shown
     * one, its channels are redrawn, the list closes, and the owner receives its address.
     */
    public void onContentListItemClick(int position) {
        if (m_ContentDataList.size() - 1 < position)
            return;
        m_tvServername.setText(m_ContentDataList.get(position).m_strServerName);

        showChsView(true);
        m_ContentListAdapter.notifyDataSetChanged();

        ShowOrCloseContentListUI();

        if (m_iServerListViewInterface != null) {
            m_iServerListViewInterface.ServerListItemClick(m_ContentDataList
                    .get(position).m_strServerAddress);
        }

    }

    /**
     * Forwards to the area view, which SetupLayout must already have created.
     */
    public void playChannel(int iChannel){
    	this.mPlatformAreaView.playChannel(iChannel);
    }

    /**
     * Rebuilds play and record flags for the shown device's channels and pushes them to the
     * channel and area views. If the device is logged out or the owner is missing, a list is null
     * and both views are left unchanged. With no device of the shown name, both views get empty
     * lists and the area gets a default platform area.
     */
    void showChsView(boolean isPlayback) {
        if (m_iServerListViewInterface != null)
            m_iServerListViewInterface.UpdateChannelView();
        ArrayList<DeviceItem> currentChs = null;
        ArrayList<DeviceItem> orgItems = null;
        m_CurChooseDeviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(m_tvServername.getText().toString().trim(), false);

        if (m_CurChooseDeviceItem == null) {
            currentChs = new ArrayList<DeviceItem>();
            orgItems = new ArrayList<DeviceItem>();
        } else {
            orgItems = GetChItemList(m_CurChooseDeviceItem.m_strServerAddress);
            if (m_iServerListViewInterface != null)
                currentChs = m_iServerListViewInterface
                        .GetPlayerVideoChs(m_CurChooseDeviceItem.m_strServerAddress);
        }
        if (orgItems == null || currentChs == null)
            return;
        // Flags are reset first, so channels that stopped playing lose them. In playback, each
        // channel then asks for its record state on m_strRecDate with a 1-based number.
        for (int i = 0; i < orgItems.size(); i++) {
            DeviceItem deviceInfo = orgItems.get(i);
            deviceInfo.m_bPlayStatus = false;
            if (m_bUseInPlayback) {
                deviceInfo.m_bRecState = false;
                if (m_CurChooseDeviceItem != null) {
                    if (this.m_CurChooseDeviceItem.m_ServerClient != null) {
                        deviceInfo.m_bRecState = this.m_CurChooseDeviceItem.m_ServerClient
                                .GetChannelRecState(i + 1, m_strRecDate);
                    }
                }
            }
        }
        // Marks playing channels by their 1-based number. On a 4-channel device, playing channels
        // 2 and 5 set index 1 and skip 5 as out of range; numbers below 1 are skipped too.
        for (int i = 0; i < currentChs.size(); i++) {
            DeviceItem deviceInfo1 = currentChs.get(i);
            if (deviceInfo1.m_iChannel - 1 < 0)
                continue;
            if (deviceInfo1.m_iChannel - 1 < orgItems.size()) {
                DeviceItem deviceInfo2 = orgItems.get(deviceInfo1.m_iChannel - 1);
                deviceInfo2.m_bPlayStatus = true;
            }

        }
        if (this.m_ChsView != null) {
            this.m_ChsView.setChannels(orgItems, isPlayback);
        }
        // The area view receives isPlayback only when no device is shown; for a shown device it
        // receives false.
        if(this.mPlatformAreaView != null){
            if(m_CurChooseDeviceItem != null){
                this.mPlatformAreaView
                .setAreaData(this.m_CurChooseDeviceItem.mPlatformArea,orgItems, false);
            } else {
                this.mPlatformAreaView
                .setAreaData(new ConfigPack.Platform_Area(), orgItems, isPlayback);
            }
        }
    }

    /**
     * Toggles the drop-down. A visible list slides out, and its layer is hidden when the animation
     * ends; in playback the channels are also redrawn. A hidden list is shown, raised above its
     * siblings and slid in, and its data is refreshed when the slide ends.
     */
    public void ShowOrCloseContentListUI() {
        if (m_ContentListLayout != null
                && m_ContentListLayout.getVisibility() == View.VISIBLE) {
            if (m_AnimContentOut == null) {
                this.m_AnimContentOut = AnimationUtils.loadAnimation(
                        this.getContext(), R.anim.up_out);
                this.m_AnimContentOut
                        .setAnimationListener(new Animation.AnimationListener() {

                            public void onAnimationStart(Animation animation) {
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationEnd(Animation animation) {
                                m_ContentListLayout.setVisibility(View.INVISIBLE);
                                if (ServerListViewLayout2.this.m_bUseInPlayback) {
                                    showChsView(true);
                                }
                            }
                        });
            }
            m_ContentList.startAnimation(this.m_AnimContentOut);
        } else {
            if (m_ContentListLayout != null) {
                if (m_AnimContentIn == null) {
                    this.m_AnimContentIn = AnimationUtils.loadAnimation(this
                            .getContext(), R.anim.up_in);
                    this.m_AnimContentIn
                            .setAnimationListener(new Animation.AnimationListener() {
                                public void onAnimationStart(Animation animation) {
                                }

                                public void onAnimationRepeat(Animation animation) {
                                }

                                public void onAnimationEnd(Animation animation) {
                                    getContentDataList();
                                    m_ContentListAdapter.notifyDataSetChanged();
                                }
                            });
                }
                m_ContentListLayout.setVisibility(View.VISIBLE);
                m_ContentListLayout.bringToFront();
                m_ContentList.startAnimation(this.m_AnimContentIn);
                m_ContentList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plays the rotate animation on the close button, if both exist.
     */
    public void StartCloseAnim() {
        if (m_tvClose != null && m_iCloseAnimation != null)
            m_tvClose.startAnimation(m_iCloseAnimation);
    }

    /**
     * Recomputes every size for the new orientation and re-places the bar, channel view, area view
     * and list. It relies on SetupLayout having built all these views, and it hides an open list
     * first.
     */
    public void UpdateLayout(boolean bLandscape, boolean bIsPlayback) {
        m_bLandscape = bLandscape;
        m_iViewWidth = this.getLayoutParams().width;
        m_iViewHeight = this.getLayoutParams().height;

        if (m_ContentListLayout != null
                && m_ContentListLayout.getVisibility() == View.VISIBLE) {
            m_ContentListLayout.setVisibility(View.INVISIBLE);
        }

        // In landscape the scale factors swap axes: vertical sizes use screen width over 1136, and
        // gaps use screen height over 640. The player height is not recomputed in this branch.
        if (bLandscape) {
            m_iTitleHeight = GlobalUnit.m_iScreenWidth
                    * SkinDimens.spaceA / 1136;
            m_iContentHeight = m_iViewHeight - m_iTitleHeight;
            m_iOKButtonHeight = GlobalUnit.m_iScreenWidth
                    * SkinDimens.spaceO / 1136;
            m_iHDistance = GlobalUnit.m_iScreenHeight * SkinDimens.spaceT / 640;
            iButtonHeight = GlobalUnit.m_iScreenWidth * SkinDimens.spaceO / 1136;
            iArrowButtonHeight = GlobalUnit.m_iScreenWidth * SkinDimens.spaceG / 1136;
            iItemHeight = SkinDimens.spaceA*GlobalUnit.m_iScreenWidth/1136;

            if (m_bUseInPlayback) {
                m_iTvServernameWidth = m_iViewWidth
                        - (int) (m_iHDistance * 3.5) - iArrowButtonHeight
                        - iButtonHeight;
            } else {
                // Landscape live view leaves room for only two buttons, because the playback and
                // close-all buttons are hidden there.
                m_iTvServernameWidth = m_iViewWidth - m_iHDistance * 4
                        - iButtonHeight * 2 - iArrowButtonHeight;
            }
        } else {
        	// Portrait restores the SetupLayout scaling. Playback subtracts three and a half gaps
        	// here, rounded down after the multiply.
        	m_iVideoPlayerHeight = GlobalUnit.m_iScreenWidth/3;
            m_iTitleHeight = GlobalUnit.m_iScreenHeight * SkinDimens.spaceA / 1136;
            m_iContentHeight = m_iViewHeight - m_iTitleHeight;
            m_iOKButtonHeight = GlobalUnit.m_iScreenHeight
                    * SkinDimens.spaceO / 1136;
            m_iHDistance = GlobalUnit.m_iScreenWidth * SkinDimens.spaceT / 640;
            iButtonHeight = GlobalUnit.m_iScreenHeight * SkinDimens.spaceO / 1136;
            iArrowButtonHeight = GlobalUnit.m_iScreenHeight * SkinDimens.spaceG / 1136;
            iItemHeight = SkinDimens.spaceA*GlobalUnit.m_iScreenHeight/1136;

            if (m_bUseInPlayback) {
                m_iTvServernameWidth = m_iViewWidth
                        - (int) (m_iHDistance * 3.5) - iArrowButtonHeight
                        - iButtonHeight;
            } else {
                m_iTvServernameWidth = m_iViewWidth - m_iHDistance * 6
                        - iButtonHeight * 4 - iArrowButtonHeight;
            }
        }

        this.m_iBaseLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                m_iViewWidth, m_iViewHeight, 0, 0));

        this.m_iOperationLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                m_iViewWidth, m_iTitleHeight, 0, 0));
        this.m_tvOperationDivide
                .setLayoutParams(new AbsoluteLayout.LayoutParams(m_iViewWidth,
                        1, 0, m_iTitleHeight - 1));
        this.m_arrowlayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                m_iHDistance + iArrowButtonHeight + m_iTvServernameWidth,
                m_iTitleHeight, 0, 0));
        this.m_tvarrowlayoutbg
                .setLayoutParams(new AbsoluteLayout.LayoutParams(
                        iArrowButtonHeight + m_iTvServernameWidth,
                        m_iTitleHeight - m_iHDistance, m_iHDistance,
                        (int) (m_iHDistance / 2)));
        this.m_ivArrowServerlist.setLayoutParams(new AbsoluteLayout.LayoutParams(
                iArrowButtonHeight, iArrowButtonHeight, m_iHDistance,
                (int) ((m_iTitleHeight - iArrowButtonHeight) / 2)));

        m_tvServername.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iTvServernameWidth,
        		m_iTitleHeight, m_iHDistance + iArrowButtonHeight, 0));


        // Starts the button slots half a gap after the name area, as in AddOperationUI.
        int x = m_iHDistance + iArrowButtonHeight + m_iTvServernameWidth
                + m_iHDistance / 2;
        if (this.m_bUseInPlayback) {
            this.m_tvRemotePlayback.setVisibility(View.INVISIBLE);
            this.m_tvTurnNext.setVisibility(View.INVISIBLE);
            this.m_tvTurnPrevious.setVisibility(View.INVISIBLE);
            this.m_tvCloseAllVideo.setVisibility(View.INVISIBLE);

        } else {
            if (m_bLandscape) {
                this.m_tvRemotePlayback.setVisibility(View.INVISIBLE);
                this.m_tvCloseAllVideo.setVisibility(View.INVISIBLE);
            } else {
                this.m_tvRemotePlayback.setVisibility(View.VISIBLE);
                this.m_tvCloseAllVideo.setVisibility(View.VISIBLE);

                // In portrait the slots run playback, previous, next, close-all. Playback sits at
                // x, previous and next one and two slots later, and close-all three slots after
                // the original x. In landscape, previous sits at x and next one slot later.
                this.m_tvRemotePlayback.setLayoutBounds(iButtonHeight
                                + m_iHDistance, iButtonHeight, m_iTitleHeight,
                        iButtonHeight, x, 0);
                x += iButtonHeight + m_iHDistance;
                this.m_tvCloseAllVideo.setLayoutBounds(iButtonHeight
                        + m_iHDistance, iButtonHeight, m_iTitleHeight,
                        iButtonHeight, x + (iButtonHeight + m_iHDistance) * 2, 0);
            }
            this.m_tvTurnPrevious.setLayoutBounds(iButtonHeight
                    + m_iHDistance, iButtonHeight, m_iTitleHeight,
                    iButtonHeight, x, 0);
            this.m_tvTurnNext.setLayoutBounds(iButtonHeight + m_iHDistance,
                    iButtonHeight, m_iTitleHeight, iButtonHeight,
                    x + (iButtonHeight + m_iHDistance), 0);
        }

        this.m_tvClose.setLayoutParams(new AbsoluteLayout.LayoutParams(
                iButtonHeight, iButtonHeight, m_iViewWidth - m_iHDistance
                - iButtonHeight, (m_iTitleHeight - iButtonHeight) / 2));

        this.m_tvServername.calculateOffsets(false);

        // Channel Layout
        if (bLandscape) {
            // The channel view is rebuilt rather than resized, then refilled with
            // showChsView(false).
            if (m_ChsView != null && m_iBaseLayout != null) {
                m_iBaseLayout.removeView(m_ChsView);
                m_ChsView = null;
                addChsView(bIsPlayback);
                showChsView(false);
            }
            SetViewAbsLayoutParams(m_ContentListLayout,
                    GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
            
	     	   // In landscape the list docks to the right edge under the title: x is the screen
	     	   // width minus the panel width.
	     	   SetViewAbsLayoutParams(m_ContentListLayoutForAnim,
	   	 	    m_iViewWidth, m_iViewHeight - m_iTitleHeight,
	   	 		GlobalUnit.m_iScreenWidth - m_iViewWidth,
	   	 	    m_iTitleHeight);
	     	   
	    	   SetViewAbsLayoutParams(m_ContentList,
	              m_iViewWidth, m_iViewHeight-m_iTitleHeight, 0,0);
	    	   SetViewAbsLayoutParams(m_ContentBackView,
	              m_iViewWidth, m_iViewHeight-m_iTitleHeight, 0,0);
            
			SetViewAbsLayoutParams(this.mPlatformAreaView, m_iViewWidth,
					m_iViewHeight- m_iTitleHeight, 0 , m_iTitleHeight);
           	  // Old separators are removed and redrawn for the new content height, with the same
           	  // spacing rule as AddContentListUI.
           	  int iViewHeight = (m_iViewHeight - m_iTitleHeight) / iItemHeight;
              this.m_ContentBackView.removeAllViews();
           	  for(int i = 0 ; i < iViewHeight ; i++){
           		  TextView lineView = this.AddTextViewToLayOut(
                       getContext(),
                       m_ContentBackView,
                       "",
                       m_iViewWidth,
                       1, 0, iItemHeight * (i + 1) - 1,
                       1);
           		  lineView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
           	  }

            m_ContentListAdapter.applyScreenSize(true, 0);
        } else {
            if (m_ChsView != null && m_iBaseLayout != null) {
                m_iBaseLayout.removeView(m_ChsView);
                m_ChsView = null;
                addChsView(bIsPlayback);
                showChsView(false);
            }
            SetViewAbsLayoutParams(m_ContentListLayout,
                    GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);       
           
            // In portrait the list again sits below the title and two player rows, one title
            // height lower in playback.
            if(this.m_bUseInPlayback){
               	  	 SetViewAbsLayoutParams(m_ContentListLayoutForAnim,
                    	 m_iViewWidth, m_iViewHeight - m_iTitleHeight,
                       0, m_iTitleHeight*3 + m_iVideoPlayerHeight*2);
               	  	 SetViewAbsLayoutParams(m_ContentList,
                   	 m_iViewWidth, m_iViewHeight-m_iTitleHeight, 0,0);
               	  	 SetViewAbsLayoutParams(m_ContentBackView,
                   	 m_iViewWidth, m_iViewHeight-m_iTitleHeight, 0,0);
            }else {
		   	   SetViewAbsLayoutParams(m_ContentListLayoutForAnim,
		 	 	    m_iViewWidth, m_iViewHeight - m_iTitleHeight,
		 	 		0, m_iTitleHeight*2 + m_iVideoPlayerHeight*2);
            	   
		    	   SetViewAbsLayoutParams(m_ContentList,
		              m_iViewWidth, m_iViewHeight-m_iTitleHeight, 0,0);
		    	   SetViewAbsLayoutParams(m_ContentBackView,
		              m_iViewWidth, m_iViewHeight-m_iTitleHeight, 0,0);
            }
           	  int iViewHeight = (m_iViewHeight - m_iTitleHeight) / iItemHeight;
              this.m_ContentBackView.removeAllViews();
           	  for(int i = 0 ; i < iViewHeight ; i++){
           		  TextView lineView = this.AddTextViewToLayOut(
                       getContext(),
                       m_ContentBackView,
                       "",
                       m_iViewWidth,
                       1, 0, iItemHeight * (i + 1) - 1,
                       1);
           		  lineView.setBackgroundColor(getContext().getResources().getColor(R.color.common_line));
           	  }

			this.mPlatformAreaView.setLayoutParams(new AbsoluteLayout.LayoutParams(m_iViewWidth,
					m_iContentHeight , 0 , m_iTitleHeight));
            m_ContentListAdapter.applyScreenSize(false, 0);

        }

    }

    /**
     * Looks the shown name up again and, when a device matches, moves the area view to that
     * device's platform area.
     */
    public void UpdatePlatformArea() {
        m_CurChooseDeviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(m_tvServername.getText().toString().trim(), false);
        if(m_CurChooseDeviceItem != null && mPlatformAreaView!= null){
            mPlatformAreaView.setCurrentArea(m_CurChooseDeviceItem.mPlatformArea);
        }

    }

    /**
     * A null name is ignored. An empty name, or one whose device is not logged in, falls back to
     * the first logged-in device or to a blank name. Otherwise the name is shown and the channels
     * redrawn, with false passed when the view now holds exactly that name.
     */
    public void UpdateShowServername(String strServername) {
        if (strServername == null)
            return;
        boolean busing = false;
        DeviceItem mDeviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(strServername, false);
        if (mDeviceItem != null) {
            busing = mDeviceItem.m_bLoginState;


        }
        if (strServername.equals("") || busing == false) {
            getContentDataList();
            if (m_tvServername != null) {
                if (m_ContentDataList != null && m_ContentDataList.size() > 0)
                    m_tvServername.setText(m_ContentDataList.get(0).m_strServerName);
                else
                    m_tvServername.setText("");
            }
            showChsView(true);
        } else {
            m_tvServername.setText(strServername);
            showChsView(
                    m_tvServername.getText().toString().equals(strServername) ? false : true);
        }
    }

    public void UpdateTitleAndBottomUI() {
        if (m_iServerListType == 1) {
            m_pTitleView.setText(getResources().getString(
                    R.string.Help_Man_Sel_Device));
            m_pTitleView.setEnabled(false);
            m_pAddView.setId(CLICK_ADD);
            m_pAddView.setBackgroundResource(R.drawable.adddevice_white);
            m_pAddView.setVisibility(View.VISIBLE);

            m_iBottomLayout.setVisibility(View.INVISIBLE);
            m_tvOk.setVisibility(View.INVISIBLE);
            m_iContentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    m_iViewWidth, m_iContentHeight, 0, m_iTitleHeight));
            m_pContentListView
                    .setLayoutParams(new AbsoluteLayout.LayoutParams(m_iViewWidth,
                            m_iContentHeight, 0, 0));
            handler.sendEmptyMessage(UPDATE_SERVERLIST);
        } else if (m_iServerListType == 3) {
            m_pTitleView.setText(getResources().getString(
                    R.string.Help_Man_Sel_Device));
            m_pTitleView.setEnabled(false);
            m_pAddView.setVisibility(View.INVISIBLE);
            m_iBottomLayout.setVisibility(View.INVISIBLE);
            m_tvOk.setVisibility(View.INVISIBLE);

            m_iContentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    m_iViewWidth, m_iContentHeight, 0, m_iTitleHeight));
            m_pContentListView
                    .setLayoutParams(new AbsoluteLayout.LayoutParams(m_iViewWidth,
                            m_iContentHeight, 0, 0));
        } else if (m_iServerListType == 4) {
            m_pTitleView.setText(getResources().getString(
                    R.string.No_Use_Favor_Group_Sel));
            m_pTitleView.setEnabled(false);
            m_pAddView.setVisibility(View.INVISIBLE);
            m_iBottomLayout.setVisibility(View.INVISIBLE);
            m_tvOk.setVisibility(View.VISIBLE);
            m_tvOk.setText(getResources().getString(R.string.No_Use_Play));

            m_iContentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    m_iViewWidth, m_iContentHeight - m_iOKButtonHeight, 0,
                    m_iTitleHeight));
            m_pContentListView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    m_iViewWidth, m_iContentHeight - m_iOKButtonHeight, 0, 0));
        } else if (m_iServerListType == 6) {
            m_pTitleView.setText(getResources().getString(
                    R.string.No_Use_Channel_sel_1));
            m_pTitleView.setEnabled(false);
            m_pAddView.setVisibility(View.INVISIBLE);
            m_iBottomLayout.setVisibility(View.INVISIBLE);
            m_tvOk.setVisibility(View.INVISIBLE);
            m_iContentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    m_iViewWidth, m_iContentHeight, 0, m_iTitleHeight));
            m_pContentListView
                    .setLayoutParams(new AbsoluteLayout.LayoutParams(m_iViewWidth,
                            m_iContentHeight, 0, 0));
        } else if (m_iServerListType == 2) {
            m_pTitleView.setText(getResources().getString(
                    R.string.No_Use_Channel_sel_1));
            m_pTitleView.setEnabled(false);
            m_pAddView.setVisibility(View.INVISIBLE);

            m_iBottomLayout.setVisibility(View.VISIBLE);
            m_tvOk.setVisibility(View.VISIBLE);
            m_tvOk.setText(getResources().getString(
                    R.string.Configure_Alarm_Trigger_OK));
            m_iContentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    m_iViewWidth, m_iContentHeight - m_iBottomHeight
                    - m_iOKButtonHeight, 0, m_iTitleHeight));

            m_pContentListView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    m_iViewWidth, m_iContentHeight - m_iBottomHeight
                    - m_iOKButtonHeight, 0, 0));
        }

    }

    /**
     * Callbacks to the owner of the video panes. This class reads the selection, playing channels,
     * display mode and hit tests through it, and forwards user actions to it.
     */
    public interface ServerListViewInterface {
        void AutoRequestLive(String strServerAddress);

        boolean CheckServerNameByLocatin(int x, int y);

        void ClickCloseAllVideoBtn();

        void ClickCloseBtn();

        void ClickTurnNextBtn(boolean bNext);

        void DeviceConnectFail(String strServerAddress, String strErrorMsg);

        void DeviceOnline(String strServerAddress);

        void DisConnectDevice(String strServerAddress);

        int GetDisplayMode();

        /**
         * Returns the playing channels for an address. Here the items' m_iChannel is read as a
         * 1-based channel number.
         */
        ArrayList<DeviceItem> GetPlayerVideoChs(String strServerAddress);

        DeviceItem GetSelectPlayer();

        /**
         * Returns the pane index under a point, or -1 when none is there, as
         * CHTextViewInterface_DragCH checks.
         */
        int GetVideoViewByLocatin(int x, int y);

        void OnChangeMode(int iMode);

        void OnChannelClick(String strServerAddress, int iChannel, int videoIndex);

        /**
         * Receives channel items and a pane mode as worked out by JudgeDisplayMode, possibly
         * capped for playback.
         */
        void OnChoiceClick(ArrayList<DeviceItem> chItems, int iMode);

        void OnModifyFavorite(String strName, int iIndex);

        void OnReturnClick();

        void ServerListItemClick(String strServerAddress);

        void ServerListView_ReleaseAllResource();

        void UpdateChannelView();

        void ZeroFavoriteGroupSelect();
    }
}
