/*
 * Plain stand-in for the uni-app mini-program SDK's start options (the SDK is not served here).
 */
package io.dcloud.feature.sdk;

/**
 * Only these two flags are kept, and this stub just stores them: it shows no capsule and runs
 * nothing in the background.
 */
public final class DCSDKInitConfig {

    final boolean capsule;
    final boolean enableBackground;

    private DCSDKInitConfig(Builder builder) {
        capsule = builder.capsule;
        enableBackground = builder.enableBackground;
    }

    public static final class Builder {
        private boolean capsule;
        private boolean enableBackground;

        public Builder setCapsule(boolean capsule) {
            this.capsule = capsule;
            return this;
        }

        public Builder setEnableBackground(boolean enableBackground) {
            this.enableBackground = enableBackground;
            return this;
        }

        public DCSDKInitConfig build() {
            return new DCSDKInitConfig(this);
        }
    }
}
