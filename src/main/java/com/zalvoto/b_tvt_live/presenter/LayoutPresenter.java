/*
 * Receives messages for the live content view and passes each non-null one on to the view. A
 * message whose arg1 is 1048577 also resizes the view's content ConstraintLayout to the width and
 * height of the Point it carries in obj. On release the view dispatches an index message built for
 * the live play style.
 */
package com.zalvoto.b_tvt_live.presenter;

import android.graphics.Point;
import android.os.Message;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cg.media.widget.videoview.bean.PlayStyle;
import com.zalvoto.b_tvt_live.mvp.contract.LiveBasePresenter;
import com.zalvoto.b_tvt_live.mvp.contract.LiveContentView;
import com.zalvoto.b_tvt_live.mvp.contract.LiveMessagePresenter;
import com.zalvoto.b_tvt_live.mvp.impl.LiveMessagePresenterImpl;

/**
 * 用于加工以及转发消息。
 */
public class LayoutPresenter extends LiveBasePresenter<LiveContentView> {
    private final LiveMessagePresenter modelSource = new LiveMessagePresenterImpl();


    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        // Forwarding comes first, so the view always gets the message, even when the resize below
        // returns early.
        forwardMessage(message);
        if (message.arg1 == 1048577) {
            resizeContent(message);
        }
    }

    private void forwardMessage(Message message) {
        if (getView() != null) {
            getView().onStateMessage(message);
        }
    }

    private void resizeContent(Message message) {
        // A null obj also fails this instanceof test, so a resize message without a Point changes
        // nothing.
        if (!(message.obj instanceof Point)) {
            return;
        }
        if (getView() == null) {
            return;
        }
        Point point = (Point) message.obj;
        ConstraintLayout layout = getView().getContentConstraintLayout();
        if (layout == null) {
            return;
        }
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // A layout that has no params yet gets fresh ones sized to the point. Otherwise the
        // existing params are changed in place, which keeps any ConstraintLayout-specific fields
        // they hold, e.g. a Point(1080, 810) sets width 1080 and height 810.
        if (params == null) {
            params = new ViewGroup.LayoutParams(point.x, point.y);
        } else {
            params.width = point.x;
            params.height = point.y;
        }
        // Setting the params back is what attaches newly created ones; requestLayout then makes
        // the new size take effect.
        layout.setLayoutParams(params);
        layout.requestLayout();
    }

    @Override
    public void release() {
        if (getView() != null) {
            getView().dispatchMessage(modelSource.buildIndexMessage(PlayStyle.LIVE));
        }
    }
}
