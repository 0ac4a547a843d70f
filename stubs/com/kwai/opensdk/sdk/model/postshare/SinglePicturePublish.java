/*
 * Stand-in for the Kuaishou open SDK (not served by Maven Central), written from KsModule. The
 * Kuaishou app is absent here: a sent request comes back to the listener as a failed response,
 * unless a test's own call to setAppInstalled makes it answer errorCode 1 (done).
 */
package com.kwai.opensdk.sdk.model.postshare;

import com.kwai.opensdk.sdk.model.base.BaseReq;

public class SinglePicturePublish {
    public static class Req extends BaseReq {
        public PostShareMediaInfo mediaInfo;
    }
}
