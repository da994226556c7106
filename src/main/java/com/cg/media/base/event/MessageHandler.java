package com.cg.media.base.event;

import android.os.Message;

/**
 * Base handler; subclasses receive each Message through onMessage.
 */
public abstract class MessageHandler {

    /**
     * Handle message
     * @param message message
     */
    public abstract void onMessage(Message message);
}
