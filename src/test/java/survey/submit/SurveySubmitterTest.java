/*
 * Tests SurveySubmitter.submit against an in-memory SurveyRepository fake and a replaceable flow
 * of local update errors. Each test first sets the fake's fields (the stored answers, the saved
 * copy and any send failure), then calls submit and collects its emissions by blocking. It then
 * reads back what the fake recorded. The fake records calls rather than verifying them, so a null
 * sent list means saveSurveyAnswers never ran.
 */
package survey.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import app.survey.answer.AnswerResult;
import app.survey.answer.SurveyAnswer;
import app.survey.answer.SurveyAnswer2;
import app.survey.answer.SurveyRepository;
import app.survey.answer.SurveyResult;
import app.survey.answer.TextAnswer;
import app.survey.cache.version.LinkedObject;
import app.survey.dto.LinkedObjectDto;
import io.reactivex.Flowable;

public class SurveySubmitterTest {
    /**
     * The same single link in request form and in repository form; the first test checks that the
     * submitter turns the request's link into a list equal to this one when it asks for the stored
     * answers.
     */
    private static final List<LinkedObjectDto> EVENT_DTO = Collections.singletonList(new LinkedObjectDto("event", "e1"));
    private static final List<LinkedObject> EVENT = Collections.singletonList(new LinkedObject("event", "e1"));

    private final Answers answers = new Answers();
    private Flowable<app.survey.dto.SurveyResult.Error> localErrors = Flowable.empty();
    /**
     * The lambda reads the localErrors field each time it is called, not when the submitter is
     * built, so a test can assign new errors before calling submit.
     */
    private final SurveySubmitter submitter =
            new SurveySubmitter(() -> localErrors, answers, new SubmitDTOTransformer());

    /**
     * Every test submits survey s1 for the event link with the submitted flag false; only the
     * first test expects the flag to come back true.
     */
    private final SubmitDTO request = new SubmitDTO("s1", EVENT_DTO, false);

    @Test
    public void storedAnswersAreSentAndTheSubmittedStateReturned() {
        SurveyAnswer2 stored = new SurveyAnswer2("s1", EVENT, false,
                Collections.<SurveyAnswer<?>>singletonList(new TextAnswer("q1", null, "great")));
        answers.stored = new AnswerResult.Success(Collections.singletonList(stored));
        // The saved copy has submitted set to true while the request has false, so the expected
        // SubmitDTO below carries true only if the submitter reports what saveSurveyAnswers
        // returned.
        answers.afterSave = new SurveyAnswer2("s1", EVENT, true, stored.getAnswers());

        List<SubmitResult> results = submitter.submit(request).toList().blockingGet();

        assertEquals(Collections.singletonList(stored), answers.sent);
        assertEquals(EVENT, answers.askedLinks);
        assertEquals(Collections.singletonList(new SubmitResult.Success(new SubmitDTO("s1", EVENT_DTO, true))), results);
    }

    @Test
    public void localUpdateErrorsAreReportedAndNothingIsSent() {
        IOException first = new IOException("surveys"), second = new IOException("answers");
        localErrors = Flowable.just(new app.survey.dto.SurveyResult.Error(first), new app.survey.dto.SurveyResult.Error(second));
        answers.stored = new AnswerResult.Success(Collections.singletonList(
                new SurveyAnswer2("s1", EVENT, false, Collections.<SurveyAnswer<?>>emptyList())));

        List<SubmitResult> results = submitter.submit(request).toList().blockingGet();

        // Each local error becomes one SubmitResult.Error with the same cause, in the order
        // emitted: first surveys, then answers.
        assertEquals(java.util.Arrays.asList(new SubmitResult.Error(first), new SubmitResult.Error(second)), results);
        assertNull(answers.sent);
    }

    @Test
    public void noStoredAnswersIsAnErrorAndNothingIsSent() {
        answers.stored = new AnswerResult.Success(Collections.<SurveyAnswer2>emptyList());

        // blockingSingle fails unless exactly one item is emitted, so this also checks that an
        // empty answer list gives a single error and nothing more.
        SubmitResult result = submitter.submit(request).blockingSingle();

        assertEquals(IllegalStateException.class, ((SubmitResult.Error) result).getReason().getClass());
        assertNull(answers.sent);
    }

    @Test
    public void aFailedSendIsReportedAsError() {
        IOException failure = new IOException("offline");
        answers.stored = new AnswerResult.Success(Collections.singletonList(
                new SurveyAnswer2("s1", EVENT, false, Collections.<SurveyAnswer<?>>emptyList())));
        answers.sendFailure = failure;

        // A new Error is compared to the emitted one, so this holds only when SubmitResult.Error
        // instances are equal by their reason.
        assertEquals(new SubmitResult.Error(failure), submitter.submit(request).blockingSingle());
    }

    /**
     * The sent and askedLinks fields stay null until the submitter calls the matching method.
     */
    private static class Answers implements SurveyRepository {
        AnswerResult stored;
        SurveyAnswer2 afterSave;
        Throwable sendFailure;
        List<SurveyAnswer2> sent;
        List<LinkedObject> askedLinks;

        /**
         * Methods the submitter must not use throw, so any call to them fails the test.
         */
        @Override public Flowable<AnswerResult> syncSurveys() { throw new UnsupportedOperationException(); }

        @Override
        public Flowable<AnswerResult> saveSurveyAnswers(List<SurveyAnswer2> surveyAnswers) {
            sent = surveyAnswers;
            // A send failure comes back as an AnswerResult.Error item, not as an error in the
            // stream.
            if (sendFailure != null) return Flowable.just(new AnswerResult.Error(sendFailure));
            return Flowable.just(new AnswerResult.Success(Collections.singletonList(afterSave)));
        }

        @Override
        public Flowable<AnswerResult> getSurveyAnswers(String surveyId, List<LinkedObject> linkedObjects) {
            askedLinks = linkedObjects;
            return Flowable.just(stored);
        }

        @Override
        public Flowable<SurveyResult> saveAnswer(String surveyId, List<LinkedObject> linkedObjects, SurveyAnswer<?> answer) {
            throw new UnsupportedOperationException();
        }
    }
}
