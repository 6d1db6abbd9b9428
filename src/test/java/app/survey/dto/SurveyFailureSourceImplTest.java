/*
 * Tests that SurveyFailureSourceImpl turns the sync streams of the survey repository (getSurveys)
 * and the answer repository (syncSurveys) into one stream that carries only their errors. Each
 * double emits a Success and then an Error. The expected list holds just the two errors, the
 * survey failure first, each wrapping the same IOException instance the double emitted.
 */
package app.survey.dto;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import app.survey.answer.AnswerResult;
import app.survey.answer.SurveyAnswer;
import app.survey.answer.SurveyAnswer2;
import app.survey.cache.version.LinkedObject;
import io.reactivex.Flowable;
import survey.item.SurveyLink2;

public class SurveyFailureSourceImplTest {

    @Test
    public void onlyTheFailuresOfBothSyncsAreReported() {
        // Two distinct exceptions, so the assertion can tell which sync each error came from.
        IOException surveyFailure = new IOException("surveys"), answerFailure = new IOException("answers");
        survey.item.SurveyRepository surveys = new survey.item.SurveyRepository() {
            @Override public Flowable<survey.item.SurveyResult> getSurveys() {
                // The Success with an empty list must be dropped from the result.
                return Flowable.just(new survey.item.SurveyResult.Success(Collections.emptyList()),
                        new survey.item.SurveyResult.Error(surveyFailure));
            }
            @Override public Flowable<survey.item.SurveyResult> getSurveysForLink(SurveyLink2 surveyLink) {
                // Unused by the failure source; throwing makes any call to it fail the test.
                throw new UnsupportedOperationException();
            }
        };
        app.survey.answer.SurveyRepository answers = new app.survey.answer.SurveyRepository() {
            @Override public Flowable<AnswerResult> syncSurveys() {
                return Flowable.just(new AnswerResult.Success(Collections.emptyList()), new AnswerResult.Error(answerFailure));
            }
            @Override public Flowable<AnswerResult> saveSurveyAnswers(List<SurveyAnswer2> surveyAnswers) {
                throw new UnsupportedOperationException();
            }
            @Override public Flowable<AnswerResult> getSurveyAnswers(String surveyId, List<LinkedObject> linkedObjects) {
                throw new UnsupportedOperationException();
            }
            @Override public Flowable<app.survey.answer.SurveyResult> saveAnswer(String surveyId, List<LinkedObject> linkedObjects, SurveyAnswer<?> answer) {
                throw new UnsupportedOperationException();
            }
        };

        // toList waits for completion; both doubles complete after two items, so blockingGet
        // returns.
        List<SurveyResult.Error> errors = new SurveyFailureSourceImpl(surveys, answers).getResult().toList().blockingGet();

        assertEquals(Arrays.asList(new SurveyResult.Error(surveyFailure), new SurveyResult.Error(answerFailure)), errors);
    }
}
