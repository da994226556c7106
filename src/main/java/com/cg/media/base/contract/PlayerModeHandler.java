package com.cg.media.base.contract;

import com.cg.media.base.event.MessageHandler;
import com.cg.media.widget.videoview.bean.PlayerMode;

/**
 * handle player mode
 */
public abstract class PlayerModeHandler extends MessageHandler {

    /**
     * set player mode value
     * @param value value
     */
    public abstract void layoutVideoViews(int value);

    /**
     *  set PlayerMode
     * @param playerMode player mode
     */
    public abstract void setPlayerMode(PlayerMode playerMode);
}
