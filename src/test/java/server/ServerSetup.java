/*
 * The two start overloads differ only in the data folder. Both end in pointAt, so the server is
 * running and the settings name its URLs before the caller gets the server back. The folder paths
 * are relative and resolve against the working directory of the test run.
 */
package server;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.Settings2;

import app.info.DebugSettings;

import java.io.File;
import java.io.IOException;

/**
 * Starts the stand-in server of stubs/server on its data folder and the event SQL, and points the
 * app's settings at it: the event API base (API_url_prefix_secure), the proxy host
 * (API_EB_proxy_host) and the survey service (CONFIG_surveys_base_url), written once where the app
 * keeps the settings that outlive its resets (Settings2.KEPT_PREFERENCES). Used by LaunchApp
 * (./run-app.sh) and the tests that need the servers.
 */
public final class ServerSetup {
    private ServerSetup() {
    }

    /** @param stateDir where the server keeps what the app sends; a new folder starts empty */
    public static StandInServer start(Context context, File stateDir) throws IOException {
        // The default data folder; use the three-argument form for a changed copy.
        return start(context, new File("stubs/server/data"), stateDir);
    }

    /**
     * @param dataDir a data folder, e.g. a copy of stubs/server/data that a test changes (an SQL file
     *                added to an event's "database" list there gives a newer event database)
     */
    public static StandInServer start(Context context, File dataDir, File stateDir) throws IOException {
        StandInServer server = StandInServer.start(dataDir, new File("src/main/sql"), stateDir);
        pointAt(context, server);
        return server;
    }

    public static void pointAt(Context context, StandInServer server) {
        SharedPreferences.Editor settings = context.getSharedPreferences(Settings2.KEPT_PREFERENCES, Context.MODE_PRIVATE).edit();
        settings.putString("API_url_prefix_secure", server.baseUrl());
        settings.putString("API_EB_proxy_host", server.proxyUrl());
        // The survey service shares the event API's base URL; only the proxy host has its own
        // value.
        settings.putString("CONFIG_surveys_base_url", server.baseUrl());
        // commit writes synchronously, so the settings are stored before the SSL switch below is
        // flipped and pointAt returns.
        settings.commit();
        // the stand-in is plain HTTP on this machine: certificate pinning off, as the debug screen's switch turns it off
        DebugSettings.getInstance().setSslPinningDisabled(true);
    }
}
