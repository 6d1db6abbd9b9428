/*
 * Builds the free-text description that the HockeyApp crash manager attaches to a crash report. It
 * combines package metadata, device build fields, the current network type, attendee database
 * state, a device-info block and the key/value entries held by the LogCollector passed in. The
 * collector that registers this listener passes itself in. getDescription therefore dumps whatever
 * entries that collector holds at the moment the report text is built.
 */
package app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;

import net.hockeyapp.android.CrashManagerListener;

import java.util.Date;
import java.util.UUID;

public class CrashListener extends CrashManagerListener {
    private Context context;
    /**
     * Source of the key/value dump at the end of the description; it is the same collector whose
     * constructor registered this listener.
     */
    private LogCollector log;

    public CrashListener(Context context, LogCollector log) {
        this.context = context;
        this.log = log;
    }

    // Builds the description text attached to a crash report.
    @Override
    public String getDescription() {
        // Both stay empty strings if the package lookup throws, so the report still prints the
        // Package and Version lines, just with nothing after the colon.
        String versionCode = "";
        String packageName = "";
        String legacyAndroidVersion = Build.VERSION.RELEASE;
        String legacyModel = Build.MODEL;
        String legacyManufacturer = Build.MANUFACTURER;

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = String.valueOf(packageInfo.versionCode);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logVerbose("HockeyAppCrashListener", e.getMessage());
        }

        String filename = context.getFilesDir().getAbsolutePath();

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, and both flags then stay
        // false. Any other network type, such as ethernet, also gives false for both, so "WiFi:
        // false" with "MobileData: false" does not by itself mean offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean networkWiFi = false;
        boolean networkMobile = false;
        if (networkInfo != null) {
            networkWiFi = (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
            networkMobile = (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
        }

        String reportString = filename + "/" + UUID.randomUUID().toString() + ".stacktrace";

        LogUtils.logVerbose("HockeyAppCrashListener", "Writing unhandled exception to: " + reportString);

        AttendeeApi attendeeApi = AttendeeApi.getInstance();
        StringBuilder builder = new StringBuilder();
        builder.append("Package: " + packageName + "\n");
        builder.append("Version: " + versionCode + "\n");
        builder.append("Android: " + legacyAndroidVersion + "\n");
        builder.append("Manufacturer: " + legacyManufacturer + "\n");
        builder.append("Model: " + legacyModel + "\n");
        builder.append("Date: " + new Date() + "\n");
        builder.append("WiFi: " + networkWiFi + "\n");
        builder.append("MobileData: " + networkMobile + "\n");
        // These three lines each call into the AttendeeApi singleton while the report is being
        // built. The AttendeeTableExist line prints whatever updateAttendeeDb returns for the
        // "attendees" and "attendee" arguments.
        builder.append("AttendeeDbAttached: " + attendeeApi.isAttached() + "\n");
        builder.append("AttendeeTableExist: "
                + AttendeeApi.getInstance().updateAttendeeDb(context, "attendees", "attendee") + "\n");
        builder.append("AttendeeDbSize: " + AttendeeApi.getInstance().getDbSize() + "\n");
        builder.append("Silent: " + "Yes" + "\n");
        // Blank lines separate the device-info block from the header fields above and from the log
        // dump below.
        builder.append("\n" + AppUtils.buildDeviceInfo(context) + "\n");
        builder.append("\nEB Log:\n");
        // dumpLog ends each entry with a newline, so an empty collector leaves just the "EB Log:"
        // heading followed by blank lines.
        builder.append(log.dumpLog());
        builder.append("\n");
        return builder.toString();
    }
}
