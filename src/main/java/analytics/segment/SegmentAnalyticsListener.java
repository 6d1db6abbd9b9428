package analytics.segment;

import android.content.Context;
import android.content.SharedPreferences;

import analytics.AnalyticsComponent;
import analytics2.AnalyticsListener;
import analytics2.AnalyticsSettings;
import analytics2.Event;
import analytics2.Identity;
import analytics2.Screen;
import app.attendee.sync.AccountInfo;
import app.attendee.sync.AuthSession;
import app.attendee.sync.JsonAuthSession;
import app.attendee.sync.SessionStore;
import app.info.AppInfo;
import app.info.AppInfoProvider;
import app.info.DebugSettings;

import com.selbero.azimov.model.AppPreferences;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.FeatureFlags;

import e.a.a.d_2;
import e.a.a.f.b;
import e.j.a.n;
import e.j.a.s;
import e.j.a.t;

import java.util.Set;

/**
 * Logs analytics to Segment.
 */
public class SegmentAnalyticsListener implements AnalyticsListener {


    /**
     * Seam over global singletons so tests can substitute the environment.
     */
    static class Environment {
        SharedPreferences getPreferences() {
            return AppPreferences.getInstance().getSharedPreferences();
        }

        boolean isDebugBuild() {
            return FeatureFlags.isEnabled();
        }

        boolean isTestMode() {
            return DebugSettings.getInstance().isInstantSyncEnabled();
        }
    }

    private final AnalyticsComponent component;
    private final Environment environment;

    /**
     * Empty until start runs and reset to empty by stop; while it is empty, every withClient call
     * does nothing.
     */
    private d_2<e.j.a.a> _client = d_2.c();
    private final SegmentClientBuilder clientBuilder;
    private String userKey = null;
    private final AppInfoProvider appInfo;

    public SegmentAnalyticsListener(Context context, ApiKeyProvider apiKeyProvider, AppInfoProvider appInfoProvider, AnalyticsComponent component) {
        this(SegmentClientBuilder.create(context).withWriteKey(apiKeyProvider.getApiKey()), appInfoProvider, component, new Environment());
    }

    SegmentAnalyticsListener(SegmentClientBuilder clientBuilder, AppInfoProvider appInfo, AnalyticsComponent component, Environment environment) {
        this.clientBuilder = clientBuilder;
        this.appInfo = appInfo;
        this.component = component;
        this.environment = environment;
    }

    private synchronized void setClient(d_2<e.j.a.a> client) {
        this._client = client;
    }

    private void sendInstallOrUpdate(e.j.a.a client) {
        AppInfo info = this.appInfo.getAppInfo();
        String version = info.getDeviceClass();
        int build = info.getAppVersionCode();
        final SharedPreferences preferences = this.environment.getPreferences();
        // Stored values are compared on each start. A build of -1 means nothing is stored yet,
        // which is treated as a fresh install.
        String oldVersion = preferences.getString("com.pritelor.analytics2.data.segment.version", null);
        int oldBuild = preferences.getInt("com.pritelor.analytics2.data.segment.build", -1);

        if (oldBuild == -1) {
            // first launch after install
            n eventProperties = new n();
            eventProperties.b_4("version", version);
            eventProperties.b_4("build", build);
            client.a("Application Installed", eventProperties);
        } else if (build != oldBuild) {
            // app updated since last time
            n eventProperties = new n();
            eventProperties.b_4("version", version);
            eventProperties.b_4("build", build);
            eventProperties.b_4("previous_version", oldVersion);
            eventProperties.b_4("previous_build", oldBuild);
            client.a("Application Updated", eventProperties);
        }

        // Always overwrites the stored values, so each install or update event is sent once per
        // version change.
        preferences
            .edit()
            .putString("com.pritelor.analytics2.data.segment.version", version)
            .putInt("com.pritelor.analytics2.data.segment.build", build)
            .apply();
    }

    private synchronized d_2<e.j.a.a> getClient() {
        return this._client;
    }

    private boolean isTrackingAllowed() {
        // Only true in debug builds with instant sync on; when true, each non-enqueued call is
        // followed by an immediate client call.
        return this.environment.isDebugBuild() && this.environment.isTestMode();
    }

    @Override
    public void flush() {
        // Clearing the user key here means later identify calls rebuild it before use.
        updateUserKey(null, null);
        withClient(e.j.a.a::f);
    }

    @Override
    public void start() {
        this.initialize();
    }

    synchronized void initialize() {
        d_2<e.j.a.a> clientHolder = this.clientBuilder.build();

        // Privacy is applied before the install event so that event already carries the current
        // anonymity settings.
        clientHolder.a(segmentClient -> {
            applyPrivacy(segmentClient);
        });
        clientHolder.a(segmentClient -> {
            sendInstallOrUpdate(segmentClient);
        });
        setClient(clientHolder);
    }

    private void withClient(b<e.j.a.a> closure) {
        withClientAndFlush(closure, false);
    }

    private void withClientAndFlush(b<e.j.a.a> closure, boolean enqueue) {
        d_2<e.j.a.a> _client = getClient();
        // Privacy is reapplied on every call so a change to the anonymous setting takes effect
        // without restarting.
        _client.a(client -> applyPrivacy(client));
        _client.a(closure);
        _client.b(segmentClient -> {
            if (!enqueue && this.isTrackingAllowed()) {
                segmentClient.a();
            }
        });
    }

    @Override
    public void stop() {
        withClient(e.j.a.a::g);

        // The client is released after it has been used, so later events are ignored until the
        // next start.
        setClient(d_2.c());
    }

    @Override
    public void onAlias(Screen screen) {
        withClient(client -> {
            n screenAttributes = new n();
            screenAttributes.put("title", screen.getTitle());
            screenAttributes.put("path", screen.getPath());
            screenAttributes.put("traits", screen.getTraits());
            client.a(screen.getCategory(), screen.getName(), screenAttributes);
        });
    }

    @Override
    public void onAlias(SessionStore user) {
        withClient(client -> {
            SessionStore userToUse = user;

            AnalyticsSettings analyticsSettings = component.getSettings();
            // In anonymous mode the user is dropped, so the key becomes null and no personal
            // traits or external ids are added.
            if (analyticsSettings.isAnonymous()) {
                userToUse = null;
            }

            AppInfo appInfo = this.appInfo.getAppInfo();
            updateUserKey(userToUse, appInfo);

            s userTraits = new s();
            addUserTraits(userTraits, userToUse);
            addExternalIds(userTraits, userToUse);
            addAppInfo(userTraits, appInfo, analyticsSettings);

            client.b(userKey, userTraits, null);
        });
    }

    @Override
    public void onIdentify(SessionStore user) {
        withClient(client -> {
            SessionStore userToUse = user;

            AnalyticsSettings analyticsSettings = component.getSettings();
            if (analyticsSettings.isAnonymous()) {
                userToUse = null;
            }

            AppInfo appInfo = this.appInfo.getAppInfo();
            updateUserKey(userToUse, appInfo);
            String key = this.userKey;
            // Nothing is sent when the key is null, which happens when anonymous, when there is no
            // user, or when app info is missing.
            if (key != null) {
                client.a(key);
            }
        });
    }

    private void addUserTraits(s userTraits, SessionStore user) {
        d_2<AccountInfo> primaryUserOpt;

        if (user != null) {
            userTraits.b_4("rawEbId", user.getTimestamp());

            primaryUserOpt = user.getProvider();
            if (primaryUserOpt.b()) {
                AccountInfo primaryUser = primaryUserOpt.a();
                userTraits.b_4("firstName", primaryUser.getFirstName());
                userTraits.b_4("lastName", primaryUser.getLastName());
                userTraits.b_4("email", primaryUser.getEmail());
            }
        }
    }

    private synchronized void updateUserKey(SessionStore user, AppInfo appInfo) {
        if (user != null && appInfo != null) {
            // Key format is cluster group, then ":::", then the user's timestamp, for example
            // "grp:::123".
            this.userKey = appInfo.getClusterGroupOrDefault() + ":::" + user.getTimestamp();
        } else {
            this.userKey = null;
        }
    }

    void addExternalIds(s attributes, SessionStore user) {
        if (user != null) {
            Set<AuthSession> identities = user.getSessions();
            s ids = new s();
            for (AuthSession session : identities) {
                // JsonAuthSession entries are skipped; if two sessions share a type, the later one
                // overwrites the earlier.
                if (session instanceof JsonAuthSession) continue;

                ids.b_4(session.getType(), session.getUserId());

            }
            attributes.b_4("externalIds", ids);
        }
    }

    void addAppInfo(s userTraits, AppInfo appInfo, AnalyticsSettings analyticsSettings) {
        // Reports "off" when disabled, otherwise "anonymous" or "full".
        String privacySetting = "off";
        if (analyticsSettings.isEnabled()) {
            privacySetting = analyticsSettings.isAnonymous() ? "anonymous" : "full";
        }

        s appInfoDict = new s();
        appInfoDict.b_4("appCode", appInfo.getAppCode());
        appInfoDict.b_4("eventCode", appInfo.getEventCode());
        appInfoDict.b_4("scheduleDbVersion", appInfo.getScheduleDbVersion());
        appInfoDict.b_4("attendeeDbVersion", appInfo.getAttendeeDbVersion());
        appInfoDict.b_4("eventbaseHostProtocol", appInfo.getEventBaseUri().getScheme());
        appInfoDict.b_4("eventbaseHost", appInfo.getEventBaseUri().getHost());
        appInfoDict.b_4("privacySetting", privacySetting);

        userTraits.b_4("appInfo", appInfoDict);
    }

    private void applyPrivacy(e.j.a.a client) {
        boolean isAnonymous = component.getSettings().isAnonymous();
        e.j.a.b context = client.b();
        t clientTraits = context.a();

        if (isAnonymous) {
            context.put("ip", "anonymous");
            // In anonymous mode, identifying client traits are removed and the context is
            // overwritten with placeholders.
            context.put("userId", "");
            clientTraits.put("adTrackingEnabled", false);
            clientTraits.remove("advertisingId");
            clientTraits.remove("id");
        } else {
            AppInfo appInfo = this.appInfo.getAppInfo();
            String adTrackingId = appInfo.getAppVariant();
            clientTraits.put("advertisingId", adTrackingId);
            // Ad tracking is reported as enabled only when the variant id is non-empty.
            clientTraits.put("adTrackingEnabled", AppUtils.isNotEmpty(adTrackingId));
            clientTraits.put("id", appInfo.getDeviceId());
        }

        context.put("userTracking", !isAnonymous);
    }

    @Override
    public void onPage(Event event) {
        withClient(segmentClient -> {
            // add global app info properties
            AnalyticsSettings settings = this.component.getSettings();
            AppInfo appInfo = this.appInfo.getAppInfo();
            s appInfoDict = new s();
            addAppInfo(appInfoDict, appInfo, settings);

            n props = new n();
            props.putAll(appInfoDict);
            // Event properties are added last, so they override app info keys that share a name.
            props.putAll(event.getProperties());
            segmentClient.a(event.getName(), props);
        });
    }

    @Override
    public void onTrack(Identity identity) {
        // A null identity is ignored.
        if (identity == null) return;

        withClient(segmentClient -> {
            s props = new s();
            props.putAll(identity.getTraits());
            segmentClient.a(identity.getId(), props, null);
        });
    }
}
