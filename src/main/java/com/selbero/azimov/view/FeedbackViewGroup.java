/*
 * Builds a vertical feedback form for one data object and question set, and sends its answers to
 * the config store for syncing. load reads a stored value into answerJson, loads the set's
 * questions, and builds an input view for each recognised question type through buildQuestions. It
 * then adds an optional required-fields legend and the submit row. Each input view reports back
 * through onFeedback, which can start a login check and a background sync. Submitting validates
 * the form, checks the network and login, may ask for confirmation, and then calls submitAnswers;
 * on success the form is rebuilt through load.
 */
package com.selbero.azimov.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.analytics.AnswerViewRegistry;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.FeedbackQuestion;
import com.selbero.azimov.model.FeedbackSet;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.database.FeedbackAnswer;
import com.selbero.azimov.database.FeedbackAnswerStore;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.preferences.FeedbackController;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.FeedbackSync;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;
import com.selbero.azimov.feedback.SnackbarBuilder;

import app.config.ConfigValues;
import app.config.SemanticStrings;
import app.info.ProductBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback View Group
 */
public class FeedbackViewGroup extends LinearLayout implements FeedbackController.FeedbackListener, AnswerView {
    /**
     * Used only when multi-set validation is enabled: reportAnswers asks it for a validity result,
     * and submitAnswers takes its collected answers in place of this view's own list.
     */
    private final AnswerViewRegistry answerViews;
    /**
     * Submit Button
     */
    private Button submitButton;

    /**
     * Created only in addSubmitButton, and only when answerJson is exactly ["0"] and the config
     * enables it; otherwise it stays null, which is why the success path checks it before use.
     */
    private AzimovButton didNotAttendButton;

    /**
     * Activity
     */
    private FragmentActivity activity;

    /**
     * Event Serial
     */
    private String eventSerial;

    /**
     * Full type
     */
    private String type;

    /**
     * Question Set
     */
    private FeedbackSet feedbackSet;

    /**
     * Feedback Answers
     */
    private ArrayList<FeedbackAnswer> answers = new ArrayList<>();

    /**
     * Feedback Questions layout
     */
    private LinearLayout questionsLayout;

    /**
     * All webservice synchronised
     */
    private boolean allSynchronised = false;

    /**
     * Holds the questions layout and the submit row; initLayout replaces it, so anything added to
     * the old instance is dropped on rebuild.
     */
    private LinearLayout contentLayout;

    /**
     * Stored answer
     */
    private String answerJson;

    /**
     * Set ID
     */
    private int setId;

    /**
     * Bound data object
     */
    private DataObject dataObject;

    /**
     * Template Configuration
     */
    private JSONObject config;

    /**
     * Set the first time a valid answer arrives without a login, so checkLogin is requested at
     * most once per instance; nothing resets it.
     */
    private boolean loginRequested;

    /**
     * Makes load a no-op after the first build; only a successful, unpaused submit clears it so
     * the form can be rebuilt.
     */
    private boolean initialized;

    /**
     * Maps each question serial to its input view; buildQuestions fills it, validation walks it,
     * and the second pass uses it to link child questions to their parents.
     */
    private Map<Long, FeedbackController> controllers = new HashMap<>();

    /**
     * Constructor
     */
    public FeedbackViewGroup(FragmentActivity activity, AnswerViewRegistry answerViews,JSONObject config) {
        // The activity becomes the view's context, so getContext() and activity refer to the same
        // object.
        super(activity);
        this.activity = activity;
        this.config = config;
        this.answerViews = answerViews;
        setOrientation(LinearLayout.VERTICAL);
        // Only the empty header and content containers exist after construction; no questions are
        // built until bindEvent or load is called.
        initLayout();
    }

    public ArrayList<FeedbackAnswer> getAnswers() {
        // Returns the field itself, so callers share the list that submitAnswers later hands to
        // the sync store.
        return answers;
    }

    /**
     * Config the child layout params
     */
    protected LayoutParams getChildLayoutParams() {

        // A new object is made on each call because callers such as addSubmitButton change its
        // gravity, and a shared instance would carry that change to other views.
        LayoutParams params = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );

        int margin = AppUtils.dpToPixels(8);

        // A new LayoutParams starts with zero margins, so each side ends up with exactly the 8dp
        // margin and top and bottom stay at zero.
        params.setMargins(params.leftMargin + margin, params.topMargin, params.rightMargin + margin, params.bottomMargin);

        return params;
    }

    /**
     * Config the submit button
     */
    protected void setSubmitButton(Button button) {
        // Called after addSubmitButton has applied its base styling, so an override here can
        // change the button's look as well as its text.
        button.setText(getResources().getString(StringResourceIds2.submit_feedback));
    }

    /**
     * Add a Star Rating View
     */
    private FeedbackController addStarRatingView(FeedbackAnswer answer, FeedbackQuestion question, JSONArray jsonAnswer) {

        // Every add*View builder follows the same steps: create the view, bind the question with
        // its stored answer, register this group as the change listener, and append it with
        // margined params; buildQuestions records the returned controller.
        StarRatingFeedbackView starRatingView = new StarRatingFeedbackView(activity);

        starRatingView.bindQuestion(question, answer, jsonAnswer);

        starRatingView.setFeedbackChangeListener(this);

        questionsLayout.addView(starRatingView, getChildLayoutParams());

        return starRatingView;
    }

    /**
     * Allow kick off of View Attached Actions
     */
    protected void onContentAttached(ViewGroup questionsLayout){

    }

    /**
     * Add a Single Choice View
     */
    private FeedbackController addSingleChoiceView(FeedbackAnswer answer, FeedbackQuestion question, JSONArray jsonAnswer) {

        ChoiceFeedbackView choiceFeedbackView = new ChoiceFeedbackView(activity);

        choiceFeedbackView.bindQuestion(question, answer, jsonAnswer);

        choiceFeedbackView.setFeedbackChangeListener(this);

        questionsLayout.addView(choiceFeedbackView, getChildLayoutParams());

        return choiceFeedbackView;
    }

    /**
     * Add a Scale Rating View
     */
    private FeedbackController addScaleRatingView(FeedbackAnswer answer, FeedbackQuestion question, JSONArray jsonAnswer) {

        ScaleRatingFeedbackView scaleRatingFeedbackView = new ScaleRatingFeedbackView(activity);

        scaleRatingFeedbackView.bindQuestion(question, answer, jsonAnswer);

        scaleRatingFeedbackView.setFeedbackChangeListener(this);

        questionsLayout.addView(scaleRatingFeedbackView, getChildLayoutParams());

        return scaleRatingFeedbackView;
    }

    /**
     * Add a Yes/No View
     */
    private FeedbackController addYesNoView(FeedbackAnswer answer, FeedbackQuestion question, JSONArray jsonAnswer) {

        FeedbackYesNoView yesNoFeedbackView = new FeedbackYesNoView(activity);

        yesNoFeedbackView.bindQuestion(question, answer, jsonAnswer);

        yesNoFeedbackView.setFeedbackChangeListener(this);

        questionsLayout.addView(yesNoFeedbackView, getChildLayoutParams());

        return yesNoFeedbackView;
    }

    /**
     * Add a Slider View
     */
    private FeedbackController addSliderView(FeedbackAnswer answer, FeedbackQuestion question, JSONArray jsonAnswer) {

        FeedbackSlider sliderView = new FeedbackSlider(activity);

        // The event is passed to the slider only when the bound object is an Event2; for any other
        // type the slider is bound without one.
        if (dataObject instanceof Event2) {
            sliderView.setEvent((Event2) dataObject);
        }

        sliderView.bindQuestion(question, answer, jsonAnswer);

        sliderView.setFeedbackChangeListener(this);

        questionsLayout.addView(sliderView, getChildLayoutParams());

        return sliderView;
    }


    /**
     * Add Dropdown view
     */
    private FeedbackController addDropdownView(FeedbackAnswer answer, FeedbackQuestion question, JSONArray jsonAnswer) {

        // Uses getContext() instead of activity; both refer to the activity passed to the
        // constructor.
        FeedbackDropdown dropdown = new FeedbackDropdown(getContext());

        dropdown.bindQuestion(question, answer, jsonAnswer);

        dropdown.setFeedbackChangeListener(this);

        questionsLayout.addView(dropdown, getChildLayoutParams());

        return dropdown;
    }

    /**
     * Add a Multichoice View
     */
    private FeedbackController addMultiView(FeedbackAnswer answer, FeedbackQuestion question, JSONArray jsonAnswer) {

        MultiFeedbackView multiFeedbackView = new MultiFeedbackView(activity);

        multiFeedbackView.bindQuestion(question, answer, jsonAnswer);

        multiFeedbackView.setFeedbackChangeListener(this);

        questionsLayout.addView(multiFeedbackView, getChildLayoutParams());

        return multiFeedbackView;
    }

    /**
     * Add Event link view
     */

    private FeedbackController addEventLinkView(FeedbackAnswer answer, FeedbackQuestion question, JSONArray jsonAnswer) {

        Cursor eventsCursor = null;

        if (dataObject instanceof Event2) {
            // The agenda is loaded synchronously on the calling thread, because loadInBackground
            // is invoked directly rather than through a loader manager.
            eventsCursor = ((Event2) dataObject).createAgendaLoader(getContext()).loadInBackground();
        }

        // When there is no cursor or it is empty, the question gets no view and no controller
        // entry, because buildQuestions skips null results; an empty cursor is closed here first.
        if (eventsCursor == null || eventsCursor.getCount() == 0) {
            if (eventsCursor != null) {
                eventsCursor.close();
            }
            return null;
        }

        EventLinkFeedbackView linkFeedbackView = new EventLinkFeedbackView(activity);

        // A non-empty cursor is not closed here; it is handed to the view.
        linkFeedbackView.setCursor(eventsCursor);

        linkFeedbackView.bindQuestion(question, answer, jsonAnswer);

        linkFeedbackView.setFeedbackChangeListener(this);

        questionsLayout.addView(linkFeedbackView, getChildLayoutParams());

        return linkFeedbackView;
    }

    /**
     * Add Textual Feedback view
     */
    private FeedbackController addTextView(FeedbackAnswer answer, FeedbackQuestion question, JSONArray jsonAnswer) {

        FeedbackTextView feedbackView = new FeedbackTextView(activity);

        // The listener is registered before binding, which is the reverse of the other builders.
        feedbackView.setFeedbackChangeListener(this);

        feedbackView.bindQuestion(question, answer, jsonAnswer);

        // Added without params, so it gets the vertical LinearLayout defaults (full width, wrapped
        // height) and none of the 8dp side margins.
        questionsLayout.addView(feedbackView);

        return feedbackView;
    }

    /**
     * Creates the underlying layout for the control
     */
    private void initLayout() {
        // Clears every direct child, including the legend that addLegend adds to this group, so a
        // rebuild starts with only the header and an empty content layout.
        removeAllViews();

        LinearLayout headerLayout = new LinearLayout(getContext());
        headerLayout.setId(ViewIds.header_layout);
        addView(headerLayout);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setId(ViewIds.content_layout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout);
    }

    /**
     * Add a submit button to the view
     */
    private void addSubmitButton() {
        // An empty question set gets no submit button, so submitButton stays null.
        if (feedbackSet.getQuestions().size() <= 0) {
            return;
        }

        // add the submit button
        submitButton = new AzimovButton(activity, Typeface.DEFAULT_BOLD);

        submitButton.setBackgroundResource(DrawableIds.btn_default);
        submitButton.setTextColor(ContextCompat.getColor(getContext(), ColorResources.default_btn_text_color));
        submitButton.setTextSize(16);
        // Layout params are requested after styling, and the copy is given centred gravity for the
        // button or button row.
        setSubmitButton(submitButton);

        LayoutParams submitLayoutParam = getChildLayoutParams();
        submitLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the text field by id within each child, so focus is cleared on every
                // question's field; clearing focus first lets text fields commit their value
                // before validation.
                for (int i = 0; i < questionsLayout.getChildCount(); i++) {
                    // Looks up the text field by id in each child and clears its focus, so text
                    // fields commit their value before validation runs.
                    View view = questionsLayout.getChildAt(i).findViewById(ViewIds.feedbackEditText);
                    if (view != null) {
                        view.clearFocus();
                    }
                }
                AppUtils.hideKeyboardFromWindow(activity, v.getWindowToken());
                // With multi-set validation the registry receives this view as an AnswerView;
                // setValid is the entry point that forwards a validity result on to requestSubmit.
                if (ConfigValues.feedbackMultiSetValidationEnabled()) {
                    reportAnswers();
                }else{
                    requestSubmit(validate());
                }
            }
        });

        // When both buttons are shown they share one LayoutParams with zero width and weight 1, so
        // they split the row evenly.
        if (answerJson != null && answerJson.equals("[\"0\"]") && ConfigValues.feedbackEnableDidNotAttendButton()) {

            LinearLayout buttonRow = new LinearLayout(activity);
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams linearLayout =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);

            didNotAttendButton = new AzimovButton(activity, Typeface.DEFAULT_BOLD);
            didNotAttendButton.setText(StringResourceIds2.feedbacks_did_not_attend);
            didNotAttendButton.setBackgroundResource(DrawableIds.btn_default);
            didNotAttendButton.setTextColor(ContextCompat.getColor(getContext(), ColorResources.default_btn_text_color));
            didNotAttendButton.setTextSize(16);
            didNotAttendButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves a "no" answer with question serial -1 for the current set, then sets
                    // answerJson to ["-1"] before submitAnswers runs; that value makes
                    // submitAnswers skip the "yes" marker and act on this button instead of the
                    // submit button.
                    FeedbackAnswer answer = new FeedbackAnswer(eventSerial, type,
                            setId, -1);

                    answerJson = "[\"-1\"]";

                    answer.markNo();

                    answer.save();

                    submitAnswers();

                    // The marker event is posted after the sync has been started, not after it
                    // finishes.
                    EventBus.getBus().post(new FeedbackAnswerStore.FeedbackMarker());
                }
            });
            buttonRow.addView(didNotAttendButton, linearLayout);
            buttonRow.addView(submitButton, linearLayout);
            contentLayout.addView(buttonRow, submitLayoutParam);
        } else {
            contentLayout.addView(submitButton, submitLayoutParam);
        }

        // hide button if already synced.
        if (isAllSynchronised() && !ProductBase.getInstance().getConfigStore().isPaused()) {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Build up the question UI
     */
    protected void buildQuestions() {

        // A new layout is made for each build; the old one goes away with the old contentLayout.
        questionsLayout = new LinearLayout(activity);


        questionsLayout.setOrientation(LinearLayout.VERTICAL);

        // Holds parsed stored answers by question serial so the second pass can give each child
        // its parent's stored answer.
        Map<Long, JSONArray> answersByQuestion = new HashMap<>();
        for (FeedbackQuestion question : feedbackSet.getQuestions()) {

            // build the feedback anwsers
            FeedbackAnswer answer = new FeedbackAnswer(eventSerial, type,
                feedbackSet.getSetId(), question.getSerialValue());

            // we do not allow edits
            if (answer.isSynchronised() && ProductBase.getInstance().getConfigStore().isFeedbackSyncEnabled()) {

                final View thanksLayout =
                    View.inflate(activity, LayoutIds.feedback_title_row, null);

                TextView title = (TextView) thanksLayout.findViewById(ViewIds.feedback_title);
                title.setText(StringResourceIds2.feedback_thank_you);

                questionsLayout.addView(thanksLayout, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

                allSynchronised = true;
                break;
            }


            // The answer is added before its type is checked, so questions whose type produces no
            // view still have an entry in answers.
            answers.add(answer);

            FeedbackController controller = null;

            // Bind the controls
            String feedbackAnswer = "";

            JSONArray jsonAnswer = new JSONArray();

            feedbackAnswer = answer.readStoredAnswer();

            // A value that does not parse is logged, and the question is bound with an empty
            // array. Any stored non-empty answer that is synced sets allSynchronised, so one such
            // answer marks the whole set.
            if (!TextUtils.isEmpty(feedbackAnswer)) {

                try {
                    jsonAnswer = new JSONArray(feedbackAnswer);
                    answersByQuestion.put(question.getSerialValue(), jsonAnswer);
                } catch (JSONException e) {
                    LogUtils.logVerbose("FeedbackViewGroup", e.getMessage());
                }
                allSynchronised |= answer.isSynchronised();
            }

            // This local shadows the type field; inside the loop, type means the question type,
            // not the data object's type.
            FeedbackQuestion.QuestionType type = question.getType2();

            if (type != null) {
                switch (type) {
                    case BUTTON:
                        controller = addButtonRow(answer, question, jsonAnswer);
                        break;
                    case DESCRIPTION:
                        controller = addTextView(answer, question, jsonAnswer);
                        break;
                    case MULTI:
                        controller = addMultiView(answer, question, jsonAnswer);
                        break;
                    case NUMBER:
                        // The config setting decides whether NUMBER questions use a scale or a
                        // star rating.
                        if (ConfigValues.feedbackUseScaleRating()) {
                            controller = addScaleRatingView(answer, question, jsonAnswer);
                        } else {
                            controller = addStarRatingView(answer, question, jsonAnswer);
                        }
                        break;
                    case SLIDER:
                        controller = addSliderView(answer, question, jsonAnswer);
                        break;

                    case YESNO:
                        controller = addYesNoView(answer, question, jsonAnswer);
                        break;
                    case SINGLE:
                        controller = addSingleChoiceView(answer, question, jsonAnswer);
                        break;
                    case EVENT_TYPE_LINK:
                        controller = addEventLinkView(answer, question, jsonAnswer);
                        break;
                    case DROPDOWN:
                        controller = addDropdownView(answer, question, jsonAnswer);
                        break;
                    // Unrecognised types, and a null type, leave the controller null, so the
                    // question gets no view and is never validated.
                    default:
                        break;
                }
            }

            if (controller != null) {
                controllers.put(question.getSerialValue(), controller);
            }

            onContentAttached(questionsLayout);
        }



        // Link child questions to their parent's controller and stored answer
        for (FeedbackQuestion question : feedbackSet.getQuestions()) {
            // The second pass runs after every controller exists, so a parent declared after its
            // child still gets linked.
            if(question!=null && question.getParentSerial()>0){
                FeedbackController parentController = controllers.get((long) question.getParentSerial());
                // A child whose type produced no control is skipped.
                FeedbackController controller = controllers.get(question.getSerialValue());
                if(parentController!=null && controller!=null){
                    // The parent is given the child's listener, and the child's listener is then
                    // called once with valid false and the parent's stored answer; that answer is
                    // null when the parent had none or it did not parse.
                    parentController.setFeedbackChangeListener(controller.getFeedbackChangeListener());
                    JSONArray jsonAnswer = answersByQuestion.get((long)question.getParentSerial());
                    controller.getFeedbackChangeListener().onFeedback(false,jsonAnswer);
                }
            }
        }


        // Attached only after all questions are built, which is why onContentAttached sees the
        // layout detached.
        contentLayout.addView(questionsLayout, getChildLayoutParams());
    }

    /**
     * The submitted-info row uses plain full-width params without the side margins that the other
     * question views get.
     */
    private FeedbackController addButtonRow(FeedbackAnswer answer, FeedbackQuestion question, JSONArray jsonAnswer) {
        SubmittedInfoRow row = new SubmittedInfoRow(activity);
        row.bindQuestion(question, answer, jsonAnswer);
        row.setFeedbackChangeListener(this);
        questionsLayout.addView(row, new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Returns true if all items have been synced
     */
    protected boolean isAllSynchronised() {
        return allSynchronised;
    }

    protected boolean canShowSubmit() {
        // Shown when sync is off, the set has a description question, or the config forces it, and
        // the template does not set hide_submit_btn to a non-zero value. For example, with sync
        // on, no description question, the config off and no template, the button is hidden and
        // answers are sent only through onFeedback.
        if ((!ProductBase.getInstance().getConfigStore().shouldSync() ||
                feedbackSet.hasDescriptionQuestion() ||
                ConfigValues.feedbackShowSubmitButton()) && (config == null || config.optInt("hide_submit_btn", 0) == 0)) {
            return true;
        }
        return false;
    }

    public void requestSubmit(boolean externalValidation) {
        // The checks run in a fixed order: failed validation shows a snackbar, then a missing
        // network shows a snackbar, then a missing login starts checkLogin; only when all pass is
        // submitFeedback called directly.
        if (!externalValidation) {
            SnackbarBuilder builder = Feedback.snackbar(this);
            builder.setMessage(SemanticStrings.getFeedbackRequiredAlertMessage());
            builder.setDuration(FeedbackBuilder.Duration.SHORT);
            builder.show();
        }
        else if (!NetworkUtils.isNetworkAvailable()) {
            SnackbarBuilder builder = Feedback.snackbar(this);
            builder.setMessageRes(StringResourceIds2.feedback_internet_connection_required);
            builder.setDuration(FeedbackBuilder.Duration.SHORT);
            builder.show();

        } else if (!AttendeeApi.getInstance().hasAttendeeLogin()) {
            AttendeeApi.getInstance().checkLogin(activity, new AttendeeApi.LoginListener() {
                @Override
                public void onLoginResult(boolean valid) {
                    // Runs submitFeedback on the main thread whatever valid reports; cancel and
                    // failure do nothing, so the form stays as it was.
                    AppUtils.runOnMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    submitFeedback();
                                }
                            }
                    );
                }

                @Override
                public void onLoginCancelled() {

                }

                @Override
                public void onLoginFailed() {

                }
            });
        } else {
            submitFeedback();
        }
    }

    public boolean validate() {
        return validateControllers(this.controllers);
    }

    @Override
    public boolean isValid() {
        return validate();
    }

    @Override
    public void setValid(boolean valid) {
        // A validity result from the registry goes down the same path as a local validate()
        // result.
        requestSubmit(valid);
    }

    public void reportAnswers() {
        answerViews.reportValidity(this);
    }

    /**
     * Only a controller that has feedback but cannot submit fails the check; such controllers are
     * re-enabled so the user can correct them. The loop goes through every controller instead of
     * stopping at the first failure, and an empty map counts as valid.
     */
    private boolean validateControllers(Map<Long, FeedbackController> controllers) {
        boolean valid = true;
        FeedbackController controller;
        for (Iterator<FeedbackController> iterator = controllers.values().iterator(); iterator.hasNext(); ) {
            controller = iterator.next();
            if (controller.hasFeedback() && !controller.canSubmit()) {
                valid = false;
                controller.setFeedbackEnabled(true);
            }
        }
        return valid;
    }

    private void submitFeedback() {
        // determine sync process
        if (AttendeeApi.getInstance().hasAttendeeLogin()) {
            confirmSubmit();
        } else {
            submitAnswers();
        }
    }

    /**
     * Dispay a confirmation dialog for submission
     */
    private void confirmSubmit() {
        // Passing null to Cancel only dismisses the dialog, so nothing is submitted.
        new AlertDialog.Builder(activity).setTitle(StringResourceIds2.feedback_dialog_title).setMessage(StringResourceIds2.feedback_confirmation)
            .setNegativeButton(StringResourceIds2.cancel, null)
            .setPositiveButton(StringResourceIds2.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    submitAnswers();
                }
            }).create().show();
    }

    /**
     * Submit the feedback answers for syncing
     */
    private void submitAnswers() {
        // Save a marker answer for the event
        if (answerJson == null || answerJson.equals("[\"0\"]")) {

            FeedbackAnswer answer =
                new FeedbackAnswer(eventSerial, type, -1,
                    -1L);

            answer.markYes();
            answer.save();

            EventBus.getBus().post(new FeedbackAnswerStore.FeedbackMarker());
        }

        Button clickedButton;

        // The button chosen is the one the user pressed, so the right one is disabled and
        // relabelled while the sync runs, and a second tap cannot start another sync.
        if (answerJson != null && answerJson.equals("[\"-1\"]")) {
            clickedButton = didNotAttendButton;
        } else {
            clickedButton = submitButton;
        }

        clickedButton.setEnabled(false);
        clickedButton.setText(StringResourceIds2.submiting);

        if (ConfigValues.actionsFeedbackActionEnabled()) {
            GameApi.getInstance().track(EventType.ADD_FEEDBACK, dataObject);
        }

        FeedbackSync feedbackSync = ProductBase.getInstance().getConfigStore();

        if(ConfigValues.feedbackMultiSetValidationEnabled()) {
            // This replaces the answers field, so getAnswers afterwards returns the registry's
            // collection.
            answers = answerViews.collectAnswers();
        }

        // Event serial, set id and answer items are passed to the store before syncFeedback is
        // called.
        feedbackSync.onEventSerial(eventSerial);
        feedbackSync.onQuestionSerial(setId);
        feedbackSync.onFeedbackItems(answers);

        feedbackSync.setSyncing(false);
        feedbackSync.syncFeedback(new BooleanCallback() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    // The callback is not assumed to run on the UI thread, so all view work is
                    // posted to the main thread.
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            String customSuccessMessage = null;
                            if (config != null) {
                                // optString returns an empty string for a missing key, so the
                                // default success message is used when the template has none.
                                customSuccessMessage = config.optString("submitted_confirmation_text");
                            }
                            String message = TextUtils.isEmpty(customSuccessMessage) ? SemanticStrings.getFeedbackSubmitSuccessBody() : customSuccessMessage;
                            FeedbackBuilder builder = Feedback.snackbar(FeedbackViewGroup.this);
                            // Feedback.snackbar(view) can return null, so a builder without a view is
                            // used as a fallback.
                            if (builder == null) {
                                builder = Feedback.create();
                            }
                            builder.setMessage(message)
                                    .setDuration(FeedbackBuilder.Duration.SHORT)
                                    .show();

                            if (activity != null && !activity.isFinishing()) {
                                // When the store is not paused, the form is torn down and load
                                // runs again with the bound object's serial and type; this needs
                                // dataObject to have been set by bindEvent.
                                if (!feedbackSync.isPaused()) {
                                    submitButton.setVisibility(View.GONE);
                                    questionsLayout.setVisibility(View.GONE);
                                    initLayout();
                                    initialized = false;
                                    load(Long.toString(dataObject.getSerialValue()), dataObject.getType(), setId);
                                } else {
                                    // While paused, the form stays and the submit button becomes
                                    // usable again.
                                    submitButton.setEnabled(true);
                                    submitButton.setText(StringResourceIds2.submit_feedback);
                                }
                                if (didNotAttendButton != null) {
                                    didNotAttendButton.setVisibility(View.GONE);
                                }
                            }

                            // Notify the UI
                            EventBus.post(new FeedbackSync.SyncOptions());
                        }
                    });
                } else {
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The error snackbar is skipped while the store reports that a sync is
                            // in progress.
                            if (!ProductBase.getInstance().getConfigStore().isSyncing()) {
                                String message = SemanticStrings.getFeedbackFavsSyncError();
                                FeedbackBuilder builder = Feedback.snackbar(FeedbackViewGroup.this);
                                if (builder == null) {
                                    builder = Feedback.create();
                                }
                                builder.setMessage(message)
                                        .setDuration(FeedbackBuilder.Duration.SHORT)
                                        .show();
                            }

                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            Button clickedButton;
                            // The button is chosen the same way as before the sync, and its label
                            // and enabled state are restored so the user can retry.
                            if (answerJson != null && answerJson.equals("[\"-1\"]")) {
                                clickedButton = didNotAttendButton;
                                clickedButton.setText(StringResourceIds2.feedbacks_did_not_attend);
                            } else {
                                clickedButton = submitButton;
                                clickedButton.setText(StringResourceIds2.submit_feedback);
                            }
                            clickedButton.setEnabled(true);
                        }
                    });
                }
            }
        });
    }

    public void bindEvent(DataObject dataObject, int formSerial) {
        // dataObject must be set before load, because the slider, event-link and reload paths read
        // it.
        this.dataObject = dataObject;
        load(Long.toString(dataObject.getSerialValue()),dataObject.getType(),formSerial);
    }

    /**
     * Load a new list of questions
     */
    public void load(String eventSerial, String type, int setSerial) {

        // Later calls change nothing, even with a different serial or set, until a successful
        // submit clears initialized.
        if(initialized) return;

        this.eventSerial = eventSerial;
        this.type = type;

        // Only compared later against ["0"] and ["-1"]; it decides whether the did-not-attend
        // button and the "yes" marker appear.
        answerJson = FeedbackAnswerStore.buildDiscoverSql(this.eventSerial, this.type);

        setId = setSerial;

        feedbackSet = new FeedbackSet(setId);

        buildQuestions();

        // The legend appears only while the form is still editable (not all synced, or sync
        // disabled) and at least one question is required; at most one legend is added.
        if (!allSynchronised
                || !ProductBase.getInstance().getConfigStore().isFeedbackSyncEnabled()) {
            for (FeedbackQuestion question : feedbackSet.getQuestions()) {
                if (question.isRequired()) {
                    addLegend();
                    break;
                }
            }
        }

        // Runs after buildQuestions, so canShowSubmit and addSubmitButton see the loaded set and
        // the final allSynchronised value.
        if (canShowSubmit()) {
            addSubmitButton();
        }

        initialized = true;
    }

    private void addLegend() {
        if (ConfigValues.feedbackShowRequiredLegend()) {
            TextView legendTv = new AzimovTextView(activity);
            legendTv.setText(SemanticStrings.getFeedbackRequiredLegend());
            legendTv.setPadding(AppUtils.dpToPixels(5), 0, 0, 0);
            // Added to this group below contentLayout, not to the content layout, so initLayout's
            // removeAllViews also removes it.
            addView(legendTv, getChildLayoutParams());
        }
    }

    @Override
    public void onFeedback(boolean valid, JSONArray answer) {
        if (valid) {
            if (AttendeeApi.getInstance().hasAttendeeLogin()) {
                syncFeedbackIfLoggedIn();
            } else if (!loginRequested) {
                loginRequested = true;
                AttendeeApi.getInstance().checkLogin(activity, new AttendeeApi.LoginListener() {
                    @Override
                    public void onLoginResult(boolean valid) {
                        // Called whatever the login result; syncFeedbackIfLoggedIn checks the
                        // login again itself.
                        syncFeedbackIfLoggedIn();
                    }

                    @Override
                    public void onLoginCancelled() {

                    }

                    @Override
                    public void onLoginFailed() {

                    }
                });
            }
        }
    }

    /**
     * Sync the feedback if we have a logged in attendee
     */
    private void syncFeedbackIfLoggedIn() {
        // Does nothing when the store says not to sync; otherwise it starts a sync with no
        // callback and posts a placeholder event, both only when an attendee is logged in.
        if (!ProductBase.getInstance().getConfigStore().shouldSync()) {
            return;
        }
        if (AttendeeApi.getInstance().hasAttendeeLogin()) {
            ProductBase.getInstance().getConfigStore().syncFeedback(null);
            FeedbackAnswerStore.FeedbackPlaceholder placeholder = new FeedbackAnswerStore.FeedbackPlaceholder();
            EventBus.getBus().post(placeholder);
        }
    }
}
