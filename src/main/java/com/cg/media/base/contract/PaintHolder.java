package com.cg.media.base.contract;

import android.graphics.Paint;

import com.cg.media.base.event.BaseModel;

/**
 * Model exposing a primary and a secondary Paint for subclasses.
 */
public abstract class PaintHolder extends BaseModel {

    /**
     * Paint primary
     * @return paint instance
     */
    public abstract Paint getPaintPrimary();

    /**
     * Paint secondary
     * @return paint
     */
    public abstract Paint getPaintSecondary();
}
