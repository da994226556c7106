/*
 * Receives the integer passed to TaskExecutor.postDelayed, after its delay.
 */
package com.beldevo.other;

public interface PostDelayCallback {
    public abstract void PostDelayRet(int ret);
}
