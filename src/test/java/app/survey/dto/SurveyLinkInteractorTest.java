/*
 * Tests SurveyLinkInteractor.fetchSurveys. The link DTO is converted to SurveyLink2 and passed to
 * the survey store double. Each returned survey's answers are then looked up by survey id in the
 * answer double, and SurveyItemMapper builds SurveyDTOs whose items carry the matching answer. A
 * survey whose lookup fails is still listed, with an empty answer and an unsubmitted SubmitDTO. A
 * store error is passed on as a SurveyResult.Error.
 */
package app.survey.dto;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import app.survey.answer.AnswerResult;
import app.survey.answer.SurveyAnswer;
import app.survey.answer.SurveyAnswer2;
import app.survey.answer.TextAnswer;
import app.survey.answer2.TextAnswerDto;
import app.survey.cache.version.LinkedObject;
import io.reactivex.Flowable;
import survey.item.Survey;
import survey.item.SurveyItem;
import survey.item.SurveyLink2;
import survey.item.TextQuestionItem;
import survey.submit.SubmitDTO;

public class SurveyLinkInteractorTest {
    /**
     * The same session in DTO and domain form; the answer double asserts it receives the domain
     * form.
     */
    private static final List<LinkedObjectDto> SESSION_DTO = Collections.singletonList(new LinkedObjectDto("session", "7"));
    private static final List<LinkedObject> SESSION = Collections.singletonList(new LinkedObject("session", "7"));

    /**
     * What getSurveysForLink emits; each test sets it before calling fetchSurveys.
     */
    private survey.item.SurveyResult stored;
    /**
     * Records the converted link, so the test can check the conversion.
     */
    private SurveyLink2 askedLink;
    /**
     * The reply to getSurveyAnswers for each survey id; an id with no entry gives null, which
     * Flowable.just rejects.
     */
    private final Map<String, AnswerResult> answersBySurvey = new HashMap<>();

    private final SurveyLinkInteractor interactor = new SurveyLinkInteractor(
            new survey.item.SurveyRepository() {
                @Override public Flowable<survey.item.SurveyResult> getSurveys() { throw new UnsupportedOperationException(); }
                @Override public Flowable<survey.item.SurveyResult> getSurveysForLink(SurveyLink2 surveyLink) {
                    askedLink = surveyLink;
                    return Flowable.just(stored);
                }
            },
            new app.survey.answer.SurveyRepository() {
                @Override public Flowable<AnswerResult> syncSurveys() { throw new UnsupportedOperationException(); }
                @Override public Flowable<AnswerResult> saveSurveyAnswers(List<SurveyAnswer2> surveyAnswers) { throw new UnsupportedOperationException(); }
                @Override public Flowable<AnswerResult> getSurveyAnswers(String surveyId, List<LinkedObject> linkedObjects) {
                    // The linked objects passed to fetchSurveys, not the link's own object, must
                    // reach the answer lookup.
                    assertEquals(SESSION, linkedObjects);
                    return Flowable.just(answersBySurvey.get(surveyId));
                }
                @Override public Flowable<app.survey.answer.SurveyResult> saveAnswer(String surveyId, List<LinkedObject> linkedObjects, SurveyAnswer<?> answer) {
                    throw new UnsupportedOperationException();
                }
            },
            new SurveyItemMapper());

    /**
     * Builds a survey whose title and single text question derive from the id; for example,
     * survey("a") has title "Survey a" and question "q-a".
     */
    private static Survey survey(String id) {
        return new Survey(id, "Survey " + id, true, null, null, "feedback", "entity", null, true,
                Collections.<SurveyItem>singletonList(new TextQuestionItem("q-" + id, "Comments?", null, true)));
    }

    @Test
    public void surveysOfALinkComeWithTheirStoredAnswers() {
        stored = new survey.item.SurveyResult.Success(Arrays.asList(survey("a"), survey("b")));
        // Survey "a" has a stored answer set flagged true, expected as SubmitDTO("a", SESSION_DTO,
        // true) and a TextAnswerDto with id "ans1" and value "great talk".
        answersBySurvey.put("a", new AnswerResult.Success(Collections.singletonList(new SurveyAnswer2("a", SESSION, true,
                Collections.<SurveyAnswer<?>>singletonList(new TextAnswer("q-a", "ans1", "great talk"))))));
        // The lookup for "b" fails, yet "b" is still expected, with submitted false and a null
        // answer id and value.
        answersBySurvey.put("b", new AnswerResult.Error(new IOException("not found")));

        // blockingSingle requires exactly one emission from the interactor.
        SurveyResult result = interactor.fetchSurveys(
                new SurveyLinkDTO("entity", "feedback", new LinkedObjectDto("session", "7"), "p1"), SESSION_DTO).blockingSingle();

        // All four fields of the link DTO are carried over, with the linked object converted.
        assertEquals(new SurveyLink2("entity", "feedback", new LinkedObject("session", "7"), "p1"), askedLink);
        assertEquals(new SurveyResult.Success(Arrays.asList(
                new SurveyDTO("a", "Survey a", new SubmitDTO("a", SESSION_DTO, true), Collections.<app.survey.dto.SurveyItem>singletonList(
                        new TextQuestionItemDTO("q-a", "Comments?", new TextAnswerDto("a", SESSION_DTO, "q-a", "ans1", "great talk")))),
                new SurveyDTO("b", "Survey b", new SubmitDTO("b", SESSION_DTO, false), Collections.<app.survey.dto.SurveyItem>singletonList(
                        new TextQuestionItemDTO("q-b", "Comments?", new TextAnswerDto("b", SESSION_DTO, "q-b", null, null)))))),
                result);
    }

    @Test
    public void aStoreErrorIsPassedOn() {
        IOException failure = new IOException("db closed");
        stored = new survey.item.SurveyResult.Error(failure);

        // The link has no linked object; the store error arrives as the only result, and no
        // answers are looked up for it.
        assertEquals(new SurveyResult.Error(failure),
                interactor.fetchSurveys(new SurveyLinkDTO("all", "feedback", null, null), SESSION_DTO).blockingSingle());
    }
}
