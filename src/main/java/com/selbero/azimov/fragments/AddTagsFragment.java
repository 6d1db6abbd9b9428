/*
 * Lets the user edit a tag selection: current FilterOptions appear as TagViews in a height-capped
 * scroll area, and a search field lists matching options through a cursor loader.
 * onActivityCreated builds the TagSelectionController presenter from the content serial, then
 * binds views, sets up scrolling, draws the tags and wires the search, in that order. The fragment
 * listens for filter changes only between onResume and onPause, and each change rebuilds every tag
 * view. The Save menu item runs presenter.clearFilters on a background thread, then returns to the
 * main thread to restore the label and go back.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.adapters.SearchTagAdapter;
import com.selbero.azimov.analytics.TagSelectionController;
import com.selbero.azimov.preferences.FilterManager;
import com.selbero.azimov.preferences.FilterOption;
import com.selbero.azimov.preferences.FiltersListener;
import com.selbero.azimov.util.AccountLogout;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.MaxHeightScrollView;
import com.selbero.azimov.view.TagView;

import app.core.analytics.events.AnalyticsEvent;
import app.config.SemanticStrings;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.Collection;

/**
 *
 * Allows the user to edit tags.
 *
 */
public class AddTagsFragment extends BaseNavigationFragment implements
        FiltersListener, LoaderManager.LoaderCallbacks<Cursor> {

    // Holds and persists the selected tags
    private FilterManager presenter;

    // Holds the views of the selected tags
    private ViewGroup tagsHolder;

    // The search input text field
    private EditText searchInput;

    // The list of tags matching the search
    private ListView autoCompleteList;

    // The adapter that binds the tags to the tag list
    private CursorAdapter adapter;

    /**
     * Save in progress
     */
    private volatile boolean saving;

    /**
     *
     * Restarts the tag loader with the given search text
     */
    private void loadTags(String search) {
        // Every search uses the same loader id, so restartLoader drops the previous query rather
        // than stacking loaders. The "args_search" key must match the one onCreateLoader reads.
        Bundle args = new Bundle();
        args.putString("args_search", search);
        // Passing this makes onCreateLoader, onLoadFinished and onLoaderReset below handle the
        // query's results.
        getLoaderManager().restartLoader(123542, args, this);
    }

    /**
     *
     * Sets up the search behavior for the tags
     */
    private void setupSearch() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    /* NOP */
            }

            // Fires on every edit, including deletions, so each keystroke starts a fresh query
            // with the full current text.
            @Override
            public void onTextChanged(CharSequence text, int s, int before, int count) {
                // every time we change the text, we filter the list
                loadTags(text.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                    /* NOP */
            }
        });

        searchInput.setHint(SemanticStrings.getTagSearchPlaceholder());

        // The adapter starts without a cursor and is assigned before the first loadTags.
        // onLoadFinished calls swapCursor on it without a null check, so it must exist before any
        // results arrive.
        adapter = new SearchTagAdapter(getContext(), null);
        // The empty search runs the first query before the user types anything.
        loadTags("");

        autoCompleteList.setAdapter(adapter);
        autoCompleteList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Relies on the adapter returning FilterOption objects for its rows; any
                        // other item type makes this cast throw ClassCastException.
                        FilterOption option = (FilterOption) parent.getItemAtPosition(position);
                        option.setChecked(true);
                        // The chosen option is marked checked before it is passed to
                        // presenter.removeFilter.
                        presenter.removeFilter(option);
                    }
                }
        );
    }

    /**
     *
     * Finds the reference to the stuff we're interested in
     */
    private void findViews() {
        // getView is null before onCreateView has returned. In that case all three fields stay
        // null and later setup calls on them would throw.
        final View root = getView();
        if (root != null) {
            tagsHolder = (ViewGroup) root.findViewById(ViewIds.layout_tags_holder);
            autoCompleteList = (ListView) root.findViewById(ViewIds.list_auto_complete);
            searchInput = (EditText) root.findViewById(ViewIds.txt_search_tags);
        }
    }

    /**
     *
     * Defines the scrolling view
     */
    private void setupScroll() {
        final View root = getView();
        if (root == null) {
            return;
        }

        // tagsHolder must already be bound by findViews, because the layout listener below is
        // attached to it.
        final MaxHeightScrollView scrollView = (MaxHeightScrollView) root.findViewById(ViewIds.layout_scroll);

        scrollView.setMaxHeight(80);

        // Scroll to the bottom whenever the tags change their layout
        tagsHolder.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View view, int s, int i, int i1, int i2, int before, int i3, int i4, int i5) {
                        // Runs after every layout pass of the tag holder, so after tags are added
                        // or removed the scroll area shows its bottom row.
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }
        );
    }

    /**
     *
     * Adds the view representing each tag
     */
    private void addTagViews() {

        // Only appends views. Callers that redraw must clear tagsHolder first, as onFiltersChanged
        // does, or each tag would appear twice.
        for(FilterOption o: presenter.getFilters()) {
            final TagView t = this.createTagView(o);
            tagsHolder.addView(t);
        }
    }

    /**
     * Stops listening for filter changes
     */
    @Override
    public void onPause() {
        super.onPause();
        // presenter is only created in onActivityCreated, so the null check covers pause calls
        // before that point. Removing the listener here stops filter changes from rebuilding views
        // while the fragment is not in the foreground.
        if(presenter != null) {
            presenter.removeListener(this);
        }
    }

    /**
     * Listens for filter changes
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every resume, pairing with the removal in onPause.
        if(presenter != null) {
            presenter.addListener(this);
        }
    }

    @Override
    public void onStop() {
        // AppUtils.showFragmentAction is called before the superclass stop logic runs.
        AppUtils.showFragmentAction(this);
        super.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String serial = getContent().getSerial();
        // Every later step (drawing tags, search, listener registration in onResume) calls this
        // presenter, so it must be assigned before them.
        this.presenter = new TagSelectionController(serial);

        // findViews must come first, because setupScroll, addTagViews and setupSearch all use the
        // views it binds.
        findViews();
        setupScroll();
        addTagViews();
        setupSearch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_add_tags, container, false);
    }

    /**
     *
     * Convenience method to create a view representing the tag
     * @param e
     */
    private TagView createTagView(final FilterOption e) {
        // Builds the tag view from the option, the navigation content and the holder it will be
        // added to.
        TagView v = new TagView(e, getContent(), tagsHolder);
        v.addDeleteIcon();

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured option e is the one this view was created for, so a tap passes that
                // option to presenter.addFilter.
                presenter.addFilter(e);
            }
        });

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Cancel leaves the screen through the shared back handling without touching the
        // selection.
        ViewUtil.addMenuTextItem(menu, getString(StringResourceIds2.cancel).toUpperCase(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLogout.handleBackPressed(getActivity());
            }
        });
        ViewUtil.addMenuTextItem(menu, getString(StringResourceIds2.save).toUpperCase(), new View.OnClickListener() {
            @Override
            public void onClick(final View text) {
                ((TextView) text).setText(getString(StringResourceIds2.saving).toUpperCase());
                // The label is switched to the saving text before this check, so a repeated tap
                // still shows it. Once set, nothing in this class clears saving, so the save body
                // runs at most once per fragment instance.
                if(saving) {
                    return;
                }
                publish(new AnalyticsEvent(getContent().getPath(), "Tags Saved", null));

                // Set before the thread starts, so a tap that arrives while the work is still
                // running returns early.
                saving = true;

                // execute this call on a background thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // presenter.clearFilters is called off the main thread.
                        presenter.clearFilters();

                        // View updates and navigation must run on the main thread, so this step
                        // hops back after clearFilters returns.
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((TextView) text).setText(StringResourceIds2.save);
                                AccountLogout.handleBackPressed(getActivity());
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     *
     * @param filters
     */
    @Override
    public void onFiltersChanged(Collection<FilterOption> filters) {
        // Redraws from presenter.getFilters rather than from the filters argument. Removing all
        // views first keeps addTagViews from duplicating tags.
        tagsHolder.removeAllViews();
        addTagViews();
    }

    // The loader support

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // loadTags always supplies a Bundle with this key; the empty-string default covers a
        // missing key.
        String search = args.getString("args_search", "");
        // The presenter supplies the Loader itself, so the query behind the search list is defined
        // there.
        return presenter.findFilter(search);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The new cursor replaces the adapter's current one, and the list redraws with the
        // matches.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The null check covers a reset that happens before setupSearch has created the adapter.
        if(adapter!=null) {
            adapter.swapCursor(null);
        }
    }


}
