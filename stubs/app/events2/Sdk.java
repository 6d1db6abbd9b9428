// Stand-in for the Gimbal SDK's internal core (copied into app/events2 under this name): the one instance that
// holds the SDK's shared services, which SdkInitializer and RegistrationJobScheduler wire into the place engine.
package app.events2;

import android.content.Context;
import android.os.Build;

import app.core.internal.diagnostics.recording.DiagnosticsRecorder;
import app.location.util.SystemClock;
import com.selbero.azimov.Controller;

public final class Sdk {

    private static Sdk instance;

    /** The device facts the tracker choice reads. */
    public static final class DeviceInfo {
        public final int sdkVersion = Build.VERSION.SDK_INT;
    }

    /** The SDK's on/off switch; the place engine and its uploads do not run in this build. */
    public static final class Settings {
        public boolean isEnabled() {
            return false;
        }
    }

    public final Context appContext;
    public final com.gimbal.android.util.b context = new com.gimbal.android.util.b();
    public final com.gimbal.android.util.d_2 clock = new SystemClock();
    public final com.gimbal.android.jobs.e_2 jobQueue = new com.gimbal.android.jobs.e_2();
    public final com.gimbal.internal.persistance.e_2 cache = new com.gimbal.internal.persistance.e_2();
    public final com.gimbal.internal.persistance.b persistence = new com.gimbal.internal.persistance.b();
    public final com.gimbal.internal.persistance.b geofenceConfig = persistence;
    public final com.gimbal.internal.persistance.b proximitySettings = persistence;
    public final com.gimbal.internal.persistance.Preferences sessionStore = cache;
    public final com.gimbal.internal.rest.context.d_2 restSource = new com.gimbal.internal.rest.context.d_2();
    public final com.gimbal.internal.rest.context.f_2 restConfig = new com.gimbal.internal.rest.context.f_2();
    public final com.gimbal.internal.push.c_2 pushConfig = new com.gimbal.internal.push.c_2();
    public final com.gimbal.internal.util.b utils;
    public final com.gimbal.internal.util.e_2 systemInfo = new com.gimbal.internal.util.e_2();
    public final DiagnosticsRecorder diagnostics = new DiagnosticsRecorder();
    public final DeviceInfo deviceInfo = new DeviceInfo();
    public final Settings settings = new Settings();

    private Sdk(Context context) {
        this.appContext = context;
        this.utils = new com.gimbal.internal.util.b(context);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new Sdk(context.getApplicationContext());
        }
    }

    /** The SDK core, made on first use with the application's context. */
    public static synchronized Sdk getInstance() {
        if (instance == null) {
            init(Controller.getAppContext());
        }
        return instance;
    }
}
