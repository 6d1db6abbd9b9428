/*
 * Full-screen search screen: the toolbar holds a SearchView whose submitted query goes to a
 * SearchPresenter, which calls back with rows shown in a grid RecyclerView or in an EmptyView.
 * onCreate wires the views, theme colours, adapter and empty view. onStart attaches this activity
 * to the presenter, installs the query listener and replays the launching intent's query into the
 * field. Results either replace the list (onSuccess) or are appended to it (showResults), while
 * loading and no results hide the list behind the EmptyView. Tapping outside the toolbar or the
 * back button hides the keyboard and finishes with the exit transition.
 */
package com.pritelor.multievent.view.search;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritelor.core.activity.theme.DefaultActionBarTheme;
import com.pritelor.core.activity.theme.StatusBarThemer;
import com.pritelor.core.view.list.SectionedDataSource;
import com.pritelor.multievent.view.Row;
import com.pritelor.multievent.view.list.EventListView;
import com.pritelor.multievent.view.list.MultiEventAdapter;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StyleIds;
import app.proxy.ViewIds;
import com.selbero.azimov.multievent.EventUtils;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.info.ProductBase;
import app.theme.MultiEventComponents;
import app.theme.MultiEventStrings;
import app.theme.ThemeResources;

import java.util.List;

public class MEGSearchActivity extends AppCompatActivity implements EventListView, SearchView.OnQueryTextListener {

    private FrameLayout containerView;
    private FrameLayout toolbarView;
    private ImageButton backButton;
    private SearchView searchView;
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private MultiEventAdapter resultsAdapter;
    private SearchPresenter presenter;
    private FrameLayout resultsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_meg_search);

        // initialise components
        EventUtils.enableMultiEventMode(getApplicationContext());

        // The presenter is built before setupRecyclerView and initEmptyView, which both read from
        // it.
        MultiEventComponents app = ProductBase.getInstance().getComponent(MultiEventComponents.class);
        presenter = new SearchPresenter(app);

        containerView = findViewById(ViewIds.fl_container);
        emptyView = findViewById(ViewIds.ev_empty);
        resultsContainer = findViewById(ViewIds.fl_results);
        recyclerView = findViewById(ViewIds.rv_list);


        // setupToolbar must run before configureSearchView, because setupToolbar is what finds and
        // assigns searchView.
        ThemeResources themeResources = app.createThemeResources();
        setupToolbar(themeResources);
        configureSearchView(app.createStrings(), themeResources);
        setupRecyclerView();
        initEmptyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // detachView disposes the presenter's search subscription and drops its emitter, so no
        // further results are delivered to this destroyed activity.
        presenter.detachView();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();

        // Once the enter animation ends, the query field takes focus and the soft keyboard is
        // requested, so typing can start without a tap.
        searchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(searchView.getWindowToken(), 0);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Fills in a query delivered through SearchManager.QUERY without submitting it, since the
        // second argument is false; a null intent or an empty query leaves the field unchanged.
        if (intent != null && intent.hasExtra(SearchManager.QUERY)) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            if (!TextUtils.isEmpty(query)) {
                searchView.setQuery(query, false);
            }
        }
    }

    @Override
    protected void onPause() {
        // Passing zero for both animation resources suppresses the transition when this activity
        // is paused.
        overridePendingTransition(0, 0);

        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Attaching also subscribes the presenter's search stream; search() drops any query
        // submitted before that stream's emitter is set.
        presenter.attachView(this);

        searchView.setOnQueryTextListener(this);

        // Re-reads the launching intent, so a query passed at start is shown the same way as one
        // delivered to a running instance.
        onNewIntent(getIntent());

    }

    @Override
    public void showEmptyState() {

        // Switches to the empty state only when the adapter holds no rows, so results already on
        // screen stay visible.
        if (resultsAdapter.getItemCount() == 0) {
            showEmptyState2();
        }
    }

    /**
     * Hides the keyboard first, then finishes with the activity's exit transition rather than a
     * plain finish.
     */
    private void closeSearch() {
        AppUtils.hideKeyboard(this, searchView);
        finishAfterTransition();
    }

    private void setupToolbar(ThemeResources themeResources) {

        // themed wrapper used to inflate the toolbar
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this, StyleIds.Theme_AzimovTheme);

        // find toolbar view stub, inflate and set background colour
        ViewStub viewStub = findViewById(ViewIds.vs_toolbar);
        // Inflating through the themed inflater makes the toolbar's widgets take
        // StyleIds.Theme_AzimovTheme instead of the activity's own theme.
        viewStub.setLayoutInflater(LayoutInflater.from(themeWrapper));
        viewStub.setLayoutResource(LayoutIds.meg_search_toolbar);
        toolbarView = (FrameLayout) viewStub.inflate();
        backButton = toolbarView.findViewById(ViewIds.ib_search_back);
        searchView = toolbarView.findViewById(ViewIds.sv_search);
        toolbarView.setBackgroundColor(themeResources.getBackgroundColor(this));

        // click listeners
        containerView.setOnClickListener(v -> closeSearch());
        backButton.setOnClickListener(v -> closeSearch());

        StatusBarThemer themer = new StatusBarThemer();
        themer.accept(this, new DefaultActionBarTheme(this));
    }

    /**
     * Replaces the adapter's rows with a new result set; an empty list shows the empty state, and
     * anything else shows the list.
     */
    public void showSearchResults(List<Row> events) {
        resultsAdapter.setItems(events);

        if (events.isEmpty()) {
            showEmptyState2();
        } else {
            onFinish();
        }
    }

    @Override
    public void onFinish() {
        // Shows the list and hides the empty view; both the replace and the append result paths
        // end here.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void configureSearchView(MultiEventStrings provider, ThemeResources themeResources) {
        // Binds the SearchView to this activity's searchable configuration, looked up from the
        // SearchManager by component name.
        SearchManager mgr = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo info = mgr.getSearchableInfo(getComponentName());

        searchView.setSearchableInfo(info);
        searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        searchView.setQueryHint(provider.getSearchHint());
        // ORs the flags onto the existing IME options, adding the search action and keeping the
        // keyboard out of extract and fullscreen mode.
        searchView.setImeOptions(searchView.getImeOptions() |
                EditorInfo.IME_ACTION_SEARCH |
                EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                EditorInfo.IME_FLAG_NO_FULLSCREEN);

        // set colors
        View v = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // search_src_text is the AppCompat SearchView's text field; the null and type checks guard
        // the cast before the themed text and hint colours are applied.
        if (v != null && v instanceof EditText) {
            EditText et = (EditText) v;
            et.setTextColor(themeResources.getSearchTextColor(this));
            et.setHintTextColor(themeResources.getSearchHintColor(this));
        }

    }

    private void setupRecyclerView() {

        // The list format and the span count both come from the presenter, so the row style and
        // the number of grid columns follow its configuration.
        resultsAdapter = new MultiEventAdapter(presenter.getListFormat(), presenter);

        recyclerView.setLayoutManager(new GridLayoutManager(this, presenter.getSpanCount()));
        recyclerView.setAdapter(resultsAdapter);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // Only the add animation is lengthened, to 400 ms; every other duration keeps
        // DefaultItemAnimator's value.
        itemAnimator.setAddDuration(400);
        recyclerView.setItemAnimator(itemAnimator);
    }

    private void showEmptyState2() {
        // The empty view uses state 0 for no results and state 1 for loading.
        emptyView.setState(0);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void initEmptyView() {
        presenter.configureEmptyView(emptyView);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting is the only path that starts a search; the presenter debounces the query
        // before running it.
        presenter.search(query);
        AppUtils.hideKeyboard(this, searchView);
        return true;
    }

    /**
     * When the query text changes, the results area grows to full height; the keyboard hides only
     * when the query is submitted.
     * Returning true marks the event as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        // let the results fill the screen
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) resultsContainer.getLayoutParams();
        // The layout params are set back on the container so it re-lays out with the new height.
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        resultsContainer.setLayoutParams(params);

        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setDataListener(SectionedDataSource<List<Row>> sectionedDataSource) {
    }

    @Override
    public void showResults(List<Row> events) {
        // Appends to the current rows instead of replacing them, then shows the list.
        resultsAdapter.addItems(events);
        onFinish();
    }

    @Override
    public void onSuccess(List<Row> o) {
        // Results from the presenter replace the earlier ones through showSearchResults.
        showSearchResults(o);
    }

    @Override
    public void showLoading() {
        // Loading reuses the empty view in state 1 and hides the list until results arrive.
        emptyView.setState(1);
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onError(Throwable e) {
        // A failure is shown as a long feedback message built from the throwable's message.
        Feedback.create()
                .setMessage(e.getMessage())
                .setDuration(FeedbackBuilder.Duration.LONG)
                .show();
    }

}
