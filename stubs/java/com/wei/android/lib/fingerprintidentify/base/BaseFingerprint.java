/*
 * Stand-in for FingerprintIdentify 1.2.6 (com.wei.android.lib:fingerprintidentify), which the registry does not
 * serve: the base of one fingerprint sensor, with the listener types the program implements. It counts failed
 * tries and reports to the listener on the main thread.
 */
package com.wei.android.lib.fingerprintidentify.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseFingerprint {

    protected Context mContext;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IdentifyListener mIdentifyListener;
    private final ExceptionListener mExceptionListener;

    private int mNumberOfFailures;
    private int mMaxAvailableTimes = 3;
    private boolean mIsHardwareEnable;
    private boolean mIsRegisteredFingerprint;
    private boolean mIsCanceledIdentify;

    public BaseFingerprint(Context context, ExceptionListener exceptionListener) {
        mContext = context;
        mExceptionListener = exceptionListener;
    }

    public void startIdentify(int maxAvailableTimes, IdentifyListener identifyListener) {
        mMaxAvailableTimes = maxAvailableTimes;
        mIdentifyListener = identifyListener;
        mIsCanceledIdentify = false;
        mNumberOfFailures = 0;
        doIdentify();
    }

    public void cancelIdentify() {
        mIsCanceledIdentify = true;
        doCancelIdentify();
    }

    protected abstract void doIdentify();

    protected abstract void doCancelIdentify();

    protected void onSucceed() {
        if (mIsCanceledIdentify) {
            return;
        }
        mNumberOfFailures = mMaxAvailableTimes;
        final IdentifyListener listener = mIdentifyListener;
        if (listener != null) {
            mHandler.post(listener::onSucceed);
        }
        cancelIdentify();
    }

    /** One finger that did not match: the listener hears the tries left, and the sensor keeps listening. */
    protected void onNotMatch() {
        if (mIsCanceledIdentify) {
            return;
        }
        if (++mNumberOfFailures < mMaxAvailableTimes) {
            final IdentifyListener listener = mIdentifyListener;
            final int chancesLeft = mMaxAvailableTimes - mNumberOfFailures;
            if (listener != null) {
                mHandler.post(() -> listener.onNotMatch(chancesLeft));
            }
            return;
        }
        onFailed(false);
    }

    protected void onFailed(final boolean isDeviceLocked) {
        if (mIsCanceledIdentify) {
            return;
        }
        final boolean startFailedByDeviceLocked = isDeviceLocked && mNumberOfFailures == 0;
        mNumberOfFailures = mMaxAvailableTimes;
        final IdentifyListener listener = mIdentifyListener;
        if (listener != null) {
            mHandler.post(() -> {
                if (startFailedByDeviceLocked) {
                    listener.onStartFailedByDeviceLocked();
                } else {
                    listener.onFailed(isDeviceLocked);
                }
            });
        }
        cancelIdentify();
    }

    protected void onCatchException(Throwable exception) {
        if (mExceptionListener != null && exception != null) {
            mExceptionListener.onCatchException(exception);
        }
    }

    public boolean isEnable() {
        return mIsHardwareEnable && mIsRegisteredFingerprint;
    }

    public boolean isHardwareEnable() {
        return mIsHardwareEnable;
    }

    protected void setHardwareEnable(boolean hardwareEnable) {
        mIsHardwareEnable = hardwareEnable;
    }

    public boolean isRegisteredFingerprint() {
        return mIsRegisteredFingerprint;
    }

    protected void setRegisteredFingerprint(boolean registeredFingerprint) {
        mIsRegisteredFingerprint = registeredFingerprint;
    }

    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }

    public interface ExceptionListener {
        void onCatchException(Throwable exception);
    }
}
