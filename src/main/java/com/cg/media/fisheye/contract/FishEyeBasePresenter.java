package com.cg.media.fisheye.contract;

import com.cg.media.widget.videoview.bean.CruiseState;
import com.cg.media.widget.videoview.bean.RenderModel;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * 鱼眼控制: the actions of the fish-eye panel
 */
public abstract class FishEyeBasePresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * takes over the window's current render model and cruise state
     */
    public abstract void updateState(RenderModel model, CruiseState state);

    public abstract void onClose();

    public abstract void toggleCruise();

    public abstract void switchToCylinder();

    public abstract void switchToSphere();

    public abstract void switchToBall();

    public abstract void switchToSquare();

    public abstract void switchToVr();

    /**
     * draws the panel from the current state
     */
    public abstract void refreshView();

    /**
     * the panel is shown again
     */
    public void onResume() {
    }
}
