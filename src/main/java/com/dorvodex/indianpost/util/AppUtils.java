/*
 * Static helpers with no state of their own. Banner visibility follows the "account_type"
 * preference that CheckTypeIntentService writes. The network check builds a new NetworkChecker on
 * each call. The two toast helpers differ only in duration.
 */
package com.dorvodex.indianpost.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.dorvodex.indianpost.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AppUtils {

    /**
     * Hides the activity's banner when the stored account_type is "1"; otherwise shows it and
     * requests an ad.
     */
    public static void showBanner(Activity activity) {
        // The activity's layout must contain R.id.adView; otherwise adView is null and the next
        // lines throw.
        AdView adView = activity.findViewById(R.id.adView);
        // A missing preference defaults to "0", so the banner shows and requests an ad until the
        // account check has stored "1".
        String account = activity.getSharedPreferences("CheckAccount", Context.MODE_PRIVATE).getString("account_type", "0");
        if (account.equalsIgnoreCase("1")) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The link is built from the running package: for com.dorvodex.indianpost it ends in
        // ?id=com.dorvodex.indianpost.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The chooser asks the person to pick a sharing app each time instead of using a
        // remembered default.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.more_apps_url))));
    }

    public static boolean isNetworkAvailable(Context context) {
        return new NetworkChecker(context).isConnected();
    }

    /**
     * Long duration; WebPageFragment shows "Internet Not Available" with this.
     */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
