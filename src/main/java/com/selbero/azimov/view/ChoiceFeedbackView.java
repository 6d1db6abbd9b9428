/*
 * Shows a single-choice question as a radio group built from the question options, restores a
 * stored answer, and saves a new answer whenever the selection changes. bindQuestion must run
 * before canSubmit, because it creates the group. The change listener is attached only after the
 * stored answer is checked, so restoring does not save or notify.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.util.JsonArrayUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single-choice question. The choices come from the "choices" array of the question options, either as plain
 * strings or as objects with a "key" and a "name".
 */
public class ChoiceFeedbackView extends FeedbackQuestionView implements RadioGroup.OnCheckedChangeListener {

    public ChoiceFeedbackView(Context context) {
        super(context);
    }

    /**
     * Created anew by each bindQuestion call and added to this view.
     */
    private RadioGroup radioGroup;

    private JSONArray choices;

    @Override
    public boolean canSubmit() {
        // getCheckedRadioButtonId returns -1 when no button is checked. So this is false until a
        // choice is made, and also when the options hold no "choices" array.
        return radioGroup.getCheckedRadioButtonId() >= 0;
    }

    @Override
    public void bindQuestion( final FeedbackQuestion questionData, final FeedbackAnswer allAnswers, final JSONArray answer ) {
        super.bindQuestion(questionData, allAnswers, answer);
        
        radioGroup = new RadioGroup(getContext());

        addView(radioGroup);

        choices = questionData.getOptions().optJSONArray("choices");
        if (choices != null) {
            final int len = choices.length();
            RadioButton theOneSelected = null;
            // Compared with each choice value; if several choices share that value, the last one
            // is checked.
            final String previousSelectedValue = JsonArrayUtils.firstString(answer);

            for (int i = 0; i < len; i++) {
                String value = null;
                String label = null;
                final JSONObject item = choices.optJSONObject(i);
                // For an object item, a missing "key" or "name" gives an empty string from
                // optString. A plain string item serves as both value and label.
                if (item != null){
                    value = item.optString("key");
                    label = item.optString("name");
                } else {
                    value = choices.optString(i);
                    label = value;
                }

                final RadioButton button = new AzimovRadioButton(getContext());
                // The tag holds the choice value that onCheckedChanged stores as the answer.
                button.setTag(value);
                button.setText(label);
                if (TextUtils.equals(value, previousSelectedValue)) {
                    theOneSelected = button;
                }
                radioGroup.addView( button );
            }

            if (theOneSelected != null) {
                theOneSelected.setChecked(true);
            }
        }

        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        setFeedbackEnabled(false);
        final RadioButton selected = (RadioButton)group.findViewById(checkedId);
        // The answer is a one-element array holding the chosen value, e.g. ["blue"] for an item
        // {"key":"blue","name":"Blue"}. It is saved through the inherited feedbackData before
        // listeners are told.
        final String tag = (String)selected.getTag();
        final JSONArray answer = new JSONArray();
        answer.put(tag);

        feedbackData.setAnswer(answer);
        feedbackData.save();
        notifyListeners(true, feedbackData.getAnswer());
    }

}
