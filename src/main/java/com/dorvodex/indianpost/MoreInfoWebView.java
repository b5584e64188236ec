/*
 * Full-screen activity that loads the URL held in AdHolder.moreInfoUrl into a WebView with
 * JavaScript, a wide viewport and zoom enabled. Links open inside the same view. The progress bar
 * shows from the start of the load until the page finishes or an SSL error stops it. An SSL error
 * cancels the load and shows a dialog whose OK closes the activity. With no connection, a message
 * is shown instead of loading, and a banner is shown in either case.
 */
package com.dorvodex.indianpost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvodex.indianpost.util.AdHolder;
import com.dorvodex.indianpost.util.AppUtils;
import com.dorvodex.indianpost.util.NetworkChecker;

public class MoreInfoWebView extends Activity {
    NetworkChecker nw;
    String url;
    WebView webView;
    ProgressBar progressBar;
    int pageCount = 0;
    View.OnClickListener backClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            Intent intent = new Intent(MoreInfoWebView.this, MoreInfoFragment.class);
            startActivity(intent);
            overridePendingTransition(R.animator.slide_in_left, R.animator.slide_out_right);
            finish();

        }

    };

    View.OnClickListener dummyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.moreinfo_webview);
        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        nw = new NetworkChecker(getApplicationContext());

        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        progressBar = findViewById(R.id.progressBar2);


        // The URL is read once here, so later changes to the static field do not affect this page.
        url = AdHolder.moreInfoUrl;

        try {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);

                    return true;
                }


                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    progressBar.setVisibility(View.GONE);
                    // cancel() stops the load instead of continuing past the certificate problem.
                    // The dialog only explains which check failed, with a generic message for
                    // other error codes.
                    handler.cancel();
                    final AlertDialog dialog = new AlertDialog.Builder(MoreInfoWebView.this).create();
                    String message = "Certificate error.";
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_NOTYETVALID:
                            message = "The certificate is not yet valid.";
                            break;
                        case SslError.SSL_EXPIRED:
                            message = "The certificate has expired.";
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = "The certificate Hostname mismatch.";
                            break;

                        case SslError.SSL_UNTRUSTED:
                            message = "The certificate authority is not trusted.";
                            break;
                    }
                    dialog.setTitle("SSL Certificate Error");
                    dialog.setMessage(message);
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK closes the screen, since the page cannot load.
                            finish();
                        }
                    });

                    dialog.show();
                }

                public void onPageFinished(WebView view, String url) {

                    progressBar.setVisibility(View.GONE);
                }
            });

            // The progress bar is shown only when a load actually starts; onPageFinished or the
            // SSL handler hides it again.
            if (nw.isConnected()) {
                progressBar.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            } else {
                AppUtils.showMessage(getApplicationContext(), "Internet Not Available");
            }
        } catch (Exception e) {
        }
        // The banner is placed after the catch, so it is shown even if the setup above threw.
        AppUtils.showBanner(MoreInfoWebView.this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
