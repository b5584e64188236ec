/*
 * Robolectric tests for MoreInfoWebView reached the way a person reaches it: Dashboard's More Info
 * menu, a tap on the second entry, then an activity built from the Intent that tap started. They
 * check the URL handed over through AdHolder and the progress bar, the offline path with its
 * toasts, and the SSL error path. That path must cancel the load and show a dialog whose positive
 * button closes the page.
 */
package com.dorvodex.indianpost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorvodex.indianpost.util.AdHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreInfoWebViewTest {

    /** Opens More Info from Dashboard's menu and taps its second entry, as a person does. */
    static MoreInfoWebView openSecondEntry() {
        Dashboard dashboard = DashboardTest.launch();
        shadowOf(dashboard).clickMenuItem(R.id.moreinfo);
        DashboardTest.idle();
        ListView list = dashboard.findViewById(R.id.list);
        // performItemClick fires the list's OnItemClickListener, which is how MoreInfoFragment
        // listens; clicking the row view alone would not reach it.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // Robolectric only records the started Intent, so the test must build the activity from
        // it.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MoreInfoWebView.class.getName(), started.getComponent().getClassName());
        // Built after the tap, so AdHolder.moreInfoUrl already holds the entry's URL when onCreate
        // runs.
        return Robolectric.buildActivity(MoreInfoWebView.class, started).setup().get();
    }

    @Test
    public void entryLoadsItsPageWithProgressUntilFinished() {
        MoreInfoWebView activity = openSecondEntry();
        String url = DashboardTest.array(R.array.moreinfo_urls, 1);
        assertEquals(url, AdHolder.moreInfoUrl);
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // The installed client is called directly because no real page load happens here.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, url);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void offlineLoadsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // The network is gone before Dashboard launches, so both Dashboard and the page see it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MoreInfoWebView activity = openSecondEntry();
        // Dashboard's message, then the page's.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        // The progress bar stays hidden when nothing is loaded.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void sslErrorCancelsAndOkClosesThePage() {
        MoreInfoWebView activity = openSecondEntry();
        final boolean[] cancelled = new boolean[1];
        // Records whether the client cancelled the load.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        WebView webView = activity.webView;
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, AdHolder.moreInfoUrl));
        assertTrue(cancelled[0]);
        // The bar is hidden because no page will finish.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The certificate has expired.", shadowOf(dialog).getMessage().toString());
        // OK closes the page itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DashboardTest.idle();
        assertTrue(activity.isFinishing());
    }
}
