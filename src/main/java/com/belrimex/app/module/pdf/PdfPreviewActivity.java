package com.belrimex.app.module.pdf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dalong.marqueeview.MarqueeView;
import com.eyalbira.loadingdots.LoadingDots;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.belrimex.app.R;
import com.belrimex.app.module.webview.X5JsBridgeWebview;
import com.orhanobut.logger.Logger;

import java.io.File;

public class PdfPreviewActivity extends AppCompatActivity {

    public static String TAG = "PdfPreviewActivity";

    private Context mContext;

    String paper_pdf_url;
    String paper_id;
    String paper_title;

    PDFView pdfView;

    ProgressBar progressBar;
    TextView pageCount;
    TextView downloadCount;

    private X5JsBridgeWebview webView;
    private LoadingDots loadingView;
    private View openWithBtn;

    private ImageView mBackBtn;

    Future<File> downloading;

    private MarqueeView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mContext = this;


        setContentView(R.layout.activity_pdf_preview);

        openWithBtn = findViewById(R.id.openWithBtn);
        loadingView = findViewById(R.id.webView_loading);

        pdfView = findViewById(R.id.pdfView);
        mBackBtn = findViewById(R.id.h5_back);
        titleView = findViewById(R.id.title);


        Ion.getDefault(this).configure().setLogging("ion-sample", Log.DEBUG);

        getSupportActionBar().hide();

        paper_pdf_url = getIntent().getStringExtra(
                "paper_pdf_url"
        );

        paper_id = getIntent().getStringExtra(
                "paper_id"
        );

        paper_title = getIntent().getStringExtra(
                "paper_title"
        );

        // A paper opened before is shown from its cached file; otherwise it is downloaded first.
        File cachedFile = getCachedFile(paper_pdf_url);

        if (cachedFile.exists()){
            initPdfView(cachedFile);
            setAsSuccess();
        }else{
            download(paper_pdf_url);
        }

        Logger.d(TAG + " onCreate");
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        titleView.setText(paper_title);
        titleView.startScroll();

    }



    /**
     * Uses the whole URL's hash and its last path segment, query string included, as the file
     * name, so two URLs that end alike keep apart. split drops trailing empty strings, so a URL
     * ending in a slash yields its previous segment, while an input made only of slashes gives a
     * zero length array and a timestamp name. Example: a URL ending in "/a/b.pdf" gives
     * "<hash>_b.pdf". An empty URL also gets a timestamp name, which never matches a later visit.
     */
    private String cachedFileName(String url){
        if (TextUtils.isEmpty(url)){
            return System.currentTimeMillis() + ".pdf";
        }else{
            String[] splitedUrl = url.split("/");
            if (splitedUrl.length >= 1){
                return Integer.toHexString(url.hashCode()) + "_" + splitedUrl[splitedUrl.length - 1];

            }else{
                return System.currentTimeMillis() + ".pdf";
            }
        }
    }

    private File getCachedFile(String url){
        // App specific external storage; the directory is created if absent, and a mkdir failure
        // is not checked.
        String dirPath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        File dirFile = new File(dirPath + "/ola");

        if (!dirFile.exists() && !dirFile.isDirectory()) {
            Logger.d(TAG + "dirFile.mkdir:" + dirFile.getAbsolutePath());
            dirFile.mkdir();
        }
        return new File(dirPath + "/ola/" + cachedFileName(url));
    }
    private void download(String url){

        Logger.d(TAG + "download:" + url);

        File cachedFile = getCachedFile(url);


        // progressBar is never assigned in this class, so Ion gets null here.
        Ion.with(this)
                .load(url)
                .progressBar(progressBar)
                .progressHandler(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        Logger.d(TAG + downloaded + " / " + total);
                    }
                })
                .write(cachedFile)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        if (e == null) {
                            Logger.d(TAG + "Download completed: " + file.getAbsoluteFile());
                            setAsSuccess();

                        }else{
                            resetAsFail();
                        }
                    }
                });
    }


    private void resetAsFail(){

    }


    /**
     * Android 7 and above forbid passing file URIs to other apps, so a content URI from the
     * FileProvider is used; the authority must match the provider declared for this app.
     */
    private static Uri getUriForFile(Context context,  File file) {

        if (context == null || file == null) {
            throw new NullPointerException();

        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(),
                    "com.belrimex.app.fileprovider", file);

            Logger.d(TAG + "getUriForFile1:" + file.getAbsoluteFile());
            Logger.d(TAG + "getUriForFile:" + uri.getPath());

        } else {
            uri = Uri.fromFile(file);
        }

        return uri;
    }

    public static Intent getPdfFileIntent(Context context, File param ) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Needed because the context may be a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUriForFile(context,param);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    /**
     * On opening a cached paper this runs right after initPdfView, so the view is loaded twice.
     */
    private void setAsSuccess(){
        Logger.d(TAG + "setAsSuccess");

        openWithBtn.setVisibility(View.VISIBLE);
        openWithBtn.setClickable(true);
        final File file = getCachedFile(paper_pdf_url);

        // If the file is missing this starts a download whose success calls back here, so a
        // download that succeeds without producing the file repeats indefinitely.
        if (file.exists()){
            initPdfView(file);
            loadingView.setVisibility(View.INVISIBLE);

            openWithBtn.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            try{
                                Intent dstIntent = getPdfFileIntent(
                                        PdfPreviewActivity.this,
                                        file

                                );

                                // Throws when no app can view PDFs; the catch only logs it.
                                startActivity(dstIntent);
                            }catch (Exception e){
                                Logger.d(TAG + "openWithBtn.setOnClickListener error" + e.toString());
                            }

                        }
                    }
            );
        }else{
            download(paper_pdf_url);
        }

    }

    private void initPdfView(File file){

        pdfView.fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .onPageChange(
                        new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {

                            }
                        }
                )
                .defaultPage(0)
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(0)

                .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
                .fitEachPage(true) // fit each page to the view, else smaller pages are scaled relative to largest page.
                .pageSnap(false) // snap pages to screen boundaries
                .pageFling(false) // make a fling change only a single page like ViewPager
                .nightMode(false) // toggle night mode
                .load();
    }
}
