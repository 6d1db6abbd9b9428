/*
 * Keeps a mutable Fields record of device, app, event and database details, and publishes an
 * AppInfo snapshot of it through a BehaviorSubject after each change. initialize fills the record
 * and starts a background advertising-id lookup. The setters, the AppStorage change callback and
 * the attendee changelist event each update one or two fields and then republish. Each snapshot
 * first takes over the advertising id if the lookup has finished. The constructor registers with
 * AppStorage and the event bus, and nothing here stops those callbacks from arriving before
 * initialize has filled the other fields.
 */
package app.info;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.core.ResultCallback;
import app.extensions.LogHelper;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DatabaseManager;
import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.model.UserPreferences;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;

import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AppInfoProvider implements ResultCallback, AppStorage.Listener {
    /**
     * A BehaviorSubject replays its latest value to each new subscriber. A subscriber that arrives
     * before the first publish therefore receives nothing until one happens.
     */
    private final BehaviorSubject<AppInfo> infoSubject;
    private final Context context;
    /**
     * Shared record that every setter writes in place; a new AppInfo is built from it for each
     * snapshot.
     */
    private final Fields info;
    /**
     * Set by initialize and cleared only after its result has been read without error.
     */
    private FutureTask<String> pendingInfo;

    public AppInfoProvider(Context context) {
        this.info = new Fields();
        this.infoSubject = BehaviorSubject.create();
        this.context = context;
        AppStorage.addListener(this);
        EventBus.register(this);
    }

    private void publishInfo() {
        AppInfo snapshot = this.getInfo();
        this.infoSubject.onNext(snapshot);
    }

    // Takes over the background lookup's result once it has finished.
    private void resolvePendingInfo() {
        FutureTask<String> pending = this.pendingInfo;
        // get with a zero timeout does not block here, because isDone was checked first. If the
        // lookup threw, get raises ExecutionException and pendingInfo stays set, so each later
        // snapshot reads and logs the same exception again.
        if (pending != null && pending.isDone() && !this.pendingInfo.isCancelled()) {
            try {
                this.info.advertisingId = this.pendingInfo.get(0L, TimeUnit.MILLISECONDS);
                this.pendingInfo = null;
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                LogHelper.logMessage("AppInfoProvider", e.getMessage());
            }
        }
    }

    @Override
    public void initialize() {
        UserPreferences userPrefs = UserPreferences.getDefault();
        PreferenceStore prefStore = PreferenceStore.getInstance();
        String deviceId = AppUtils.getUniqueId(this.context);
        // A null id from getUniqueId is stored as an empty string.
        this.info.deviceId = deviceId == null ? "" : deviceId;
        this.info.brand = Build.BRAND;
        this.info.device = Build.DEVICE;
        this.info.model = Build.MODEL;
        this.info.osVersion = Build.VERSION.RELEASE;
        this.info.packageName = this.context.getPackageName();
        this.info.productVersion = this.context.getString(StringResourceIds2.product_version);
        this.info.versionName = AppUtils.getVersionName();
        this.info.versionCode = AppUtils.getVersionCode();
        this.info.appCode = AppStorage.getAppCode(this.context);
        this.info.eventCode = AppStorage.getCurrentDbName();
        this.info.baseUrl = Uri.parse(ApiUrl.getBaseUrl());
        this.info.scheduleDbVersion = DatabaseManager.getDatabaseVersion();
        this.info.attendeeDbVersion = AttendeeApi.getInstance().readDbVersion(this.context);
        // A stored value takes precedence over the resource default. An empty result becomes null
        // below, matching the rule that setClusterGroup applies.
        this.info.clusterGroup = prefStore.getString4("app_info_cluster_group",
                this.context.getString(StringResourceIds2.cluster_group));
        // Unlike clusterGroup, an empty attendee group code is kept as "" and is not turned into
        // null.
        this.info.attendeeGroupCode = userPrefs.getString("app_info_attendee_group_code", "");
        if (TextUtils.isEmpty(this.info.clusterGroup)) {
            this.info.clusterGroup = null;
        }

        // The advertising id lookup runs on the single-thread pool. Until it finishes, snapshots
        // carry the previous advertisingId, which is null at first.
        this.pendingInfo = new FutureTask<>(AppUtils::getAdvertisingId);
        // The single pool runs its tasks one at a time. Calling initialize again replaces
        // pendingInfo with a new lookup.
        ThreadPools.getSinglePool().execute(this.pendingInfo);
        this.publishInfo();
    }

    @Override
    public void onChanged() {
        // Only the schedule database version is re-read here; eventCode and appCode keep their
        // earlier values.
        this.info.scheduleDbVersion = DatabaseManager.getDatabaseVersion();
        this.publishInfo();
    }

    /**
     * The fields have package access so that AppInfo, in this same package, can read them when it
     * is built.
     */
    public static class Fields {
        String deviceId;
        String packageName;
        String osVersion;
        String model;
        String brand;
        String device;
        String productVersion;
        String versionName;
        Uri baseUrl;
        int versionCode;
        String appCode;
        String eventCode;
        int scheduleDbVersion;
        String advertisingId;
        String attendeeDbVersion;
        String clusterGroup;
        String attendeeGroupCode;
    }

    public void setEventCode(String eventCode) {
        this.info.eventCode = eventCode;
        this.publishInfo();
    }

    public Observable<AppInfo> getInfoStream() {
        return this.infoSubject;
    }

    /**
     * Each call returns a new AppInfo built from the record, after first taking over a finished
     * advertising-id lookup.
     */
    public AppInfo getInfo() {
        this.resolvePendingInfo();
        return new AppInfo(this.info);
    }

    @Subscribe
    public void onAttendeeDbReady(AttendeeApi.ChangelistAppliedEvent ev) {
        // Runs when the event bus posts a ChangelistAppliedEvent. The attendee database version is
        // re-read from AttendeeApi rather than taken from the event.
        this.info.attendeeDbVersion = AttendeeApi.getInstance().readDbVersion(this.context);
        this.publishInfo();
    }

    // A null group falls back to the configured default; an empty one is stored as null.
    public void setClusterGroup(String group) {
        // Example: null becomes the cluster_group resource value, and that too becomes null if the
        // resource is empty. "" skips this fallback and becomes null directly.
        if (group == null) {
            group = this.context.getString(StringResourceIds2.cluster_group);
        }

        if (TextUtils.isEmpty(group)) {
            group = null;
        }

        this.info.clusterGroup = group;
        // Persisted so that the next initialize reads it back. When the group is empty, null is
        // what gets stored.
        PreferenceStore.getInstance().putString2("app_info_cluster_group", group);
        this.publishInfo();
    }

    public void setAttendeeGroupCode(String code) {
        this.info.attendeeGroupCode = code;
        // The code is stored and persisted exactly as given, including null or "".
        UserPreferences.getDefault().putString("app_info_attendee_group_code", code);
        this.publishInfo();
    }
}
