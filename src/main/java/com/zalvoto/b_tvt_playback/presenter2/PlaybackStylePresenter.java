/*
 * Relays player messages to the attached ContentView and reacts to one of them by resizing the
 * view's content layout. handleMessage forwards every non-null message to the view first; only an
 * arg1 of 1048577 whose obj is a Point then leads to a resize. On release the view receives a
 * style message built by styleMessageFactory for PlayStyle.PLAYBACK.
 */
package com.zalvoto.b_tvt_playback.presenter2;

import android.graphics.Point;
import android.os.Message;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cg.media.widget.videoview.bean.PlayStyle;
import com.zalvoto.b_tvt_playback.contract.ContentView;
import com.zalvoto.b_tvt_playback.contract.MessageFactoryBase;
import com.zalvoto.b_tvt_playback.contract.MessagePresenter;
import com.zalvoto.b_tvt_playback.model.SpeedMessages;

public class PlaybackStylePresenter extends MessagePresenter<ContentView> {

    private final MessageFactoryBase styleMessageFactory = new SpeedMessages();

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) return;
        forwardToView(msg);

        switch (msg.arg1) {
            case 1048577:
                updateContentLayout(msg);
                break;
            default:
                break;
        }
    }

    private void forwardToView(Message msg) {
        if (getView() != null) {
            getView().onStateMessage(msg);
        }
    }

    /**
     * Sets the layout's width and height to the Point's x and y, so Point(1280, 720) gives a 1280
     * by 720 layout. When the layout has no params yet, fresh ViewGroup.LayoutParams are created.
     * Any other obj, a missing view or a missing layout leaves the layout unchanged.
     */
    private void updateContentLayout(Message msg) {
        if (msg.obj instanceof Point) {

            if (getView() == null) return;

            Point size = (Point) msg.obj;
            ConstraintLayout layout = getView().getContentConstraintLayout();
            if (layout == null) return;
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(size.x, size.y);
            } else {
                lp.width = size.x;
                lp.height = size.y;
            }

            layout.setLayoutParams(lp);
            layout.requestLayout();
        }
    }

    @Override
    public void release() {

        if (getView() != null) {
            getView().dispatchMessage(styleMessageFactory.createMessage(PlayStyle.PLAYBACK));
        }
    }
}
