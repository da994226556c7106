/*
 * Abstract message handler that also hands out the current Frame through getFrame.
 */
package com.cg.media.base.contract;

import com.cg.media.base.event.MessageHandler;
import com.beldevo.network.Frame;

public abstract class FrameProvider extends MessageHandler {

    /**
     * Obtain current frame
     * @return frame
     */
    public abstract Frame getFrame();
}
