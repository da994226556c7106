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

/**
 * Root layout of the live view screen. It receives server, double-tap, server list, list item,
 * video manager and PTZ callbacks. UI work driven by those callbacks goes through m_handler.
 */
@SuppressLint({"NewApi"})
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {

    // Posts what-code 1022 instead of touching views directly, so it can run off the UI thread,
    // such as from m_Timer, and the hiding still happens on m_handler's thread.
    public class HideToolsViewThread implements Runnable {
        @Override
        public void run() {
            m_handler.sendEmptyMessage(1022);
        }
    }

    // Has the same value, 36865, as LOGIN_SUCCEED, so a message with this what matches both names.
    public static final int BEST_PLAY_ALERT = 36865;
    // Has the same value, 36866, as SELECT_CLICK_OK, so a message with this what matches both
    // names.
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
    private static final int CLOSE_CURRENT_PLAYER = 1114126;
    private static final int PREVIEW_SHOW_CONNECT_DIALOG = 65543;
    private static final int PREVIEW_HIDE_CONNECT_DIALOG = 65544;
    private static final int LIVE_NO_AUTH = 65555;
    private static final int BEST_PLAY_CHANGE_MODE_ALERT = 65560;
    private static final int HIDE_MODEL_UI = 65551;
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
    private int whitch;
    private TextView mScreenshotView = null;
    private TextView mChannelTalkView = null;
    public boolean m_bInHideState = false;
    public boolean m_bInShowHideMessageState = false;
    boolean m_bAudioPlaying = false;
    boolean m_bTalkPlaying = false;
    boolean m_bTalkPlayingSucceed = false;
    // Field initializers run only after super(context, MainView) returns, so getContext() is
    // already set here.
    StreamInfoAdapter simpleAdapter = new StreamInfoAdapter(getContext());
    // new Timer() starts its worker thread at once, for every instance. The thread keeps running
    // until cancel() is called on it.
    Timer m_Timer = new Timer();
    TimerTask m_SeekbarTask = null;
    private DeviceItem m_CurDeviceItem = null;
    int iAudioPlayingIndex = 0;
    SeekBar m_subStreamSeekBar = null;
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
    // Paired with m_bCanRequestTalk below; both start in the state that lets a talk request go
    // ahead.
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
    private boolean m_bCanRequestTalk = true;
    private ArrayList<DeviceItem> m_ListData = null;
    private int m_StrVideoClarity = 0;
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
    private int m_iPreOrientation = 1;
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
    // Equals CLICK_Message (4147), so a check on either value matches both.
    final int CLICK_REMOTE_PB_FS = 4147;
    // Equals CLICK_Push (4148), so a check on either value matches both.
    final int CLICK_Stream = 4148;
    final int CLICK_FishEye = 66355;
    private VideoManagerLayout m_iVideoManagerLayout = null;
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
    private VibrationHelper m_viberatiomain = null;
    private double m_iGoldenValue = 0.618;
    private AbsoluteLayout m_ButtonOnVideoLayout = null;

    private PTZControlLayoutForLive m_PTZControlLayoutForLive = null;
    // Starts as portrait.
    private boolean m_bPortraitState = true; // true 代表竖屏 false 代表横屏

    private boolean m_bCurIPCTalk = false; // 是否 IPC正在执行语音对讲
    private int m_iCurIPCTalkChannel = 0; // 语音通道
    private int m_Video_select = 0;

    ServerBase m_TalkServerClient = null;
    ServerBase m_AudioServerClient = null;

    View.OnTouchListener m_iUserBtnPortraitTouch = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    m_btnUser.setBackgroundResource(R.drawable.returnbtn_clicked);
                    break;

                // The hide timer is restarted before going back, and only while the tools bar is
                // visible.
                case MotionEvent.ACTION_UP:
                    // 工具栏显示时，重新计时自动隐藏
                    if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.VISIBLE) {
                        ShowToolsViewTimer();
                    }
                    if (m_MainViewParent != null) {
                        m_MainViewParent.onBackPressed();
                    }
                    break;

                // Only CANCEL restores the white drawable here; UP leaves the background as set on
                // DOWN.
                case MotionEvent.ACTION_CANCEL:
                    m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
                    break;
            }
            // Every event is consumed. Returning false on ACTION_DOWN would stop the later UP and
            // CANCEL from reaching this listener.
            return true;
        }
    };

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

                // A landscape-only build just hides the tools bar on release. Other builds call
                // registerReceivers on the main view instead.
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
            // Every event is consumed so that the UP and CANCEL following DOWN arrive here.
            return true;
        }
    };

    View.OnTouchListener m_iSegModeTouch = new View.OnTouchListener() {
        // One pair is shared by every mode button. It is filled on ACTION_DOWN and reused on
        // ACTION_UP and ACTION_CANCEL, so it relies on DOWN reaching the same view first. For an
        // id not listed below, the previous pair stays in place; before any match both entries are
        // 0.
        private int[] imageres = new int[2];

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The view id doubles as the split count, such as 4 for a four-way split, and
                    // is passed unchanged to OnChangeMode. The id must be one of 1, 2, 4, 6, 8, 9,
                    // 13 or 16 to get its own drawables.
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
                    // The mode changes first. The channel view and the mode picker are closed
                    // afterwards.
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

    // Starts true, so the first request after creation can be told apart from later ones.
    boolean m_bFirstRequest = true; // 标记是第一次进入的

    private ServerListViewLayout2 m_pServerList = null;

    Object automutex = new Object();

    private HideToolsViewThread m_HideToolsViewThread = new HideToolsViewThread();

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

    // The no-argument Handler binds to the Looper of the thread running the constructor. This
    // layout must therefore be built on a thread that has a Looper, or construction throws.
    // Messages posted from any other thread are then handled on that thread.
    public Handler m_handler = new MyHandler();

    // Except in landscape-only builds, the window is kept on while the live view exists. setFlags
    // with the same value as both flag and mask sets only that bit and leaves other window flags
    // untouched.
    public LiveViewLayout(MainViewActivity MainView, Context context) {
        super(context, MainView);
        if (!GlobalUnit.m_bOnlyLandscapeVersion)
            MainView.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
