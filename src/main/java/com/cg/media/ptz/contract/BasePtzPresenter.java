package com.cg.media.ptz.contract;

import com.cg.media.ptz.bean.CruiseLineInfo;
import com.cg.media.ptz.bean.PresetPointInfo;
import com.cg.media.widget.direct.DirectView;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.widget.picker.model.PickerItem;

import java.util.ArrayList;

/**
 * 云台控制: the actions of the PTZ panel
 */
public abstract class BasePtzPresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * cruise lines of the channel, null until loaded
     */
    public abstract ArrayList<? extends PickerItem> getCruiseLines();

    /**
     * preset points of the channel, null until loaded
     */
    public abstract ArrayList<? extends PickerItem> getPresetPoints();

    /**
     * loads presets and cruise lines and shows the direction page
     */
    public abstract void start();

    public abstract void setCruiseState();

    public abstract void setDirectionState();

    public abstract void setFocusState();

    public abstract void setIrisState();

    public abstract void setPresetState();

    public abstract void setZoomState();

    /**
     * draws the panel for the current page
     */
    public abstract void updateView();

    /**
     * a press (or release: CENTER) on the direction pad
     */
    public abstract void sendDirection(DirectView.DirectDirection direction);

    public abstract void gotoPreset(PresetPointInfo info);

    public abstract void startCruise(CruiseLineInfo info);
}
