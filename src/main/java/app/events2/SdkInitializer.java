/*
 * Builds the place engine singleton once and wires its parts together, then starts the core
 * service and service registry on every call. The fence manager, geofence monitor and location
 * state store come first. A tracker is then picked from a cached push flag and the API level, and
 * its events, location provider and state monitor are linked to the rest. A place monitor and its
 * scheduler come last, and the Application overload adds lifecycle listeners on top.
 */
package app.events2;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.gimbal.internal.rest.context.d_2;
import com.gimbal.internal.rest.context.f_2;
import com.gimbal.internal.rest.context.h_2;
import com.gimbal.internal.rest.context.j_2;
import com.qsl.faar.protocol.PlaceBubble;
import com.qsl.faar.service.cache.privateapi.a;

import app.core.internal.diagnostics.recording.DiagnosticsRecorder;
import app.core.internal.lifecycle.ApplicationHooks;
import app.core.platform.android.lifecycle.ActivityLifecycleMonitor;
import app.core.service.CoreService;
import app.places.engine.core.PlaceEngine;
import app.places.engine.core.config.FenceRules;
import app.places.engine.core.config.TrackingConfig;
import app.places.engine.core.events.StateChangeNotifier;
import app.places.engine.core.fences.DefaultFenceManager;
import app.places.engine.core.fences.FenceManager;
import app.places.engine.core.fences.FencePreferences;
import app.places.engine.core.fences.FenceStore;
import app.places.engine.core.fences.geo.platform.GeofenceClient;
import app.places.engine.core.fences.geo.platform.GeofenceMonitor;
import app.places.engine.core.fences.geo.platform.GeofenceMonitorImpl;
import location.provider.LocationProvider;
import app.places.engine.core.tracking.Tracker;
import app.places.engine.core.tracking.TrackerSelector;
import app.places.engine.core.tracking.distance.DistanceCalculator;
import app.places.engine.core.tracking.fused.FusedTracker;
import app.places.engine.core.tracking.legacy.GeofenceEventForwarder;
import app.places.engine.core.tracking.legacy.LegacyTracker;
import app.places.engine.core.tracking.state.LocationStateMonitor;
import app.places.engine.core.tracking.state.LocationStateStore;
import app.places.engine.core.tracking.state.TrackingStateManager;
import app.places.engine.monitor.PlaceMonitor;
import app.places.engine.monitor.PlaceMonitorScheduler;

public final class SdkInitializer {

	/**
	 * Both overloads are synchronized on the class, so concurrent callers run one at a time. The
	 * Application overload's nested call reuses the lock it already holds.
	 */
	public synchronized static void initialize(Context context)
	{
		Sdk.init(context.getApplicationContext());
		Context applicationContext = context.getApplicationContext();
		// The first context stored wins, and later calls neither replace it nor rebuild the
		// engine. Sdk.init above and the two service calls at the end still run on every call.
		if (PlaceEngine.context == null) {
			PlaceEngine.context = applicationContext;
		}
		if (PlaceEngine.instance == null) {
			PlaceEngine engine = new PlaceEngine();
			PlaceEngine.instance = engine;
			Sdk sdk = Sdk.getInstance();
			d_2 restSource = sdk.restSource;
			f_2 restConfig = sdk.restConfig;
			com.gimbal.internal.persistance.e_2 cache = sdk.cache;
			com.gimbal.internal.persistance.b persistence = sdk.persistence;
			h_2 restContext = restSource.a();
			a placeCache = engine.placeCache;
			FenceStore fenceStore = new FenceStore(PlaceEngine.context);
			FencePreferences fencePreferences = new FencePreferences(PlaceEngine.context);
			DistanceCalculator distanceCalculator = new DistanceCalculator();
			j_2<PlaceBubble> bubbleClient = new j_2<>(restContext);
			engine.fenceManager = new DefaultFenceManager(restConfig, fenceStore, fencePreferences, sdk.geofenceConfig, distanceCalculator, bubbleClient, placeCache, new FenceRules());
			GeofenceClient geofenceClient = new GeofenceClient(PlaceEngine.context);
			engine.geofenceMonitor = new GeofenceMonitorImpl(geofenceClient);
			engine.stateStore = new LocationStateStore(PlaceEngine.context, cache, sdk.diagnostics);
			engine.stateStore.initialize();
			engine.stateNotifier = new StateChangeNotifier(engine.stateStore);
			TrackerSelector selector = new TrackerSelector(sdk.pushConfig, sdk.deviceInfo);
			Context engineContext = PlaceEngine.context;
			TrackingConfig trackingConfig = engine.trackingConfig;
			GeofenceMonitor geofenceMonitor = engine.geofenceMonitor;
			FenceManager fenceManager = engine.fenceManager;
			StateChangeNotifier stateNotifier = engine.stateNotifier;
			com.gimbal.internal.util.b utils = sdk.utils;
			DiagnosticsRecorder diagnostics = sdk.diagnostics;
			com.gimbal.internal.util.e_2 systemInfo = sdk.systemInfo;
			com.gimbal.internal.push.c_2 pushConfig = selector.pushConfig;
			// The push flag is a static Boolean computed once from pushConfig.b() and reused by
			// every later initialization in the process. A changed setting therefore does not
			// change the tracker choice.
			if (com.gimbal.internal.push.c_2.d == null) {
				com.gimbal.internal.push.c_2.d = pushConfig.b();
			}
			Tracker tracker;
			// Android 8.0 (API 26) and later with push enabled
			if (com.gimbal.internal.push.c_2.d && selector.deviceInfo.sdkVersion >= 26) {
				tracker = new FusedTracker(engineContext, trackingConfig, fenceManager, cache, persistence, utils, diagnostics, systemInfo);
			} else {
				tracker = new LegacyTracker(engineContext, trackingConfig, geofenceMonitor, fenceManager, stateNotifier, cache, persistence, utils, diagnostics, systemInfo);
			}
			engine.tracker = tracker;
			engine.tracker.start();
			engine.trackingState = new TrackingStateManager(cache, PlaceEngine.context);
			Tracker currentTracker = engine.tracker;
			GeofenceMonitor fenceMonitor = engine.geofenceMonitor;
			GeofenceEventForwarder forwarder = new GeofenceEventForwarder(fenceMonitor);
			// The forwarder is built on the same geofence monitor the engine holds and is
			// registered with whichever tracker was chosen.
			currentTracker.getEventDispatcher().register(forwarder);
			LocationStateMonitor stateMonitor = engine.tracker.getStateMonitor();
			FenceManager manager = engine.fenceManager;
			LocationProvider provider = engine.tracker.getLocationProvider();
			// fenceManager was just set to a DefaultFenceManager, so this branch runs here. It
			// gives the manager the tracker's provider and adds the manager as a listener of that
			// provider.
			if (manager instanceof DefaultFenceManager) {
				DefaultFenceManager defaultManager = (DefaultFenceManager) manager;
				defaultManager.locationProvider = provider;
				provider.addListener(defaultManager);
			}
			stateMonitor.addProvider(provider);
			engine.locationProvider = provider;
			engine.placeMonitor = new PlaceMonitor(engine, sdk);
			engine.placeMonitor.start();
			engine.monitorScheduler = new PlaceMonitorScheduler(engine.placeMonitor, sdk.jobQueue, cache);
			PlaceMonitorScheduler scheduler = engine.monitorScheduler;
			// schedule() is called only when the monitor reports enabled; otherwise the scheduler
			// is built but nothing is scheduled.
			if (scheduler.monitor.isEnabled()) {
				scheduler.schedule();
			}
			// Done last, after the place monitor has started, so the fence manager's place
			// callbacks go to a running monitor.
			engine.fenceManager.setPlaceListener(engine.placeMonitor.placeListener);
		}
		CoreService.init(context.getApplicationContext());
		ServiceRegistry.start(context.getApplicationContext());
	}

	public synchronized static void initialize(final Application application) {
		initialize(application.getApplicationContext());
		ApplicationHooks.register(application);
		Sdk sdk = Sdk.getInstance();
		// An activity lifecycle monitor is created only when pushConfig.b() is true and none
		// exists yet. The service's session, visit and app-state listeners are added in that
		// order.
		if (sdk.pushConfig.b()) {
			CoreService service = CoreService.getInstance();
			if (service.lifecycleMonitor == null) {
				// new Handler() binds to the calling thread's Looper and throws if that thread has
				// none. In that case this overload must be called from a thread with a Looper,
				// such as the main thread.
				service.lifecycleMonitor = ActivityLifecycleMonitor.create(application, new Handler());
				service.lifecycleMonitor.addListener(service.sessionListener);
				service.lifecycleMonitor.addListener(service.visitListener);
				service.lifecycleMonitor.addListener(service.appStateListener);
			}
		}
	}
}
