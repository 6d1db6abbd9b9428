/*
 * Tests AnswerSubmitter with AnswerMapper over a repository double whose only working method,
 * saveAnswer, records the answer and links it was given and replies with the SurveyResult held in
 * reply. Each test sets reply, submits a DTO and blocks on the result. The recorded fields show
 * what the mapper made of the DTO, and the returned value shows how the store's reply is mapped
 * back.
 */
package app.survey.answer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import app.survey.answer.AnswerResult;
import app.survey.answer.NumberAnswer;
import app.survey.answer.SurveyAnswer;
import app.survey.answer.SurveyAnswer2;
import app.survey.answer.SurveyRepository;
import app.survey.answer.SurveyResult;
import app.survey.cache.version.LinkedObject;
import app.survey.dto.LinkedObjectDto;
import io.reactivex.Flowable;

public class AnswerSubmitterTest {
    /**
     * One linked object shared by every DTO; the tests expect it to reach the store as
     * LinkedObject("event", "e1").
     */
    private static final List<LinkedObjectDto> EVENT_DTO = Collections.singletonList(new LinkedObjectDto("event", "e1"));

    /**
     * Must be set before submit reaches the store, because saveAnswer wraps it with Flowable.just,
     * which rejects null.
     */
    private SurveyResult reply;
    /**
     * Both stay null until saveAnswer runs; anEmptyAnswerSavesNothing relies on that.
     */
    private SurveyAnswer<?> saved;
    private List<LinkedObject> savedLinks;

    private final AnswerSubmitter submitter = new AnswerSubmitter(new SurveyRepository() {
        // The other repository methods throw, so a submit that touches anything but saveAnswer
        // fails the test.
        @Override public Flowable<AnswerResult> syncSurveys() { throw new UnsupportedOperationException(); }
        @Override public Flowable<AnswerResult> saveSurveyAnswers(List<SurveyAnswer2> surveyAnswers) { throw new UnsupportedOperationException(); }
        @Override public Flowable<AnswerResult> getSurveyAnswers(String surveyId, List<LinkedObject> linkedObjects) { throw new UnsupportedOperationException(); }
        @Override public Flowable<SurveyResult> saveAnswer(String surveyId, List<LinkedObject> linkedObjects, SurveyAnswer<?> answer) {
            saved = answer;
            savedLinks = linkedObjects;
            return Flowable.just(reply);
        }
    }, new AnswerMapper());

    @Test
    public void aRatingIsSavedLocallyAsANumberAnswer() {
        // A rating of 4 with no answer id; it is expected to be stored as NumberAnswer("q1", null,
        // 4).
        RatingAnswerDto rating = new RatingAnswerDto("s1", EVENT_DTO, "q1", null, 4);
        reply = new SurveyResult.Success("s1", Collections.singletonList(new LinkedObject("event", "e1")), new NumberAnswer("q1", null, 4));

        // This AnswerResult is the answer2 one, not the imported app.survey.answer type, and its
        // Success carries the submitted DTO back.
        assertEquals(new app.survey.answer2.AnswerResult.Success(rating), submitter.submit(rating).blockingGet());
        assertEquals(new NumberAnswer("q1", null, 4), saved);
        assertEquals(Collections.singletonList(new LinkedObject("event", "e1")), savedLinks);
    }

    @Test
    public void aStoreErrorIsReturned() {
        IOException failure = new IOException("disk full");
        // The store's exception must come back unchanged inside the answer2 Error.
        reply = new SurveyResult.Error(failure);

        assertEquals(new app.survey.answer2.AnswerResult.Error(failure),
                submitter.submit(new TextAnswerDto("s1", EVENT_DTO, "q1", null, "hi")).blockingGet());
    }

    @Test
    public void anEmptyAnswerSavesNothing() {
        // A text answer with a null value yields an empty Maybe, so blockingGet returns null and
        // the store is never called.
        assertNull(submitter.submit(new TextAnswerDto("s1", EVENT_DTO, "q1", null, null)).blockingGet());
        assertNull(saved);
    }
}
