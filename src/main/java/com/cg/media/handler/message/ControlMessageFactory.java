/*
 * Builds Android Message objects for channel control, each with what 3001 (3003 in one mode case),
 * a command code in arg1 and the channel area id in arg2, for the base class's callers to send.
 * Every call creates a new Message instead of taking one from the pool.
 */
package com.cg.media.handler.message;

import android.os.Message;

import com.cg.media.base.contract.ChannelMessageBuilder;
import com.cg.media.widget.videoview.bean.PlayerState;

public class ControlMessageFactory extends ChannelMessageBuilder {

    @Override
    public Message buildOpenMessage(int channelAreaId) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1049602;
        message.arg2 = channelAreaId;
        return message;
    }


    @Override
    public Message buildCloseChannelMessage(int channelAreaId) {
        Message msg = new Message();
        msg.what = 3001;
        msg.arg1 = 1049601;
        msg.arg2 = channelAreaId;
        return msg;
    }

    @Override
    public Message buildPlayerStopMessage(int channelAreaId) {
        Message msg = new Message();
        msg.what = 3001;
        msg.arg1 = 1048836;
        msg.arg2 = channelAreaId;
        // Only the stop message carries an object, the PlayerState.STOP value in obj.
        msg.obj = PlayerState.STOP;
        return msg;
    }

    @Override
    public Message buildReleaseMessage(int channelAreaId) {
        Message message = new Message();
        message.what = 3001;
        message.arg1 = 1048833;
        message.arg2 = channelAreaId;
        return message;
    }


    @Override
    public Message buildModeMessage(int channelAreaId, int mode) {

        // mode 1 and 2 pick the message target; any other mode gives an empty message
        Message message = new Message();
        if (mode == 1) {
            message.what = 3001;
            message.arg1 = 1049354;
            message.arg2 = channelAreaId;
        } else if (mode == 2) {
            message.what = 3003;
            message.arg1 = 1049354;
            message.arg2 = channelAreaId;
        }
        return message;
    }

    /**
     * Turns a one-based view id into a zero-based index, so view 5 gives 4. No range check is
     * made.
     */
    @Override
    public int resolveIndex(int viewId) {
        // window ids are 1..16 in array order
        return viewId - 1;
    }
}
