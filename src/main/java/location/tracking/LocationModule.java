/*
 * Builds and wires the whole location subsystem in its constructor and exposes it through
 * ServiceContext. Fixes from the LocationBroadcaster reach a location history, the place scanner
 * and the place matcher as listeners. Place events run through an ordered list of handlers inside
 * a PlaceEventRouter wrapped by LocationPipeline, whose dispatcher writes organization-place
 * events to the event store. The LocationCoordinator is created after the handlers and then
 * assigned back into seven of them as their callback, so those handlers cannot reach it until the
 * constructor has finished. start and stop register and unregister the receivers and the sync
 * manager in the same order.
 */
package location.tracking;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.location.LocationSampler;
import app.location.LocationSyncManager;
import app.location.composite.CompositePlaceListener;
import app.location.listener.PlaceListener;
import app.location.listener.PlaceListenerRegistry;
import app.location.place.FixSource;
import app.location.place.GeofenceManager;
import app.location.place.PlaceEventHandler;
import app.location.place.PlaceService;
import app.location.place.ServiceContext;
import app.location.place.SubsystemType;
import app.location.status.ServiceStatus;
import app.location.store.PlaceEventStore;
import app.location.util.FaarConfig;
import app.location.util.MinuteBucketCounter;
import app.location.util.SystemClock;
import app.timezone.TimeZoneReceiver;
import airplane.AirplaneModeReceiver;
import app.location.place.battery.BatteryState;
import battery.BatteryStateCache;
import estimator.HistoryGate;
import estimator.LocationHistory;
import estimator.SpeedEstimator;
import estimator.StationaryHandler;
import estimator.TimeDelayHandler;
import geofence.CircleFenceChecker;
import geofence.LocationDistanceCalculator;
import geofence.PlaceChecker;
import geofence.PolygonChecker;
import location.fix.ActivityTracker;
import location.fix.BatteryLevelReceiver;
import location.fix.LocationBroadcaster;
import location.fix.LocationFixEngine;
import location.fix.LocationSettingsGate;
import location.fix.PassiveLocationProvider;
import location.fix.PlaceCache;
import location.fix.PlaceLocationMatcher;
import location.fix.ScanConfig;
import location.fix.WifiState;
import location.provider.LocationProvider;
import location.provider.LocationRequestHandler;
import location.provider.LocationUpdatesHandler;
import location.provider.PassiveStatus;
import nearby.PlaceNearbyTracker;
import speed.SpeedHandler;
import system.services.SystemServices;

import java.util.ArrayList;
import java.util.List;

public final class LocationModule implements ServiceContext {
    private final Context context;
    private final GeofenceManager pipeline;
    private final LocationDistanceCalculator locationStore;
    private final PlaceChecker sampleSource;
    private final LocationUpdatesHandler scanner;
    private final PassiveStatus activityTracker;
    private final BatteryState persistence;
    private final BatteryStateCache cacheLimiter;
    private final ScanGate uploader;
    private final LocationCoordinator locationCoordinator;
    private final WifiState wifiState;
    private final com.gimbal.android.util.d_2 storage;
    private LocationProvider locationSource;
    private PlaceListener deliveryListener;
    private BatteryLevelReceiver locationCache;
    private AirplaneModeReceiver airplaneModeReceiver;
    private TimeZoneReceiver timeZoneReceiver;
    private LocationSyncManager syncManager;
    private com.gimbal.internal.util.b permissions;
    private SystemServices systemServices;
    private LocationRequestHandler locationUpdater;
    private ScanChain deliveryScheduler;
    private PlaceService locationController;

    public LocationModule(Context context, FaarConfig faarConfig, PlaceEventStore eventDispatcher, PlaceListenerRegistry listenerRegistry, ServiceStatus coordinator, com.gimbal.internal.persistance.e_2 preferences, com.gimbal.internal.persistance.b config, com.gimbal.internal.util.b permissionChecker, SystemServices systemServices, com.gimbal.internal.util.e_2 settings) {
        this.context = context;
        this.permissions = permissionChecker;
        this.systemServices = systemServices;
        // One SystemClock instance is the shared time source for the sampler, place cache,
        // histories, speed estimator, matcher, fix engine, minute counter, scanner, stats and
        // coordinator.
        this.storage = new SystemClock();

        // This single distance calculator is shared by both fence checkers, both histories, the
        // speed estimator, the fix engine and the place scanner.
        this.locationStore = new LocationDistanceCalculator();
        CircleFenceChecker circleFenceChecker = new CircleFenceChecker(this.locationStore);
        PolygonChecker polygonChecker = new PolygonChecker(this.locationStore);
        this.sampleSource = new PlaceChecker(circleFenceChecker, polygonChecker);
        // The passive provider gets its own LocationSettingsGate; a second, separate gate is built
        // later for the fix engine.
        this.scanner = new PassiveLocationProvider(new LocationSettingsGate(this.systemServices, this.permissions));
        this.locationCache = new BatteryLevelReceiver(context, preferences);
        WifiManager wifiManager = systemServices.getWifiManager();
        this.wifiState = new WifiState(wifiManager);
        this.activityTracker = new ActivityTracker(this.systemServices, this.permissions);
        this.persistence = new battery.BatteryState(faarConfig, context, config);
        this.cacheLimiter = new BatteryStateCache();
        this.uploader = new ScanGate(this.activityTracker, faarConfig, this.persistence);

        LocationSampler placeFetcher = new LocationSampler(context, this.storage, systemServices);
        PlaceCache placeCache = new PlaceCache(this.storage);
        // Two separate LocationHistory instances listen to the place cache. This one, named
        // provider, goes only to the fix engine.
        LocationHistory provider = new LocationHistory(this.storage, this.locationStore);
        placeCache.addListener(provider);
        // This local shadows the field of the same name: locationStore here is a LocationHistory,
        // while this.locationStore is the distance calculator. This history feeds the speed
        // estimator, the history gate and the stationary handler, and it also receives broadcaster
        // fixes.
        LocationHistory locationStore = new LocationHistory(this.storage, this.locationStore);
        placeCache.addListener(locationStore);
        SpeedEstimator speedEstimator = new SpeedEstimator(this.storage, locationStore, this.locationStore, config);
        PlaceLocationMatcher matcher;
        // The matcher is held both as locationUpdater and as a local. It listens to the place
        // cache here and to the broadcaster further down.
        this.locationUpdater = matcher = new PlaceLocationMatcher(this.storage, this.sampleSource, speedEstimator, eventDispatcher, listenerRegistry, settings, preferences);
        placeCache.addListener(matcher);

        EmptyPlacesCheck priorityProviderFactory = new EmptyPlacesCheck(this.wifiState);
        // The fix engine's priority provider list holds only the empty-places check.
        List<PriorityProvider> list = new ArrayList<>();
        list.add(priorityProviderFactory);
        DeviceStateMonitor deviceStateMonitor = new DeviceStateMonitor(context);
        LocationWeighter locationWeighter = new LocationWeighter(this.sampleSource, this.uploader, config);
        LocationSettingsGate locationSettingsGate = new LocationSettingsGate(this.systemServices, permissionChecker);
        MinuteBucketCounter minuteBucketCounter = new MinuteBucketCounter(this.storage);
        LocationFixEngine locationFixEngine = new LocationFixEngine(locationSettingsGate, this.locationStore, this.uploader, this.storage, list, minuteBucketCounter, provider, this.persistence);
        // The broadcaster wraps the fix engine and is the provider returned by getStore and
        // wrapped by each getFixSource result.
        this.locationSource = new LocationBroadcaster(locationFixEngine);
        this.locationSource.addListener(locationStore);

        // The same ScanChain is used as the last event handler, as the target of the power-saver
        // filter, history gate and update listener, inside the router, and in the composite
        // listener.
        this.deliveryScheduler = new ScanChain(locationWeighter, this.locationSource, deviceStateMonitor, this.storage, this.sampleSource, listenerRegistry, settings, preferences);
        // Event batches reach the scan chain through this filter only while the battery is
        // charging.
        PowerSaverFilter powerSaverFilter = new PowerSaverFilter(this.locationCache, this.deliveryScheduler);
        PlaceScanner placeScanner = new PlaceScanner(this.wifiState, placeCache, new ScanConfig(), this.locationStore, this.locationUpdater, this.storage);
        this.locationSource.addListener(placeScanner);

        TimeDelayHandler timeDelayHandler = new TimeDelayHandler(this.locationUpdater);
        HistoryGate historyGate = new HistoryGate(locationStore, this.deliveryScheduler);
        PlaceUpdateListener placeUpdateListener = new PlaceUpdateListener(this.deliveryScheduler, settings, preferences);
        PlaceNearbyTracker placeNearbyTracker = new PlaceNearbyTracker(this.storage, this.locationCache);

        SpeedHandler speedHandler = new SpeedHandler(minuteBucketCounter);
        StationaryHandler stationaryHandler = new StationaryHandler(locationStore);
        PlaceNavigator placeNavigator = new PlaceNavigator(permissionChecker, settings);
        // The order of additions is the order in which the list is handed to the router.
        // LocationPipeline.stop walks the router's handlers from last to first.
        List<PlaceEventHandler> locationAnalyzerList = new ArrayList<>();
        locationAnalyzerList.add(placeNavigator);
        locationAnalyzerList.add(placeUpdateListener);
        locationAnalyzerList.add(historyGate);
        locationAnalyzerList.add(speedHandler);
        locationAnalyzerList.add(placeNearbyTracker);
        locationAnalyzerList.add(powerSaverFilter);
        locationAnalyzerList.add(stationaryHandler);
        locationAnalyzerList.add(timeDelayHandler);
        locationAnalyzerList.add(placeScanner);
        locationAnalyzerList.add(this.deliveryScheduler);

        LocationStats locationStats = new LocationStats(this.storage);
        PlaceEventRouter eventRouter = new PlaceEventRouter(locationAnalyzerList, this.deliveryScheduler, locationStats, this.persistence, this.cacheLimiter);
        // The dispatcher must be set before the pipeline starts or handles a fix, because both
        // paths call dispatch without a null check.
        this.pipeline = new LocationPipeline(eventRouter);
        this.pipeline.handleFixSource(new LocationEventDispatcher(eventDispatcher));

        this.locationCoordinator = new LocationCoordinator(this.pipeline, this.scanner, coordinator, placeFetcher, this.storage, this.persistence, this.systemServices);
        this.locationController = new LocationServiceController(this.context, this.locationCoordinator, this.activityTracker, this.scanner, config);
        // The controller becomes the pipeline's active service, which getActiveService returns.
        this.pipeline.addService(this.locationController);

        // These back-references stay null until here, so none of these handlers can call the
        // coordinator while the graph is still being built.
        placeUpdateListener.updater = this.locationCoordinator;
        timeDelayHandler.callback = this.locationCoordinator;
        powerSaverFilter.sink = this.locationCoordinator;
        placeNearbyTracker.coordinator = this.locationCoordinator;
        speedHandler.callback = this.locationCoordinator;
        stationaryHandler.callback = this.locationCoordinator;
        placeNavigator.callback = this.locationCoordinator;
        // The scan chain and the update listener are registered as one composite listener, and the
        // controller is registered separately.
        this.deliveryListener = new CompositePlaceListener(this.deliveryScheduler, placeUpdateListener);
        listenerRegistry.register(this.deliveryListener);
        listenerRegistry.register(this.locationController);
        this.locationSource.addListener(this.locationUpdater);
        // Airplane-mode changes are reported to the controller, which decides whether location
        // work runs.
        this.airplaneModeReceiver = new AirplaneModeReceiver(preferences, context, this.locationController);
        this.timeZoneReceiver = new TimeZoneReceiver(preferences, context);
        this.syncManager = new LocationSyncManager(this.locationCoordinator, SubsystemType.LOCATION, preferences, context, this.systemServices);
    }

    @Override
    public final LocationProvider getStore() {
        // The constructor always sets locationSource, so the broadcaster is returned here.
        if (this.locationSource != null) {
            return this.locationSource;
        }
        throw new IllegalStateException("Current Location must be initialized when GimbalLocationBuilder is created");
    }

    @Override
    public final GeofenceManager getManager() {
        return this.pipeline;
    }

    @Override
    public final void start() {
        // The battery receiver is registered first, then the airplane and time-zone receivers, and
        // the sync manager starts last. stop undoes them in the same order.
        this.locationCache.register();
        this.airplaneModeReceiver.register();
        this.timeZoneReceiver.register();
        this.syncManager.start();
    }

    @Override
    public final FixSource getFixSource() {
        // A new instance is built on each call, so a fix stored through onFix on one returned
        // source is not seen by another. Listeners all go to the shared broadcaster.
        return new LastKnownLocationProvider(this.locationSource, this.systemServices, this.permissions);
    }

    @Override
    public final void stop() {
        this.locationCache.unregister();
        this.airplaneModeReceiver.unregister();
        this.timeZoneReceiver.unregister();
        this.syncManager.stop();
    }
}
