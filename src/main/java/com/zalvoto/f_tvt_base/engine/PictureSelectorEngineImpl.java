/*
 * Gives PictureSelector a fresh Glide-backed ImageEngine and a result listener that only logs. The
 * listener writes how many media items came back, or that picking was cancelled, and passes the
 * items nowhere else.
 */
package com.zalvoto.f_tvt_base.engine;

import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zalvoto.f_tvt_log.Logger;

import java.util.List;

/**
 * Engine PictureSelector asks the Application for when its own engine was lost, e.g. after the
 * process was recreated.
 */
public class PictureSelectorEngineImpl implements PictureSelectorEngine {

    @Override
    public com.luck.picture.lib.engine.ImageEngine createEngine() {
        // A new engine on every request, so nothing from an earlier engine carries over.
        return ImageEngine.create();
    }

    @Override
    public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                // A null result list is logged as 0 instead of being dereferenced.
                Logger.log("PictureSelector onResult: " + (result == null ? 0 : result.size()));
            }

            @Override
            public void onCancel() {
                Logger.log("PictureSelector onCancel");
            }
        };
    }
}
