/*
 * Builds the two fish-eye control messages. Both use what 3001, put the capture index in arg2 and
 * the payload in obj. Only arg1 differs, which tells a render-model message from a cruise message.
 */
package com.cg.media.fisheye.message;

import android.os.Message;

import com.cg.media.fisheye.contract.FishEyeMessageFactory;
import com.cg.media.widget.videoview.bean.CruiseState;
import com.cg.media.widget.videoview.bean.RenderModel;

public class DefaultFishEyeMessageFactory extends FishEyeMessageFactory {
    @Override
    public Message createModelMessage(int captureId, RenderModel model) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1049350;
        // FishEyePresenter passes the view's display index as captureId.
        message.arg2 = captureId;
        message.obj = model;
        return message;
    }

    @Override
    public Message createCruiseMessage(int captureId, CruiseState state) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1049352;
        message.arg2 = captureId;
        message.obj = state;
        return message;
    }
}
