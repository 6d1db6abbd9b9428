/*
 * Searches events as the user types and lists the matches, and a tap on a row opens that event in
 * SingleFragment_Activity. Typed text and SearchQuery events from the bus both go through
 * setQuery. onSearchRequested shows the progress bar and restarts loader 0, createSearchLoader
 * gets the cursor from PidCache.searchEvents, and onLoadFinished hides the bar and swaps the
 * cursor into the event adapter.
 */
package com.selbero.azimov.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.SingleFragment_Activity;
import app.proxy.ViewIds;
import com.selbero.azimov.model.Event;
import com.selbero.azimov.cache2.PidCache;
import com.selbero.azimov.multievent.EventCursorAdapter;
import com.selbero.azimov.util.CursorLoader;

import androidx.loader.content.Loader;
import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

public class SearchFragment extends SearchFragment2
{

    private EventCursorAdapter searchAdapter;

    private View progressBar;

    @Override
    public void setListShown(boolean status)
    {
        if (status)
        {
            getListView().setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the list's space in the layout while it is hidden.
            getListView().setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onSearchRequested(Bundle args)
    {
        // progressBar is cached in onViewCreated, so a search request before the view exists would
        // find it unset.
        progressBar.setVisibility(View.VISIBLE);
        // Restarting loader 0 with the new arguments replaces the previous search, so only the
        // latest query delivers results.
        getLoaderManager().restartLoader(0, args, this);
    }

    @Subscribe
    public void onSearchTextAvailable(SearchQuery query)
    {
        // A query posted on the bus is handled the same way as typed text.
        setQuery(query);
    }

    @Override
    protected void populateAdapter(MergeAdapter adapter)
    {
        // The adapter starts with no cursor and gets one in onLoadFinished.
        searchAdapter = new EventCursorAdapter(getActivity(), LayoutIds.row_2lines, null, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // get the tag
                final Object tag = v.getTag();

                // if this is not an event, skip the event
                if (tag == null || !(tag instanceof Event))
                {
                    // Rows whose tag is not an Event (null included) are ignored.
                    return;
                }

                // create the bundle
                final Bundle args = new Bundle();
                // The tapped event is passed as a Serializable under this key, and the opened
                // activity reads it from its extras.
                args.putSerializable("com.selbero.azimov.fragments.PidDetails_F.EXTRA_PID_OBJ", (Event) tag);

                // create the intent
                final Intent i = new Intent(getActivity(), SingleFragment_Activity.class);
                i.putExtras(args);

                // post the intent
                startActivity(i);
            }
        });

        // add the search adapter
        adapter.addAdapter(searchAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // initialize the fragment
        super.onViewCreated(view, savedInstanceState);

        // apply the empty view
        getListView().setEmptyView(view.findViewById(ViewIds.txt_empty));

        // create the filter
        ((EditText) view.findViewById(ViewIds.txt_search)).addTextChangedListener(new TextWatcher()
                                                                                  {

                                                                                      @Override
                                                                                      public void onTextChanged(
                                                                                              CharSequence s,
                                                                                              int start,
                                                                                              int before,
                                                                                              int count)
                                                                                      {
                                                                                          // onTextChanged fires on every edit, so each
                                                                                          // keystroke issues a new query with the full current
                                                                                          // text.
                                                                                          setQuery(new SearchQuery(s.toString()));
                                                                                      }

                                                                                      @Override
                                                                                      public void afterTextChanged(
                                                                                              Editable s)
                                                                                      {
                                                                                      }

                                                                                      @Override
                                                                                      public void beforeTextChanged(
                                                                                              CharSequence s,
                                                                                              int start,
                                                                                              int count,
                                                                                              int after)
                                                                                      {
                                                                                      }

                                                                                  }
        );

        // get the progress bar
        progressBar = view.findViewById(ViewIds.pb_loading);
    }

    @Override
    protected CursorLoader createSearchLoader(int loader, String constraint)
    {
        // The constraint is passed to PidCache unchanged.
        return PidCache.getInstance(getActivity())
                .searchEvents(getActivity(), constraint);
    }

    @Override
    public void setEmptyText(CharSequence newText)
    {
        final View parentView = getView();
        // The view can already be gone, and then the empty text is not set.
        if (parentView == null)
        {
            return;
        }

        // set the text for the empty view
        ((TextView) parentView.findViewById(ViewIds.txt_empty)).setText(newText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.fragment_custom_search, container, false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        // The base handling runs first; after it, the progress bar is hidden and the results
        // cursor is swapped in.
        super.onLoadFinished(loader, data);

        // hide progress bar
        progressBar.setVisibility(View.GONE);

        searchAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        if (searchAdapter != null)
        {
            // The adapter may not exist yet if the reset comes before populateAdapter has run.
            searchAdapter.swapCursor(null);
        }
    }

    @Override
    protected int getMinQueryLength()
    {
        return 0;
    }
}
