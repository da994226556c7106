/*
 * Wraps a playback speed in a Message with what 3003, passing the speed unchanged in arg2.
 */
package com.zalvoto.b_tvt_playback.model;

import android.os.Message;

import com.zalvoto.b_tvt_playback.contract.MessageFactoryBase;

public class SpeedMessages extends MessageFactoryBase {
    @Override
    public Message createMessage(int speed) {
        Message msg = new Message();
        msg.what = 3003;
        msg.arg1 = 1049353;
        msg.arg2 = speed;
        return msg;
    }
}
