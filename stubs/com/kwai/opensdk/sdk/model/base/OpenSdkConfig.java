/*
 * Stand-in for the Kuaishou open SDK (not served by Maven Central), written from KsModule. The
 * Kuaishou app is absent here: a sent request comes back to the listener as a failed response,
 * unless a test's own call to setAppInstalled makes it answer errorCode 1 (done).
 */
package com.kwai.opensdk.sdk.model.base;

public class OpenSdkConfig {
    /** The options steer the Kuaishou app's hand-off, which the stand-in has none of: they are not kept. */
    public static class Builder {
        public Builder setGoToMargetAppNotInstall(boolean value) {
            return this;
        }

        public Builder setGoToMargetAppVersionNotSupport(boolean value) {
            return this;
        }

        public Builder setSetNewTaskFlag(boolean value) {
            return this;
        }

        public Builder setSetClearTaskFlag(boolean value) {
            return this;
        }

        public Builder setShowDefaultLoading(boolean value) {
            return this;
        }

        public OpenSdkConfig build() {
            return new OpenSdkConfig();
        }
    }
}
