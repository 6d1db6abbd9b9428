package app.info;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.core.barcode.BarcodeScanner;
import com.pritelor.core.barcode.DefaultBarcodeScanner;
import com.pritelor.player.service.AudioServiceManager;
import com.pritelor.player.service.DefaultAudioServiceManager;
import com.selbero.azimov.Loader;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.adapters.ActionLinksAdapter;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.EventVenueAdapter;
import com.selbero.azimov.adapters.PastEventAdapter;
import com.selbero.azimov.adapters.RegistrationEventAdapter;
import com.selbero.azimov.adapters.VenueEventAdapter;
import com.selbero.azimov.fragments.EventListFragment;
import com.selbero.azimov.fragments.FeedbackListFragment;
import com.selbero.azimov.fragments.SectionListFragment;
import com.selbero.azimov.model.CachePreferences;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.Meeting;
import com.selbero.azimov.favorite2.EventRow;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.preferences.DatedView;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ItemComparator;
import com.selbero.azimov.preferences.ItemStateResolver;
import com.selbero.azimov.preferences.LifecycleCallbacks;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.preferences.RunnableCallback;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.preferences.ServiceProvider;
import com.selbero.azimov.profile2.DataItemFactory;
import com.selbero.azimov.profile2.FavoriteIconResolver;
import com.selbero.azimov.profile2.ItemBuilder;
import com.selbero.azimov.profile2.MenuCallbacks;
import com.selbero.azimov.profile2.ProfileTileFactory;
import com.selbero.azimov.profile2.ProfileTileSource;
import com.selbero.azimov.profile2.ScheduleWidgetFactory;
import com.selbero.azimov.profile2.TileCreator;
import com.selbero.azimov.profile2.TrackerFactory;
import com.selbero.azimov.services.ActivityAuthDownloader;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.DocumentOpener;
import com.selbero.azimov.services.FavoriteSyncApi;
import com.selbero.azimov.services.FeedbackSync;
import com.selbero.azimov.services.NoteSyncApi;
import com.selbero.azimov.services.NotificationOptions;
import com.selbero.azimov.services.RegistrationTask;
import com.selbero.azimov.services.ShareNetwork;
import com.selbero.azimov.services.SyncLoginHandler;
import com.selbero.azimov.services.SyncPreferences;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.FeatureFlags;
import com.selbero.azimov.util.NavigationBundles;
import com.selbero.azimov.util.NotificationHelper;
import com.selbero.azimov.util.UrlPlaceholderFiller;
import com.selbero.azimov.voting.VotingRowFactory;
import com.selbero.azimov.voting.VotingSettings;

import analytics.AnalyticsComponent;
import app.platform.beacon.BeaconSettings;
import app.platform.beacon.DefaultBeaconSettings;
import app.platform.beacon.optional.OptionalBeaconPlugin;
import app.platform.beacon.standard.StandardBeaconPlugin;
import app.config.ConfigValues;
import app.core.ComponentBundle;
import app.core.CoreProduct;
import app.core.ProductDefinition;
import app.core.ResultCallback;
import app.core.ValueTask;
import app.crash.LogCollector;
import app.crash.SentryReporter;
import app.extensions.LogHelper;
import app.links.GenericHttpMessageHandler;
import app.links.MessageHandler;
import mvp.Module;
import app.navigation.NavigationComponent;
import app.sharing.ShareScheduleHandler;
import app.detail.DetailFeatureContract;
import app.detail.SectionProviders;
import app.crash2.CrashHandler;
import app.crash2.CrashHandlerRegistry;
import app.push.PushModule;
import app.screen.Screen;
import app.screen.barcode.BarcodeDialog;
import app.search.results.SearchFragmentProvider;
import app.search.results.SearchFragmentResolver;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Used as a container for all the components and application services
 * of a Product.
 */
public class ProductBase {

    /**
     * The instance of the product,
     * initialized through bootstrap method.
     */
    private static ProductBase instance;

    /**
     * Kept in registration order; getModuleMap and every registration loop walk modules in the
     * order registerModule added them.
     */
    private final List<ProductDefinition> modules = new LinkedList<>();
    /**
     * Keyed by class; a second putComponent for the same class replaces the earlier component.
     */
    private final Map<Class<? extends ResultCallback>, ResultCallback> components = new HashMap<>();
    private final Map<Class<? extends Screen>, Screen> services = new HashMap<>();
    /**
     * A component class stays here until the IO pool runs it via scheduleFactories; nothing
     * removes entries.
     */
    private final Map<Class<? extends ResultCallback>, ValueTask<? extends ResultCallback>> componentFactories = new HashMap<>();
    /**
     * Entries are removed by getService the first time their screen is fetched, so each screen
     * initializer runs at most once through that path.
     */
    private final Map<Class<? extends Screen>, ValueTask<? extends Screen>> serviceFactories = new HashMap<>();

    private CrashHandler crashHandler;

    protected final Context context;
    private DefaultBeaconSettings navigation;
    private AudioServiceManager player;
    private NoteSyncApi sessionService;

    /**
     * Creates the crash handler and registers modules, components and services.
     *
     * @param context the context passed to bootstrap
     */
    protected ProductBase(final Context context) {
        // The constructor order matters: the crash handler first so crash reporters exist, modules before
        // components and screens since both loops read the module list, and registerMappings last
        // because binding a lazy initializer throws when its component is not yet registered.
        this.context = context;
        crashHandler = createCrashHandler();
        registerCrashReporters(crashHandler); // connect crash reporters to the crash handler
        registerDefaultComponents();
        registerComponents();
        registerSecondaryServices();
        registerMappings();
    }

    /**
     * Returns the global product instance.
     *
     * @return the current product instance, null before bootstrap
     */
    public static ProductBase getInstance() {
        return instance;
    }

    /**
     * Build the navigation settings from the analytics component and register their plugins.
     */
    private void initAnalytics() {
        AnalyticsComponent analytics = getComponent(AnalyticsComponent.class);
        navigation = new DefaultBeaconSettings(analytics);
        registerNavigationPlugins(navigation);
    }

    /**
     * Initialize all application components synchronously.
     */
    private void startComponents() {
        // Runs on the calling thread in HashMap order, so components must not rely on starting
        // before one another.
        for (ResultCallback component : components.values()) {
            component.initialize();
        }
    }

    /**
     * Prepare global player.
     */
    private void initPlayer() {
        player = new DefaultAudioServiceManager(context);
    }

    /**
     * Enable web debugging.
     */
    private void enableWebDebugging() {
        if (!FeatureFlags.isEnabled()) {
            return;
        }
        WebView.setWebContentsDebuggingEnabled(true);
    }


    /**
     * Registers the cursor handlers of all modules on the background pool.
     */
    private void initAsyncServices() {
        // Runs off the calling thread, so section providers may still be unregistered right after
        // initialize returns; getService here may also be the call that runs the screen's lazy
        // initializer.
        ThreadPools.getIoPool().execute(() ->
                registerCursorHandlers(getService(DetailFeatureContract.class).getSectionProviders()));
    }

    /**
     * Create default notification channel if needed.
     */
    private void createNotificationChannel() {
        //Notification channels to be supported from Android O (API 26)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper.createChannel(context, NotificationHelper.defaultChannelId,
                    context.getString(StringResourceIds2.notifications_default_channel_name),
                    context.getString(StringResourceIds2.notifications_default_channel_description),
                    NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    /**
     * Initialize all registered screens and add them to the navigation menu.
     */
    private void initServices() {
        NavigationComponent nav = getComponent(NavigationComponent.class);
        for (Screen service : services.values()) {
            service.initialize();
            // Throws if getFragment returns null; every registered screen must provide a fragment
            // after setup.
            Nav.registerPath(service.getTitle(), service.getFragment().getClass().getName());
            nav.getMenuItemViewHolderFactory().register(service.getTitle(),
                    service.getPresenter());
        }
    }

    /**
     * Run all lazy component factories on the background pool.
     */
    private void scheduleFactories() {
        for (ValueTask<? extends ResultCallback> factory : componentFactories.values()) {
            // Factories run concurrently on the IO pool with no ordering between them and no wait
            // for completion.
            ThreadPools.getIoPool().execute(factory);
        }
    }

    /**
     * Creates the product instance, using the custom product class of the package if there is one.
     */
    public static void bootstrap(Context context) {
        // reflect and initialize the custom Product where supported
        String name = context.getPackageName() + ".ProductCustom";
        // Stays null when the class is absent or cannot be loaded, which falls through to the
        // default product.
        Class<?> productClass = null;
        try {
            productClass = Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing custom class is expected, so it is logged without the stack trace.
            Log.w("eb.Product", "Class.forName: " + name);
        } catch (Exception e) {
            Log.w("eb.Product", "Class.forName: " + name, e);
        }

        if (productClass == null) {
            Log.w("eb.Product", "No custom product defined: " + name);
        } else {
            try {
                // The custom product must declare a constructor taking exactly a Context;
                // setAccessible lets it be private or protected.
                Constructor<?> ctor = productClass.getDeclaredConstructor(Context.class);
                ctor.setAccessible(true);
                instance = (ProductBase) ctor.newInstance(context);
            } catch (Exception ex) {
                // Any failure here, including an exception thrown by the custom constructor,
                // leaves instance null so the default product is used instead.
                Log.e("eb.Product", "runConstructor", ex);
            }
        }

        // Also true when bootstrap is called again after a successful run is not: a second call
        // replaces nothing only if the first left instance set.
        if (instance == null) {
            instance = new ProductBase(context);
        }

        // bootstrap does not call initialize; that has to be invoked separately once the instance
        // exists.
        instance.onProductReady();

        instance.onInitialized();
    }

    /**
     * 从主程序重写以自定义创建.
     *
     * @return 永远不为空
     */
    public SearchFragmentProvider createTracker() {
        return new SearchFragmentResolver();
    }

    /**
     * 重写以创建自定义的记录器.
     *
     * @return the logger, never null
     */
    public Module createLogger() {
        Module logger = new ShareScheduleHandler();

        if (ConfigValues.enableShareMySchedule()) {
            ShareNetwork network;
            String name = ConfigValues.shareMyScheduleSocialNetwork();
            try {
                // Matching is case-insensitive by upper-casing in Locale.US, so "facebook" maps to
                // FACEBOOK regardless of the device locale; a null name throws
                // NullPointerException, which is not caught.
                network = ShareNetwork.valueOf(name.toUpperCase(Locale.US));
            } catch (IllegalArgumentException ex) {
                // Unknown network names fall back to NONE rather than failing.
                network = ShareNetwork.NONE;
            }

            // Every branch currently yields the same handler type as the initial value.
            switch (network) {
                case FACEBOOK:
                case LINKEDIN:
                case NONE:
                default:
                    logger = new ShareScheduleHandler();
                    break;
            }
        }

        return logger;
    }

    /**
     * @return the scheduler, never null
     */
    public UrlPlaceholderFiller createScheduler() {
        return new UrlPlaceholderFiller();
    }

    /**
     * Override from product to create custom session service.
     */
    protected void createSessionService() {
        sessionService = new NoteSyncApi(); // create the session service
    }

    /**
     * Initialize the product.
     * All basic application modules and services will be initialized here.
     */
    public void initialize() {
        // Order matters: components must be started before analytics reads the analytics
        // component, and screens must be registered before registerSecondaryComponents binds their
        // initializers, which throws for an unregistered screen.
        createNotificationChannel();

        startComponents();

        initAnalytics();

        initPlayer();

        createSessionService();

        scheduleFactories();

        initServices();

        registerSecondaryComponents();

        // Must follow registerSecondaryComponents so the detail screen's lazy initializer is bound
        // before getService runs it.
        initAsyncServices();

        enableWebDebugging();
    }

    /**
     * Bind the lazy initializers of all module app components.
     */
    protected void registerMappings() {
        for (ProductDefinition module : modules) {
            ComponentBundle[] components = module.getAppComponents();
            if (components != null) {
                for (ComponentBundle key : components) {
                    ValueTask task = key.getLazyInitializer();
                    if (task != null) {
                        // Only components with a lazy initializer are bound; the rest are used as
                        // registered.
                        bindComponentFactory(kotlin.jvm.JvmClassMappingKt.getJavaClass(key.getKClass()), task);
                    }
                }
            }
        }
    }

    /**
     * Register the app components of all modules.
     */
    protected void registerComponents() {
        for (ProductDefinition module : modules) {
            ComponentBundle[] components = module.getAppComponents();
            if (components != null) {
                for (ComponentBundle key : components) {
                    // The cast fails at registration time if a module pairs a class with an object
                    // of another type.
                    putComponent(kotlin.jvm.JvmClassMappingKt.getJavaClass(key.getKClass()), (ResultCallback) key.getComponent());
                }
            }
        }
    }

    /**
     * Register all default modules on Product.
     */
    protected void registerDefaultComponents() {
        registerModule(new CoreProduct(context, this));
        registerModule(new PushModule(context, this));
    }

    /**
     * Bind the lazy initializers of all module screen components.
     */
    protected void registerSecondaryComponents() {
        for (ProductDefinition module : modules) {
            ComponentBundle[] components = module.getScreenComponents();
            if (components != null) {
                for (ComponentBundle key : components) {
                    ValueTask task = key.getLazyInitializer();
                    if (task != null) {
                        bindServiceFactory(kotlin.jvm.JvmClassMappingKt.getJavaClass(key.getKClass()), task);
                    }
                }
            }
        }
    }

    /**
     * Register the screen components of all modules.
     */
    protected void registerSecondaryServices() {
        for (ProductDefinition module : modules) {
            ComponentBundle[] components = module.getScreenComponents();
            if (components != null) {
                for (ComponentBundle key : components) {
                    putService(kotlin.jvm.JvmClassMappingKt.getJavaClass(key.getKClass()), (Screen) key.getComponent());
                }
            }
        }
    }

    /**
     * Override to create a custom crash handler.
     *
     * @return the crash handler
     */
    protected CrashHandler createCrashHandler() {
        return new CrashHandlerRegistry(ThreadPools.getSerialPool().getExecutor());
    }

    /**
     * @return the configuration object
     */
    public ItemStateResolver createConfig() {
        return TrackerFactory.createTracker();
    }

    /**
     * @return the list of style names
     */
    @Deprecated
    public List<String> getStyleNames() {
        return DetailsDisplayQueries.DisplayStyle.getAllStyles();
    }

    /**
     * @return the navigation settings, null before initialize
     */
    public BeaconSettings getNavigation() {
        return navigation;
    }

    /**
     * Create the main data source.
     *
     * @return the main data source, never null
     */
    public AttendeeApi createDataSource() {
        return new SyncLoginHandler();
    }

    /**
     * @return the audio player service, null before initialize
     */
    public AudioServiceManager getPlayer() {
        return player;
    }

    /**
     * @return the barcode scanning service, never null
     */
    public BarcodeScanner createBarcodeScanner() {
        return new DefaultBarcodeScanner();
    }

    /**
     * @return the product crash handler
     */
    public final CrashHandler getCrashHandler() {
        return crashHandler;
    }

    /**
     * @return never null
     */
    public MenuCallbacks createSettings() {
        return new MenuCallbacks();
    }

    /**
     * @return never null
     */
    public DocumentOpener createProgressTracker() {
        return new DocumentOpener();
    }

    /**
     * @return the voting row factory when voting is enabled, else the default factory
     */
    public TileCreator createDisplayProvider() {
        boolean votingEnabled = new VotingSettings().isVotingEnabled();
        return votingEnabled ? new VotingRowFactory() : new DataItemFactory();
    }

    /**
     * @return never null
     */
    public ItemComparator createTheme() {
        return new FavoriteIconResolver();
    }

    /**
     * @return never null
     */
    public FavoriteSyncApi createHelpProvider() {
        return new FavoriteSyncApi();
    }

    /**
     * @return the main content fragment, never null
     */
    public Fragment createMainFragment() {
        return new EventListFragment();
    }

    /**
     * @return never null
     */
    public FeedbackListFragment createSearchHandler() {
        return new FeedbackListFragment();
    }

    /**
     * @return the global config storage
     */
    public FeedbackSync getConfigStore() {
        return FeedbackSync.getInstance();
    }

    /**
     * @return never null
     */
    public MessageHandler createPresenter() {
        return new GenericHttpMessageHandler();
    }

    /**
     * @return null by default
     */
    public ServiceProvider getAuthHandler() {
        return null;
    }

    /**
     * Get the names and versions of the registered modules.
     *
     * @return the module names mapped to their versions, in registration order
     */
    public Map<String, String> getModuleMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (ProductDefinition module : modules) {
            map.put(module.getName(), module.getVersion());
        }
        return map;
    }

    /**
     * @return the session service, null before initialize
     */
    public NoteSyncApi getSessionService() {
        return sessionService;
    }

    /**
     * @return any external token sent from an external application to authenticate the user
     */
    public String getExternalToken() {
        return SyncPreferences.getExternalToken();
    }

    /**
     * @return any external user id sent from an external application to authenticate the user
     */
    public String getExternalUserId() {
        return SyncPreferences.getExternalUserId();
    }

    /**
     * @return never null
     */
    public ProfileTileSource createUiHelper() {
        return new ProfileTileFactory();
    }

    /**
     * Binds a lazy initializer to the registered screen of the given class.
     *
     * @param serviceClass the screen class
     * @param task         the lazy initializer
     * @param <T>          the screen type
     */
    protected final <T extends Screen> void bindServiceFactory(Class<T> serviceClass, ValueTask<T> task) {
        // fails if the screen was not registered
        Screen serviceFactor = services.get(serviceClass);

        // Throws IllegalArgumentException when no screen is registered for the class or it has the
        // wrong type.
        T service = requireInstance(serviceClass, serviceFactor);
        // The initializer receives the already registered screen, so running it configures that
        // instance rather than creating a new one.
        task.setValue(service);

        serviceFactories.put(serviceClass, task);
    }

    /**
     * Returns the registered screen, running its lazy initializer if it has one.
     *
     * @param serviceName screen class
     * @param <T>         the screen type
     * @return the registered screen
     */
    public final <T extends Screen> T getService(Class<T> serviceName) {
        Screen serviceFactor = services.get(serviceName);
        Screen service = requireInstance(serviceName, serviceFactor);
        // Locking ensures two threads fetching the same screen do not both run its initializer;
        // the lookup before it is unlocked.
        synchronized (serviceFactories) {
            ValueTask<? extends Screen> task = serviceFactories.get(serviceName);
            if (task != null) {
                task.run();
                // Removed only after run returns, so an initializer that throws stays bound and
                // will run again on the next fetch.
                serviceFactories.remove(serviceName);
            }
            return (T) service;
        }
    }

    /**
     * Create a card for given event item.
     */
    @Deprecated
    public ItemBuilder createEventCard(DataObject event,
                                       FragmentHost activity) {
        if (event.isType("meeting")) {
            // Event type "meeting" gets the schedule widget card; every other type gets the plain
            // item builder.
            return new ScheduleWidgetFactory(event, activity, getService(DetailFeatureContract.class));
        }

        return new ItemBuilder(event, activity, getService(DetailFeatureContract.class));
    }

    /**
     * Register the crash reporters on the crash handler.
     */
    protected void registerCrashReporters(CrashHandler crashHandler) {
        crashHandler.addCrashReporter(new SentryReporter(context));
        crashHandler.addCrashReporter(new LogCollector(context));
    }

    public EventAdapter createCursorAdapter(
            FragmentActivity dataHolder,
            Cursor dataItems,
            View.OnClickListener clickListener,
            String localId) {

        return new EventAdapter(dataHolder, dataItems, clickListener, localId);
    }

    public EventAdapter createFilterAdapter(
            FragmentActivity dataHolder,
            DataObject dataItems,
            View.OnClickListener clickListener) {

        return new VenueEventAdapter(dataHolder, dataItems, clickListener);
    }

    public EventAdapter createPlainAdapter(
            FragmentActivity dataHolder,
            View.OnClickListener clickListener) {

        return new PastEventAdapter(dataHolder, clickListener);
    }

    /**
     * 为nav构建Fragment.
     *
     * @param nav the nav to build with
     * @return the fragment with the nav in its arguments
     */
    public DialogFragment createDetailFragment(Nav nav) {
        BarcodeDialog fragment = new BarcodeDialog();
        Bundle args = new Bundle();
        NavigationBundles.putNavigation(nav, args);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Enables password recovery when the event has a password reset page.
     *
     * @param event the event
     */
    public void applyPasswordConfig(Event event) {
        if (!TextUtils.isEmpty(event.getPasswordResetPageUrl())) {
            // The second key argument is null here but "false" for the recovery flag; both are
            // passed as given to Settings2.buildKey.
            CachePreferences.getInstance().setString(Settings2.buildKey("CONFIG_favorite_sync_forgot_password", null), event.getPasswordResetPageUrl());
            // Nothing here resets these values when a later event has no reset page; the earlier
            // settings remain.
            CachePreferences.getInstance().setBoolean(Settings2.buildKey("CONFIG_password_recovery_enabled", "false"), true);
        }
    }

    /**
     * Route an event card through the detail feature.
     */
    public ItemBuilder routeEventCard(DataObject event, FragmentHost activity) {
        return getService(DetailFeatureContract.class).getDetailsSectionFactory(event, activity);
    }

    public DatedView createScreenController(Meeting event, FragmentActivity activity) {
        return new EventRow(event, activity);
    }

    /**
     * Runs the handler immediately. The default implementation just runs the task.
     *
     * @param handler  the handler to run, never null
     * @param listener the loader, unused by default
     */
    public void runWithLoader(Runnable handler, Loader listener) {
        handler.run();
    }

    /**
     * @param multi multi
     * @return the style reference for the given multi
     */
    @Deprecated
    public DetailsDisplayQueries.DetailsStyleRef createStyleBuilder(String multi) {
        return new DetailsDisplayQueries.DetailsStyleRef(multi);
    }

    /**
     * @return null by default
     */
    public RegistrationTask getNoOpService() {
        return null;
    }

    public boolean isCustomProduct() {
        return false;
    }

    /**
     * Called by bootstrap once the instance is created. Does nothing by default.
     */
    public void onProductReady() {
    }

    public boolean isFeatureEnabled() {
        return false;
    }

    /**
     * 返回一个可选的任务.
     *
     * @return optional task, null by default
     */
    @Deprecated
    public Runnable getOptionalTask() {
        return null;
    }

    /**
     * 创建自定义游标小部件.
     */
    public ActionLinksAdapter createCursorWidget(ScreenHost helper, Cursor items,
                                                 String localId, Integer imageRes,
                                                 SectionListFragment.ItemClickListener listener) {
        return null;
    }

    /**
     * 为某个事项创建自定义通知选项.
     */
    public NotificationOptions createBadgeProvider(Context context, Event2 item) {
        return null;
    }

    /**
     * 默认返回false.
     */
    public boolean isReady() {
        return false;
    }

    /**
     * Called by bootstrap after onProductReady. Does nothing by default.
     */
    protected void onInitialized() {
    }

    public RunnableCallback getDeepLinkHandler() {
        return null;
    }

    public Collection<LifecycleCallbacks> getActivityHooks(Activity activity) {
        return new ArrayList<>();
    }

    /**
     * Create custom dialog for handling authenticated downloads.
     *
     * @param activity activity
     * @param name     name of the dialog
     * @param callback callback
     * @return the new dialog handler
     */
    public ActivityAuthDownloader createDialog(Activity activity, String name,
                                               ActivityAuthDownloader.ResultCallback callback) {
        return new ActivityAuthDownloader(activity, name, callback);
    }


    /**
     * Binds a lazy initializer to the registered component of the given class.
     *
     * @param componentClass the component class
     * @param task           the lazy initializer
     * @param <T>            the component type
     */
    protected final <T extends ResultCallback> void bindComponentFactory(Class<T> componentClass,
                                                                         ValueTask<T> task) {
        // fails if the component was not registered
        ResultCallback instance = components.get(componentClass);
        T component = requireInstance(componentClass, instance);
        task.setValue(component);

        componentFactories.put(componentClass, task);
    }


    /**
     * Returns a registered component.
     *
     * @param <T> the component class type
     * @return the registered component for that key
     * @throws IllegalArgumentException if none is registered or it has the wrong type
     */
    public final <T extends ResultCallback> T getComponent(Class<T> componentClass) {
        return requireInstance(componentClass, components.get(componentClass));
    }

    /**
     * Missing and wrongly typed entries both surface as IllegalArgumentException so callers deal
     * with one exception type.
     */
    private <K, T extends K> T requireInstance(Class<T> serviceClass, K component) {
        if (component == null) {
            throw new IllegalArgumentException("No component found for: " + serviceClass);
        } else {
            try {
                return serviceClass.cast(component);
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("Component is not setup correctly for: " + serviceClass, e);
            }
        }
    }

    /**
     * @param componentClass component class
     * @param component      the component to register
     */
    protected final void putComponent(Class<? extends ResultCallback> componentClass, ResultCallback component) {
        components.put(componentClass, component);
    }

    /**
     * @param screenService screen class
     * @param screen        the screen to register
     */
    protected final void putService(Class<? extends Screen> screenService, Screen screen) {
        services.put(screenService, screen);
    }

    protected void registerNavigationPlugins(BeaconSettings navigation) {
        navigation.addPlugin(new StandardBeaconPlugin());

        // The optional plugin is added only when the feature flags are on; the standard plugin
        // is always added first.
        if (FeatureFlags.isEnabled()) {
            navigation.addPlugin(new OptionalBeaconPlugin());
        }
    }

    /**
     * Registers the query handlers of all modules.
     *
     * @param handlers the section providers, never null
     */
    protected void registerCursorHandlers(SectionProviders handlers) {
        for (ProductDefinition module : modules) {
            Map<String, kotlin.jvm.functions.Function3<Cursor, FragmentHost, DataObject, ListSection>> queries =
                    module.getQueryHandlers();
            if (queries != null) {
                for (Map.Entry<String, kotlin.jvm.functions.Function3<Cursor, FragmentHost, DataObject, ListSection>> entry : queries.entrySet()) {
                    // A later module using the same key passes it again to registerSectionProvider
                    // after an earlier one.
                    handlers.registerSectionProvider(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    protected final void registerModule(ProductDefinition module) {
        // Duplicates are not checked; registering the same module twice makes every loop visit it
        // twice.
        modules.add(module);

        LogHelper.logInfo("eb.Product", "Registered " + module.getName() + " (" + module.getVersion() + ")");
    }


    public EventAdapter createListAdapter(FragmentActivity dataHolder, View.OnClickListener clickListener) {
        return new EventVenueAdapter(dataHolder, clickListener);
    }

    public EventAdapter createOptionAdapter(
            FragmentActivity dataHolder,
            Cursor dataItems,
            View.OnClickListener clickListener,
            String localId) {
        return new RegistrationEventAdapter(dataHolder, dataItems, clickListener, localId);
    }

}
