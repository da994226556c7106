/*
 * Runs the live-video screen. It builds a tree of absolute-positioned views over a
 * VideoManagerLayout of up to 16 panes. It turns taps, flings, dialog answers and server callbacks
 * into requests that start and stop channel streams, audio, two-way talk, PTZ moves, recording and
 * fish-eye render modes. initInterface must run first: it computes the shared pixel sizes and
 * creates layout_2 and the child layers, which most other methods use without null checks. Server
 * callbacks are mostly turned into messages or runnables on m_handler, so view changes run on the
 * thread that created the layout. Talk and audio state sit in shared fields that talk, audio and
 * stopAudio flip, and orientation changes go through UpdateLayout, which moves the existing views
 * instead of rebuilding them.
 */
package com.beldevo.network;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import app.stream.ui.StreamInfoAdapter;
import com.zalvoto.b_tvt_live.R;
import com.beldevo.activity.MainViewActivity;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.ServerListAdapter;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.VibrationHelper;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.AbsoluteLayoutWithClickEffect;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.TalkLayout;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.skin.SkinDimens;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import app.util.FilePathBuilder;
import com.beldevo.other.ToastUtil;
import com.beldevo.skin.DialogHelper;
import android.os.Message;
import android.view.ViewGroup;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import java.io.IOException;
import java.util.List;
import android.graphics.Color;
import com.zalvoto.f_tvt_base.utils.Throttle;
import android.widget.AdapterView;
import com.beldevo.other.PostDelayCallback;
import com.beldevo.other.TaskExecutor;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_base.bean.nvms.TypeCheck;

/**
 * Each child component is given this object as its callback. The server list, the video manager,
 * the PTZ panel and the tool buttons all report back through the interface methods implemented
 * below.
 */
@SuppressLint({"NewApi"})
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {

    // Posts message 1022 instead of touching views, so it can be run from any thread; MyHandler
    // maps 1022 to HideToolsView.
    public class HideToolsViewThread implements Runnable {
        @Override
        public void run() {
            m_handler.sendEmptyMessage(1022);
        }
    }

    // These codes are matched as literal numbers in MyHandler and
    // ChooseAlertDialog_Positive_Clicked, so a constant and the literal it stands for must change
    // together. For example, TOAST_MESSAGE is 65554, and case 65554 shows msg.obj as a toast. Some
    // codes share one value: BEST_PLAY_ALERT and LOGIN_SUCCEED are both 36865.
    public static final int BEST_PLAY_ALERT = 36865;
    public static final int BEST_PLAY_FAVORITE_ALERT = 36866;
    public static final int RECEIVE_PTZ_PRESET_CRUISE = 65539;   // IPC预置位、巡航设置事件
    public static final int RELEASE_RESOURCE = 65538;
    static final int LOGIN_SUCCEED = 36865;
    static final int UPDATE_ALARM = 36864;
    static final int UPDATE_FAVORITE_LIST = 36869;
    static final int UPDATE_SERVER_LIST = 36870;
    static final int UPDATE_VIDEO_CLARITY = 36876;
    static final int SHOW_HARDWARE_SPEED = 1016;
    static final int ENABLED_SEEKBAR = 1015;
    static final int SELECT_CLICK_OK = 36866;
    public static final int DROPVIEW_ALIGN_LEFT = 1;
    public static final int DROPVIEW_ALIGN_RIHGT = 2;
    static final int SHOW_HARDWARE_SPEED_FAIL = 1018;
    final int TITLE_HEIGHT = 25;
    public static final int BEST_PLAY_GROUPNAME_ALERT = 65537;
    private static final int PLAY_CHOICE_CHANNEL = 65540;
    private static final int CAPTURE_SUCCES = 65568;
    private static final int CAPTURE_FAIL = 65569;
    private static final int USER_ERROR_UNSUPPORTED_CMD = 65561;
    private static final int RECORD_STOP_NOTIFY = 65547;
    // Request code of the close-current-channel dialog; a positive answer stops only the selected
    // pane through StopRequest(false).
    private static final int CLOSE_CURRENT_PLAYER = 1114126;
    private static final int PREVIEW_SHOW_CONNECT_DIALOG = 65543;
    private static final int PREVIEW_HIDE_CONNECT_DIALOG = 65544;
    private static final int LIVE_NO_AUTH = 65555;
    private static final int BEST_PLAY_CHANGE_MODE_ALERT = 65560;
    // Posted 100 ms after the last exit animation of the mode panel ends, so the overlay is hidden
    // only after the buttons have slid out.
    private static final int HIDE_MODEL_UI = 65551;
    // Request code of the close-all dialog raised by closeAllVideo; a positive answer runs
    // StopRequestAll(false) and clears every pane.
    private static final int CLOSE_ALL_PLAYER = 65550;
    private static final int MOBILE_ADAPTION_NOT_OPEN = 65559;
    private static final int TOAST_MESSAGE = 65554;
    private static final String TAG = "LiveViewLayout";
    private static final int UPDATE_BTN = 65557;
    private static final int UPDATE_VIDEO_STATE = 65546;
    private static final int UPDATE_AUDIO_BTN = 65541;
    private static final int UPDATE_TALK_BTN = 65542;
    private static final int UNSUPORT_AUDIO = 65549;
    private ImageView AboutImV;
    private ImageView Local_ConfigImV;
    private ImageView LogoutImV;
    private ImageView MessageImV;
    private ImageView PushImV;
    private ImageView bg;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private FishCtlUIClickListener fishCtlUIClickListener;
    private FishCtlUIClickListener fishCtlUIClickListener_f;
    private PopupWindow fishEyeCtrl_popwindow;
    private AppCompatImageView iv_cruise;
    private AppCompatImageView iv_cruise_f;
    private AppCompatImageView iv_cylinder;
    private AppCompatImageView iv_cylinder_f;
    private AppCompatImageView iv_fourRoutes;
    private AppCompatImageView iv_fourRoutes_f;
    private AppCompatImageView iv_original;
    private AppCompatImageView iv_original_f;
    private AppCompatImageView iv_twoWay;
    private AppCompatImageView iv_twoWay_f;
    private AppCompatImageView iv_vr;
    private AppCompatImageView iv_vr_f;
    private AbsoluteLayout mScreenRecorderLayout;
    private TextView mScreenRecorderView;
    private TextView m_btnRecorder;
    private AbsoluteLayout m_layoutRecorderBtn;
    AnimationSet set;
    private AppCompatTextView tv_fishCtlClose;
    private AppCompatTextView tv_fishCtlClose_f;
    private AppCompatTextView tv_fishType;
    private AppCompatTextView tv_fishType_f;
    // Stream id chosen in the stream dialog, 1-based. It starts as the pane's live id and follows
    // the tapped row until OK is pressed.
    private int whitch;
    private TextView mScreenshotView = null;
    private TextView mChannelTalkView = null;
    // Set by onSystemHomeKeyClick and cleared by onBaseResume; other paths check the GlobalUnit
    // flag of the same name instead.
    public boolean m_bInHideState = false;
    public boolean m_bInShowHideMessageState = false;
    // True while one channel's audio is on. audio and stopAudio keep it in step with
    // iAudioPlayingIndex and the audio buttons.
    boolean m_bAudioPlaying = false;
    boolean m_bTalkPlaying = false;
    // Set only when MyHandler handles 1009, after the server accepts a talk request, and cleared
    // when talk stops a session. The talk popup is opened directly only while it is true.
    boolean m_bTalkPlayingSucceed = false;
    // Field initializers run after the superclass constructor, so getContext() already returns the
    // context here. The stream-list overlay shares this adapter, and ShoworCloseSelectStreamUI
    // refills it on every open.
    StreamInfoAdapter simpleAdapter = new StreamInfoAdapter(getContext());
    // Created on first use, because new Timer() starts a worker thread that keeps running until
    // cancel() is called on it.
    Timer m_Timer = null;
    // The pending one-second task that re-enables the seek bar. Case 1015 cancels it before
    // scheduling a new one, so only the latest disable sets the delay.
    TimerTask m_SeekbarTask = null;
    // Device that PTZ, cruise and preset commands are sent to. SetCurrentDevice and initInterface
    // refresh it, and many paths return early when it or its server client is null.
    private DeviceItem m_CurDeviceItem = null;
    // 1-based channel whose audio is on, or 0 when none. It is paired with m_AudioServerClient
    // because channel numbers repeat across devices.
    int iAudioPlayingIndex = 0;
    // Only case 1015 in MyHandler reads this seek bar, to enable or disable it.
    SeekBar m_subStreamSeekBar = null;
    // Pixel sizes computed once in initInterface from the portrait screen. The portrait column
    // stacks title, two video rows, the color operation panel and the bottom bar, so the five
    // heights add up to the screen height.
    private int iTitleHeight;
    private int iVideoPlayerHeight;
    private int iColorOperationHeight;
    private int iColorOperationItemHeight;
    private int iOperationBackHeight;
    private int iServerListWidthOfFS;
    private int iColorSeekbarThumbHeight = 0;
    AbsoluteLayout layout_2 = null;
    AbsoluteLayout m_layoutTitle = null;
    AbsoluteLayout m_layoutPTZControl = null;
    AbsoluteLayout layoutServerList = null;
    private TextView m_tvTitle = null;
    private TextView m_btnUser = null;
    private AbsoluteLayout m_layoutUser = null;
    private AbsoluteLayout m_layoutPTZ = null;
    private AbsoluteLayout m_layoutIPCTalkBtn = null;
    private AbsoluteLayout m_layoutEnterFS = null;
    private AbsoluteLayout m_layoutCaptureBtn = null;
    private AbsoluteLayout m_layoutStreamBtn = null;
    private AbsoluteLayout m_layoutFishEyeBtn = null;
    private AbsoluteLayout m_pToolsLayout = null;
    private TextView m_tvToolsDivide = null;
    // Guards m_bCanRequestTalk. talk writes it when a request is sent, and RequestTalkResult
    // writes it when the server replies.
    private ReentrantLock m_bCanRequestTalkLock = new ReentrantLock();
    private AbsoluteLayout m_iBottomLayout = null;
    // 分割画面层
    private AbsoluteLayoutWithClickEffect m_btnSegModelConfigLayout = null;
    private AbsoluteLayoutWithClickEffect m_btnAudioLayout = null;
    // 通道设置层
    private AbsoluteLayoutWithClickEffect m_CHConfiglayoutFS = null;
    // 分割画面层
    private AbsoluteLayoutWithClickEffect m_SegModelConfiglayoutFS = null;
    // 通道对讲
    private AbsoluteLayoutWithClickEffect m_TalklayoutFS = null;
    // 音频层
    private AbsoluteLayoutWithClickEffect m_AudiolayoutFS = null;
    // 云台层
    private AbsoluteLayoutWithClickEffect m_PTZlayoutFS = null;
    // 远程回放层
    private AbsoluteLayoutWithClickEffect m_RemotePbFSlayoutFS = null;
    // 码流层
    private AbsoluteLayoutWithClickEffect m_StreamlayoutFS = null;
    // 鱼眼模式
    private AbsoluteLayoutWithClickEffect m_FishEyelayoutFS = null;
    // False from the moment a talk start is sent until the server's result arrives, so talk drops
    // a second start request made in that window.
    private boolean m_bCanRequestTalk = true;
    private ArrayList<DeviceItem> m_ListData = null;
    private int m_StrVideoClarity = 0;
    // List mode shown in the list overlay. In mode 7, item clicks toggle the check mark instead of
    // selecting a single item; closing the overlay sets it to 1.
    private int m_iListType = 0;
    private ListView m_ContentList = null;
    private ServerListAdapter m_ContentListAdapter = null;
    private AbsoluteLayout m_ContentListLayout = null;
    private AbsoluteLayout.LayoutParams m_ContentListParams = null;
    private AbsoluteLayout m_ModelUILayout = null;
    private AbsoluteLayout m_ModelUIEntireLayout = null;
    private AbsoluteLayout m_ListUIEntireLayout = null;
    private AbsoluteLayout m_ListUISelect = null;
    private AbsoluteLayout backgroundwhite = null;
    private AbsoluteLayout m_FishEyeUI = null;
    /*鱼眼背景*/
    private AbsoluteLayout FishEyeBackgroundwhite = null;
    private int m_iHDistance = 0;
    private int m_iModelBtnWidth = 0;
    private int m_iTitleButtonHeight = 0;
    private int m_iFuncButtonHeight = 0;
    private AbsoluteLayout mChannelTalkLayout = null;
    private AbsoluteLayout mScreenshotLayout = null;
    // Starts at 1, the value of Configuration.ORIENTATION_PORTRAIT. onBaseConfigurationChanged and
    // CheckOrientation update it, and the talk popup uses it to choose right-edge or bottom
    // placement.
    private int m_iPreOrientation = 1;
    // The tool buttons get these ids through setId with literal values, and
    // AbsoluteLayoutInterface_BtnClick matches the same literals. CLICK_Message and
    // CLICK_REMOTE_PB_FS are both 4147, and CLICK_Push and CLICK_Stream are both 4148.
    final int CLICK_CHConfig_FS = 4099;
    final int CLICK_Audio = 4102;
    final int CLICK_Talk = 4103;
    final int CLICK_PTZ_OF_FULLSCREEN = 4105;
    final int CLICK_SegModel = 4106;
    final int CLICK_SegModel_FS = 4107;
    final int CLICK_Local_Config = 4140;
    final int CLICK_Device_Manager = 4142;
    final int CLICK_About = 4146;
    final int CLICK_Message = 4147;
    final int CLICK_Push = 4148;
    final int CLICK_Logout = 4149;
    final int CLICK_REMOTE_PB_FS = 4147;
    final int CLICK_Stream = 4148;
    final int CLICK_FishEye = 66355;
    // Created in addVideoArea during initInterface. After that, most methods assume it exists.
    private VideoManagerLayout m_iVideoManagerLayout = null;
    // Address of a device opened for preview through PlayDeviceCHOne. AutoRequestLive and
    // DeviceConnectFail clear it when that device connects or fails, so the preview branch runs at
    // most once per opening.
    private String m_strPreviewAddress = null;
    private TextView m_tvModeOne = null;
    private TextView m_tvModeFour = null;
    private TextView m_tvModeNine = null;
    private TextView m_tvModeSixteen = null;
    private TextView m_tvModeTwo = null;
    private TextView m_tvModeSix = null;
    private TextView m_tvModeEight = null;
    private TextView m_tvModeThirteen = null;
    private Animation m_animModeOne = null;
    private Animation m_animModeFour = null;
    private Animation m_animModeNine = null;
    private Animation m_animModeSixteen = null;
    private Animation m_animModeTwo = null;
    private Animation m_animModeSix = null;
    private Animation m_animModeEight = null;
    private Animation m_animModeThirteen = null;
    private Animation m_animModeOneOut = null;
    private Animation m_animModeFourOut = null;
    private Animation m_animModeNineOut = null;
    private Animation m_animModeSixteenOut = null;
    private Animation m_animModeTwoOut = null;
    private Animation m_animModeSixOut = null;
    private Animation m_animModeEightOut = null;
    private Animation m_animModeThirteenOut = null;
    private Animation m_animModeOneFS = null;
    private Animation m_animModeFourFS = null;
    private Animation m_animModeNineFS = null;
    private Animation m_animModeSixteenFS = null;
    private Animation m_animModeTwoFS = null;
    private Animation m_animModeSixFS = null;
    private Animation m_animModeEightFS = null;
    private Animation m_animModeThirteenFS = null;
    private Animation m_animModeOneOutFS = null;
    private Animation m_animModeFourOutFS = null;
    private Animation m_animModeNineOutFS = null;
    private Animation m_animModeSixteenOutFS = null;
    private Animation m_animModeTwoOutFS = null;
    private Animation m_animModeSixOutFS = null;
    private Animation m_animModeEightOutFS = null;
    private Animation m_animModeThirteenOutFS = null;
    // Created the first time VideoMana_StartViberator runs and reused afterwards.
    private VibrationHelper m_viberatiomain = null;
    private double m_iGoldenValue = 0.618;
    // Strip seven button slots wide and one slot high that holds the buttons shown over the video.
    // AddButtonOnVideo creates it, and ShowBtnOnVideoTimer and UpdateBtnOnVideo create it on
    // demand.
    private AbsoluteLayout m_ButtonOnVideoLayout = null;

    private PTZControlLayoutForLive m_PTZControlLayoutForLive = null;
    // Written only in initInterface; later orientation changes are tracked by m_iPreOrientation.
    private boolean m_bPortraitState = true; // true 代表竖屏 false 代表横屏

    // True when the running talk is per-channel IPC talk, false for device-level talk. talk resets
    // it to false and the channel to 0 when it stops a session.
    private boolean m_bCurIPCTalk = false; // 是否 IPC正在执行语音对讲
    private int m_iCurIPCTalkChannel = 0; // 语音通道
    // Window index of the selected pane at the last capture press.
    private int m_Video_select = 0;

    // Server of the current or most recent talk session. Stopping does not clear it, so callers
    // check m_bTalkPlaying before treating it as active.
    ServerBase m_TalkServerClient = null;
    // Server whose audio was last turned on. stopAudio does not clear it, so stop paths also
    // compare iAudioPlayingIndex or rely on m_bAudioPlaying.
    ServerBase m_AudioServerClient = null;

    // Portrait back button. DOWN shows the pressed image, UP restarts the tools timer when the bar
    // is showing and forwards the back press to the activity, and CANCEL restores the normal
    // image.
    View.OnTouchListener m_iUserBtnPortraitTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    m_btnUser.setBackgroundResource(R.drawable.returnbtn_clicked);
                    break;

                case MotionEvent.ACTION_UP:
                    // 工具栏显示时，重新计时自动隐藏
                    if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.VISIBLE) {
                        ShowToolsViewTimer();
                    }
                    if (m_MainViewParent != null) {
                        m_MainViewParent.onBackPressed();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
                    break;
            }
            return true;
        }
    };

    // Landscape back button. In landscape-only builds a release hides the tools bar; otherwise it
    // calls registerReceivers on the activity. Both branches restore the white image.
    View.OnTouchListener m_iUserBtnLandscapeTouch = new View.OnTouchListener() {
        @SuppressWarnings("deprecation")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (GlobalUnit.m_bOnlyLandscapeVersion) {
                        m_btnUser.setBackgroundResource(R.drawable.returnbtn_clicked);
                    } else {
                        m_btnUser.setBackgroundResource(R.drawable.returnbtn_clicked);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (GlobalUnit.m_bOnlyLandscapeVersion) {
                        m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
                        HideToolsView();
                    } else {
                        m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
                        if (m_MainViewParent != null) {
                            m_MainViewParent.registerReceivers();
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (GlobalUnit.m_bOnlyLandscapeVersion) {
                        m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
                    } else {
                        m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
                    }
                    break;
            }
            return true;
        }
    };

    // Shared by all eight layout buttons. Each button's id equals its pane count, so UP passes
    // v.getId() straight to OnChangeMode; the nine-pane button has id 9. imageres keeps the normal
    // and pressed images chosen on DOWN for UP and CANCEL.
    View.OnTouchListener m_iSegModeTouch = new View.OnTouchListener() {
        private int[] imageres = new int[2];

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v.getId() == 1) {
                        imageres[0] = R.drawable.channelone_circlebg;
                        imageres[1] = R.drawable.channelone_circlebg_on;
                    } else if (v.getId() == 4) {
                        imageres[0] = R.drawable.channelfour_circlebg;
                        imageres[1] = R.drawable.channelfour_circlebg_on;
                    } else if (v.getId() == 9) {
                        imageres[0] = R.drawable.channelnine_circlebg;
                        imageres[1] = R.drawable.channelnine_circlebg_on;
                    } else if (v.getId() == 16) {
                        imageres[0] = R.drawable.channelsixteen_circlebg;
                        imageres[1] = R.drawable.channelsixteen_circlebg_on;
                    } else if (v.getId() == 2) {
                        imageres[0] = R.drawable.channeltwo_circlebg;
                        imageres[1] = R.drawable.channeltwo_circlebg_on;
                    } else if (v.getId() == 6) {
                        imageres[0] = R.drawable.channelsix_circlebg;
                        imageres[1] = R.drawable.channelsix_circlebg_on;
                    } else if (v.getId() == 8) {
                        imageres[0] = R.drawable.channeleight_circlebg;
                        imageres[1] = R.drawable.channeleight_circlebg_on;
                    } else if (v.getId() == 13) {
                        imageres[0] = R.drawable.channelthirteen_circlebg;
                        imageres[1] = R.drawable.channelthirteen_circlebg_on;
                    }
                    ((TextView) v).setBackgroundResource(imageres[1]);
                    break;
                case MotionEvent.ACTION_UP:
                    ((TextView) v).setBackgroundResource(imageres[0]);
                    // After the mode change, the channel list is refreshed and the panel is closed
                    // with its exit animation.
                    OnChangeMode(v.getId());
                    if (m_pServerList != null) {
                        m_pServerList.showChsView(false);
                    }
                    ShowOrCloseModelUI(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ((TextView) v).setBackgroundResource(imageres[0]);
                    break;
            }
            return true;
        }
    };

    // Passed to every setChannel call. Both requestLive overloads set it to false after their
    // first request, so only the first live request of this layout carries true.
    boolean m_bFirstRequest = true; // 标记是第一次进入的

    private ServerListViewLayout2 m_pServerList = null;

    // AutoRequestLive holds this lock, so connect callbacks from several devices bind panes one at
    // a time.
    Object automutex = new Object();

    private HideToolsViewThread m_HideToolsViewThread = new HideToolsViewThread();

    // Mode waiting behind the many-panes warning. It is -1 until OnChangeMode stores one, and case
    // 65560 applies it after the user accepts.
    private int mBestPlayAlertMode = -1;
    private TalkLayout m_iTalkLayout = null;
    private PopupWindow mTalkWindow = null;

    // 按键事件交给主界面处理
    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (m_MainViewParent != null) {
                m_MainViewParent.onKeyDown(keyCode, event);
            }
            return true;
        }
    };

    // The no-argument Handler binds to the looper of the thread that creates this layout. Server
    // callbacks post here so that view changes happen on that thread.
    public Handler m_handler = new MyHandler();

    // Keeps the window's screen on unless the build is landscape-only; the views themselves are
    // built later by initInterface.
    public LiveViewLayout(MainViewActivity MainView, Context context) {
        super(context, MainView);
        if (!GlobalUnit.m_bOnlyLandscapeVersion)
            MainView.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }



	// Skin sizes are scaled by screen width over 1136, so on a 2272-pixel wide screen each size is
	// twice its skin value. The square talk circle is centered vertically, m_iHDistance from the
	// left edge, and the icon is centered inside it by iOffset, half the size difference.
	private void AddTalkViewForFullScreen() {
		int iTalkLayoutWidth = SkinDimens.spaceC * GlobalUnit.m_iScreenWidth / 1136;
		int iTalkLayoutTop = (GlobalUnit.m_iScreenHeight - iTalkLayoutWidth) / 2;

		int iTalkItemWidth = SkinDimens.spaceP * GlobalUnit.m_iScreenWidth / 1136;
		int iOffset = (iTalkLayoutWidth - iTalkItemWidth) / 2;

		mChannelTalkLayout = AddOneABSLayout(getContext(), layout_2, iTalkLayoutWidth, iTalkLayoutWidth, m_iHDistance, iTalkLayoutTop);
		mChannelTalkLayout.setBackgroundResource(R.drawable.background_circle_black);
		// Alpha 178 of 255 leaves the dark circle about 70 percent opaque.
		mChannelTalkLayout.getBackground().setAlpha(178);
		mChannelTalkLayout.setVisibility(View.INVISIBLE);

		mChannelTalkLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int iAction = event.getAction();
				if (iAction == MotionEvent.ACTION_DOWN) {
					mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_themecolor_with_shadow);
				} else if (iAction == MotionEvent.ACTION_UP) {
					mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
					// On release, the icon takes the theme color only when ChannelTalkResponse
					// reports that talk is already confirmed by the server. Child 0 is
					// mChannelTalkView.
					if (ChannelTalkResponse()) {
						((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ipctalk_themecolor_with_shadow);
					} else {
						((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
					}
				} else if (iAction == MotionEvent.ACTION_CANCEL) {
					mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
				}
				return true;
			}
		});

		mChannelTalkView = AddTextViewToLayOut(getContext(), mChannelTalkLayout, "", iTalkItemWidth, iTalkItemWidth, iOffset, iOffset, 1);
		mChannelTalkView.setGravity(Gravity.CENTER);
		mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
	}


	// Built once, on the first landscape layout. The width is split into seven equal slots (nine
	// in landscape-only builds) and each button's x is its slot times iWidth. On a 1400-pixel
	// screen the slots are 200 wide: channel config at 0, layout at 200, audio at 400, PTZ at 600,
	// playback at 800, stream at 1000, fish-eye at 1200.
	@SuppressLint("NewApi")
	private void AddToolsViewOfFullScreen(){
		int iPX = 1;
		int iToolsBarHeight = SkinDimens.spaceX * GlobalUnit.m_iScreenWidth / 1136;
		if(m_pToolsLayout == null){
			int iIconWidth = SkinDimens.spaceP * GlobalUnit.m_iScreenWidth / 1136;
			int iWidth = GlobalUnit.m_iScreenWidth / 7;
			int iToolsBarTop = GlobalUnit.m_iScreenHeight - iToolsBarHeight;
			if(GlobalUnit.m_bOnlyLandscapeVersion)
			{
				iWidth = GlobalUnit.m_iScreenWidth / 9;
			}

			m_pToolsLayout = new AbsoluteLayout(getContext());
			AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(
					GlobalUnit.m_iScreenWidth, iToolsBarHeight, 0, iToolsBarTop);
			m_pToolsLayout.setLayoutParams(param);
			m_pToolsLayout.setBackgroundColor( getResources().getColor(GlobalUnit.m_iThemeColor) );
			m_pToolsLayout.getBackground().setAlpha(230);
			layout_2.addView(m_pToolsLayout);

			// Touching the bar background restarts the auto-hide timer. Returning true keeps the
			// touch from reaching the video underneath.
			m_pToolsLayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.VISIBLE) {
						ShowToolsViewTimer();
					}
					return true;
				}
			});

			m_pToolsLayout.setVisibility(View.INVISIBLE);

			// ---- tools bar divide--------------------------------------
			m_tvToolsDivide = AddTextViewToLayOut(getContext(),m_pToolsLayout, "", GlobalUnit.m_iScreenWidth, iPX, 0, 0, 1);
			m_tvToolsDivide.setBackgroundColor(getResources().getColor(GlobalUnit.m_iThemeColor) );
			//--------Channel Config layout ------------------------------------------------------------
			m_CHConfiglayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.chconfig_white, R.drawable.chconfig_themecolor, iWidth, iToolsBarHeight -iPX, 0, iPX, iIconWidth, true);
			m_CHConfiglayoutFS.setBackgroundAlpha(230);
			// The ids set on these buttons are the literals AbsoluteLayoutInterface_BtnClick
			// dispatches on, so both must change together.
			m_CHConfiglayoutFS.setId(4099);

			//---------segmentation model config layout------------------------------------
			m_SegModelConfiglayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.segmentation_model_white, R.drawable.segmentation_model_themecolor, iWidth, iToolsBarHeight -iPX, iWidth, iPX, iIconWidth, true);
			m_SegModelConfiglayoutFS.setBackgroundAlpha(230);
			m_SegModelConfiglayoutFS.setId(4107);

			//---------audio layout------------------------------------
			m_AudiolayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.audiowhite, R.drawable.audio_themecolor, iWidth, iToolsBarHeight -iPX, iWidth*2, iPX, iIconWidth, true);
			m_AudiolayoutFS.setBackgroundAlpha(230);
			m_AudiolayoutFS.setId(4102);

			//-----------Talk Layout
			m_TalklayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.talkwhite, R.drawable.talk_themecolor,	iWidth, iToolsBarHeight, iWidth*4, iPX, iIconWidth, true);
			m_TalklayoutFS.setBackgroundAlpha(230);
			m_TalklayoutFS.setId(4103);
			m_TalklayoutFS.setVisibility(View.GONE);

			//-----------PTZ Layout
			m_PTZlayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.ptz_white_with_shadow, R.drawable.ptz_themecolor_with_shadow, iWidth, iToolsBarHeight -iPX, iWidth*3, iPX, iIconWidth, true);
			m_PTZlayoutFS.setBackgroundAlpha(230);
			m_PTZlayoutFS.setId(4105);

			//---------remote playback layout ------------------------------------
			m_RemotePbFSlayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.remote_playback_gray, R.drawable.remote_playback_on, iWidth, iToolsBarHeight -iPX, iWidth*4, iPX, iIconWidth, true);
			m_RemotePbFSlayoutFS.setBackgroundAlpha(230);
			m_RemotePbFSlayoutFS.setId(4147);

			//-----------Stream Layout----------------
			m_StreamlayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.clarity_white_with_shadow, R.drawable.clarity_themecolor,iWidth, iToolsBarHeight -iPX, iWidth*5, iPX, iIconWidth, true);
			m_StreamlayoutFS.setBackgroundAlpha(230);
			m_StreamlayoutFS.setId(4148);

			//---------FishEye layout ------------------------------------
			m_FishEyelayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.fish_eye_normal, R.drawable.fish_eye_on, iWidth, iToolsBarHeight -iPX, iWidth*6, iPX, iIconWidth, true);
			m_FishEyelayoutFS.setBackgroundAlpha(230);
			m_FishEyelayoutFS.setId(66355);
		}
	}

	// Looks up the device of the selected pane, starts or switches IPC talk to that pane's
	// channel, sets the popup title and opens the popup. It returns true only when the server has
	// already confirmed talk. Right after a first start, m_bTalkPlayingSucceed is still false, so
	// the call returns false and the popup opens later from MyHandler case 1009.
	private boolean ChannelTalkResponse()
	{
		if(m_iVideoManagerLayout != null )
		{
			VideoView selectPlayer = m_iVideoManagerLayout.GetSelectPlayer();
			if(selectPlayer != null && selectPlayer.getServerClient() != null)
			{
				DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(selectPlayer.getServerAddress(), true);
				if (deviceItem == null) {
					return false;
				}

				if(m_bTalkPlaying)	{
					// 正在IPC对讲，如果对讲设备已经不是该设备，需要切换
					if(m_TalkServerClient != null && (!m_TalkServerClient.m_strServerAddress.equals(deviceItem.m_strServerAddress) || m_iCurIPCTalkChannel != selectPlayer.getPlayerIndex()))
					{
						talk(deviceItem.m_ServerClient, true, selectPlayer.getPlayerIndex());
					}
				}else{
					talk(deviceItem.m_ServerClient, true, selectPlayer.getPlayerIndex());
				}

				// m_TalkServerClient can still be an earlier server when talk returned without
				// starting, so the title may name that server's channel.
				if (m_TalkServerClient != null) {
					String sName = m_TalkServerClient.getChannelName(selectPlayer.getPlayerIndex());
					m_iTalkLayout.setTitle(deviceItem.m_strServerName + "-"
							+ getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel) + ":" + sName);
				}

				if( m_bTalkPlayingSucceed )
				{
					if(m_iPreOrientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						if(mTalkWindow != null){
							mTalkWindow.showAtLocation(layout_2, Gravity.RIGHT, 0, 0);
						}
						HideToolsView();
					}else{
						if (mTalkWindow != null) {
							mTalkWindow.showAtLocation(layout_2, Gravity.BOTTOM, 0, iOperationBackHeight);
						}
					}

					return true;
				}
			}
		}
		return false;
	}

	// Ends IPC talk when forced, or when no visible pane still shows the talk device and channel.
	// bFound keeps its true value when no pane matches, which is the case that stops talk.
	private void CheckChannelTalkStop(boolean bForce)
	{
		if( m_iVideoManagerLayout == null )
		{
			return ;
		}
		if( m_TalkServerClient == null )
		{
			return ;
		}
		if( m_bTalkPlaying && m_bCurIPCTalk )
		{
			if( bForce)
				talk(m_TalkServerClient, true, m_iCurIPCTalkChannel);
			else
			{
				// Only the first GetDisplayMode panes are checked, so a channel sitting in a
				// hidden pane does not keep talk alive.
				int iVideoNum = m_iVideoManagerLayout.GetDisplayMode();
				boolean bFound= true;
				for(int i = 0 ; i < iVideoNum; i++)
				{
					VideoView videoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);
					if(videoView.getServerAddress().equals( m_TalkServerClient.GetServerAddress()) && videoView.getPlayerIndex() == m_iCurIPCTalkChannel)
					{
						bFound = false;
						break;
					}
				}
				if( bFound )
					talk(m_TalkServerClient, true, m_iCurIPCTalkChannel);
			}

		}
	}


	// In landscape the video manager covers the whole screen. In portrait it covers the two video
	// rows plus the title strip, the same size addVideoArea gives it. The manager then lays out
	// the double-tapped pane.
	private void ConfigureInDoubleTap(){
		if(m_iVideoManagerLayout == null)return ;

		Configuration cfg = getContext().getResources().getConfiguration();
		boolean bLandscape = (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE);
		int iScreenWidth = 0;
		int iScreenHeight = 0;
		if (bLandscape) {
			iScreenWidth = GlobalUnit.m_iScreenWidth;
			iScreenHeight = GlobalUnit.m_iScreenHeight;
			m_iVideoManagerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iScreenWidth, iScreenHeight, 0, 0));
		} else {
			iScreenWidth = GlobalUnit.m_iScreenWidth;
			iScreenHeight = iVideoPlayerHeight * 2;
			m_iVideoManagerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iScreenWidth, iScreenHeight+iTitleHeight, 0, 0));
		}
		m_iVideoManagerLayout.ConfigureInDoubleTap();
	}

	// Posted to m_handler because it is called from onInformation. In double-tap state the loop
	// runs once and only the selected pane counts. Online re-requests the stream with the pane's
	// stream id. Offline stops the channel, releases the decode thread, shows the offline mark and
	// force-stops any IPC talk.
	private void ChannelStateChanged(final boolean bOnLine, final String sServerAddr, final int iChannel) {
		if (m_iVideoManagerLayout == null) {
			return;
		}
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				int iVideoNum = m_iVideoManagerLayout.GetDisplayMode();
				boolean bDoubleTap = m_iVideoManagerLayout.GetDoublTapState();
				if(bDoubleTap) iVideoNum = 1;
				VideoView videoView = null;
				for (int i = 0; i < iVideoNum; i++) {
					videoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);
					if(bDoubleTap)
						videoView = m_iVideoManagerLayout.GetSelectPlayer();
					if (videoView == null || videoView.getServerClient() == null ||!videoView.getServerAddress().equals(sServerAddr) ||videoView.getPlayerIndex() != iChannel) {
						continue;
					}
					if( bOnLine )
					{
						requestLive(videoView.getServerClient(), videoView, iChannel, videoView.getLiveStreamId());
					}
					else
					{
						stopRequestChannel(videoView,videoView.getServerClient(),iChannel,true);
						videoView.ReleaseThread();
						videoView.ShowChnnOffline();
						videoView.StopReceiveLiveDataTimer();
						CheckChannelTalkStop(true);
					}
				}
			}
		});
	}

	// iChannel comes zero-based from onInformation (channel minus 131072) while panes hold 1-based
	// channels, so the comparison adds 1. Info 131074 gives iChannel 2 and matches the pane on
	// channel 3. Only the first match is marked.
	private void LiveNoAuthTip(String sServerAddr, int iChannel)
	{
		if (m_iVideoManagerLayout == null) {
			return;
		}
		int iVideoNum = m_iVideoManagerLayout.GetDisplayMode();
		boolean bDoubleTap = m_iVideoManagerLayout.GetDoublTapState();
		VideoView videoView = null;
		for (int i = 0; i < iVideoNum; i++) {
			videoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);
			if(bDoubleTap)
				videoView = m_iVideoManagerLayout.GetSelectPlayer();
			if (videoView == null ||!videoView.getServerAddress().equals(sServerAddr) ||videoView.getPlayerIndex() != iChannel +1) {
				continue;
			}
			videoView.StopReceiveLiveDataTimer();
			videoView.ShowNoAuthority(true);
			break;
		}
	}

	// The popup starts full width and one color-panel high for portrait; UpdateLandscapeLayout and
	// UpdatePortraitLayout resize it on rotation. A background drawable is set together with
	// outside-touchable, so a touch outside can dismiss the window.
	private void SetupVolumeUI() {

		int iPopupWidth = GlobalUnit.m_iScreenWidth;
		int iPopupHeight = iColorOperationHeight;
		m_iTalkLayout = new TalkLayout(getContext(), m_MainViewParent);
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(iPopupWidth, iPopupHeight, 0, 0);
		m_iTalkLayout.setLayoutParams(param);

		m_iTalkLayout.initViews("");
		m_iTalkLayout.setCallback(new TalkLayout.TalkCallback() {

			@Override
			public void CloseResponse() {
				// Calls talk with the current session values, which takes talk's stop branch while
				// a session runs, then dismisses the popup.
				talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
				mTalkWindow.dismiss();
			}

			@Override
			public void TalkResponse(int iStatus) {
				if (m_TalkServerClient != null) {
					// A status of 256 turns audio recording on for the talk channel; any other
					// value turns it off.
					m_TalkServerClient.setAudioRecordState(iStatus == 256, m_iCurIPCTalkChannel);
				}
			}
		});

		m_iTalkLayout.setFocusable(true);
		m_iTalkLayout.setFocusableInTouchMode(true);
		m_iTalkLayout.setOnKeyListener(mKeyListener);

		mTalkWindow = new PopupWindow(m_iTalkLayout);
		mTalkWindow.setWidth(iPopupWidth );
		mTalkWindow.setHeight(iPopupHeight);
		mTalkWindow.setBackgroundDrawable(new BitmapDrawable());
		mTalkWindow.setFocusable(true);
		mTalkWindow.setOutsideTouchable(true);
	}

	
	// Toggles the stream overlay. Opening reads the selected pane's stream list, so a selected
	// pane must exist. A list with a single stream forces id 1 as checked, so that only row
	// appears selected whatever the live id is.
	private void ShoworCloseSelectStreamUI( )
	{
		Logger.logWithTag("LiveViewLayout","selectstream info in");
		if( m_ListUISelect.getVisibility() == View.GONE )
		{	
			VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
			if( videoView.getServerClient() != null )
			{				
				ArrayList<StreamInfo> streamlist = videoView.getServerClient().getStreamInfo(m_iVideoManagerLayout.GetSelectPlayerChannel());
				int curStreamId = videoView.getLiveStreamId();
				if(streamlist!= null && streamlist.size() == 1)
				{
					curStreamId = 1;
				}
				simpleAdapter.setSelectedId(curStreamId);
				simpleAdapter.setData(streamlist);
				m_ListUISelect.setVisibility(View.VISIBLE);
				m_ListUISelect.bringToFront();
			}
		}
		else
		{
			m_ListUISelect.setVisibility(View.GONE);
		}
	}


	// Lays out the visible on-video buttons right to left. The value passed in the fourth argument
	// is the position other calls use as the left edge, and the strip is one slot high. With slots
	// of 80 pixels, the first visible button goes at 480, the next at 400, the next at 320.
	private void UpdateBtnOnVideo()
	{
		if( m_ButtonOnVideoLayout == null )
			AddButtonOnVideo();
		
		Logger.logMessage("------------UpdateBtnOnVideo------------");
		
		// each visible button takes the next slot upwards from the bottom
		int iBtnTop = (m_iFuncButtonHeight + 2*m_iHDistance) * 6;
		
		if( m_layoutEnterFS.getVisibility() == View.VISIBLE )
		{	
			SetViewAbsLayoutParams(m_layoutEnterFS, -1, -1, iBtnTop, -1);
			iBtnTop -= m_iFuncButtonHeight + 2*m_iHDistance;
		}
		
		if( m_layoutIPCTalkBtn.getVisibility() == View.VISIBLE )
		{	
			SetViewAbsLayoutParams(m_layoutIPCTalkBtn, -1, -1, iBtnTop, -1);
			iBtnTop -= m_iFuncButtonHeight + 2*m_iHDistance;
		}

		
		if( m_layoutPTZ.getVisibility() == View.VISIBLE )
		{	
			SetViewAbsLayoutParams(m_layoutPTZ, -1, -1, iBtnTop, -1);
		}
		
		
		// The strip is brought to the front only when it is already visible, so this never shows a
		// hidden strip.
		if(m_ButtonOnVideoLayout.getVisibility() == View.VISIBLE)
			m_ButtonOnVideoLayout.bringToFront();
	}

	private void UpdateVideoState( String sServerAddr )
	{
		if( m_iVideoManagerLayout == null || sServerAddr == null)
		{
			return;
		}
		int iPlayingCY = m_iVideoManagerLayout.GetDisplayMode() ;
		VideoView playerView = null;
		for( int m = 0 ;  m < iPlayingCY ; m++ )
		{
			if(iPlayingCY ==1)
			{   //单个播放时，直接取选中对象
				playerView = m_iVideoManagerLayout.GetSelectPlayer();
			}
			else
			{
				playerView = m_iVideoManagerLayout.GetVideoViewByIndex(m);
			}
			if( playerView == null )
			{
				continue;
			}
			if( playerView.getServerAddress().equals(sServerAddr))
			{
				ServerBase server = playerView.getServerClient();
				if( server == null )
				{
					continue;
				}
			}
		}

	}


	// All 16 panes are created up front and ShowVideoArea(1) shows one. The original pane size is
	// saved in GlobalUnit so startRequestLive can shrink a zoomed pane back to it.
	private void addVideoArea() {
		// 播放区域
		m_iVideoManagerLayout = new VideoManagerLayout(getContext(), this, this, false);
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iVideoPlayerHeight * 2 + iTitleHeight, 0, 0);
		m_iVideoManagerLayout.setLayoutParams(param);
		m_iVideoManagerLayout.SetupLayout(16);

		ShowVideoArea(1);
		layout_2.addView(m_iVideoManagerLayout);

		GlobalUnit.m_iVideoViewOrigWidth = GlobalUnit.m_iScreenWidth;
		GlobalUnit.m_iVideoViewOrigHeight = iVideoPlayerHeight * 2;
	}

    // Does nothing until both the PTZ button and the PTZ panel exist. In landscape it also hides
    // the PTZ button and gives the video the whole screen again.
    private void closePtzControl() {
        if (m_layoutPTZ == null)
            return;
        if (m_layoutPTZControl == null)
            return;
        resetBtnOnVideoTimer();
        if (null != m_ButtonOnVideoLayout)
            m_ButtonOnVideoLayout.setVisibility(android.view.View.VISIBLE);

        m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutPTZ.setVisibility(android.view.View.INVISIBLE);
        }
        if (null != m_tvTitle)
            m_tvTitle.setText(getResources().getString(R.string.LiveView_Title));
        setTitleText();

        if (null != m_PTZControlLayoutForLive)
            m_PTZControlLayoutForLive.selectPtzButton(0);

        m_layoutPTZControl.setVisibility(android.view.View.INVISIBLE);
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_iVideoManagerLayout.RestoreSelectVideoSize();
            SetViewAbsLayoutParams(m_iVideoManagerLayout, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
            m_iVideoManagerLayout.UpdateLayout(true);
            m_iVideoManagerLayout.bringToFront();
        }
    }

    // Does nothing when no channel is playing. Otherwise it asks for confirmation with code 65550,
    // which ChooseAlertDialog_Positive_Clicked turns into StopRequestAll.
    private void closeAllVideo() {
        if (m_iVideoManagerLayout == null) {
            return;
        }
        if (m_iVideoManagerLayout.getPlayChsCount() <= 0) {
            return;
        }

        DialogHelper dialogHelper = m_ShowMessageLayout;
        if (dialogHelper != null) {
            dialogHelper.showAlertDialog(getResources().getString(R.string.Shake_Phone_Close_All_Channel_Tip),
                    65550);
        }
    }

    // Also returns when the selected pane holds no channel (-1). The confirm code 1114126 leads to
    // StopRequest(false).
    private void showCloseCurrentLiveViewDialog() {
        if (m_iVideoManagerLayout == null) {
            return;
        }
        if (m_iVideoManagerLayout.getPlayChsCount() <= 0) {
            return;
        }
        if (m_iVideoManagerLayout.GetSelectPlayer().getPlayerIndex() == -1) {
            return;
        }
        DialogHelper dialogHelper = m_ShowMessageLayout;
        if (dialogHelper != null) {
            dialogHelper.showAlertDialog(getResources().getString(R.string.Shake_Phone_Close_Current_Channel_Tip),
                    1114126);
        }
    }

    // The full-screen copy takes its state from the selected pane. The portrait copy defaults to
    // cruise on and ball mode, and initCurrentSelectFishType writes mode 1 and cruise into the
    // selected pane. For that reason addFishEyeUI must run after addVideoArea.
    private void initFishCtlUI(View view, boolean fullScreen) {
        if (fullScreen) {

            tv_fishType_f = view.findViewById(R.id.tv_fishType);
            tv_fishCtlClose_f = view.findViewById(R.id.tv_fishCtlClose);
            iv_original_f = view.findViewById(R.id.iv_original);
            iv_cylinder_f = view.findViewById(R.id.iv_cylinder);
            iv_twoWay_f = view.findViewById(R.id.iv_twoWay);
            iv_fourRoutes_f = view.findViewById(R.id.iv_fourRoutes);
            iv_vr_f = view.findViewById(R.id.iv_vr);
            iv_cruise_f = view.findViewById(R.id.iv_cruise);

            VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (videoView != null) {
                int videoRenderMode = videoView.getRenderModel();
                boolean isAutoTurn = videoView.getAutoCruise();
                keepFishEyeState(videoRenderMode, isAutoTurn, true);
            }
        } else {

            tv_fishType = view.findViewById(R.id.tv_fishType);
            tv_fishCtlClose = view.findViewById(R.id.tv_fishCtlClose);
            iv_original = view.findViewById(R.id.iv_original);
            iv_cylinder = view.findViewById(R.id.iv_cylinder);
            iv_twoWay = view.findViewById(R.id.iv_twoWay);
            iv_fourRoutes = view.findViewById(R.id.iv_fourRoutes);
            iv_vr = view.findViewById(R.id.iv_vr);
            iv_cruise = view.findViewById(R.id.iv_cruise);
            iv_cruise.setTag(true);
            iv_cruise.setImageResource(R.drawable.fish_eye_cruise_on);
            initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Ball), iv_original, R.drawable.fish_eye_moel_ball_on, 1, false);
        }

    }

    // Wires every control of one copy to its listener. The listener for that copy must already
    // exist, since a null listener simply leaves the views unwired.
    private void initFishCtlListener(boolean fullScreen) {
        if (fullScreen) {
            tv_fishCtlClose_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_original_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_cylinder_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_twoWay_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_fourRoutes_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_vr_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_cruise_f.setOnClickListener(fishCtlUIClickListener_f);
        } else {

            tv_fishCtlClose.setOnClickListener(fishCtlUIClickListener);
            iv_original.setOnClickListener(fishCtlUIClickListener);
            iv_cylinder.setOnClickListener(fishCtlUIClickListener);
            iv_twoWay.setOnClickListener(fishCtlUIClickListener);
            iv_fourRoutes.setOnClickListener(fishCtlUIClickListener);
            iv_vr.setOnClickListener(fishCtlUIClickListener);
            iv_cruise.setOnClickListener(fishCtlUIClickListener);
        }
    }

    // The builder is kept, but each call creates a new dialog. Each row's label is taken from the
    // stream_id array at index id minus 1, and the checked row is the live id minus 1. With ids
    // "1" and "2" and live id 2, the labels are stream_id[0] and stream_id[1] and row 1 starts
    // checked.
    private void showStreamSelectDialog() {
        if (builder == null) {
            builder = new AlertDialog.Builder(this.getContext(),R.style.my_dialog);
        }
        String[] idArray;
        VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();

        if (videoView.getServerClient() != null) {
            ArrayList<StreamInfo> streamInfo = videoView.getServerClient().getStreamInfo(m_iVideoManagerLayout.GetSelectPlayerChannel());
            int streamId = videoView.getLiveStreamId();
            whitch = streamId;
            idArray = new String[streamInfo.size()];
            for (int i = 0; i < streamInfo.size(); ++i) {
                String id = streamInfo.get(i).id;
                idArray[i] = getResources().getStringArray(R.array.stream_id)[Integer.parseInt(id) - 1];
            }
            dialog = builder.setTitle(getResources().getString(R.string.Configure_NVMS_Record_Stream_Type))
                    .setSingleChoiceItems(idArray, streamId - 1, new DialogInterface.OnClickListener() {
                        //显示单选按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Converts the tapped row back to a 1-based stream id. Row 0 gives 1.
                            // Until a row is tapped it keeps the id the dialog opened with.
                            whitch = which + 1;
                        }
                    }).setPositiveButton(getResources().getString(R.string.Configure_Alarm_Trigger_OK),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // OK requests the chosen id even when it equals the current
                                    // one, which restarts the stream.
                                    CodeStreamSwitchClick(whitch);
                                    LiveViewLayout.this.dialog.dismiss();
                                }
                            }).create();
            dialog.show();
        }
    }

    // 隐藏或者显示鱼眼控制UI
    private void showOrCloseFishEyeControlUI() {
        Logger.log("LiveViewLayout", "ShoworCloseFishEyeControlUI info in");
        if (m_FishEyeUI.getVisibility() == android.view.View.GONE || m_FishEyeUI.getVisibility() == android.view.View.INVISIBLE) {

            VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (videoView != null) {
                int videoRenderMode = videoView.getRenderModel();
                boolean isAutoTurn = videoView.getAutoCruise();
                keepFishEyeState(videoRenderMode, isAutoTurn, false);
            }

            m_FishEyeUI.setVisibility(VISIBLE);
            m_FishEyeUI.bringToFront();
        } else {
            m_FishEyeUI.setVisibility(android.view.View.GONE);
        }

    }

    // 保持相应按钮状态
    private void keepFishEyeState(int renderMode, boolean isAutoRotate, boolean fullScreen) {
        if (fullScreen) {
            iv_cruise_f.setTag(isAutoRotate);
            if (renderMode == 1) {
                clearSelectFishType(true, true);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Ball), iv_original_f, R.drawable.fish_eye_moel_ball_on, 1, true);
            } else if (renderMode == 2) {
                clearSelectFishType(true, true);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Cylinder), iv_cylinder_f, R.drawable.fish_eye_moel_cylinder_on, 2, true);
            } else if (renderMode == 3) {
                clearSelectFishType(true, true);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SQUARE), iv_twoWay_f, R.drawable.fish_eye_model_two_on, 3, true);
            } else if (renderMode == 4) {
                clearSelectFishType(true, true);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SPHERE), iv_fourRoutes_f, R.drawable.fish_eye_model_four_on, 4, true);
            } else if (renderMode == 5) {
                clearSelectFishType(false, true);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_VR), iv_vr_f, R.drawable.fish_eye_vr_on, 5, true);
            }
        } else {
            iv_cruise.setTag(isAutoRotate);
            if (renderMode == 1) {
                clearSelectFishType(true, false);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Ball), iv_original, R.drawable.fish_eye_moel_ball_on, 1, false);
            } else if (renderMode == 2) {
                clearSelectFishType(true, false);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Cylinder), iv_cylinder, R.drawable.fish_eye_moel_cylinder_on, 2, false);
            } else if (renderMode == 3) {
                clearSelectFishType(true, false);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SQUARE), iv_twoWay, R.drawable.fish_eye_model_two_on, 3, false);
            } else if (renderMode == 4) {
                clearSelectFishType(true, false);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SPHERE), iv_fourRoutes, R.drawable.fish_eye_model_four_on, 4, false);
            } else if (renderMode == 5) {
                clearSelectFishType(false, false);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_VR), iv_vr, R.drawable.fish_eye_vr_on, 5, false);
            }
        }
    }

    //释放鱼眼的状态
    private void releaseFishEyeState() {
        if (m_iVideoManagerLayout.getVideoViewList() != null)
            for (int i = 0; i < m_iVideoManagerLayout.getVideoViewList().length; i++) {
                releaseFishEyeState(m_iVideoManagerLayout.getVideoViewList()[i]);
            }
    }

    // Restores the unselected icon of every mode. When cruise is disabled, the tag is forced to
    // false so initCurrentSelectFishType turns the pane's cruise off. Otherwise the icon follows
    // the tag, which must already hold a Boolean or the cast fails.
    private void clearSelectFishType(boolean isEnable, boolean fullScreen) {
        if (fullScreen) {
            iv_original_f.setImageResource(R.drawable.fish_eye_ball_selector);
            iv_cylinder_f.setImageResource(R.drawable.fish_eye_cylinder_selector);
            iv_twoWay_f.setImageResource(R.drawable.fish_eye_square_selector);
            iv_fourRoutes_f.setImageResource(R.drawable.fish_eye_sphere_selector);
            iv_vr_f.setImageResource(R.drawable.fish_eye_vr_selector);
            iv_cruise_f.setEnabled(isEnable);
            if (!isEnable) {
                iv_cruise_f.setImageResource(R.drawable.fish_eye_cruise_disable);
                iv_cruise_f.setTag(false);
            } else {
                if ((Boolean) (iv_cruise_f.getTag())) {
                    iv_cruise_f.setImageResource(R.drawable.fish_eye_cruise_on);
                } else {
                    iv_cruise_f.setImageResource(R.drawable.fish_eye_cruise_selector);
                }
            }
        } else {
            iv_original.setImageResource(R.drawable.fish_eye_ball_selector);
            iv_cylinder.setImageResource(R.drawable.fish_eye_cylinder_selector);
            iv_twoWay.setImageResource(R.drawable.fish_eye_square_selector);
            iv_fourRoutes.setImageResource(R.drawable.fish_eye_sphere_selector);
            iv_vr.setImageResource(R.drawable.fish_eye_vr_selector);
            iv_cruise.setEnabled(isEnable);

            if (!isEnable) {
                iv_cruise.setImageResource(R.drawable.fish_eye_cruise_disable);
                iv_cruise.setTag(false);
            } else {
                if ((Boolean) (iv_cruise.getTag())) {
                    iv_cruise.setImageResource(R.drawable.fish_eye_cruise_on);
                } else {
                    iv_cruise.setImageResource(R.drawable.fish_eye_cruise_selector);
                }
            }
        }
    }

    // Only mode 5 turns the activity's gyroscope on. The selected pane receives the mode and the
    // cruise flag from the tag. With no selected pane only the labels change.
    private void initCurrentSelectFishType(String fishType, AppCompatImageView selectIV, int resId, int renderMode, boolean fullScreen) {
        if (fullScreen) {
            tv_fishType_f.setText(fishType);
            selectIV.setImageResource(resId);
            if (renderMode == 5) {
                m_MainViewParent.toggleGyroscope(true);
            } else {
                m_MainViewParent.toggleGyroscope(false);
            }
            VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (videoView == null) {
                return;
            }
            videoView.setRenderModel(renderMode);
            Logger.log("CGFISH", "ViewManagerLayout ResetFishState setRenderModel = " + 0);
            videoView.setAutoCruise((Boolean) iv_cruise_f.getTag());
        } else {
            tv_fishType.setText(fishType);
            selectIV.setImageResource(resId);
            if (renderMode == 5) {
                m_MainViewParent.toggleGyroscope(true);
            } else {
                m_MainViewParent.toggleGyroscope(false);
            }
            VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (videoView == null) {
                return;
            }
            videoView.setRenderModel(renderMode);
            Logger.log("CGFISH", "ViewManagerLayout ResetFishState setRenderModel = " + 0);
            videoView.setAutoCruise((Boolean) iv_cruise.getTag());
        }
    }

    // Inflates a new popup and listener on every call. The panel is two thirds of
    // iColorOperationHeight wide (300 gives 200) and the full screen high, pinned to the right
    // edge. ColorDrawable(0) gives it a transparent background.
    private void showOrCloseFishEyeControlUIForFullScreen() {
        Logger.log("LiveViewLayout", "ShoworCloseFishEyeControlUI info in");

        View pupLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_fish_eye_ctrl_p, null);

        fishCtlUIClickListener_f = new FishCtlUIClickListener(true);
        initFishCtlUI(pupLayout, true);
        initFishCtlListener(true);

        pupLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iColorOperationHeight));

        fishEyeCtrl_popwindow = new PopupWindow(pupLayout,
                    iColorOperationHeight * 2/3, GlobalUnit.m_iScreenHeight);
        fishEyeCtrl_popwindow.setBackgroundDrawable(new ColorDrawable(0));
        fishEyeCtrl_popwindow.setOutsideTouchable(true);
        fishEyeCtrl_popwindow.setTouchable(true);
        fishEyeCtrl_popwindow.showAtLocation(layout_2, Gravity.RIGHT, 0, 0);
        fishEyeCtrl_popwindow.setOverlapAnchor(true);
    }

    // 切换播放窗口
    private void onPlayChannelSwitch() {
        if (GlobalUnit.m_iLaunchSetIndex == 0) {
            ShowVideoArea(1);
        } else if (GlobalUnit.m_iLaunchSetIndex == 2) {
            if (GlobalUnit.m_strPreviewDeviceSelectAddr.equals("") == false) {
                PlayDeviceCHOne(GlobalUnit.m_strPreviewDeviceSelectAddr);
                m_strPreviewAddress = GlobalUnit.m_strPreviewDeviceSelectAddr;
            }
        } else if (GlobalUnit.m_iLaunchSetIndex == 3) {
            GlobalUnit.m_GlobalItem.RestoreDefaultChannelsAndPosition();
            ArrayList<DeviceItem> ldi = GlobalUnit.GetDefaultChanne();
            // A saved mode of zero or less falls back to a single pane.
            if (GlobalUnit.m_iDisPlayMode <= 0)
                GlobalUnit.m_iDisPlayMode = 1;
            ShowVideoArea(GlobalUnit.m_iDisPlayMode);

            if (m_iVideoManagerLayout == null)
                return;
            DeviceItem deviceItem;
            VideoView videoView;
            for (int i = 0; i < ldi.size(); i++) {
                deviceItem = ldi.get(i);
                if (deviceItem.m_iChannel != -1 && deviceItem.m_iPosition < 16) {
                    videoView = m_iVideoManagerLayout.GetVideoViewByIndex(deviceItem.m_iPosition);
                    if (videoView != null) {
                        videoView.setPlayerIndex(deviceItem.m_iChannel);
                        videoView.setServerAddress(deviceItem.m_strServerAddress);
                        videoView.setServerName(deviceItem.m_strServerName);
                        videoView.showProgressBarOrAddBtn(true);
                        videoView.SetupLayout();
                    }
                }
            }
        }
    }

    // Shows the recorder icon as idle when no pane or client is selected, so a stale recording
    // state is never shown for an empty pane.
    private void showRecorderBtnWithState() {
        VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
        if (videoView == null || videoView.getServerClient() == null) {
            // 设置按钮状态为初始状态
            if (m_btnRecorder != null)
                m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
            return;
        }
        if (videoView.getRecorderState()) { // 录制
            if (m_btnRecorder != null)
                m_btnRecorder.setBackgroundResource(R.drawable.record_themecolor);
        } else {
            if (m_btnRecorder != null)
                m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
        }
    }

    // Presses are ignored unless the selected pane is decoding. The portrait and full-screen
    // recorder icons are switched together so both views agree after a rotation.
    private void startOrStopRecorder() {
        String filePath = "";
        VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
        if (videoView == null || videoView.getServerClient() == null)
            return;
        if (!videoView.GetDecodeState())
            return;
        if (videoView.getRecorderState()) { // 当前正在录制

            if (m_btnRecorder != null)
                m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
            if (mScreenRecorderView != null) {
                mScreenRecorderView.setBackgroundResource(R.drawable.recordwhite);
            }
            videoView.setRecorderState(null, false);
            ToastUtil.show(m_MainViewParent, getResources().getString(R.string.Information_Recording_finish), 1);
        } else {
            // 开始录制
            if (m_btnRecorder != null)
                m_btnRecorder.setBackgroundResource(R.drawable.record_themecolor);
            if (mScreenRecorderView != null) {
                mScreenRecorderView.setBackgroundResource(R.drawable.record_themecolor);
            }

            filePath = FilePathBuilder.buildFilePath(getContext(), true, "Recorder", "Recorder");
            videoView.setRecorderState(filePath, true);

            ToastUtil.show(m_MainViewParent, getResources().getString(R.string.Information_Recording), 1);
        }
    }

    // =================================function================================
    private void restToolsViewTimer() {
        // 重新设置按钮定时器
        m_handler.removeMessages(1022);
        m_handler.sendEmptyMessageDelayed(1022, 5000L);
    }


    private void stopRecorder() {
        VideoView player = m_iVideoManagerLayout.GetSelectPlayer();
        if (player == null) {
            return;
        }
        if (null != m_btnRecorder) {
            m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
        }

        player.setRecorderState(null, false);
    }

    // Posted to m_handler. Every pane up to the mode count gets setPlayVideoState(connectState)
    // before the address check, so all of them change. Only the first pane of this device and
    // channel is then handled before returning, and in the hidden state it returns without
    // requesting.
    private void updateChannelConnectState(final String strAddress,
                                           final int iChannel, final boolean connectState) {
        m_handler.post(new Runnable() {

            @Override
            public void run() {
                if (m_iVideoManagerLayout == null) {
                    return;
                }
                DeviceItem curItem = GlobalUnit.m_GlobalItem
                        .getDeviceItem(strAddress, true);
                if (curItem == null || curItem.m_ServerClient == null) {
                    return;
                }
                VideoView pTempVideoView = null;
                int iDisplaymode = m_iVideoManagerLayout.GetDisplayMode();
                for (int i = 0; i < iDisplaymode; i++) {
                    pTempVideoView = m_iVideoManagerLayout
                            .GetVideoViewByIndex(i);
                    pTempVideoView.setPlayVideoState(connectState);
                    if (pTempVideoView.getServerAddress() != null
                            && pTempVideoView.getServerAddress().equals(
                            strAddress)) {
                        if (pTempVideoView.getPlayerIndex() < 0) {
                            continue;
                        }
                        if (pTempVideoView.getPlayerIndex() == iChannel) {
                            if (GlobalUnit.m_bInHideState == true) {
                                return;
                            }
                            m_iVideoManagerLayout.SetVideoViewInfo(
                                    curItem.m_strServerName,
                                    curItem.m_ServerClient,
                                    pTempVideoView.getPlayerIndex(),
                                    pTempVideoView, strAddress);
                            if (connectState
                            ) {
                                requestLive(curItem.m_ServerClient,
                                        pTempVideoView, iChannel,
                                        pTempVideoView.getLiveStreamId());
                            } else {
                                // A pane in IPC talk ends the talk first, since talk's stop branch
                                // runs for the same channel.
                                if (pTempVideoView.getIPCTalkState()) {
                                    talk(curItem.m_ServerClient, true, iChannel);
                                }
                                stopRequestChannel(pTempVideoView,
                                        curItem.m_ServerClient, iChannel, true);
                                pTempVideoView.ReleaseThread();
                                pTempVideoView.EmptyFrameList();
                                pTempVideoView.ShowDeviceOffline(true);

                            }
                            return;
                        }
                    }
                }
            }
        });
    }


    // Writes the changed channel count back to the global list and rebuilds the server list. For
    // the matching pane, clearing the view is posted to m_handler while the stop request is sent
    // right away.
    private void updateChannelOperationType(String strAddress, int iChannel,
                                            int iOperationType) {
        if (m_iVideoManagerLayout == null) {
            return;
        }
        DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(
                strAddress, true);
        if (deviceItem == null || deviceItem.m_ServerClient == null) {
            return;
        }

        // 2: channel added, 3: channel removed
        if (iOperationType == 2) {
            deviceItem.m_iTotalChannelCount++;
        } else if (iOperationType == 3) {
            Logger.print("LiveViewLayout", "设备count：" + deviceItem.m_iTotalChannelCount);
            deviceItem.m_iTotalChannelCount--;
            Logger.print("LiveViewLayout", "设备减少1,当前设备count：" + deviceItem.m_iTotalChannelCount);
        }

        GlobalUnit.m_GlobalItem.setDeviceItem(deviceItem);

        if (m_pServerList != null) {
            m_pServerList.InitDeviceData();
        }

        int iDisplaymode = m_iVideoManagerLayout.GetDisplayMode();
        for (int i = 0; i < iDisplaymode; i++) {
            final VideoView iTempVideoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);
            if (iTempVideoView.getServerAddress() != null
                    && iTempVideoView.getServerAddress().equals(strAddress)) {
                if (iTempVideoView.getPlayerIndex() < 0) {
                    continue;
                }
                if (iTempVideoView.getPlayerIndex() == iChannel) {
                    m_handler.post(new Runnable() {

                        @Override
                        public void run() {
                            m_iVideoManagerLayout
                                    .CleanVideoView(iTempVideoView);
                            if (m_pServerList != null) {
                                m_pServerList.showChsView(false);
                            }
                        }

                    });
                    stopRequestChannel(iTempVideoView,
                            deviceItem.m_ServerClient, iChannel, false);
                    return;
                }
            }
        }
    }

    // Gives the title back its live-view text and, in landscape, hides the enter-full-screen
    // button.
    public void AZControlLayoutInterface_CloseAZ() {
        resetBtnOnVideoTimer();
        m_tvTitle.setText(getResources().getString(R.string.LiveView_Title));
        setTitleText();
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutEnterFS.setVisibility(View.INVISIBLE);
        }

    }

    // Dispatches on the literal ids set in AddToolsViewOfFullScreen and addFunctionArea. 4106 and
    // 4107 open the layout panel, 4103 device talk, 4102 audio, 4099 leave full screen, 4147
    // remote playback, 4105 PTZ, 4148 stream choice, 66355 fish-eye.
    @Override
    public void AbsoluteLayoutInterface_BtnClick(int iActionID) {
        if (iActionID == 4106) {
            Logger.print("LiveViewLayout", "AbsoluteLayoutInterface_BtnClick: show mode layout ");
            ShowOrCloseModelUI(true);
        } else if (iActionID == 4107) {
            Logger.print("LiveViewLayout", "AbsoluteLayoutInterface_BtnClick: show mode layout 全屏");
            HideToolsView();
            ShowOrCloseModelUI(true);
        } else if (iActionID == 4103) {
            if (m_iVideoManagerLayout == null) {
                return;
            }
            VideoView pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (pVideoView == null || pVideoView.getServerClient() == null) {
                return;
            }
            Logger.log("operation--->talk- serverAddress="
                    + pVideoView.getServerAddress());
            DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(
                    pVideoView.getServerAddress(), true);
            if (deviceItem != null) {
                // When IPC talk runs, talk(device, false, 0) stops it and then restarts as
                // device-level talk, because the mode changes. Device talk on another address is
                // switched the same way. Device talk on this device sends no command here and only
                // closes the popup.
                if (m_bTalkPlaying) {
                    if (m_bCurIPCTalk) {
                        talk(deviceItem.m_ServerClient, false, 0);
                    } else {
                        if (m_TalkServerClient != null && !m_TalkServerClient
                                .m_strServerAddress
                                .equals(deviceItem.m_strServerAddress)) {
                            talk(deviceItem.m_ServerClient, false, 0);
                        }
                    }
                    if (null != mTalkWindow && mTalkWindow.isShowing())
                        mTalkWindow.dismiss();
                } else {
                    talk(deviceItem.m_ServerClient, false, 0);
                }

                // The popup reopens only when the device allows and supports talk and the server
                // has already confirmed the session.
                if (!deviceItem.m_bAuthAudioTalk
                        || !deviceItem.m_bSupportTalkState) {
                    return;
                }
                if (m_TalkServerClient != null && m_TalkServerClient.GetServerAddress().equals(
                        deviceItem.m_strServerAddress)) {
                    m_iTalkLayout.setTitle(deviceItem.m_strServerName);
                }
                if (m_bTalkPlayingSucceed) {
                    if (null != mTalkWindow) {
                        if (m_iPreOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mTalkWindow.showAtLocation(layout_2, Gravity.RIGHT, 0, 0);
                            HideToolsView();
                        } else {
                            mTalkWindow.showAtLocation(layout_2,
                                    Gravity.BOTTOM, 0, iOperationBackHeight);
                        }
                    }

                }
            }
        } else if (iActionID == 4102) {
            if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.VISIBLE) {
                ShowToolsViewTimer();
            }
            if (m_iVideoManagerLayout == null) {
                return;
            }
            VideoView pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (pVideoView == null) {
                return;
            }
            Logger.log("operation--->audio--channel=" + pVideoView.getPlayerIndex() + ";serveraddress:" + pVideoView.getServerAddress());
            audio(pVideoView.getServerClient(), pVideoView);
        } else if (iActionID == 4099) {//退出全屏
            HideToolsView();
            m_iVideoManagerLayout.RestoreSelectVideoSize();
            SetViewAbsLayoutParams(m_iVideoManagerLayout, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS, GlobalUnit.m_iScreenHeight, 0, 0);
            m_iVideoManagerLayout.UpdateLayout(true);
            layoutServerList.setVisibility(View.VISIBLE);
            layoutServerList.bringToFront();
            HideButtonOnVideo(false);
            SetViewAbsLayoutParams(m_ButtonOnVideoLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS - (m_iHDistance * 2 + m_iFuncButtonHeight) * 7, 0);
            m_layoutEnterFS.setVisibility(View.VISIBLE);
            m_layoutCaptureBtn.setVisibility(View.GONE);
            m_layoutStreamBtn.setVisibility(View.GONE);
            m_ButtonOnVideoLayout.setVisibility(View.VISIBLE);
            m_ButtonOnVideoLayout.bringToFront();
        } else if (iActionID == 4147) {//远程回放（全屏）
            Logger.log("operation--->CLICK_REMOTE_PB_FS");
            // The selection is read before resources are released. The channel is passed
            // zero-based, so channel 3 becomes 2.
            DeviceItem deviceItem = GetSelectPlayer();
            BackgroundReleaseAllResource();
            if (deviceItem == null || m_MainViewParent == null) {
                return;
            }
            List<Integer> Chs = new ArrayList<Integer>();
            Chs.add(deviceItem.m_iChannel - 1);
            Logger.log("-----2----mServerAddress = " + deviceItem.m_strServerAddress + ",mChannelIndex = " + deviceItem.m_iChannel);
            m_MainViewParent.showPlaybackView(deviceItem.m_strServerAddress,
                    deviceItem.m_strServerName,
                    Chs);
        } else if (iActionID == 4105) {//全屏时点击PTZ
            Logger.log("operation--->CLICK_PTZ_OF_FULLSCREEN");
            // Without a pane or a client, the PTZ icon is reset. Without PTZ authority, message
            // 65554 shows a toast. Otherwise the video shrinks as when leaving full screen and
            // VideoMana_PtzResponse toggles the panel.
            VideoView pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (pVideoView == null) {
                m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                return;
            }
            ServerBase serverClient = pVideoView.getServerClient();
            if (serverClient == null) {
                m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                return;
            }
            if (!serverClient.GetChannelPtzAuth(pVideoView.getPlayerIndex())) {
                Message msg = m_handler.obtainMessage();
                msg.what = 65554;
                msg.obj = getResources().getString(R.string.Configure_No_Authority);
                m_handler.sendMessage(msg);
                m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                return;
            }
            HideToolsView();
            m_iVideoManagerLayout.RestoreSelectVideoSize();
            SetViewAbsLayoutParams(m_iVideoManagerLayout, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS, GlobalUnit.m_iScreenHeight, 0, 0);
            m_iVideoManagerLayout.UpdateLayout(true);
            HideButtonOnVideo(false);
            SetViewAbsLayoutParams(m_ButtonOnVideoLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS - (m_iHDistance * 2 + m_iFuncButtonHeight) * 7, 0);
            m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_themecolor_with_shadow);
            m_layoutPTZ.setVisibility(View.VISIBLE);
            m_ButtonOnVideoLayout.setVisibility(View.VISIBLE);
            m_ButtonOnVideoLayout.bringToFront();
            this.VideoMana_PtzResponse();
        } else if (iActionID == 4148) {//多码流
            HideToolsView();
            showStreamSelectDialog();
        } else if (iActionID == 66355) {//全屏鱼眼控制
            HideToolsView();
            showOrCloseFishEyeControlUIForFullScreen();
        }
    }

    @Override
    public void AbsoluteLayoutInterface_BtnLongClick(int iActionID) {
        // A long press toggles the layout panel as a click does; the full-screen variant hides the
        // tools bar first.
        if (iActionID == 4106) {
            ShowOrCloseModelUI(false);
        } else if (iActionID == 4107) {
            HideToolsView();
            ShowOrCloseModelUI(false);
        }
    }

    @Override
    public void AbsoluteLayoutInterface_Fling(int iDirection) {
        // Direction 0 is ignored, and PTZ flings only act in single-pane mode with a selected
        // channel. Direction codes 1 to 8 go to ptzOperation unchanged, or reversed when the user
        // setting asks for it.
        if (m_iVideoManagerLayout == null || iDirection == 0)
            return;
        // if video display mode is more than 1, not support ptz
        // operation
        int displayMode = m_iVideoManagerLayout.GetDisplayMode();
        if (displayMode != 1) {
            return;
        }

        if (null == m_CurDeviceItem || null == m_CurDeviceItem.m_ServerClient) {
            return;
        }

        int curChannelIndex = m_iVideoManagerLayout.GetSelectPlayerChannel();
        if (-1 == curChannelIndex) {
            return;
        }

        // directions 5 to 8 need ptz support for 8 directions
        if (!PTZEightDirectionSupport()
                && (iDirection == 7
                || iDirection == 8
                || iDirection == 5
                || iDirection == 6)) {
            return;
        }

        //reverse user control operation
        if (GlobalUnit.m_bPtzDirection) {
            iDirection = GetReverseDirection(iDirection);
        }

        ptzOperation(iDirection);
    }

    @Override
    public void AbsoluteLayoutInterface_SingleTap(MotionEvent e) {
        // A tap is used for 3D positioning only while the PTZ panel is showing and the selected
        // pane has a channel, a client and a channel GUID.
        if (null == m_layoutPTZControl) {
            return;
        }

        if (m_layoutPTZControl.getVisibility() == View.INVISIBLE) {
            return;
        }

        if (null == m_iVideoManagerLayout) {
            return;
        }

        VideoView pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
        if (pVideoView == null) {
            return;
        }
        int iChannelIndex = pVideoView.getPlayerIndex();
        if (iChannelIndex == -1) {
            return;
        }

        ServerBase clientTemp = pVideoView.getServerClient();
        if (null == clientTemp) {
            return;
        }

        GUID chIDTemp = clientTemp.GetChannelGUID(iChannelIndex);
        if (chIDTemp == null) {
            return;
        }

        int x = (int) e.getX();
        int y = (int) e.getY();
        int width = pVideoView.GetFrameWidth();
        int height = pVideoView.GetFrameHeight();
        if (width == 0 || height == 0)
            return;
        // The tap is scaled to frame pixels, then to a range of -1000 to 1000 around the frame
        // center, with y growing upwards. With an 800-wide view over a 1920 frame, x 600 gives
        // 1440, and (1440 - 960) * 1000 / 960 = 500. With a 450-high view over a 1080 frame, y 225
        // gives 540, so dy is 0.
        int maxX = width / 2;
        int maxY = height / 2;
        int xPoint = ((x * width) / pVideoView.getLayoutParams().width - maxX) * 1000 / maxX;
        int yPoint = (maxY - (y * height) / pVideoView.getLayoutParams().height) * 1000 / maxY;

        NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO stru = new NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO();
        stru.dx = xPoint;
        stru.dy = yPoint;
        stru.chID = chIDTemp;
        stru.zoom = 1;
        stru.chNO = 0;
        try {
            clientTemp.RequestControl(iChannelIndex,
                    2821,
                    stru.serialize(), NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO.GetStructSize());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The tap animation is drawn at the raw view coordinates even when the request threw.
        m_PTZControlLayoutForLive.showAnimationAt(x, y);
    }

    @Override
    public void AbsoluteLayoutInterface_TouchActionUp() {
        // Lifting the finger sends operation 0, which ptzOperation sends without the no-authority
        // toast.
        sendPtzStopCommand();
    }

    @Override
    public void AbsoluteLayoutInterface_ZoomInOrOut(boolean isZoomIn,
                                                    boolean isZoomOut) {
        // Only isZoomIn decides the command. Codes 12 and 11 are the same pair
        // PTZControlLayoutInterface_ZoomInOrOut uses for type 0.
        if (isZoomIn) {
            ptzOperation(12);
        } else {
            ptzOperation(11);
        }
    }


    public void AddButtonOnVideo() {

        // A slot is one button plus a margin on each side, and the strip is seven slots wide,
        // right-aligned under the title. The offsets below give fish-eye and recorder slot 1,
        // stream 2, capture 3, PTZ 4, talk 5 and enter-full-screen 6; slot 0 is left empty. With
        // 80-pixel slots that is 80, 160, 240, 320, 400 and 480.
        int width = (m_iFuncButtonHeight + 2 * m_iHDistance) * 7;
        int left = GlobalUnit.m_iScreenWidth - width;
        int top = iTitleHeight;

        m_ButtonOnVideoLayout = AddOneABSLayout(getContext(), layout_2,
                width,
                (m_iFuncButtonHeight + 2 * m_iHDistance), left, top);

        m_ButtonOnVideoLayout.setVisibility(View.INVISIBLE);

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

        // DOWN shows the pressed image. UP opens the panel only with a pane, a client and PTZ
        // authority, and resets the icon otherwise. CANCEL restores the icon.
        m_layoutPTZ.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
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
                        // With the panel already open, PTZControlLayoutInterface_ClosePTZ ends in
                        // VideoMana_PtzResponse, which toggles the panel shut.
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

                            // The auto-hide timer is cancelled so the strip stays while the panel
                            // is used; closing the panel restarts it.
                            CancelBtnOnVideoTimer();
                            m_ButtonOnVideoLayout.setVisibility(View.VISIBLE);

                            AbsoluteLayout aChild = (AbsoluteLayout) v;
                            TextView tvChild = (TextView) aChild.getChildAt(0);
                            tvChild.setBackgroundResource(R.drawable.ptz_themecolor_with_shadow);

                            m_tvTitle.setText(getResources().getString(R.string.Configure_Account_User_PTZ));

                            m_PTZControlLayoutForLive.selectPtzButton(0);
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

        // Only UP acts: ChannelTalkResponse starts, switches or reopens IPC talk for the selected
        // pane.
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

                    // In landscape the video takes the whole screen and the server list, PTZ panel
                    // and this button are hidden. In portrait the activity's registerReceivers is
                    // called. Both end with the normal icon.
                    case MotionEvent.ACTION_UP: {
                        Logger.info("operation--->full screen");
                        int iDirMode = getContext().getResources().getConfiguration().orientation;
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
                // The capture result arrives later through VideoMana_Capture, which posts the
                // success or failure toast.
                resetBtnOnVideoTimer();
                VideoView playerView = m_iVideoManagerLayout.GetSelectPlayer();
                m_Video_select = playerView.getVideoWindowIndex();
                Logger.debug("LiveViewLayout", "getServerAddress:" + playerView.getServerAddress() + ",getPlayerIndex:" + playerView.getPlayerIndex() +
                        "getServerName:" + playerView.getServerName() +
                        "getVideoWindowIndex:" + m_Video_select);
                String capture_path = FilePathBuilder.buildFilePath(getContext(), false, "Screenshot", "Screenshot");
                playerView.setCapture(capture_path, "backgroundwhite");
                Logger.debug("LiveViewLayout", "onClick: " + capture_path);
            }
        });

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
        // The stream button starts visible while the other buttons in the strip start invisible.
        m_layoutStreamBtn.setVisibility(View.VISIBLE);
        m_layoutStreamBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug("LiveViewLayout", "onClick: stream onclick");
                ShoworCloseSelectStreamUI();
            }
        });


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
        // Fish-eye starts GONE, so the recorder button, which shares slot 1, is the one seen until
        // ShowBtnOnVideoTimer finds a fish-eye channel.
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
        if (m_iVideoManagerLayout != null && m_iVideoManagerLayout.GetSelectPlayer() != null && m_iVideoManagerLayout.GetSelectPlayer().getRecorderState()) {
            m_btnRecorder.setBackgroundResource(R.drawable.record_themecolor);
        } else {
            m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
        }
        m_layoutRecorderBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.debug("LiveViewLayout", "onClick: stream onclick");
                // A second press within one second is dropped so a start and a stop cannot follow
                // each other too quickly.
                if (Throttle.isCalledWithin(1000L)) {
                    return;
                }
                startOrStopRecorder();
            }

        });
    }

    void AddListUI() {
        // 添加List全屏界面
        m_ListUIEntireLayout = new AbsoluteLayout(getContext());
        AbsoluteLayout.LayoutParams ABSParams = new AbsoluteLayout.LayoutParams(
                GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
        m_ListUIEntireLayout.setLayoutParams(ABSParams);
        m_ListUIEntireLayout.setVisibility(View.INVISIBLE);
        m_ListUIEntireLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowOrCloseListUI(0);
            }
        });

        layout_2.addView(m_ListUIEntireLayout);

        getListData(3);
        m_iListType = 3;

        m_ContentList = new ListView(getContext());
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
        ABSParams = new AbsoluteLayout.LayoutParams(
                GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, iTitleHeight
                + 2 * iVideoPlayerHeight);
        m_ContentListLayout.setLayoutParams(ABSParams);
        m_ContentListLayout.setBackgroundColor(Color.WHITE);
        m_ContentListLayout.addView(m_ContentList);
        m_ContentListLayout.setOnTouchListener(m_iLayoutTouch);

        m_ListUIEntireLayout.addView(m_ContentListLayout);
    }
	
	public void AddSelectStreamUI() {
		
		// The overlay covers the screen so a tap outside the list closes it. The list is one color
		// panel high and starts just below the two video rows.
		int topGap = iTitleHeight + iVideoPlayerHeight * 2;
		
		m_ListUISelect = new AbsoluteLayout(getContext());
		LayoutParams lp1 = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
		m_ListUISelect.setLayoutParams(lp1);
		m_ListUISelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShoworCloseSelectStreamUI();
			}
		});
		layout_2.addView(m_ListUISelect);
		
		
		backgroundwhite = new AbsoluteLayout(getContext());
		LayoutParams lp_back = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, topGap);
		backgroundwhite.setLayoutParams(lp_back);
		backgroundwhite.setBackgroundColor(getResources().getColor(R.color.segment_mode_background));
		
		ListView mListView =  new ListView(getContext());
		
		//提供数据
		ArrayList<StreamInfo> arrayList = new ArrayList<StreamInfo>();
		simpleAdapter.setData(arrayList);
		mListView.setAdapter(simpleAdapter);
		backgroundwhite.addView(mListView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		
		//给列表项注册监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The overlay closes first, then the tapped stream's id string is parsed and
				// requested for the selected pane.
				Logger.debug("LiveViewLayout","onItemClick: simple onclick in  info :" + simpleAdapter.getItem(arg2).id);
				ShoworCloseSelectStreamUI();
				CodeStreamSwitchClick(Integer.parseInt(simpleAdapter.getItem(arg2).id));
			}
		});
		
		m_ListUISelect.addView(backgroundwhite);
		m_ListUISelect.setVisibility(View.GONE);
	}
	
	public void AddSegmentationModelUI() {

		// Button width is the smaller of a width that fits four per row and a height that fits two
		// rows. With a 720 screen, m_iHDistance 10 and a 400 panel, that is min(155, 180) = 155.
		// HS is then (720 - 620) / 5 = 20, and VS is (400 - 155) / 2 = 122, centering one row.
		m_iModelBtnWidth = (GlobalUnit.m_iScreenWidth - m_iHDistance*2*5)/4;
		int m_iModelbtnHeight = (iColorOperationHeight - m_iHDistance * 4)/2;
		
		if(m_iModelBtnWidth > m_iModelbtnHeight)
		{
			m_iModelBtnWidth = m_iModelbtnHeight;
		}
		
		int HS = (GlobalUnit.m_iScreenWidth - m_iModelBtnWidth*4)/5;
		int VS = (iColorOperationHeight - m_iModelBtnWidth)/2;

		m_ModelUIEntireLayout = new AbsoluteLayout(getContext());
		LayoutParams lp1 = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
		m_ModelUIEntireLayout.setLayoutParams(lp1);
		m_ModelUIEntireLayout.setVisibility(View.INVISIBLE);
		m_ModelUIEntireLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowOrCloseModelUI(true);
			}
		});
		layout_2.addView(m_ModelUIEntireLayout);
		
		m_ModelUILayout = new AbsoluteLayout(getContext());
		LayoutParams lp2 = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, iTitleHeight + 2 * iVideoPlayerHeight);
		m_ModelUILayout.setLayoutParams(lp2);
		m_ModelUILayout.setBackgroundColor(getResources().getColor(R.color.segment_mode_background));
		m_ModelUILayout.setOnTouchListener(m_iLayoutTouch);
		m_ModelUIEntireLayout.addView(m_ModelUILayout);
		
		m_tvModeOne = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS, VS, 1);
		m_tvModeOne.setBackgroundResource(R.drawable.channelone_circlebg);
		// Each id is the pane count passed to OnChangeMode by m_iSegModeTouch.
		m_tvModeOne.setId(1);
		m_tvModeOne.setOnTouchListener(m_iSegModeTouch);

		m_tvModeFour = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*2+m_iModelBtnWidth, VS, 1);
		m_tvModeFour.setBackgroundResource(R.drawable.channelfour_circlebg);
		m_tvModeFour.setId(4);
		m_tvModeFour.setOnTouchListener(m_iSegModeTouch);

		m_tvModeNine = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*3+m_iModelBtnWidth*2, VS, 1);
		m_tvModeNine.setBackgroundResource(R.drawable.channelnine_circlebg);
		m_tvModeNine.setId(9);
		m_tvModeNine.setOnTouchListener(m_iSegModeTouch);
		
		m_tvModeSixteen = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*4+m_iModelBtnWidth*3, VS, 1);
		m_tvModeSixteen.setBackgroundResource(R.drawable.channelsixteen_circlebg);
		m_tvModeSixteen.setId(16);
		m_tvModeSixteen.setOnTouchListener(m_iSegModeTouch);
		
		// Recomputed for two rows: (400 - 310) / 3 = 30, so the second row sits at 2 * 30 + 155 =
		// 215. Those buttons start GONE until ShowOrCloseModelUI shows them.
		VS = (iColorOperationHeight - m_iModelBtnWidth*2)/3;
		m_tvModeTwo= AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS, VS*2+m_iModelBtnWidth, 1);
		m_tvModeTwo.setBackgroundResource(R.drawable.channeltwo_circlebg);
		m_tvModeTwo.setVisibility(View.INVISIBLE);
		m_tvModeTwo.setId(2);
		m_tvModeTwo.setOnTouchListener(m_iSegModeTouch);
		m_tvModeTwo.setVisibility(View.GONE);
		
		m_tvModeSix = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*2+m_iModelBtnWidth, VS*2+m_iModelBtnWidth, 1);
		m_tvModeSix.setBackgroundResource(R.drawable.channelsix_circlebg);
		m_tvModeSix.setVisibility(View.INVISIBLE);
		m_tvModeSix.setId(6);
		m_tvModeSix.setOnTouchListener(m_iSegModeTouch);
		m_tvModeSix.setVisibility(View.GONE);
	
		m_tvModeEight= AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*3+m_iModelBtnWidth*2, VS*2+m_iModelBtnWidth, 1);
		m_tvModeEight.setBackgroundResource(R.drawable.channeleight_circlebg);
		m_tvModeEight.setVisibility(View.INVISIBLE);
		m_tvModeEight.setId(8);
		m_tvModeEight.setOnTouchListener(m_iSegModeTouch);
		m_tvModeEight.setVisibility(View.GONE);

		m_tvModeThirteen = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*4+m_iModelBtnWidth*3, VS*2+m_iModelBtnWidth, 1);
		m_tvModeThirteen.setBackgroundResource(R.drawable.channelthirteen_circlebg);
		m_tvModeThirteen.setVisibility(View.INVISIBLE);
		m_tvModeThirteen.setId(13);
		m_tvModeThirteen.setOnTouchListener(m_iSegModeTouch);
		m_tvModeThirteen.setVisibility(View.GONE);
	}

	@Override
	public void AutoRequestLive(String strServerAddress) {
		Logger.debug("LiveViewLayout","AutoRequestLive: in");

		synchronized (automutex) {


			// Runs when a device connects. There are two paths: the preview device opened by
			// PlayDeviceCHOne, and the panes already assigned to this device.
			if(m_MainViewParent == null || m_iVideoManagerLayout == null){
				return;
			}
			
			if(strServerAddress == null){
				return;
			}

			// The preview branch acts only in single-pane mode with pane 0 on this device. Every
			// other case returns without requesting.
			if(m_strPreviewAddress != null && m_strPreviewAddress.equals(strServerAddress))//清除掉
			{
				m_strPreviewAddress = null;
				if(m_iVideoManagerLayout.GetDisplayMode() == 1)
				{
					if(!m_iVideoManagerLayout.GetVideoViewByIndex(0).getServerAddress().equals(strServerAddress))
					{
						return;
					}

					DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(strServerAddress, true);
					if(item != null){
						ArrayList<DeviceItem> arrChannels = new ArrayList<DeviceItem>();
						// Opens channels 1 up to the preview layout size. A device with 5 channels
						// gets layout 6 and channels 1 to 5, and PlayFavoriteChannel then requests
						// them together.
						int iPreviewMode = JudgeDisplayModeForPreview(item);
						if(iPreviewMode != -1){
							//按预览画面数依次打开通道
							int iChannel = 0;
							while(iChannel < iPreviewMode && iChannel < item.m_iTotalChannelCount){
								DeviceItem channelItem = new DeviceItem();
								channelItem.m_strServerAddress = item.m_strServerAddress;
								iChannel++;
								channelItem.m_iChannel = iChannel;
								channelItem.m_bPlayStatus = true;
								arrChannels.add(channelItem);
							}
							PlayFavoriteChannel(arrChannels, false, iPreviewMode);
							Message msg = m_handler.obtainMessage();
							msg.what = 65544;
							msg.obj = item.m_strServerName;
							m_handler.sendMessage(msg);
						}

						// A device reporting no channels leaves the list empty, so the selected
						// pane is cleared and the wait box closed.
						if(arrChannels.size() == 0){
							Message msg = m_handler.obtainMessage();
							msg.what = 65544;
							msg.obj = item.m_strServerName;
							m_handler.sendMessage(msg);
							VideoView selectView = m_iVideoManagerLayout.GetSelectPlayer();
							if(selectView != null){
								m_iVideoManagerLayout.CleanVideoView(selectView);
							}
						}
					}
					return;
				}
				else
				{
					return;
				}
			}
			else{
				ArrayList<Integer> arrPlayerIndex = new ArrayList<Integer>();

				DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(strServerAddress, true);

				if(item == null){
					return;
				}

				int imode = m_iVideoManagerLayout.GetDisplayMode();

				// Panes of this device with a channel are bound to the fresh client and collected,
				// so all its channels go out in one requestLive call. Panes without a channel, and
				// every pane while in the background, are skipped.
				for(int i=0;i<imode;i++){
					VideoView temp = m_iVideoManagerLayout.GetVideoViewByIndex(i);
					if(temp.getServerAddress() != null && temp.getServerAddress().equals(strServerAddress) && item.m_ServerClient != null){
						//判断是否需要拉流
						if(temp.getPlayerIndex() < 0){//不需要打开的通道
							continue;
						}
						
						if(GlobalUnit.m_bInHideState)//如果处于后台状态，跳过
						{
							continue;
						}

						m_iVideoManagerLayout.SetVideoViewInfo(item.m_strServerName, item.m_ServerClient, temp.getPlayerIndex(), temp, strServerAddress);
						
						arrPlayerIndex.add(temp.getPlayerIndex());
					}
				}

				if(arrPlayerIndex.size() > 0){//当list大于0 时拉流
					//刷新名字
					if(m_pServerList != null)
					{
						Logger.debug("LiveViewLayout","AutoRequestLive: 刷新名字为：" + item.m_strServerName);
						m_pServerList.UpdateShowServername(item.m_strServerName);
					}
					requestLive(item.m_ServerClient,arrPlayerIndex, strServerAddress);
				}
			}
		}
	}
	
	public void BackgroundReleaseAllResource(){
		// Streams are stopped without clearing the panes, because BaseReleaseAllResource, reached
		// through 65538 after 50 ms, saves the panes as default channels before clearing them.
		if(m_iVideoManagerLayout != null)
		{
			m_iVideoManagerLayout.RestoreSelectVideoSize();
		}
		
		StopRequestAll(true);
		
		//延时释放资源
		TaskExecutor.getInstance().postDelayed(0, 50L, new PostDelayCallback(){
			@Override
			public void PostDelayRet(int arg) {
				m_handler.sendEmptyMessage(65538);
			}
		});
	}
	
	public void CheckOrientation(){
		// Only when the orientation has changed does it store the new value and resize the whole
		// layout to the screen.
		if(this.getResources().getConfiguration().orientation != m_iPreOrientation){
			m_iPreOrientation = this.getResources().getConfiguration().orientation;
			SetViewAbsLayoutParams(this, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
		}
	}

	@Override
	public boolean CheckServerNameByLocatin(int x, int y) {
		// Strict inequalities, and the top iTitleHeight of the manager is excluded, so a point on
		// the title strip reports false.
		int[] location = new int[2];
		m_iVideoManagerLayout.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		return left < x && left + m_iVideoManagerLayout.getWidth() > x && iTitleHeight + top < y
				&& top + m_iVideoManagerLayout.getHeight() > y;
	}
	
	@Override
	public void BaseReleaseAllResource() {
		// Hides the on-video buttons, resets the PTZ icon and panel, then saves the playing
		// channels and display mode as defaults. The save must come before CleanAllVideoView,
		// which empties the panes. Talk, the wait box and alert dialogs are closed last.
		Logger.trace("---------------liveview.BaseReleaseAllResource---------------");
		
		HideButtonOnVideo(false);
		
		if(m_layoutPTZ != null)	{
			if(m_layoutPTZ.getChildAt(0) != null){
				m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
				m_tvTitle.setText(getResources().getString(R.string.LiveView_Title));
				setTitleText();
			}
		}

		if (m_layoutPTZControl != null) {
			if (m_layoutPTZControl.getVisibility() == View.VISIBLE) {
				m_layoutPTZControl.setVisibility(View.INVISIBLE);
			}
		}
		
		//重置当前设备
		SetCurrentDevice();
		
		if(m_iVideoManagerLayout != null){
			int displaymode = m_iVideoManagerLayout.GetDisplayMode();
			ArrayList<DeviceItem> tempItem = GetPlayerVideoChs("");
			GlobalUnit.SetDefaultChannel(tempItem);
			GlobalUnit.m_GlobalItem.BackupDefaultChannelsAndPosition(tempItem,displaymode);							
			m_iVideoManagerLayout.CleanAllVideoView();
		}
		if(m_bTalkPlaying)
		{
			talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
		}
		
		if(m_ShowMessageLayout != null){
			m_ShowMessageLayout.dismissProgress();
			m_ShowMessageLayout.dismissAlertDialog();
		}

	}
	
	public void CancelBtnOnVideoTimer(){
		// Cancels the pending auto-hide of the on-video buttons, message 1025.
		m_handler.removeMessages(1025);
	}

	public void CancelToolsViewTimer(){
		// Cancels the pending auto-hide of the tools bar, message 1022.
		m_handler.removeMessages(1022);
	}
	
	public void CheckTalkNeedStop(){
		// Only device-level talk is checked: it stops when no pane plays the talk device. IPC talk
		// is handled by CheckChannelTalkStop.
		if(m_iVideoManagerLayout == null){
			return;
		}
		
		if(m_bTalkPlaying && m_TalkServerClient != null && !m_bCurIPCTalk){
			ArrayList<DeviceItem> temp = m_iVideoManagerLayout.getPlayerDevice();
			for(int i=0;i<temp.size();i++){
				if(temp.get(i).m_strServerAddress.equals(m_TalkServerClient.GetServerAddress()))
				{
					return;
				}
			}
			
			talk(m_TalkServerClient,m_bCurIPCTalk,m_iCurIPCTalkChannel);
		}
	}
	
	public void CheckTalkBtnShowOn(VideoView videoView){
		// Acts only for the selected pane. When its channel cannot do IPC talk, the talk buttons
		// are hidden, and with IPC talk running elsewhere the icons are left alone. The theme
		// color is shown only for the pane that is the talk channel, and only while no talk
		// request is pending.
		if(videoView == null){
			return;
		}
		
		if(videoView.getSelectState()){
			if(videoView.getServerClient() != null && !videoView.getServerClient().GetChannelSupportIPCTalk(videoView.getPlayerIndex())){//音频
				if(m_layoutIPCTalkBtn != null){
					m_layoutIPCTalkBtn.setVisibility(View.INVISIBLE);
				}
				if(this.mChannelTalkLayout != null){
					this.mChannelTalkLayout.setVisibility(View.INVISIBLE);
				}
				if(m_bTalkPlaying && m_bCurIPCTalk){
					return;
				}
			}
			
			if(m_bTalkPlaying){
				if(m_bCurIPCTalk){//对讲
					if(m_TalkServerClient != null && videoView.getServerAddress().equals(m_TalkServerClient.GetServerAddress()) && m_iCurIPCTalkChannel == videoView.getPlayerIndex())
					{
						if(m_layoutIPCTalkBtn != null && m_bCanRequestTalk)
						{
							m_layoutIPCTalkBtn.getChildAt(0).setBackgroundResource(R.drawable.ipctalk_themecolor_with_shadow);						
						}
						
						if(mChannelTalkView != null)
						{
							mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_themecolor_with_shadow);
						}
					}
					else
					{
						if(m_layoutIPCTalkBtn != null){
							m_layoutIPCTalkBtn.getChildAt(0).setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
						}
						if(mChannelTalkView != null)
						{
							mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
						}
					}
				}//对讲判断
			}else{//没有音频交互
				if(m_layoutIPCTalkBtn != null){
					m_layoutIPCTalkBtn.getChildAt(0).setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
				}
				if(mChannelTalkView != null)
				{
					mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
				}
			}//是否有音频对讲		
		}//该画面被选中
	}
	
	public boolean CheckNeedShowCodeStreamSwitch(){
		// True only in single-pane mode with login type 1. Only then do requests read the
		// main-stream setting.
		if(m_iVideoManagerLayout != null){
			if(m_iVideoManagerLayout.GetDisplayMode() == 1 && GlobalUnit.m_iLoginType == 1){
				return true;
			}
		}
		return false;
	}

    @Override
    public void ChooseAlertDialog_Positive_Clicked(int mRequestCode) {
        // Code 0 opens the stored dimensional-code string as a URI with ACTION_VIEW. The warning
        // codes set the accepted flag. 65560 then applies the mode that was held back, and this
        // time OnChangeMode's warning check passes.
        super.ChooseAlertDialog_Positive_Clicked(mRequestCode);
        switch (mRequestCode) {
            case 0:
                Intent intentcode = new Intent();
                intentcode.setAction("android.intent.action.VIEW");
                intentcode.setData(Uri.parse(GlobalUnit.m_strDimensionalCode));
                getContext().startActivity(intentcode);
                break;
            case 36865:
                GlobalUnit.m_bBestPlayAlert = true;
                break;
            case 36866:
                GlobalUnit.m_bBestPlayAlert = true;
                break;
            case 65537:
            case 65538:
            case 65539:
            case 65540:
            case 65541:
            case 65542:
            case 65543:
            case 65544:
            case 65545:
            case 65546:
            case 65547:
                GlobalUnit.m_bBestPlayAlert = true;
                break;
            case 65560:
                GlobalUnit.m_bBestPlayAlert = true;
                OnChangeMode(mBestPlayAlertMode);
                ServerListViewLayout2 serverlist1 = m_pServerList;
                if (serverlist1 != null) {
                    serverlist1.showChsView(false);
                }
                break;

            // Stops the selected channel and clears its pane, ends talk and resets double-tap and
            // fish-eye. In landscape it restarts the tools timer; in portrait it rebuilds the
            // button strip with only the enter-full-screen flag and no timer.
            case 1114126:
                StopRequest(false);
                if (m_bTalkPlaying && m_TalkServerClient != null) {
                    talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
                }
                if (m_iVideoManagerLayout != null) {
                    m_iVideoManagerLayout.FreeDoublePlayer();
                    m_iVideoManagerLayout.ResetFishState();
                }

                ServerListViewLayout2 serverlist2 = m_pServerList;
                if (serverlist2 != null) {
                    serverlist2.showChsView(false);
                }
                GlobalUnit.m_strServerAddress = "";

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.VISIBLE) {
                        ShowToolsViewTimer();
                    }
                } else {
                    if (m_ButtonOnVideoLayout != null && m_ButtonOnVideoLayout.getVisibility() == View.VISIBLE) {
                        ShowBtnOnVideoTimer(false, false, false, false, false,
                                false, true, false);
                    }
                }
                break;
            case 65550:
                StopRequestAll(false);
                if (m_bTalkPlaying && m_TalkServerClient != null) {
                    talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
                }
                if (m_iVideoManagerLayout != null) {
                    m_iVideoManagerLayout.FreeDoublePlayer();
                    m_iVideoManagerLayout.ResetFishState();
                }
                ServerListViewLayout2 serverlist3 = m_pServerList;
                if (serverlist3 != null) {
                    serverlist3.showChsView(false);
                }
                GlobalUnit.m_strServerAddress = "";

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.VISIBLE) {
                        ShowToolsViewTimer();
                    }
                } else {
                    if (m_ButtonOnVideoLayout != null && m_ButtonOnVideoLayout.getVisibility() == View.VISIBLE) {
                        ShowBtnOnVideoTimer(false, false, false, false, false,
                                false, true, false);
                    }
                }
                break;
        }
    }

    @Override
    public void ClickCloseAllVideoBtn() {
        closeAllVideo();
    }

    @Override
    public void ClickTurnNextBtn(boolean bNotMainThread) {
        // Single-pane mode leaves double-tap and then pages forward one channel when the device
        // already plays, or starts from channel 1 when it is another device. Multi-pane mode with
        // more than one device refills all panes from the chosen device.
        if (m_pServerList.getCurChooseDevice() == null) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            HideButtonOnVideo(false);
        }
        m_iVideoManagerLayout.RestoreSelectVideoSize();
        boolean bSwitchChs = false;
        ArrayList<DeviceItem> ps = m_iVideoManagerLayout.getPlayerDevice();
        int displaymode = m_iVideoManagerLayout.GetDisplayMode();
        if (1 == displaymode) {
            m_iVideoManagerLayout.SetDoubleTapState(false);
            bSwitchChs = false;
        } else {
            if (ps.size() > 1) {
                bSwitchChs = true;
            } else {
                bSwitchChs = false;
            }
        }

        if (bSwitchChs) {
            SwitchMoreChsOrFavGroup(true, m_pServerList.getCurChooseDevice().m_strServerAddress, bNotMainThread);
        } else {
            if (ps.size() == 1) {
                if (m_pServerList.getCurChooseDevice().m_strServerAddress.equals(ps.get(0).m_strServerAddress)) {
                    Logger.log("LiveViewLayout", "只播放了一个通道");
                    SwitchMoreChsOrFavGroup(false, m_pServerList.getCurChooseDevice().m_strServerAddress, bNotMainThread);
                } else {
                    SwitchMoreChsOrFavGroup(true, m_pServerList.getCurChooseDevice().m_strServerAddress, bNotMainThread);
                }
            } else if (ps.size() == 0) {
                Logger.log("LiveViewLayout", "当前没有播放");
                SwitchMoreChsOrFavGroup(true, m_pServerList.getCurChooseDevice().m_strServerAddress, bNotMainThread);
            }
        }
        CheckChannelTalkStop(true);
        CheckTalkNeedStop();
    }

    public void CloseAllPopWinAndDialog() {
        // Closes the manager's popups, the talk popup and the server list windows; it is called
        // when the home key is pressed.
        if (m_iVideoManagerLayout != null) {
            m_iVideoManagerLayout.CloseAllPopWin();
        }
        if (mTalkWindow != null && mTalkWindow.isShowing()) {
            mTalkWindow.dismiss();
        }
        if (null != m_pServerList) {
            m_pServerList.closeAllWindow();
        }
    }

    public void CodeStreamSwitchClick(int nCodeStream) {
        // The render mode and cruise flag are read before startRequestLive and written back after
        // it through keepFishEyeState, using the fish-eye controls of the orientation the activity
        // requested.
        VideoView videoSelect = null;
        if (m_iVideoManagerLayout != null) {
            videoSelect = m_iVideoManagerLayout.GetSelectPlayer();
        }
        if (videoSelect != null) {
            int render = videoSelect.getRenderModel();
            boolean autocruise = videoSelect.getAutoCruise();
            videoSelect.setLiveStreamId(nCodeStream);
            startRequestLive(videoSelect.getServerName(), videoSelect.getServerClient(), videoSelect.getPlayerIndex(), videoSelect, videoSelect.getServerAddress(), false, nCodeStream);
            int reqFullScreen = m_MainViewParent.getRequestedOrientation();
            boolean landscape = reqFullScreen == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            keepFishEyeState(render, autocruise, landscape);
        }
    }

    @Override
    public void DeviceConnectFail(String strServerAddress, String strResult) {
        // Writes the failure text into every visible pane of that device. When this was the
        // preview device, its preview state is cleared and the wait box closed.
        if (strServerAddress == null) {
            return;
        }

        for (int index = 0; index < m_iVideoManagerLayout.GetDisplayMode(); index++) {
            VideoView video = m_iVideoManagerLayout.GetVideoViewByIndex(index);
            if (video.getServerAddress().equals(strServerAddress)) {
                video.ShowVideoInfo(strResult);
            }
        }

        if (m_strPreviewAddress == null) {
            return;
        }

        if (m_strPreviewAddress.equals(strServerAddress)) {
            m_strPreviewAddress = null;
            m_handler.sendEmptyMessage(65544);
        }
    }

    @Override
    public void DeviceOnline(String strServerAddress) {
        // 36865 closes the alert dialog in MyHandler.
        m_handler.sendEmptyMessage(36865);
    }

    // 设备断开
    @Override
    public void DisConnectDevice(String strServerAddress) {
        // Talk on this device is ended first; otherwise audio on this device is stopped. Then all
        // 16 panes are scanned, not only the visible ones, and each pane of the device loses its
        // client, so later requests skip it. 65544 closes the wait box with no name to show.
        if (m_bTalkPlaying && m_TalkServerClient != null && m_TalkServerClient.GetServerAddress().equals(strServerAddress)) {
            talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
        } else if (m_AudioServerClient != null && m_AudioServerClient.GetServerAddress().equals(strServerAddress)) {
            stopAudio(m_AudioServerClient, false);
        }

        for (int index = 0; index < 16; index++) {
            VideoView video = m_iVideoManagerLayout.GetVideoViewByIndex(index);
            if (video != null) {
                String strip = video.getServerAddress();
                if (strip != null) {
                    if (strip.equals(strServerAddress)) {
                        Message msg = m_handler.obtainMessage();
                        msg.obj = video;
                        msg.what = 1026;
                        m_handler.sendMessage(msg);
                        video.setServerClient(null);
                        video.setCanPtzShow(false);
                        video.setCanColorShow(false);
                        video.StopReceiveLiveDataTimer();
                    }
                }
            }
        }
        m_handler.sendEmptyMessage(65544);
    }

    @Override
    public int GetDisplayMode() {
        if (m_iVideoManagerLayout != null) {
            return m_iVideoManagerLayout.GetDisplayMode();
        }
        // 1 is the fallback before the video manager exists.
        return 1;
    }

    @Override
    public ArrayList<DeviceItem> GetPlayerVideoChs(String strIp) {
        // An empty strIp collects every pane with a channel, otherwise only that address.
        // Positions are pane indexes: in four-pane mode with panes 0 and 2 playing, the list holds
        // two items at positions 0 and 2.
        ArrayList<DeviceItem> result = new ArrayList<>();

        if (m_iVideoManagerLayout == null) {
            return result;
        }
        int displaymode = m_iVideoManagerLayout.GetDisplayMode();
        for (int index = 0; index < displaymode; index++) {
            VideoView videoItem;
            if (displaymode == 1) {
                videoItem = m_iVideoManagerLayout.GetSelectPlayer();
            } else {
                videoItem = m_iVideoManagerLayout.GetVideoViewByIndex(index);
            }
            if (videoItem != null && videoItem.getPlayerIndex() > -1) {
                if (strIp.equals("")) {
                    DeviceItem item = new DeviceItem();
                    item.m_strServerName = videoItem.getServerName();
                    item.m_strServerAddress = videoItem.getServerAddress();
                    item.m_iChannel = videoItem.getPlayerIndex();
                    item.m_bPlayStatus = true;
                    item.m_iPosition = index;
                    result.add(item);
                } else {
                    if (videoItem.getServerAddress().equals(strIp)) {
                        DeviceItem item = new DeviceItem();
                        item.m_strServerName = videoItem.getServerName();
                        item.m_strServerAddress = videoItem.getServerAddress();
                        item.m_iChannel = videoItem.getPlayerIndex();
                        item.m_bPlayStatus = true;
                        item.m_iPosition = index;
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public DeviceItem GetSelectPlayer() {
        // The returned item is new and holds only the address and channel, so changing it does not
        // affect the pane.
        if (m_iVideoManagerLayout == null) {
            return null;
        }
        VideoView videoSelect = m_iVideoManagerLayout.GetSelectPlayer();
        if (videoSelect == null) {
            return null;
        } else {
            DeviceItem item = new DeviceItem();
            item.m_strServerAddress = videoSelect.getServerAddress();
            item.m_iChannel = videoSelect.getPlayerIndex();
            return item;
        }
    }

    @Override
    public int GetVideoViewByLocatin(int x, int y) {
        // Returns the index of the pane under the point, or -1. In two-pane mode, where the panes
        // can overlap, a point on both gives the narrower pane, or index 1 when the widths are
        // equal. Single-pane mode only tests the selected pane.
        int result = -1;
        int[] iLocation = new int[2];
        int displaymode = m_iVideoManagerLayout.GetDisplayMode();
        if (displaymode == 2) {
            AbsoluteLayout pVideoView1 = m_iVideoManagerLayout.GetVideoViewByIndex(0);
            AbsoluteLayout pVideoView2 = m_iVideoManagerLayout.GetVideoViewByIndex(1);
            boolean bFlag1 = false;
            boolean bFlag2 = false;
            pVideoView1.getLocationOnScreen(iLocation);
            int left = iLocation[0];
            int top = iLocation[1];
            if (left < x && (left + pVideoView1.getWidth()) > x && top < y && (top + pVideoView1.getHeight()) > y) {
                bFlag1 = true;
            }
            pVideoView2.getLocationOnScreen(iLocation);
            left = iLocation[0];
            top = iLocation[1];
            if (left < x && (left + pVideoView2.getWidth()) > x && top < y && (top + pVideoView2.getHeight()) > y) {
                bFlag2 = true;
            }

            if (bFlag1 && bFlag2) {
                if (pVideoView1.getLayoutParams().width >= pVideoView2.getLayoutParams().width) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else if (bFlag1) {
                result = 0;
            } else if (bFlag2) {
                result = 1;
            }
        } else if (m_iVideoManagerLayout.GetDisplayMode() == 1) {
            for (int index = 0; index < 16; index++) {
                VideoView videoItem = m_iVideoManagerLayout.GetVideoViewByIndex(index);
                if (videoItem != null && videoItem.getSelectState()) {
                    videoItem.getLocationOnScreen(iLocation);
                    int left = iLocation[0];
                    int top = iLocation[1];
                    if (left < x && (left + videoItem.getWidth()) > x && top < y && (top + videoItem.getHeight()) > y) {
                        return index;
                    }
                }
            }
        } else {
            for (int index = 0; index < m_iVideoManagerLayout.GetDisplayMode(); index++) {
                m_iVideoManagerLayout.GetVideoViewByIndex(index).getLocationOnScreen(iLocation);
                int left = iLocation[0];
                int top = iLocation[1];
                if (left < x
                        && (left + m_iVideoManagerLayout.GetVideoViewByIndex(index).getWidth()) > x
                        && top < y
                        && (top + m_iVideoManagerLayout.GetVideoViewByIndex(index).getHeight()) > y) {
                    return index;
                }
            }
        }
        return result;
    }

    public void HideButtonOnVideo(boolean isAnimation) {//隐藏所有按钮
        // With animation, the strip stays visible until the exit animation ends, then it and its
        // buttons are hidden. Any pending auto-hide is cancelled first.
        CancelBtnOnVideoTimer();
        if (null != m_layoutPTZ) {
            if (isAnimation) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        m_ButtonOnVideoLayout.setVisibility(View.INVISIBLE);
                        m_layoutPTZ.setVisibility(View.INVISIBLE);
                        m_layoutEnterFS.setVisibility(View.INVISIBLE);
                        m_layoutIPCTalkBtn.setVisibility(View.INVISIBLE);
                    }
                });
                m_ButtonOnVideoLayout.startAnimation(animation);
            } else {
                m_ButtonOnVideoLayout.setVisibility(View.INVISIBLE);
                m_layoutPTZ.setVisibility(View.INVISIBLE);
                m_layoutEnterFS.setVisibility(View.INVISIBLE);
                m_layoutIPCTalkBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void HideToolsView() {
        // The title bar is hidden along with the tools bar because, in landscape, it lies over the
        // video.
        CancelToolsViewTimer();
        if (null != m_pToolsLayout) {
            m_pToolsLayout.setVisibility(View.INVISIBLE);
        }
        m_layoutTitle.setVisibility(View.INVISIBLE);
        if (mChannelTalkLayout != null) {
            mChannelTalkLayout.setVisibility(View.GONE);
        }
        if (mScreenshotLayout != null) {
            mScreenshotLayout.setVisibility(View.GONE);
        }
        if (mScreenRecorderLayout != null) {
            mScreenRecorderLayout.setVisibility(View.GONE);
        }
    }			// 用来记录当前列表类型
	
	public void InitLandscapeAnimation()
	{
		// Built once. Each button slides in from the panel's vertical middle and a distance to its
		// right. With a 720 screen, 100 buttons and a 300 panel, iTopMargin is 64 and the column
		// gap 33, so row one starts 266 to the right, and the one-pane button 360 - 114 = 246
		// lower than its end point.
		if (m_animModeOneFS == null) {
			// 计算按钮的上下间距和左右间距
			int iTopMargin = (GlobalUnit.m_iScreenHeight - m_iModelBtnWidth * 4) / 5;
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
			fYFrom = fYFromD - fYToD;
			// 创建单路按钮动画
			m_animModeOneFS = new TranslateAnimation(fXFrom, fXTo, fYFrom, fYTo);
			m_animModeOneFS.setFillAfter(true);
			// 设置动画时间
			m_animModeOneFS.setDuration(300L);
			// 设置动画延迟时间
			m_animModeOneFS.setStartOffset(100);
			m_animModeOneFS.setInterpolator(new OvershootInterpolator(2.0f));
			
			// 四路按钮y轴的起始位置
			fYFrom = GlobalUnit.m_iScreenHeight / 2;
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
			// Only the sixteen-pane exit animation posts 65551. All exit animations last 300 ms
			// with no offset, so its end marks the end of all of them.
			m_animModeSixteenOutFS.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation a)
				{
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

	public void InitPortraitAnimation()
	{
		// Built once. The entry animations rise from 80 percent of the panel height below the
		// buttons. The exit animations move 1.3 times each button's distance to the screen center,
		// so they overshoot off the panel.
		if (m_animModeOne == null) {
			// 按钮之间的水平间距,并据此计算模式按钮的宽度
			int iDistance = m_iHDistance * 2;
			// Overwrites the button width with the width-only formula from AddSegmentationModelUI,
			// without that method's cap by height.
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
			// As in landscape, the sixteen-pane exit animation is the one that posts 65551 to hide
			// the overlay.
			m_animModeSixteenOut.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation a)
				{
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
		// Maps a channel count to the smallest layout that holds it: 1 gives 1, 2 gives 2, 3 to 4
		// give 4, 5 to 6 give 6, 7 to 8 give 8. Any other count, including 0 or more than 8, gives
		// 9.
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
		return 9;
	}
	// 列表中选项点击事件
	@Override
	public void LiveListItemClicked(int iPosition, String strItemTxt)
	{
		// In list type 7 the tapped item toggles; in any other type it becomes the only checked
		// item. Every other item is unchecked.
		for (int i = 0; i < m_ListData.size(); i++) {
			DeviceItem deviceItem = m_ListData.get(i);
			if (i == iPosition) {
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



	@Override
	public void OnChangeMode(int mode) {
		// With the stored decode type set to 1, a warning dialog is shown and the mode does not
		// change.
		int mSwitch = PreferenceUtils.getIntegerWithDefault(DelegateApplication.getDelegate().mApplication,
				"sp_decode_type", 0);
		if (mSwitch == 1) {
			DialogUtils.showLevelDialog(m_MainViewParent, m_MainViewParent.getString(R.string.str_warr_unsupport_wins_in_hard), 1, new MessageDialog.ButtonClickListener() {
				@Override
				public void onLeftButtonClick() {

				}

				@Override
				public void onRightButtonClick() {

				}
			});
			return;
		}

		// Layouts above nine panes need the warning to be accepted once. The mode is stored so
		// case 65560 can apply it.
		if (!GlobalUnit.m_bBestPlayAlert && mode > 9) {
			this.m_ShowMessageLayout.showAlertDialog(getContext().getString(R.string.Warning),
					65560);

			mBestPlayAlertMode = mode;

			return;
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			HideButtonOnVideo(true);
		}

		if (m_layoutPTZ != null && m_layoutPTZ.getChildAt(0) != null) {
			m_layoutPTZ.getChildAt(0).setBackgroundResource(
					R.drawable.ptz_white_with_shadow);
			m_tvTitle.setText(getResources()
					.getString(R.string.LiveView_Title));

			setTitleText();
		}

		if (m_layoutPTZControl != null && m_layoutPTZControl.getVisibility() == View.VISIBLE) {
			m_layoutPTZControl.setVisibility(View.INVISIBLE);
		}

		VideoManagerLayout videoMana = m_iVideoManagerLayout;

		if (videoMana == null) {
			return;
		}

		videoMana.RestoreSelectVideoSize();

		int ncurMode = videoMana.GetDisplayMode();

		GlobalUnit.m_iDisPlayMode = mode;

		ArrayList<DeviceItem> devList = videoMana.getPlayerDevice();

		// Only one device is involved, so all panes are refilled from it. Every channel is
		// stopped, panes are cleared, and channels starting at the selected one are assigned in
		// order.
		if (GlobalUnit.m_GlobalItem.IfSingleDevice() || devList.size() == 1) 
		{//only playing one cam
			VideoView sel = videoMana.GetSelectPlayer();
			
			DeviceItem curDevice = null;

			if (devList.size() == 0) 
			{
				curDevice = (DeviceItem) GlobalUnit.m_GlobalItem.getDeviceList().get(0);
			} 
			else 
			{
				curDevice = GlobalUnit.m_GlobalItem
						.getDeviceItem(devList.get(0).m_strServerAddress, true);
			}

			if (curDevice == null) {
				return;
			}

			int playchid = sel.getPlayerIndex() == -1 ? -1 : sel
					.getPlayerIndex();

			// tochid starts one below the selected channel and is increased before use, so the
			// first pane gets the selected channel. Channel 3 of 8 in four-pane mode gives 3, 4,
			// 5, 6; channel 7 gives 7, 8, 1, 2. An empty selection (-1) assigns no pane.
			int tochid = playchid - 1;

			videoMana.ExchangeVideoViewPositionForTwoMode();
			
			ArrayList<DeviceItem> playingList = this.m_iVideoManagerLayout.getPlayerDevice();

			int nplayingdev = playingList.size();
			for (int i = 0; i < nplayingdev; i++) 
			{
				Logger.log("LiveViewLayout",
						"OnChangeMode: stop 现场预览 in");
				
				DeviceItem dev = playingList.get(i);
				if(dev != null && dev.m_ServerClient != null){
					StopRequestChannelList(dev.m_ServerClient, dev.m_iPlayCHList, true);
				}
			}
			videoMana.CleanAllVideoView();

			ShowVideoArea(mode);

			int ndevChNum = curDevice.m_iTotalChannelCount;

			// A device with fewer channels than panes fills only that many panes.
			if (ndevChNum > mode) {
				ndevChNum = mode;
			}

			for (int i = 0; i < ndevChNum; i++) {
				VideoView pView = videoMana.GetVideoViewByIndex(i);

				if (pView == null) {
					continue;
				}

				if(tochid == -1)
					continue;
				
				++tochid;
				// wrap around to the first channel of the device
				if(tochid > curDevice.m_iTotalChannelCount){
					tochid = tochid - curDevice.m_iTotalChannelCount;
				}
				
				videoMana.SetVideoViewInfo(curDevice.m_strServerName,
						curDevice.m_ServerClient, tochid, pView,
						curDevice.m_strServerAddress);

			}
			RequestAllLive();

			this.CheckChannelTalkStop(true);
			CheckTalkNeedStop();

			return;
		}

		int newDisplay = GlobalUnit.m_iDisPlayMode;

		// With several devices, growing the layout only reveals panes, and shrinking stops the
		// panes beyond the new size. One pane keeps the selected channel in pane 0. Two panes keep
		// pane 1's channel in pane 1 after swapping positions.
		if (ncurMode != newDisplay && ncurMode > newDisplay) {
			DeviceItem saveitem = null;

			int startindex = newDisplay;

			if (newDisplay == 1) {
				DeviceItem newItem = new DeviceItem();
				VideoView curView = videoMana.GetSelectPlayer();

				newItem.m_strServerName = curView.getServerName();
				newItem.m_ServerClient = curView.getServerClient();
				newItem.m_iChannel = curView.getPlayerIndex();
				newItem.m_strServerAddress = curView.getServerAddress();

				saveitem = newItem;

				startindex = 0;

			} else if (newDisplay == 2) {
				VideoView curView = videoMana.GetVideoViewByIndex(1);

				DeviceItem newItem = new DeviceItem();
				newItem.m_strServerName = curView.getServerName();
				newItem.m_ServerClient = curView.getServerClient();
				newItem.m_iChannel = curView.getPlayerIndex();
				newItem.m_strServerAddress = curView.getServerAddress();

				videoMana.ExchangeVideoViewPositionForTwoMode();

				saveitem = newItem;

				startindex = 1;
			}

			// Panes from startindex to 15 are stopped and cleared, so a move to one pane clears
			// every pane including 0 before the saved channel is put back.
			for (int i = startindex; i < 16; i++) {
				VideoView pView = videoMana.GetVideoViewByIndex(i);

				if (pView == null)
					continue;

				if (pView.getPlayerIndex() != -1) {
					DeviceItem dev = new DeviceItem();
					dev.m_strServerAddress = pView.getServerAddress();
					dev.m_iChannel = pView.getPlayerIndex();

					if(pView.getServerClient() != null){
						stopRequestChannel(pView, pView.getServerClient(), pView.getPlayerIndex(), true);
					}
				}

				pView.setVisibility(View.INVISIBLE);
				videoMana.CleanVideoView(pView, false);
			}

			ShowVideoArea(mode);

			if (GlobalUnit.m_iDisPlayMode == 1 && saveitem != null) {
				videoMana.SetVideoViewInfo(saveitem.m_strServerName,
						saveitem.m_ServerClient, saveitem.m_iChannel,
						videoMana.GetVideoViewByIndex(0),
						saveitem.m_strServerAddress);

				requestLive(saveitem.m_ServerClient,videoMana.GetVideoViewByIndex(0), saveitem.m_iChannel,videoMana.GetVideoViewByIndex(0).getLiveStreamId());
			} else if (GlobalUnit.m_iDisPlayMode == 2 && saveitem != null) {
				videoMana.SetVideoViewInfo(saveitem.m_strServerName,
						saveitem.m_ServerClient, saveitem.m_iChannel,
						videoMana.GetVideoViewByIndex(1),
						saveitem.m_strServerAddress);
				requestLive(saveitem.m_ServerClient, videoMana.GetVideoViewByIndex(1), saveitem.m_iChannel,videoMana.GetVideoViewByIndex(1).getLiveStreamId());
			} 


			this.CheckChannelTalkStop(true);
			CheckTalkNeedStop();
		} else {
			// no channel needs to be stopped or requested
			ShowVideoArea(mode);
		}

	}

	@Override
	public void OnChannelClick(String serveraddr, int ch, int index) {
		// Puts channel ch of the device into the pane at index, or the selected pane for -1,
		// replacing whatever it showed. It then checks whether talk must stop and leaves
		// double-tap.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			HideButtonOnVideo(false);
		}

		if (m_layoutPTZ != null && m_layoutPTZ.getChildAt(0) != null) {
			m_layoutPTZ.getChildAt(0).setBackgroundResource(
					R.drawable.ptz_white_with_shadow);
			m_tvTitle.setText(getResources()
					.getString(R.string.LiveView_Title));

			setTitleText();
		}

		if (m_layoutPTZControl != null && m_layoutPTZControl.getVisibility() == View.VISIBLE) {
			m_layoutPTZControl.setVisibility(View.INVISIBLE);
		}

		DeviceItem dev = GlobalUnit.m_GlobalItem.getDeviceItem(serveraddr,
				true);

		if (dev == null)
			return;
		VideoManagerLayout videoMana = m_iVideoManagerLayout;

		if (videoMana == null) {
			return;
		}
		videoMana.ResetFishState();
		
		videoMana.RestoreSelectVideoSize();

		VideoView view;
		if(index != -1){
			view =  videoMana.GetVideoViewByIndex(index);
		}else{
			view =  videoMana.GetSelectPlayer();
		}
		
		startRequestLive(dev.m_strServerName, dev.m_ServerClient, ch,
				view, dev.m_strServerAddress, false, view.getLiveStreamId());
				
		CheckChannelTalkStop(false);
		CheckTalkNeedStop();

		if(videoMana.GetDoublTapState()){	
			videoMana.SetDoubleTapState(false);
		}
				
		if (view == null)
			return;		
		Logger.log("CGFISH", "ViewManagerLayout ResetFishState setRenderModel = 0");
		// The pane's cruise follows the portrait fish-eye tag, which initFishCtlUI sets before any
		// click can arrive.
		view.setAutoCruise((Boolean) iv_cruise.getTag());
	}

	@Override
	public void OnChoiceClick(ArrayList<DeviceItem> chitems, int imode) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			HideButtonOnVideo(false);
		}

		// Posted through TaskExecutor and then m_handler, so PlayFavoriteChannel runs later on the
		// handler thread as case 65540.
		TaskExecutor.getInstance().postDelayed(0, 0L, new PostDelayCallback() {

			@Override
			public void PostDelayRet(int delaytime) {
				Message msg = m_handler.obtainMessage();
				msg.arg1 = imode;
				msg.obj = chitems;
				msg.what = 65540;

				m_handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void OnReturnClick() {

		ReturnToLive(true);
	}

	@Override
	public void PTZControlLayoutInterface_ClosePTZ() {
		// Resets the PTZ icon and title and restarts the strip's auto-hide. VideoMana_PtzResponse
		// then toggles the open panel shut.
		if (m_layoutPTZ == null) {
			return;
		}

		resetBtnOnVideoTimer();

		if (m_ButtonOnVideoLayout != null) {
			m_ButtonOnVideoLayout.setVisibility(View.VISIBLE);
		}

		m_layoutPTZ.getChildAt(0).setBackgroundResource(
				R.drawable.ptz_white_with_shadow);

		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_layoutPTZ.setVisibility(View.INVISIBLE);
		}

		if (m_tvTitle != null) {
			m_tvTitle.setText(getResources()
					.getString(R.string.LiveView_Title));
		}

		setTitleText();

		if (m_PTZControlLayoutForLive != null) {
			m_PTZControlLayoutForLive.selectPtzButton(0);
		}

		VideoMana_PtzResponse();
	}

	@Override
	public void PTZControlLayoutInterface_Fling(int direction) {
		AbsoluteLayoutInterface_Fling(direction);
	}

	@Override
	public void PTZControlLayoutInterface_RequestCruise(int cruiseNo, boolean bStart) {
		if (m_iVideoManagerLayout == null) {
			return;
		}

		if (m_CurDeviceItem == null || m_CurDeviceItem.m_ServerClient == null) {
			return;
		}

		// The cruise number and the fixed 4 are passed with the selected pane's channel to the
		// device in m_CurDeviceItem.
		ServerBase server = m_CurDeviceItem.m_ServerClient;

		// 22: start cruise, 23: stop cruise
		if (bStart) {
			server.RequestPtz(m_iVideoManagerLayout.GetSelectPlayerChannel(), 22, cruiseNo, 4);
		} else {
			server.RequestPtz(m_iVideoManagerLayout.GetSelectPlayerChannel(), 23, cruiseNo, 4);
		}
	}

	@Override
	public void PTZControlLayoutInterface_RequestPresetGo(int preset) {
		if (m_iVideoManagerLayout == null) {
			return;
		}

		if (m_CurDeviceItem == null || m_CurDeviceItem.m_ServerClient == null) {
			return;
		}

		// Command 16 with the preset number and 4, sent for the selected pane's channel.
		m_CurDeviceItem.m_ServerClient.RequestPtz(m_iVideoManagerLayout.GetSelectPlayerChannel(), 16, preset, 4);
	}

	@Override
	public void PTZControlLayoutInterface_SingleTap(MotionEvent event) {
		AbsoluteLayoutInterface_SingleTap(event);
	}

	@Override
	public void PTZControlLayoutInterface_TouchActionUp() {
		AbsoluteLayoutInterface_TouchActionUp();
	}

	@Override
	public void PTZControlLayoutInterface_ZoomInOrOut(boolean bIncrease, int type, boolean bStop) {
		// Type 0 maps to 12 or 11, type 1 to 10 or 9, type 2 to 13 or 14. bStop replaces the
		// command with 0, and an unknown type with no stop sends nothing.
		int cmd;

		if (type == 0) {
			cmd = bIncrease ? 12 : 11;
		} else if (type == 1) {
			cmd = bIncrease ? 10 : 9;
		} else if (type == 2) {
			cmd = bIncrease ? 13 : 14;
		} else {
			cmd = -1;
		}

		// 0 stops the current ptz action
		if (bStop) {
			cmd = 0;
		}

		if (cmd >= 0) {
			ptzOperation(cmd);
		}
	}

	boolean PTZEightDirectionSupport() {
		// Reads m_CurDeviceItem without a null check; AbsoluteLayoutInterface_Fling calls it only
		// after checking that item.
		return m_CurDeviceItem.m_iServerType == TypeCheck.GetRSUTypeValue();
	}

	void PlayChannelsByLocalSet() {
		Logger.log("LiveViewLayout", "PlayChannelsByLocalSet: switch："
				+ GlobalUnit.m_iLaunchSetIndex);

		// After the launch setting fills the panes, panes whose address is not in the device list
		// are reset and lose their progress indicator and data timer.
		onPlayChannelSwitch();

		int nmode = m_iVideoManagerLayout.GetDisplayMode();

		for (int i = 0; i < nmode; i++) {
			VideoView view = m_iVideoManagerLayout.GetVideoViewByIndex(i);

			if (view == null) {
				continue;
			}

			String servername = view.getServerAddress();

			DeviceItem device = GlobalUnit.m_GlobalItem.getDeviceItem(
					servername, true);

			if (device == null) {

				view.ReleaseAllResource();
				view.showProgressBarOrAddBtn(false);
				view.StopReceiveLiveDataTimer();
			}
		}
	}

	/**
	 * 
	 * @param judgemode
	 *            true: 根据通道数量切换显示模式; false: 保持当前显示模式
	 * */
	void PlayDefaultChannels(boolean judgemode) {
		Logger.log("LiveViewLayout", "PlayDefaultChannels");
		if (m_iVideoManagerLayout == null) {
			return;
		}

		// Returns as soon as the selected pane already has a client, so the saved channels are
		// only loaded onto an empty screen.
		if (m_iVideoManagerLayout.GetSelectPlayer() != null) {
			if (m_iVideoManagerLayout.GetSelectPlayer().getServerClient() != null)
				return;
		}

		ArrayList<DeviceItem> playlist = GlobalUnit.GetDefaultChanne();

		int ncount = playlist.size();

		GlobalUnit.m_iDisPlayMode = m_iVideoManagerLayout.GetDisplayMode();

		if (judgemode) {
			// With judgemode the layout follows the saved channel count, so three saved channels
			// give four panes.
			GlobalUnit.m_iDisPlayMode = JudgeDisplayMode(ncount);
		}

		ShowVideoArea(GlobalUnit.m_iDisPlayMode);
		DeviceItem devicetemp = null;
		if (ncount > 0) {
			for (int i = 0; i < playlist.size(); i++) {

				DeviceItem item = playlist.get(i);

				DeviceItem device = GlobalUnit.m_GlobalItem.getDeviceItem(
						item.m_strServerAddress, true);
				devicetemp = device;

				if (device == null)
					continue;

				if (item.m_iChannel == -1)
					continue;
				m_iVideoManagerLayout.SetVideoViewInfo(
						device.m_strServerName, device.m_ServerClient,
						item.m_iChannel,
						m_iVideoManagerLayout
								.GetVideoViewByIndex(item.m_iPosition),
						device.m_strServerAddress);

				if (!device.m_bLoginState) {
					m_iVideoManagerLayout.GetVideoViewByIndex(item.m_iPosition)
							.ShowDeviceOffline(true);
				}

			}
			
			RequestAllLive();
			
			if(judgemode == true){
				// With judgemode the server list shows the last device read from the saved list;
				// without it only the channel view is refreshed.
				if (m_pServerList != null && devicetemp!= null && !devicetemp.m_strServerName.equals("")){
					m_pServerList.UpdateShowServername(devicetemp.m_strServerName);
				}
			}else{			
				if (m_pServerList != null)
				{
					m_pServerList.showChsView(false);
				}	
			}
						
		}
	}

	// 只设置单分屏和通道信息，不请求视频
	void PlayDeviceCHOne(String  ServerAddress)
	{
		// The shared DeviceItem gets channel 1 and position 0 written into it. Only the pane data
		// is set, and AutoRequestLive requests the stream once the device connects.
		DeviceItem device = GlobalUnit.m_GlobalItem.getDeviceItem(ServerAddress,true);
		
		if(device == null)
			return;
		
		device.m_iChannel = 1;
		device.m_iPosition = 0;
		
		GlobalUnit.m_iDisPlayMode = 1;
		ShowVideoArea(GlobalUnit.m_iDisPlayMode);
		
		if(m_iVideoManagerLayout == null){
			return;
		}
		
		VideoView video = m_iVideoManagerLayout.GetVideoViewByIndex(device.m_iPosition);
		
		if(video == null){
			return;
		}
		
		video.setPlayerIndex(device.m_iChannel);
		video.setServerAddress(device.m_strServerAddress);
		video.setServerName(device.m_strServerName);
		video.showProgressBarOrAddBtn(true);
		video.SetupLayout();
		
	}
	
	
	boolean PlayFavoriteChannel(ArrayList<DeviceItem> playlist, boolean exceed4, int modenum) {

		// Returns false for a null or empty list or a missing video manager, and true after
		// filling panes. Item i goes to pane i.
		if (playlist == null) {
			return false;
		}

		int ncount = playlist.size();

		if (ncount == 0) {
			return false;
		}

		if (m_iVideoManagerLayout == null) {
			return false;
		}
	
		// 0: choose the display mode from the channel count
		if(modenum == 0){
			// Layout 0 means choose by channel count, and two panes first swap pane positions.
			modenum = JudgeDisplayMode(ncount);
			
			if(modenum == 2){
				m_iVideoManagerLayout.ExchangeVideoViewPositionForTwoMode();				
			}
		}

		StopRequestAll(false);
		
		ShowVideoArea(modenum);
		
		// With exceed4 only pane data is set and nothing is requested. Otherwise logged-in devices
		// are bound and requested in one pass, and offline ones are marked offline.
		if (exceed4 == true) {
			for (int i = 0; i < ncount; i++) {

				DeviceItem item = playlist.get(i);
				
				VideoView video = m_iVideoManagerLayout.GetVideoViewByIndex(i);
				
				if(video == null){
					continue;
				}
				
				video.setPlayerIndex(item.m_iChannel);
				video.setServerAddress(item.m_strServerAddress);
				video.setServerName(item.m_strServerName);
				video.showProgressBarOrAddBtn(true);
				video.SetupLayout();			
				
			}

		} else {
			for (int i = 0; i < ncount; i++) {

				DeviceItem item = playlist.get(i);

				DeviceItem device = GlobalUnit.m_GlobalItem.getDeviceItem(
						item.m_strServerAddress, true);

				if (device == null) {
					continue;
				}

				VideoView temview = m_iVideoManagerLayout.GetVideoViewByIndex(i);

				if (temview == null) {
					continue;
				}

				if (device.m_bLoginState) {
					m_iVideoManagerLayout.SetVideoViewInfo(
							device.m_strServerName, device.m_ServerClient,
							item.m_iChannel, temview, device.m_strServerAddress);

					if(temview.getSelectState())
						CheckTalkBtnShowOn(temview);
				} else {
					temview.setPlayerIndex(item.m_iChannel);
					temview.setServerAddress(device.m_strServerAddress);
					temview.ShowDeviceOffline(true);
				}
				


			}
			
			RequestAllLive();
			
			this.CheckChannelTalkStop(true);
			CheckTalkNeedStop();

		}// not exceed4;
		
		if (m_pServerList != null) {
			
			if(m_iVideoManagerLayout.GetSelectPlayer() != null){
				m_pServerList.UpdateShowServername(m_iVideoManagerLayout.GetSelectPlayer().getServerName());
			}
			
			m_pServerList.showChsView(false);
		}

		return true;
	}

	public void RefreshMenuUI() {

		Logger.log("LiveViewLayout",
				"RefreshMenuUI: count:" + GlobalUnit.unReadCount);
		// A positive unread count switches the message icon to its red image.
		if (GlobalUnit.unReadCount > 0) {
			MessageImV.setImageDrawable(getResources()
					.getDrawable(R.drawable.liveview_message_red));
		} else {
			MessageImV.setImageDrawable(getResources().getDrawable(
					R.drawable.liveview_message));

		}
	}

    @Override
    public void ReplyDeviceData(int iCmdIndex, byte[] pBuf, int iLen) {
        // Reply 4099 loads the cruise list and 4098 the preset list, only for devices of the type
        // matched by TypeCheck.GetRSUTypeValue and only once the PTZ panel exists.
        if (iCmdIndex == 4099) {
            if (m_CurDeviceItem == null || m_CurDeviceItem.m_ServerClient == null
                    || m_PTZControlLayoutForLive == null) {
                return;
            }
            if (m_CurDeviceItem.m_ServerClient.getServerType()
                    == TypeCheck.GetRSUTypeValue()) {
                int iChannel = -1;
                if (m_iVideoManagerLayout != null) {
                    iChannel = m_iVideoManagerLayout.GetSelectPlayerChannel();
                }
                m_PTZControlLayoutForLive
                        .setCruiseList(m_CurDeviceItem.m_ServerClient.GetPlatformCruiseInfo(iChannel));
            }
        } else if (iCmdIndex == 4098) {
            if (m_CurDeviceItem == null || m_CurDeviceItem.m_ServerClient == null
                    || m_PTZControlLayoutForLive == null) {
                return;
            }
            if (m_CurDeviceItem.m_ServerClient.getServerType()
                    == TypeCheck.GetRSUTypeValue()) {
                int iChannel = -1;
                if (m_iVideoManagerLayout != null) {
                    iChannel = m_iVideoManagerLayout.GetSelectPlayerChannel();
                }
                m_PTZControlLayoutForLive
                        .setPresetList(m_CurDeviceItem.m_ServerClient.GetPlatformPresetInfo(iChannel));
            }
        }
    }

    // 发起所有实况请求
    public void RequestAllLive() {

        // Sends one request per playing device carrying all of its channels, so a device with four
        // panes gets one call.
        if (m_iVideoManagerLayout == null) {
            return;
        }
        ArrayList<DeviceItem> list = m_iVideoManagerLayout.getPlayerDevice();
        for (int i = 0; i < list.size(); i++) {
            DeviceItem temp = list.get(i);
            if (temp != null) {
                requestLive(temp.m_ServerClient, temp.m_iPlayCHList,
                        temp.m_strServerAddress);
            }
        }
    }

    void RequestIFrame(ServerBase pServer, int iChannel) {
        // Asks the server for a key frame on that channel; called right after a format header so
        // decoding can start.
        if (pServer != null)
            pServer.requestIFrame(iChannel);
    }

    // 回复对讲的申请权限的结果
    @Override
    public void RequestTalkResult(boolean bResult, String strAddress, int errCode) {

        // Results for any server other than the talk server are ignored. Any result reopens the
        // request gate.
        if (!m_TalkServerClient.m_strServerAddress.equals(strAddress))
            return;

        m_bCanRequestTalkLock.lock();
        m_bCanRequestTalk = true;
        m_bCanRequestTalkLock.unlock();
        // 1007 colors the IPC talk icon and 1009 opens the popup and sets the success flag; both
        // are queued in that order on m_handler.
        if (bResult) {
            // 权限已经申请成功,准备 开始申请 对讲数据, 设置正在聊天开启
            m_handler.sendEmptyMessage(1007);
            m_handler.sendEmptyMessage(1009);
        } else {
            // 权限申请失败
            DeviceItem temp = GlobalUnit.m_GlobalItem.getDeviceItem(
                    strAddress, true);

            // 收到错误消息以后,如果正在聊天,重启聊天
            if (temp != null && m_bTalkPlaying) {
                // The call uses the current device, mode and channel, so talk takes its stop
                // branch and does not restart. Message 1008 then reports the failure.
                talk(temp.m_ServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
            }

            Message msg = m_handler.obtainMessage();
            msg.what = 1008;
            msg.arg1 = errCode;
            m_handler.sendMessage(msg);
        }
    }

    // 返回实况浏览
    void ReturnToLive(boolean bStartLive) {
        // 显示实况播放界面的组件
        if (m_iVideoManagerLayout != null) {
            // Shows the video area again and hands orientation back to the sensor.
            m_iVideoManagerLayout.setVisibility(View.VISIBLE);
        }

        if (m_MainViewParent != null) {
            m_MainViewParent.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    @Override
    public void ServerListView_ReleaseAllResource() {
        BackgroundReleaseAllResource();
    }


    // 验证获取当前的设备
    public void SetCurrentDevice() {

        // With more than one device, the global address follows the selected pane's client, or is
        // reset to empty with port 6003. m_CurDeviceItem is then read back from the global list.
        // With one device that device is used.
        if (m_pServerList.getDeviceCount() > 1) {
            VideoView temp = null;
            if (m_iVideoManagerLayout != null) {
                temp = m_iVideoManagerLayout.GetSelectPlayer();
            }
            if (temp != null && temp.getServerClient() != null) {
                GlobalUnit.m_strServerAddress = temp.getServerClient().m_strServerAddress;
            } else {
                GlobalUnit.m_strServerAddress = "";
                GlobalUnit.m_iServerPort = 6003;
            }
            m_CurDeviceItem = GlobalUnit.m_GlobalItem.getCurrentDevice();
        } else {
            if (GlobalUnit.m_GlobalItem.getDeviceList().size() == 1) {
                m_CurDeviceItem = (DeviceItem) GlobalUnit.m_GlobalItem.getDeviceList().get(0);

            }
        }
    }

    public void ShowBtnOnVideoTimer(boolean bEnterFS, boolean bTalk, boolean bPTZ, boolean bCapture, boolean bVideo,
                                    boolean bFish, boolean bEnterFSBtn, final boolean bstartTimer) {
        // Only bPTZ, bEnterFSBtn and bstartTimer are read. Buttons are placed right to left from
        // slot 6: enter-full-screen, fish-eye, talk, then PTZ. With 80-pixel slots, a talk and PTZ
        // channel without fish-eye gives 480, 400 and 320.
        if (m_ButtonOnVideoLayout == null) {
            AddButtonOnVideo();

        }
        VideoView cVideoShow = m_iVideoManagerLayout.GetSelectPlayer();
        m_layoutEnterFS.setVisibility(View.INVISIBLE);
        m_layoutIPCTalkBtn.setVisibility(View.INVISIBLE);
        m_layoutPTZ.setVisibility(View.INVISIBLE);
        m_layoutFishEyeBtn.setVisibility(View.INVISIBLE);
        showRecorderBtnWithState();
        Logger.log("LiveViewLayout", "ShowBtnOnVideoTimer getDecodeThreadRunning: " + cVideoShow.getDecodeThreadRunning());

        m_layoutCaptureBtn.setVisibility(View.VISIBLE);
        m_layoutStreamBtn.setVisibility(View.VISIBLE);
        int top = (m_iFuncButtonHeight + m_iHDistance * 2) * 6;

        if (bPTZ) {
            // The stream button is hidden whenever the PTZ button is shown.
            m_layoutStreamBtn.setVisibility(View.INVISIBLE);
        }

        if (bEnterFSBtn) {
            m_layoutEnterFS.setVisibility(View.VISIBLE);
            SetViewAbsLayoutParams(m_layoutEnterFS, -1, -1, top, -1);
            top -= (m_iFuncButtonHeight + m_iHDistance * 2);
        }

        if (cVideoShow != null && cVideoShow.getServerClient() != null &&
                cVideoShow.getServerClient().GetChannelSupportFish(cVideoShow.getPlayerIndex())) {
            m_layoutFishEyeBtn.setVisibility(View.VISIBLE);
            SetViewAbsLayoutParams(m_layoutFishEyeBtn, -1, -1, top, -1);
            top -= (m_iFuncButtonHeight + m_iHDistance * 2);
        }
        if (cVideoShow != null && cVideoShow.getServerClient() != null &&
                cVideoShow.getServerClient().GetChannelSupportIPCTalk(cVideoShow.getPlayerIndex())) {
            m_layoutIPCTalkBtn.setVisibility(View.VISIBLE);
            SetViewAbsLayoutParams(m_layoutIPCTalkBtn, -1, -1, top, -1);
            top -= (m_iFuncButtonHeight + m_iHDistance * 2);
        }

        if (bPTZ) {
            m_layoutPTZ.setVisibility(View.VISIBLE);
            SetViewAbsLayoutParams(m_layoutPTZ, -1, -1, top, -1);
        }

        // An already visible strip is only brought forward. A hidden one slides in, and its timer
        // starts when the animation ends.
        if (m_ButtonOnVideoLayout.getVisibility() == View.VISIBLE) {

            m_ButtonOnVideoLayout.bringToFront();
            if (bstartTimer) {
                resetBtnOnVideoTimer();
            }

        } else {
            Animation anim = AnimationUtils.loadAnimation(this.getContext(),
                    R.anim.right_in);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (bstartTimer) {
                        resetBtnOnVideoTimer();
                    }
                }

            });
            m_ButtonOnVideoLayout.startAnimation(anim);
            m_ButtonOnVideoLayout.setVisibility(VISIBLE);
            m_ButtonOnVideoLayout.bringToFront();
        }
    }

    // 打开或者关闭列表界面
    void ShowOrCloseListUI(int iListType) {

        /**
         * 列表打开和关闭 流程: 点击右边按钮,如果可见,则 隐藏,如果隐藏则根据iListType 显示
         */
        if (m_ListUIEntireLayout != null
                && m_ListUIEntireLayout.getVisibility() == View.VISIBLE) {
            // Closing resets the list type to 1. Opening in landscape first hides the tools bar,
            // then loads and shows the requested type.
            m_ListUIEntireLayout.setVisibility(View.INVISIBLE);
            m_iListType = 1;
        } else {

            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                HideToolsView();

            }

            if (m_ListUIEntireLayout != null) {
                m_ListUIEntireLayout.setVisibility(View.VISIBLE);
                m_ListUIEntireLayout.bringToFront();
            }

            getListData(iListType);

            m_iListType = iListType;

            m_ContentListAdapter.setListModeAndRefresh(iListType);

        }
    }

    // 显示或者隐藏分割信息
    void ShowOrCloseModelUI(boolean bAnimation) {
        // The landscape or portrait animations are built on first use.
        boolean isFullScreen = false;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            InitLandscapeAnimation();
        } else {
            isFullScreen = false;
            InitPortraitAnimation();
        }

        // Closing plays the exit animations and leaves the overlay visible until the handler hides
        // it through 65551.
        if (m_ModelUIEntireLayout.getVisibility() == View.VISIBLE) {

            if (isFullScreen) {
                m_tvModeOne.startAnimation(m_animModeOneOutFS);
                m_tvModeFour.startAnimation(m_animModeFourOutFS);
                m_tvModeNine.startAnimation(m_animModeNineOutFS);
                m_tvModeSixteen.startAnimation(m_animModeSixteenOutFS);
                if (m_tvModeTwo.getVisibility() == View.VISIBLE) {
                    m_tvModeTwo.startAnimation(m_animModeTwoOutFS);
                    m_tvModeSix.startAnimation(m_animModeSixOutFS);
                    m_tvModeEight.startAnimation(m_animModeEightOutFS);
                    m_tvModeThirteen.startAnimation(m_animModeThirteenOutFS);
                }

            } else {
                m_tvModeOne.startAnimation(m_animModeOneOut);
                m_tvModeFour.startAnimation(m_animModeFourOut);
                m_tvModeNine.startAnimation(m_animModeNineOut);
                m_tvModeSixteen.startAnimation(m_animModeSixteenOut);
                if (m_tvModeTwo.getVisibility() == View.VISIBLE) {
                    m_tvModeTwo.startAnimation(m_animModeTwoOut);
                    m_tvModeSix.startAnimation(m_animModeSixOut);
                    m_tvModeEight.startAnimation(m_animModeEightOut);
                    m_tvModeThirteen.startAnimation(m_animModeThirteenOut);
                }
            }
            m_btnSegModelConfigLayout.setChecked(false);
        } else {
            // Opening shows the second row every time and aligns row one on the edge the
            // animations use.
            m_btnSegModelConfigLayout.setChecked(true);
            m_ModelUIEntireLayout.setVisibility(View.VISIBLE);
            m_ModelUIEntireLayout.bringToFront();
            m_tvModeTwo.setVisibility(View.VISIBLE);
            m_tvModeSix.setVisibility(View.VISIBLE);
            m_tvModeEight.setVisibility(View.VISIBLE);
            m_tvModeThirteen.setVisibility(View.VISIBLE);

            if (isFullScreen) {
                // In landscape the value goes in the fourth argument, the left edge; in portrait
                // in the fifth. With a 300 panel and 100 buttons, the gap is (300 - 200) / 3 = 33.
                int iSpace = (iServerListWidthOfFS - m_iModelBtnWidth * 2) / 3;
                SetViewAbsLayoutParams(m_tvModeOne, -1, -1, iSpace, -1);
                SetViewAbsLayoutParams(m_tvModeFour, -1, -1, iSpace, -1);
                SetViewAbsLayoutParams(m_tvModeNine, -1, -1, iSpace, -1);
                SetViewAbsLayoutParams(m_tvModeSixteen, -1, -1, iSpace, -1);
                m_tvModeOne.startAnimation(m_animModeOneFS);
                m_tvModeFour.startAnimation(m_animModeFourFS);
                m_tvModeNine.startAnimation(m_animModeNineFS);
                m_tvModeSixteen.startAnimation(m_animModeSixteenFS);
                m_tvModeTwo.startAnimation(m_animModeTwoFS);
                m_tvModeSix.startAnimation(m_animModeSixFS);
                m_tvModeEight.startAnimation(m_animModeEightFS);
                m_tvModeThirteen.startAnimation(m_animModeThirteenFS);
            } else {
                int iSpace = (iColorOperationHeight - m_iModelBtnWidth * 2) / 3;
                SetViewAbsLayoutParams(m_tvModeOne, -1, -1, -1, iSpace);
                SetViewAbsLayoutParams(m_tvModeFour, -1, -1, -1, iSpace);
                SetViewAbsLayoutParams(m_tvModeNine, -1, -1, -1, iSpace);
                SetViewAbsLayoutParams(m_tvModeSixteen, -1, -1, -1, iSpace);
                m_tvModeOne.startAnimation(m_animModeOne);
                m_tvModeFour.startAnimation(m_animModeFour);
                m_tvModeNine.startAnimation(m_animModeNine);
                m_tvModeSixteen.startAnimation(m_animModeSixteen);
                m_tvModeTwo.startAnimation(m_animModeTwo);
                m_tvModeSix.startAnimation(m_animModeSix);
                m_tvModeEight.startAnimation(m_animModeEight);
                m_tvModeThirteen.startAnimation(m_animModeThirteen);
            }

        }
    }

    public void ShowToolsViewTimer() {

        VideoView cVideoShow = null;

        // SetCurrentDevice runs first so the PTZ icon is decided by the current device.
        SetCurrentDevice();

        cVideoShow = m_iVideoManagerLayout.GetSelectPlayer();
        boolean bShowTalk = false;
        if (m_iVideoManagerLayout != null) {
            // The selected pane is read without a null check, so a pane must be selected when the
            // bar is shown.
            if (cVideoShow.getAudioState()) {
                m_AudiolayoutFS.setChecked(true);
            }

            if (cVideoShow != null && cVideoShow.getServerClient() != null &&
                    cVideoShow.getServerClient()
                            .GetChannelSupportIPCTalk(cVideoShow.getPlayerIndex())) {

                bShowTalk = true;
            }

            //因为如果切换映像没有更新,所以在每次显示的时候 更新鱼眼 标示
            DeviceItem temp = null;
            VideoView video = m_iVideoManagerLayout.GetSelectPlayer();
            if (video != null) {
                temp = GlobalUnit.m_GlobalItem.getDeviceItem(video.getServerAddress(), true);
                if (temp != null) {
                    if (temp.m_ServerClient.GetChannelSupportFish(video.getPlayerIndex())) {
                        if (m_FishEyelayoutFS != null) {
                            m_FishEyelayoutFS.setChecked(m_FishEyelayoutFS.isChecked());
                        }
                    } else {
                        if (m_FishEyelayoutFS != null) {
                            m_FishEyelayoutFS.setIconResource(
                                    R.drawable.fish_eye_disable);
                        }
                    }
                }

                if (m_iVideoManagerLayout.GetDisplayMode() == 1
                        && m_CurDeviceItem != null) {

                    if (temp != null) {
                        ServerBase server = video.getServerClient();
                        boolean isPtzSuport = server != null && server.GetChannelSupportPtz(video.getPlayerIndex());
                        if (isPtzSuport) {
                            if (m_PTZlayoutFS != null) {
                                m_PTZlayoutFS.setChecked(m_PTZlayoutFS.isChecked());
                            }
                        } else {
                            if (m_PTZlayoutFS != null) {
                                m_PTZlayoutFS.setIconResource(
                                        R.drawable.ptz_disable);
                            }
                        }

                    }
                } else {
                    if (m_PTZlayoutFS != null) {
                        m_PTZlayoutFS.setIconResource(
                                R.drawable.ptz_disable);
                    }
                }
            }
        }

        CancelToolsViewTimer();

        m_pToolsLayout.setVisibility(View.VISIBLE);
        m_pToolsLayout.bringToFront();
        m_layoutTitle.setVisibility(View.VISIBLE);
        m_layoutTitle.bringToFront();

        // Places the talk circle below the title, splitting the free height between the visible
        // buttons. On a 720 screen with a 100 circle, an 80 bottom bar and a 60 title, one button
        // gives (720 - 100 - 80 - 60) / 2 + 60 = 300.
        int iButtonNumber = bShowTalk ? 1 : 0;
        int iVideoSize = mChannelTalkLayout.getLayoutParams().height;

        int iYpoint = (GlobalUnit.m_iScreenHeight - iVideoSize - iOperationBackHeight - iTitleHeight) / 2;
        int iSpaceHeight = (GlobalUnit.m_iScreenHeight - iVideoSize * iButtonNumber
                - iOperationBackHeight - iTitleHeight) / (iButtonNumber + 1);
        iSpaceHeight += iTitleHeight;
        SetViewAbsLayoutParams(mChannelTalkLayout, iVideoSize, iVideoSize, m_iHDistance,
                iSpaceHeight);
        if (bShowTalk) {
            mChannelTalkLayout.setVisibility(View.VISIBLE);
            mChannelTalkLayout.bringToFront();
        } else {
            mChannelTalkLayout.setVisibility(View.GONE);
        }

        // 正在解码播放时才显示截图和录像按钮
        if (cVideoShow.GetDecodeState() && cVideoShow.getDecodeThreadRunning()) {

            Logger.log("LiveViewLayout", "截图图标显示,getPlayVideoState:"
                    + cVideoShow.getDecodeThreadRunning());
            mScreenshotLayout.setVisibility(View.VISIBLE);
            mScreenshotLayout.bringToFront();

            mScreenRecorderLayout.setVisibility(View.VISIBLE);
            mScreenRecorderLayout.bringToFront();
            if (m_iVideoManagerLayout != null &&
                    m_iVideoManagerLayout.GetSelectPlayer() != null &&
                    m_iVideoManagerLayout.GetSelectPlayer().getRecorderState()) {
                mScreenRecorderView.setBackgroundResource(R.drawable.record_themecolor);
            } else {
                mScreenRecorderView.setBackgroundResource(R.drawable.recordwhite);
            }
        } else {
            mScreenshotLayout.setVisibility(View.GONE);
            mScreenRecorderLayout.setVisibility(View.GONE);

        }
        // The bar hides 10 s after being shown, unless a touch restarts the timer.
        m_handler.sendEmptyMessageDelayed(1022, 10000L);
    }

	boolean ShowVideoArea(int iDisplayMode)
	{
		if(m_iVideoManagerLayout == null)
			return false;
		// After the manager changes the layout, the fish-eye and PTZ icons are refreshed for the
		// selected pane. PTZ stays disabled unless one pane is shown.
		boolean bRet = m_iVideoManagerLayout.ShowVideoArea(iDisplayMode, false);

		VideoView pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
		if(pVideoView != null)
		{
			DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(pVideoView.getServerAddress(), true);
			if(item != null)
			{
				if(item.m_ServerClient != null && item.m_ServerClient.GetChannelSupportFish(pVideoView.getPlayerIndex()))
				{
					//判断鱼眼是否已开启
					if(m_FishEyelayoutFS != null){
						m_FishEyelayoutFS.setChecked(m_FishEyelayoutFS.isChecked());
					}
				}
				else
				{
					if(m_FishEyelayoutFS != null)
						m_FishEyelayoutFS.setIconResource(R.drawable.fish_eye_disable);
				}
			}


			if(iDisplayMode== 1)
			{
				if(item != null)
				{
					if((item.m_ServerClient != null) && item.m_ServerClient.GetChannelSupportPtz(pVideoView.getPlayerIndex())) {
						if(m_PTZlayoutFS != null)
							m_PTZlayoutFS.setChecked(m_PTZlayoutFS.isChecked());
					} else{
						if(m_PTZlayoutFS != null)
							m_PTZlayoutFS.setIconResource(R.drawable.ptz_disable);
					}
				}
			}
			else
			{
				if(m_PTZlayoutFS != null)
					m_PTZlayoutFS.setIconResource(R.drawable.ptz_disable);
			}	
		}


		return  bRet;
	}

	//关闭当前选中的通道
	public void StopRequest(boolean bClearAndRequest)
	{
		// Stops only the selected pane's channel on its own device, then ends talk and resets that
		// pane's fish-eye state.
		if(m_iVideoManagerLayout == null)
			return;

		ArrayList<DeviceItem> arr_playerdevice = m_iVideoManagerLayout.getPlayerDevice();
		VideoView pSelectPlayer = m_iVideoManagerLayout.GetSelectPlayer();
		String strSelectAddress = pSelectPlayer != null ? pSelectPlayer.getServerAddress() : null;
		// With bClearAndRequest false the pane is cleared before the stop request is sent.
		if(!bClearAndRequest)
			m_iVideoManagerLayout.CleanSelectVideoView(pSelectPlayer);
		int index = m_iVideoManagerLayout.GetSelectPlayerChannel();
		int icount = arr_playerdevice.size();
		for (int i = 0; i < icount; i++)
		{
			Logger.log("LiveViewLayout", "StopRequestAll: icount：" + icount);
			DeviceItem pDeviceItem = arr_playerdevice.get(i);
			if(pDeviceItem == null)
				continue;
			ServerBase pServerClient = pDeviceItem.m_ServerClient;
			if (pServerClient == null || pDeviceItem.m_iPlayCHList == null)
				continue;

			for(int j = 0; j < pDeviceItem.m_iPlayCHList.size(); j++)
			{
				// Matches by channel number on the selected pane's device, and stops only that
				// one channel.
				if(index == pDeviceItem.m_iPlayCHList.get(j) && pServerClient.GetServerAddress().equals(strSelectAddress)){
					ArrayList<Integer> list =new ArrayList<>();
					list.add(index);
					StopRequestChannelList(pServerClient, list, true);
				}
			}
		}

		//关闭对讲
		if(m_bTalkPlaying)
			talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);

		releaseFishEyeState(pSelectPlayer);
	}

	public void StopRequestAll(boolean bClearAndRequest)
	{
		// Stops every recording, then every playing channel of every device. With bClearAndRequest
		// false the panes are cleared too. Talk and fish-eye state are reset at the end.
		Logger.log("CGClose StopRequestAll start");
		if(m_iVideoManagerLayout == null)
			return;

		m_iVideoManagerLayout.stopAllRecorder();;

		ArrayList<DeviceItem> arr_playerdevice = m_iVideoManagerLayout.getPlayerDevice();
		int icount = arr_playerdevice.size();
		for (int i = 0; i < icount; i++) 
		{
			Logger.log("LiveViewLayout", "CGClose StopRequestAll: icount：" + icount);
			DeviceItem pDeviceItem = arr_playerdevice.get(i);
			if(pDeviceItem == null)
				continue;
			ServerBase pServerClient = pDeviceItem.m_ServerClient;
			if (pServerClient != null)
			{
				StopRequestChannelList(pServerClient, pDeviceItem.m_iPlayCHList, true);
			}
		}

		Logger.log("CGClose StopRequestAll clean view start");
		if(!bClearAndRequest)
			m_iVideoManagerLayout.CleanAllVideoView();
		Logger.log("CGClose StopRequestAll clean view end");

		//关闭对讲
		if(m_bTalkPlaying)
			talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);

		releaseFishEyeState();
	}

	void StopRequestChannelList(ServerBase pServerClient, ArrayList<Integer> iPlayChannelList, boolean bShowView)
	{
		// Channel 0 or below is skipped. Audio on a stopped channel of the same server is turned
		// off first.
		Logger.log("LiveViewLayout", "StopRequestChannelList: in");
		if(pServerClient == null || iPlayChannelList == null)
			return;

		int iSize = iPlayChannelList.size();
		if(iPlayChannelList.size() == 1)
		if(CheckNeedShowCodeStreamSwitch())
		{
			boolean bMainStream = GlobalUnit.m_bMainCodeStream;
		}
		for(int i = 0; i < iSize; i++)
		{
			int iPlayChannel = iPlayChannelList.get(i);
			if(iPlayChannel <= 0)
				continue;

			if((m_AudioServerClient != null && m_AudioServerClient.GetServerAddress().equals(pServerClient.GetServerAddress()))
				&& iAudioPlayingIndex == iPlayChannel)
				stopAudio(m_AudioServerClient, bShowView);


			VideoView pVideoView = m_iVideoManagerLayout.GetVideoField(pServerClient.GetServerAddress(), iPlayChannel);
			if (pVideoView != null)
			{
				if(m_btnRecorder != null)
					m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
				pVideoView.setRecorderState(null, false);
				pVideoView.setAutoCruise(true);

				// The stop flag is true, and the stream values come from the pane so the stop
				// matches the request that started it. The pane's recording is ended and its
				// cruise set back on.
				pServerClient.setChannel(iPlayChannel, m_bFirstRequest, true, pVideoView.getPreCodeStream(), pVideoView.getLiveStreamId());
			}
		}
	}

	void SwitchMoreChsOrFavGroup(boolean bAll, String strServerAddress, boolean bForword)
	{
		// Calls within one second of the last are dropped.
		if (Throttle.isCalledWithin(1000L)) {
			return;
		}
		if(m_pServerList == null)
			return;

		if(m_iVideoManagerLayout == null)
			return;

		int iPlayIndex = 0;
		int iDispalyMode = m_iVideoManagerLayout.GetDisplayMode();
		DeviceItem deviceItem;
		deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(strServerAddress, true);
		if(deviceItem == null)
			return;

		// Paging forward starts above the highest playing channel, backward below the lowest.
		if(bForword)
			iPlayIndex = m_iVideoManagerLayout.GetMaxChannelIndex();
		else
			iPlayIndex = m_iVideoManagerLayout.GetMinChannelIndex();

		Logger.log("LiveViewLayout", "iPlayIndex:" + iPlayIndex);
		int iPlayCount = m_iVideoManagerLayout.getPlayChsCount();

		if(!bAll)
		{
			// Sequential paging is refused when the device has no more channels than already play.
			if(deviceItem.m_iTotalChannelCount <= iPlayCount)
			{
				ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Device_All_Playing));
				return;
			}
		}

		StopRequestAll(false);



		if(bAll)
		{
			// bAll fills the panes with channels 1 up to the smaller of the channel count and the
			// pane count.
			int iRealPlayCount = 0;

			iRealPlayCount = deviceItem.m_iTotalChannelCount < iDispalyMode ? deviceItem.m_iTotalChannelCount : iDispalyMode;
			VideoView pVideoView = null;
			for(int i = 0; i < iRealPlayCount; i++)
			{
				//获取videoview
				
				if(iDispalyMode == 1)
					pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
				else
					pVideoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);

				if(pVideoView == null)
					continue;
				m_iVideoManagerLayout.SetVideoViewInfo(deviceItem.m_strServerName, deviceItem.m_ServerClient, i + 1, pVideoView, deviceItem.m_strServerAddress);
			}
		}
		else
		{//按通道顺序
			ArrayList<Integer> iPlayIndexList = new ArrayList<Integer>();
			for(int i = 0; i < iDispalyMode; i++)
			{
				if(bForword)
					iPlayIndex += 1;
				else
					iPlayIndex -= 1;
				Logger.log("LiveViewLayout", "total count:" +  deviceItem.m_iTotalChannelCount);
				// Wraps the index, e.g. with 8 channels, highest playing 6 and mode 4, forward
				// gives 7, 8, 1, 2.
				if(iPlayIndex > deviceItem.m_iTotalChannelCount)
					iPlayIndex = 1;
				else if(iPlayIndex <= 0)
					iPlayIndex = deviceItem.m_iTotalChannelCount;

				Logger.log("LiveViewLayout", "iplayindex:" + iPlayIndex);
				iPlayIndexList.add(iPlayIndex);
			}
			VideoView pVideoView = null;
			for(int i = 0; i < iPlayIndexList.size(); i++)
			{
				int iIndex;
				// Backward paging fills panes from the end of the list, so the panes stay in
				// ascending order. With the lowest playing channel 3, four panes and 8 channels,
				// the list is 2, 1, 8, 7 and the panes get 7, 8, 1, 2.
				if(bForword)
					iIndex = iPlayIndexList.get(i);
				else
					iIndex = iPlayIndexList.get(iPlayIndexList.size() - 1 - i);
				
				//获取videoview

				if(iDispalyMode == 1)
					pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
				else
					pVideoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);

				if(pVideoView == null)
					continue;
				Logger.log("LiveViewLayout", "请求播放的channel:" + iIndex);
				m_iVideoManagerLayout.SetVideoViewInfo(deviceItem.m_strServerName, deviceItem.m_ServerClient, iIndex, pVideoView, deviceItem.m_strServerAddress);
			}
		}

		RequestAllLive();
		m_pServerList.showChsView(false);
	}

	//bNext = false 当前播放通道切换上一个
	//bNext = true 当前播放通道切换下一个
	public void SwitchOneChannel(VideoView pVideoView, boolean bNext) {
		if(m_iVideoManagerLayout == null)
			return;

		if(pVideoView == null)
			return;

		ServerBase pServerClient = pVideoView.getServerClient();
		if(pServerClient == null)
			return;

		DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(pServerClient);
		if(deviceItem == null)
			return;

		if(!deviceItem.m_bLoginState)
			return;

		// The pane needs a channel, and the device more than one channel, before it can step.
		int iPlayIndex = pVideoView.getPlayerIndex();
		if(iPlayIndex == -1)
		{
			ShowAppMsg(getContext(), getResources().getString(R.string.NO_Use_Tip3));
			return;
		}

		if(deviceItem.m_iTotalChannelCount == 1)
		{
			ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Device_Only_One_Channel));
			return;
		}

		int iCurrentScreenOrientation = getResources().getConfiguration().orientation;
		if (iCurrentScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			HideButtonOnVideo(false);
		}

		// The pane is cleared and its stream stopped before the new channel is assigned. IPC talk
		// on this pane is ended, since it belongs to the old channel.
		m_iVideoManagerLayout.CleanVideoView(pVideoView);
		stopRequestChannel(pVideoView, pServerClient, iPlayIndex, true);
		
		if(m_bTalkPlaying && m_bCurIPCTalk && pVideoView.getIPCTalkState())
			talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
		

		int iIndex = 0;
		// Steps wrap around the device: channel 4 of 4 with bNext goes to 1, and channel 1 going
		// back goes to 4.
		if(bNext)
		{
			if (iPlayIndex == deviceItem.m_iTotalChannelCount)
				iIndex = 1;
			else
				iIndex = iPlayIndex + 1;
		}
		else
		{
			if (iPlayIndex == 1)
				iIndex = deviceItem.m_iTotalChannelCount;
			else
				iIndex = iPlayIndex - 1;
		}

		m_iVideoManagerLayout.SetVideoViewInfo(deviceItem.m_strServerName, pServerClient, iIndex, pVideoView, deviceItem.m_strServerAddress);
		requestLive(pServerClient, pVideoView, iIndex, pVideoView.getLiveStreamId());

		if(m_pServerList != null)
			m_pServerList.showChsView(false);

		if(m_iVideoManagerLayout.GetDoublTapState())
			m_iVideoManagerLayout.SetDoubleTapState(false);

		if(m_pToolsLayout != null)
		{
			if(m_pToolsLayout.getVisibility() == VISIBLE)
				ShowToolsViewTimer();
		}
	}
    public void UpdateLandscapeLayout()
    {
        Logger.log("fujiaqi"," UpdateLandscapeLayout in");
        // Creates the full-screen-only views on the first landscape pass and reuses them
        // afterwards.
        if(m_pToolsLayout == null)
        {
            AddToolsViewOfFullScreen();
        }
        if(mChannelTalkLayout==null){
            Logger.log("fujiaqi"," AddTalkViewForFullScreen in");

            AddTalkViewForFullScreen();
        }
        if(mScreenshotLayout==null){
            Logger.log("fujiaqi"," addCaptureImageForFullScreen in");

            addCaptureImageForFullScreen();
        }
        if(mScreenRecorderLayout == null){
            addREcorderImageForFullScreen();
        }

        SetCurrentDevice();

        // The side panel width is the screen height times SkinDimens.sizeG, since in landscape it
        // spans the full height.
        iServerListWidthOfFS = (int) (GlobalUnit.m_iScreenHeight * SkinDimens.sizeG);

        m_layoutTitle.setBackgroundResource(0);
        m_tvTitle.setVisibility(View.INVISIBLE);

        if (m_layoutFishEyeBtn != null)
            m_layoutFishEyeBtn.setVisibility(View.GONE);
        if(mScreenRecorderLayout != null){
            mScreenRecorderLayout.setVisibility(VISIBLE);
            if (m_iVideoManagerLayout != null
                    && m_iVideoManagerLayout.GetSelectPlayer() != null
                    && m_iVideoManagerLayout.GetSelectPlayer().getRecorderState())
                mScreenRecorderView.setBackgroundResource(R.drawable.record_themecolor);
            else
                mScreenRecorderView.setBackgroundResource(R.drawable.recordwhite);
        }
        if (m_layoutRecorderBtn != null)
            m_layoutRecorderBtn.setVisibility(View.INVISIBLE);

        m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
        m_layoutUser.setOnTouchListener(m_iUserBtnLandscapeTouch);

        // The server list is moved to the right edge and hidden until the user leaves full screen.
        SetViewAbsLayoutParams(layoutServerList, iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight,
                GlobalUnit.m_iScreenWidth - iServerListWidthOfFS, 0);
        layoutServerList.setVisibility(View.INVISIBLE);
        SetViewAbsLayoutParams(m_pServerList, iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight, 0, 0);
        m_pServerList.UpdateLayout(true, false);

        if (m_layoutPTZ == null) {
            AddButtonOnVideo();
        }
        HideButtonOnVideo(false);
        // The strip is placed seven slots left of the right edge, with its PTZ button at slot 6.
        SetViewAbsLayoutParams(m_ButtonOnVideoLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, GlobalUnit.m_iScreenWidth - (m_iHDistance * 2 + m_iFuncButtonHeight) * 7, 0);

        int iThumbLeft = (iServerListWidthOfFS / 4 - iColorSeekbarThumbHeight) / 2;

        SetViewAbsLayoutParams(m_iVideoManagerLayout, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);
        m_iVideoManagerLayout.UpdateLayout(true);

        SetViewAbsLayoutParams(m_layoutPTZControl, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);
        SetViewAbsLayoutParams(m_PTZControlLayoutForLive, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);

        SetViewAbsLayoutParams(m_layoutPTZ, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, (m_iHDistance * 2 + m_iFuncButtonHeight) * 6, 0);
        m_PTZControlLayoutForLive.UpdateLayout(true);

        SetViewAbsLayoutParams(m_ContentList, iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight, -1, -1);
        m_ContentList.setCacheColorHint(Color.TRANSPARENT);
        m_ContentList.setBackgroundColor(Color.TRANSPARENT);
        m_ContentListLayout.getBackground().setAlpha(230);
        m_ContentListAdapter.applyScreenSize(true, GlobalUnit.m_iScreenHeight);
        m_ContentListAdapter.setHighlight(true);

        SetViewAbsLayoutParams(m_ContentListLayout, iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS, 0);

        SetViewAbsLayoutParams(m_ListUIEntireLayout, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);
        SetViewAbsLayoutParams(m_ModelUIEntireLayout, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);
        SetViewAbsLayoutParams(m_ModelUILayout, iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS, 0);
        m_ModelUILayout.getBackground().setAlpha(230);

        // The layout buttons form two columns of four in the side panel. With a 300 panel, 100
        // buttons and a 720 screen, the columns start at 33 and 166 and the rows at 64, 228, 392
        // and 556.
        int iModelBtnHInter = (iServerListWidthOfFS - m_iModelBtnWidth * 2) / 3;
        int iModelBtnVInter = (GlobalUnit.m_iScreenHeight - m_iModelBtnWidth * 4) / 5;

        SetViewAbsLayoutParams(m_tvModeOne, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter, iModelBtnVInter);
        SetViewAbsLayoutParams(m_tvModeFour, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter, iModelBtnVInter * 2 + m_iModelBtnWidth);
        SetViewAbsLayoutParams(m_tvModeNine, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter, iModelBtnVInter * 3 + m_iModelBtnWidth * 2);
        SetViewAbsLayoutParams(m_tvModeSixteen, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter, iModelBtnVInter * 4 + m_iModelBtnWidth * 3);

        SetViewAbsLayoutParams(m_tvModeTwo, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter * 2 + m_iModelBtnWidth, iModelBtnVInter);
        SetViewAbsLayoutParams(m_tvModeSix, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter * 2 + m_iModelBtnWidth, iModelBtnVInter * 2 + m_iModelBtnWidth);
        SetViewAbsLayoutParams(m_tvModeEight, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter * 2 + m_iModelBtnWidth, iModelBtnVInter * 3 + m_iModelBtnWidth * 2);
        SetViewAbsLayoutParams(m_tvModeThirteen, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter * 2 + m_iModelBtnWidth, iModelBtnVInter * 4 + m_iModelBtnWidth * 3);

        HideToolsView();

        // The talk popup becomes a full-height side panel the width of the server list.
        m_iTalkLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight,0,0));
        m_iTalkLayout.UpdateLayout(false);

        mTalkWindow.setWidth(iServerListWidthOfFS);
        mTalkWindow.setHeight(GlobalUnit.m_iScreenHeight);
    }
    public void UpdateLayout(boolean bFullScreen) {
        Logger.log("fujiaqi","UpdateLayout in");
        // The title height is scaled from the screen width in full screen and from the height in
        // portrait.
        if (bFullScreen)
            iTitleHeight = SkinDimens.spaceX * GlobalUnit.m_iScreenWidth / 1136;
        else
            iTitleHeight = SkinDimens.spaceA * GlobalUnit.m_iScreenHeight / 1136;

        // Overlays, the stream and fish-eye panels, and the PTZ panel are closed before the views
        // are moved.
        if (m_ListUIEntireLayout != null
                && m_ListUIEntireLayout.getVisibility() == View.VISIBLE)
            ShowOrCloseListUI(0);

        if (mTalkWindow!= null && mTalkWindow.isShowing())
            mTalkWindow.dismiss();

        if (m_ModelUIEntireLayout != null
                && m_ModelUIEntireLayout.getVisibility() == View.VISIBLE) {
            m_ModelUIEntireLayout.setVisibility(View.INVISIBLE);
            m_btnSegModelConfigLayout.setChecked(false);
        }

        if (m_iVideoManagerLayout != null)
            m_iVideoManagerLayout.RestoreSelectVideoSize();

        if (m_pServerList != null)
            m_pServerList.closeAllWindow();

        if (m_ListUISelect != null
                && m_ListUISelect.getVisibility() == View.VISIBLE) {
            m_ListUISelect.setVisibility(View.GONE);
        }

        if (m_FishEyeUI != null
                && m_FishEyeUI.getVisibility() == View.VISIBLE) {
            m_FishEyeUI.setVisibility(View.GONE);
        }
        closePtzControl();
        SetViewAbsLayoutParams(layout_2, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);
        layout_2.setLayoutParams(layout_2.getLayoutParams());

        SetViewAbsLayoutParams(m_layoutTitle, GlobalUnit.m_iScreenWidth,
                iTitleHeight, 0, 0);
        SetViewAbsLayoutParams(m_tvTitle, GlobalUnit.m_iScreenWidth,
                iTitleHeight, 0, 0);
        if (bFullScreen) {
            Logger.log("LiveViewLayout", "UpdateLandscapeLayout in");

            UpdateLandscapeLayout();
        }
        else {
            Logger.log("LiveViewLayout", "UpdatePortraitLayout in");
            UpdatePortraitLayout();
        }

        // Double-tap sizing depends on the new orientation, so it is redone after the layout
        // changes.
        if (m_iVideoManagerLayout.GetDoublTapState())
            ConfigureInDoubleTap();
    }
             
    public void UpdatePortraitLayout() {

    	// The full-screen fish-eye popup and tools bar belong to landscape, so they are closed and
    	// the portrait fish-eye and recorder buttons shown instead.
    	if(fishEyeCtrl_popwindow != null ) {
    		fishEyeCtrl_popwindow.dismiss();
    	}
    	CancelToolsViewTimer();


        if (m_pToolsLayout != null) {
            m_pToolsLayout.setVisibility(View.INVISIBLE);
        }
        if (mChannelTalkLayout != null) {
            mChannelTalkLayout.setVisibility(View.GONE);
        }
        if (mScreenshotLayout != null) {
            mScreenshotLayout.setVisibility(View.GONE);
        }
        if (mScreenRecorderLayout != null) {
            mScreenRecorderLayout.setVisibility(View.GONE);
        }
        if (m_layoutFishEyeBtn != null) {
            m_layoutFishEyeBtn.setVisibility(View.VISIBLE);
        }
        if (m_layoutRecorderBtn != null) {
            m_layoutRecorderBtn.setVisibility(View.VISIBLE);
            if (m_iVideoManagerLayout != null && m_iVideoManagerLayout.GetSelectPlayer() != null && m_iVideoManagerLayout.GetSelectPlayer().getRecorderState()) {
                m_btnRecorder.setBackgroundResource(R.drawable.record_themecolor);
            } else {
                m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
            }
        }

        m_layoutTitle.setBackgroundColor(getResources().getColor(
                R.color.common_title_bg));
        m_layoutTitle.setVisibility(View.VISIBLE);
        m_tvTitle.setVisibility(View.VISIBLE);

        m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
        m_layoutUser.setOnTouchListener(m_iUserBtnPortraitTouch);
        

        SetViewAbsLayoutParams(layoutServerList, GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, iTitleHeight + iVideoPlayerHeight * 2);
        layoutServerList.setVisibility(View.VISIBLE);

        SetViewAbsLayoutParams(m_pServerList, GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, 0);
        m_pServerList.UpdateLayout(false, false);

        if (m_layoutPTZ != null) {
            this.HideButtonOnVideo(false);

            // The strip goes back to the right edge under the title.
            int xPos = GlobalUnit.m_iScreenWidth - (m_iHDistance * 2 + m_iFuncButtonHeight) * 7;
            SetViewAbsLayoutParams(m_ButtonOnVideoLayout, -1, -1, xPos, iTitleHeight);
        }
        
        if (m_layoutPTZControl != null) {
            SetViewAbsLayoutParams(m_layoutPTZControl, GlobalUnit.m_iScreenWidth, iColorOperationHeight + iVideoPlayerHeight * 2, 0, iTitleHeight);
            SetViewAbsLayoutParams(m_PTZControlLayoutForLive, GlobalUnit.m_iScreenWidth, iColorOperationHeight + iVideoPlayerHeight * 2, 0, 0);
            m_PTZControlLayoutForLive.UpdateLayout(false);
            
            // Puts the PTZ button in slot 2: five slots minus three gives two slot widths, 160
            // with 80-pixel slots.
            int xPos = (m_iHDistance * 2 + m_iFuncButtonHeight) * 5 - m_iHDistance * 6 - m_iFuncButtonHeight * 3;
            SetViewAbsLayoutParams(m_layoutPTZ, -1, -1, xPos, 0);

            // When the PTZ panel stays open in single-pane mode, the strip is rebuilt without
            // starting its hide timer.
            if (m_layoutPTZControl != null && m_layoutPTZControl.getVisibility() == View.VISIBLE && m_iVideoManagerLayout.GetDisplayMode() == 1) {
                VideoView videoSel = m_iVideoManagerLayout.GetSelectPlayer();
                if (videoSel != null) {
                    ServerBase clientBase = videoSel.getServerClient();
                    boolean supportPTZ = false;
                    boolean supportFish = false;
                    if (clientBase != null) {
                        supportPTZ = clientBase.GetChannelSupportPtz(videoSel.getPlayerIndex());
                        supportFish = clientBase.GetChannelSupportFish(videoSel.getPlayerIndex());
                    }
                    DeviceItem curItem = GlobalUnit.m_GlobalItem.getDeviceItem(videoSel.getServerAddress(), true);
                    if (curItem != null) {
                        ShowBtnOnVideoTimer(false, true, supportPTZ, false, curItem.m_bSupportColor, supportFish, true, false);
                    }   
                }
            }
        }

        SetViewAbsLayoutParams(m_ContentList, GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, 0);
        m_ContentListLayout.getBackground().setAlpha(255);
        m_ContentList.setCacheColorHint(Color.WHITE);
        m_ContentList.setBackgroundColor(Color.WHITE);
        m_ContentListAdapter.applyScreenSize(false, iColorOperationHeight);
        m_ContentListAdapter.setHighlight(false);

        SetViewAbsLayoutParams(m_ContentListLayout, GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, iTitleHeight + iVideoPlayerHeight * 2);
        SetViewAbsLayoutParams(this.m_ListUIEntireLayout, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
        

        SetViewAbsLayoutParams(this.m_ModelUIEntireLayout, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
        SetViewAbsLayoutParams(m_ModelUILayout, GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, iTitleHeight + iVideoPlayerHeight * 2);
        m_ModelUILayout.getBackground().setAlpha(255);

        // The layout buttons return to two rows of four: with a 720 screen, 155 buttons and a 400
        // panel, the gaps are 20 across and 30 down.
        int HDistance = (GlobalUnit.m_iScreenWidth - m_iModelBtnWidth * 4) / 5;
        int VDistance = (iColorOperationHeight - m_iModelBtnWidth * 2) / 3;
        SetViewAbsLayoutParams(this.m_tvModeOne, m_iModelBtnWidth, m_iModelBtnWidth, HDistance, VDistance);
        SetViewAbsLayoutParams(this.m_tvModeFour, m_iModelBtnWidth, m_iModelBtnWidth, 2 * HDistance + m_iModelBtnWidth, VDistance);
        SetViewAbsLayoutParams(this.m_tvModeNine, m_iModelBtnWidth, m_iModelBtnWidth, 3 * HDistance + m_iModelBtnWidth * 2, VDistance);
        SetViewAbsLayoutParams(this.m_tvModeSixteen, m_iModelBtnWidth, m_iModelBtnWidth, 4 * HDistance + m_iModelBtnWidth * 3, VDistance);
        SetViewAbsLayoutParams(this.m_tvModeTwo, m_iModelBtnWidth, m_iModelBtnWidth, HDistance, 2 * VDistance + m_iModelBtnWidth);
        SetViewAbsLayoutParams(this.m_tvModeSix,  m_iModelBtnWidth, m_iModelBtnWidth, 2 * HDistance + m_iModelBtnWidth, 2 * VDistance + m_iModelBtnWidth);
        SetViewAbsLayoutParams(this.m_tvModeEight, m_iModelBtnWidth, m_iModelBtnWidth, 3 * HDistance + m_iModelBtnWidth * 2, 2 * VDistance + m_iModelBtnWidth);
        SetViewAbsLayoutParams(this.m_tvModeThirteen, m_iModelBtnWidth, m_iModelBtnWidth, 4 * HDistance + m_iModelBtnWidth * 3, 2 * VDistance + m_iModelBtnWidth);

        // The layout params are changed in place, so the manager picks up the new size when
        // UpdateLayout runs.
        AbsoluteLayout.LayoutParams lpVideoManager = (AbsoluteLayout.LayoutParams) m_iVideoManagerLayout.getLayoutParams();
        lpVideoManager.width = GlobalUnit.m_iScreenWidth;
        lpVideoManager.height = iVideoPlayerHeight * 2 + iTitleHeight;
        m_iVideoManagerLayout.UpdateLayout(false);
 
        m_iTalkLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, 0));
        m_iTalkLayout.UpdateLayout(true);
        mTalkWindow.setWidth(GlobalUnit.m_iScreenWidth);
        mTalkWindow.setHeight(iColorOperationHeight);
    }

    @Override
    public void VideoMana_Capture(boolean fromScreen) {
        // true posts the capture-success toast, false the failure toast.
        if (fromScreen) {
            m_handler.sendEmptyMessage(65568);
        } else {
            m_handler.sendEmptyMessage(65569);
        }
    }

    @Override
    public void VideoMana_CheckTalkNeedStop() {
        CheckTalkNeedStop();
    }

    public void VideoMana_DoubleTap(VideoView m) {
    	if(null == m) {
    		return;
    	}
        // The fish-eye and PTZ icons are refreshed for the double-tapped pane. When the button
        // strip is showing, it is rebuilt through VideoMana_SingleTap.
        Message msg = m_handler.obtainMessage();
        msg.obj = m_StrVideoClarity;
        msg.what = 36876;
        m_handler.sendMessage(msg);
        if (m_pServerList != null && m_iVideoManagerLayout != null) {
            if (m.getServerClient() != null) {
                if (m.getServerClient().GetChannelSupportFish(m.getPlayerIndex())) {
                    if (m_FishEyelayoutFS != null) {
                        m_FishEyelayoutFS.setChecked(m_FishEyelayoutFS.isChecked());
                    }
                } else {
                    if (m_FishEyelayoutFS != null) {
                        m_FishEyelayoutFS
                                .setIconResource(R.drawable.fish_eye_disable);
                    }
                }
            }

            SetCurrentDevice();

            if (m_iVideoManagerLayout.GetDisplayMode() == 1 && m_CurDeviceItem != null) {
                if (m_PTZlayoutFS != null){
                    m_PTZlayoutFS.setChecked(m_PTZlayoutFS.isChecked());
                }
            } else {
                if (m_PTZlayoutFS != null) {
                    m_PTZlayoutFS.setIconResource(R.drawable.ptz_disable);
                }
            }
        }

        if (m_ButtonOnVideoLayout != null && m_ButtonOnVideoLayout.getVisibility() == View.VISIBLE){
            VideoMana_SingleTap(m);
        }
    }

    @Override
    public boolean VideoMana_Fling(VideoView videoSel, int fmask, boolean bBackward) {
    	// Only fmask 1 switches channel, and bBackward is passed on as bNext. Any non-null pane
    	// returns true.
    	if(null == videoSel) {
    		return false;
    	}
        if (fmask == 1) {
        	SwitchOneChannel(videoSel, bBackward);
        }
        return true;
    }

    @Override
    public void VideoMana_FlingWithTwoFinger(boolean bBackward) {
        // Does nothing without a video manager or without devices.
        if (m_iVideoManagerLayout == null || GlobalUnit.m_GlobalItem.getDeviceListCount() == 0) {
            return;
        }
        int displayMode = m_iVideoManagerLayout.GetDisplayMode();
        ArrayList<DeviceItem> deviceItemArray = m_iVideoManagerLayout.getPlayerDevice();

        // Only when every pane plays one device are the channels paged. Backward moves to higher
        // channels and wraps past the last one: 8 channels, four panes and highest channel 4 give
        // 5, 6, 7, 8.
        if (deviceItemArray.size() == 1) // all the video views play one device
        {
            DeviceItem deviceItemServer = null;
            if (deviceItemArray.size() == 0) {
                deviceItemServer = (DeviceItem) GlobalUnit.m_GlobalItem.getDeviceList().get(0);
            } else {
                deviceItemServer = GlobalUnit.m_GlobalItem.getDeviceItem(deviceItemArray.get(0).m_strServerAddress, true);
            }
            if (deviceItemServer == null) {
                return;
            }

            int newChannelIndex = 0;
            if (bBackward) {
                newChannelIndex = m_iVideoManagerLayout.GetMaxChannelIndex();
            } else {
                newChannelIndex = m_iVideoManagerLayout.GetMinChannelIndex();
            }

            if (deviceItemServer.m_iTotalChannelCount == 1)								//当前设备只有一个通道
            {
                ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Device_Only_One_Channel));
                return;
            }

            StopRequestAll(false);

            int loopStart = 0;
            int loopEnd = 0;

            if (deviceItemServer.m_iTotalChannelCount <= displayMode) {
                loopEnd = deviceItemServer.m_iTotalChannelCount;
            }
            else {
                loopEnd = displayMode;
            }

            for (int i = loopStart; i < loopEnd; i++) {
                VideoView videoPlayer = null;
                if (displayMode == 1) {
                    videoPlayer = m_iVideoManagerLayout.GetSelectPlayer();
                } else {
                    videoPlayer = m_iVideoManagerLayout.GetVideoViewByIndex(i);
                }

                if (videoPlayer == null) {
                    continue;
                }

                if (bBackward)  // next channel
                {
                    newChannelIndex += 1;
                    if (deviceItemServer.m_iTotalChannelCount < newChannelIndex) {
                        newChannelIndex = newChannelIndex - deviceItemServer.m_iTotalChannelCount;
                    }
                } else {
                    newChannelIndex -= 1;
                    if (newChannelIndex <= 0) {
                        newChannelIndex = deviceItemServer.m_iTotalChannelCount;
                    }
                }
                m_iVideoManagerLayout.SetVideoViewInfo(deviceItemServer.m_strServerName, deviceItemServer.m_ServerClient, newChannelIndex, videoPlayer, deviceItemServer.m_strServerAddress);
            }

            RequestAllLive();
            CheckChannelTalkStop(true);
            if (m_pServerList != null) {
                m_pServerList.showChsView(false);
            }
            return;
        }
        else if (GlobalUnit.m_GlobalItem.IfSingleDevice()){
            if (CheckIfAllFavGroupEmpty(true)) {
                ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_None_Favorite_Channel_For_Single_Device));
                return;
            }
        } else {
            if (CheckIfAllFavGroupEmpty(false)) {
                ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_None_Favorite_Channel_For_More_Devices));
                return;
            }

            if (CheckIfPlayedFavGroup(false) != -1 && CheckIfOnlyOneAvailableFavGroup() != -1) {
                ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Only_Favorite_Playing_For_More_Devices));
                return;
            }
        }

        CheckChannelTalkStop(true);
        CheckTalkNeedStop();
    }

    public void VideoMana_PtzResponse() {
    	// Opens the PTZ panel when it is hidden and closes it when it is shown.
    	showOrClosePtzControl();
    }
    

    @Override
    public void VideoMana_SingleTap(VideoView videoSel) {        
        // SetCurrentDevice runs first so later PTZ commands go to the tapped pane's device.
        if (m_iVideoManagerLayout == null || videoSel == null) {
            return;
        }
        
        SetCurrentDevice();

        GlobalUnit.m_GlobalItem.getDeviceItem(videoSel.getServerAddress(), true);
        
        int displayMode = m_iVideoManagerLayout.GetDisplayMode();
        // In landscape a hidden bar shows again only when the video spans the whole screen width.
        // A shown bar restarts its timer with several panes and hides in single-pane mode.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.INVISIBLE) {
                ViewGroup.LayoutParams lp = m_iVideoManagerLayout.getLayoutParams();
                if (lp.width == GlobalUnit.m_iScreenWidth) {
                    ShowToolsViewTimer();
                }
            } else {
                if (displayMode > 1){
                    ShowToolsViewTimer();
                } else {
                    HideToolsView();
                }
            }
            
        } else if (displayMode == 1) {
            // isPTZ goes into a flag that ShowBtnOnVideoTimer does not read; supportPtz decides
            // the PTZ button. While the PTZ panel is open the hide timer is not started, so the
            // buttons stay.
            boolean isPTZ = false;
            isPTZ = m_iVideoManagerLayout.GetDisplayMode() == 1 ? true : false;
            if (GlobalUnit.m_iLoginType == 0) {
                isPTZ = false;
            }
            ServerBase clientBase = videoSel.getServerClient();
            if (clientBase == null) {
                ShowBtnOnVideoTimer(false, false, false, false, false, false, true, true);
                return;
            }
        	boolean supportPtz = clientBase.GetChannelSupportPtz(videoSel.getPlayerIndex());
        	boolean supportFish = clientBase.GetChannelSupportFish(videoSel.getPlayerIndex());
            if (GlobalUnit.m_GlobalItem.getDeviceItem(videoSel.getServerAddress(), true) != null) {
                if(m_layoutPTZControl != null 
                        && m_layoutPTZControl.getVisibility() == View.VISIBLE)
                {
                    ShowBtnOnVideoTimer(false, isPTZ, supportPtz, false, false, supportFish, true, false);
                } else {
                    ShowBtnOnVideoTimer(false, isPTZ, supportPtz, false, false, supportFish, true, true);
                }
            } else {
                ShowBtnOnVideoTimer(false, false, false, false, false, false, true, true);
            }
        } else {
            ShowBtnOnVideoTimer(false, false, false, false, false, false, true, true);
        }
        
        // The server list shows the pane's device name only when that device is logged in.
        if (videoSel.getPlayerIndex() > -1) {
            DeviceItem curItem = GlobalUnit.m_GlobalItem.getDeviceItem(videoSel.getServerName(), false);
            if (curItem != null &&
                    curItem.m_bLoginState) {
                if (m_pServerList != null) {
                    m_pServerList.UpdateShowServername(videoSel.getServerName());
                }
            }
        }
    }

    public void VideoMana_StartRequestLive(VideoView m, ServerBase client, int channelIndex, boolean IfSmallVideoSize) {
        // Reads name, client and channel from the pane, not from the client and channel arguments.
        startRequestLive(m.getServerName(), m.getServerClient(), m.getPlayerIndex(), m, m.getServerAddress(), IfSmallVideoSize, m.getLiveStreamId());
    }

@Override
public void VideoMana_StartViberator() {
    if(m_viberatiomain == null) {
        m_viberatiomain = new VibrationHelper();
    }
    m_viberatiomain.vibrate(m_MainViewParent);
    showCloseCurrentLiveViewDialog();
}


    /**
     * 关闭实时视频一路
     *
     * @param view
     * @param m_ServerClient
     * @param m_iPlayerIndex
     */
    @Override
    public void VideoMana_StopRequestLive(VideoView view, ServerBase m_ServerClient, int m_iPlayerIndex) {
        // When the pane was in IPC talk, talk with its channel ends the session, since that
        // channel is the one talking.
        stopRequestChannel(view, m_ServerClient, m_iPlayerIndex, true);
        if (view.getIPCTalkState()) {
            talk(view.getServerClient(), true, view.getPlayerIndex());
        }
    }

    @Override
    public void VideoMana_UpdateChsView() {
        if (m_pServerList != null) {
            m_pServerList.showChsView(false);
        }
    }

    @Override
    public void VideoMana_bringtLayoutEnterFSToFront() {
        if (m_ButtonOnVideoLayout != null)
            m_ButtonOnVideoLayout.bringToFront();
    }

    @Override
    public void VideoMana_bringtToFront(VideoView selectVideoView) {
        if (null == selectVideoView) {
            return;
        }
        // Both audio buttons, portrait and full screen, follow the newly selected pane.
        if (selectVideoView.getAudioState()) {
            if (m_btnAudioLayout != null) {
                m_btnAudioLayout.setChecked(true);
            }
            if (m_AudiolayoutFS != null) {
                m_AudiolayoutFS.setChecked(true);
            }
        } else {
            if (m_btnAudioLayout != null) {
                m_btnAudioLayout.setChecked(false);
            }
            if (m_AudiolayoutFS != null) {
                m_AudiolayoutFS.setChecked(false);
            }
        }
        CheckTalkBtnShowOn(selectVideoView);
    }

    @Override
    public void VideoMana_sentToBack() {

        // Every other child is raised above the video manager, and the title last, so it ends on
        // top.
        for (int i = 0; i < layout_2.getChildCount(); i++) {
            View tmpView = layout_2.getChildAt(i);
            if (tmpView != m_iVideoManagerLayout) {
                tmpView.bringToFront();
            }
        }
        if (m_layoutTitle != null) {
            m_layoutTitle.bringToFront();
        }
    }

    public void addCaptureImageForFullScreen() {
        Logger.log("LiveViewLayout", " screenshot");
        // The capture circle sits a quarter of the way down the free height below the title. With
        // a 100 circle, a 720 screen and an 80 bottom bar, the free height is 340 and y = 60 + 280
        // / 4 = 130.
        int m_iDistance = SkinDimens.spaceC * GlobalUnit.m_iScreenWidth / 1136;
        int m_iH = GlobalUnit.m_iScreenHeight - m_iDistance * 3 - iOperationBackHeight;
        int Y1 = iTitleHeight + (m_iH - iTitleHeight) / 4;
        int textSize = SkinDimens.spaceP * GlobalUnit.m_iScreenWidth / 1136;
        Logger.log("LiveViewLayout", "height is:" + m_iDistance + ", x is:" + m_iHDistance + ", y is:" + Y1);
        mScreenshotLayout = AddOneABSLayout(getContext(), layout_2, m_iDistance, m_iDistance,
                m_iHDistance, Y1);
        mScreenshotLayout.setBackgroundResource(R.drawable.background_circle_black);
        mScreenshotLayout.getBackground().setAlpha(178);
        mScreenshotLayout.setVisibility(View.INVISIBLE);
        mScreenshotView = this.AddTextViewToLayOut(getContext(), mScreenshotLayout, "",
                textSize, textSize, (m_iDistance - textSize) / 2, (m_iDistance - textSize) / 2, 1);
        mScreenshotView.setGravity(Gravity.CENTER);
        mScreenshotView.setBackgroundResource(R.drawable.capture_selector);
        mScreenshotView.bringToFront();
        mScreenshotView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The screenshot tap restarts the short auto-hide timer and records the selected
                // pane's window index.
                restToolsViewTimer();
                VideoView selectView = m_iVideoManagerLayout.GetSelectPlayer();
                m_Video_select = selectView.getVideoWindowIndex();
            }
        });
    }

    public void addFishEyeUI(){
        // A full-screen overlay holds the portrait fish-eye panel under the video rows. Tapping
        // the overlay closes it; tapping the panel background does nothing.
        int fishUiY = iTitleHeight + iVideoPlayerHeight * 2;
        m_FishEyeUI = new AbsoluteLayout(getContext());
        m_FishEyeUI.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth,GlobalUnit.m_iScreenHeight, 0, 0));
        m_FishEyeUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrCloseFishEyeControlUI();
            }
        });
        layout_2.addView(m_FishEyeUI);
        FishEyeBackgroundwhite = new AbsoluteLayout(getContext());
        FishEyeBackgroundwhite.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0,fishUiY));
        FishEyeBackgroundwhite.setBackgroundColor(getResources().getColor(R.color.segment_mode_background));
        FishEyeBackgroundwhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //FishEyeBackgroundwhite的onClick,点击色条无反应
            }
        });

        View fishEyeLayoutP = LayoutInflater.from(getContext()).inflate(R.layout.view_fish_eye_ctrl_p, null);
        fishCtlUIClickListener = new FishCtlUIClickListener(false);

        initFishCtlUI(fishEyeLayoutP,false);

        initFishCtlListener(false);

        fishEyeLayoutP.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iColorOperationHeight));
        FishEyeBackgroundwhite.addView(fishEyeLayoutP);
        m_FishEyeUI.addView(FishEyeBackgroundwhite);
        m_FishEyeUI.setVisibility(View.GONE);
    }

    /**
     * 布局底部按钮界面
     */
    void addFunctionArea() {
        // bottom
        int m_iW = GlobalUnit.m_iScreenWidth / 5;
        // The bottom bar is split into five columns: layout at column 1 and audio at column 3.
        // Below the one-pixel top line each button is one pixel shorter.
        int m_iVerticalDistance = SkinDimens.spaceN * GlobalUnit.m_iScreenHeight / 1136;

        m_iBottomLayout = this.AddOneABSLayout(getContext(), layout_2, GlobalUnit.m_iScreenWidth,
                iOperationBackHeight, 0, GlobalUnit.m_iScreenHeight - iOperationBackHeight);

        m_iBottomLayout.setBackgroundColor(this.getResources().getColor(GlobalUnit.m_iThemeColor));//底部按钮背景颜色

        AddTextViewToLayOut(getContext(), m_iBottomLayout, "",GlobalUnit.m_iScreenWidth, 1, 0, 0, 1).setBackgroundColor(
                getResources().getColor(R.color.common_line));

        m_btnSegModelConfigLayout = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_iBottomLayout, this, R.drawable.segmentation_model_white, R.drawable.segmentation_model_themecolor, m_iW, iOperationBackHeight - 1, m_iW, 1,
                m_iVerticalDistance, false);
        m_btnSegModelConfigLayout.setId(4106);

        m_btnAudioLayout = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_iBottomLayout, this, R.drawable.audiowhite, R.drawable.audio_themecolor, m_iW, iOperationBackHeight - 1, 3 * m_iW, 1,
                m_iVerticalDistance, false);
        m_btnAudioLayout.setId(4102);
    }

    void addPTZControl() {
        // Built once. Both the panel and its content span the video rows and the color panel,
        // starting under the title.
        if (m_layoutPTZControl == null) {
            int m_iH = iVideoPlayerHeight * 2;
            m_layoutPTZControl = new AbsoluteLayout(getContext());
            m_layoutPTZControl.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight + m_iH, 0, iTitleHeight));
            m_layoutPTZControl.setBackgroundColor(Color.TRANSPARENT);
            m_layoutPTZControl.setVisibility(View.INVISIBLE);
            layout_2.addView(m_layoutPTZControl);
            m_PTZControlLayoutForLive = new PTZControlLayoutForLive(getContext(), this);
            m_PTZControlLayoutForLive.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, m_iH + iColorOperationHeight, 0, 0));
            m_PTZControlLayoutForLive.setOnTouchListener(m_iLayoutTouch);
            m_layoutPTZControl.addView(m_PTZControlLayoutForLive);
            m_PTZControlLayoutForLive.SetupLayout();
        }
    }

    public void addREcorderImageForFullScreen() {
        Logger.log("LiveViewLayout", " screenshot");
        int m_iDistance = SkinDimens.spaceC * GlobalUnit.m_iScreenWidth / 1136;
        int m_iH = GlobalUnit.m_iScreenHeight - m_iDistance * 3 - iOperationBackHeight;
        // The recorder circle sits two steps below the capture circle, each step a quarter of the
        // free height plus one circle. With the numbers above, y = 60 + 70 + 170 * 2 = 470.
        int Y1 = iTitleHeight + (m_iH - iTitleHeight) / 4 + ((m_iH - iTitleHeight) / 4 + m_iDistance) * 2;
        int textSize = SkinDimens.spaceP * GlobalUnit.m_iScreenWidth / 1136;
        Logger.log("LiveViewLayout", "height is:" + m_iDistance + ", x is:" + m_iHDistance + ", y is:" + Y1);
        mScreenRecorderLayout = AddOneABSLayout(getContext(), layout_2, m_iDistance, m_iDistance,
                m_iHDistance, Y1);
        mScreenRecorderLayout.setBackgroundResource(R.drawable.background_circle_black);
        mScreenRecorderLayout.getBackground().setAlpha(178);
        mScreenRecorderLayout.setVisibility(View.VISIBLE);
        mScreenRecorderLayout.bringToFront();
        mScreenRecorderView = this.AddTextViewToLayOut(getContext(), mScreenRecorderLayout, "",
                textSize, textSize, (m_iDistance - textSize) / 2, (m_iDistance - textSize) / 2, 1);
        mScreenRecorderView.setGravity(Gravity.CENTER);
        if (m_iVideoManagerLayout != null && m_iVideoManagerLayout.GetSelectPlayer() != null
                && m_iVideoManagerLayout.GetSelectPlayer().getRecorderState()) {
            mScreenRecorderView.setBackgroundResource(R.drawable.record_themecolor);
        } else {
            mScreenRecorderView.setBackgroundResource(R.drawable.recordwhite);
        }
        mScreenRecorderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Toggles recording on the selected pane without the one-second throttle the
                // portrait button uses.
                startOrStopRecorder();
            }
        });
    }

    /**
     * 布局服务器列表
     */
    void addServerList() {
        Logger.log("LiveViewLayout", "addServerList: ");
        layoutServerList = new AbsoluteLayout(getContext());
        // The server list fills the color panel space under the video rows.
        int y = iTitleHeight + iVideoPlayerHeight * 2;
        layout_2.addView(layoutServerList, new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, y));
        m_pServerList = new ServerListViewLayout2(getContext(), this, this, layout_2, m_MainViewParent, false);
        m_pServerList.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth,
                iColorOperationHeight, 0, 0));
        m_pServerList.SetupLayout(false);
        layoutServerList.addView(m_pServerList);
    }

    void addTitleArea() {
        m_layoutTitle = new AbsoluteLayout(getContext());
        layout_2.addView(m_layoutTitle, new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iTitleHeight, 0, 0));
        m_layoutTitle.setBackgroundColor(getResources().getColor(GlobalUnit.m_iThemeColor));
        m_layoutTitle.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // In landscape, or in landscape-only builds, touching the title hides the tools
                // bar. The layout takes the touch so it does not reach the video.
                if (m_iPreOrientation == Configuration.ORIENTATION_LANDSCAPE || GlobalUnit.m_bOnlyLandscapeVersion) {
                    HideToolsView();
                }
                return true;
            }
        });

        m_tvTitle = this.AddTextViewToLayOut(getContext(), m_layoutTitle,
                getContext().getString(R.string.LiveView_Title), GlobalUnit.m_iScreenWidth, iTitleHeight, 0, 0,
                1);
        Logger.print("m_tvTitle textSize = " + GlobalUnit.m_BiggestTextSize);
        m_tvTitle.setTextSize(GlobalUnit.m_BiggestTextSize);
        m_tvTitle.setTextColor(getResources().getColor(R.color.common_title_text));
        m_tvTitle.setGravity(Gravity.CENTER);
        m_tvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (m_iPreOrientation == Configuration.ORIENTATION_LANDSCAPE || GlobalUnit.m_bOnlyLandscapeVersion) {
                    HideToolsView();
                }
            }
        });
        setTitleText();
        m_layoutUser = this.AddOneABSLayout(getContext(), m_layoutTitle, m_iTitleButtonHeight + m_iHDistance * 2, iTitleHeight, 0, 0);
        m_btnUser = this.AddTextViewToLayOut(getContext(), m_layoutUser, "", m_iTitleButtonHeight, m_iTitleButtonHeight, m_iHDistance, (iTitleHeight - m_iTitleButtonHeight) / 2, 1);
        m_btnUser.setGravity(Gravity.CENTER);
        m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
        m_layoutUser.setOnTouchListener(m_iUserBtnPortraitTouch);
    }

    void audio(ServerBase m_ServerClient, VideoView selectView) {
        // Needs a logged-in device, audio support and view authority for the channel. Talk is
        // ended first, since talk and audio are not run together.
        if (m_ServerClient == null) {
            return;
        }
        DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(m_ServerClient);
        if (item == null) {
            return;
        }
        if (!item.m_bLoginState) {
            return;
        }
        if (m_iVideoManagerLayout == null) {
            return;
        }
        int m_iPlayerIndex = 0;

        if (null == selectView) {
            m_iPlayerIndex = m_iVideoManagerLayout.GetSelectPlayerChannel();
        } else {
            m_iPlayerIndex = selectView.getPlayerIndex();
            selectView.GetDecodeState();
        }

        if (item.m_iServerType == TypeCheck.GetRSUTypeValue()) {
            if (!m_ServerClient.GetSupportAudio(m_iPlayerIndex)) {
                ShowAppMsg(getContext(), getResources().getString(R.string.Live_View_No_Audio_Author));
                return;// no audio
            }
        }

        if (!item.m_bSupportAudioState) {
            ShowAppMsg(getContext(), getResources().getString(R.string.Live_View_No_Audio_Author));
            return;
        }

        if (m_iPlayerIndex <= 0)
            return;
        // Channel n is tested against bit n - 1 of the view mask, so channel 3 tests 4. Channel 0
        // or below returned above.
        if (!item.m_bAuthRemoteView
                || ((item.m_authRemoteViewCH & ((long) 1 << (m_iPlayerIndex - 1))) == 0)) {
            ShowAppMsg(getContext(), getResources().getString(R.string.Configure_No_Authority));
            return;
        }
        if (m_bTalkPlaying)// 相互检查talk和音频状态
            talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
        boolean bMainCodeAudio = false;
        if (CheckNeedShowCodeStreamSwitch())
            bMainCodeAudio = GlobalUnit.m_bMainCodeStream;
        // Audio off starts it on this channel. Audio on this channel stops it. Audio on another
        // channel is moved here, so only one channel plays sound at a time.
        if (!m_bAudioPlaying) {
            if (m_ServerClient != null) {
                m_ServerClient.sendAudioCommand(m_iPlayerIndex, true, bMainCodeAudio);
                iAudioPlayingIndex = m_iPlayerIndex;
                m_bAudioPlaying = true;
                if (m_btnAudioLayout != null) {
                    m_btnAudioLayout.setChecked(true);
                }

                if (null != m_AudiolayoutFS) {
                    m_AudiolayoutFS.setChecked(true);
                }

                m_AudioServerClient = m_ServerClient;
            }
        } else {

            if (iAudioPlayingIndex == m_iPlayerIndex) {
                if (m_ServerClient != null) {
                    m_AudioServerClient.sendAudioCommand(iAudioPlayingIndex, false, bMainCodeAudio);
                    iAudioPlayingIndex = 0;
                    m_bAudioPlaying = false;
                    if (m_btnAudioLayout != null) {
                        m_btnAudioLayout.setChecked(false);
                    }
                    if (null != m_AudiolayoutFS) {
                        m_AudiolayoutFS.setChecked(false);
                    }
                }
            } else {
                if (m_ServerClient != null) {
                    m_AudioServerClient.sendAudioCommand(iAudioPlayingIndex, false, bMainCodeAudio);
                    m_ServerClient.sendAudioCommand(m_iPlayerIndex, true, bMainCodeAudio);

                    m_AudioServerClient = m_ServerClient;
                    iAudioPlayingIndex = m_iPlayerIndex;
                    m_bAudioPlaying = true;
                    if (m_btnAudioLayout != null) {
                        m_btnAudioLayout.setChecked(true);
                    }
                    if (null != m_AudiolayoutFS) {
                        m_AudiolayoutFS.setChecked(true);
                    }
                }
            }
        }

        // The manager marks which pane carries sound; after a stop the index is 0.
        if (null != m_iVideoManagerLayout) {
            m_iVideoManagerLayout.setAudioState(m_ServerClient, iAudioPlayingIndex);
        }

    }

    public void changeIcon(int messageCount) {
        // Any positive count shows the red message icon.
        if (messageCount > 0) {
            MessageImV.setImageDrawable(getResources().getDrawable(R.drawable.liveview_message_red));
        } else {
            MessageImV.setImageDrawable(getResources().getDrawable(R.drawable.liveview_message));
        }
    }

    public void initInterface() {
        Logger.log("LiveViewLayout", "initInterface in liveviewlayout");

        // In landscape the sizes are taken from portrait dimensions, swapping width and height if
        // needed, so every view is built once in portrait sizes.
        m_bPortraitState = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!m_bPortraitState) {
            GlobalUnit.GetPortraitSize(getContext());
            if (GlobalUnit.m_iScreenWidth > GlobalUnit.m_iScreenHeight) {
                int iTemp = GlobalUnit.m_iScreenWidth;
                GlobalUnit.m_iScreenWidth = GlobalUnit.m_iScreenHeight;
                GlobalUnit.m_iScreenHeight = iTemp;
            }
        }

        m_iTitleButtonHeight = SkinDimens.spaceP * GlobalUnit.m_iScreenHeight
                / 1136;
        iTitleHeight = SkinDimens.spaceA * GlobalUnit.m_iScreenHeight / 1136;//竖屏标题高度
        // The video row height is one third of the width, so a 720-wide screen gets 240-pixel
        // rows, and the color panel takes the rest of the height. The seek bar thumb is capped at
        // a fifth of that panel.
        iVideoPlayerHeight = GlobalUnit.m_iScreenWidth / 3;//竖屏显示区域高度=1/3宽
        iOperationBackHeight = SkinDimens.spaceB * GlobalUnit.m_iScreenHeight / 1136;//操作栏高度
        iColorSeekbarThumbHeight = SkinDimens.spaceO * GlobalUnit.m_iScreenWidth / 640;//seekBar滑块按钮高度
        iColorOperationHeight = (GlobalUnit.m_iScreenHeight - iTitleHeight
                - iVideoPlayerHeight * 2 - iOperationBackHeight);
        iColorOperationItemHeight = iColorOperationHeight / 5;
        if (iColorOperationItemHeight < iColorSeekbarThumbHeight)
            iColorSeekbarThumbHeight = iColorOperationItemHeight;
        m_CurDeviceItem = GlobalUnit.m_GlobalItem.getCurrentDevice();

        m_iHDistance = SkinDimens.spaceT * GlobalUnit.m_iScreenWidth / 640;
        m_iFuncButtonHeight = SkinDimens.spaceO * GlobalUnit.m_iScreenHeight / 1136;

        bg = new ImageView(getContext());
        bg.setBackgroundColor(getResources().getColor(R.color.common_text));
        AbsoluteLayout.LayoutParams temp = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth
                , GlobalUnit.m_iScreenHeight, 0, 0);
        bg.setLayoutParams(temp);
        addView(bg);

        layout_2 = new AbsoluteLayout(getContext());
        temp = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
        layout_2.setLayoutParams(temp);
        addView(layout_2);

        // The build order matters: the server list and video area come before the fish-eye panel,
        // which writes to the selected pane, and the title and talk popup are added last.
        addServerList();
        addVideoArea();
        addFunctionArea();
        AddListUI();
        AddSegmentationModelUI();
        AddSelectStreamUI();

        addFishEyeUI();
        addPTZControl();

        addTitleArea();
        SetupVolumeUI();

        // In landscape the layout is then switched to landscape sizes.
        if (!m_bPortraitState) {
            Logger.log("jdoe liveViewlayout", "屏幕是否竖屏 ：" + m_bPortraitState);
            GlobalUnit.GetLandscapeSize(getContext());
            UpdateLayout(true);
        }
    }

    /**
     * 播放通道。
     *
     * @param strAddress   设备地址
     * @param iPlayerCount 播放的场景。
     *                     当为0且地址不为空时，播放该设备第1通道，
     *                     当为1时，播放默认通道（PlayDefaultChannels(true)），
     *                     当为2时，播放默认通道（PlayDefaultChannels(false)），
     *                     当为3时，按本地设置播放通道。
     */
    public void initPlayCHs(String strAddress, int iPlayerCount) {
        // An empty address or a non-zero scenario loads saved or local channels. Otherwise channel
        // 1 of that address is placed in one pane and kept as the preview address.
        if (strAddress.equals("") || iPlayerCount != 0) {
            if (iPlayerCount == 2) {
                CheckOrientation();
                PlayDefaultChannels(false);
            } else if (iPlayerCount == 1) {
                CheckOrientation();
                PlayDefaultChannels(true);
            } else if (iPlayerCount == 3) {
                Logger.log("LiveViewLayout", "initPlayCHs: first into app");// 首次进入app
                PlayChannelsByLocalSet();
            }
        } else {
            PlayDeviceCHOne(strAddress);//播放设备第1通道
            m_strPreviewAddress = strAddress;
        }

        // When the selected pane has a channel of a logged-in device, the server list shows that
        // device's name.
        VideoView selectPlayer = m_iVideoManagerLayout.GetSelectPlayer();
        if (selectPlayer != null && selectPlayer.getPlayerIndex() > -1) {
            Logger.log("LiveViewLayout", "initPlayCHs: in1");
            DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(selectPlayer.getServerName(), false);
            if (deviceItem != null && deviceItem.m_bLoginState) {
                if (m_pServerList != null) {
                    Logger.log("LiveViewLayout", "initPlayCHs: in2");
                    m_pServerList.UpdateShowServername(selectPlayer.getServerName());
                }
            }
        }
    }

    /**
     * 刷新设备列表
     * @param chooseName 要显示的设备名称
     */
    public void initServerInterfaceData(String chooseName) {
        // Reloads the server list's data, then shows the given device name and refreshes the
        // platform area.
        if (m_pServerList != null) {
            m_pServerList.initServerInterfaceData();
            m_pServerList.InitDeviceData();
            m_pServerList.UpdateShowServername(chooseName);
            m_pServerList.UpdatePlatformArea();
        }

    }

    @Override
    public void onAudioData(int iServerRecvID, byte[] data, int iLength, long lPts, long lSeconds) {
        if (m_iVideoManagerLayout != null)
            m_iVideoManagerLayout.OnAudioData(iServerRecvID, data, iLength, lPts, lSeconds);
    }

    @Override
    public void onAudioDataHeader(int iServerRecvID, int iAudioFormat) {
        if (m_iVideoManagerLayout != null)
            m_iVideoManagerLayout.OnAudioDataHeader(iServerRecvID, iAudioFormat);
    }

    @Override
    public void onBaseCompleteGesturePsw(int imode, boolean bResult) {
        // Only gesture mode 2 resumes live streams after the password is checked.
        if (imode == 2) {
            startCurLive();
        }
    }

    @Override
    public void onBaseConfigurationChanged(Configuration newConfig) {
        // The stored orientation is updated before UpdateLayout, since the talk popup and title
        // touches read it.
        m_iPreOrientation = getContext().getResources().getConfiguration().orientation;
        Logger.log("jdoe", "onBaseConfigurationChanged: in" + m_iPreOrientation);

        UpdateLayout(m_iPreOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBaseDeviceLoginStateChanged(ServerBase cBase, DeviceItem curItem, int iLoginState) {
        super.onBaseDeviceLoginStateChanged(cBase, curItem, iLoginState);
        Logger.log("LiveViewLayout", "onBaseDeviceLoginStateChanged: in");
        if (m_pServerList != null) {
            Logger.log("LiveViewLayout", "onBaseDeviceLoginStateChanged: in2");
            m_pServerList.onBaseDeviceLoginStateChanged(cBase, curItem, iLoginState);
        }

    }

    @Override
    public void onBaseDeviceManagerServerUpdate(final DeviceItem dItem, int iUpdateCode) {
        // Code 12304 carries the channel's online state in m_bCheckState. Code 12305 carries an
        // add or remove in m_iDeviceType. Other codes go to the server list.
        Logger.log("LiveViewLayout", "icode:" + iUpdateCode);
        if (iUpdateCode == 12304) {
            Logger.log("LiveViewLayout", "更新chanel状态");
            updateChannelConnectState(dItem.m_strServerAddress, dItem.m_iChannel, dItem.m_bCheckState);
        } else if (iUpdateCode == 12305) {
            Logger.log("LiveViewLayout", "更新chanel");
            updateChannelOperationType(dItem.m_strServerAddress, dItem.m_iChannel, dItem.m_iDeviceType);
        } else {
            if (m_pServerList != null) {
                Logger.log("LiveViewLayout", "更新域结构");
                m_pServerList.onBaseDeviceManagerServerUpdate(dItem, iUpdateCode);
            }
        }

    }

    @Override
    public void onBasePause() {
        // The playing channels and mode are saved as defaults so they can be restored on the next
        // launch.
        if (m_iVideoManagerLayout != null) {
            int mode = m_iVideoManagerLayout.GetDisplayMode();
            ArrayList<DeviceItem> videoViews = GetPlayerVideoChs("");
            GlobalUnit.SetDefaultChannel(videoViews);
            GlobalUnit.m_GlobalItem.BackupDefaultChannelsAndPosition(videoViews, mode);
        }
    }

    @Override
    public void onBaseResume() {
        super.onBaseResume();
        // Clears the local hidden-state flags set by the home key.
        m_bInHideState = false;
        m_bInShowHideMessageState = false;
    }

    @Override
    public void onInformation(ServerBase serverBase, int channel) {
        // The channel argument carries ranges of event codes offset by the channel count. 2
        // updates alarms, 11 reports unsupported audio, and 131072 plus a zero-based channel
        // reports no authority. Codes in 8961's range report an unsupported command; those just
        // above 9217 and 9473 give 1-based channels that connected or disconnected.
        int channelsCount = 0;
        int channelsFirstStart = 131072;
        String strServerAddress = "";
        if (serverBase != null) {
            channelsCount = serverBase.GetChannelCount();
            strServerAddress = serverBase.GetServerAddress();
        }
        if (channel == 2) {
            Message msg = m_handler.obtainMessage();
            msg.obj = serverBase;
            msg.what = 36864;
            m_handler.sendMessage(msg);
        } else if (channel == 11)
            m_handler.sendEmptyMessage(65549);
        else if (channel >= channelsFirstStart && channel < channelsFirstStart + channelsCount) {
            Message msg = m_handler.obtainMessage();
            msg.what = 65555;
            msg.arg1 = channel - channelsFirstStart;
            msg.obj = strServerAddress;
            m_handler.sendMessage(msg);
        } else if (channel >= 8961 && channel < 8961 + channelsCount) {
            Message msg = m_handler.obtainMessage();
            msg.what = 65561;
            m_handler.sendMessage(msg);
        } else if (channel > 9217 && channel <= 9217 + channelsCount) {
            // 通道已连接
            ChannelStateChanged(true, strServerAddress, channel - 9217);
        } else if (channel > 9473 && channel <= 9473 + channelsCount) {
            // 通道已断开
            ChannelStateChanged(false, strServerAddress, channel - 9473);
        } else if (channel == 12307) {
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    ShowAppMsg(getContext(), getResources().getString(R.string.Configure_No_Authority));
                }
            });
        }
    }

    @Override
    public void onShakeCallback() {
        closeAllVideo();
        VibrationHelper virateHelper = new VibrationHelper();
        virateHelper.vibrate(getContext());
    }

    @Override
    public void onSystemHomeKeyClick() {
        super.onSystemHomeKeyClick();
        // Popups are closed and 1023 is posted, so stopCurLive runs on the handler thread after
        // the hidden flag is set.
        CloseAllPopWinAndDialog();
        if (m_iVideoManagerLayout != null) {
            m_iVideoManagerLayout.RestoreSelectVideoSize();
        }
        m_bInHideState = true;
        if (m_handler != null) {
            m_handler.sendEmptyMessage(1023);
        }
    }

    @Override
    public void onSystemReturnKeyClick() {
        super.onSystemReturnKeyClick();
        Logger.print("LiveViewLayout onKeyDown");
        // Clears the activity reference; many later paths check m_MainViewParent for null before
        // using it.
        if (m_MainViewParent != null) {
            m_MainViewParent = null;
        }
    }

    @Override
    public void onTalkVolume(double fVoiceNum, boolean bTalk) {
        // While talking, the level is blended toward 40 by the media volume. At half volume, 80
        // becomes 80 * 0.5 + 40 * 0.5 = 60; at full volume it stays 80.
        double m_fVoiceNum = fVoiceNum;
        if (bTalk) {
            double fLowVolume = 40f;
            double fTalkVideoScacle =
                    (float) m_MainViewParent.getStreamVolume() / m_MainViewParent.getMaxVolume();

            m_fVoiceNum = fVoiceNum * fTalkVideoScacle + fLowVolume * (1 - fTalkVideoScacle);
        }
        m_iTalkLayout.setVolume(m_fVoiceNum);
    }

    @Override
    public void onVideoData(int iServerRecvID, Frame frame, int iLength, long lPts, boolean bKeyFrame, int iWidth, int iHeight, long lSeconds, ServerBase serverBase, int iChannel, int iVideoType, int iUnsed1, int iUnsed2) {
        // Frames are passed on under this object's lock, so only one frame is handed to the
        // manager at a time, and only video type 0 is forwarded.
        synchronized (this) {
            if (iVideoType == 0) {
                if (m_iVideoManagerLayout != null) {
                    m_iVideoManagerLayout.OnVideoData(iServerRecvID, frame, iLength, lPts, bKeyFrame, iWidth, iHeight, lSeconds, serverBase, iChannel, iVideoType, iUnsed1, iUnsed2, true);
                }
            }
        }
    }


    @Override
    public void onVideoDataFormatHead(int iServerRecvID, int iWidth, int iHeight, ServerBase serverBase, int iVideoCodec, int iChannel, int iVideoType) {
        // After the manager records the format, a key frame is requested so decoding can begin.
        if (serverBase != null) {
            if (m_iVideoManagerLayout != null) {
                m_iVideoManagerLayout.OnVideoDataFormatHead(iServerRecvID, iWidth, iHeight, serverBase, iVideoCodec, iChannel, iVideoType);

                RequestIFrame(serverBase, iServerRecvID);
            }
        }
    }

    public void playChannel(int channelIndex) {
        // Asks the server list to play the given channel.
        m_pServerList.playChannel(channelIndex);
    }

    public void ptzOperation(int operation) {
        // Needs a current device and video manager. Operation 0 stops motion and is never reported
        // as refused.
        DeviceItem deviceItem = m_CurDeviceItem;
        if (deviceItem == null)
            return;
        if (m_iVideoManagerLayout == null)
            return;
        int iCH = m_iVideoManagerLayout.GetSelectPlayerChannel();

        // Each channel maps to one bit, with channel 1 on bit 0, so channel 3 tests mask value 4.
        // The long shift lets channels 33 to 64 reach the upper bits.
        if (m_CurDeviceItem.m_bAuthPTZCtrl && (m_CurDeviceItem.m_authPTZCtrlCH & (1L << (iCH - 1))) != 0) {
            if (m_CurDeviceItem.m_ServerClient != null) {
                m_CurDeviceItem.m_ServerClient.sendPtzCommand(operation, 0, iCH, 4);
            }
        } else {
            // 提示没有权限
            //ptz 停止时,不提示没权限
            if (operation != 0)
                ShowAppMsg(getContext(), getResources().getString(R.string.Configure_No_Authority));
        }
    }

    void requestLive(ServerBase serverBase, VideoView videoPlayer, int iCH, final int requestLiveStreamId) {
        Logger.log("LiveViewLayout", "requestLive1: in id :" + requestLiveStreamId);
        // Returns early for a null server, a negative channel or an unknown device.
        if (serverBase == null)
            return;
        if (iCH < 0)
            return;
        DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(serverBase);
        if (deviceItem == null)
            return;
        boolean curMainCodeState = false;
        if (CheckNeedShowCodeStreamSwitch()) {
            curMainCodeState = GlobalUnit.m_bMainCodeStream;
        }

        // Without view authority the pane shows the no-authority mark and nothing is requested.
        // Channel 3 tests bit value 4 of the mask.
        if (deviceItem.m_bAuthRemoteView && (deviceItem.m_authRemoteViewCH & (1L << (iCH - 1))) != 0) {
            videoPlayer.showProgressBarOrAddBtn(true);
        } else {
            videoPlayer.ShowNoAuthority(true);
            return;
        }

        videoPlayer.setPreCodeStream(curMainCodeState);

        if (serverBase != null) {
            videoPlayer.setLiveStreamId(requestLiveStreamId);
            // The stream id is stored on the pane before requesting, so stopRequestChannel later
            // stops the same stream.
            serverBase.setChannel(iCH, m_bFirstRequest, false, curMainCodeState, requestLiveStreamId);
            m_bFirstRequest = false;
        }

        videoPlayer.ReceiveLiveDataTimer();
    }

    public void resetBtnOnVideoTimer() {
        // Restarts the 5 s hide of the on-video buttons, replacing any pending one.
        if (m_handler != null) {
            m_handler.removeMessages(1025);
            m_handler.sendEmptyMessageDelayed(1025, 5000);
        }
    }

    // Sends PTZ operation 0 to stop any motion started by a fling or zoom.
    void sendPtzStopCommand() {
        ptzOperation(0);
    }

    void showOrClosePtzControl() {
        // Closing in landscape gives the video the whole screen again. Opening needs a device with
        // PTZ support; it resets the panel, raises the button strip above it and asks the device
        // for the channel's presets and cruises.
        if (m_layoutPTZControl == null)
            return;

        if (m_layoutPTZControl.getVisibility() == View.VISIBLE) {
            m_layoutPTZControl.setVisibility(View.INVISIBLE);
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                m_iVideoManagerLayout.RestoreSelectVideoSize();
                SetViewAbsLayoutParams(m_iVideoManagerLayout
                        , GlobalUnit.m_iScreenWidth
                        , GlobalUnit.m_iScreenHeight, 0, 0);
                m_iVideoManagerLayout.UpdateLayout(true);
                m_iVideoManagerLayout.bringToFront();
            }

        } else {
            SetCurrentDevice();
            DeviceItem deviceItem = m_CurDeviceItem;
            if (deviceItem != null && deviceItem.m_ServerClient != null) {
                if (!deviceItem.m_bSupportPTZ) {
                    ShowAppMsg(getContext(), getResources().getString(R.string.Device_UnSupport_PTZ));
                    return;
                }
                m_PTZControlLayoutForLive.setCurDeviceItem(deviceItem);
                m_layoutPTZControl.bringToFront();
                m_layoutPTZControl.setVisibility(View.VISIBLE);


                m_PTZControlLayoutForLive.applyGestureSetting();
                m_PTZControlLayoutForLive.updateAnimation();
                m_PTZControlLayoutForLive.selectPtzButton(0);
                m_PTZControlLayoutForLive.hideBottomBar();
                if (m_ButtonOnVideoLayout != null)
                    m_ButtonOnVideoLayout.bringToFront();
                m_PTZControlLayoutForLive.clearAllData();
                if (m_iVideoManagerLayout != null) {
                    int iChnnel = m_iVideoManagerLayout.GetSelectPlayerChannel();
                    m_CurDeviceItem.m_ServerClient.RequestPresetAndCruise(iChnnel);//获取视频通道的预设点和巡航
                }
            }
        }
    }

    void startCurLive() {
        // Resumes every assigned channel; called after the gesture password succeeds.
        RequestAllLive();
    }

    /**
     * 开启预览
     */
    void startRequestLive(String strServerUID, ServerBase server, int iCH, VideoView videoplayer, String strDeviceName, boolean isRequestAudio, int liveStreamId) {
        // Stops the channel the pane played before, then assigns and requests the new one.
        if (videoplayer == null)
            return;

        // Audio is restarted only when asked for and it was on before.
        boolean bRestartAudio = isRequestAudio ? m_bAudioPlaying : false;
        if (videoplayer.getPlayerIndex() > 0 && videoplayer.getServerClient() != null) {
            ServerBase lastServer = videoplayer.getServerClient();
            int lastCH = videoplayer.getPlayerIndex();
            stopRequestChannel(videoplayer, lastServer, lastCH, true);
            Logger.log("LiveViewLayout", "startRequestLive: 关闭预览" + lastCH);
            if (m_iVideoManagerLayout != null)
                m_iVideoManagerLayout.CleanVideoView(videoplayer, false);
        }

        // In single-pane mode, a pane wider than the manager, such as after a zoom, is shrunk back
        // to the original size first.
        if (m_iVideoManagerLayout != null && m_iVideoManagerLayout.GetDisplayMode() == 1)
            if (videoplayer.getLayoutParams().width > m_iVideoManagerLayout.getLayoutParams().width) {
                SetViewAbsLayoutParams(videoplayer, GlobalUnit.m_iVideoViewOrigWidth, GlobalUnit.m_iVideoViewOrigHeight, 0, 0);
            }

        if (m_iVideoManagerLayout != null)
            m_iVideoManagerLayout.SetVideoViewInfo(strServerUID, server, iCH, videoplayer, strDeviceName);
        Logger.log("LiveViewLayout", "startRequestLive: 打开预览：" + liveStreamId);
        requestLive(server, videoplayer, iCH, liveStreamId);

        if (bRestartAudio) {
            audio(server, null);
        }
        CheckTalkBtnShowOn(videoplayer);
    }

    void stopAudio(ServerBase server, boolean bInterface) {
        // Does nothing when no audio plays. With bInterface the buttons are changed here;
        // otherwise message 65541 updates them on the handler thread.
        if (m_bAudioPlaying) {
            if (server != null) {
                boolean isMainCodeStream = false;
                if (CheckNeedShowCodeStreamSwitch()) {
                    isMainCodeStream = GlobalUnit.m_bMainCodeStream;
                }

                server.sendAudioCommand(iAudioPlayingIndex, false, isMainCodeStream);
            }

            m_bAudioPlaying = false;
            iAudioPlayingIndex = 0;
            if (bInterface) {
                if (m_btnAudioLayout != null)
                    m_btnAudioLayout.setChecked(false);
                if (m_AudiolayoutFS != null) {
                    m_AudiolayoutFS.setChecked(false);
                }

            } else {
                m_handler.sendEmptyMessage(65541);
            }
            if(m_iVideoManagerLayout != null){
                m_iVideoManagerLayout.setAudioState(server,iAudioPlayingIndex);
            }

        }
    }

    void stopCurLive() {
        // Turns audio off, ends talk, closes the list overlay when talk was running, then stops
        // every stream while keeping the panes for a later resume.
        if (m_AudioServerClient != null) {
            stopAudio(m_AudioServerClient, true);

        }
        if (m_bTalkPlaying) {
            talk(m_TalkServerClient, m_bCurIPCTalk,
                    m_iCurIPCTalkChannel);
            if (m_ListUIEntireLayout != null && m_ListUIEntireLayout.getVisibility() == View.VISIBLE)
                ShowOrCloseListUI(0);
        }
        StopRequestAll(true);

    }

    //重置录像按钮，停止该通道的音频和预览
    void stopRequestChannel(VideoView videoParent, ServerBase server, int dwChannel, boolean bInterface) {
        // The recording is ended before the channel check, so even a pane with no channel has
        // recording reset.
        if (videoParent == null)
            return;
        if (server == null)
            return;

        if (m_btnRecorder != null) m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
        videoParent.setRecorderState(null, false);

        if (dwChannel < 0)
            return;
        //关闭音频
        if (m_AudioServerClient != null && m_AudioServerClient.GetServerAddress().equals(server.GetServerAddress())) {
            if (iAudioPlayingIndex == dwChannel) {
                stopAudio(m_AudioServerClient, bInterface);
            }
        }
        Logger.log("LiveViewLayout", "stopRequestChannel: stop in");
        server.setChannel(dwChannel, m_bFirstRequest, true, videoParent.getPreCodeStream(), videoParent.getLiveStreamId());

    }

    public void LiveListItemHideAnimEnd() {

    }

    @Override
    public void VideoMana_SurfaceChanged(final VideoView iVideoView) {

    }
    @Override
    public void LiveListItemDraged(final int iFrom, final int iTo, final String sIdentity, final int iStartID, final int iEndID) {


    }
    @Override
    public void LiveListItemLongClickStart() {

    }

    @Override
    public void LiveListItemLongClicked(final int iLongClickedID, final String sDeviceToken) {

    }

    @Override
    public void LiveListItemTouchCancel() {

    }

    @Override
    public void VideoMana_ExchangeVideoViewChannel() {


    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {

        return false;
    }

    public void VideoMana_UpdateRecordBtn(final VideoView videoView) {


    }

    @Override
    public void VideoMana_UpDownFling(boolean bToWhere, boolean bCycleSlide, int iChannelID, boolean bShow) {


    }

    @Override
    public void VideoMana_PlayTime(VideoView videoView, int iTime, long lTimeStamp) {


    }

    private void setTitleText() {

    }

    // Returns the pane to render mode 0 with cruise off; a null pane is ignored.
    private void releaseFishEyeState(VideoView view) {
        if (view != null) {
            view.setRenderModel(0);
            view.setAutoCruise(false);
        }
    }

    // Maps a PTZ direction code to its opposite direction.
    private int GetReverseDirection(int direction) {

        // Swaps each direction with its opposite: 1 and 2, 3 and 4, 5 and 8, 6 and 7. Any other
        // code, such as the zoom codes, is returned unchanged.
        if (direction == 3)
            direction = 4;
        else if (direction == 4)
            direction = 3;
        else if (direction == 1)
            direction = 2;
        else if (direction == 2)
            direction = 1;
        else if (direction == 5)
            direction = 8;
        else if (direction == 8)
            direction = 5;
        else if (direction == 7)
            direction = 6;
        else if (direction == 6)
            direction = 7;


        return direction;
    }

    @Override
    public void ClickCloseBtn() {

    }

    @Override
    public void onHeadFlag() {

    }

    public void AZControlLayoutInterface_ZoomInOrOut(boolean bIsZoomIn, int iStatus, boolean bContinuous) {


    }

    public void AZControlLayoutInterface_OneTimeFoucs() {


    }

    public void AZControlLayoutInterface_AZReset() {


    }

    public void AZControlLayoutInterface_DayNightAutoFoucs(boolean bOn) {


    }

    public void AZControlLayoutInterface_TouchActionUp() {


    }

    @Override
    public void OnModifyFavorite(String sName, int iChoice) {
    }

    @Override
    public void ZeroFavoriteGroupSelect() {

    }

    public boolean CheckIfAllFavGroupEmpty(boolean bContainCurrent) {

        return true;
    }

    public int CheckIfPlayedFavGroup(boolean bContainCurrent) {

        return -1;
    }

    public int CheckIfOnlyOneAvailableFavGroup() {

        return -1;
    }

    @Override
    public void UpdateChannelView() {

    }

    @Override
    public void ChooseAlertDialog_Negative_Clicked(int id) {


    }

    @Override
    public void ServerListItemClick(String iIdentity) {


    }

    void getListData(int iVideoViewID) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        return false;
    }

    @Override
    public void onVideoData(int iChannelID, Frame iFrame, int iDataSize, long lBeginTimeStamp, boolean bIFrame,
                            int iDisplayWidth, int iDisplayHeight, long iServerTime,
                            ServerBase iServerClient, int iServerAPILevel, int iCodecType, int iFrameIndex) {
    }

    @Override
    public void onInformation(ServerBase iServerClient, int iChannelID, int iInfoType) {


    }


    @Override
    public boolean isInstantVisible() {

        return false;
    }

    // Picks the smallest layout holding the count: 0 or 1 gives 1, 3 gives 4, 10 gives 13, and
    // anything above 13 gives 16.
    public int JudgeDisplayMode(int iCount)
    {
        int DisplayCount = 0;
        if (iCount <= 1)
            DisplayCount = 1;
        else if (iCount <= 2)
            DisplayCount = 2;
        else if (iCount <= 4)
            DisplayCount = 4;
        else if (iCount <= 6)
            DisplayCount = 6;
        else if (iCount <= 8)
            DisplayCount = 8;
        else if (iCount <= 9)
            DisplayCount = 9;
        else if (iCount <= 13)
            DisplayCount = 13;
        else if (iCount <= 16)
            DisplayCount = 16;
        else
            DisplayCount = 16;
        return DisplayCount;
    }

    @Override
    public void onSearchLiveData(ServerBase server, byte[] addres, int code, int length) {

    }

    @Override
    public void onRemoteVideoEnd(String sIdentity, int iVideoViewID, int error) {


    }

    void talk(ServerBase iServerBase, boolean bCurIPCTalk, int iCurIPCTalkChannel) {
        // Toggles talk. Needs a known device with talk authority, and channel support in IPC mode
        // or device support otherwise. Audio is turned off first in both branches.
        if (iServerBase == null) {
            return;
        }

        DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(iServerBase);
        if (item == null) {
            return;
        }

        if (item.m_bAuthAudioTalk == false) {
            ShowAppMsg(getContext(), getResources().getString(R.string.Device_UnSupport_Talk));
            return;
        }

        if (bCurIPCTalk) {
            if (iServerBase.GetChannelSupportIPCTalk(iCurIPCTalkChannel) == false) {
                ShowAppMsg(getContext(), getResources().getString(R.string.Device_UnSupport_Talk));
                return;
            }
        } else {
            if (item.m_bSupportTalkState == false) {
                ShowAppMsg(getContext(), getResources().getString(R.string.Device_UnSupport_Talk));
                return;
            }
        }

        stopAudio(m_AudioServerClient, false);

        // Start branch. A pending request blocks a new one. Otherwise the start is sent, the
        // session is recorded here and on the server object, and the gate closes until
        // RequestTalkResult reopens it.
        if (!m_bTalkPlaying) {
            m_bCanRequestTalkLock.lock();
            if (!m_bCanRequestTalk) {
                m_bCanRequestTalkLock.unlock();
                return;
            }
            m_bCanRequestTalkLock.unlock();

            iServerBase.sendTalkCommand(true, bCurIPCTalk, iCurIPCTalkChannel);
            m_bCurIPCTalk = bCurIPCTalk;
            m_iCurIPCTalkChannel = iCurIPCTalkChannel;
            m_TalkServerClient = iServerBase;

            iServerBase.m_bCurIPCTalk = bCurIPCTalk;
            iServerBase.m_iCurIPCTalkChannel = iCurIPCTalkChannel;

            m_bTalkPlaying = true;
            m_bCanRequestTalk = false;
        } else {
            // Stop branch: the gate reopens, the current session is stopped and 65542 resets the
            // icons and popup.
            m_bCanRequestTalkLock.lock();
            m_bCanRequestTalk = true;
            m_bCanRequestTalkLock.unlock();

            m_TalkServerClient.sendTalkCommand(false, m_bCurIPCTalk, m_iCurIPCTalkChannel);

            boolean bOldCurIPCTalk = m_bCurIPCTalk;
            int iOldCurIPCTalkChannel = m_iCurIPCTalkChannel;

            m_bCurIPCTalk = false;
            m_iCurIPCTalkChannel = 0;
            m_TalkServerClient.m_bCurIPCTalk = false;
            m_TalkServerClient.m_iCurIPCTalkChannel = 0;

            m_bTalkPlaying = false;
            m_bTalkPlayingSucceed = false;

            // A request for a different session restarts after the stop. IPC talk on channel 2
            // followed by a request for channel 5 stops 2, then starts 5. A repeat of the running
            // session only stops it.
            m_handler.sendEmptyMessage(65542);

            // Restart talk when the request targets a different channel or device than the one just stopped
            if (bCurIPCTalk) {
                // In IPC mode a restart happens when the stopped talk was not IPC, or was IPC on
                // another channel or device. The recursive call takes the start branch because
                // m_bTalkPlaying is now false and m_bCanRequestTalk is true.
                if (!bOldCurIPCTalk || (bOldCurIPCTalk && (iOldCurIPCTalkChannel != iCurIPCTalkChannel))
                        || !m_TalkServerClient.GetServerAddress().equals(iServerBase.GetServerAddress()))
                    talk(iServerBase, bCurIPCTalk, iCurIPCTalkChannel);
            } else {
                // Device-level talk restarts when the stopped session was IPC or belonged to
                // another device.
                if (bOldCurIPCTalk || (!bOldCurIPCTalk && !m_TalkServerClient.GetServerAddress().equals(iServerBase.GetServerAddress()))) {
                    talk(iServerBase, bCurIPCTalk, iCurIPCTalkChannel);
                }
            }
        }

    }

    @Override
    public void VideoMana_StartRequestLive(ServerBase video_server, ArrayList<Integer> channels, final String view_id) {
        // The manager's request for several channels goes straight to requestLive.
        requestLive(video_server, channels, view_id);
    }

    void requestLive(ServerBase video_server, ArrayList<Integer> channels, final String view_id) {
        Logger.log(TAG,"requestLive2: in");
        // Needs a logged-in device.
        if (video_server == null) {
            return;
        }

        DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(video_server);
        if (item == null) {
            return;
        }

        if (item.m_bLoginState == false) {
            return;
        }

        boolean m_bCurMainCodeStream = false;
        // Only a single-channel request reads the main-stream setting.
        if (channels.size() == 1) {
            if (CheckNeedShowCodeStreamSwitch()) {
                m_bCurMainCodeStream = GlobalUnit.m_bMainCodeStream;
            }
        }
        for (int i = 0; i < channels.size(); i++) {
            int iChannelID = channels.get(i);

            // Panes are found by address and channel. A channel with no pane is skipped.
            VideoView videoView = m_iVideoManagerLayout.GetVideoField(view_id,iChannelID);
            if (videoView == null)
                continue;
            if (item.m_bAuthRemoteView && ((item.m_authRemoteViewCH & (1L << (iChannelID - 1))) != 0)) {
                videoView.showProgressBarOrAddBtn(true);
                videoView.ReceiveLiveDataTimer();
            } else {
                videoView.ShowNoAuthority(true);
            }

            videoView.setPreCodeStream(m_bCurMainCodeStream);

            video_server.setChannel(iChannelID, m_bFirstRequest, false, videoView.getPreCodeStream(),
                    videoView.getLiveStreamId());
        }

        // Cleared once after the loop, so every channel in this first batch is sent with the
        // first-request flag.
        m_bFirstRequest = false;

        return;
    }


    // One listener per copy of the fish-eye controls; isFullScreen selects which set of views and
    // which close action it uses.
    private class FishCtlUIClickListener implements View.OnClickListener {
        private final boolean isFullScreen;

        public FishCtlUIClickListener(boolean isFullScreen) {
            this.isFullScreen = isFullScreen;
        }

        @Override
        public void onClick(View view) {
            if (isFullScreen) {
                if (view.getId() == R.id.tv_fishCtlClose) {
                    fishEyeCtrl_popwindow.dismiss();
                } else if (view.getId() == R.id.iv_original) {
                    clearSelectFishType(true, true);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Ball),
                            iv_original_f, R.drawable.fish_eye_moel_ball_on, 1, isFullScreen);
                } else if (view.getId() == R.id.iv_cylinder) {
                    clearSelectFishType(true, true);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Cylinder),
                            iv_cylinder_f, R.drawable.fish_eye_moel_cylinder_on, 2, isFullScreen);
                } else if (view.getId() == R.id.iv_twoWay) {
                    clearSelectFishType(true, true);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SQUARE),
                            iv_twoWay_f, R.drawable.fish_eye_model_two_on, 3, isFullScreen);
                } else if (view.getId() == R.id.iv_fourRoutes) {
                    clearSelectFishType(true, true);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SPHERE),
                            iv_fourRoutes_f, R.drawable.fish_eye_model_four_on, 4, isFullScreen);
                } else if (view.getId() == R.id.iv_vr) {
                    clearSelectFishType(false, true);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_VR),
                            iv_vr_f, R.drawable.fish_eye_vr_on, 5, isFullScreen);
                } else if (view.getId() == R.id.iv_cruise) {
                    // The cruise tag is flipped and the icon follows. The selected pane gets the
                    // new value, unless no pane is selected.
                    Boolean isAutoCruise = (Boolean) iv_cruise_f.getTag();
                    if (isAutoCruise) {
                        iv_cruise_f.setImageResource(R.drawable.fish_eye_cruise_selector);
                    } else {
                        iv_cruise_f.setImageResource(R.drawable.fish_eye_cruise_on);
                    }
                    iv_cruise_f.setTag(!isAutoCruise);

                    VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
                    if (videoView == null)
                        return;
                    Logger.log("CGFISH", "ViewManagerLayout ResetFishState setRenderModel = 0");
                    videoView.setAutoCruise(!isAutoCruise);
                }
            } else {

                // The portrait close button toggles the overlay shut, while the full-screen one
                // dismisses its popup.
                if (view.getId() == R.id.tv_fishCtlClose) {
                    showOrCloseFishEyeControlUI();
                } else if (view.getId() == R.id.iv_original) {
                    clearSelectFishType(true, false);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Ball),
                            iv_original, R.drawable.fish_eye_moel_ball_on, 1, isFullScreen);
                } else if (view.getId() == R.id.iv_cylinder) {
                    clearSelectFishType(true, false);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Cylinder),
                            iv_cylinder, R.drawable.fish_eye_moel_cylinder_on, 2, isFullScreen);
                } else if (view.getId() == R.id.iv_twoWay) {
                    clearSelectFishType(true, false);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SQUARE),
                            iv_twoWay, R.drawable.fish_eye_model_two_on, 3, isFullScreen);
                } else if (view.getId() == R.id.iv_fourRoutes) {
                    clearSelectFishType(true, false);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SPHERE),
                            iv_fourRoutes, R.drawable.fish_eye_model_four_on, 4, isFullScreen);
                } else if (view.getId() == R.id.iv_vr) {
                    clearSelectFishType(false, false);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_VR),
                            iv_vr, R.drawable.fish_eye_vr_on, 5, isFullScreen);
                } else if (view.getId() == R.id.iv_cruise) {
                    Boolean isAutoCruise = (Boolean) iv_cruise.getTag();
                    if (isAutoCruise) {
                        iv_cruise.setImageResource(R.drawable.fish_eye_cruise_selector);
                    } else {
                        iv_cruise.setImageResource(R.drawable.fish_eye_cruise_on);
                    }
                    iv_cruise.setTag(!isAutoCruise);
                    VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
                    if (videoView == null)
                        return;
                    Logger.log("CGFISH", "ViewManagerLayout ResetFishState setRenderModel = 0");
                    videoView.setAutoCruise(!isAutoCruise);
                }
            }


        }
    }

	// Runs the view changes that callbacks and timers post. Each case number is the literal value
	// of a constant declared at the top, so both must stay equal.
	private class MyHandler extends Handler {
		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 65538: // 停止所有的通道
				BaseReleaseAllResource();
				break;
			// Plays the chosen channels in the layout from arg1; two panes first swap positions.
			// An open PTZ panel is closed afterwards, because the selected channel may have
			// changed.
			case 65540: // 开始播放选中通道
			{
				if (m_iVideoManagerLayout != null) {
					if (!m_iVideoManagerLayout.RestoreSelectVideoSize()) {
						VideoView videoview = m_iVideoManagerLayout.GetSelectPlayer();
						if (videoview == null) {
							Logger.info("LiveViewLayout", "GetSelectPlayer is null");
						} else {
							Logger.info("LiveViewLayout", "videoview.getIfScaleWithTwoFingers() = " + videoview.getIfScaleWithTwoFingers());
						}
					}
				}
				ArrayList arrayList = (ArrayList) msg.obj;
				int iDisplayMode = msg.arg1;
				if(null != m_iVideoManagerLayout) {
					if(msg.arg1 == 2){
						m_iVideoManagerLayout.ExchangeVideoViewPositionForTwoMode();
					}
				}

				PlayFavoriteChannel(arrayList, false, iDisplayMode);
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
			// Closes the wait box, then shows the device name when msg.obj holds a non-empty
			// string.
			case 65544: // 关闭等待框
				if (m_ShowMessageLayout != null) {
					m_ShowMessageLayout.dismissProgress();
				}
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
				if (m_iVideoManagerLayout.GetDisplayMode() == 1) {
					ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Mobile_Adaption_Not_Support));
				}
				break;

			case 1007:
				// The IPC icons are colored only when the confirmed session is IPC talk and audio
				// is off.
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
				// One error code shows the no-authority text; any other shows the generic talk
				// failure.
				if (msg.arg1 == 536870953) {
					ShowAppMsg(getContext(), getResources().getString(R.string.Configure_No_Authority));
				} else {
					ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Talk_Failed));
				}
				break;
			case 1009:
				// Shows the popup on the right in landscape, hiding the tools bar, and above the
				// bottom bar in portrait. Marks talk as confirmed and tells the manager which pane
				// talks.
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
				// true enables the seek bar. false disables it and schedules a task that posts
				// true after one second.
				if ((Boolean) msg.obj) {
					m_subStreamSeekBar.setEnabled(true);
				} else {
					m_subStreamSeekBar.setEnabled(false);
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
					// m_Timer is created here on first use. The task re-enables the bar by posting
					// 1015 with true back onto this handler.
					if (m_Timer == null) {
						m_Timer = new Timer();
					}
					m_Timer.schedule(m_SeekbarTask, 1000);
				}
				break;
			case 65542:
				// Sent when talk stops: icons go back to white, the popup closes and the manager
				// clears the talking pane.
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
			case 36866:
			case 36869:
			case 36870:
			case 65539:
				break;
			case 65549: {
				// Calls audio with the current audio server and the selected channel, which turns
				// audio off when that channel is the one playing, then reports the missing audio
				// authority.
				audio(m_AudioServerClient, null);
				ShowAppMsg(getContext(), getResources().getString(R.string.Live_View_No_Audio_Author));
				break;
			}

			case 65551:
				// Hides the layout overlay after the exit animations end.
				m_ModelUIEntireLayout.setVisibility(View.INVISIBLE);
				Logger.debug("LiveViewLayout", "handleMessage: HIDE model ");
				break;
			case 65568:{
				ToastUtil.show(m_MainViewParent, getResources().getString(R.string.Capture_Tips_succ), 0);
				Logger.debug("LiveViewLayout", "capture succ");
				break;
			}
			case 65569:{
				ToastUtil.show(m_MainViewParent, getResources().getString(R.string.Capture_Tips_fail), 0);
				Logger.debug("LiveViewLayout", "capture error");
				break;
			}
			default:
				break;
			}
		}
	}

}
