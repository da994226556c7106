/*
 * Defines what the fish-eye panel view must offer its presenter. It switches each mode button and
 * the cruise button between looks, sets the mode label, closes the panel, forwards messages and
 * reports its display index.
 */
package com.cg.media.fisheye.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface FishEyeView extends BaseView {
    void showCruiseNormal();

    void showBallNormal();

    void showFourRoutesNormal();

    void showCruiseOn();

    void dispatchMessage(Message msg);

    void showVrNormal();

    void showTwoWayNormal();

    void setFishTypeText(int text);

    void closeView();

    void showCruiseIdle();

    void showCylinderNormal();

    void showCylinderOn();

    void showFourRoutesOn();

    void showBallOn();

    void showVrOn();

    int getDisplayIndex();

    void showTwoWayOn();
}
