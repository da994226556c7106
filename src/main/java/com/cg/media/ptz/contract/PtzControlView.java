/*
 * Callbacks a PTZ screen implements; every method takes no parameters, so each only signals a
 * start, stop, load, save, delete or error.
 */
package com.cg.media.ptz.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface PtzControlView extends BaseView {


    void onPanTiltStop();

    void onFocusStop();

    void onZoomStop();

    void onIrisStop();

    void onCruiseStart();

    void onPtzStart();

    void onPresetSaved();

    void onPresetDeleted();

    void onCruiseStop();

    void onPtzError();

    void onZoomStart();

    void onFocusStart();

    void onIrisStart();

    void onPresetLoaded();

    void onCruiseLoaded();

    void onPtzStop();
}
