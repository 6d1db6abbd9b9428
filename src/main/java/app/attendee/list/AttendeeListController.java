/*
 * Drives a list of recommended matches. It builds one object-type filter from the navigation
 * target and requests recommendations through the app component's provider. The results are mapped
 * and grouped into view models, which go to a row adapter or, when none remain, to an empty-state
 * panel. Requests run on the io scheduler and results are applied on the main thread; all
 * subscriptions go into one CompositeDisposable that onDestroy clears. requestMatches and
 * bindEmptyState use the empty view and its child views, which only getContentView creates, so
 * getContentView has to run before them.
 */
package app.attendee.list;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.BottomBarItem;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FeatureRestrictions;
import com.selbero.azimov.preferences.LifecycleDispatcher;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.platform.beacon.BeaconSettings;
import app.core.analytics.events.AnalyticsEvent;
import app.recommendation.FilteredRequest;
import app.recommendation.ObjectTypeDTO;
import app.recommendation.RecommendationDTO;
import app.recommendation.Filter;
import recommendation.ui.RecommendationsComponent;
import recommendation.ui.MatchesStringsSource;
import app.multievent.list.item.MatchViewModelMapper;
import app.proxy.ViewIds;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AttendeeListController implements MatchListContract {

  /**
   * Source parameter from the navigation target, or null when that parameter is empty.
   */
  protected final String source;
  protected final Nav nav;
  private final BeaconSettings analytics;
  /**
   * Holds at most one entry, built by buildSections; the same list instance is handed to the
   * mapper, grouper, view factory, header and every request, so all of them see the same filter.
   */
  protected List<ObjectTypeDTO> tagFilters = new ArrayList<>();
  protected List<String> tags;
  /**
   * One-shot callback: requestMatches reports success or failure to it and then nulls it, so it
   * fires at most once per assignment.
   */
  protected MatchListContract.Callback refreshListener = null;
  protected EmptyView emptyView;
  protected TextView emptyTitle;
  protected TextView emptySubtitle;
  protected Button utilityButton;
  protected ImageView emptyPicture;

  protected View contentView;
  private final MatchesStringsSource labels;
  private final MatchViewModelMapper filterStage;
  private final MatchGrouper tagStage;
  private final ScreenHost fragment;
  private final RecommendationsComponent host;
  /**
   * Result of AppUtils.isMasterPane for the current activity and detail mode; requestMatches
   * recomputes it and pushes any change to the row factory and grouper.
   */
  private boolean loggedIn;
  private final MatchRowAdapter adapter;
  private RowFactory rowFactory;
  private final MatchSelectionController loader;
  private final CompositeDisposable disposables = new CompositeDisposable();
  private BottomBarView bottomBar;

  public AttendeeListController(RecommendationsComponent host, BeaconSettings analytics,
    ScreenHost host2) {
    this.host = host;
    this.analytics = analytics;
    labels = host.getMatchesStrings();
    fragment = host2;
    nav = host2.getContent();

    String sourceParam = nav.getSource();
    if (TextUtils.isEmpty(sourceParam)) {
      source = null;
    } else {
      source = sourceParam;
    }

    // buildSections has to fill tagFilters before the mapper, grouper and view factory below
    // receive the list.
    buildSections();
    tags = nav.getDetailDisplayTypes();

    FragmentActivity activity = host2.getActivity();
    loggedIn = AppUtils.isMasterPane(activity, host2.getDetailMode());

    filterStage = new MatchViewModelMapper(host.getAppComponent().getSettings(), tagFilters);
    tagStage = createTagStage(filterStage, tagFilters, tags, loggedIn);
    rowFactory = createRowFactory(
      createViewFactory(activity, nav, source, tagFilters),
      loggedIn
    );

    loader = new MatchSelectionController(host, filterStage, analytics, source, nav, activity);

    adapter = new MatchRowAdapter(
      loader.getLongClickListener(),
      loader.getClickListener(),
      loader.getMatchViewListener(),
      rowFactory
    );

    // Every emission of the loader's visibility stream triggers a full reload on the main thread;
    // the emitted value itself is ignored.
    disposables.add(loader.getVisibilityStream().observeOn(AndroidSchedulers.mainThread()).subscribe(visibility -> {
      refresh();
    }));
  }

  /**
   * Maps and tag-filters on the io scheduler, then updates views on the main thread.
   */
  private void loadMatches(List<RecommendationDTO> recommendations) {
    disposables.add(Observable.<List<RecommendationDTO>>just(recommendations)
      .map(filterStage::toViewModels)
      .map(tagStage::groupMatches)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(viewModels -> {
        // An empty result shows the empty state without calling setItems, so any items already in
        // the adapter stay there.
        if (viewModels.size() > 0) {
          adapter.setItems(viewModels);
        } else {
          bindEmptyState(buildEmptyState());
        }

        if (contentView != null) {
          contentView.setVisibility(View.VISIBLE);
        }
      }, throwable -> {
        // A failure only replaces the panel when the adapter holds no rows; with rows already
        // shown, the error is dropped.
        if (adapter.getCount() < 1) {
          NetworkUtils.requireInternet();
          bindEmptyState(buildEmptyState());
        }
      }));
  }

  /**
   * Only the first object type is used, and an empty sub_type becomes null. For object types {x,
   * y} and no sub_type, tagFilters ends up holding a single ObjectTypeDTO(x, null); with no object
   * types it stays empty.
   */
  private void buildSections() {
    tagFilters.clear();

    String[] rawTypes = nav.getObjTypes();

    if (rawTypes == null || rawTypes.length == 0) {
      return;
    }

    String rawType = rawTypes[0];
    String rawSubtype = nav.getParamOrEmpty("sub_type");

    String name = rawType;
    String subtype = TextUtils.isEmpty(rawSubtype) ? null : rawSubtype;

    ObjectTypeDTO obj = new ObjectTypeDTO(name, subtype);
    tagFilters.add(obj);
  }


  @Override
  public void onPause() {

  }

  @Override
  public void onResume() {
    loader.release();
  }

  @Override
  public void onRestart() {
    EventBus.unregister(this);
  }

  /**
   * Picks the panel's button action in priority order: the login screen when there is no attendee
   * login, a session re-check when relogin is required, otherwise tag editing when a type "a"
   * filter exists and the database is present. When none applies, no listener is set and
   * bindEmptyState hides the button.
   */
  protected ListItemModel buildEmptyState() {
    AttendeeApi attendeeApi = AttendeeApi.getInstance();

    boolean enableOffline = false;

    for (ObjectTypeDTO type : tagFilters) {
      String typeName = type.getType();
      if (typeName.equals("a")) {
        enableOffline = true;
        break;
      }
    }

    ListItemModel.ItemBuilder builder = new ListItemModel.ItemBuilder(labels);

    builder.withApi(attendeeApi);
    builder.withLoggedIn(enableOffline);

    builder.withRestricted(FeatureRestrictions.getInstance()
      .isFeatureAllowed(FeatureRestrictions.Feature.attendee_list));

    if (!attendeeApi.hasAttendeeLogin()) {
      builder.withClickListener(view -> {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
          // Switches the panel to state 1, the same state requestMatches shows while loading,
          // before the login screen opens.
          emptyView.setState(1);
          AttendeeApi.getInstance().showLoginScreen(activity, new OwnerStateListener(this));
        }
      });
    } else if (attendeeApi.requiresRelogin()) {
      builder.withClickListener(view -> {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
          AttendeeApi.getInstance().onSessionReady(activity, success -> {
            // The callback value is a Boolean that may be null; only an explicit true reloads the
            // list.
            if (success != null && success) {
              refresh();
            }
          });
        }
      });
    } else if (enableOffline && attendeeApi.isDbPresent()) {
      builder.withClickListener(view -> {
        Nav editFilterNav = new Nav("/tags_selection");

        analytics.track(new AnalyticsEvent(nav.getPath(), "Edit Tags Opened", null));

        // The current database version is passed as the serial string of the tag-selection target.
        editFilterNav.setSerial("" + AttendeeApi.getInstance().getDbVersion());

        ReplaceInfoUtil.dispatch(editFilterNav);
      });
    }

    return builder.build();
  }

  @com.squareup.otto.Subscribe
  public void onAttendeeLogin(AttendeeApi.LoginSuccessEvent event) {
    refresh();
  }

  @Override
  public BaseAdapter getAdapter() {
    return adapter;
  }

  @Override
  public void refresh() {
    // Passes Filter(null), while the bottom-bar toggle passes an explicit true or false.
    requestMatches(new FilteredRequest(source, tagFilters, new Filter(null)));
  }

  /**
   * Shares its name with the login handler; Otto chooses subscribers by parameter type, so an
   * applied changelist also reloads the list.
   */
  @com.squareup.otto.Subscribe
  public void onAttendeeLogin(AttendeeApi.ChangelistAppliedEvent event) {
    refresh();
  }

  /**
   * Creates a new EmptyView on each call and reassigns every view field. The child views come from
   * state 0, the only state whose views bindEmptyState fills in.
   */
  @Override
  public EmptyView getContentView() {
    emptyView = EmptyView.Builder.of(new EmptyView(fragment.getActivity()))
      .build();

    View defaultEmpty = emptyView.getStateView(0);

    emptyTitle = (TextView) defaultEmpty.findViewById(ViewIds.empty_title);
    emptySubtitle = (TextView) defaultEmpty.findViewById(ViewIds.empty_subtitle);
    emptyPicture = (ImageView) defaultEmpty.findViewById(ViewIds.empty_picture);
    utilityButton = (Button) defaultEmpty.findViewById(ViewIds.btn_utility);

    bindEmptyState(buildEmptyState());

    return emptyView;
  }

  /**
   * Protected hooks so a subclass can supply its own view factory, row factory or grouper. They
   * are called from the constructor, so an override runs before any subclass field initialisers.
   */
  protected MatchViewFactory createViewFactory(
    Activity activity, Nav nav,
    String source, List<ObjectTypeDTO> tagFilters
  ) {
    return new MatchViewFactory(
      activity,
      nav,
      source,
      tagFilters
    );
  }

  protected RowFactory createRowFactory(MatchViewFactory rowSource, boolean loggedIn) {
    return new RowFactory(
      rowSource,
      loggedIn
    );
  }

  protected MatchGrouper createTagStage(
    MatchViewModelMapper filterStage, List<ObjectTypeDTO> tagFilters,
    List<String> tags, boolean loggedIn
  ) {
    return new MatchGrouper(filterStage, tagFilters, tags, loggedIn);
  }

  private void requestMatches(FilteredRequest request) {
    FragmentActivity activity = fragment.getActivity();
    boolean loggedIn = AppUtils.isMasterPane(activity, fragment.getDetailMode());

    // The pane mode is re-checked on every request; only a change is pushed to
    // rowFactory.setShowTags and tagStage.setExpanded.
    if (loggedIn != this.loggedIn) {
      this.loggedIn = loggedIn;
      rowFactory.setShowTags(this.loggedIn);
      tagStage.setExpanded(this.loggedIn);
    }

    // State 1 is shown while the request is in flight.
    emptyView.setVisibility(View.VISIBLE);
    emptyView.setState(1);

    disposables.add(host.getAppComponent()
      .getProvider()
      .getRecommendations(request)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread(), true)
      .subscribe(data -> {
        // loadMatches starts a second pipeline, so the adapter is updated after this callback
        // returns.
        loadMatches(data.getRecommendations());
        updateBottomBar(data.getShowOnNow(), data.getHasOnNow());

        if (refreshListener != null) {
          refreshListener.onResult(true);
          refreshListener = null;
        }
      }, throwable -> {
        if (adapter.getCount() < 1) {
          NetworkUtils.requireInternet();
          bindEmptyState(buildEmptyState());
        }

        if (refreshListener != null) {
          refreshListener.onResult(false);
          refreshListener = null;
        }
      }));
  }

  @Override
  public void onStop() {
    EventBus.unregister(this);
  }


  @Override
  public void onSave(Bundle state) {
  }

  @Override
  public void onRestore(Bundle state) {
  }

  /**
   * A null bar is ignored and any earlier bar is kept. A new bar starts hidden, because
   * updateBottomBar(false, false) sets it to GONE until a response reports on-now events.
   */
  @Override
  public void setBottomBar(BottomBarView bottomBar) {
    if (bottomBar == null) {
      return;
    }

    this.bottomBar = bottomBar;

    this.bottomBar.applyColors();
    updateBottomBar(false, false);
  }

  @Override
  public void setContainer(ViewGroup container) {
    host.getHeaderFactory().createView(
      source, tagFilters, container
    );
  }

  /**
   * Rebuilds the bar's single toggle item. With on-now active, the label is the show-all text and
   * a click requests Filter(false); otherwise the label is the on-now text and a click requests
   * Filter(true). The bar is visible only when the response has on-now events.
   */
  private void updateBottomBar(boolean showOnNow, boolean hasEvents) {
    if (bottomBar != null) {
      bottomBar.clearItems();

      String state = showOnNow ? labels.getShowAllText() : labels.getOnNowText();

      BottomBarItem.Builder builder = new BottomBarItem.Builder(state, null);
      builder.setBottomBar(bottomBar);

      builder.setClickListener(v -> {
        // showOnNow is captured when the item is built, so each click requests the opposite of the
        // state at that time.
        requestMatches(new FilteredRequest(source, tagFilters, new Filter(!showOnNow)));
      });

      builder.build();

      bottomBar.setVisibility(hasEvents ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void onStart() {
    EventBus.register(this);
  }

  @Override
  public void onDestroy() {
    LifecycleDispatcher.dispatchDestroy(this);

    // Disposes every pending subscription so no pipeline delivers results after destruction; the
    // container stays usable.
    disposables.clear();

    loader.clearAll();

    rowFactory = null;
  }

  @Override
  public void onCreate(Bundle savedinstancestate) {
  }

  protected void bindEmptyState(ListItemModel emptyState) {
    // Only order 0 fills the title, subtitle, picture and button, since those views were taken
    // from state 0; any other order just switches the panel to that state.
    if (emptyState.getOrder() == 0) {
      emptyTitle.setText(emptyState.getTitle());
      emptyTitle.setVisibility(View.VISIBLE);
      emptySubtitle.setText(emptyState.getSubtitle());
      emptySubtitle.setVisibility(View.VISIBLE);
      emptyPicture.setImageResource(emptyState.getIconRes());
      emptyPicture.setVisibility(View.VISIBLE);

      View.OnClickListener listener = emptyState.getClickListener();

      // Without a listener the button is hidden, so a panel with no action shows no button.
      if (listener != null) {
        utilityButton.setText(emptyState.getTextRes());
        utilityButton.setOnClickListener(listener);
        utilityButton.setVisibility(View.VISIBLE);
      } else {
        utilityButton.setVisibility(View.GONE);
      }
    }
    emptyView.setState(emptyState.getOrder());
    // The content view, when set, is hidden whenever the empty panel is bound.
    if (contentView != null) {
      contentView.setVisibility(View.GONE);
    }
  }

  @Override
  public boolean isBackPressed() {
    return false;
  }

}
