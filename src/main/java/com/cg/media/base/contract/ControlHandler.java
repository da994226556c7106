package com.cg.media.base.contract;

import com.cg.media.base.event.MessageHandler;

/**
 * 流程控制器
 */
public abstract class ControlHandler extends MessageHandler {

    /**
     * start control
     */
    public abstract void start();

    /**
     * get latest state
     * @return state
     */
    public abstract int getState();

    /**
     * stop control
     */
    public abstract void stop();
}
