package com.cg.media.base.contract;

import com.cg.media.base.event.MessageReceiver;

/**
 * Receiver that can refresh and report the id of its parent view.
 */
public interface ParentViewContract extends MessageReceiver {

    /**
     * 刷新
     */
    void refresh();

    /**
     * get parent view id
     * @return id
     */
    int getParentViewId();
}
