/*
 * Stand-in for CacheWebView's WebViewCacheInterceptorInst (not served by Maven Central), written
 * from the app's calls: a web cache on disk. A miss is fetched with OkHttp and kept; a hit is
 * served from disk.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();
    private final OkHttpClient client = new OkHttpClient();
    private File cacheDir;
    private String userAgent = "";

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    /** Keeps the cache under the app's cache folder. */
    public void init(Context context) {
        cacheDir = new File(context.getCacheDir(), "webview_cache");
        cacheDir.mkdirs();
    }

    /** The page being loaded: its user agent goes with the fetches. */
    public void loadUrl(String url, String userAgent) {
        this.userAgent = userAgent == null ? "" : userAgent;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    /** The file from the cache, fetched first on a miss; null when it can't be had. */
    public WebResourceResponse interceptRequest(String url) {
        if (cacheDir == null) {
            return null;
        }
        File body = new File(cacheDir, key(url));
        File type = new File(cacheDir, key(url) + ".type");
        try {
            if (!body.isFile()) {
                Request request = new Request.Builder().url(url).header("User-Agent", userAgent).build();
                try (Response response = client.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return null;
                    }
                    String contentType = response.header("Content-Type", "application/octet-stream");
                    Files.write(type.toPath(), contentType.getBytes(StandardCharsets.UTF_8));
                    Files.write(body.toPath(), response.body().bytes());
                }
            }
            String contentType = new String(Files.readAllBytes(type.toPath()), StandardCharsets.UTF_8);
            String mimeType = contentType.split(";")[0].trim();
            return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(body));
        } catch (IOException e) {
            return null;
        }
    }

    private static String key(String url) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, md5.digest(url.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
