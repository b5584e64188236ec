/*
 * Builds a JavaScript-enabled WebView with a progress bar, loads the page only when a network is
 * connected, and otherwise shows a long toast and loads nothing. The bar is made visible just
 * before the load and hidden by the client's onPageFinished. The static Dashboard.webView is
 * overwritten on every view creation and cleared on view destruction.
 */
package com.dorvodex.indianpost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorvodex.indianpost.util.AppUtils;

/**
 * A page of the postal site: loads the "URL" argument that Dashboard.showFragment sets, and
 * publishes its WebView in Dashboard.webView while its view exists.
 */
public class WebPageFragment extends Fragment {

    WebView webView;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_page, container, false);
        webView = rootView.findViewById(R.id.webView1);
        progressBar = rootView.findViewById(R.id.progressBar2);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps followed links in this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page, including ones reached by following links inside
                // this WebView.
                progressBar.setVisibility(View.GONE);
            }
        });
        // Published even when offline, so Dashboard.webView is non-null for as long as this view
        // exists, loaded or not.
        Dashboard.webView = webView;

        if (AppUtils.isNetworkAvailable(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            // The fragment must be given arguments holding a "URL" key before it is shown; with no
            // arguments at all getArguments() is null and this line throws.
            webView.loadUrl(getArguments().getString("URL"));
        } else {
            AppUtils.showMessage(getActivity(), "Internet Not Available");
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next page may have published its own WebView already.
        if (Dashboard.webView == webView) {
            Dashboard.webView = null;
        }
    }
}
