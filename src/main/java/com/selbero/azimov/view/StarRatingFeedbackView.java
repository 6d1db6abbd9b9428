/*
 * Feedback question answered with a five-star RatingBar in whole steps. A stored answer sets the
 * stars, and each rating the user picks is saved as a one-element array and reported to listeners.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RatingBar;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class StarRatingFeedbackView extends FeedbackQuestionView implements RatingBar.OnRatingBarChangeListener {

    private RatingBar ratingBar;

    public StarRatingFeedbackView(Context context) {
        super(context);
    }

    @Override
    public boolean canSubmit() {
        // The bar starts at zero, so this stays false until a rating is restored or picked.
        return ratingBar.getRating() > 0.0f;
    }

    @Override
    public void bindQuestion(FeedbackQuestion questionDef, FeedbackAnswer feedbackData, JSONArray answer) {
        super.bindQuestion(questionDef, feedbackData, answer);
        
        LayoutInflater.from(getContext()).inflate(LayoutIds.generic_ratingbar, this);
        ratingBar = (RatingBar)findViewById(ViewIds.genericRatingBar);
        ratingBar.setMax(5);
        ratingBar.setStepSize(1.0f);
        
        if (answer != null && answer.length() > 0) {
            try {
                try {
                    // A first element that cannot be read as a number is logged, and the bar is
                    // left empty.
                    final double value = answer.getDouble(0);
                    ratingBar.setRating((float) value);
                } catch (final JSONException e) {
                    LogUtils.logVerbose("AzimovScaleRatingFeedbackView", e.getMessage());
                }
            } catch (final NumberFormatException e) {
                LogUtils.logVerbose("AzimovScaleRatingFeedbackView", "Can't parse float.", e);
            }
        }
        // Attached after the stored rating is applied, so restoring does not save.
        ratingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        setFeedbackEnabled(false);
        
        // A zero rating is raised to one star, on the bar as well, so the user cannot drop back to
        // no stars.
        if (rating == 0.0f){
            rating = 1.0f;
            ratingBar.setRating(1.0f);
        }
        
        // Only changes made by the user are saved; other changes just update the bar.
        if (fromUser) {
            try {
                JSONArray answer = new JSONArray();
                answer.put(rating);
                feedbackData.setAnswer(answer);
                feedbackData.save();
                notifyListeners(true, feedbackData.getAnswer());
            } catch (JSONException e) {
                // JSONArray.put of a double throws for NaN or infinite values, and the answer is
                // then not saved.
                LogUtils.logVerbose(this, "JSON ERROR", e);
            }            
        }
    }
}
