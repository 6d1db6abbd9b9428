package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.FeedbackController;
import com.selbero.azimov.preferences.FeedbackController.FeedbackListener;
import com.selbero.azimov.util.JsonArrayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent class for feedback view
 */
public abstract class FeedbackQuestionView extends LinearLayout implements FeedbackController, FeedbackListener {

  /**
   * Weak references keep registered listeners from being held alive by this view; cleared entries
   * are skipped when notifying.
   */
  private List<WeakReference<FeedbackListener>> feedbackListeners = new ArrayList<WeakReference<FeedbackListener>>();

  /** Title row */
  private View titleRow;

  /** Title text view */
  private TextView titleView;

  private Typeface titleTypeface;

  /** Question represented by this view*/
  protected FeedbackQuestion question;

  /** True if the question needs an answer */
  protected boolean required = false;

  /** Stores question enable rules */
  private JSONArray enableRules;

  /** Stores question require rules */
  private JSONArray requireRules;

  /** Saved feedback data */
  protected FeedbackAnswer feedbackData;

  /**
   * Constructor
   *
   * @param context
   *          context
   */
  public FeedbackQuestionView(Context context) {
    super(context);
    initLayout();
  }

  /**
   * Bind this question
   *
   * @param question question to bind
   * @param feedbackData saved feedback data
   */
  public void bindQuestion(FeedbackQuestion question, FeedbackAnswer feedbackData, JSONArray answer) {
    this.question = question;

    this.feedbackData = feedbackData;

    required = question.isRequired();

    JSONObject options = question.getOptions();
    int serial = this.question.getParentSerial();
    // Rules are only read for questions with a parent serial above zero; if either "enable" or
    // "require" is missing or malformed the question is hidden.
    if (options != null && serial > 0) {
      try {
        enableRules = new JSONArray(options.getString("enable"));
        requireRules = new JSONArray(options.getString("require"));
      } catch (JSONException ignored) {
        setVisibility(GONE);
      }
    }

    addTitleRow();
  }

  /**
   * Notifies listeners of event
   *
   * @param hasError pass true if an error (e.g., missing feedback) is to be displayed, false otherwise
   * @param answer set of answer IDs search for
   */
  public void notifyListeners(boolean hasError, JSONArray answer) {
    for (int i = 0; i < feedbackListeners.size(); i++) {
      FeedbackListener listener = feedbackListeners.get(i).get();
      // Skips itself so a view registered as its own listener does not react to its own
      // notification.
      if (listener != null && listener != this) {
        listener.onFeedback(hasError, answer);
      }
    }
  }


  /**
   * Add the title/label row
   */
  protected void addTitleRow() {
    String title = question.getTitle();
    if (!TextUtils.isEmpty(title)) {
      titleRow = View.inflate(getContext(), LayoutIds.feedback_title_row, null);
      titleView = (TextView) titleRow.findViewById(ViewIds.feedback_title);
      titleTypeface = titleView.getTypeface();

      if (required) {
        // The asterisk marks a required question; updateRequired rebuilds the title so the mark
        // follows rule changes.
        title = title + " *";
      }

      titleView.setText(title);
      addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
  }

  /**
   * Set up the vertical layout
   */
  protected void initLayout() {
    setOrientation(LinearLayout.VERTICAL);
    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  // ------------------------------------------------------------------------
  // Public
  // ------------------------------------------------------------------------

  public FeedbackQuestion getQuestion() {
    return question;
  }

  @Override
  public FeedbackListener getFeedbackChangeListener() {
    return this;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    if (titleView != null) {
      titleView.setEnabled(enabled);
    }
  }

  /**
   * Update answer required status
   * @param currentAnswer answer JSONArray
   */
  private void updateRequired(JSONArray currentAnswer) {
    boolean r = question.isRequired();
    // Stops at the first matching rule. A rule of * or "*" matches any answer; otherwise the rule
    // must appear among the answer strings. Questions required by definition stay required.
    // requireRules stays null when bindQuestion read no rules.
    for (int i = 0; !r && requireRules != null && i < requireRules.length(); i++) {
      String requireRule = requireRules.optString(i);
      if (!TextUtils.isEmpty(requireRule)) {
        r = requireRule.equals("*") || requireRule.equals("\"*\"")
            || JsonArrayUtils.containsString(requireRule, currentAnswer);
      }
    }

    if (titleView != null) {
      String text = question.getTitle();
      if (r && !TextUtils.isEmpty(text)) {
        text = text + " *";
      }

      titleView.setText(text);
    }

    required = r;
  }

  @Override
  public boolean hasFeedback() {
    // A disabled question never counts as needing feedback even if required.
    return required && isEnabled();
  }

  @Override
  public void setFeedbackChangeListener(FeedbackListener listener) {
    // Check if the listener is already stored
    for (int i = 0; i < feedbackListeners.size(); i++) {
      // Duplicate registrations are ignored, and only a newly added listener receives the saved
      // answer.
      if (listener.equals(feedbackListeners.get(i).get())) {
        return;
      }
    }
    feedbackListeners.add(new WeakReference<FeedbackListener>(listener));

    if (feedbackData != null) {
      // Send saved feedback to listener
      listener.onFeedback(false, feedbackData.getAnswer());
    }
  }

  @Override
  public void setFeedbackEnabled(boolean enabled) {
    if (titleView != null) {
      if (enabled) {
        titleView.setTextColor(ThemeManager.getColorOrResource(
            getContext(), "feedback_error_color", true));
      } else {
        // Resetting the text appearance also drops the font, so the typeface captured when the
        // title was built is restored afterwards.
        titleView.setTextAppearance(getContext(), android.R.style.TextAppearance);
        titleView.setTypeface(titleTypeface);
      }
    }
  }

  @Override
  public void onFeedback(boolean hasError, JSONArray answer) {
    // Clears any error highlight, then enables first so the required check reflects the latest
    // answer.
    setFeedbackEnabled(false);
    updateEnabled(answer);
    updateRequired(answer);
  }

  /**
   * Update answer enabled status
   * @param answer answer JSONArray
   */
  private void updateEnabled(JSONArray answer) {
    // Without a matching rule the question is disabled; an empty rule list therefore always
    // disables it. enableRules stays null when bindQuestion read no rules.
    boolean r = false;
    for (int i = 0; !r && enableRules != null && i < enableRules.length(); i++) {
      String enableRule = enableRules.optString(i);
      if (!TextUtils.isEmpty(enableRule)) {
        r = enableRule.equals("*") || enableRule.equals("\"*\"")
            || JsonArrayUtils.containsString(enableRule, answer);
      }
    }

    setEnabled(r);
  }
}
