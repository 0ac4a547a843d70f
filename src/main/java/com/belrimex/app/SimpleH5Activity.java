/*
 * Shows one web page, whose address comes from the launching intent's "url" extra, in an X5
 * JsBridge web view with the action bar hidden. A back button finishes the activity. onCreate sets
 * the layout before initWebView, so the web view and the button can be found by id.
 */
package com.belrimex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.belrimex.app.module.device.DeviceUtil;
import com.belrimex.app.module.webview.X5JsBridgeWebview;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebSettings;

public class SimpleH5Activity extends AppCompatActivity {

    public static String TAG = "SimpleH5Activity";

    private Context mContext;

    private X5JsBridgeWebview webView;
    private ImageView mBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.activity_simple_h5);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        Logger.d(TAG + " onCreate");
        initWebView(url);

        mBackBtn = findViewById(R.id.h5_back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Turns on remote content debugging only in debug builds, for both the system and X5 web
     * views, and only on KitKat or later. JavaScript and a fixed 100 percent text zoom are set
     * before loadUrl, so the first load already uses them.
     */
    private void initWebView(String url){
        getSupportActionBar().hide();
        DeviceUtil.getDeviceInfo(this);
        webView = findViewById(R.id.webView_simple_h5);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

            X5JsBridgeWebview.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        Logger.d("WebView Init.");
        webView.loadUrl(url);
    }
}
