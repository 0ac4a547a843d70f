package com.belrimex.app.module.cache;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * Which of the page's requests the web cache answers: the site's static files, not its API or pages.
 */
public class CacheUtil {
    private static final List<String> STATIC_TYPES = Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "woff", "woff2", "ttf", "otf", "mp3");

    public static boolean shouldUseCache(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String path = uri.getPath();
        // && binds tighter than ||: any scheme other than http or https, no path, or a path under
        // /api/ is never cached.
        if (!"http".equals(scheme) && !"https".equals(scheme) || path == null || path.startsWith("/api/")) {
            return false;
        }
        // The dot must come after the last slash: "/js/app.min.js" gives "js" and is cached,
        // "/v1.2/page" is not.
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') && STATIC_TYPES.contains(path.substring(dot + 1).toLowerCase());
    }
}
