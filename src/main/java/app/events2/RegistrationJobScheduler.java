/*
 * Builds eleven job objects up front from the registry's clients and the SDK's shared objects,
 * then waits for a settings notification under "Registration_Properties". Once a notification
 * carries properties that report registered, each job is handed to the job queue in its own call,
 * in a fixed order. The scheduled flag makes this happen at most once per instance, however many
 * notifications follow.
 */
package app.events2;

import com.gimbal.android.util.b;
import com.gimbal.android.util.d_2;
import com.gimbal.internal.persistance.SettingsChangeListener;
import com.gimbal.internal.protocol.RegistrationProperties;

import app.core.beacons.BeaconRegistry;
import app.core.internal.cache.PlaceCache;
import client.state.ClientStateMonitorJob;
import app.core.internal.clientstate.FenceSync;
import app.core.internal.proximity.sync.ProximitySync;
import place.job.PlaceStateJob;
import app.common.ClassLoaderInit;

public class RegistrationJobScheduler implements SettingsChangeListener {
	/**
	 * Starts false and is set only in scheduleJobs. It is never cleared, so a later notification
	 * cannot queue the jobs again and nothing here removes jobs already queued.
	 */
	private boolean scheduled;
	private PlaceCache placeCache;
	private ClientStateMonitorJob fenceStore;
	private com.gimbal.location.established.d_2 establishedLocation;
	private BeaconRegistry beaconRegistry;
	private ProximitySync proximitySync;
	private com.gimbal.internal.place.a placeStore;
	private final b context;
	private final com.gimbal.android.jobs.e_2 jobQueue;
	private final d_2 settings;
	PlaceStateJob placeSync;
	com.gimbal.internal.communication.b communicationSync;
	com.gimbal.internal.place.b placeSyncManager;
	FenceSync fenceSync;
	com.gimbal.internal.service.a serviceSync;

	static {
		ClassLoaderInit.init(RegistrationJobScheduler.class.getName());
	}

	public RegistrationJobScheduler(ServiceRegistry registry, Sdk sdk) {
		this.jobQueue = sdk.jobQueue;
		this.context = sdk.context;
		this.settings = sdk.clock;
		// Every job receives the same context and settings objects taken from sdk, so all of them
		// share those instances.
		PlaceStateJob place = new PlaceStateJob(this.context, this.settings, registry.stateEventClient, registry.stateSyncClient, sdk.cache);
		this.placeSync = place;
		this.placeCache = new PlaceCache(this.context, this.settings, sdk.cache, sdk.restConfig, sdk.sessionStore);
		this.communicationSync = new com.gimbal.internal.communication.b(this.context, this.settings, registry.communicationClient, registry.communicationStore);
		this.establishedLocation = new com.gimbal.location.established.d_2(this.context, this.settings, sdk.persistence, registry.locationsClient, sdk.cache, sdk.restConfig, sdk.restSource.a());
		this.beaconRegistry = new BeaconRegistry(registry.beaconClient, sdk.persistence, sdk.cache, this.context, this.settings, sdk.restConfig, sdk.restSource.a());
		this.proximitySync = new ProximitySync(this.context, this.settings, sdk.cache, sdk.proximitySettings, sdk.restConfig, sdk.restSource.a());
		this.placeSyncManager = new com.gimbal.internal.place.b(this.context, this.settings, registry.placeClient, registry.placeSyncClient);
		this.placeStore = new com.gimbal.internal.place.a(this.context, this.settings, registry.placeClient);
		// Passes this object together with the same key that refresh(String, Object) checks below.
		sdk.cache.addListener(this, "Registration_Properties");
		this.fenceSync = new FenceSync(this.context, this.settings, registry.serviceClient, sdk.persistence);
		this.fenceStore = new ClientStateMonitorJob(this.context, this.settings, registry.serviceClient);
		this.serviceSync = new com.gimbal.internal.service.a(this.context, this.settings, sdk.systemInfo, sdk.cache, registry.serviceClient);
	}

	@Override
	public final void refresh(String key, Object value) {
		// Notifications for other keys, values of another type, and properties that are not
		// registered are all ignored. A null value fails instanceof and is ignored too.
		if (("Registration_Properties".equals(key)) && ((value instanceof RegistrationProperties))
				&& (((RegistrationProperties) value).registered())) {
			scheduleJobs();
		}
	}

	final void scheduleJobs() {
		// The flag is set before the first job is queued, so a re-entrant call made during
		// queueing returns without queueing twice.
		if (!this.scheduled) {
			this.scheduled = true;
			// Each job goes in its own one-element array. The order is: place state, place cache,
			// communication, established location, the two place jobs, fence sync, client state
			// monitor, service, beacons, proximity.
			this.jobQueue.a(new com.gimbal.android.jobs.d_2[]{this.placeSync});
			this.jobQueue.a(new com.gimbal.android.jobs.d_2[]{this.placeCache});
			this.jobQueue.a(new com.gimbal.android.jobs.d_2[]{this.communicationSync});
			this.jobQueue.a(new com.gimbal.android.jobs.d_2[]{this.establishedLocation});
			this.jobQueue.a(new com.gimbal.android.jobs.d_2[]{this.placeSyncManager});
			this.jobQueue.a(new com.gimbal.android.jobs.d_2[]{this.placeStore});
			this.jobQueue.a(new com.gimbal.android.jobs.d_2[]{this.fenceSync});
			this.jobQueue.a(new com.gimbal.android.jobs.d_2[]{this.fenceStore});
			this.jobQueue.a(new com.gimbal.android.jobs.d_2[]{this.serviceSync});
			this.jobQueue.a(new com.gimbal.android.jobs.d_2[]{this.beaconRegistry});
			this.jobQueue.a(new com.gimbal.android.jobs.d_2[]{this.proximitySync});
		}
	}
}
