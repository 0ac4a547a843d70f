package com.belrimex.app.plugin.ks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.openapi.IKwaiOpenAPI;

import java.io.File;

/**
 * Hands a local file to the Kuaishou apps as a content URI that they may read.
 */
public class FileProviderUtil {
    /**
     * Must match the authority of the provider declared in the manifest; getUriForFile looks the
     * provider up by this string.
     */
    private static final String AUTHORITY = "com.belrimex.app.xhs.provider";
    private static final String[] KWAI_PACKAGES = {"com.smile.gifmaker", "com.kuaishou.nebula"};

    /** The file's content URI, readable by the Kuaishou apps; "" when the provider doesn't serve it. */
    public static String generateFileUriPath(Context context, File file, BaseReq req, IKwaiOpenAPI openAPI) {
        try {
            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            // Read permission is granted to each package separately, so both Kuaishou apps can
            // open the same URI.
            for (String pkg : KWAI_PACKAGES) {
                context.grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return uri.toString();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
