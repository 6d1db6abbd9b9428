/*
 * Yes/no answer to a feedback question, stored as the string "1" or "0" in a one-element JSON
 * array. bindQuestion inflates the radio group, restores any earlier answer and labels both
 * buttons. canSubmit and setEnabled use the views bindQuestion looks up, so it must run first.
 * Checking a button saves the answer at once and notifies listeners.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.JsonArrayUtils;

import app.config.SemanticStrings;

import org.json.JSONArray;

/**
 * Feedback question answered with yes or no
 */
public class FeedbackYesNoView extends FeedbackQuestionView implements
        CompoundButton.OnCheckedChangeListener{

    private RadioGroup radioGroup;
    private RadioButton noButton;
    private RadioButton yesButton;

    /**
     * Constructor
     *
     * @param context the {@link Context} to use
     */
    public FeedbackYesNoView(Context context) {
        super(context);
    }

    @Override
    public void bindQuestion(FeedbackQuestion question, FeedbackAnswer answer, JSONArray answerValues) {
        super.bindQuestion(question, answer, answerValues);

        LayoutInflater.from(getContext()).inflate(LayoutIds.feedback_yesno, this);

        radioGroup = (RadioGroup) findViewById(ViewIds.yes_no);

        String value = JsonArrayUtils.firstString(answerValues);

        // A stored "0" checks no and "1" checks yes; any other value leaves both unchecked, so
        // canSubmit stays false until the user picks one.
        if(AppUtils.isNotEmpty(value)) {
            if(value.equals("0")) {
                radioGroup.check(ViewIds.feedback_no);
            }   else if(value.equals("1")) {
                radioGroup.check(ViewIds.feedback_yes);
            }
        }

        // Listeners are attached only after the restored check, so restoring does not save the
        // answer again.
        noButton = (RadioButton) radioGroup.findViewById(ViewIds.feedback_no);
        noButton.setText(SemanticStrings.getFeedbackNoButton());
        noButton.setOnCheckedChangeListener(this);

        yesButton = (RadioButton) radioGroup.findViewById(ViewIds.feedback_yes);
        yesButton.setText(SemanticStrings.getFeedbackYesButton());
        yesButton.setOnCheckedChangeListener(this);
    }

    @Override
    public boolean canSubmit() {
        // The radio group reports -1 when no button is checked.
        return radioGroup.getCheckedRadioButtonId() != -1;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Switching buttons fires this once for the button being unchecked and once for the one
        // being checked; only the checked call saves, so each pick writes once.
        if(checked) {
            setFeedbackEnabled(false);

            // Any button other than yes is recorded as "0".
            String answerText = compoundButton.equals(yesButton)? "1" : "0";
            JSONArray answers = new JSONArray();

            answers.put(answerText);

            feedbackData.setAnswer(answers);
            feedbackData.save();

            notifyListeners(true, feedbackData.getAnswer());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        noButton.setEnabled(enabled);
        yesButton.setEnabled(enabled);
    }
}
