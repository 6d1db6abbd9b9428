package com.selbero.azimov.sections;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import app.proxy.ViewIds;
import com.selbero.azimov.adapters.DetailRowAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A link section whose value can be edited.
 *
 */
public class EditableDataSection extends LinkSection implements
        AttendeeFieldsProvider {

    /**
     * Create an editable data section.
     *
     * @param cursor  the cursor
     * @param fragment the fragment
     * @param injectedDataObject the injected data object.
     */
    public EditableDataSection(@NonNull Cursor cursor,
                               @NonNull FragmentHost fragment,
                               DataObject injectedDataObject) {
        super(cursor, fragment, injectedDataObject);
    }

    /** Resolve answer field. */
    private String resolveText(DetailRowAdapter adapter, String fallback) {
        final String ret;
        TextView extensionInput = adapter.getTextView();
        if (extensionInput != null) {
            // A present text view wins, even when its text is empty; getFieldValue then falls back
            // to the answers.
            ret = extensionInput.getText().toString();
        } else {
            ret = fallback;
        }
        return ret;
    }

    @Override
    public Map<? extends String, ? extends String> getAttendeeFields() {
        // resolve the key + value
        String key = getFieldKey();
        String value = getFieldValue();

        // build std map
        Map<String, String> copy = new HashMap<>();
        // Fields with an empty key or a null value are left out, so the map may be empty.
        if (AppUtils.isNotEmpty(key) && value != null) {
            // add in value
            value = normalizeUrl(value);
            copy.put(key, value);
        }

        // return map
        return copy;
    }

    @Override
    protected RowAdapter createAdapter() {
        // The cast requires the superclass to create a DetailRowAdapter.
        DetailRowAdapter adapter = (DetailRowAdapter) super.createAdapter();
        // enable editing of the text value
        if (adapter != null) {
            adapter.enableEditing();
        }
        return adapter;
    }

    /** Get the field key. */
    public String getFieldKey() {
        return value;
    }

    /** Get the field value. */
    public String getFieldValue() {
        // check the input field
        String text = "";
        // Assumes the adapter has been created. Typed text takes priority over a selected radio
        // answer, and "" is returned when neither is set.
        DetailRowAdapter adapter = (DetailRowAdapter) this.adapter;
        // resolve text view
        text = resolveText(adapter, text);
        if (TextUtils.isEmpty(text)) {
            // resolve answer view
            text = resolveAnswer(adapter, text);
        }

        return text;
    }

    /**
     * Our extension does not report a state - it is {@link SectionState#VISIBLE}
     * in all cases.
     */
    @Override
    public SectionState getState() {
        return SectionState.VISIBLE;
    }

    /** On load finish. */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // An empty result still gets one blank row, so the editable field is always shown.
        if (cursor.getCount() > 0) {
            // implement
            super.onLoadFinished(loader, cursor);
        } else {
            // create an empty row - we just don't want it to be empty
            MatrixCursor fakeCursor = new MatrixCursor(new String[]{"_id",
                    "value",
                    "title",
                    "subtitle",
                    "link",
                    "picture_url",
                    "table_name",
                    "serial_ref",}, 1);

            // add in a fake row
            fakeCursor.addRow(new Object[]{-1, "", "", "", "", "", "", -1});

            // pass cursor to the adapter
            if (this.adapter != null) {
                adapter.swapCursor(fakeCursor);
            }

            // now refresh the section
            updateViewVisibility();
            rebuildViews();
        }
    }

    /**
     * Normalize a URL for valid content.
     */
    private String normalizeUrl(String value) {
        // Only web and social action types are treated as URLs.
        switch (itemType) {
            case ACTION_WEB:
            case ACTION_LINKEDIN:
            case ACTION_FACEBOOK:
            case ACTION_TWITTER:
                value = AppUtils.addHttpPrefix(value);
                break;
            default:
                // do nothing
                break;
        }
        return value;
    }

    /** Resolve the answer field. */
    private String resolveAnswer(DetailRowAdapter adapter, String fallback) {
        // resolve the answer
        String ret = fallback;
        final RadioGroup answerGroup = adapter.getAnswersGroup();
        if (answerGroup != null) {
            try {
                // get answers
                JSONArray answers = styleOptions.getJSONArray("answers");
                // checked radio
                View checked = answerGroup.findViewById(answerGroup.getCheckedRadioButtonId());
                if (checked != null) {
                    // Each radio button carries its index into the "answers" array from the style
                    // options; a missing array or an out-of-range index raises JSONException,
                    // which is logged and falls back.
                    int index = (Integer) checked.getTag(ViewIds.tag_answer_index);
                    if (index >= 0) {
                        // found answer
                        ret = answers.getString(index);
                    }
                }
            } catch (JSONException e) {
                LogUtils.logWarning("EditableDataExtensionSection", "JSON ERROR", e);
            }
        }
        return ret;
    }
}
