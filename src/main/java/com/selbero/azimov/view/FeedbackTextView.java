/*
 * Free-text answer to a feedback question, saved two seconds after the last change. bindQuestion
 * inflates the edit field and must run before canSubmit. Every edit that makes the trimmed text
 * differ from the stored answer cancels any pending save and schedules a new one on a single
 * background thread. That task stores the text as a one-element JSON array, saves it and notifies
 * listeners. Detaching shuts the executor down, and the next qualifying edit creates a fresh one.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.JsonArrayUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class FeedbackTextView extends FeedbackQuestionView {
    /**
     * Most recently scheduled save; cancelling it before scheduling again is what limits writes to
     * the last change within two seconds.
     */
    private ScheduledFuture<?> pendingSave;


    /**
     * A single thread, so scheduled saves run one at a time in the order they come due.
     */
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private EditText editText;

    /**
     * Constructor
     *
     * @param context the {@link Context} to use
     */
    public FeedbackTextView(Context context) {
        super(context);
    }

    @Override
    public boolean canSubmit() {
        // Checks the raw text, so whitespace alone counts here even though the save below turns it
        // into null.
        return !TextUtils.isEmpty(editText.getText().toString());
    }

    @Override
    public void bindQuestion(FeedbackQuestion question, FeedbackAnswer answer, JSONArray answerValues) {
        super.bindQuestion(question, answer, answerValues);

        // Adds the text box layout into this view; the hint and any earlier answer are loaded into
        // it next.
        LayoutInflater.from(getContext()).inflate(LayoutIds.feedback_textbox, this);

        editText = (EditText) findViewById(ViewIds.feedbackEditText);

        editText.setHint(question.getHint());

        // Only the first element of the stored answer array is restored into the field.
        String text = JsonArrayUtils.firstString(answerValues);

        if(AppUtils.isNotEmpty(text)) {
            editText.setText(text);
        }

        // The watcher is added after the stored text is restored, so restoring does not schedule a
        // save.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                setFeedbackEnabled(false);

                String current = feedbackData.readStoredAnswer();
                String newText = editable == null? "" : editable.toString().trim();

                // Blank or whitespace-only input becomes null, so clearing the field matches a
                // missing stored answer and schedules nothing when none exists.
                if(newText.length() == 0) {
                    newText = null;
                }

                if(!TextUtils.equals(current, newText)) {
                    if(pendingSave != null) {
                        // Cancels the superseded save, interrupting it if it has already started.
                        pendingSave.cancel(true);
                    }

                    final String textToSave = newText;

                    // onDetachedFromWindow shuts the executor down, and a shut-down executor
                    // rejects new tasks, so a new one is created here.
                    if(executor.isShutdown()) {
                        executor = Executors.newSingleThreadScheduledExecutor();
                    }

                    // save the answer two seconds after the last change
                    pendingSave = executor.schedule(() -> {
                        JSONArray answers = new JSONArray();

                        answers.put(textToSave);

                        feedbackData.setAnswer(answers);
                        feedbackData.save();

                        // Runs on the executor's background thread, not the main thread.
                        notifyListeners(true, feedbackData.getAnswer());
                    }, 2, TimeUnit.SECONDS);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Already scheduled saves still run; the thread ends once they are done.
        executor.shutdown();
    }
}
