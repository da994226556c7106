/*
 * Single-method callback that receives a boolean state value.
 */
package com.beldevo.other;

public interface BooleanListener {
    public abstract void onStateChanged(boolean state);
}
