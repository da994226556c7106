package com.cg.media.base.contract;

import android.graphics.Paint;

import com.cg.media.base.event.MessageHandler;

/**
 * Provides paints
 */
public abstract class PaintStateHolder extends MessageHandler {

    /**
     * Obtain primary paint
     * @return primary
     */
    public abstract Paint getPaintPrimary();

    /**
     * Obtain secondary paint
     * @return secondary
     */
    public abstract Paint getPaintSecondary();

    /**
     * Paint enabled state
     * @return enabled
     */
    public abstract boolean isEnabled();

}
