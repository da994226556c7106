/*
 * Handler that hands each delivered Message to a MessageCallback given at construction; with a
 * null callback, messages are dropped.
 */
package com.beldevo.other;

import android.os.Handler;
import android.os.Message;

public class CallbackHandler extends Handler {

	public interface MessageCallback {

		public abstract void handleMessage(Message message);

	}

	private final MessageCallback callback;

	public CallbackHandler(MessageCallback callback) {

		this.callback = callback;

	}

	@Override
	public void handleMessage(Message message) {

		if (callback != null) {

			callback.handleMessage(message);

		}

	}

}
