/*
 * Both fields are static, last as long as the process, and are null until some screen assigns
 * them.
 */
package com.dorvodex.indianpost.util;

import com.google.android.gms.ads.InterstitialAd;

/**
 * What screens hand on to each other: the app's interstitial and the More Info page to open.
 */
public class AdHolder {
    public static InterstitialAd interstitialAd;
    public static String moreInfoUrl;
}
