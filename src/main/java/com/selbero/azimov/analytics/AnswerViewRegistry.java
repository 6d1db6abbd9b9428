package com.selbero.azimov.analytics;

import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.view.AnswerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Questions may contain 'Answer' views. These views register themselves with this object so that we know how to
 * aggregate results.
 * <p/>
 */
public class AnswerViewRegistry {

    /**
     * The registered views, held weakly.
     */
    private List<WeakReference<AnswerView>> views = new ArrayList<WeakReference<AnswerView>>();

    /**
     * Add a view to the registry.
     *
     * @param view the answer view
     */
    public void addView(AnswerView view) {
        // Make sure this is not already in the list
        for (int i = 0; i < views.size(); i++) {
            // Entries whose view has been collected return null here and are left in the list.
            AnswerView v = views.get(i).get();
            // An equal view already registered is not added twice, so its answers are not
            // collected twice.
            if (view.equals(v)) {
                return;
            }
        }
        // A weak reference lets a view that is gone be collected without unregistering itself.
        views.add(new WeakReference<AnswerView>(view));
    }

    /**
     * Determine whether all registered views are valid and report the result to the given view. If any question is
     * invalid, then they are all invalid.
     *
     * @param v the view
     */
    public void reportValidity(AnswerView v) {
        // With no live views the result stays true.
        boolean valid = true;
        for (int i = 0; i < views.size(); i++) {
            AnswerView view = views.get(i).get();
            // Collected views are skipped rather than counted as invalid.
            if (view != null) {
                valid &= view.isValid();
            }
        }
        v.setValid(valid);
    }

    /**
     * Collect the answers from the views.
     *
     * @return the list of answers from those views
     */
    public ArrayList<FeedbackAnswer> collectAnswers() {
        ArrayList<FeedbackAnswer> answers = new ArrayList<FeedbackAnswer>();
        for (int i = 0; i < views.size(); i++) {
            AnswerView view = views.get(i).get();
            if (view != null) {
                // Answers keep the order in which the views registered.
                answers.addAll(view.getAnswers());
            }
        }
        return answers;
    }
}
