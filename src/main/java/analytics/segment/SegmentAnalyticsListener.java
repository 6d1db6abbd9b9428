/*
 * Sends analytics to a Segment client. start builds the client, applies privacy settings, records
 * an install or update event and then stores the client. Each later callback goes through
 * withClient, which does nothing when no client is stored, so calls made before start or after
 * stop are ignored. Alias and identify callbacks derive a user key from the app's cluster group
 * and the user's timestamp, and they drop the user when settings are anonymous. Access to the
 * client and updates to the user key are synchronized on the instance.
 */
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

import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.FeatureFlags;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.segment.analytics.Analytics;
import com.segment.analytics.AnalyticsContext;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;

import java.util.Set;

/**
 * Logs analytics to Segment.
 */
public class SegmentAnalyticsListener implements AnalyticsListener {


    /**
     * Wraps the static singletons for preferences, feature flags and debug settings, so the
     * package-private constructor can receive a replacement.
     */
    static class Environment {
        SharedPreferences getPreferences() {
            return PreferenceStore.getInstance().getSharedPrefs2();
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
     * Empty until initialize runs, and empty again after stop; while it is empty, every callback
     * finds nothing to act on.
     */
    private Optional<Analytics> _client = Optional.empty();
    private final SegmentClientBuilder clientBuilder;
    /**
     * Holds the cluster group, then ":::", then the user timestamp; it is null after flush, for a
     * null user, or when settings are anonymous.
     */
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

    private synchronized void setClient(Optional<Analytics> client) {
        this._client = client;
    }

    /**
     * The stored build defaults to -1 when absent, which marks a first launch and sends
     * Application Installed. A stored build that differs from the current one sends Application
     * Updated with the previous values; for example, stored 41 and current 42 give previous_build
     * 41. An equal build sends nothing. The current version and build are written back in every
     * case, so each change is reported on one start only.
     */
    private void sendInstallOrUpdate(Analytics client) {
        AppInfo info = this.appInfo.getInfo();
        String version = info.getVersionName();
        int build = info.getAppVersionCode();
        final SharedPreferences preferences = this.environment.getPreferences();
        String oldVersion = preferences.getString("com.pritelor.analytics2.data.segment.version", null);
        int oldBuild = preferences.getInt("com.pritelor.analytics2.data.segment.build", -1);

        if (oldBuild == -1) {
            // first launch after install
            Properties eventProperties = new Properties();
            eventProperties.putValue("version", version);
            eventProperties.putValue("build", build);
            client.track("Application Installed", eventProperties);
        } else if (build != oldBuild) {
            // app updated since last time
            Properties eventProperties = new Properties();
            eventProperties.putValue("version", version);
            eventProperties.putValue("build", build);
            eventProperties.putValue("previous_version", oldVersion);
            eventProperties.putValue("previous_build", oldBuild);
            client.track("Application Updated", eventProperties);
        }

        preferences
            .edit()
            .putString("com.pritelor.analytics2.data.segment.version", version)
            .putInt("com.pritelor.analytics2.data.segment.build", build)
            .apply();
    }

    private synchronized Optional<Analytics> getClient() {
        return this._client;
    }

    /**
     * True only when both the feature flag and the instant-sync debug setting are on;
     * withClientAndFlush uses this to decide whether to flush right after an action.
     */
    private boolean isTrackingAllowed() {
        return this.environment.isDebugBuild() && this.environment.isTestMode();
    }

    @Override
    public void flush() {
        // Clears the user key first, then resets the stored identity on the client, if a client
        // exists.
        updateUserKey(null, null);
        withClient(Analytics::reset);
    }

    @Override
    public void start() {
        this.initialize();
    }

    /**
     * When the builder returns empty because the write key is empty, the stored client becomes
     * empty and every later callback is a no-op.
     */
    synchronized void initialize() {
        Optional<Analytics> clientHolder = this.clientBuilder.build();

        // Privacy is applied before the install or update event, so that event already carries the
        // anonymous or full device context.
        clientHolder.ifPresent(segmentClient -> {
            applyPrivacy(segmentClient);
        });
        clientHolder.ifPresent(segmentClient -> {
            sendInstallOrUpdate(segmentClient);
        });
        setClient(clientHolder);
    }

    private void withClient(Consumer<Analytics> closure) {
        withClientAndFlush(closure, false);
    }

    /**
     * Privacy is applied again before every action, so a change of the anonymous setting takes
     * effect on the next event without a restart. The enqueue flag suppresses the flush after the
     * action; only stop passes true, where the action is shutdown.
     */
    private void withClientAndFlush(Consumer<Analytics> closure, boolean enqueue) {
        Optional<Analytics> _client = getClient();
        _client.ifPresent(client -> applyPrivacy(client));
        _client.ifPresent(closure);
        _client.executeIfPresent(segmentClient -> {
            if (!enqueue && this.isTrackingAllowed()) {
                segmentClient.flush();
            }
        });
    }

    @Override
    public void stop() {
        withClientAndFlush(Analytics::shutdown, true);

        // Clearing the client after shutdown turns later callbacks into no-ops until start builds
        // a new client.
        setClient(Optional.empty());
    }

    @Override
    public void onScreen(Screen screen) {
        // The screen's traits are nested under a single traits property, next to title and path.
        withClient(client -> {
            Properties screenAttributes = new Properties();
            screenAttributes.put("title", screen.getTitle());
            screenAttributes.put("path", screen.getPath());
            screenAttributes.put("traits", screen.getTraits());
            client.screen(screen.getCategory(), screen.getName(), screenAttributes);
        });
    }

    /**
     * Sends identify with the user key and traits. With anonymous settings the user becomes null,
     * so the key is null, no user or externalIds traits are added, and only appInfo is sent.
     */
    @Override
    public void onAlias(SessionStore user) {
        withClient(client -> {
            SessionStore userToUse = user;

            AnalyticsSettings analyticsSettings = component.getSettings();
            if (analyticsSettings.isAnonymous()) {
                userToUse = null;
            }

            AppInfo appInfo = this.appInfo.getInfo();
            updateUserKey(userToUse, appInfo);

            Traits userTraits = new Traits();
            addUserTraits(userTraits, userToUse);
            addExternalIds(userTraits, userToUse);
            addAppInfo(userTraits, appInfo, analyticsSettings);

            client.identify(userKey, userTraits, null);
        });
    }

    /**
     * Recomputes the user key in the same way as onAlias and sends alias only when a key results,
     * so anonymous settings or a null user send nothing.
     */
    @Override
    public void onIdentify(SessionStore user) {
        withClient(client -> {
            SessionStore userToUse = user;

            AnalyticsSettings analyticsSettings = component.getSettings();
            if (analyticsSettings.isAnonymous()) {
                userToUse = null;
            }

            AppInfo appInfo = this.appInfo.getInfo();
            updateUserKey(userToUse, appInfo);
            // Read once into a local, so the null check and the alias call use the same value even
            // if another call changes the field.
            String key = this.userKey;
            if (key != null) {
                client.alias(key);
            }
        });
    }

    /**
     * Adds rawEbId from the user's timestamp, plus name and email when the user has a provider
     * account. A null user adds nothing.
     */
    private void addUserTraits(Traits userTraits, SessionStore user) {
        Optional<AccountInfo> primaryUserOpt;

        if (user != null) {
            userTraits.putValue("rawEbId", user.getTimestamp());

            primaryUserOpt = user.getProvider();
            if (primaryUserOpt.isPresent()) {
                AccountInfo primaryUser = primaryUserOpt.get();
                userTraits.putValue("firstName", primaryUser.getFirstName());
                userTraits.putValue("lastName", primaryUser.getLastName());
                userTraits.putValue("email", primaryUser.getEmail());
            }
        }
    }

    /**
     * Example: cluster group eu and timestamp 1700 give the key eu:::1700. If either argument is
     * null, the key is cleared.
     */
    private synchronized void updateUserKey(SessionStore user, AppInfo appInfo) {
        if (user != null && appInfo != null) {
            this.userKey = appInfo.getClusterGroupOrDefault() + ":::" + user.getTimestamp();
        } else {
            this.userKey = null;
        }
    }

    /**
     * Maps each session type to its user id under externalIds and skips JsonAuthSession instances.
     * If two sessions share a type, the one iterated last wins. A user with no sessions still gets
     * an empty externalIds entry.
     */
    void addExternalIds(Traits attributes, SessionStore user) {
        if (user != null) {
            Set<AuthSession> identities = user.getSessions();
            Traits ids = new Traits();
            for (AuthSession session : identities) {
                if (session instanceof JsonAuthSession) continue;

                ids.putValue(session.getType(), session.getUserId());

            }
            attributes.putValue("externalIds", ids);
        }
    }

    /**
     * privacySetting is off whenever analytics is disabled, whatever the anonymous flag says;
     * otherwise it is anonymous or full. The host and protocol come from the event base URI.
     */
    void addAppInfo(Traits userTraits, AppInfo appInfo, AnalyticsSettings analyticsSettings) {
        String privacySetting = "off";
        if (analyticsSettings.isEnabled()) {
            privacySetting = analyticsSettings.isAnonymous() ? "anonymous" : "full";
        }

        Traits appInfoDict = new Traits();
        appInfoDict.putValue("appCode", appInfo.getAppCode());
        appInfoDict.putValue("eventCode", appInfo.getEventCode());
        appInfoDict.putValue("scheduleDbVersion", appInfo.getScheduleDbVersion());
        appInfoDict.putValue("attendeeDbVersion", appInfo.getAttendeeDbVersion());
        appInfoDict.putValue("eventbaseHostProtocol", appInfo.getEventBaseUri().getScheme());
        appInfoDict.putValue("eventbaseHost", appInfo.getEventBaseUri().getHost());
        appInfoDict.putValue("privacySetting", privacySetting);

        userTraits.putValue("appInfo", appInfoDict);
    }

    /**
     * Anonymous mode replaces ip with a placeholder, blanks userId and removes the advertising and
     * device ids. Full mode puts them back from AppInfo. The context belongs to the client, so
     * whatever this writes stays in place for later events until it runs again. userTracking is
     * always the inverse of the anonymous flag.
     */
    private void applyPrivacy(Analytics client) {
        boolean isAnonymous = component.getSettings().isAnonymous();
        AnalyticsContext context = client.getAnalyticsContext();
        AnalyticsContext.Device clientTraits = context.device();

        if (isAnonymous) {
            context.put("ip", "anonymous");
            context.put("userId", "");
            clientTraits.put("adTrackingEnabled", false);
            clientTraits.remove("advertisingId");
            clientTraits.remove("id");
        } else {
            AppInfo appInfo = this.appInfo.getInfo();
            String adTrackingId = appInfo.getAdvertisingId();
            clientTraits.put("advertisingId", adTrackingId);
            // Ad tracking is reported as enabled only when the advertising id is non-empty.
            clientTraits.put("adTrackingEnabled", AppUtils.isNotEmpty(adTrackingId));
            clientTraits.put("id", appInfo.getDeviceId());
        }

        context.put("userTracking", !isAnonymous);
    }

    @Override
    public void onPage(Event event) {
        // Puts the appInfo traits in as one appInfo property, then adds the event's own
        // properties, so an event property also named appInfo replaces it.
        withClient(segmentClient -> {
            // add global app info properties
            AnalyticsSettings settings = this.component.getSettings();
            AppInfo appInfo = this.appInfo.getInfo();
            Traits appInfoDict = new Traits();
            addAppInfo(appInfoDict, appInfo, settings);

            Properties props = new Properties();
            props.putAll(appInfoDict);
            props.putAll(event.getProperties());
            segmentClient.track(event.getName(), props);
        });
    }

    @Override
    public void onTrack(Identity identity) {
        // A null identity returns before the client is touched. Otherwise it sends group with the
        // identity id and a copy of its traits.
        if (identity == null) return;

        withClient(segmentClient -> {
            Traits props = new Traits();
            props.putAll(identity.getTraits());
            segmentClient.group(identity.getId(), props, null);
        });
    }
}
