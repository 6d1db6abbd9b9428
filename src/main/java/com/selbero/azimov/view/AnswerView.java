/*
 * A feedback form reports its validity, accepts the combined validity of its group, and supplies
 * the answers it holds as FeedbackAnswer rows.
 */
package com.selbero.azimov.view;

import com.selbero.azimov.database.FeedbackAnswer;

import java.util.List;

/**
 * A feedback form whose answers are validated and sent together with the other forms of the
 * same {@link com.selbero.azimov.analytics.AnswerViewRegistry}.
 */
public interface AnswerView {

    /** Whether the form's answers can be submitted. */
    boolean isValid();

    /** Called on the form whose submit was tapped, with the validity of all forms. */
    void setValid(boolean valid);

    List<FeedbackAnswer> getAnswers();
}
