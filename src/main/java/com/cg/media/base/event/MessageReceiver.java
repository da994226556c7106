package com.cg.media.base.event;

import com.cg.media.base.mvp.listener.MessageListener;

/**
 * Adds nothing to MessageListener; it serves as the common receiver type.
 */
public interface MessageReceiver extends MessageListener {

}
