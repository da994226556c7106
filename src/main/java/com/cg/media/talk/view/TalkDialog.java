/*
 * Talk panel whose presenter is built from a TreeNode. The presenter gets open on each resume,
 * resume and pause while the audio button is held, close from the close icon, and destroy on
 * teardown. It reports back through showAudioLevel, showStatus, resetTalkUi and onTalkClosed,
 * which drive the voice line and the tip text. Callers set size, screen state, parent view id and
 * talk info through chained setters. updateLayout resizes the window and switches between light
 * and dark colours by orientation. The static instance is cleared on destroy, so the next
 * getInstance builds a new dialog.
 */
package com.cg.media.talk.view;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cg.media.R;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.talk.contract.TalkBasePresenter;
import com.cg.media.talk.contract.TalkView;
import com.cg.media.talk.presenter.TalkPresenter;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.beldevo.skin.VoiceLineView;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

/**
 * Single shared push-to-talk dialog anchored bottom-end. Holding the audio button drives talk
 * through the TalkBasePresenter presenter, and the close icon ends the session.
 */
public class TalkDialog extends BaseDialog implements TalkView, View.OnClickListener, View.OnTouchListener, MessageListener {

    private AppCompatImageView closeButton;
    private VoiceLineView voiceLineView;
    private AppCompatTextView tipView;
    private View audioButton;

    private TreeNode talkInfo;
    private int parentViewId;
    private int height = 0;
    private int width = 0;
    private ScreenState screenState;

    private View contentView;
    /**
     * Shared dialog handed out by getInstance; onDestroy resets it to null so a destroyed dialog
     * is not handed out again.
     */
    private static TalkDialog instance;

    public TalkDialog() {
    }

    /**
     * Creates the shared dialog lazily and checks again inside the class lock, so two threads
     * racing the first call end up with one object.
     */
    public static TalkDialog getInstance() {
        if (instance == null) {
            synchronized (TalkDialog.class) {
                if (instance == null) {
                    instance = new TalkDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Called on press: asks the presenter to resume talking, and does nothing if no presenter
     * exists yet.
     */
    private void startAudio() {
        if (presenter != null) {
            ((TalkBasePresenter) presenter).onResume();
        }
    }

    /**
     * Called on release: pauses the presenter, and is likewise a no-op without one.
     */
    private void stopAudio() {
        if (presenter != null) {
            ((TalkBasePresenter) presenter).onPause();
        }
    }

    @Override
    protected void initWidgets() {
    }

    protected TalkView asView() {
        return this;
    }

    @Override
    protected void initView(View view) {
        contentView = view.findViewById(R.id.cl_content);
        closeButton = view.findViewById(R.id.iv_close);
        tipView = view.findViewById(R.id.tv_tip);
        audioButton = view.findViewById(R.id.btn_audio);
        voiceLineView = view.findViewById(R.id.v_voice);
        voiceLineView.setPaintColor(getResources().getColor(R.color.blue_6));
    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(this);
        // A touch listener rather than a click listener, so press and release are seen as separate
        // events for push-to-talk.
        audioButton.setOnTouchListener(this);
    }

    @Override
    protected BaseView createView() {
        return asView();
    }

    @Override
    protected TalkBasePresenter<TalkView> createPresenter() {
        // Built from talkInfo as it stands at this moment, so setTalkInfo has to run before the
        // presenter is created; a null talkInfo is passed through as is.
        return new TalkPresenter(talkInfo);
    }

    @Override
    public BaseActivity getActivity2() {
        // The cast assumes the host activity is a BaseActivity; any other host throws
        // ClassCastException.
        return (BaseActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_talk;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.END;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return 0;
    }

    @Override
    protected float getDimAmount() {
        return 0.1f;
    }

    @Override
    protected int getWidth() {
        // Stays zero until setWidth is called; updateLayout copies it into the window attributes.
        return width;
    }

    @Override
    protected int getHeight() {
        // Stays zero until setHeight is called; used the same way as getWidth.
        return height;
    }

    /**
     * 设置对讲信息
     * @param talkInfo talkInfo
     */
    public TalkDialog setTalkInfo(TreeNode talkInfo) {
        this.talkInfo = talkInfo;
        return this;
    }

    /**
     * 获取关联的父视图 id
     */
    @Override
    public int getParentViewId() {
        return parentViewId;
    }

    /**
     * 设置弹框高度
     * @param height 高度
     */
    public TalkDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * 设置关联的父视图 id
     * @param parentViewId id
     */
    public TalkDialog setParentViewId(int parentViewId) {
        this.parentViewId = parentViewId;
        return this;
    }

    /**
     * 设置弹框宽度
     * @param width 宽度
     */
    public TalkDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // 1024 is used as both the flags and the mask, so only that bit of the window flags
        // changes.
        getDialog().getWindow().setFlags(1024, 1024);
        // Reapplies the stored screen state now that the window exists; an earlier setScreenState
        // only stored the value.
        updateLayout(screenState);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled; ending the session is left to the presenter.
        if (v.getId() == R.id.iv_close && presenter != null) {
            ((TalkBasePresenter) presenter).onClose();
        }
    }

    @Override
    public void onDestroy() {
        if (voiceLineView != null) {
            voiceLineView.clearValues();
        }
        if (presenter != null) {
            ((TalkBasePresenter) presenter).onDestroy();
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including the first show, asks the presenter to open the talk session.
        if (presenter != null) {
            ((TalkBasePresenter) presenter).onOpen();
        }
    }

    @Override
    public void onStateMessage(Message message) {

    }

    @Override
    public void onStopMessage(Message message) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btn_audio) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startAudio();
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture is treated like a release, so talking also stops when the
                // touch is taken away from the button.
                case MotionEvent.ACTION_CANCEL:
                    stopAudio();

                    break;
                default:
            }

        }
        // Returning false leaves the event unconsumed, so the button's own press handling still
        // runs.
        return false;
    }

    @Override
    public void resetTalkUi() {
        if (voiceLineView != null) {
            voiceLineView.clearValues();
        }

    }

    @Override
    public void showAudioLevel(double d) {
        if (voiceLineView != null) {
            voiceLineView.setVolume(d);
        }
    }

    @Override
    public void showStatus(String content) {
        if (tipView != null) {
            // The text is set through post so the update runs on the view's UI thread, whichever
            // thread the presenter reports from.
            tipView.post(new Runnable() {
                @Override
                public void run() {
                    tipView.setText(content);
                }
            });
        }
    }

    /**
     * 设置屏幕状态
     * @param state state
     */
    public TalkDialog setScreenState(ScreenState state) {
        this.screenState = state;
        return this;
    }

    @Override
    public void dispatchMessage(Message message) {
        // Messages are forwarded only when the host context implements MessageListener; otherwise
        // they are dropped.
        if (getContext() instanceof MessageListener) {
            ((MessageListener) getContext()).onStopMessage(message);
        }
    }

    @Override
    public void onTalkClosed() {
        if (voiceLineView != null) {
            voiceLineView.clearValues();
            // Nulling the field makes later showAudioLevel and resetTalkUi calls do nothing for
            // this dialog.
            voiceLineView = null;
        }
        dismiss();
    }

    /**
     * 更新弹窗大小和配色
     */
    public void updateLayout(ScreenState screenState) {
        this.screenState = screenState;
        // The state is saved first, so a call made before the window exists still takes effect
        // when onActivityCreated reapplies it.
        if (screenState == null || getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
        // Values come from setWidth and setHeight; if those were never called, zero is written.
        p.width = getWidth();
        p.height = getHeight();
        getDialog().getWindow().setAttributes(p);
        setDialogBackground(com.zalvoto.f_tvt_base.R.color.common_bg_transfer);
        // Colours are switched only after initView has found contentView and the fragment is
        // attached to an activity.
        if (contentView == null || getActivity() == null) {
            return;
        }
        // Landscape gets a transparent panel with white text and a white close icon; any other
        // state gets a white panel, the normal text colour and the normal icon.
        if (screenState == ScreenState.LANDSCAPE) {
            contentView.setBackgroundResource(R.color.transparent);
            tipView.setTextColor(getActivity().getResources().getColor(R.color.common_text_white));
            closeButton.setImageResource(R.mipmap.icon_popwindow_close_white);

        } else {
            contentView.setBackgroundResource(R.color.common_bg_white);
            tipView.setTextColor(getActivity().getResources().getColor(R.color.common_text));
            closeButton.setImageResource(R.mipmap.icon_popwindow_close);
        }
    }
}
