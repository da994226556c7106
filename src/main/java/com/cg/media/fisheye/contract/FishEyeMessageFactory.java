/*
 * Declares how to build Android Message objects that carry either a render model or a cruise state
 * for a given capture index.
 */
package com.cg.media.fisheye.contract;

import android.os.Message;

import com.cg.media.widget.videoview.bean.CruiseState;
import com.cg.media.widget.videoview.bean.RenderModel;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

public abstract class FishEyeMessageFactory extends NamedBase {
    public abstract Message createModelMessage(int captureId, RenderModel model);

    public abstract Message createCruiseMessage(int captureId, CruiseState state);
}
