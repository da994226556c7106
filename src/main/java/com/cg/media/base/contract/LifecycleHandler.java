/*
 * Abstract message handler whose subclasses implement start, pause and stop hooks.
 */
package com.cg.media.base.contract;

import com.cg.media.base.event.MessageHandler;

public abstract class LifecycleHandler extends MessageHandler {

    /**
     * start
     */
    public abstract void start();

    /**
     * pause
     */
    public abstract void pause();

    /**
     * stop
     */
    public abstract void stop();
}
