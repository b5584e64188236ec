/*
 * Hosts one content area and swaps fragments in it: the home grid, web pages whose URLs come from
 * resource arrays, the services list and the more-info screen. Adapters call showFragment with a
 * title and an index, and resolveUrl turns the index into a "URL" argument and a section code ("a"
 * for 0–13, "b" for 14–24). updateBackButton and handleBackNavigation read that code to decide
 * where back leads. showFragmentCount counts these navigations, and once it reaches two an
 * interstitial is shown if one is loaded and the stored account type is not "1". The activity also
 * asks for storage permissions, starts CheckTypeIntentService, and redraws the banner whenever a
 * "BannerChange" broadcast arrives while the receiver is registered.
 */
package com.dorvodex.indianpost;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dorvodex.indianpost.user.CheckTypeIntentService;
import com.dorvodex.indianpost.util.AdHolder;
import com.dorvodex.indianpost.util.AppUtils;
import com.startapp.android.publish.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

public class Dashboard extends AppCompatActivity {
    /**
     * Counts navigations through showFragment since the last interstitial was shown. It is reset
     * to 0 only when an ad is actually displayed, so while no ad is loaded every later navigation
     * tries again.
     */
    int showFragmentCount = 0;
    ImageView backButton;
    TextView titleView;
    /**
     * Section code for back navigation: null on the home grid (back button hidden), "a" for
     * screens that return home, "b" for pages that return to the services list.
     */
    String currentSection;
    private Fragment currentFragment;

    BroadcastReceiver bannerReceiver;
    IntentFilter bannerFilter;
    /**
     * Static so that other classes can set it; onKeyDown uses it to step back through page history
     * before normal back handling runs.
     */
    public static WebView webView;

    /**
     * Kept so the ad listeners can reuse the same request to load the next interstitial after one
     * closes.
     */
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setupToolbar();

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        // Runtime permission prompts exist only from API 23 (M); below that, permissions are
        // granted at install time, so no check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasStoragePermissions()) {
                requestStoragePermissions();//Custom method to have a permission prompt
            }
        }

        // Runs on every creation of the activity, including re-creation after a configuration
        // change.
        Intent mServiceIntent = new Intent(Dashboard.this, CheckTypeIntentService.class);
        startService(mServiceIntent);

        // Broadcaster
        bannerFilter = new IntentFilter("BannerChange");

        // Redraws the banner on each "BannerChange" broadcast; it is registered in onResume and
        // unregistered in onStop.
        bannerReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                AppUtils.showBanner(Dashboard.this);
            }
        };

        // Draws the banner once right away, because the receiver only starts listening in
        // onResume.
        AppUtils.showBanner(Dashboard.this);

        // On re-creation, the fragment and section that onSaveInstanceState stored are restored.
        // If there is no fragment, the home grid is used.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
            currentSection = savedInstanceState.getString("currentSection");
            // setupToolbar ran while the section was still null and hid the button, so the button
            // has to be refreshed once the saved section is restored.
            updateBackButton();
        }
        if (currentFragment == null) {
            currentFragment = new DashboardFragment();
        }

        titleView.setText("Indian Post");

        // replace clears whatever the container holds, so fragments do not stack up when the
        // activity is created again.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();

        //Check for Internet Availbility

        if (!AppUtils.isNetworkAvailable(Dashboard.this)) {
            AppUtils.showMessage(Dashboard.this, "Internet Not Available");
        }

        // Loads the ad early so that it can be ready by the time showAds first asks for it.
        loadInterstitial();
    }

    /**
     * The full pair is requested again when the user accepts the rationale dialog.
     */
    String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Filled by hasStoragePermissions with the permissions not yet granted. Its order sets the
     * index of each entry in grantResults.
     */
    List<String> missingPermissions = new ArrayList<>();

    /**
     * Returns true only if both permissions are granted. As a side effect it appends each missing
     * one to missingPermissions, which requestStoragePermissions then sends, so it must run first.
     */
    private boolean hasStoragePermissions() {
        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readPermission != PackageManager.PERMISSION_GRANTED)
            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED)
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermissions() {
        // Request code 200 links the answer to the matching case in onRequestPermissionsResult.
        // The array holds the collected permissions in list order.
        ActivityCompat.requestPermissions(Dashboard.this, missingPermissions.toArray(new String[missingPermissions.size()]), 200);
    }

    /**
     * Both default to true, so a permission that was already granted and never requested counts as
     * granted.
     */
    boolean storageReadGranted = true;
    boolean storageWriteGranted = true;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 200:
                // An empty result array means the request was interrupted, so nothing changes.
                if (grantResults.length > 0) {
                    Log.d("Result", String.valueOf(grantResults));
                    // Results follow the order of the request, so each result is found at that
                    // permission's index in missingPermissions. For example, if only WRITE was
                    // missing, grantResults[0] is WRITE's result and storageReadGranted keeps its
                    // default true.
                    if (missingPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                        storageReadGranted = grantResults[missingPermissions.indexOf(Manifest.permission.READ_EXTERNAL_STORAGE)] == PackageManager.PERMISSION_GRANTED;
                    if (missingPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        storageWriteGranted = grantResults[missingPermissions.indexOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)] == PackageManager.PERMISSION_GRANTED;
                    Log.d("Result", String.valueOf(storageReadGranted));
                    Log.d("Result", String.valueOf(storageWriteGranted));
                    if (storageReadGranted && storageWriteGranted) {
                        AppUtils.showToast(Dashboard.this, "Permission Granted");
                    } else {
                        AppUtils.showToast(Dashboard.this, "Permission Denied, App Will Not Work Properly.");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The rationale dialog appears only when write was refused and the
                            // system still allows an explanation for the read permission. OK asks
                            // for both permissions again; Cancel closes the activity.
                            if (!storageWriteGranted) {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    showConfirmDialog("You need to allow access to the permissions.",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                        requestPermissions(storagePermissions, 200);
                                                    }
                                                }
                                            });
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Cancel finishes the activity, so declining the rationale exits this screen.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(Dashboard.this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * The ad is stored in the static AdHolder field, which showInterstitial reads. Any exception
     * during setup is ignored and leaves the activity running.
     */
    private void loadInterstitial() {
        try {
            // Create an ad.
            AdHolder.interstitialAd = new InterstitialAd(this);
            adRequest = new AdRequest.Builder().build();
            //Interstitial ads Unit Ids
            AdHolder.interstitialAd.setAdUnitId(getResources().getString(R.string.str_interstitial_ads_key));

            // Load the interstitial ad.
            AdHolder.interstitialAd.loadAd(adRequest);

            // Each close requests the next ad, so one can be loaded before the next
            // showInterstitial call.
            AdHolder.interstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    // Load the next interstitial.
                    AdHolder.interstitialAd.loadAd(adRequest);

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Ads are skipped when the stored account type is "1"; a missing key defaults to "0", so ads
     * show. If AdHolder.interstitialAd is null, the resulting exception is caught and nothing is
     * shown.
     */
    private void showInterstitial() {
        try {
            SharedPreferences mPrefs = getApplicationContext().getSharedPreferences("CheckAccount", Context.MODE_PRIVATE);
            String account = mPrefs.getString("account_type", "0");

            if (!account.equalsIgnoreCase("1")) {

                if (AdHolder.interstitialAd.isLoaded()) {
                    showFragmentCount = 0;
                    AdHolder.interstitialAd.show();
                    // The listener is set again so that closing this ad also starts loading the
                    // next one.
                    AdHolder.interstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            // Load the next interstitial.
                            AdHolder.interstitialAd.loadAd(adRequest);

                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Must run before titleView or backButton is used, which onCreate does right after. Both views
     * are looked up inside the toolbar.
     */
    private void setupToolbar() {
        Toolbar toolBar = findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        titleView = toolBar.findViewById(R.id.ttext);
        backButton = toolBar.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        updateBackButton();
    }

    /**
     * INVISIBLE, unlike GONE, keeps the button's space in the toolbar layout.
     */
    private void updateBackButton() {
        if (currentSection == null) {
            backButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.share:
                AppUtils.shareApp(Dashboard.this);
                break;

            case R.id.moreapps:
                AppUtils.openMoreApps(Dashboard.this);
                break;

            // More Info counts as section "a", so back returns to the home grid. It bypasses
            // showFragment and does not advance showFragmentCount.
            case R.id.moreinfo:
                titleView.setText("More Info");
                MoreInfoFragment moreInfoFragment = new MoreInfoFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, moreInfoFragment).commit();
                currentSection = "a";
                updateBackButton();
                break;
        }
        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Entry point for the adapters. For example, index 3 gives section "a" and all_urls[3] as the
     * "URL" argument, and index 16 gives section "b" and all_urls[16]; the new fragment then
     * replaces the content and an interstitial may follow.
     */
    public void showFragment(Fragment fragment, String text, int index) {
        titleView.setText(text);
        Bundle bundle = new Bundle();
        // resolveUrl must run before updateBackButton and showAds, because it sets currentSection
        // and increments showFragmentCount.
        bundle.putString("URL", resolveUrl(index, text));
        currentFragment = fragment;
        // Arguments have to be set before the fragment is added, because the platform refuses them
        // once the fragment's state is saved.
        currentFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        updateBackButton();
        showAds();
    }

    private void showAds() {
        // Because the count resets after each shown ad, the check passes on the second navigation
        // at the earliest: count 1 shows nothing, count 2 tries an ad.
        if (showFragmentCount >= 2) {
            // Show Interstitial Ads
            showInterstitial();
        }
    }

    /**
     * Increments the navigation count and sets the section from the index range: 0–13 gives "a",
     * 14–24 gives "b", and any other index keeps the previous section. Index 1 is the dialog
     * entry: its URL is found by matching text against dialog_list, ignoring case, and taking the
     * same position in dialog_url, or null if nothing matches. Every other index reads all_urls
     * directly and must lie within that array.
     */
    private String resolveUrl(int index, String text) {
        showFragmentCount++;
        if (index >= 0 && index < 14) {
            currentSection = "a";
        }
        if (index >= 14 && index < 25) {
            currentSection = "b";
        }
        Log.d("Back2", currentSection);

        if (index == 1) {
            String[] dilogItem = getResources().getStringArray(R.array.dialog_list);
            for (int i = 0; i < dilogItem.length; i++) {
                if (text.equalsIgnoreCase(dilogItem[i])) {
                    return getResources().getStringArray(R.array.dialog_url)[i];
                }
            }
        } else {
            return getResources().getStringArray(R.array.all_urls)[index];
        }
        return null;
    }

    /**
     * The Back key first walks the shared WebView's history. Only when there is no history does it
     * fall through to the default handling, which leads to onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((webView != null) && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    /**
     * Decides by what is showing. The home grid takes the default back (leaving the activity), and
     * the services list returns home. Anything else uses the section code: "a" goes home and "b"
     * reopens the services list.
     */
    private void handleBackNavigation() {
        final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null && fragment.isVisible() && fragment instanceof DashboardFragment) {
            Log.d("Home Fragment BackOption", "Visible");
            super.onBackPressed();
        } else if (fragment != null && fragment.isVisible() && fragment instanceof ServicesFragment) {
            Log.d("Service Fragment", "Visible");
            titleView.setText("Indian Post");
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DashboardFragment()).commit();
            currentSection = null;
            updateBackButton();
        } else if (currentSection != null) {
            Log.d("Back1", currentSection);
            switch (currentSection) {
                case "a":
                    titleView.setText("Indian Post");
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DashboardFragment()).commit();
                    currentSection = null;
                    updateBackButton();
                    break;
                case "b":
                    // Reopens the services list through showFragment with index 14. This keeps the
                    // section at "b", advances showFragmentCount and may trigger an interstitial.
                    showFragment(new ServicesFragment(), "Services", 14);
                    break;
                default:
                    break;
            }
        } else {
            Log.d("BackPressed", String.valueOf(currentSection));
            // Neither a known fragment nor a section applies, so default back handling runs.
            super.onBackPressed();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the fragment currently in the container under "mContent", the key onCreate reads
        // back. It is taken from the container because the More Info and back paths do not update
        // currentFragment.
        getSupportFragmentManager().putFragment(outState, "mContent", getSupportFragmentManager().findFragmentById(R.id.content_frame));
        outState.putString("currentSection", currentSection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register receiver for banner

        try {
            // Registered on every resume; a failure to register is logged and otherwise ignored.
            registerReceiver(bannerReceiver, bannerFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();   // Always call the superclass method first

        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and logged here.
            unregisterReceiver(bannerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
