/*
 * Shows the fish-eye control panel as a dialog and acts as the view for FishEyePresenter. Callers
 * get the shared instance from applyWindowParams and configure it through chained setters for
 * size, screen state, display index, render model, cruise state and login info. initView finds the
 * widgets, which initData needs before wiring their clicks. initWidgets pushes the stored states
 * into the presenter. Clicks then go to presenter methods, which call back into the show methods
 * here to change icons. Control messages from the presenter are forwarded to the hosting context
 * when it is a MessageListener.
 */
package com.cg.media.fisheye.view;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.cg.media.R;
import com.cg.media.fisheye.contract.FishEyeBasePresenter;
import com.cg.media.fisheye.contract.FishEyeView;
import com.cg.media.fisheye.presenter.FishEyePresenter;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.widget.videoview.bean.CruiseState;
import com.cg.media.widget.videoview.bean.RenderModel;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

public class FishEyeFragment extends BaseDialog implements FishEyeView, View.OnClickListener, MessageListener {
    /**
     * Shared instance handed out by applyWindowParams; onDestroy clears it so the next call builds
     * a new dialog.
     */
    private static FishEyeFragment instance = null;
    @Nullable
    private View contentView;//内容布局
    private AppCompatTextView fishTypeText;
    private AppCompatImageView originalButton;
    private AppCompatImageView cylinderButton;
    private AppCompatImageView twoWayButton;
    private AppCompatImageView fourRoutesButton;
    private AppCompatImageView vrButton;
    private AppCompatImageView cruiseButton;
    private AppCompatTextView closeButton;
    @Nullable
    private ScreenState screenState;
    /**
     * Both stay 0 unless setDialogHeight or setDialogWidth is called. getHeight and getWidth
     * return them, and updateLayout copies them into the window attributes.
     */
    private int dialogHeight = 0;
    private int dialogWidth = 0;
    /**
     * Left null unless setRenderModel or setCruiseState is called; initWidgets passes them to the
     * presenter as they are.
     */
    private RenderModel renderModel;
    private CruiseState cruiseState;
    private int displayIndex;
    @Nullable
    private TreeNode loginInfo;

    public FishEyeFragment() {

    }

    /**
     * 获取单例
     */
    public static FishEyeFragment applyWindowParams() {
        // Double-checked creation under the class lock, so only one instance is made while
        // instance stays set.
        if (instance == null) {
            synchronized (FishEyeFragment.class) {
                if (instance == null) {
                    instance = new FishEyeFragment();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initData() {
        // Each button is used without a null check, so initView must have found them first.
        originalButton.setOnClickListener(this);
        cylinderButton.setOnClickListener(this);
        twoWayButton.setOnClickListener(this);
        fourRoutesButton.setOnClickListener(this);
        vrButton.setOnClickListener(this);
        cruiseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * 控制面板宽高
     *
     * @return int
     */
    @Override
    protected int getHeight() {
        return dialogHeight;
    }

    @Override
    protected int getWidth() {
        return dialogWidth;
    }

    @Override
    protected float getDimAmount() {
        return 0.1f;
    }

    /**
     * 正常巡航按钮
     */
    @Override
    public void showCruiseNormal() {
        if (cruiseButton != null) {
            // An image alpha of 90 out of 255 dims the icon. showCruiseIdle and showCruiseOn set
            // 255, so each cruise look sets alpha itself rather than relying on the previous one.
            cruiseButton.setImageAlpha(90);
            // The landscape mipmap is used only in landscape with the light skin; dark skin or any
            // other screen state uses the drawable. The other normal-look methods follow the same
            // rule.
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                cruiseButton.setImageResource(R.mipmap.fish_eye_cruise_normal_landscape);
            } else {
                cruiseButton.setImageResource(R.drawable.fish_eye_cruise_normal);
            }
        }
    }

    /**
     * 正常球面标准镜头视图按钮
     */
    @Override
    public void showBallNormal() {
        if (originalButton != null) {
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                originalButton.setImageResource(R.mipmap.fish_eye_moel_ball_normal_landscape);
            } else {
                originalButton.setImageResource(R.drawable.fish_eye_moel_ball_normal);
            }
        }
    }

    /**
     * 正常四路模式按钮
     */
    @Override
    public void showFourRoutesNormal() {
        if (fourRoutesButton != null) {
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                fourRoutesButton.setImageResource(R.mipmap.fish_eye_model_four_normal_landscape);
            } else {
                fourRoutesButton.setImageResource(R.drawable.fish_eye_model_four_normal);
            }
        }
    }

    /**
     * 运行时巡航按钮
     */
    @Override
    public void showCruiseOn() {
        if (cruiseButton != null) {
            cruiseButton.setImageAlpha(255);
            // The on-look uses a single drawable for every screen state and skin.
            cruiseButton.setImageResource(R.drawable.fish_eye_cruise_on);
        }
    }

    @Override
    protected BaseView createView() {
        // getFishEyeView is protected, so a subclass can supply a different view object.
        return getFishEyeView();
    }

    protected FishEyeView getFishEyeView() {
        return this;
    }

    /**
     * Setters return this so calls can be chained on the instance from applyWindowParams.
     */
    public FishEyeFragment setScreenState(@Nullable ScreenState screenState) {
        this.screenState = screenState;
        return this;
    }

    public FishEyeFragment setLoginInfo(@Nullable TreeNode loginInfo) {
        this.loginInfo = loginInfo;
        return this;
    }

    /**
     * 正常VR按钮
     */
    @Override
    public void showVrNormal() {
        if (vrButton != null) {
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                vrButton.setImageResource(R.mipmap.fish_eye_vr_normal_landscape);
            } else {
                vrButton.setImageResource(R.drawable.fish_eye_vr_normal);
            }
        }
    }

    /**
     * 正常双路模式按钮
     */
    @Override
    public void showTwoWayNormal() {
        if (twoWayButton != null) {
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                twoWayButton.setImageResource(R.mipmap.fish_eye_model_two_normal_landscape);
            } else {
                twoWayButton.setImageResource(R.drawable.fish_eye_model_two_normal);
            }
        }
    }

    @Override
    public void setFishTypeText(int text) {
        if (fishTypeText != null) {
            // text is a string resource id, as FishEyePresenter passes R.string values.
            fishTypeText.setText(getResources().getString(text));
        }
    }

    /**
     * 关闭窗体
     */
    @Override
    public void closeView() {
        dismiss();
    }

    /**
     * 空闲巡航按钮
     */
    @Override
    public void showCruiseIdle() {
        // Same icons as showCruiseNormal but at full alpha, which is how the idle look differs
        // from the dimmed VR look.
        if (cruiseButton != null) {
            cruiseButton.setImageAlpha(255);
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                cruiseButton.setImageResource(R.mipmap.fish_eye_cruise_normal_landscape);
            } else {
                cruiseButton.setImageResource(R.drawable.fish_eye_cruise_normal);
            }
        }
    }

    /***
     * 设置高度
     * @param height 高度
     * @return FishEyeFragment
     */
    public FishEyeFragment setDialogHeight(int height) {
        dialogHeight = height;
        return this;
    }

    public FishEyeFragment setDialogWidth(int width) {
        dialogWidth = width;
        return this;
    }

    /**
     * 正常柱面按钮
     */
    @Override
    public void showCylinderNormal() {
        if (cylinderButton != null) {
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                cylinderButton.setImageResource(R.mipmap.fish_eye_moel_cylinder_normal_landscape);
            } else {
                cylinderButton.setImageResource(R.drawable.fish_eye_moel_cylinder_normal);
            }
        }
    }

    public FishEyeFragment setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
        return this;
    }

    /**
     * 按下柱面按钮
     */
    @Override
    public void showCylinderOn() {
        if (cylinderButton != null) {
            cylinderButton.setImageResource(R.drawable.fish_eye_moel_cylinder_on);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        if (getDialog() != null && getDialog().getWindow() != null) {
            // The fullscreen flag and size are applied only when the dialog and its window exist.
            // updateLayout then sizes the window for the stored screen state.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            updateLayout(screenState);
        }
    }

    @Override
    public void onClick(View v) {
        // Each widget id maps to one presenter action; clicks are ignored while no presenter
        // exists.
        if (v.getId() == R.id.iv_original) {
            if (presenter != null) {
                ((FishEyeBasePresenter) presenter).switchToBall();
            }
        } else if (v.getId() == R.id.iv_cylinder) {
            if (presenter != null) {
                ((FishEyeBasePresenter) presenter).switchToCylinder();
            }
        } else if (v.getId() == R.id.iv_twoWay) {
            if (presenter != null) {
                ((FishEyeBasePresenter) presenter).switchToSquare();
            }
        } else if (v.getId() == R.id.iv_fourRoutes) {
            if (presenter != null) {
                ((FishEyeBasePresenter) presenter).switchToSphere();
            }
        } else if (v.getId() == R.id.iv_vr) {
            if (presenter != null) {
                ((FishEyeBasePresenter) presenter).switchToVr();
            }
        } else if (v.getId() == R.id.iv_cruise) {
            if (presenter != null) {
                ((FishEyeBasePresenter) presenter).toggleCruise();
            }
        } else if (v.getId() == R.id.tv_fishCtlClose) {
            if (presenter != null) {
                ((FishEyeBasePresenter) presenter).onClose();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the static instance lets applyWindowParams build a fresh dialog next time
        // instead of returning a destroyed one.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            ((FishEyeBasePresenter) presenter).onResume();
        }
    }

    @Override
    public void showFourRoutesOn() {
        if (fourRoutesButton != null) {
            fourRoutesButton.setImageResource(R.drawable.fish_eye_model_four_on);
        }
    }

    @Override
    public void showBallOn() {
        if (originalButton != null) {
            originalButton.setImageResource(R.drawable.fish_eye_moel_ball_on);
        }
    }

    @Override
    public void showVrOn() {
        if (vrButton != null) {
            vrButton.setImageResource(R.drawable.fish_eye_vr_on);
        }
    }

    @Override
    public int getDisplayIndex() {
        // Returns whatever setDisplayIndex stored, 0 by default; the presenter puts it into every
        // message as arg2.
        return displayIndex;
    }

    @Override
    public void showTwoWayOn() {
        if (twoWayButton != null) {
            twoWayButton.setImageResource(R.drawable.fish_eye_model_two_on);
        }
    }

    @Override
    protected void initWidgets() {
        // Syncs the presenter with the states given through the setters, which redraws the buttons
        // without sending any control message.
        if (presenter != null) {
            ((FishEyeBasePresenter) presenter).updateState(renderModel, cruiseState);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fish;
    }

    @Override
    protected FishEyeBasePresenter<FishEyeView> createPresenter() {
        // loginInfo must be set before the presenter is created for it to be passed along.
        return new FishEyePresenter(loginInfo);
    }

    public FishEyeFragment setRenderModel(RenderModel renderModel) {
        this.renderModel = renderModel;
        return this;
    }

    /**
     * 更新布局
     */
    public void updateLayout(@Nullable ScreenState screenState) {
        // The new state is stored even when the window is not ready, so a later onActivityCreated
        // call applies it.
        this.screenState = screenState;
        if (screenState != null && getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Width and height come from setDialogWidth and setDialogHeight; with neither set,
            // both are 0.
            params.width = getWidth();
            params.height = getHeight();
            getDialog().getWindow().setAttributes(params);
            setDialogBackground(com.zalvoto.f_tvt_base.R.color.common_bg_transfer);
            if (contentView != null && getActivity() != null) {
                // Landscape gets a transparent background with white text; any other state gets a
                // white background with the regular text colour.
                if (screenState == ScreenState.LANDSCAPE) {
                    contentView.setBackgroundResource(R.color.transparent);
                    fishTypeText.setTextColor(getActivity().getResources().getColor(R.color.common_text_white));
                    closeButton.setTextColor(getActivity().getResources().getColor(R.color.common_text_white));
                } else {
                    contentView.setBackgroundResource(R.color.common_bg_white);
                    fishTypeText.setTextColor(getActivity().getResources().getColor(R.color.common_text));
                    closeButton.setTextColor(getActivity().getResources().getColor(R.color.common_text));
                }
            }
            // Redrawing through the presenter lets the icons switch between landscape and normal
            // resources for the new state.
            if (presenter != null) {
                ((FishEyeBasePresenter) presenter).refreshView();
            }
        }
    }

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    public FishEyeFragment setCruiseState(CruiseState cruiseState) {
        this.cruiseState = cruiseState;
        return this;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Control messages go to the host context's onStopMessage; if the context does not
        // implement MessageListener, the message is dropped.
        if (getContext() instanceof MessageListener) {
            ((MessageListener) getContext()).onStopMessage(msg);
        }
    }

    /**
     * This dialog does not react to messages itself; both listener callbacks do nothing.
     */
    @Override
    public void onStateMessage(Message msg) {
    }

    @Override
    public void onStopMessage(Message msg) {
    }

    @Override
    protected void initView(View view) {
        // contentView is nullable, and updateLayout checks it before styling it.
        contentView = view.findViewById(R.id.cl_content);
        fishTypeText = view.findViewById(R.id.tv_fishType);
        originalButton = view.findViewById(R.id.iv_original);
        cylinderButton = view.findViewById(R.id.iv_cylinder);
        twoWayButton = view.findViewById(R.id.iv_twoWay);
        fourRoutesButton = view.findViewById(R.id.iv_fourRoutes);
        vrButton = view.findViewById(R.id.iv_vr);
        cruiseButton = view.findViewById(R.id.iv_cruise);
        closeButton = view.findViewById(R.id.tv_fishCtlClose);
    }

    @Override
    protected int getWindowAnimationStyle() {
        return 0;
    }

    @Override
    protected int getGravity() {
        // Anchors the panel to the bottom end corner of the screen.
        return Gravity.END | Gravity.BOTTOM;
    }
}
