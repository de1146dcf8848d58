/*
 * Shows a web page in a full-screen WebView with JavaScript on, taking the URL from the
 * web_viewer_data bundle. When that bundle asks for an online check and no network is connected,
 * the bundled offline page is loaded instead. PageWebViewClient shows the progress bar around each
 * page load and keeps link navigation inside the WebView, except for one URL prefix that is sent
 * to an external viewer. The back key walks WebView history before it leaves the screen.
 */
package com.talreren.mapmastercommon;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talreren.mapmasterfree.R;

/**
 * Full screen WebView for the URL passed under "com.talreren.mapmastercommon.web_viewer_data";
 * it can swap in a bundled offline page when there is no connection.
 */
public class WebViewer extends BaseGameActivity {

    ProgressBar progressBar;
    final String mimeType = "text/html";
    final String encoding = "UTF-8";
    WebView webView;

    /**
     * True only when an active network exists and reports connected; a null NetworkInfo counts as
     * offline.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links with this prefix open in another app through ACTION_VIEW. Every other URL
            // loads in this WebView, and returning true in both cases stops the default handling.
            if (url.startsWith("http://www.youtube.com")){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    }

    public void closeVisitedPlacesViewer(View view){
        webView.clearHistory();
        // Passing true also removes disk-cached files, not only the in-memory cache.
        webView.clearCache(true);
        finish();
    }

    public void goBack(View view){
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webviewerlayout);

        webView = (WebView) findViewById(R.id.content_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageWebViewClient());
        Bundle webViewerBundle = getIntent().getBundleExtra("com.talreren.mapmastercommon.web_viewer_data");
        String urlToLoad = webViewerBundle.getString("url");
        // A missing onlinecheck key reads as false, so the offline page replaces the URL only when
        // the caller asks for the check.
        boolean checkOnline = webViewerBundle.getBoolean("onlinecheck");

        if (urlToLoad != null){
            progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
            progressBar.setVisibility(View.VISIBLE);
            if (checkOnline && !isOnline()){
                urlToLoad = "file:///android_asset/offline.html";
            }
            webView.loadUrl(urlToLoad);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through page history. Only when the WebView has none does the activity
        // handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
