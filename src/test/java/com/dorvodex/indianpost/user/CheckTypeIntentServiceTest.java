/*
 * Tests the account check end to end. A JDK HTTP server listens on the port and path of
 * account_check_url, onHandleIntent runs synchronously, and the banner of an already launched
 * Dashboard is read after the main looper drains. One test answers "1" and expects a hidden banner
 * and a stored type; the other starts no server, so the request fails and both the default "0" and
 * the visible banner remain.
 */
package com.dorvodex.indianpost.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dorvodex.indianpost.Dashboard;
import com.dorvodex.indianpost.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class CheckTypeIntentServiceTest {

    /** Starts Dashboard, runs the account check as Android would, and returns the banner's visibility. */
    static int bannerAfterCheck() {
        Dashboard activity = Robolectric.buildActivity(Dashboard.class).setup().get();
        Intent intent = new Intent(activity, CheckTypeIntentService.class);
        // handleIntent runs onHandleIntent on the test thread, so the request and the preference
        // write finish before the next line.
        Robolectric.buildIntentService(CheckTypeIntentService.class, intent).create().handleIntent();
        // Lets the BannerChange broadcast reach Dashboard so the banner can react before its
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.adView).getVisibility();
    }

    static String storedType() {
        // The same default "0" that AppUtils.showBanner uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("CheckAccount", Context.MODE_PRIVATE)
                .getString("account_type", "0");
    }

    @Test
    public void accountTypeOneFromTheServerHidesTheBanner() throws Exception {
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.account_check_url));
        // The URL resource must name an explicit port: Uri.getPort() gives -1 when none is
        // present, and InetSocketAddress rejects -1.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        final String[] query = new String[1];
        server.createContext(url.getPath(), exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            // A content length of 1 for the single byte written, which the service reads as the
            // line "1".
            exchange.sendResponseHeaders(200, 1);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write('1');
            }
        });
        server.start();
        try {
            assertEquals(View.GONE, bannerAfterCheck());
        } finally {
            // stop(0) closes at once, even when the assertion above failed.
            server.stop(0);
        }
        // The query was recorded on the server's thread while the service waited for the answer.
        assertTrue(query[0].startsWith("android_id="));
        assertEquals("1", storedType());
    }

    @Test
    public void failedCheckLeavesAdsOn() {
        assertEquals(View.VISIBLE, bannerAfterCheck());
        assertEquals("0", storedType());
    }
}
