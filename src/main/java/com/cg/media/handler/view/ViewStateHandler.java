/*
 * Tracks whether one parent view is the target of the latest 1048833 message and exposes that as
 * isEnabled. It also hands out two Paint objects that are fetched lazily from a PaintHolderImpl
 * and then cached. The teardown code 1049091 drops every reference, after which onMessage ignores
 * all input.
 */
package com.cg.media.handler.view;

import android.graphics.Paint;
import android.os.Message;

import com.cg.media.base.contract.PaintHolder;
import com.cg.media.base.contract.PaintStateHolder;
import com.cg.media.base.contract.ParentViewContract;
import com.cg.media.handler.player.message.PaintHolderImpl;

public class ViewStateHandler extends PaintStateHolder {

    /**
     * False until a 1048833 message names this parent view's id, and recomputed on each such
     * message.
     */
    private boolean parentMatched = false;
    private ParentViewContract parentView;

    private PaintHolder messageListener;
    private Paint backgroundPaint;
    private Paint foregroundPaint;

    public ViewStateHandler(ParentViewContract parentView) {
        this.parentView = parentView;
        this.messageListener = new PaintHolderImpl();
    }

    private void clearReferences() {
        this.parentMatched = false;
        this.parentView = null;
        this.messageListener = null;
        this.backgroundPaint = null;
        this.foregroundPaint = null;
    }

    @Override
    public Paint getPaintPrimary() {
        // The first call fetches the paint, and later calls return the same cached instance until
        // teardown nulls it.
        if (foregroundPaint == null) {
            foregroundPaint = messageListener.getPaintPrimary();
        }
        return foregroundPaint;
    }

    @Override
    public Paint getPaintSecondary() {
        if (backgroundPaint == null) {
            backgroundPaint = messageListener.getPaintSecondary();
        }
        return backgroundPaint;
    }

    @Override
    public boolean isEnabled() {
        return parentMatched;
    }

    @Override
    public void onMessage(Message msg) {
        if (msg == null || parentView == null) {
            return;
        }
        final int msgType = msg.arg1;
        switch (msgType) {
            case 1048833:
                handleParentMessage(msg);
                break;

            case 1049091:
                clearReferences();
                break;
        }
    }

    // Marks whether the message targets this parent view, then refreshes it.
    private void handleParentMessage(Message msg) {
        if (parentView != null) {
            // With parent id 3, a message with arg2 3 enables the view, and any other arg2
            // disables it.
            parentMatched = msg.arg2 == parentView.getParentViewId();
            parentView.refresh();
        }
    }
}
