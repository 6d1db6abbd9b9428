/*
 * Shows a feedback question as a single tappable info row. One tap stores the answer [1], saves
 * it, notifies listeners and switches the row to a submitted look. canSubmit is true only once
 * that answer is stored, and a non-empty initial answer shows the submitted look at once.
 * addTitleRow is overridden to do nothing, so no separate title row is added.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmittedInfoRow extends FeedbackQuestionView
{

    public SubmittedInfoRow(Context context)
    {
        super(context);
    }
    
    @Override
    public boolean canSubmit()
    {
        // optInt(0) yields 0 for a missing or non-numeric first element, so an empty array does
        // not count as submitted.
        JSONArray answer = feedbackData.getAnswer();
        // The answer counts as submitted only when its first element is 1.
        return answer != null && answer.optInt(0) == 1;
    }

    @Override
    public void bindQuestion(FeedbackQuestion feedbackQuestion, FeedbackAnswer answer, JSONArray initialAnswer)
    {
        super.bindQuestion(feedbackQuestion, answer, initialAnswer);
        
        /* initially show as an info row, update to submitted state
         * once it is tapped */
        
        final JSONObject options = this.question.getOptions();
        
        ViewUtil.RowBuilder rowBuilder = ViewUtil.RowBuilder.create(getContext(), question.getTitle());
        // The placeholder icon is built from ic_info together with the name in the options'
        // android_icon entry, which also defaults to ic_info.
        ThemeManager.DrawableBuilder db = ThemeManager.DrawableBuilder.create(getContext())
        .withResource(DrawableIds.ic_info)
        .addName(options.optString("android_icon", "ic_info"));
        rowBuilder.setPlaceholder(db.build());
        
        // tapping this question will make it turn into a submitted question
        rowBuilder.setLayout(LayoutIds.row_1line_centered);
        rowBuilder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // serialise the submission now
                JSONArray answers = new JSONArray();
                // The answer is saved before listeners are told, and listeners receive the array
                // read back from feedbackData.
                answers.put(1);
                feedbackData.setAnswer(answers);
                feedbackData.save();
                notifyListeners(true, feedbackData.getAnswer());
                // apply completed style, turn off selection
                applySubmittedStyle(v, options);
            }
            
        });
        
        View child = rowBuilder.build();
        // hide the fav button
        child.findViewById(ViewIds.favorite).setVisibility(GONE);
        child.findViewById(ViewIds.divider).setVisibility(GONE);

        // apply if already answered
        if (initialAnswer != null && initialAnswer.length() > 0) {
            // Any non-empty initial answer triggers this, whatever its first value, unlike
            // canSubmit, which needs a 1.
            applySubmittedStyle(child, options);
        }
        
        addView(child);
    }
    
    private void applySubmittedStyle (View child, JSONObject options) {
        // Without a submitted_message the row keeps its text and stays tappable, so each further
        // tap saves the answer again.
        String confirmationMessage = options.optString("submitted_message");
        if (!TextUtils.isEmpty(confirmationMessage)) {
            TextView title = (TextView) child.findViewById(ViewIds.title);
            title.setText(confirmationMessage);
            String iconName = options.optString("submitted_android_icon", "ic_tick");
            ImageView thumbnail = (ImageView) child.findViewById(ViewIds.thumbnail);
            // set the tick icon
            ThemeManager.DrawableBuilder tb = ThemeManager.DrawableBuilder.create(getContext())
            .withResource(DrawableIds.ic_tick)
            .addName(iconName);
            thumbnail.setImageDrawable(tb.build());
            // disable item
            child.setEnabled(false);
            child.setClickable(false);
            // Removing the listener as well as disabling the row stops another tap from repeating
            // the save.
            child.setOnClickListener(null);
        }
    }
    
    @Override
    protected void addTitleRow()
    {
        // intentionally do nothing
    }

}
