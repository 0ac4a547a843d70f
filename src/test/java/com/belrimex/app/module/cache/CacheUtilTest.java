/*
 * Checks which URLs the web cache accepts, and checks that the cache interceptor fetches a file
 * from the local test server once and then replays it from disk.
 */
package com.belrimex.app.module.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebResourceResponse;

import com.belrimex.app.TestServer;
import com.belrimex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilTest {

    @Test
    public void theSiteStaticFilesAreCachedButNotItsApiOrPages() {
        // Static assets match even with a query string or an upper-case extension. API paths, HTML
        // pages, a query parameter that merely ends in .js, and data URLs are all refused.
        assertTrue(CacheUtil.shouldUseCache("http://app.example/static/app.js?v=3"));
        assertTrue(CacheUtil.shouldUseCache("https://app.example/img/logo.PNG"));
        assertFalse(CacheUtil.shouldUseCache("http://app.example/api/user/current"));
        assertFalse(CacheUtil.shouldUseCache("http://app.example/index.html"));
        assertFalse(CacheUtil.shouldUseCache("http://app.example/h5/video-share?d=x.js"));
        assertFalse(CacheUtil.shouldUseCache("data:image/png;base64,AAAA"));
    }

    @Test
    public void aCachedFileIsServedFromDiskTheSecondTime() throws Exception {
        WebViewCacheInterceptorInst cache = WebViewCacheInterceptorInst.getInstance();
        // The singleton is initialised with the test application before any request goes through
        // it.
        cache.init(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:" + TestServer.PORT + "/app.js";
        ApiServer server = TestServer.start();
        WebResourceResponse first;
        // The server is stopped right after the first fetch, so the second interceptRequest can
        // only be answered from the disk cache.
        try {
            first = cache.interceptRequest(url);
        } finally {
            server.stop();
        }
        String script = TestServer.resource("/site/app.js");
        assertEquals(script, new String(first.getData().readAllBytes(), StandardCharsets.UTF_8));
        WebResourceResponse second = cache.interceptRequest(url);
        assertEquals(first.getMimeType(), second.getMimeType());
        assertEquals(script, new String(second.getData().readAllBytes(), StandardCharsets.UTF_8));
        // A URL that was never fetched while the server ran yields null.
        assertNull(cache.interceptRequest("http://127.0.0.1:" + TestServer.PORT + "/other.js"));
    }
}
