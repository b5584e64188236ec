/*
 * Robolectric tests that drive Dashboard through its own grid, lists, menu, keys and dialogs. Each
 * test then checks what fills content_frame, the toolbar title and back button, ads, started
 * services and intents, and the storage permission flow. The helpers launch a fully set-up
 * activity, click rows built by the adapters, and drain the main looper after each step, so posted
 * fragment changes and ad callbacks have run before any assertion. Dashboard.webView and
 * AdHolder.interstitialAd are static, so assertions on them see whatever the latest page or launch
 * stored.
 */
package com.dorvodex.indianpost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvodex.indianpost.user.CheckTypeIntentService;
import com.dorvodex.indianpost.util.AdHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    static Dashboard launch() {
        // setup() takes the activity through create, start, resume and visible, so everything
        // onCreate does has already happened: the banner, the interstitial, the service start and
        // the permission request.
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    static void idle() {
        // Runs every task waiting on the main looper, such as fragment transactions and the
        // interstitial's close callback; without it the assertions would see the state before
        // those tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void back(Dashboard activity) {
        // Back is always followed by idle so the fragment change it starts has taken effect.
        activity.onBackPressed();
        idle();
    }

    /** Taps the entry at position of the list or grid with the given id, as a person does. */
    static void tap(Dashboard activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        // getView with a null convertView builds a fresh row, and performClick fires only a
        // listener set on that row by the adapter, not the AdapterView's OnItemClickListener; that
        // fits the grid and ServiceListAdapter.
        list.getAdapter().getView(position, null, list).performClick();
        idle();
    }

    static Fragment shown(Dashboard activity) {
        // The fragment now in content_frame, or null when none is.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static String title(Dashboard activity) {
        // ttext is the toolbar's title view.
        return ((TextView) activity.findViewById(R.id.ttext)).getText().toString();
    }

    static String array(int id, int index) {
        // Expected URLs are read from the same resources the app uses, so edits to those arrays
        // don't break the tests.
        return RuntimeEnvironment.getApplication().getResources().getStringArray(id)[index];
    }

    /** Checks that a WebPageFragment shows and loads url under title, with the back button shown. */
    static void assertPage(Dashboard activity, String url, String title) {
        assertTrue(shown(activity) instanceof WebPageFragment);
        assertEquals(url, shown(activity).getArguments().getString("URL"));
        // Dashboard.webView must be this page's WebView; its shadow records the last URL passed to
        // loadUrl.
        assertEquals(url, shadowOf(Dashboard.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
        assertEquals(title, title(activity));
    }

    static void assertHome(Dashboard activity) {
        assertTrue(shown(activity) instanceof DashboardFragment);
        assertEquals("Indian Post", title(activity));
        // The home screen hides the back button with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.backButton.getVisibility());
    }

    @Test
    public void startShowsHomeGridBannerAndChecksAccount() {
        Dashboard activity = launch();
        assertHome(activity);
        // The home grid has 14 entries, positions 0 to 13; position 13 opens Services in later
        // tests.
        assertEquals(14, ((AdapterView<?>) activity.findViewById(R.id.dashgrid)).getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // loadAd on this InterstitialAd marks it loaded at once, so it is ready straight after
        // launch.
        assertTrue(AdHolder.interstitialAd.isLoaded());
        // The first service started during launch must be the account check.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckTypeIntentService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void offlineSaysSoAndPagesLoadNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes NetworkChecker report offline for everything launched after
        // this line.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Dashboard activity = launch();
        // Dashboard itself warns once at launch.
        assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion can only match the page's own message.
        ShadowToast.reset();
        tap(activity, R.id.dashgrid, 0);
        assertEquals("Internet Not Available", ShadowToast.getTextOfLatestToast());
        // The page still publishes its WebView but never calls loadUrl.
        assertNull(shadowOf(Dashboard.webView).getLastLoadedUrl());
    }

    @Test
    public void homeItemOpensItsPage() {
        Dashboard activity = launch();
        tap(activity, R.id.dashgrid, 0);
        // Grid position 0 opens all_urls[0] under the title Speed Post Status.
        assertPage(activity, array(R.array.all_urls, 0), "Speed Post Status");
    }

    @Test
    public void pincodeChooserOpensTheChosenPage() {
        Dashboard activity = launch();
        int[] icons = {R.id.iconone, R.id.icontwo};
        String[] titles = {"Search by Pincode / Taluka/District", "Locality Based Pincode Search"};
        for (int i = 0; i < icons.length; i++) {
            // Position 1 opens a chooser dialog instead of a page; its two icons map in order to
            // dialog_url[0] and dialog_url[1].
            tap(activity, R.id.dashgrid, 1);
            ShadowDialog.getLatestDialog().findViewById(icons[i]).performClick();
            idle();
            assertPage(activity, array(R.array.dialog_url, i), titles[i]);
            // Back to home so the grid is showing again for the next round.
            back(activity);
        }
    }

    @Test
    public void servicesListOpensServicePages() {
        Dashboard activity = launch();
        tap(activity, R.id.dashgrid, 13);
        assertTrue(shown(activity) instanceof ServicesFragment);
        assertEquals("Services", title(activity));
        // Ten service rows; the last one, position 9, uses all_urls index 23.
        assertEquals(10, ((AdapterView<?>) activity.findViewById(R.id.list)).getAdapter().getCount());
        tap(activity, R.id.list, 9);
        assertPage(activity, array(R.array.all_urls, 23), "Shop Post");
    }

    @Test
    public void backKeyWalksPageHistoryThenSections() {
        Dashboard activity = launch();
        tap(activity, R.id.dashgrid, 0);
        // Pretends the page has history so that the back key steps back inside the WebView.
        shadowOf(Dashboard.webView).setCanGoBack(true);
        // onKeyDown returns true when it has used the key itself.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(Dashboard.webView).getGoBackInvocations());
        // Going back within the page history leaves the same fragment on screen.
        assertTrue(shown(activity) instanceof WebPageFragment);

        // With no history left, back leaves the page for home, and the page's onDestroyView clears
        // Dashboard.webView.
        back(activity);
        assertHome(activity);
        assertNull(Dashboard.webView);

        tap(activity, R.id.dashgrid, 13);
        tap(activity, R.id.list, 0);
        // A page opened from Services returns to Services, not home.
        back(activity);
        assertTrue(shown(activity) instanceof ServicesFragment);
        assertEquals("Services", title(activity));
        back(activity);
        assertHome(activity);
        // Back on home finishes the activity; no idle is needed because finish marks the activity
        // as finishing at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A second back before the first one's change runs finds the page with no section. On a
        // device, Log.d throws for a null message.
        Dashboard again = launch();
        tap(again, R.id.dashgrid, 0);
        again.onBackPressed();
        again.onBackPressed();
        assertNotNull(ShadowLog.getLogsForTag("BackPressed").get(0).msg);
    }

    @Test
    public void toolbarBackButtonFollowsSections() {
        Dashboard activity = launch();
        tap(activity, R.id.dashgrid, 13);
        tap(activity, R.id.list, 0);
        activity.backButton.performClick();
        idle();
        assertTrue(shown(activity) instanceof ServicesFragment);
        activity.backButton.performClick();
        idle();
        assertHome(activity);
    }

    @Test
    public void everySecondNavigationShowsTheInterstitial() {
        Dashboard activity = launch();
        tap(activity, R.id.dashgrid, 0);
        // After the first navigation the counter is 1 and the interstitial has not been shown.
        assertEquals(1, activity.showFragmentCount);
        assertTrue(AdHolder.interstitialAd.isLoaded());
        back(activity);
        tap(activity, R.id.dashgrid, 2);
        // The second navigation resets the counter to 0, which goes with showing the interstitial.
        assertEquals(0, activity.showFragmentCount);
        // Shown, closed at the next turn, and a new one requested.
        assertTrue(AdHolder.interstitialAd.isLoaded());
    }

    @Test
    public void noInterstitialForAccountTypeOne() {
        // Stored before launch so that onCreate reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("CheckAccount", Context.MODE_PRIVATE)
                .edit().putString("account_type", "1").commit();
        Dashboard activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        tap(activity, R.id.dashgrid, 0);
        back(activity);
        tap(activity, R.id.dashgrid, 2);
        // For type "1" the counter is not reset at the second navigation and keeps counting, here
        // to 2.
        assertEquals(2, activity.showFragmentCount);
        assertTrue(AdHolder.interstitialAd.isLoaded());
    }

    @Test
    public void menuSharesOpensMoreAppsAndMoreInfo() {
        Dashboard activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        // clickMenuItem sends the item through the activity's options-menu handling, as a tap on
        // it would.
        shadow.clickMenuItem(R.id.share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dorvodex.indianpost",
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadow.clickMenuItem(R.id.moreapps);
        Intent moreApps = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals(activity.getString(R.string.more_apps_url), moreApps.getDataString());

        shadow.clickMenuItem(R.id.moreinfo);
        // The More Info fragment is committed through the main looper, so it must be drained
        // before the check.
        idle();
        assertTrue(shown(activity) instanceof MoreInfoFragment);
        assertEquals("More Info", title(activity));
        assertEquals(View.VISIBLE, activity.backButton.getVisibility());
        back(activity);
        assertHome(activity);
    }

    @Test
    public void storagePermissionsAreRequestedAndAnswered() {
        Dashboard activity = launch();
        // With neither permission held at launch, both are asked for in one request with code 200.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{READ, WRITE}, request.requestedPermissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        // Both granted, in the order they were requested.
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{granted, granted});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedWriteAsksAgainWhileARationaleIsAllowed() {
        // READ is already held, so the launch should ask for WRITE alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Rationale allowed for both, so a denial leads to the explanation dialog rather than a
        // bare toast.
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(READ, true);
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(WRITE, true);
        Dashboard activity = launch();
        // Only the missing one is asked for, and its result is read at its own index.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial toast comes before the dialog.
        assertEquals("Permission Denied, App Will Not Work Properly.", ShadowToast.getTextOfLatestToast());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button asks again for both permissions, not only the missing one,
        // and leaves the activity running.
        assertArrayEquals(new String[]{READ, WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(activity.isFinishing());

        // A second denial of the first request brings the dialog back.
        activity.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
