/*
 * Answers whether a network is connected, and shows a long toast when a caller needs the network
 * but none is connected. It also keeps an HMAC key in the private "network" preferences to sign
 * text with. requireInternet and showIfOffline both rest on isNetworkAvailable, and signHmac reads
 * the key that saveHmacKey wrote and hands it with HmacSHA256 to HashUtils. Every method but
 * isWifi uses the application context from Controller.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;

import java.security.GeneralSecurityException;

/**
 * Connectivity checks, the offline message, and the HMAC key that signs secure API URLs.
 */
public final class NetworkUtils {

    private static final String PREFS = "network";
    private static final String HMAC_KEY = "hmac_key";
    private static final String HMAC_ALGORITHM = "HmacSHA256";

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Controller.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network the result is false rather than an
        // exception.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected mobile or other non-Wi-Fi networks give false here even though
        // isNetworkAvailable is true.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return true when online; otherwise shows the no-internet message and returns false
     */
    public static boolean requireInternet() {
        return showIfOffline(StringResourceIds2.error_no_internet);
    }

    /**
     * @return true when online; otherwise shows the given message and returns false
     */
    public static boolean showIfOffline(int messageRes) {
        if (isNetworkAvailable()) {
            return true;
        }
        Context context = Controller.getAppContext();
        // Posting to the main looper lets callers on any thread show the toast; the method returns
        // false at once, before the toast appears.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show());
        return false;
    }

    private static SharedPreferences prefs() {
        return Controller.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveHmacKey(String key) {
        // apply writes in the background, but a later read through prefs in the same process
        // already sees the new key.
        prefs().edit().putString(HMAC_KEY, key).apply();
    }

    public static boolean isHmacKeyConfigured() {
        // An empty saved key counts as not configured, just as signHmac treats it.
        return !TextUtils.isEmpty(prefs().getString(HMAC_KEY, null));
    }

    /**
     * The HMAC-SHA256 of the text with the saved key, as hex; empty when no key is saved or signing fails.
     */
    public static String signHmac(String text) {
        String key = prefs().getString(HMAC_KEY, null);
        // Without a key the result is the empty string, not an exception, so an empty result means
        // either no key or a signing failure.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            return HashUtils.hmacHex(key, text, HMAC_ALGORITHM);
        } catch (GeneralSecurityException e) {
            Log.w("NetworkUtils", "signHmac", e);
            return "";
        }
    }
}
