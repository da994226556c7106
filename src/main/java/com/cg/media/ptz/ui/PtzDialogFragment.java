/*
 * Shows the PTZ control panel as a dialog and serves as the presenter's view. Button taps switch
 * the presenter's mode, and direction-pad presses go to sendDirection. The presenter calls back
 * into the callback methods below to swap button icons, show or hide the pad, and open preset or
 * cruise pickers. applyWindowParams hands out one shared instance that callers configure through
 * chained setters for size, screen state and device. applyScreenState then resizes the window,
 * restyles it for landscape or portrait, and redraws. A picker choice maps back by index to a copy
 * of the presenter's list and goes to gotoPreset or startCruise.
 */
package com.cg.media.ptz.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cg.media.R;
import com.cg.media.ptz.bean.CruiseLineInfo;
import com.cg.media.ptz.bean.PresetPointInfo;
import com.cg.media.ptz.contract.BasePtzPresenter;
import com.cg.media.ptz.contract.PtzControlView;
import com.cg.media.ptz.presenter.PtzPresenter;
import com.cg.media.widget.direct.DirectView;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.widget.picker.interfaces.OnOptionsSelectListener;
import com.zalvoto.f_tvt_base.widget.picker.model.PickerItem;
import com.zalvoto.f_tvt_base.ui.popup.option.OptionPopupHelper;

import java.util.ArrayList;
import java.util.List;

public class PtzDialogFragment extends BaseDialog implements PtzControlView, View.OnClickListener, DirectView.OnDirectButtonClickListener {
    /**
     * Shared instance handed out by applyWindowParams; onDestroy clears it so the next call builds
     * a new dialog.
     */
    private static PtzDialogFragment instance = null;
    private ConstraintLayout contentLayout;
    private AppCompatImageView directionButton;
    private AppCompatImageView focusButton;
    private AppCompatImageView zoomButton;
    private AppCompatImageView irisButton;
    private AppCompatImageView presetButton;
    private AppCompatImageView cruiseButton;
    private AppCompatImageView closeButton;
    private DirectView directView;
    /**
     * Every reset callback reads this to choose between the landscape and the normal icon. A null
     * value picks the normal icon.
     */
    private ScreenState screenState;
    private TreeNode device;
    /**
     * The pickers currently open, kept so applyScreenState can reopen them and onDestroy can
     * dismiss them.
     */
    private PopupWindow presetPopup;
    private PopupWindow cruisePopup;
    /**
     * Copied into the window's layout params by applyScreenState; stays 0 until the setters run.
     */
    private int height = 0;
    private int width = 0;

    public PtzDialogFragment() {

    }

    /**
     * Double-checked creation under the class lock. It returns the same object until onDestroy
     * resets the field, and it does not itself touch any window parameters.
     */
    public static PtzDialogFragment applyWindowParams() {
        if (null == instance) {
            synchronized (PtzDialogFragment.class) {
                if (null == instance)
                    instance = new PtzDialogFragment();
            }
        }
        return instance;
    }

    @Override
    protected void initData() {
        // Every mode button and the close button route through onClick; pad presses go to
        // onDirectionChanged.
        directionButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        irisButton.setOnClickListener(this);
        presetButton.setOnClickListener(this);
        cruiseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        directView.setOnDirectButtonClickListener(this);
    }


    /**
     * Zero until setHeight is called. applyScreenState writes this value into the window size.
     */
    @Override
    protected int getHeight() {
        return height;
    }

    /**
     * Called for FOCUS: highlights the focus button and limits the pad to left-right.
     */
    @Override
    public void onCruiseStart() {
        if (null != focusButton) {
            focusButton.setImageResource(R.drawable.ptz_focus_on);
        }

        if (null != directView) {
            directView.setModel(DirectView.DirectMode.LEFT_RIGHT);
        }
    }

    /**
     * Part of the presenter's reset pass: returns the iris button to its unselected icon. The
     * landscape variant is used only in landscape with a light skin.
     */
    @Override
    public void onCruiseStop() {
        if (null != irisButton) {
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                irisButton.setImageResource(R.mipmap.ptz_iris_black_landscape);
            } else {
                irisButton.setImageResource(R.drawable.ptz_iris_black);
            }
        }
    }

    /**
     * Like getHeight, this stays 0 until setWidth is called.
     */
    @Override
    protected int getWidth() {
        return width;
    }

    /**
     * Called for IRIS: highlights the iris button and limits the pad to left-right.
     */
    @Override
    public void onPresetLoaded() {
        if (null != irisButton) {
            irisButton.setImageResource(R.drawable.ptz_iris_on);
        }

        if (null != directView) {
            directView.setModel(DirectView.DirectMode.LEFT_RIGHT);
        }
    }

    @Override
    public void onPresetSaved() {
        // Shows the pad for the four pad modes; does nothing if it is already visible.
        if (null != directView && directView.getVisibility() != View.VISIBLE) {
            directView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reset pass for the zoom button, with the same landscape and skin rule.
     */
    @Override
    public void onPresetDeleted() {
        if (null != zoomButton) {
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                zoomButton.setImageResource(R.mipmap.ptz_zoom_black_landscape);
            } else {
                zoomButton.setImageResource(R.drawable.ptz_zoom_black);
            }
        }
    }

    /**
     * Called for ZOOM: highlights the zoom button and limits the pad to left-right.
     */
    @Override
    public void onPtzStart() {
        if (null != zoomButton) {
            zoomButton.setImageResource(R.drawable.ptz_zoom_on);
        }

        if (null != directView) {
            directView.setModel(DirectView.DirectMode.LEFT_RIGHT);
        }
    }

    @Override
    protected PtzControlView createView() {
        return this;
    }

    /**
     * Called for CRUISE. Returns quietly when the fragment is detached or no presenter exists.
     * With no cruise lines loaded, the picker gets an empty text list and any selection is
     * ignored.
     */
    @Override
    public void onPtzStop() {
        if (getActivity() == null) {
            return;
        }
        if (null == presenter) {
            return;
        }
        // A raw ArrayList because the getter returns a wildcard type. The listener indexes a
        // copy taken here, since the presenter refills its list in place on reload.
        ArrayList cruiseSource = ((BasePtzPresenter) presenter).getCruiseLines();
        ArrayList items = null == cruiseSource ? null : new ArrayList(cruiseSource);
        cruisePopup = OptionPopupHelper.createPopup(getActivity(), pickerTexts(items), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // option1 is the tapped row. It lines up with items because pickerTexts keeps list
                // order. The guard skips the call when the snapshot is null or empty.
                if (null != items && items.size() > 0 && presenter != null) {
                    ((BasePtzPresenter) presenter).startCruise((CruiseLineInfo) items.get(option1));
                }
            }
        });

        // Shown only if a popup was created, anchored to the bottom of the content layout.
        if (null != cruisePopup)
            cruisePopup.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Called for DIRECTION: highlights the direction button and enables all directions on the pad.
     */
    @Override
    public void onCruiseLoaded() {

        if (null != directionButton) {
            directionButton.setImageResource(R.drawable.ipc_az_zoom_on);
        }

        if (null != directView) {
            directView.setModel(DirectView.DirectMode.ALL);
        }
    }

    /**
     * Reset pass for the preset button.
     */
    @Override
    public void onPtzError() {
        if (null != presetButton) {
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                presetButton.setImageResource(R.mipmap.ptz_preset_black_landscape);
            } else {
                presetButton.setImageResource(R.drawable.ptz_preset_black);
            }
        }
    }

    /**
     * Called for PRESET to highlight the preset button.
     */
    @Override
    public void onZoomStart() {
        if (null != presetButton) {
            presetButton.setImageResource(R.drawable.ptz_preset_on);
        }
    }

    /**
     * Chained setter; takes effect on the next applyScreenState.
     */
    public PtzDialogFragment setHeight(int height) {
        this.height = height;
        return this;
    }

    public PtzDialogFragment setWidth(int width) {
        this.width = width;
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window only exists once the dialog has been created. The fullscreen flag is set
        // first, then the stored screen state sizes and styles the window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            applyScreenState(screenState);
        }
    }

    @Override
    public void onClick(View v) {
        // Each mode button only changes the presenter's mode and the presenter repaints through
        // updateView, so the preset and cruise buttons also open their pickers from here.
        if (v.getId() == R.id.iv_direction) {
            if (null != presenter) {
                ((BasePtzPresenter) presenter).setDirectionState();
            }
        } else if (v.getId() == R.id.iv_focus) {
            if (null != presenter) {
                ((BasePtzPresenter) presenter).setFocusState();
            }
        } else if (v.getId() == R.id.iv_zoom) {
            if (null != presenter) {
                ((BasePtzPresenter) presenter).setZoomState();
            }
        } else if (v.getId() == R.id.iv_iris) {
            if (null != presenter) {
                ((BasePtzPresenter) presenter).setIrisState();
            }
        } else if (v.getId() == R.id.iv_preset) {
            if (null != presenter) {
                ((BasePtzPresenter) presenter).setPresetState();
            }
        } else if (v.getId() == R.id.iv_cruise) {
            if (null != presenter) {
                ((BasePtzPresenter) presenter).setCruiseState();
            }
        } else if (v.getId() == R.id.iv_close) {
            // Close simply dismisses the dialog; teardown happens in onDestroy.
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // A popup is dismissed only if it is showing; one already closed keeps its reference here.
        if (presetPopup != null && presetPopup.isShowing()) {
            presetPopup.dismiss();
            presetPopup = null;
        }
        if (cruisePopup != null && cruisePopup.isShowing()) {
            cruisePopup.dismiss();
            cruisePopup = null;
        }

        if (null != directView) {
            // Detaches the pad listener so late presses no longer reach the presenter.
            directView.setOnDirectButtonClickListener(null);
        }
        // Cleared before super.onDestroy so applyWindowParams builds a new instance next time.
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume re-queries both lists, resets the mode to DIRECTION and repaints.
        if (null != presenter) {
            ((BasePtzPresenter) presenter).start();
        }
    }

    /**
     * Reset pass for the focus button.
     */
    @Override
    public void onFocusStart() {
        if (null != focusButton) {
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                focusButton.setImageResource(R.mipmap.ptz_focus_black_landscape);
            } else {
                focusButton.setImageResource(R.drawable.ptz_focus_black);
            }
        }
    }

    /**
     * Reset pass for the cruise button.
     */
    @Override
    public void onIrisStart() {
        if (null != cruiseButton) {
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                cruiseButton.setImageResource(R.mipmap.ptz_cruise_black_landscape);
            } else {
                cruiseButton.setImageResource(R.drawable.ptz_cruise_black);
            }
        }
    }

    /**
     * Reset pass for the direction button.
     */
    @Override
    public void onIrisStop() {
        if (null != directionButton) {
            if (screenState == ScreenState.LANDSCAPE && !isDarkSkin) {
                directionButton.setImageResource(R.mipmap.ipc_az_zoom_landscape);
            } else {
                directionButton.setImageResource(R.drawable.ipc_az_zoom);
            }
        }
    }

    /**
     * Called for CRUISE to highlight the cruise button.
     */
    @Override
    public void onFocusStop() {
        if (null != cruiseButton) {
            cruiseButton.setImageResource(R.drawable.ptz_cruise_on);
        }

    }

    @Override
    public void onZoomStop() {
        if (null != directView) {
            // INVISIBLE hides the pad while keeping its space in the layout.
            directView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dereferences presenter without a check, so it must exist by this point. Starting it here
     * begins loading both lists and paints the DIRECTION mode.
     */
    @Override
    protected void initWidgets() {

        ((BasePtzPresenter) presenter).start();
    }

    /**
     * Preset counterpart of onPtzStop: same early returns, snapshot and index mapping, ending in
     * gotoPreset.
     */
    @Override
    public void onPanTiltStop() {
        if (getActivity() == null) {
            return;
        }
        if (null == presenter) {
            return;
        }

        // Copies the presenter's list so the listener indexes a snapshot the presenter will not
        // refill.
        ArrayList presetSource = ((BasePtzPresenter) presenter).getPresetPoints();
        ArrayList items = null == presetSource ? null : new ArrayList(presetSource);
        presetPopup = OptionPopupHelper.createPopup(getActivity(), pickerTexts(items), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // Skips the call when the snapshot was null or empty; otherwise the row index
                // selects the preset.
                if (null != items && items.size() > 0 && presenter != null) {
                    ((BasePtzPresenter) presenter).gotoPreset((PresetPointInfo) items.get(option1));
                }
            }
        });

        if (null != presetPopup)
            presetPopup.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected int getGravity() {
        // Anchors the dialog to the bottom end corner of the screen.
        return Gravity.END | Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ptz;
    }

    @Override
    protected float getDimAmount() {
        // A light dim behind the panel.
        return 0.1f;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return 0;
    }

    @Override
    protected BasePtzPresenter<PtzControlView> createPresenter() {
        // Built with the device field as it stands now, and PtzPresenter keeps that reference.
        // setDevice therefore has to run before the presenter is created.
        return new PtzPresenter(device);
    }

    public PtzDialogFragment setScreenState(ScreenState screenState) {
        // Only stored here; applyScreenState applies it to a dialog that already has a window.
        this.screenState = screenState;
        return this;
    }

    public PtzDialogFragment setDevice(TreeNode device) {
        this.device = device;
        return this;
    }


    @Override
    public BaseActivity getActivity2() {
        // The cast assumes the host is a BaseActivity; returns null while detached.
        return (BaseActivity) getActivity();
    }

    @Override
    protected void initView(View view) {
        contentLayout = (ConstraintLayout) view.findViewById(R.id.cl_content);
        directionButton = (AppCompatImageView) view.findViewById(R.id.iv_direction);
        focusButton = (AppCompatImageView) view.findViewById(R.id.iv_focus);
        zoomButton = (AppCompatImageView) view.findViewById(R.id.iv_zoom);
        irisButton = (AppCompatImageView) view.findViewById(R.id.iv_iris);
        presetButton = (AppCompatImageView) view.findViewById(R.id.iv_preset);
        cruiseButton = (AppCompatImageView) view.findViewById(R.id.iv_cruise);
        closeButton = (AppCompatImageView) view.findViewById(R.id.iv_close);
        directView = (DirectView) view.findViewById(R.id.v_direction);
        // Both pad circles use the same colour.
        directView.setCircleColor(getResources().getColor(R.color.blue_6));
        directView.setInnerCircleColor(getResources().getColor(R.color.blue_6));
    }

    /**
     * The texts the picker shows for the presenter's cruise lines or preset points.
     */
    private static List<String> pickerTexts(List<?> items) {
        // A null input gives an empty list. Each element is cast to PickerItem, so order is kept.
        // For example, three preset points give three texts, and row 2 maps back to items.get(2).
        List<String> texts = new ArrayList<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            texts.add(((PickerItem) items.get(i)).getPickerViewText());
        }
        return texts;
    }

    @Override
    public void onDirectionChanged(DirectView.DirectDirection direction) {
        if (null != presenter) {
            ((BasePtzPresenter) presenter).sendDirection(direction);
        }
    }

    /**
     * Always stores the state. The window is resized and restyled only when the state is non-null
     * and the dialog already has a window; otherwise onActivityCreated applies the stored state
     * later.
     */
    public void applyScreenState(ScreenState screenState) {

        this.screenState = screenState;
        if (null != screenState && null != getDialog() && null != getDialog().getWindow()) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // Both values are 0 unless setWidth and setHeight ran first.
            params.width = getWidth();
            params.height = getHeight();
            getDialog().getWindow().setAttributes(params);
            setDialogBackground(com.zalvoto.f_tvt_base.R.color.common_bg_transfer);
            if (null != contentLayout) {
                if (screenState == ScreenState.LANDSCAPE) {
                    contentLayout.setBackgroundResource(R.color.transparent);
                    // closeButton is found together with contentLayout in initView, so the content
                    // check covers it too.
                    closeButton.setImageResource(R.mipmap.icon_popwindow_close_white);
                } else {
                    contentLayout.setBackgroundResource(R.color.common_bg_white);
                    closeButton.setImageResource(R.mipmap.icon_popwindow_close);
                }
            }
        }
        // Redraws because the icon variants depend on screenState. In PRESET or CRUISE mode this
        // also opens a new picker through updateView.
        if (null != presenter) {
            ((BasePtzPresenter) presenter).updateView();
        }
        // Re-open any visible option popup so it is laid out for the new screen state
        if (null != presetPopup && presetPopup.isShowing()) {
            presetPopup.dismiss();
            presetPopup = null;
            // onPanTiltStop takes a fresh snapshot of the presenter's list for the reopened
            // picker.
            onPanTiltStop();
        }
        if (null != cruisePopup && cruisePopup.isShowing()) {
            cruisePopup.dismiss();
            cruisePopup = null;
            onPtzStop();
        }
    }

}
