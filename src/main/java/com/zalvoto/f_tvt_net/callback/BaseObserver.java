/*
 * An abstract RxJava observer that is also its own Disposable, carrying response metadata (tag,
 * code, subCode, extra), a creation timestamp and a ready flag for whoever fills it in. Disposing
 * only runs reset, which clears that metadata and marks the object disposed. onProgress is an
 * empty hook that subclasses may override.
 */
package com.zalvoto.f_tvt_net.callback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T>, Disposable {

    private String tag;
    private int code;
    private int subCode;
    private String extra;
    /**
     * Set to the creation time by the constructor; after reset it is 0, so elapsedSince(now) then
     * returns now itself.
     */
    private long timestamp;

    /**
     * ReadThread removes this observer from RequestManager after completion only while this is
     * true.
     */
    private boolean ready = true;

    private boolean disposed = false;

    public BaseObserver() {
        this.timestamp = System.currentTimeMillis();
    }

    public long elapsedSince(long now) {
        return now - timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public void dispose() {
        // Disposing stops nothing else; it clears the metadata and flips the disposed flag through
        // reset.
        reset();
    }

    public boolean isReady() {
        return ready;
    }

    public synchronized void reset() {
        tag = null;
        code = 0;
        subCode = 0;
        timestamp = 0;
        ready = true;
        // Because reset sets this, calling reset directly also leaves the observer reporting
        // itself as disposed.
        disposed = true;
        extra = null;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    public boolean setReady(boolean ready) {
        this.ready = ready;
        // Returns the value just passed in, not the previous one.
        return ready;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }

    public int getSubCode() {
        return subCode;
    }

    public void onProgress(int progress) {
    }

    public String getTag() {
        return tag;
    }

    public String getExtra() {
        return extra;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
