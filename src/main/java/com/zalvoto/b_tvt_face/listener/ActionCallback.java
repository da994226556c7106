/*
 * Single-method callback signalling that an action has finished.
 */
package com.zalvoto.b_tvt_face.listener;

public interface ActionCallback {
    void onFinish();
}
