/*
 * Holds the tag selection for one attendee key as an insertion-ordered set of FilterOptions,
 * loaded from AttendeeTags in the constructor. Only options whose checked flag is set count as
 * filters. addFilter and removeFilter change checked flags on entries that match by value, then
 * send the whole set to every registered FiltersListener. clearFilters saves the set locally,
 * pushes the checked values to the server as a profile update, and marks them synced on success.
 * findFilter builds a ranked tag search.
 */
package com.selbero.azimov.analytics;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.AttendeeTags;
import com.selbero.azimov.model.SyncTagStore;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.FilterManager;
import com.selbero.azimov.preferences.FilterOption;
import com.selbero.azimov.preferences.FiltersListener;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.QueryBuilder;

import app.config.ConfigValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSelectionController implements FilterManager {

    private String key;
    /**
     * LinkedHashSet keeps load and add order, both for listeners and for the comma list pushed to
     * the server; duplicates are found with FilterOption's equals.
     */
    private Set<FilterOption> selectedTags = new LinkedHashSet<>();
    private List<FiltersListener> listeners = new ArrayList<>();

    public TagSelectionController(String key) {
        this.key = key;
        loadSelectedTags();
    }

    private void loadSelectedTags() {
        AttendeeTags synchedTags = new AttendeeTags();
        selectedTags.addAll(synchedTags.getTagsForAttendee(key));
    }

    private void notifyListeners() {
        for (FiltersListener listener : listeners) {
            listener.onFiltersChanged(selectedTags);
        }
    }

    @Override
    public void addListener(FiltersListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean hasFilters() {
        return !getFilters().isEmpty();
    }

    @Override
    public void clearFilters() {
        // save tags
        AttendeeTags store = new AttendeeTags();
        // Save
        store.saveTags(selectedTags);
        // Prepare push to server
        JSONArray array = new JSONArray();
        // Final so the anonymous callback can read it; it holds the same checked values as the
        // JSON array, comma-separated, for example "a,b".
        final String joined;
        {
            String joinedStr = "";
            for (FilterOption filter : getFilters()) {
                if (joinedStr.length()>0) {
                    joinedStr += ",";
                }
                array.put(filter.getValue());
                joinedStr+=filter.getValue();
            }
            joined = joinedStr;
            JSONObject object = new JSONObject();
            try {
                object.put("tags", array);
                // SyncTagStore is marked with the joined values only when the update reports
                // success; a failed update leaves it untouched.
                AttendeeApi.getInstance().sendProfileUpdate(true, new BooleanCallback() {
                    @Override
                    public void onResult(Boolean success) {
                        if (success) {
                            new SyncTagStore().markSynced(joined);
                        }
                    }
                }, null, object);
            } catch (JSONException e) {
                // Only object.put throws JSONException here; if it does, no update is sent, but
                // the local save above has already happened.
                LogUtils.logVerbose("TagsControllerImpl", e.getMessage());
            }
        }
    }

    @Override
    public void addFilter(FilterOption filter) {
        // Every entry whose value equals the given one is unchecked, not only the same object. The
        // set itself is not changed, and listeners are notified even when nothing matched.
        for (FilterOption current : selectedTags) {
            if (current.getValue().equals(filter.getValue())) {
                current.setChecked(false);
            }
        }
        notifyListeners();
    }

    @Override
    public void removeFilter(FilterOption filter) {
        // A new option is added with whatever checked state it carries; if an equal one is already
        // present, every entry with the same value is checked instead.
        if (!selectedTags.add(filter)) {
            for (FilterOption current : selectedTags) {
                if (current.getValue().equals(filter.getValue())) {
                    current.setChecked(true);
                }
            }
        }
        notifyListeners();
    }

    @Override
    public Collection<FilterOption> getFilters() {
        Collection<FilterOption> filters = new ArrayList<>();
        for (FilterOption filter : selectedTags) {
            if (filter.isChecked()) {
                filters.add(filter);
            }
        }
        return filters;
    }

    @Override
    public void removeListener(FiltersListener listener) {
        listeners.remove(listener);
    }

    @Override
    public androidx.loader.content.CursorLoader findFilter(String string) {
        QueryBuilder query = new QueryBuilder();
        // Each LIKE(pattern, tag) yields 1 or 0, so the matches add up their weights: exact 300,
        // whole first word 140, whole inner word 120, whole last word 80, prefix 75, suffix 50,
        // substring 25. For example, for "dev" the tag "dev ops" scores 140+75+25 = 240. WHERE
        // keeps only tags that contain the text, and ties sort by tag, then serial.
        query.append("SELECT serial as _id, LIKE(?, tag) * 300 "
                        + "+ LIKE(?, tag) * 140 "
                        + "+ LIKE(?, tag) * 120 "
                        + "+ LIKE(?, tag) * 80 "
                        + "+ LIKE(?, tag) * 75 "
                        + "+ LIKE(?, tag) * 50 "
                        + "+ LIKE(?, tag) * 25 "
                        + "+ 0 AS bonus FROM attendees.tag "
                        + "WHERE ((tag LIKE ?)) "
                        + "ORDER BY bonus DESC, tag ASC, serial ASC "
                        + "LIMIT ?");
        query.addArg(string);
        query.addArg(string + " %");
        query.addArg("% " + string + " %");
        query.addArg("% " + string);
        query.addArg(string + "%");
        query.addArg("%" + string);
        query.addArg("%" + string + "%");
        query.addArg("%" + string + "%");
        // Nine arguments fill the nine placeholders in order; the last is the row limit from
        // ConfigValues.
        query.addArg(ConfigValues.getSearchLimit());
        return new CursorLoader(Controller.getAppContext(), query);
    }
}
