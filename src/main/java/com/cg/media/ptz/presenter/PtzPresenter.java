/*
 * Drives the PTZ control panel through a mode state machine with six modes: direction, focus,
 * zoom, iris, preset and cruise. The current mode decides which view callbacks repaint the
 * buttons, and which model call a direction-pad press becomes. start fires asynchronous queries
 * for the device's preset points and cruise lines, parses each byte reply, and stores the result
 * in lists that are refilled in place. The view reads those lists when it opens a picker. Every
 * repaint first resets all six button icons through refreshIcons, then updateView highlights the
 * active mode.
 */
package com.cg.media.ptz.presenter;

import com.cg.media.ptz.parser.RequestFactory;
import com.cg.media.ptz.bean.CruiseLineInfo;
import com.cg.media.ptz.bean.PresetPointInfo;
import com.cg.media.ptz.contract.BasePtzPresenter;
import com.cg.media.ptz.contract.PtzControlPresenter;
import com.cg.media.ptz.contract.PtzControlView;
import com.cg.media.ptz.model.PtzNetworkPresenter;
import com.cg.media.widget.direct.DirectView;
import com.cg.media.widget.videoview.bean.PTZState;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.widget.picker.model.PickerItem;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public class PtzPresenter extends BasePtzPresenter<PtzControlView> {
    /**
     * Current mode; start resets it to DIRECTION. Both updateView and sendDirection branch on it.
     */
    private PTZState state = PTZState.DIRECTION;
    /**
     * Stays null until the first successful reply; after that the same list object is cleared and
     * refilled on each reload, so a caller holding the reference sees the new contents.
     */
    private ArrayList<CruiseLineInfo> cruiseLines = null;
    private ArrayList<PresetPointInfo> presetPoints = null;
    private TreeNode device;
    /**
     * Built in the constructor and final, so it is never null here and the model null checks below
     * always pass.
     */
    private final PtzControlPresenter model;

    /**
     * The device is captured once; nothing in this class replaces it afterwards.
     */
    public PtzPresenter(TreeNode device) {
        this.device = device;
        this.model = new PtzNetworkPresenter();
    }

    private void loadCruiseLines() {
        // Asynchronous: the reply may arrive after start has already painted the view, so the list
        // can still be null or stale when a picker opens.
        this.model.queryCruiseLines(device, new BaseObserver<byte[]>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
            }

            @Override
            public void onNext(@NotNull byte[] bytes) {
                try {
                    // Parses the whole reply buffer starting at offset 0.
                    List<CruiseLineInfo> list = RequestFactory.parseCruiseLines(bytes, bytes.length, 0);
                    Logger.log("list1 = " + list.size());
                    if (null == cruiseLines)
                        cruiseLines = new ArrayList<CruiseLineInfo>();
                    // Clearing and refilling keeps the same list instance instead of swapping in a
                    // new one.
                    cruiseLines.clear();
                    cruiseLines.addAll(list);
                } catch (IOException e) {
                    // A parse failure leaves the previous contents untouched, because clear only
                    // runs after parsing succeeds.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }

        });
    }

    private void loadPresetPoints() {
        this.model.queryPresets(device, new BaseObserver<byte[]>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
            }
            @Override
            public void onNext(@NotNull byte[] bytes) {
                try {
                    // Same parse as the cruise reply: the whole buffer from offset 0.
                    List<PresetPointInfo> list = RequestFactory.parsePresetPoints(bytes, bytes.length, 0);
                    Logger.log("list = " + list.size());
                    // Reused in place like cruiseLines.
                    if (null == presetPoints)
                        presetPoints = new ArrayList<PresetPointInfo>();
                    presetPoints.clear();
                    presetPoints.addAll(list);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(@NotNull Throwable e) {

            }
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Resets all six mode buttons to their unselected icons: direction, focus, zoom, iris, preset
     * and cruise, in that order. updateView then only has to highlight the active one. Skipped
     * while no view is attached.
     */
    private void refreshIcons() {
        if (getView() != null) {
            getView().onIrisStop();
            getView().onFocusStart();
            getView().onPresetDeleted();
            getView().onCruiseStop();
            getView().onPtzError();
            getView().onIrisStart();
        }
    }
    @Override
    public ArrayList<? extends PickerItem> getCruiseLines() {
        // May be null before the first reply; the dialog turns null into an empty picker.
        return cruiseLines;
    }

    @Override
    public ArrayList<? extends PickerItem> getPresetPoints() {
        return presetPoints;
    }

    @Override
    public void start() {
        // Both queries are fired before the view repaints and finish later. The mode is reset so
        // every start shows the direction pad.
        loadPresetPoints();
        loadCruiseLines();
        state = PTZState.DIRECTION;
        updateView();
    }

    @Override
    public void setCruiseState() {
        state = PTZState.CRUISE;

        updateView();
    }

    @Override
    public void setDirectionState() {
        state = PTZState.DIRECTION;
        updateView();
    }

    @Override
    public void setFocusState() {
        state = PTZState.FOCUS;

        updateView();
    }

    @Override
    public void setIrisState() {
        state = PTZState.IRIS;
        updateView();
    }

    @Override
    public void setPresetState() {
        state = PTZState.PRESET;
        updateView();
    }

    @Override
    public void setZoomState() {
        state = PTZState.ZOOM;
        updateView();
    }

    /**
     * After the reset pass, each mode highlights its own button. In DIRECTION the pad is shown
     * with all directions; in FOCUS, ZOOM and IRIS it is shown limited to left-right. In PRESET
     * and CRUISE the pad is hidden and the matching picker opens. For example, setPresetState
     * leads to onZoomStart (preset highlighted), onZoomStop (pad hidden) and onPanTiltStop (preset
     * picker). Calling this again in those two modes opens a fresh popup each time.
     */
    @Override
    public void updateView() {
        refreshIcons();
        if (getView() != null) {
            if (state == PTZState.DIRECTION) {
                getView().onCruiseLoaded();
                getView().onPresetSaved();
            } else if (state == PTZState.FOCUS) {
                getView().onCruiseStart();
                getView().onPresetSaved();
            } else if (state == PTZState.ZOOM) {
                getView().onPtzStart();
                getView().onPresetSaved();
            } else if (state == PTZState.IRIS) {
                getView().onPresetLoaded();
                getView().onPresetSaved();
            } else if (state == PTZState.PRESET) {
                getView().onZoomStart();
                getView().onZoomStop();
                getView().onPanTiltStop();
            } else if (state == PTZState.CRUISE) {
                getView().onFocusStop();
                getView().onZoomStop();
                getView().onPtzStop();
            }
        }
    }

    @Override
    public void sendDirection(DirectView.DirectDirection direction) {
        // Each of the four pad modes maps to one model call carrying the pressed direction; PRESET
        // and CRUISE send nothing.
        if (model != null) {
            if (state == PTZState.DIRECTION) {//上下左右
                model.startTilt(device, direction);
            } else if (state == PTZState.FOCUS) {//聚焦
                model.startZoom(device, direction);
            } else if (state == PTZState.ZOOM) {//变焦
                model.startFocus(device, direction);
            } else if (state == PTZState.IRIS) {//光圈
                model.startPan(device, direction);
            }
        }

    }

    @Override
    public void gotoPreset(PresetPointInfo info) {
        if (model != null) {
            // Sent for the device given at construction.
            model.gotoPreset(device, info);
        }
    }

    @Override
    public void startCruise(CruiseLineInfo info) {
        if (model != null) {
            model.startCruise(device, info);
        }
    }
}
