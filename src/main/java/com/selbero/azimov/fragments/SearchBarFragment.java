/*
 * Provides a search field that debounces input and posts each query to the EventBus as a
 * SearchFragment2.SearchQuery. Text changes (when enabled), the keyboard search action and query
 * restoring all go through scheduleSearch. That method replaces any pending message 0 on the
 * handler and re-sends it after debounceMillis. The handler ignores the message if the activity is
 * gone or finishing, and onPause removes pending messages. The initial text comes from the query
 * field or from the navigation Uri in the arguments, and the clear button empties the field or, if
 * it is already empty, pops the parent back stack.
 */
package com.selbero.azimov.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.util.AppUtils;

import app.config.ConfigValues;

/**
 * Fragment with Edit text to search.
 */
public class SearchBarFragment extends Fragment {

    /**
     * Bundle key for the hint; newInstance writes it and onCreate reads it.
     */
    public static String searchHintKey = "com.selbero.azimov.fragments.Search_Bar_F.EXTRA_SEARCH_HINT";

    // hint for search
    private String searchHint = "";

    private Nav navigation;

    /**
     * Last non-empty typed text; restoreQuery falls back to the navigation query only while this
     * is empty.
     */
    private String query = "";

    private boolean focusRequested;

    // by default, search is on change
    private boolean searchOnTextChange = true;


    /**
     * The configured delay is in seconds and is converted to whole milliseconds, so 0.75 gives 750
     * ms; it is read once when the instance is constructed.
     */
    private final long debounceMillis = (long) (ConfigValues.searchAutomaticExecutionDelay() * 1000);

    /**
     * Create a new fragment
     */
    public static SearchBarFragment newInstance(String hint) {
        SearchBarFragment fragment = new SearchBarFragment();
        Bundle b = new Bundle();
        b.putString(searchHintKey, hint);
        fragment.setArguments(b);
        return fragment;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Activity a = getActivity();

            // A message delivered after the activity has gone is dropped instead of posting a
            // search.
            if (a == null || a.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 0:
                    String query = (String) msg.obj;
                    // the desired query has finished being delayed, execute a new search
                    EventBus.getBus().post(new SearchFragment2.SearchQuery(query));
                default:
                    break;
            }
        }
    };

    /**
     * Runs at the end of onActivityCreated after the listeners are attached, so setting the text
     * can also fire the watcher. The explicit scheduleSearch then replaces that message, leaving
     * one search queued either way, and also covers the case where text-change search is off.
     */
    private void restoreQuery() {
        Nav navigation = getNavigation();

        // return the latest query
        if (TextUtils.isEmpty(query) && navigation != null) {
            query = navigation.getSearchQuery();
        }

        // just restore query
        searchEdit.setText(query);

        // and schedule search
        scheduleSearch();
    }

    public EditText searchEdit;

    /**
     * Schedules a search
     */
    private void scheduleSearch() {
        // Reads the field's current text rather than the query member, so an empty field schedules
        // a search for an empty string.
        String query = searchEdit.getText().toString();

        // drop whatever is queued
        handler.removeMessages(0);

        Message message = Message.obtain(handler, 0, query);

        // search after a short delay
        handler.sendMessageDelayed(message, debounceMillis);
    }

    @Override
    public void onPause() {
        // hide keyboard
        AppUtils.hideKeyboard(getActivity(), getView());

        // Cancels a pending search so nothing is posted while paused; onResume does not schedule
        // it again.
        handler.removeMessages(0);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // just to be sure keyboard is shown only once and not every time
        if (!focusRequested) {
            focusRequested = true;
            searchEdit.requestFocus();
            AppUtils.showKeyboard(getActivity(), searchEdit);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Text-change search stays on unless the arguments set this key to false; then only the
        // keyboard search action and the initial restore schedule a search.
        if (arguments != null && arguments.containsKey("com.selbero.azimov.fragments.Search_Bar_F.EXTRA_SEARCH_ON_TEXT_CHANGE")) {
            searchOnTextChange = arguments.getBoolean("com.selbero.azimov.fragments.Search_Bar_F.EXTRA_SEARCH_ON_TEXT_CHANGE");
        }

        if (arguments != null && arguments.containsKey(searchHintKey)) {
            searchHint = arguments.getString(searchHintKey);
        }
    }

    /**
     * Built from a Uri stored under "navigation" in the arguments and cached; while no Uri is
     * present it stays null and is looked up again on each call.
     */
    protected Nav getNavigation() {
        // navigation from the arguments, if any
        if (navigation == null) {

            Bundle args = getArguments();
            if (args != null) {
                Uri uri = args.getParcelable("navigation");
                if (uri != null) {
                    navigation = new Nav(uri);
                }
            }
        }

        return navigation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();

        // Assigned here after the view exists; scheduleSearch and onResume rely on it being set.
        searchEdit = (EditText) view.findViewById(ViewIds.search_edit);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        searchEdit.setHint(searchHint);

        searchEdit.requestFocus();

        // only enable if needed
        if (searchOnTextChange) {
            searchEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence chars, int start, int before, int count) {
                    // Empty text goes back to 15sp and typed text uses 18sp; query keeps its last
                    // non-empty value, yet a search is still scheduled for the empty text.
                    if (chars.length() == 0) {
                        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    } else {
                        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        query = chars.toString();
                    }
                    scheduleSearch();
                }
            });
        }

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // When text-change search is on, typing has already scheduled the search, so this
                // only hides the keyboard; the action is consumed in both modes.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(getActivity(), getView());
                    if (!searchOnTextChange) {
                        scheduleSearch();
                    }
                    return true;
                }
                return false;
            }
        });

        ImageButton buttonClear = (ImageButton) getView().findViewById(ViewIds.search_clear);
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A press on a non-empty field clears it, which schedules a search through the
                // watcher when that is enabled; a press on an empty field pops the parent fragment
                // manager's back stack.
                if (searchEdit != null && searchEdit.getText().toString().equals("")) {
                    getParentFragmentManager().popBackStack();
                    return;
                }

                searchEdit.setText("");
            }
        });

        // and now restore query
        restoreQuery();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_searchbar, container, false);
    }
}
