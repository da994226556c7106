package com.cg.media.handler.player.message;

import android.graphics.Color;
import android.graphics.Paint;

import com.cg.media.base.contract.PaintHolder;

/**
 * Border paints of a video window: primary for a window that is not selected (thin grey),
 * secondary for the selected one (wider blue).
 */
public class PaintHolderImpl extends PaintHolder {
    private final Paint primary;
    private final Paint secondary;

    public PaintHolderImpl() {
        primary = new Paint();
        primary.setAntiAlias(true);
        primary.setStyle(Paint.Style.STROKE);
        primary.setStrokeWidth(2);
        primary.setColor(Color.parseColor("#3C3C3C"));
        secondary = new Paint();
        secondary.setAntiAlias(true);
        secondary.setStyle(Paint.Style.STROKE);
        secondary.setStrokeWidth(4);
        secondary.setColor(Color.parseColor("#1E88E5"));
    }

    @Override
    public Paint getPaintPrimary() {
        return primary;
    }

    @Override
    public Paint getPaintSecondary() {
        return secondary;
    }
}
