/*
 * Builds and drives a PTZ control panel for live view. A gesture touch area sits above a menu row
 * of six icon buttons, which sits above a preset or cruise list with a start/stop bar; in
 * fullscreen the panel instead sits at the screen's right edge with a vertical menu. Gestures,
 * menu clicks and list taps are turned into calls on the PTZControlLayoutCallback. Preset and
 * cruise data arrive through setPresetList and setCruiseList, are stored on the main thread, and a
 * handler then rebuilds listItems for whichever list button is selected. SetupLayout must run
 * before the other layout methods, and setCurDeviceItem before updateAnimation or showAnimationAt,
 * which read the device without a null check.
 */
package com.beldevo.configure.moudle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.network.GlobalUnit;
import com.beldevo.network.onCustomClickListener;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.ServerListAdapter;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_base.bean.nvms.TypeCheck;
import com.beldevo.skin.AbsoluteLayoutWithTouchForPTZ;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.PTZ3DAnimationView;
import com.beldevo.skin.UIImageView;
import com.beldevo.skin.SkinDimens;

import java.util.ArrayList;

/**
 * Receives three kinds of input: gestures from touchLayout through AbsoluteLayoutInterface, row
 * taps from the adapter through LiveListItemListener, and menu icon clicks through
 * onCustomClickListener.
 */
public class PTZControlLayoutForLive extends BaseAbsoluteLayout implements AbsoluteLayoutInterface, LiveListItemListener, onCustomClickListener {
    private Context context;
    /**
     * May be null; every forward to it is guarded, so with no callback the panel still reacts
     * visually but sends nothing.
     */
    private PTZControlLayoutCallback listener = null;
    AbsoluteLayoutWithTouchForPTZ touchLayout = null;
    AbsoluteLayout ptzPanel = null;
    private ListView listView = null;
    private ServerListAdapter adapter = null;
    private ArrayList<Object> pendingPresets = null;
    private ArrayList<Object> pendingCruises = null;
    /**
     * Null until the first setPresetList run on the UI thread; until then getListData(6) returns
     * false and the progress view is shown.
     */
    private ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO> presetInfos = null;
    private ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO> cruiseInfos = null;
    /**
     * Once created, this instance is cleared and refilled in place by getListData, and it is the
     * instance handed to the adapter in SetupLayout.
     */
    private ArrayList<DeviceItem> listItems = null;
    private DeviceItem currentDevice = null;
    private int gestureCircleSize = 0;
    private UIImageView zoomButton = null;
    private UIImageView irisButton = null;
    private UIImageView focusButton = null;
    private UIImageView presetButton = null;
    private UIImageView cruiseButton = null;
    private UIImageView closeButton = null;
    /**
     * Lens function that pinch gestures drive: 0 zoom, 1 focus, 2 iris, 3 preset, 4 cruise, as set
     * by selectPtzButton; it is passed along with every zoom gesture.
     */
    private int currentMode = 0;
    private AbsoluteLayout menuLayout = null;
    private TextView shadowView = null;
    /**
     * Id of the last clicked menu icon, 0x1000 zoom through 0x1005 close. The handler uses it to
     * decide which list to rebuild, and UpdateLayout uses it to decide whether to reserve room for
     * the bottom bar.
     */
    private int selectedId = 0x1000;
    boolean isFullscreen = false;
    private LinearLayout bottomBar = null;
    private LinearLayout startLayout = null;
    private LinearLayout stopLayout = null;
    /**
     * 6 for the preset list and 7 for the cruise list; it picks both the adapter's row mode and
     * how LiveListItemClicked treats a tap.
     */
    private int presetListMode = 0;

    /**
     * Set only when a list has been delivered and reset by clearAllData; getListData returns these
     * so a button press can choose between showing the list and showing a progress view.
     */
    private boolean presetReady = false;
    private boolean cruiseReady = false;

    /**
     * panelWidth and menuWidth are computed only on the fullscreen paths.
     */
    private int panelWidth, menuWidth, menuHeight, itemWidth;
    private int gradientHeight;

    public PTZControlLayoutForLive(Context context, PTZControlLayoutCallback callback) {
        super(context);
        this.context = context;
        listener = callback;
    }

    @Override
    public void AbsoluteLayoutInterface_SingleTap(MotionEvent e) {
        if (listener != null) {
            listener.PTZControlLayoutInterface_SingleTap(e);
        }
    }

    @Override
    public void AbsoluteLayoutInterface_Fling(int direction) {
        if (listener != null) {
            listener.PTZControlLayoutInterface_Fling(direction);
        }
        if (animationView != null) {
            animationView.stopAnimation();
        }
    }

    @Override
    public void AbsoluteLayoutInterface_TouchActionUp() {
        if (listener != null) {
            listener.PTZControlLayoutInterface_TouchActionUp();
        }
    }

    @Override
    public void AbsoluteLayoutInterface_BtnClick(int ID) {
    }

    @Override
    public void AbsoluteLayoutInterface_BtnLongClick(int ID) {
    }

    @Override
    public void AbsoluteLayoutInterface_ZoomInOrOut(boolean is_ZoomIn, boolean isStop) {
        // currentMode goes with the pinch so the callback can tell zoom from focus or iris.
        if (listener != null) {
            listener.PTZControlLayoutInterface_ZoomInOrOut(is_ZoomIn, currentMode, isStop);
        }
        if (animationView != null) {
            animationView.stopAnimation();
        }
    }

    /**
     * Bound to the main looper so list data posted from any thread lands here. Every message
     * rebuilds the list for the current preset or cruise selection, even when that list's ready
     * flag is still false.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (selectedId == 0x1003) {
                getListData(6);
                listView.setVisibility(View.VISIBLE);
                adapter.setListMode(presetListMode);
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                HideProgressView(ptzPanel);
            } else if (selectedId == 0x1004) {
                getListData(7);
                listView.setVisibility(View.VISIBLE);
                adapter.setListMode(presetListMode);
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                // Pre-checks the first cruise so start/stop has a target without a tap.
                adapter.setCheckedPosition(0);
                updateCruiseVisibility();
                HideProgressView(ptzPanel);
            }
            // Only message 0x1006 also refreshes the gestures and animation; requestRefresh sends
            // 0, so it triggers only the list rebuild above.
            if (msg.what == 0x1006) {
                refreshAll();
            }
        }
    };

    /**
     * Hides the arrows and stops the animation, reapplies the global gesture setting, then
     * repositions and restarts the animation.
     */
    private void refreshAll() {
        resetGestureState();
        applyGestureSetting();
        updateAnimation();
    }

    private void requestRefresh() {
        mUIHandler.sendEmptyMessage(0);
    }

    private int sideMargin = 0, bottomHeight, listAreaHeight;

    @SuppressLint("WrongConstant")
    public void SetupLayout() {
        int rootWidth = getLayoutParams().width;
        int rootHeight = getLayoutParams().height;
        sideMargin = SkinDimens.spaceT * GlobalUnit.m_iScreenWidth / 640;
        menuHeight = SkinDimens.spaceA * GlobalUnit.m_iScreenHeight / 1136;
        buttonSize = SkinDimens.spaceP * GlobalUnit.m_iScreenHeight / 1136;
        dividerHeight = SkinDimens.spaceI * GlobalUnit.m_iScreenHeight / 1136;
        itemWidth = GlobalUnit.m_iScreenWidth / 3;
        bottomHeight = SkinDimens.spaceB * GlobalUnit.m_iScreenHeight / 1136;
        // What remains under the touch area after the menu row and bottomHeight become ptzPanel's
        // height, which holds the menu row, the list and the bottom bar.
        listAreaHeight = GlobalUnit.m_iScreenHeight - menuHeight - itemWidth * 2 - bottomHeight;
        gestureCircleSize = SkinDimens.spaceP * GlobalUnit.m_iScreenHeight / 1136;
        int iconSize = SkinDimens.spaceP * GlobalUnit.m_iScreenHeight / 1136;
        gradientHeight = 10 * GlobalUnit.m_iScreenHeight / 1136;
        // On a short screen 10 * height / 1136 rounds to 0 (for height 100 it is 1000 / 1136 = 0),
        // so the shadow strip is held at one pixel.
        if (gradientHeight < 1) gradientHeight = 1;

        topPanelHeight = itemWidth * 2;
        // Passing this makes touchLayout report taps, flings, pinches and touch-up through the
        // AbsoluteLayoutInterface methods above.
        touchLayout = new AbsoluteLayoutWithTouchForPTZ(context, this, false, true);
        touchLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, topPanelHeight, 0, 0));
        touchLayout.SetupLayout();
        addView(touchLayout);

        ptzPanel = new AbsoluteLayout(context);
        ptzPanel.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, listAreaHeight, 0, topPanelHeight));
        ptzPanel.setBackgroundColor(context.getResources().getColor(R.color.ptz_bg));
        ptzPanel.setOnTouchListener(m_iLayoutTouch);
        addView(ptzPanel);

        menuLayout = new AbsoluteLayout(context);
        menuLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, menuHeight, 0, 0));
        menuLayout.setBackgroundColor(getResources().getColor(R.color.ptz_btn_menu));
        ptzPanel.addView(menuLayout);

        // Six icons with five equal gaps between them across the width less both side margins. For
        // width 1080, margin 30 and icon 90: (1080 - 60 - 540) / 5 = 96, so icon k sits at x = 186
        // * k.
        int btnGap = (GlobalUnit.m_iScreenWidth - sideMargin * 2 - iconSize * 6) / 5;
        zoomButton = AddUIImageViewToLayout(getContext(), menuLayout, R.drawable.ipc_az_zoom, R.drawable.ipc_az_zoom_on, -1, true, this, iconSize + sideMargin * 2, iconSize, menuHeight, iconSize, 0, 0);
        // These ids are what onCustomClick dispatches on, and what the handler and UpdateLayout
        // compare selectedId against.
        zoomButton.setId(0x1000);
        focusButton = AddUIImageViewToLayout(getContext(), menuLayout, R.drawable.ptz_focus_black, R.drawable.ptz_focus_on, -1, true, this, iconSize + sideMargin * 2, iconSize, menuHeight, iconSize, (iconSize + btnGap) * 1, 0);
        focusButton.setId(0x1001);
        irisButton = AddUIImageViewToLayout(getContext(), menuLayout, R.drawable.ptz_iris_black, R.drawable.ptz_iris_on, -1, true, this, iconSize + sideMargin * 2, iconSize, menuHeight, iconSize, (iconSize + btnGap) * 2, 0);
        irisButton.setId(0x1002);
        presetButton = AddUIImageViewToLayout(getContext(), menuLayout, R.drawable.ptz_preset_black, R.drawable.ptz_preset_on, -1, true, this, iconSize + sideMargin * 2, iconSize, menuHeight, iconSize, (iconSize + btnGap) * 3, 0);
        presetButton.setId(0x1003);
        cruiseButton = AddUIImageViewToLayout(getContext(), menuLayout, R.drawable.ptz_cruise_black, R.drawable.ptz_cruise_on, -1, true, this, iconSize + sideMargin * 2, iconSize, menuHeight, iconSize, (iconSize + btnGap) * 4, 0);
        cruiseButton.setId(0x1004);
        closeButton = AddUIImageViewToLayout(getContext(), menuLayout, R.drawable.ptz_close_black, R.drawable.ptz_close_on, -1, false, this, iconSize + sideMargin * 2, iconSize, menuHeight, iconSize, (iconSize + btnGap) * 5, 0);
        closeButton.setId(0x1005);

        // Fills ptzPanel under the menu row and stays invisible until the preset or cruise button
        // is pressed.
        listView = new ListView(getContext());
        listView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                GlobalUnit.m_iScreenWidth, listAreaHeight - menuHeight, 0, menuHeight));
        listView.setCacheColorHint(getResources().getColor(R.color.ptz_bg));
        listView.setDivider(null);
        listView.setSelector(R.drawable.info_listview_shape);
        listView.setScrollBarStyle(AbsListView.SCROLLBARS_INSIDE_OVERLAY);
        if (listItems == null) listItems = new ArrayList<DeviceItem>();
        presetListMode = 6;
        // Starts in preset mode 6; this is passed as the row listener, so taps arrive in
        // LiveListItemClicked.
        adapter = new ServerListAdapter(getContext(), listItems, this, presetListMode, listAreaHeight - menuHeight, false);
        adapter.attachListView(listView);
        listView.setAdapter(adapter);
        listView.setBackgroundColor(getResources().getColor(R.color.ptz_bg));
        ptzPanel.addView(listView);
        listView.setVisibility(View.INVISIBLE);

        // Start/stop row for cruises, shown only after the cruise button; layoutListArea moves it
        // just below the list.
        bottomBar = new LinearLayout(context);
        bottomBar.setBackgroundColor(Color.WHITE);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, menuHeight, 0, listAreaHeight - menuHeight));
        bottomBar.setVisibility(View.INVISIBLE);
        ptzPanel.addView(bottomBar);

        // Half width minus one pixel leaves room for the 1-pixel separator added between the two
        // halves.
        startLayout = AddOneLLayout(context, bottomBar, GlobalUnit.m_iScreenWidth / 2 - 1, menuHeight, 0, 0, LinearLayout.VERTICAL);
        startLayout.setGravity(Gravity.CENTER);
        startLayout.setBackgroundResource(R.drawable.cfg_btn_click);
        startButton = AddButtonToLayout(context, startLayout, "", buttonSize, buttonSize, 0, 0, 0);
        startButton.setBackgroundResource(R.drawable.cruise_run_selector);
        // The container and the button inside it get the same handler, so a tap on either starts
        // the checked cruise.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetGestureState();
                int checkedPos = adapter.getCheckedPosition();
                requestCruise(true, checkedPos);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetGestureState();
                int checkedPos = adapter.getCheckedPosition();
                requestCruise(true, checkedPos);
            }
        });

        // One pixel wide and dividerHeight tall, centred vertically between the start and stop
        // halves.
        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(1, dividerHeight);
        lpLine.gravity = Gravity.CENTER_VERTICAL;
        TextView sepLine = new TextView(context);
        sepLine.setBackgroundColor(context.getResources().getColor(R.color.common_line));
        bottomBar.addView(sepLine, lpLine);

        stopLayout = AddOneLLayout(context, bottomBar, GlobalUnit.m_iScreenWidth / 2, menuHeight, 0, 0, LinearLayout.VERTICAL);
        stopLayout.setGravity(Gravity.CENTER);
        stopLayout.setBackgroundResource(R.drawable.cfg_btn_click);
        stopButton = AddButtonToLayout(context, stopLayout, "", buttonSize, buttonSize, 0, 0, 0);
        stopButton.setBackgroundResource(R.drawable.cruise_stop_selector);
        stopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetGestureState();
                int checkedPos = adapter.getCheckedPosition();
                requestCruise(false, checkedPos);
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetGestureState();
                int checkedPos = adapter.getCheckedPosition();
                requestCruise(false, checkedPos);
            }
        });
        // Shadow strip laid just under the menu row; in fullscreen UpdateLayout turns it into a
        // vertical strip at the menu column's left edge.
        shadowView = AddTextViewToLayOut(context, ptzPanel, "", GlobalUnit.m_iScreenWidth, gradientHeight, 0, menuHeight, 1);
        shadowView.setBackgroundResource(R.drawable.live_preset_shadow_gradient_horizontal);
    }

    /**
     * Switches between a stacked layout and fullscreen. In fullscreen ptzPanel is SkinDimens.sizeG
     * of the screen height wide at the right edge, touchLayout takes the rest, the six icons stack
     * in a menuWidth column at the panel's right, and the list fills the space left of it.
     */
    public void UpdateLayout(boolean b) {
        isFullscreen = b;
        if (b) {
            panelWidth = (int) (GlobalUnit.m_iScreenHeight * SkinDimens.sizeG);
            menuWidth = 88 * GlobalUnit.m_iScreenWidth / 1136;
            int vBtnBase = 46 * GlobalUnit.m_iScreenWidth / 1136;
            // Integer order matters: for height 1080, 1080 * 20 / 640 = 33, doubled to 66. With
            // width 1920, vBtnBase = 46 * 1920 / 1136 = 77, so vGap = (1080 - 66 - 462) / 5 = 110.
            int vSpaceBase = GlobalUnit.m_iScreenHeight * 20 / 640 * 2;
            int vGap = (GlobalUnit.m_iScreenHeight - vSpaceBase - vBtnBase * 6) / 5;
            SetViewAbsLayoutParams(touchLayout, GlobalUnit.m_iScreenWidth - panelWidth, GlobalUnit.m_iScreenHeight, 0, 0);
            touchLayout.UpdateLayout(b);
            SetViewAbsLayoutParams(ptzPanel, panelWidth, GlobalUnit.m_iScreenHeight, GlobalUnit.m_iScreenWidth - panelWidth, 0);
            SetViewAbsLayoutParams(menuLayout, menuWidth, GlobalUnit.m_iScreenHeight, panelWidth - menuWidth, 0);
            int btnHeight = vBtnBase + vSpaceBase;
            zoomButton.setLayoutBounds(menuWidth, vBtnBase, btnHeight, vBtnBase, 0, 0);
            focusButton.setLayoutBounds(menuWidth, vBtnBase, btnHeight, vBtnBase, 0, (vBtnBase + vGap) * 1);
            irisButton.setLayoutBounds(menuWidth, vBtnBase, btnHeight, vBtnBase, 0, (vBtnBase + vGap) * 2);
            presetButton.setLayoutBounds(menuWidth, vBtnBase, btnHeight, vBtnBase, 0, (vBtnBase + vGap) * 3);
            cruiseButton.setLayoutBounds(menuWidth, vBtnBase, btnHeight, vBtnBase, 0, (vBtnBase + vGap) * 4);
            closeButton.setLayoutBounds(menuWidth, vBtnBase, btnHeight, vBtnBase, 0, (vBtnBase + vGap) * 5);
            SetViewAbsLayoutParams(shadowView, gradientHeight, GlobalUnit.m_iScreenHeight, panelWidth - menuWidth - gradientHeight, 0);
            shadowView.setBackgroundResource(R.drawable.live_preset_shadow_gradient_vertical);
            // In cruise mode the list gives up menuHeight at the bottom so the start/stop bar fits
            // below it.
            int listH = (selectedId == 0x1004) ? GlobalUnit.m_iScreenHeight - menuHeight : GlobalUnit.m_iScreenHeight;
            SetViewAbsLayoutParams(listView, panelWidth - menuWidth, listH, 0, 0);
            adapter.applyScreenSize(true, GlobalUnit.m_iScreenHeight);
            adapter.notifyDataSetChanged();
            UpdateProgressView(getContext(), panelWidth - menuWidth, listH, 0, 0);
            SetViewAbsLayoutParams(bottomBar, panelWidth - menuWidth, menuHeight, 0, listH);
            SetViewLinearLayoutParams(startLayout, (panelWidth - menuWidth) / 2, menuHeight);
            SetViewLinearLayoutParams(stopLayout, (panelWidth - menuWidth) / 2, menuHeight);
        } else {
            int iconSz = SkinDimens.spaceP * GlobalUnit.m_iScreenHeight / 1136;
            int btnGapX = (GlobalUnit.m_iScreenWidth - sideMargin * 2 - iconSz * 6) / 5;
            SetViewAbsLayoutParams(touchLayout, GlobalUnit.m_iScreenWidth, topPanelHeight, 0, 0);
            touchLayout.UpdateLayout(b);
            SetViewAbsLayoutParams(ptzPanel, GlobalUnit.m_iScreenWidth, listAreaHeight, 0, topPanelHeight);
            SetViewAbsLayoutParams(menuLayout, GlobalUnit.m_iScreenWidth, menuHeight, 0, 0);
            zoomButton.setLayoutBounds(iconSz + sideMargin * 2, iconSz, menuHeight, iconSz, 0, 0);
            focusButton.setLayoutBounds(iconSz + sideMargin * 2, iconSz, menuHeight, iconSz, (iconSz + btnGapX) * 1, 0);
            irisButton.setLayoutBounds(iconSz + sideMargin * 2, iconSz, menuHeight, iconSz, (iconSz + btnGapX) * 2, 0);
            presetButton.setLayoutBounds(iconSz + sideMargin * 2, iconSz, menuHeight, iconSz, (iconSz + btnGapX) * 3, 0);
            cruiseButton.setLayoutBounds(iconSz + sideMargin * 2, iconSz, menuHeight, iconSz, (iconSz + btnGapX) * 4, 0);
            closeButton.setLayoutBounds(iconSz + sideMargin * 2, iconSz, menuHeight, iconSz, (iconSz + btnGapX) * 5, 0);
            SetViewAbsLayoutParams(shadowView, GlobalUnit.m_iScreenWidth, gradientHeight, 0, menuHeight);
            shadowView.setBackgroundResource(R.drawable.live_preset_shadow_gradient_horizontal);
            int listH = listAreaHeight - menuHeight;
            // In cruise mode the bar is lifted by one row so it sits directly under the shortened
            // list; otherwise it lands at the panel's bottom edge.
            int bottomY = (selectedId == 0x1004) ? listH - menuHeight : listH;
            SetViewAbsLayoutParams(listView, GlobalUnit.m_iScreenWidth, listAreaHeight - menuHeight, 0, menuHeight);
            adapter.applyScreenSize(false, listAreaHeight - menuHeight);
            adapter.notifyDataSetChanged();
            UpdateProgressView(getContext(), GlobalUnit.m_iScreenWidth, listAreaHeight - menuHeight, 0, menuHeight);
            SetViewAbsLayoutParams(bottomBar, GlobalUnit.m_iScreenWidth, menuHeight, 0, bottomY + menuHeight);
            SetViewLinearLayoutParams(startLayout, GlobalUnit.m_iScreenWidth / 2, menuHeight);
            SetViewLinearLayoutParams(stopLayout, GlobalUnit.m_iScreenWidth / 2, menuHeight);
        }
    }

    /**
     * Rebuilds listItems from presetInfos (type 6) or cruiseInfos (type 7), but fills rows only
     * for RSU-type devices. With no device, or with a null data list, it returns false leaving the
     * list empty; otherwise an empty result gets a placeholder row. Any other type returns true
     * untouched.
     */
    boolean getListData(int listType) {
        if (listType == 6) {
            if (listItems == null) {
                listItems = new ArrayList<>();
            } else {
                listItems.clear();
            }
            if (currentDevice == null) return false;
            if (currentDevice.m_iServerType == TypeCheck.GetRSUTypeValue()) {
                if (presetInfos == null) return false;
                int count = presetInfos.size();
                for (int m = 0; m < count; m++) {
                    DeviceItem item = new DeviceItem();
                    // trim() also removes NUL padding from the fixed-size name field, since it
                    // strips every character up to U+0020 from both ends.
                    item.m_strServerName = new String(presetInfos.get(m).szName).trim();
                    item.m_bCheckState = false;
                    // The entry's own index is stored in m_iChannel; LiveListItemClicked converts
                    // it to the preset number sent to the callback.
                    item.m_iChannel = presetInfos.get(m).index;
                    listItems.add(item);
                }
            }
            // The placeholder row is recognised later by its text, both in LiveListItemClicked and
            // in updateCruiseVisibility.
            if (listItems.size() == 0) {
                DeviceItem item = new DeviceItem();
                item.m_strServerName = getResources().getString(R.string.Live_NoPreset);
                item.m_bCheckState = false;
                listItems.add(item);
            }
            // Returns the ready flag rather than whether rows exist, so an empty but delivered
            // list still counts as ready.
            return presetReady;
        } else if (listType == 7) {
            if (listItems == null) {
                listItems = new ArrayList<>();
            } else {
                listItems.clear();
            }
            if (currentDevice == null) return false;
            if (currentDevice.m_iServerType == TypeCheck.GetRSUTypeValue()) {
                if (cruiseInfos == null) return false;
                int n = cruiseInfos.size();
                for (int m = 0; m < n; m++) {
                    DeviceItem item = new DeviceItem();
                    item.m_strServerName = new String(cruiseInfos.get(m).szName).trim();
                    item.m_bCheckState = false;
                    item.m_iChannel = cruiseInfos.get(m).index;
                    listItems.add(item);
                }
            }
            if (listItems.size() == 0) {
                DeviceItem item = new DeviceItem();
                item.m_strServerName = getResources().getString(R.string.Live_NoCruise);
                item.m_bCheckState = false;
                listItems.add(item);
            }
            return cruiseReady;
        }
        return true;
    }

    @Override
    public void onCustomClick(View v, boolean longPress) {
        selectedId = v.getId();
        if (selectedId == 0x1000) {
            Logger.log("operation--->PTZ:Zoom");//zoom变焦
            HideProgressView(ptzPanel);
            selectPtzButton(0);
            layoutListArea(false);
            bottomBar.setVisibility(View.INVISIBLE);
            if (listView != null) {
                listView.setVisibility(View.INVISIBLE);
            }
        } else if (selectedId == 0x1001) {
            Logger.log("operation--->PTZ:Focus");//聚焦
            HideProgressView(ptzPanel);
            selectPtzButton(1);
            layoutListArea(false);
            bottomBar.setVisibility(View.INVISIBLE);
            if (listView != null) {
                listView.setVisibility(View.INVISIBLE);
            }
        } else if (selectedId == 0x1002) {
            Logger.log("operation--->PTZ:Iris");//光圈
            HideProgressView(ptzPanel);
            selectPtzButton(2);
            layoutListArea(false);
            bottomBar.setVisibility(View.INVISIBLE);
            if (listView != null) {
                listView.setVisibility(View.INVISIBLE);
            }
        } else if (selectedId == 0x1003) {
            Logger.log("operation--->PTZ:Preset");//预置
            HideProgressView(ptzPanel);
            selectPtzButton(3);
            boolean isReady = getListData(6);
            // getListData does not read presetListMode, so setting the mode after the rebuild is
            // fine; the adapter receives it below.
            presetListMode = 6;
            layoutListArea(false);
            bottomBar.setVisibility(View.INVISIBLE);
            if (isReady) {
                listView.setVisibility(View.VISIBLE);
                adapter.setListMode(presetListMode);
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
            } else {
                if (isFullscreen) {
                    ShowProgressView(getContext(), ptzPanel, panelWidth - menuWidth, GlobalUnit.m_iScreenHeight, 0, 0);
                } else {
                    ShowProgressView(getContext(), ptzPanel, GlobalUnit.m_iScreenWidth, listAreaHeight - menuHeight, 0, menuHeight);
                }
            }
        } else if (selectedId == 0x1004) {
            Logger.log("operation--->PTZ:Cruise");//巡航
            HideProgressView(ptzPanel);
            selectPtzButton(4);
            boolean isReady = getListData(7);
            presetListMode = 7;
            // Room for the bottom bar is reserved before the data is known; updateCruiseVisibility
            // below takes it back if only the placeholder is present.
            layoutListArea(true);
            bottomBar.setVisibility(View.VISIBLE);
            if (isReady) {
                listView.setVisibility(View.VISIBLE);
                adapter.setListMode(presetListMode);
                adapter.notifyDataSetChanged();
                adapter.setCheckedPosition(0);
                listView.setSelection(0);
            } else {
                if (isFullscreen) {
                    ShowProgressView(getContext(), ptzPanel, panelWidth - menuWidth, GlobalUnit.m_iScreenHeight, 0, 0);
                } else {
                    ShowProgressView(getContext(), ptzPanel, GlobalUnit.m_iScreenWidth, listAreaHeight - menuHeight, 0, menuHeight);
                }
            }
            updateCruiseVisibility();
        } else if (selectedId == 0x1005) {
            // Close only notifies the callback; the panel itself is not hidden here.
            Logger.log("operation--->PTZ:Close");//关闭云台控件
            HideProgressView(ptzPanel);
            if (listener != null) {
                listener.PTZControlLayoutInterface_ClosePTZ();
            }
        }
    }

    @Override
    public void LiveListItemClicked(int index, String deviceName) {
        if (listItems.size() == 1) {
            DeviceItem firstItem = listItems.get(0);
            String text = firstItem.m_strServerName;
            if (text.equals(getResources().getString(R.string.Live_NoPreset)) || text.equals(getResources().getString(R.string.Live_NoCruise))) {
                return;
            }
        }
        for (int i1 = 0; i1 < listItems.size(); i1++) {
            DeviceItem item = listItems.get(i1);
            if (i1 == index) {
                if (presetListMode == 7) {
                    item.m_bCheckState = !item.m_bCheckState;
                } else {
                    item.m_bCheckState = true;
                }
                boolean flag = item.m_bCheckState;
            } else {
                item.m_bCheckState = false;
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        if (presetListMode == 6) {
            // An index past the end is sent to the callback unchanged instead of being converted.
            if (listItems.size() > index) {
                index = listItems.get(index).m_iChannel - 1;
            }
            if (listener != null) {
                listener.PTZControlLayoutInterface_RequestPresetGo(index);
            }
        } else if (presetListMode == 7) {
            if (adapter != null) {
                adapter.setCheckedPosition(index);
            }
        }
    }

    @Override
    public void LiveListItemTouchCancel() {
    }

    @Override
    public void LiveListItemDraged(int sourcePos, int targetPos, String deviceName, int dragType, int listType) {
    }

    @Override
    public void LiveListItemLongClicked(int index, String deviceName) {
    }

    @Override
    public void LiveListItemLongClickStart() {
    }

    /**
     * touchLayout also gets the device; updateAnimation and showAnimationAt need this set first.
     */
    public void setCurDeviceItem(DeviceItem item) {
        currentDevice = item;
        if (touchLayout != null) touchLayout.setCurDeviceItem(item);
    }

    /**
     * Hides the direction arrows and stops the animation before a cruise command, so no gesture
     * guide remains on screen while it runs.
     */
    private void resetGestureState() {
        clearGesture(0);
        if (animationView != null) animationView.stopAnimation();
    }

    /**
     * A negative position, as read from the adapter's checked position, is dropped without
     * reaching the listener.
     */
    private void requestCruise(boolean startFlag, int targetIndex) {
        if (targetIndex < 0) return;
        if (listener != null) {
            listener.PTZControlLayoutInterface_RequestCruise(targetIndex, startFlag);
        }
    }

    /**
     * Keeps bottom-bar room only when real cruises are listed. The placeholder row takes the room
     * back and clears the adapter's checks. layoutListArea(false) moves the bar to the panel's
     * bottom edge, below the visible area, but leaves its visibility flag as it was.
     */
    private void updateCruiseVisibility() {
        if (listItems.size() > 1) {
            layoutListArea(true);
        } else if (listItems.size() == 1) {
            DeviceItem firstItem = listItems.get(0);
            if (firstItem.m_strServerName.equals(getResources().getString(R.string.Live_NoCruise))) {
                layoutListArea(false);
                if (adapter != null) adapter.clearChecks();
            } else {
                layoutListArea(true);
            }
        } else {
            layoutListArea(false);
        }
    }

    public void clearGesture(int index) {
        // The argument is not passed on; hideArrowsExcept always receives 0.
        if (touchLayout != null) touchLayout.hideArrowsExcept(0);
    }

    public void selectPtzButton(int mode) {
        // All five icons are reset first, so only one stays highlighted; a mode outside 0..4 is
        // still stored but highlights none. The close icon is not touched.
        resetButtonImages();
        currentMode = mode;
        if (mode == 0) {
            zoomButton.setImageResource(R.drawable.ipc_az_zoom_on);
        } else if (mode == 1) {
            focusButton.setImageResource(R.drawable.ptz_focus_on);
        } else if (mode == 2) {
            irisButton.setImageResource(R.drawable.ptz_iris_on);
        } else if (mode == 3) {
            presetButton.setImageResource(R.drawable.ptz_preset_on);
        } else if (mode == 4) {
            cruiseButton.setImageResource(R.drawable.ptz_cruise_on);
        }
    }

    public void resetButtonImages() {
        zoomButton.setImageResource(R.drawable.ipc_az_zoom);
        irisButton.setImageResource(R.drawable.ptz_iris_black);
        focusButton.setImageResource(R.drawable.ptz_focus_black);
        presetButton.setImageResource(R.drawable.ptz_preset_black);
        cruiseButton.setImageResource(R.drawable.ptz_cruise_black);
    }

    public void applyGestureSetting() {
        // Arrow visibility follows the global gesture preference each time this is called.
        if (touchLayout != null) {
            touchLayout.showArrows(GlobalUnit.m_bPtzGesture);
        }
    }

    private int topPanelHeight = 0;

    /**
     * Centres the animation circle on the point 0.382 of the way across and down the touch area,
     * and only for RSU-type devices. With width 1080, height 720 and a 150 circle: 412 - 75 = 337
     * and 275 - 75 = 200. Before the first layout pass getWidth() is 0, which gives x = -75.
     */
    public void updateAnimation() {
        if (currentDevice.m_iServerType != TypeCheck.GetRSUTypeValue()) return;
        int centerX = (int) (touchLayout.getWidth() * (1.0 - goldenRatio)) - gestureCircleSize / 2;
        int centerY = (int) (topPanelHeight * (1.0 - goldenRatio)) - gestureCircleSize / 2;
        if (animationView == null) {
            // Created lazily on first use and added to this layout, above the touch area and the
            // panel.
            animationView = new PTZ3DAnimationView(context, null);
            animationView.setLayoutParams(new AbsoluteLayout.LayoutParams(gestureCircleSize, gestureCircleSize, centerX, centerY));
            addView(animationView);
        } else {
            SetViewAbsLayoutParams(animationView, -1, -1, centerX, centerY);
        }
        // Restart follows the global gesture preference every time, unlike showAnimationAt.
        animationView.setToRestart(GlobalUnit.m_bPtzGesture);
    }

    /**
     * A null list is ignored and leaves the readiness flag as it was. Otherwise the entries are
     * copied here and moved into this view's own list on the UI thread, where getListData reads
     * it, and the list is refreshed there.
     */
    public void setPresetList(ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO> presets) {
        if (presets == null) return;
        final ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO> copy = new ArrayList<>(presets);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag and the data are set together on the UI thread, so getListData never
                // sees ready without the data. The refresh message is queued behind this runnable.
                presetReady = true;
                if (presetInfos == null) presetInfos = new ArrayList<>();
                presetInfos.clear();
                presetInfos.addAll(copy);
                requestRefresh();
            }
        });
    }

    /**
     * The animation sits at 1 - 0.618 = 0.382 of the touch area in each direction.
     */
    private double goldenRatio = 0.618;
    private PTZ3DAnimationView animationView = null;

    public void hideBottomBar() {
        if (bottomBar != null) {
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the panel back to its state before any lists arrived: data emptied, zoom reselected and
     * both ready flags cleared, so the next preset or cruise press shows the progress view. Button
     * highlights and list visibility are left as they were. The adapter must exist, so SetupLayout
     * must have run.
     */
    public void clearAllData() {
        if (pendingPresets != null) pendingPresets.clear();
        if (pendingCruises != null) pendingCruises.clear();
        if (spareObjectsA != null) spareObjectsA.clear();
        if (spareObjectsB != null) spareObjectsB.clear();
        if (presetInfos != null) presetInfos.clear();
        if (cruiseInfos != null) cruiseInfos.clear();
        if (listItems != null) listItems.clear();
        adapter.notifyDataSetChanged();
        selectedId = 0x1000;
        HideProgressView(ptzPanel);
        presetReady = false;
        cruiseReady = false;
    }

    /**
     * Centres the circle on (x, y) in this layout's coordinates; x = 500 with a 150 circle gives a
     * left edge of 425. Only a newly created view may restart, and only if the gesture preference
     * is on; an existing one is moved and gets false.
     */
    public void showAnimationAt(int x, int y) {
        if (currentDevice.m_iServerType != TypeCheck.GetRSUTypeValue()) return;
        clearGesture(0);
        boolean restart = false;
        if (animationView == null) {
            animationView = new PTZ3DAnimationView(context, null);
            animationView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    gestureCircleSize, gestureCircleSize, x - gestureCircleSize / 2, y - gestureCircleSize / 2));
            addView(animationView);
            restart = GlobalUnit.m_bPtzGesture;
        } else {
            SetViewAbsLayoutParams(animationView, -1, -1, x - gestureCircleSize / 2, y - gestureCircleSize / 2);
        }
        animationView.setToRestart(restart);
    }

    public void setCruiseList(ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO> cruises) {
        // Same flow as setPresetList: a null list is ignored, otherwise the entries are copied
        // here and moved into cruiseInfos on the UI thread, followed by a refresh.
        if (cruises == null) return;
        final ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO> copy = new ArrayList<>(cruises);
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                cruiseReady = true;
                if (cruiseInfos == null) cruiseInfos = new ArrayList<>();
                cruiseInfos.clear();
                cruiseInfos.addAll(copy);
                requestRefresh();
            }
        });
    }

    /**
     * Resizes the list and places the bottom bar under it. In stacked layout with listAreaHeight
     * 900 and menuHeight 100, the list is 800 tall, or 700 with the bar, which then sits at y 800
     * and fills 800 to 900. Without the bar it lands at y 900, the panel's bottom edge. Fullscreen
     * recomputes the same panel and menu widths as UpdateLayout.
     */
    private void layoutListArea(boolean withBottomBar) {
        if (isFullscreen) {
            int listHeight = withBottomBar ? (GlobalUnit.m_iScreenHeight - menuHeight) : GlobalUnit.m_iScreenHeight;
            panelWidth = (int) (GlobalUnit.m_iScreenHeight * SkinDimens.sizeG);
            menuWidth = 88 * GlobalUnit.m_iScreenWidth / 1136;
            SetViewAbsLayoutParams(listView, panelWidth - menuWidth, listHeight, 0, 0);
            adapter.applyScreenSize(true, listHeight);
            adapter.notifyDataSetChanged();
            SetViewAbsLayoutParams(bottomBar, panelWidth - menuWidth, menuHeight, 0, listHeight);
            SetViewLinearLayoutParams(startLayout, (panelWidth - menuWidth) / 2, menuHeight);
            SetViewLinearLayoutParams(stopLayout, (panelWidth - menuWidth) / 2, menuHeight);
        } else {
            int i = listAreaHeight - menuHeight;
            if (withBottomBar) {
                i -= menuHeight;
            }
            SetViewAbsLayoutParams(listView, GlobalUnit.m_iScreenWidth, i, 0, menuHeight);
            adapter.applyScreenSize(false, i);
            adapter.notifyDataSetChanged();
            // The progress view keeps the full list area whether or not room is left for the bar.
            UpdateProgressView(getContext(), GlobalUnit.m_iScreenWidth, listAreaHeight - menuHeight, 0, menuHeight);
            SetViewAbsLayoutParams(bottomBar, GlobalUnit.m_iScreenWidth, menuHeight, 0, menuHeight + i);
            SetViewLinearLayoutParams(startLayout, GlobalUnit.m_iScreenWidth / 2, menuHeight);
            SetViewLinearLayoutParams(stopLayout, GlobalUnit.m_iScreenWidth / 2, menuHeight);
        }
    }

    private Button startButton;

    private Button stopButton;
    /**
     * Side of the square start and stop buttons, set in SetupLayout from SkinDimens.spaceP.
     */
    private int buttonSize = 0;
    private int dividerHeight = 0;

    private ArrayList<Object> spareObjectsA = new ArrayList<>();
    private ArrayList<Object> spareObjectsB = new ArrayList<>();
}
