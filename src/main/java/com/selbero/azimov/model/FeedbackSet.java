/*
 * Builds one feedback set in its constructor. It reads the question serials linked to the set id
 * in sort_order and creates a FeedbackQuestion for each, then attaches each question to its parent
 * when that parent is in the same set. A LinkedHashMap keeps the questions in first-seen sort
 * order for getQuestions.
 */
package com.selbero.azimov.model;

import android.database.Cursor;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FeedbackSet {

    private int setId;

    private Map<Long, FeedbackQuestion> questionsBySerial = new LinkedHashMap<Long, FeedbackQuestion>();

    public FeedbackSet(int setId) {
        this.setId = setId;

        // The inner join skips set entries whose serial has no feedback_question row.
        Cursor c = DatabaseManager.getOpenDatabase().queryRaw("SELECT s.feedback_question_ref as question_serial FROM feedback_set as s JOIN feedback_question as q " +
                "WHERE s.feedback_question_ref = q.serial AND s.set_id = ? ORDER BY s.sort_order", new String[]{String.valueOf(this.setId)});
        while (c.moveToNext()) {
            int qSerial = c.getInt(c.getColumnIndexOrThrow("question_serial"));
            FeedbackQuestion fbq = new FeedbackQuestion(qSerial);
            // Keyed by the serial, a long; duplicate serials in a set collapse to one entry.
            questionsBySerial.put(fbq.getSerial(), fbq);
        }

        c.close();

        Iterator<FeedbackQuestion> questionIter = questionsBySerial.values().iterator();
        while (questionIter.hasNext()) {
            FeedbackQuestion fbq = questionIter.next();

            // The parent serial is widened to long before the lookup so it matches the map's
            // Long keys.
            if (fbq.getParentSerial() > 0) {
                FeedbackQuestion fbqParent = questionsBySerial.get((long) fbq.getParentSerial());
                if (fbqParent != null) {
                    fbqParent.addSubQuestion(fbq);
                }
            }
        }
    }

    public Collection<FeedbackQuestion> getQuestions() {
        return questionsBySerial.values();
    }

    public int getSetId() {
        return setId;
    }

    /**
     * Reads each question's type, which loads every question not loaded yet.
     */
    public boolean hasDescriptionQuestion() {
        Collection<FeedbackQuestion> questions = getQuestions();

        for (FeedbackQuestion question : questions) {
            FeedbackQuestion.QuestionType type = question.getType2();

            if (type != null && type == FeedbackQuestion.QuestionType.DESCRIPTION) {
                return true;
            }
        }
        return false;
    }

}
