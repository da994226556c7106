/*
 * Callback contract through which Android Messages are passed to a listener.
 */
package com.cg.media.handler.listener;

import android.os.Message;

public interface MessageListener {

    void onStateMessage(Message msg);

    void onStopMessage(Message msg);

    void dispatchMessage(Message msg);
}
