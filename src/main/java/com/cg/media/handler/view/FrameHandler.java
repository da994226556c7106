/*
 * Holds the latest video Frame for one view and is fed by Android Messages. Frame messages
 * addressed to the view's parent id replace the frame and trigger a redraw. A teardown code drops
 * both the view and the frame.
 */
package com.cg.media.handler.view;

import android.os.Message;

import com.cg.media.base.contract.FrameProvider;
import com.cg.media.base.contract.ViewContract;
import com.cg.media.handler.message.NullMessageHelper;
import com.beldevo.network.Frame;

public class FrameHandler extends FrameProvider {

    private ViewContract view;

    private Frame frame;

    public FrameHandler(ViewContract view) {
        this.view = view;
        new NullMessageHelper();
    }


    @Override
    public void onMessage(Message msg) {
        // Once the view has been cleared, every later message is ignored here.
        if (msg == null || view == null) return;
        final int msgType = msg.arg1;
        switch (msgType) {

            case 1049091:
                clearFields();
                break;
            case 1050624:
                handleFrameMessage(msg);
                break;
        }
    }


    @Override
    public Frame getFrame() {
        return frame;
    }


    // Keeps the frame for this view (a null obj clears it), refreshes the view and recycles the message.
    private void handleFrameMessage(Message msg) {
        // Messages for other parent views are skipped. A non-null obj that is not a Frame keeps
        // the old frame but still refreshes the view.
        if (view == null || msg.arg2 != view.getParentViewId()) return;
        if (msg.obj == null) {
            frame = null;
        } else if (msg.obj instanceof Frame) {
            frame = (Frame) msg.obj;
        }
        view.refresh();
        try {
            msg.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void clearFields() {
        this.view = null;
        frame = null;
    }
}
