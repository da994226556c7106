/*
 * Marker interface giving view contracts the MessageListener methods unchanged.
 */
package com.cg.media.base.event;

import com.cg.media.handler.listener.MessageListener;

public interface MessageReceiver extends MessageListener {

}
