/*
 * Opens PdfPreviewActivity for a paper served by the test server, then checks the download into
 * the cache, the open-with intent and the reuse of the cached file on a second launch. The
 * expected cache file name is rebuilt here from the URL hash and the file name, so the first wait
 * depends on the activity naming cached files the same way.
 */
package com.belrimex.app.module.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.belrimex.app.R;
import com.belrimex.app.TestServer;
import com.belrimex.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PdfPreviewActivityTest {
    private static final String URL = "http://127.0.0.1:" + TestServer.PORT + "/papers/paper-1.pdf";

    private PdfPreviewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfPreviewActivity.class)
                .putExtra("paper_id", "p1")
                .putExtra("paper_title", "Paper one")
                .putExtra("paper_pdf_url", URL);
        return Robolectric.buildActivity(PdfPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void thePaperDownloadsIntoTheCacheAndOpensWithAnotherAppThenComesFromTheCache() throws Exception {
        // The path is the external documents directory, then the folder ola, then the hex of
        // URL.hashCode() joined to paper-1.pdf by an underscore.
        File cached = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "ola/" + Integer.toHexString(URL.hashCode()) + "_paper-1.pdf");
        // Clearing first makes the file come from a download in this run.
        TestServer.clearFileProviderCache();
        ApiServer server = TestServer.start();
        PdfPreviewActivity activity;
        try {
            activity = open();
            View openWith = activity.findViewById(R.id.openWithBtn);
            // The wait ends only when the file has bytes and the button has a listener, meaning
            // the download finished and the button was wired up.
            TestServer.await(() -> cached.length() > 0 && openWith.hasOnClickListeners());
        } finally {
            server.stop();
        }
        // The cached length must equal the length of the resource the server serves, which
        // confirms a complete download.
        assertEquals(new File(getClass().getResource("/site/papers/paper-1.pdf").getFile()).length(), cached.length());

        activity.findViewById(R.id.openWithBtn).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is shared through a content URI under the app's FileProvider authority, not
        // through a file URI.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.belrimex.app.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/" + cached.getName()));

        long modified = cached.lastModified();
        // The server is already stopped, so the second launch can only use the cached file, and
        // the unchanged lastModified shows the file was not rewritten.
        PdfPreviewActivity second = open();
        assertEquals(View.VISIBLE, second.findViewById(R.id.openWithBtn).getVisibility());
        assertTrue(second.findViewById(R.id.openWithBtn).hasOnClickListeners());
        assertEquals(modified, cached.lastModified());

        // The back button finishes the activity.
        second.findViewById(R.id.h5_back).performClick();
        assertTrue(second.isFinishing());
    }
}
