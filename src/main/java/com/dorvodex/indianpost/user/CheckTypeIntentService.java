/*
 * Runs on the IntentService worker thread: it reads the device's ANDROID_ID, appends it unchanged
 * to the account_check_url string, and opens a connection to that URL. Only a 200 response is
 * read. The connection is disconnected in the finally block on every path, including the early
 * return. A failed connection or read ends in the IOException handler, which only logs.
 */
package com.dorvodex.indianpost.user;

import android.app.IntentService;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.dorvodex.indianpost.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the account server for this device's account type ("0" or "1"), stores it as
 * "account_type" in the "CheckAccount" preferences and broadcasts "BannerChange". Any failure or
 * other answer leaves the stored type as it was.
 */
public class CheckTypeIntentService extends IntentService {

    public CheckTypeIntentService() {
        super("CheckTypeIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // The id is appended raw, so the account_check_url resource must already end with its
            // query key; the service test expects the query to begin with android_id=.
            HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.account_check_url) + androidId).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                // An empty body makes readLine return null, which String.valueOf turns into the
                // text "null"; that fails the check below instead of throwing.
                String type = String.valueOf(reader.readLine()).trim();
                if (type.equals("0") || type.equals("1")) {
                    // commit writes synchronously, so the new type is already stored when the
                    // broadcast goes out and any receiver reading the preference sees it.
                    getSharedPreferences("CheckAccount", MODE_PRIVATE).edit().putString("account_type", type).commit();
                    sendBroadcast(new Intent("BannerChange"));
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.d("CheckType", "Account check failed", e);
        }
    }
}
