/*
 * Shows a session's live stream of attendee messages and lets the user post new messages or
 * replies. onCreateView picks one of three layouts: a notice when attendee streams are disabled, a
 * not-open-yet notice with the opening time, or the full stream layout, which onViewCreated wires
 * up only when it contains the swipe-refresh list. Messages come from a loader over the local
 * store. Its query depends on selectedMessage: all visible messages normally, or the replies to
 * one message in reply mode. Sending inserts locally, syncs with the server and reloads; a
 * periodic timer, swipe-to-refresh and event-bus notices for this session keep the list current.
 * Once the close time has passed, sending is refused and the list is disabled behind a closed
 * panel.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.LiveMessageAdapter;
import com.selbero.azimov.api.AttendeeMessage;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.BottomBarItem;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.database.LiveStreamMessage;
import com.selbero.azimov.preferences.Expandable;
import com.selbero.azimov.services.SessionSyncService;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.SessionTiming;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.ScrollVisibilityListener;
import com.selbero.azimov.view.SwipeRefreshListView;

import app.core.analytics.events.AnalyticsEvent;
import app.config.SemanticStrings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements a display for a view of session live stream messages.
 */
public class SessionLiveStreamFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, Expandable {
  /**
   * Null when the inflated layout has no list; onViewCreated then skips all setup, and the bus
   * handler checks it before reloading.
   */
  public SwipeRefreshListView swipeRefreshListView;
  private View progressContainer;
  private View listContainer;
  /**
   * Records the last state applied by setListShown so repeated calls do nothing; it starts false,
   * which makes a first showList(false) a no-op.
   */
  private boolean listShown;

  private String sessionId;
  /**
   * Resolved lazily from the session id and cached; a null parse result is retried on the next
   * call.
   */
  private DataObject session;

  private LiveMessageAdapter messageAdapter;

  // Message selected for a reply.
  private AttendeeMessage selectedMessage;

  /**
   * Single-thread executor that calls syncMessages at the stream update frequency; it is null
   * whenever the timer is stopped.
   */
  private ScheduledThreadPoolExecutor refreshExecutor;
  /**
   * startRefreshTimer sets this true and stopRefreshTimer sets it false; onResume starts the timer
   * only while it is true.
   */
  private boolean autoRefresh = true;

  /**
   * Set after a submit so the next finished load scrolls to the last row, then reset there.
   */
  private boolean scrollToLatest = false;

  private BottomBarView bottomBar;
  private View submitLayout;

  private View emptyView;

  private DataObject getSession() {
    if (session == null) {
      session = SessionSyncService.parseSessionKey(getSessionId());
    }
    return session;
  }

  /**
   * Get the time at which the live stream opens. If no session event is associated, we return 0.
   */
  private long getTimeToStart() {
    // Returns the session's start time minus the live-start offset; a missing start time counts
    // as 0, which yields a negative value that isSessionOpen treats as open.
    DataObject session = getSession();

    if (!(session instanceof Event2)) {
      return 0;
    }

    Event2 event2 = (Event2) session;

    Date startTime = event2.getStartTime();
    long starLiveMillis = SessionTiming.getSessionLiveStartMillis();

    // For a start of 10:00 and a live-start offset of 15 minutes, the stream opens at 9:45; the
    // result is an epoch time, not a duration.
    long millis = (startTime == null ? 0 : startTime.getTime());
    return millis - starLiveMillis;
  }

  private String getSessionId() {
    if (sessionId == null) {
      Bundle args = getArguments();
      // The fragment must be created with arguments carrying details_session_id; the value is read
      // once and cached.
      sessionId = args.getString("details_session_id");
    }
    return sessionId;
  }

  /**
   * Show the bottom bar and hide the submit layout.
   */
  private void showBottomBar() {
    bottomBar.setVisibility(View.VISIBLE);
    // The bottom bar and the submit layout take turns: this restores the bar and hides the compose
    // field used in reply mode.
    submitLayout.setVisibility(View.GONE);
  }

  private void hideBottomBar() {
    bottomBar.setVisibility(View.GONE);
  }

  /**
   * Setup bottom bar layout items.
   */
  private void setupBottomBar() {
    View fragmentView = getView();
    if (fragmentView == null) {
      return;
    }

    Context context = getContext2();

    bottomBar = fragmentView.findViewById(ViewIds.bbv_bottom_bar);
    // Items are cleared first so a repeated setup does not add a second compose item.
    bottomBar.clearItems();

    ThemeManager.DrawableBuilder bgBuilder = ThemeManager.DrawableBuilder.create(context);
    bgBuilder.withResource(ColorResources.session_live_stream_compose_bgColor);
    Drawable composeBg = bgBuilder.build();
    ResourceUtils.setBackgroundSafe(bottomBar, composeBg);

    String composeTitle = getString(StringResourceIds2.session_live_stream_compose);
    ThemeManager.DrawableBuilder iconBuilder = ThemeManager.DrawableBuilder.create(context);
    iconBuilder.withResource(DrawableIds.session_live_stream_compose);
    Drawable composeIcon = iconBuilder.build();

    BottomBarItem.Builder composeItem = new BottomBarItem.Builder(composeTitle, composeIcon);
    ThemeManager.IntBuilder textColor = ThemeManager.IntBuilder.create(context);
    textColor.withResource(ColorResources.session_live_stream_compose_textColor);
    composeItem.setTextColor(textColor.resolve());
    composeItem.setClickListener(new Runnable() {
      @Override
      public void run() {
        // The compose item navigates to a separate compose route for this session rather than
        // using the inline submit field.
        Nav nav = new Nav("/session_live_stream_compose");
        nav.setSessionId(getSessionId());

        ReplaceInfoUtil.dispatchReplaceInfo(nav, true);
      }
    });
    composeItem.setBottomBar(bottomBar);
    composeItem.build();

  }

  /**
   * Whether the live stream closing time of the session has passed.
   */
  private boolean isLiveStreamClosed() {
    // True once the current time is past stop time plus the close offset. This is the closed
    // check that blocks sending and shows the closed state.
    DataObject obj = getSession();
    if (!(obj instanceof Event2)) {
      return false;
    }
    Event2 session = (Event2) obj;
    long current = System.currentTimeMillis();
    Date stopTime = session.getStopTime();
    long sessionStop = stopTime == null ? 0 : stopTime.getTime();
    long closeMillis = SessionTiming.getSessionLiveCloseMillis();

    // For a stop time of 11:00 and a close offset of 30 minutes, this turns true just after 11:30.
    return current > (sessionStop + closeMillis);

  }

  /**
   * Reload the message cursor loader.
   */
  private void reloadMessages() {
    // Restarting loader 0 makes onCreateLoader run again, so the query picks up the current
    // selectedMessage.
    LoaderManager.getInstance(this)
        .restartLoader(0, null, this);
  }

  /**
   * Setup the list scroll listener with the delta to show/hide the bottom bar.
   */
  private void setupScrollListener() {
    int height = getResources().getDimensionPixelSize(DimensionResourceIds.bottombar_height);

    AbsListView.OnScrollListener listener = new ScrollVisibilityListener(ScrollVisibilityListener.Position.FOOTER,
        null, 0, bottomBar, height);

    // Installed only outside reply mode; selectMessage removes it so the hidden bar stays hidden
    // while replying.
    swipeRefreshListView.getListView()
        .setOnScrollListener(listener);
  }

  /**
   * Start refresh timer.
   */
  private void startRefreshTimer() {
    // Guard so repeated resumes never start a second executor while one is running.
    if (isRefreshStopped()) {
      autoRefresh = true;
      refreshExecutor = new ScheduledThreadPoolExecutor(1);

      long millis = SessionTiming.getStreamUpdateFrequencyMillis();

      // The first sync runs after one full period, not immediately; syncMessages then runs on the
      // executor's thread, not the main thread.
      refreshExecutor.scheduleAtFixedRate(new Runnable() {
        @Override
        public void run() {
          syncMessages();
        }
      },
      millis,
      millis,
      TimeUnit.MILLISECONDS);
    }
  }

  /**
   * Stop refresh timer.
   */
  private void stopRefreshTimer() {
    if (refreshExecutor != null) {
      autoRefresh = false;
      // shutdownNow interrupts a running sync and drops queued runs; nulling the field makes
      // isRefreshStopped report stopped.
      refreshExecutor.shutdownNow();
      refreshExecutor.purge();
      refreshExecutor = null;
    }
  }

  /**
   * Sync messages from the server.
   */
  private void syncMessages() {
    SessionSyncService.getInstance().syncStreamMessages(getActivity(), getSessionId());
  }

  @Override
  protected boolean usesDefaultBackground() {
    return true;
  }

  @Override
  public void onPause() {
    stopRefreshTimer();
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (autoRefresh) {
      startRefreshTimer();
    }
  }

  private boolean isRefreshStopped() {
    return (refreshExecutor == null ||
        refreshExecutor.isTerminating() ||
        refreshExecutor.isShutdown());
  }

  @Override
  public boolean isEventBusActive() {
    return true;
  }

  @Override
  public boolean isActive() {
    // Returns false when there is no reply selection; otherwise reply mode is undone and true is
    // returned.
    if (selectedMessage == null) {
      return false;
    }

    // Clear the reply.
    selectedMessage = null;

    messageAdapter.setLiveMessage(null);
    // Scrolls to the top, brings the bar back and reloads, so the full message list replaces the
    // reply thread.
    swipeRefreshListView.getListView()
        .setSelectionAfterHeaderView();

    showBottomBar();
    reloadMessages();

    return true;
  }

  /**
   * Test whether the live stream for attendees is available.
   */
  private boolean isStreamAvailable() {
    return SessionSyncService.isAttendeeStreamEnabled(getContext2());
  }

  /**
   * Insert the message locally and sync up.
   */
  protected void sendMessage(String message) {
    // Checked at send time, not only at view creation, because the stream can close while the
    // screen is open.
    if (isLiveStreamClosed()) {
      showClosedState();
      return;
    }

    // In reply mode the new message carries the selected message's uuid as its original, the same
    // uuid the reply query filters on.
    String original = (selectedMessage == null ? null : selectedMessage.getUuid());

    LiveStreamMessage.insertLocal(
        getContext2(),
        getSessionId(),
        message,
        LiveStreamMessage.StreamType.MESSAGE,
        original,
        false);

    // Synced after the local insert, then reloaded so the locally stored row shows in the list.
    SessionSyncService.getInstance()
        .syncStreamMessages(getActivity(), getSessionId());

    reloadMessages();

    registerEventListener(new AnalyticsEvent("Session Live", "Send", "SessionLiveStream"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // When the stream is disabled for attendees, the permission notice is shown in the
    // empty-message layout without a subtitle.
    if (!isStreamAvailable()) {
      View view = inflater.inflate(LayoutIds.empty_message, container, false);
      ImageView img = (ImageView) view.findViewById(ViewIds.empty_picture);
      img.setImageResource(DrawableIds.placeholder_messages);

      TextView txt = (TextView) view.findViewById(ViewIds.empty_title);
      txt.setText(SemanticStrings.getSessionLiveStreamPermission());

      View subtitle = view.findViewById(ViewIds.empty_subtitle);
      subtitle.setVisibility(View.GONE);

      return view;
    }

    long timeToStart = getTimeToStart();

    // When the stream is not open yet, the subtitle shows the opening time in short date and time
    // style.
    if (!isSessionOpen(timeToStart)) {

      View view = inflater.inflate(LayoutIds.empty_message, container, false);
      ImageView img = (ImageView) view.findViewById(ViewIds.empty_picture);
      img.setImageResource(DrawableIds.placeholder_messages);

      TextView txt = (TextView) view.findViewById(ViewIds.empty_title);
      txt.setText(SemanticStrings.getSessionLiveStreamNotOpenedTitle());

      DateFormat format = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
      String timeStr = format.format(new Date(timeToStart));
      String message = getString(StringResourceIds2.session_live_stream_not_opened_yet_subtitle, timeStr);

      TextView subtitle = (TextView) view.findViewById(ViewIds.empty_subtitle);
      subtitle.setText(message);

      return view;
    }

    return inflater.inflate(LayoutIds.fragment_sesslivestream, container, false);
  }

  private boolean isSessionOpen(long timeToStart) {
    long current = System.currentTimeMillis();

    // Open once the opening time has passed; a timeToStart of 0, used for sessions without an
    // event, always counts as open.
    return (timeToStart <= current);
  }

  /**
   * Callback when a live stream message is recorded or updated.
   */
  @com.squareup.otto.Subscribe
  public void onNewStreamMessageReceived(SessionSyncService.StreamMessagesSyncedEvent event) {
    // Ignores events for other sessions and events that arrive before the list exists.
    if (swipeRefreshListView != null && getSessionId().equals(event.streamId)) {
      reloadMessages();
    }
  }

  /**
   * Callback when a live stream messages have been sync'd to the server.
   */
  @com.squareup.otto.Subscribe
  public void onStreamMessageSynced(SessionSyncService.StreamSyncDoneEvent event) {
    if (getSessionId().equals(event.streamId)) {
      if (swipeRefreshListView != null) {
        // Ends the pull-to-refresh spinner once the sync for this session is done.
        swipeRefreshListView.setRefreshing(false);
      }
    }
  }

  /**
   * Listener for message selection.
   */
  public interface OnMessageSelectedListener {
    /**
     * Callback when a message item has been selected.
     */
    void onItemSelected(int position);
  }

  /**
   * Select a message.
   */
  private void selectMessage(int position) {
    if (getView() == null) {
      return;
    }

    // The adapter item at this position is cast to a Cursor for that row, from which the reply
    // target is built.
    selectedMessage = new AttendeeMessage((Cursor) messageAdapter.getItem(position));
    messageAdapter.setLiveMessage(selectedMessage);

    ListView listView = swipeRefreshListView.getListView();
    listView.setSelectionAfterHeaderView();
    // The scroll listener is removed so scrolling cannot bring back the bottom bar while replying.
    listView.setOnScrollListener(null);

    hideBottomBar();
    submitLayout.setVisibility(View.VISIBLE);
    reloadMessages();
  }

  /**
   * Show the closed SessionView
   */
  private void showClosedSessionView() {
    View fragmentView = getView();
    if (fragmentView == null) {
      return;
    }

    View layoutClosedSession = fragmentView.findViewById(ViewIds.layout_closed_session);
    layoutClosedSession.setVisibility(View.VISIBLE);

  }

  /**
   * Show the closed state of the current view.
   */
  private void showClosedState() {
    disableList();
    hideBottomBar();

    showClosedSessionView();
  }

  /**
   * Disable the ability to list scroll.
   */
  private void disableList() {
    swipeRefreshListView.setDisabled(true);
  }

  /**
   * Submit the message from the compose field.
   */
  private void submitMessage(EditText submitText) {

    String text = submitText.getText().toString();

    // Whitespace-only input is rejected with an error on the field; accepted text is sent trimmed.
    if (TextUtils.isEmpty(text.trim())) {
      submitText.setError(getString(StringResourceIds2.error_empty_message));
    } else {
      View v = getView();
      if (v != null) {
        AppUtils.hideKeyboardFromWindow(getActivity(), v.getWindowToken());
      }
      submitText.setText("");
      sendMessage(text.trim());
      // Set after sending so the load started by sendMessage scrolls to the last row.
      scrollToLatest = true;
    }
  }

  /**
   * Setup the list/grid and its empty view.
   */
  private void setupEmptyView(ViewGroup view) {
    emptyView = LayoutInflater.from(getContext2())
        .inflate(LayoutIds.empty_message, view, false);

    ImageView img = (ImageView) emptyView.findViewById(ViewIds.empty_picture);
    img.setImageResource(DrawableIds.placeholder_messages);

    TextView txt = (TextView) emptyView.findViewById(ViewIds.empty_title);
    txt.setText(StringResourceIds2.list_messages_empty);

    TextView subtitle = (TextView) emptyView.findViewById(ViewIds.empty_subtitle);
    subtitle.setText(StringResourceIds2.list_messages_empty_sub);

    // setListShown toggles this view too, so it must exist before the first showList call.
    swipeRefreshListView.setEmptyView(emptyView);
  }

  /**
   * Setup the submit field.
   */
  private void setupSubmitForm(ViewGroup view) {
    final EditText submitText = (EditText) view.findViewById(ViewIds.txt_submit);
    submitText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the IME send action submits; other actions return false and keep their default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          submitMessage(submitText);
          handled = true;
        }
        return handled;
      }
    });

    ImageButton btn = (ImageButton) view.findViewById(ViewIds.btn_submit);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        submitMessage(submitText);
      }
    });
  }

  public void setListShown(boolean shown, boolean animate) {
    // Returns at once when the requested state is already applied, so repeated loads don't re-run
    // the fade animations.
    if (listShown == shown) {
      return;
    }
    listShown = shown;
    if (shown) {
      if (animate) {
        progressContainer.startAnimation(AnimationUtils.loadAnimation(
            getActivity(),
            android.R.anim.fade_out)
        );
        listContainer.startAnimation(AnimationUtils.loadAnimation(
            getActivity(),
            android.R.anim.fade_in)
        );
      }
      progressContainer.setVisibility(View.GONE);
      listContainer.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      if (animate) {
        progressContainer.startAnimation(AnimationUtils.loadAnimation(
            getActivity(),
            android.R.anim.fade_in)
        );
        listContainer.startAnimation(AnimationUtils.loadAnimation(
            getActivity(),
            android.R.anim.fade_out)
        );
      }
      progressContainer.setVisibility(View.VISIBLE);
      listContainer.setVisibility(View.INVISIBLE);
      emptyView.setVisibility(View.GONE);
    }
  }

  public void showList(boolean shown) {
    setListShown(shown, true);
  }


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ViewGroup vg = (ViewGroup) view;
    swipeRefreshListView = ((SwipeRefreshListView) vg.findViewById(ViewIds.swipe_refresh_list_view));

    if (swipeRefreshListView == null) {
      return;
    }

    // A transparent 6 dp divider spaces the message rows apart.
    swipeRefreshListView.getListView()
        .setDivider(new ColorDrawable(
          ContextCompat.getColor(requireContext(), ColorResources.transparent)));
    swipeRefreshListView.getListView().setDividerHeight(AppUtils.dpToPixels(6));

    // Setup refresh
    swipeRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        syncMessages();
      }
    });

    swipeRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored in reply mode, so only the first selection takes effect until isActive
        // clears it.
        if (selectedMessage == null) {
          selectMessage(position);
        }
      }
    });

    listContainer = vg.findViewById(ViewIds.listContainer);
    progressContainer = vg.findViewById(ViewIds.progressContainer);

    // Setup message adapter
    messageAdapter = new LiveMessageAdapter(getActivity(), this, getSessionId(), new OnMessageSelectedListener() {
      @Override
      public void onItemSelected(int position) {
        View v = getView();
        if (v == null) {
          return;
        }

        EditText submitText = (EditText) v.findViewById(ViewIds.txt_submit);
        submitText.requestFocus();
        AppUtils.showKeyboard(getActivity(), submitText);
        selectMessage(position);
      }
    });

    swipeRefreshListView.setAdapter(messageAdapter);

    // Must be found before any reply or close path calls showBottomBar or selectMessage.
    submitLayout = view.findViewById(ViewIds.layout_submit);

    setupBottomBar();
    setupSubmitForm(vg);
    // The empty view is set up before showList below, which toggles it.
    setupEmptyView(vg);

    // Sync the latest messages once the stream is open.
    if (isStreamAvailable() && isSessionOpen(getTimeToStart())) {
      syncMessages();
      // A closed stream still syncs and loads its messages, but the list is disabled and the
      // closed panel is shown.
      if (isLiveStreamClosed()) {
        showClosedState();
      }
      reloadMessages();
    }


    // listShown is already false, so this changes no visibility; the first finished load shows the
    // list.
    showList(false);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {

    // Outside reply mode all visible messages load; in reply mode only those whose original is the
    // selected uuid.
    if (selectedMessage == null) {
      Loader<Cursor> loader = LiveStreamMessage.queryVisible(getContext2(), getSessionId());
      return loader;
    } else {
      return LiveStreamMessage.queryByOriginal(getContext2(), getSessionId(), selectedMessage.getUuid());
    }
  }

  @Override
  public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
    messageAdapter.swapCursor(cursor);
    swipeRefreshListView.setRefreshing(false);
    showList(true);

    if (scrollToLatest) {
      // Jumps to the last row once, then clears the flag so later loads keep the scroll position.
      swipeRefreshListView.setSelection(swipeRefreshListView.getCount() - 1);
      scrollToLatest = false;
    }

    if (selectedMessage == null) {
      // The scroll listener is installed again after each load outside reply mode.
      setupScrollListener();
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> cursorLoader) {
    if (messageAdapter != null) {
      // Drops the adapter's reference to the cursor the loader is releasing.
      messageAdapter.swapCursor(null);
    }
  }
}
