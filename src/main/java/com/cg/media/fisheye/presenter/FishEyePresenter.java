/*
 * Holds the panel's current render model and cruise state, and turns button actions into control
 * messages. A switch or toggle method acts only when a view is attached and the state really
 * changes. It builds a Message through the factory with the view's display index, hands it to the
 * view's dispatchMessage, and then calls refreshView to redraw the buttons. updateState instead
 * takes state from outside and only redraws, sending nothing.
 */
package com.cg.media.fisheye.presenter;

import com.cg.media.R;
import com.cg.media.fisheye.contract.FishEyeBasePresenter;
import com.cg.media.fisheye.contract.FishEyeMessageFactory;
import com.cg.media.fisheye.contract.FishEyeView;
import com.cg.media.fisheye.message.DefaultFishEyeMessageFactory;
import com.cg.media.widget.videoview.bean.CruiseState;
import com.cg.media.widget.videoview.bean.RenderModel;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

public class FishEyePresenter extends FishEyeBasePresenter<FishEyeView> {
    /**
     * Starts as the normal model, which matches none of refreshView's branches. The first redraw
     * therefore highlights no mode and sets no label until updateState or a switch picks a
     * fish-eye model.
     */
    private RenderModel renderModel = RenderModel.RENDER_MODEL_NORMAL;
    private CruiseState cruiseState = CruiseState.STOP;
    private final FishEyeMessageFactory messageFactory = new DefaultFishEyeMessageFactory();

    public FishEyePresenter(TreeNode loginInfo) {
    }

    /***
     * 重置图标
     */
    private void resetIcons() {
        // Puts all five mode buttons in their normal look. refreshView calls this first so that
        // only the current mode stays highlighted.
        if (getView() != null) {
            getView().showBallNormal();
            getView().showCylinderNormal();
            getView().showTwoWayNormal();
            getView().showFourRoutesNormal();
            getView().showVrNormal();
        }
    }

    /***
     * 更新状态值
     * @param model 画面类型
     * @param state 巡航状态
     */
    @Override
    public void updateState(RenderModel model, CruiseState state) {
        // Values are taken as given, null included. A null model matches no branch in refreshView,
        // so only the cruise button is updated.
        this.renderModel = model;
        this.cruiseState = state;
        refreshView();
    }

    /***
     * 关闭
     */
    @Override
    public void onClose() {
        // Returns the view to the ball model before closing. This dispatches a model message
        // unless ball is already active.
        switchToBall();
        if (getView() != null) {
            getView().closeView();
        }
    }

    /***
     * 切换巡航
     */
    @Override
    public void toggleCruise() {
        // Cruise cannot be toggled in VR mode. Example: in cylinder with STOP, a tap sets START
        // and dispatches a cruise message with arg1 1049352 and the display index. refreshView
        // then highlights cylinder and shows cruise on.
        if (getView() != null && renderModel != RenderModel.RENDER_MODEL_FISH_EYE_VR) {
            if (cruiseState == CruiseState.START) {
                cruiseState = CruiseState.STOP;
            } else {
                cruiseState = CruiseState.START;
            }
            getView().dispatchMessage(messageFactory.createCruiseMessage(getView().getDisplayIndex(), cruiseState));
            refreshView();
        }
    }

    @Override
    public void switchToCylinder() {
        // The equality check makes a repeated tap on the active mode a no-op, so no duplicate
        // message is sent.
        if (getView() != null && renderModel != RenderModel.RENDER_MODEL_FISH_EYE_CYLINDER) {
            renderModel = RenderModel.RENDER_MODEL_FISH_EYE_CYLINDER;
            getView().dispatchMessage(messageFactory.createModelMessage(getView().getDisplayIndex(), renderModel));
            refreshView();
        }
    }

    @Override
    public void switchToSphere() {
        if (getView() != null && renderModel != RenderModel.RENDER_MODEL_FISH_EYE_SPHERE) {
            renderModel = RenderModel.RENDER_MODEL_FISH_EYE_SPHERE;
            getView().dispatchMessage(messageFactory.createModelMessage(getView().getDisplayIndex(), renderModel));
            refreshView();
        }
    }

    @Override
    public void switchToBall() {
        if (getView() != null && renderModel != RenderModel.RENDER_MODEL_FISH_EYE_BALL) {
            renderModel = RenderModel.RENDER_MODEL_FISH_EYE_BALL;
            getView().dispatchMessage(messageFactory.createModelMessage(getView().getDisplayIndex(), renderModel));
            refreshView();
        }
    }

    @Override
    public void switchToSquare() {
        if (getView() != null && renderModel != RenderModel.RENDER_MODEL_FISH_EYE_SQUARE) {
            renderModel = RenderModel.RENDER_MODEL_FISH_EYE_SQUARE;
            getView().dispatchMessage(messageFactory.createModelMessage(getView().getDisplayIndex(), renderModel));
            refreshView();
        }
    }

    @Override
    public void switchToVr() {
        if (getView() != null && renderModel != RenderModel.RENDER_MODEL_FISH_EYE_VR) {
            renderModel = RenderModel.RENDER_MODEL_FISH_EYE_VR;
            getView().dispatchMessage(messageFactory.createModelMessage(getView().getDisplayIndex(), renderModel));
            // VR does not allow cruising, so a running cruise is stopped and that STOP is sent
            // after the model message.
            if (cruiseState == CruiseState.START) {
                cruiseState = CruiseState.STOP;
                getView().dispatchMessage(messageFactory.createCruiseMessage(getView().getDisplayIndex(), cruiseState));
            }
            refreshView();
        }
    }

    /***
     * 刷新界面
     */
    @Override
    public void refreshView() {
        if (getView() != null) {
            // Resetting first means a mode switch leaves exactly one mode button highlighted.
            resetIcons();
            if (renderModel == RenderModel.RENDER_MODEL_FISH_EYE_BALL) {
                getView().setFishTypeText(R.string.Fish_Eye_Model_Ball);
                getView().showBallOn();
            } else if (renderModel == RenderModel.RENDER_MODEL_FISH_EYE_CYLINDER) {
                getView().setFishTypeText(R.string.Fish_Eye_Model_Cylinder);
                getView().showCylinderOn();
            } else if (renderModel == RenderModel.RENDER_MODEL_FISH_EYE_SQUARE) {
                getView().setFishTypeText(R.string.Fish_Eye_Model_SQUARE);
                getView().showTwoWayOn();
            } else if (renderModel == RenderModel.RENDER_MODEL_FISH_EYE_SPHERE) {
                getView().setFishTypeText(R.string.Fish_Eye_Model_SPHERE);
                getView().showFourRoutesOn();
            } else if (renderModel == RenderModel.RENDER_MODEL_FISH_EYE_VR) {
                getView().setFishTypeText(R.string.Fish_Eye_Model_VR);
                getView().showVrOn();
                // In VR the cruise button gets its dimmed normal look, and the return skips the
                // START/STOP icon below.
                getView().showCruiseNormal();
                return;
            }
            if (cruiseState == CruiseState.START) {
                getView().showCruiseOn();
            } else {
                getView().showCruiseIdle();
            }
        }
    }
}
