/*
 * Feedback question answered on a five-point RatingScaleView. A stored answer preselects the
 * scale, and each new selection is saved as a one-element array and reported to listeners.
 */
package com.selbero.azimov.view;

import android.content.Context;

import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class ScaleRatingFeedbackView extends FeedbackQuestionView implements RatingScaleView.RatingChangeListener {

    private RatingScaleView ratingScale;

    public ScaleRatingFeedbackView(Context context) {
        super(context);
    }

    @Override
    public boolean canSubmit() {
        // The scale reports -1 until a button is checked, and its buttons are 1 to 5, so any real
        // rating passes.
        return ratingScale.getRating() > 0;
    }

    @Override
    public void bindQuestion(FeedbackQuestion questionDef, FeedbackAnswer feedbackData, JSONArray answer) {
        super.bindQuestion(questionDef, feedbackData, answer);

        ratingScale = new RatingScaleView(getContext(), 5);
        addView(ratingScale);

        if (answer != null && answer.length() > 0) {
            try {
                try {
                    // A first element that cannot be read as an int is logged, and the scale is
                    // left unrated.
                    final int value = answer.getInt(0);
                    ratingScale.setRating(value);
                } catch (final JSONException e) {
                    LogUtils.logVerbose("AzimovScaleRatingFeedbackView", e.getMessage());
                }
            } catch (final NumberFormatException e) {
                LogUtils.logVerbose("AzimovScaleRatingFeedbackView", "Can't parse int.", e);
            }
        }

        // Set after the stored rating is applied, so restoring does not save or notify.
        ratingScale.setOnRatingChangeListener(this);
    }

    @Override
    public void onRatingSelected(int rating) {
        setFeedbackEnabled(false);
        
        JSONArray answer = new JSONArray();
        // E.g. choosing the fourth button stores [4].
        answer.put(rating);
        feedbackData.setAnswer(answer);
        feedbackData.save();
        notifyListeners(true, feedbackData.getAnswer());
    }
}
