/*
 * Provides the control bar that sits over one video cell. It inflates a row of buttons and sends
 * throttled taps to a LiveVideoPresenter built in the constructor. That presenter calls back
 * through MainViewContract to swap icons, change button visibility and open dialog fragments for
 * fish-eye, talk, PTZ and playback. Each fragment it opens is kept in a field, so the getters can
 * return it and later playback updates can reach it; onDestroy clears those fields. Messages
 * travel two ways: dispatchMessage passes them up to the hosting Context, and onStopMessage passes
 * them down to the presenter.
 */
package com.cg.media.widget.videoview.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cg.media.R;
import com.cg.media.fisheye.view.FishEyeFragment;
import com.cg.media.base.contract.BaseVideoPresenter;
import com.cg.media.base.contract.MainViewContract;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.handler.view.LiveVideoPresenter;
import com.cg.media.playback.ui.PlaybackLandscapeFragment;
import com.cg.media.ptz.ui.PtzDialogFragment;
import com.cg.media.talk.view.TalkDialog;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.CruiseState;
import com.cg.media.widget.videoview.bean.PlayBackState;
import com.cg.media.widget.videoview.bean.PlayStyle;
import com.cg.media.widget.videoview.bean.RenderModel;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.ui.popup.option.OptionPopupHelper;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 视频播放控制布局
 */
class CGVideoCtrlView extends ConstraintLayout implements MainViewContract, MessageListener, View.OnClickListener {
    //控制栏主布局
    private ConstraintLayout rootView;
    //通道名视图
    private AppCompatTextView nameText;
    //抓拍按钮
    private AppCompatImageView captureButton;
    //录像按钮
    private AppCompatImageView recorderButton;
    //音频按钮
    private AppCompatImageView audioButton;
    //鱼眼模式按钮
    private AppCompatImageView fishButton;
    //对讲按钮
    private AppCompatImageView talkButton;
    //码流按钮
    private AppCompatImageView streamButton;
    //全屏按钮
    private AppCompatImageView screenButton;
    //云台按钮
    private AppCompatImageView ptzButton;
    //回放控制按钮
    private AppCompatImageView menuButton;
    //播放/停止按钮
    private AppCompatImageView playButton;

    //presenter
    private BaseVideoPresenter presenter;
    //鱼眼
    private FishEyeFragment fishEyeFragment;
    //云台
    private PtzDialogFragment ptzFragment;
    //回放控制
    private PlaybackLandscapeFragment playbackFragment;
    //对讲
    private TalkDialog talkFragment;

    //获取鱼眼fragment
    @Override
    public FishEyeFragment getFishEyeFragment() {
        // Null until showFishEyeFragment has run with an AppCompatActivity context, and null again
        // after onDestroy.
        return fishEyeFragment;
    }

    //获取云台fragment
    @Override
    public PtzDialogFragment getPtzDialog() {
        return ptzFragment;
    }

    //获取对讲fragment
    @Override
    public TalkDialog getTalkDialog() {
        return talkFragment;
    }

    //显示播放图标
    @Override
    public void showPlayIcon() {
        // post queues the change on the view's message queue, so it runs on the UI thread after
        // the caller returns. The null check covers a layout that lacks the id, since findViewById
        // then returns null.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != playButton) {
                    playButton.setImageResource(R.mipmap.icon_media_play);
                }
            }
        });
    }

    //显示停止图标
    @Override
    public void showStopIcon() {
        post(new Runnable() {
            @Override
            public void run() {
                if (null != playButton) {
                    playButton.setImageResource(R.mipmap.icon_media_stop);
                }
            }
        });
    }

    //音频关闭
    @Override
    public void onAudioStop() {
        // Together with onAudioStart, this only swaps the audio icon; the audio state itself lives
        // with the presenter.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != audioButton) {
                    audioButton.setImageResource(R.mipmap.icon_media_audio_stop);
                }
            }
        });
    }

    //音频开启
    @Override
    public void onAudioStart() {
        post(new Runnable() {
            @Override
            public void run() {
                if (null != audioButton) {
                    audioButton.setImageResource(R.mipmap.icon_media_audio_start);
                }
            }
        });
    }

    //全屏
    @Override
    public void showFullscreenIcon() {
        // Together with showPortraitIcon, this only picks the icon for the full-screen button; the
        // orientation change is handled elsewhere.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != screenButton) {
                    screenButton.setImageResource(R.mipmap.icon_media_fullscreen);
                }
            }
        });
    }

    //半屏
    @Override
    public void showPortraitIcon() {
        post(new Runnable() {
            @Override
            public void run() {
                if (null != screenButton) {
                    screenButton.setImageResource(R.mipmap.icon_media_portrait);
                }
            }
        });
    }

    //实时预览录像开始
    @Override
    public void onRecordStart() {
        // Paired with onRecordStop, and onTalkStarted is paired with onTalkStop the same way: each
        // call sets one fixed icon, so the last call wins whatever order the calls arrive in.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != recorderButton) {
                    recorderButton.setImageResource(R.mipmap.icon_media_record_start);
                }
            }
        });
    }

    //实时预览录像停止
    @Override
    public void onRecordStop() {
        post(new Runnable() {
            @Override
            public void run() {
                if (null != recorderButton) {
                    recorderButton.setImageResource(R.mipmap.icon_media_record_stop);
                }
            }
        });
    }

    //实时预览对讲开始
    @Override
    public void onTalkStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                if (null != talkButton) {
                    talkButton.setImageResource(R.mipmap.icon_media_talk_start);
                }
            }
        });
    }

    //实时预览对讲停止
    @Override
    public void onTalkStop() {
        post(new Runnable() {
            @Override
            public void run() {
                if (null != talkButton) {
                    talkButton.setImageResource(R.mipmap.icon_media_talk_stop);
                }
            }
        });
    }


    //显示菜单按钮
    @Override
    public void showPlaybackLayout() {
        // Unlike the icon setters, this changes visibility directly instead of through post, so it
        // must be called on the UI thread.
        if (null != menuButton) {
            menuButton.setVisibility(VISIBLE);
        }
    }

    //关闭回放控制窗口并隐藏菜单按钮
    @Override
    public void showLiveLayout() {
        // The fragment is dismissed and then cleared. Clearing it turns later updatePlaybackInfos,
        // setPlaybackState and dispatchPlaybackMessage calls into no-ops until
        // showPlaybackFragment runs again.
        if (null != playbackFragment) {
            playbackFragment.dismiss();
            playbackFragment = null;
        }
        if (null != menuButton) {
            menuButton.setVisibility(GONE);
        }
    }

    //设置通道名
    @Override
    public void setChannelName(String name) {
        // The name is captured by the Runnable and applied later on the UI thread; a null name
        // simply clears the text.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != nameText) {
                    nameText.setText(name);
                }
            }
        });
    }

    /**
     * Returns the id of the parent CGVideoView, which the fish-eye and talk dialogs use to tell
     * which cell opened them. The result is 0 while this view is not yet attached to a
     * CGVideoView, for example during the parent's own initViews.
     */
    @Override
    public int getParentViewId() {
        if (getParent() instanceof CGVideoView) {
            return ((CGVideoView) getParent()).getViewId();
        }
        return 0;
    }

    //显示鱼眼窗口
    @Override
    public void showFishEyeFragment(int height, int width, ScreenState screenState, RenderModel renderModel, CruiseState cruiseState) {
        // Does nothing when the context is not an AppCompatActivity, and the field then keeps
        // whatever it held before. The presenter is always set by the constructor, so getDevice is
        // safe to call here.
        if (getContext() instanceof AppCompatActivity) {
            // Each call builds a new fragment and overwrites the field, so getFishEyeFragment
            // returns the one shown most recently.
            fishEyeFragment = FishEyeFragment.applyWindowParams();
            fishEyeFragment.setDialogHeight(height);
            fishEyeFragment.setDialogWidth(width);
            fishEyeFragment.setRenderModel(renderModel);
            fishEyeFragment.setCruiseState(cruiseState);
            fishEyeFragment.setDisplayIndex(getParentViewId());
            fishEyeFragment.setScreenState(screenState);
            fishEyeFragment.setLoginInfo(presenter.getDevice());
            fishEyeFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "FishEyeFragment");
        }
    }

    //显示对讲窗口
    @Override
    public void showTalkFragment(int height, int width, ScreenState screenState) {
        // Follows the same pattern as the fish-eye dialog: the method is skipped unless the
        // context is an AppCompatActivity, and it gets the device from the presenter and this
        // cell's parent id.
        if (getContext() instanceof AppCompatActivity) {
            talkFragment = TalkDialog.getInstance();
            talkFragment.setHeight(height);
            talkFragment.setWidth(width);
            talkFragment.setScreenState(screenState);
            talkFragment.setTalkInfo(presenter.getDevice());
            talkFragment.setParentViewId(getParentViewId());
            talkFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "TalkFragment");
        }
    }

    //显示云台widget
    @Override
    public void showPtzFragment(int height, int width, ScreenState screenState) {
        // Gets height, width and screen state like the other dialogs, but gets no parent view id.
        if (getContext() instanceof AppCompatActivity) {
            ptzFragment = PtzDialogFragment.applyWindowParams();
            ptzFragment.setHeight(height);
            ptzFragment.setWidth(width);
            ptzFragment.setScreenState(screenState);
            ptzFragment.setDevice(presenter.getDevice());
            ptzFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "PTZFragment");
        }
    }

    //显示回放控制窗口
    @Override
    public void showPlaybackFragment(int timeOffset, ArrayList<TimelineItem> items, PlayBackState playBackState) {
        // The fragment gets the timeline items, the current state and the time offset before show,
        // so its first draw already has the data.
        if (getContext() instanceof AppCompatActivity) {
            playbackFragment = PlaybackLandscapeFragment.applyWindowParams();
            playbackFragment.setPlaybackInfos(items);
            playbackFragment.setPlaybackState(playBackState);
            playbackFragment.setTimeOffset(timeOffset);
            playbackFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "LandscapePlaybackCtrlFragment");
        }
    }

    //更新回放数据
    @Override
    public void updatePlaybackInfos(ArrayList<TimelineItem> items) {
        // Updates reach only a playback fragment that is currently held; updates sent before the
        // first show, after showLiveLayout or after onDestroy are dropped.
        if (null != playbackFragment) {
            playbackFragment.setPlaybackInfos(items);
        }
    }

    //刷新回放时间轴
    @Override
    public void setPlaybackAudio(boolean isActive) {
        // Forwards the flag to the fragment's time bar invalidation; nothing happens when no
        // playback fragment is held.
        if (null != playbackFragment) {
            playbackFragment.setTimeBarInvalidate(isActive);
        }
    }

    //更新回放状态
    @Override
    public void setPlaybackState(PlayBackState playbackState) {
        if (null != playbackFragment) {
            playbackFragment.setPlaybackState(playbackState);
        }
    }


    /**
     * Passes timeline messages from the presenter straight to the fragment's time bar, and only
     * while a playback fragment is held.
     */
    @Override
    public void dispatchPlaybackMessage(Message message) {
        if (null != playbackFragment) {
            playbackFragment.updateTimeBar(message);
        }
    }


    //释放弹窗引用
    @Override
    public void onDestroy() {
        // Only the references are released; no fragment is dismissed here, so afterwards every
        // getter returns null.
        ptzFragment = null;
        talkFragment = null;
        fishEyeFragment = null;
        playbackFragment = null;
    }

    //直接派发到界面层
    @Override
    public void dispatchMessage(Message message) {
        // Sends the message up to the activity when it implements MessageListener; with any other
        // context the message is dropped.
        if (getContext() instanceof MessageListener) {
            ((MessageListener) getContext()).dispatchMessage(message);
        }
    }

    /**
     * The toast is posted so callers off the UI thread can use this method.
     */
    @Override
    public void showMessage(String info) {
        post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast(info);
            }
        });
    }

    /**
     * Each label is String.valueOf of a StreamInfo, so the list index matches the popup position.
     * With two streams, tapping position 1 switches to streamInfos.get(1). A null list gives an
     * empty popup because the loop condition checks for null first.
     */
    @Override
    public void showStreamSelector(ArrayList<StreamInfo> streamInfos, int screenWidth) {
        ArrayList<String> streamNames = new ArrayList<>();
        for (int i = 0; null != streamInfos && i < streamInfos.size(); i++) {
            streamNames.add(String.valueOf(streamInfos.get(i)));
        }
        OptionPopupHelper.createPopup(getContext(), streamNames, (position, secondArg, thirdArg, view) -> {
            // Checked again at tap time because the popup captures streamInfos, which may be null
            // or empty.
            if (null != presenter && null != streamInfos && streamInfos.size() > 0) {
                presenter.switchStream(streamInfos.get(position));
            }
        }).showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }

    /**
     * CGVideoView.onStateMessage fans messages out to its children, and those arrive here and go
     * on to this view's presenter.
     */
    @Override
    public void onStopMessage(Message msg) {
        if (null != presenter) {
            presenter.onMessage(msg);
        }
    }

    /**
     * State messages are ignored by this view.
     */
    @Override
    public void onStateMessage(Message msg) {

    }

    //点击事件
    @Override
    public void onClick(View v) {
        // A tap is dropped when Throttle reports it as a rapid repeat, so a quick second tap does
        // not reach the presenter.
        if (Throttle.isRapidRepeat()) {
            return;
        }
        // Each button id maps to exactly one presenter action; ids not listed here fall through
        // without any effect.
        if (v.getId() == R.id.iv_play) {
            if (null != presenter) {
                presenter.onPlayClick();
            }
        } else if (v.getId() == R.id.iv_audio) {
            if (null != presenter) {
                presenter.onAudioClick();
            }
        } else if (v.getId() == R.id.iv_capture) {
            if (null != presenter) {
                presenter.onCaptureClick();
            }
        } else if (v.getId() == R.id.iv_recorder) {
            if (null != presenter) {
                presenter.onRecordClick();
            }
        } else if (v.getId() == R.id.iv_talk) {
            if (null != presenter) {
                presenter.onTalkClick();
            }
        } else if (v.getId() == R.id.iv_screen) {
            if (null != presenter) {
                presenter.onScreenClick();
            }
        } else if (v.getId() == R.id.iv_fish) {
            if (null != presenter) {
                presenter.onFishEyeClick();
            }
        } else if (v.getId() == R.id.iv_stream) {
            if (null != presenter) {
                presenter.onStreamClick();
            }
        } else if (v.getId() == R.id.iv_ptz) {
            if (null != presenter) {
                presenter.onPtzClick();
            }
        } else if (v.getId() == R.id.iv_menu) {
            if (null != presenter) {
                presenter.onMenuClick();
            }
        }
    }

    public CGVideoCtrlView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public CGVideoCtrlView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CGVideoCtrlView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The order matters: initViews must run before bindClickListeners, which dereferences the
     * button fields. The presenter is created in between, so it already exists before any tap can
     * arrive.
     */
    public CGVideoCtrlView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
        initPresenter();
        bindClickListeners();
    }

    private void initViews(Context context) {
        // With attachToRoot set to true, LayoutInflater returns the root it was given, so rootView
        // is this view itself and the cast to ConstraintLayout holds.
        rootView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.widget_cgvideoview_ctrl, this, true);
        nameText = rootView.findViewById(R.id.tv_name);
        captureButton = rootView.findViewById(R.id.iv_capture);
        recorderButton = rootView.findViewById(R.id.iv_recorder);
        fishButton = rootView.findViewById(R.id.iv_fish);
        talkButton = rootView.findViewById(R.id.iv_talk);
        ptzButton = rootView.findViewById(R.id.iv_ptz);
        menuButton = rootView.findViewById(R.id.iv_menu);
        playButton = rootView.findViewById(R.id.iv_play);
        screenButton = rootView.findViewById(R.id.iv_screen);
        audioButton = rootView.findViewById(R.id.iv_audio);
        streamButton = rootView.findViewById(R.id.iv_stream);
        // The bar starts hidden; the parent CGVideoView reveals it with showCtrlView.
        setVisibility(INVISIBLE);
    }

    private void initPresenter() {
        presenter = new LiveVideoPresenter(this);
    }

    private void bindClickListeners() {
        playButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        recorderButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        fishButton.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        ptzButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    /**
     * Only PLAYBACK changes anything, hiding the live-only buttons with INVISIBLE so the bar keeps
     * its spacing. Any other value leaves the current visibility as it is.
     */
    private void applyPlayStyle(int playStyle) {
        if (playStyle == PlayStyle.PLAYBACK) {
            fishButton.setVisibility(INVISIBLE);
            talkButton.setVisibility(INVISIBLE);
            ptzButton.setVisibility(INVISIBLE);
            streamButton.setVisibility(INVISIBLE);
            audioButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setPlayStyle(int playStyle) {
        applyPlayStyle(playStyle);
    }

    /**
     * Returns the context as a BaseActivity, or null when the context is any other type.
     */
    @Override
    public BaseActivity getDialog() {
        if (getContext() instanceof BaseActivity) {
            return ((BaseActivity) getContext());
        }
        return null;
    }


}
