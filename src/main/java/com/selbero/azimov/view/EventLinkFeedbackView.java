/*
 * Shows one rating question as a list of event types read from a cursor, with a title row and a
 * rating widget for each type. Call setCursor before bindQuestion: bindQuestion reads the
 * remaining rows, adds the rows in cursor order and then closes the cursor. Saved answers are
 * loaded into a map keyed by row id. Every rating change writes the whole map back to feedbackData
 * as a JSON array of one-pair objects. canSubmit then requires every row to have a rating above
 * zero.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ViewUtil;

import app.config.ConfigValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLinkFeedbackView extends FeedbackQuestionView {

    /**
     * Holds the last scale view created; a non-null value also marks that scale mode was used,
     * which canSubmit relies on.
     */
    private RatingScaleView ratingView;
    /**
     * Holds the last rating bar created; a non-null value marks bar mode for canSubmit.
     */
    private RatingBar ratingBar;
    private final List<RatingScaleView> ratingViews = new ArrayList<RatingScaleView>();
    private final List<RatingBar> ratingBars = new ArrayList<RatingBar>();

    /**
     * Supplies the rows for bindQuestion, which closes it, so a later bind returns early unless a
     * new cursor is set.
     */
    private Cursor cursor;

    /**
     * Creates a event link feedback view
     * @param context used to construct this view
     */
    public EventLinkFeedbackView(Context context) {
        super(context);
    }

    /**
     * Sets the cursor
     * @param cursor query to retrieve the target items
     */
    public void setCursor(Cursor cursor){
        this.cursor = cursor;
    }

    @Override
    public void bindQuestion(final FeedbackQuestion question, FeedbackAnswer answer, JSONArray choices) {
        // Returns before super.bindQuestion, so nothing is bound or shown and canSubmit stays
        // false.
        if(cursor == null || cursor.isClosed() || cursor.getCount() == 0){
            return;
        }
        super.bindQuestion(question, answer, choices);

        // An empty array lets the loading loop run with no special case for null choices.
        final JSONArray ch = choices != null ? choices : new JSONArray();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // One config value picks the widget type for all rows, so the two lists are never both
        // filled in one bind.
        final boolean scalePicker = ConfigValues.feedbackUseScaleRating();

        final HashMap<String, String> answers = new HashMap<String, String>();
        // load existing answers
        for(int i = 0; i < ch.length(); i++){
            JSONObject o;
            try {
                o = ch.getJSONObject(i);
                Iterator <?> keys = o.keys();
                while(keys.hasNext() ) {
                    String key = (String) keys.next();
                    answers.put(key, o.getString(key));
                }
            } catch (JSONException e) {
                // Only the failing entry is skipped; entries already read and later entries are
                // still loaded.
                LogUtils.logVerbose("AzimovIndexRatingRatingFeedbackView", e.getMessage());
            }
        }

        while(cursor.moveToNext()){
            // The row id is the map key that links saved answers to rows, for example "12" for _id
            // 12.
            final String id = Long.toString(cursor.getLong(EventType.getColumns().indexOfName("_id")));
            String title = cursor.getString(EventType.getColumns().indexOfName("event_type.name"));
            String subtitle = cursor.getString(EventType.getColumns().indexOfName("event_type.subtitle"));
            String imageUrl = cursor.getString(EventType.getColumns().indexOfName("event_type.picture_url"));

            // add title
            ViewUtil.RowBuilder rowBuilder = ViewUtil.RowBuilder.create(getContext(), title);
            rowBuilder.setSubtitle(subtitle);
            rowBuilder.setImageUrl(imageUrl);
            rowBuilder.setIcon(DrawableIds.placeholder_generic_index);
            View titleRow = rowBuilder.build();

            // Hiding the divider keeps each title visually joined to the rating row added under
            // it.
            titleRow.findViewById(ViewIds.divider).setVisibility(View.GONE);
            addView(titleRow);

            final View ratingRow;

            // add rating bar
            if(scalePicker){
                // The field is reassigned for every row; each row's view is also kept in
                // ratingViews, which canSubmit checks.
                ratingView = new RatingScaleView(getContext(), 5);

                // restore saved rating
                final String value = answers.get(id);
                if (!TextUtils.isEmpty(value)) {
                    ratingView.setRating(Integer.parseInt(value));
                }
                ratingView.setOnRatingChangeListener(new RatingScaleView.RatingChangeListener() {
                    @Override
                    public void onRatingSelected(int rating) {
                        setFeedbackEnabled(false);
                        answers.put(id, Integer.toString(rating));
                        // The full map is rewritten on each change, so rating row 12 as 4 after
                        // row 15 as 3 saves both pairs, such as [{"15":"3"},{"12":"4"}].
                        feedbackData.setAnswer(toJsonArray(answers));
                        feedbackData.save();
                        notifyListeners(true, feedbackData.getAnswer());
                    }
                });
                ratingRow = ratingView;
                ratingViews.add(ratingView);
            }else{
                // attachToRoot is false so the wrapper is added at 158, after its title row.
                View wrapper = inflater.inflate(LayoutIds.generic_ratingbar, this, false);
                ratingBar = (RatingBar) wrapper.findViewById(ViewIds.genericRatingBar);
                ratingRow = wrapper;
                ratingBars.add(ratingBar);
                // Five stars in whole steps give ratings 1 to 5, with 0 meaning not yet rated.
                ratingBar.setMax(5);
                ratingBar.setStepSize(1);

                // restore saved rating
                final String value = answers.get(id);
                if (!TextUtils.isEmpty(value)) {
                    try {
                        ratingBar.setRating(Float.parseFloat(value));
                    } catch (NumberFormatException e) {
                        LogUtils.logWtf(this, "Invalid number", e);
                    }
                }

                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Only user changes are saved, so a rating set in code does not write an
                        // answer.
                        if(fromUser){
                            setFeedbackEnabled(false);
                            // Float.toString stores whole stars with a decimal, for example "4.0".
                            answers.put(id, Float.toString(rating));
                            feedbackData.setAnswer(toJsonArray(answers));
                            feedbackData.save();
                            notifyListeners(true, feedbackData.getAnswer());
                        }
                    }
                });
            }

            addView(ratingRow);
        }
        // Closing here ends this view's use of the cursor after all rows are added.
        cursor.close();
    }

    /**
     * Creates a json array from a map
     * @param map to use as source
     * @return json array with each object containing one key-value pair
     */
    private JSONArray toJsonArray(final HashMap<String, String> map){
        // Each map entry becomes its own object; the order follows HashMap iteration, not the row
        // order.
        JSONArray jsonArray = new JSONArray();
        for(String key : map.keySet()){
            JSONObject o = new JSONObject();
            try {
                o.put(key, map.get(key));
                jsonArray.put(o);
            } catch (JSONException e) {
                LogUtils.logVerbose("AzimovIndexRatingRatingFeedbackView", e.getMessage());
            }
        }
        return jsonArray;
    }

    @Override
    public boolean canSubmit() {
        // Stays false when no widget was built, such as after an early return.
        boolean canSubmit = false;
        if(ratingView != null){
            canSubmit = true;
            for (RatingScaleView view : ratingViews) {
                // A single unrated row, with rating 0, makes the whole result false.
                canSubmit &= view.getRating() > 0;
            }
        }else if(ratingBar != null){
            canSubmit = true;
            for (RatingBar bar : ratingBars) {
                canSubmit &= bar.getRating() > 0;
            }
        }
        return canSubmit;
    }
}
