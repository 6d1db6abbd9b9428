/*
 * Tests SurveyRepositoryImpl against three fakes that share their state with the test through
 * fields. Versions keeps the survey and answer versions in memory, with the survey version
 * starting at v1. Local records the links it saves and the link it is asked about, and can be made
 * to fail. Remote returns a canned reply and records the version it was asked for. Together they
 * show that getSurveys sends the stored version to the remote, saves the fetched links and
 * surveys, and stores the new version only after the save succeeds. A remote or save error becomes
 * a single Error result, while getSurveysForLink reads only the local store.
 */
package survey.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import com.annimon.stream.Optional;

import org.junit.Test;

import app.survey.cache.version.VersionPersistence;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import survey.remote.sync.SurveySource;
import survey.remote.sync.SurveySyncResult;

public class SurveyRepositoryImplTest {
    private final Versions versions = new Versions();
    private final Local local = new Local();
    private final Remote remote = new Remote();
    private final SurveyRepositoryImpl repository = new SurveyRepositoryImpl(local, remote, versions);

    private final Survey survey = new Survey("s1", "Feedback", true, null, null, "feedback", "entity", null, true,
            Collections.<SurveyItem>singletonList(new TextQuestionItem("q1", "How was it?", null, true)));
    private final List<SurveyLink> links = Collections.singletonList(new SurveyLink("l1", "s1", true, "42", "entity"));

    @Test
    public void fetchedSurveysAreSavedThenTheSurveyVersionStored() {
        remote.reply = new SurveySyncResult.Success("v2", links, Collections.singletonList(survey));

        // toList gathers every emitted result and blockingGet waits for completion, so the test
        // expects exactly one result from a stream that completes.
        List<SurveyResult> results = repository.getSurveys().toList().blockingGet();

        assertEquals(Collections.singletonList(new SurveyResult.Success(Collections.singletonList(survey))), results);
        // The remote is asked with the version held before the fetch.
        assertEquals("v1", remote.askedVersion);
        assertEquals(links, local.savedLinks);
        assertEquals("v2", versions.survey);
        assertNull("the answer version is not the survey version", versions.answer);
    }

    @Test
    public void aFailedSaveIsReportedAndKeepsTheOldVersion() {
        // The failure arrives as an Error item in the stream, not as a thrown exception, and the
        // repository passes it on as its only result.
        local.fail = true;
        remote.reply = new SurveySyncResult.Success("v2", links, Collections.singletonList(survey));

        List<SurveyResult> results = repository.getSurveys().toList().blockingGet();

        assertEquals(1, results.size());
        assertEquals(SurveyResult.Error.class, results.get(0).getClass());
        // Because the save failed, the version stays at v1, so the next fetch asks again from the
        // old version.
        assertEquals("v1", versions.survey);
    }

    @Test
    public void syncErrorBecomesAnErrorResult() {
        IOException failure = new IOException("offline");
        remote.reply = new SurveySyncResult.Error(failure);

        // Equality with an Error built around the same exception relies on SurveyResult.Error's
        // equals.
        assertEquals(Collections.singletonList(new SurveyResult.Error(failure)),
                repository.getSurveys().toList().blockingGet());
        // After a sync error, nothing is saved locally.
        assertNull(local.savedLinks);
    }

    @Test
    public void surveysForALinkComeFromTheStore() {
        SurveyLink2 link = new SurveyLink2("entity", "feedback", null, null);

        assertEquals(new SurveyResult.Success(Collections.singletonList(survey)),
                repository.getSurveysForLink(link).blockingFirst());
        assertEquals(link, local.askedLink);
        // Reading by link never touches the remote.
        assertNull(remote.askedVersion);
    }

    private static class Versions implements VersionPersistence {
        String survey = "v1";
        String answer;

        /**
         * fromAction runs only on subscribe, so a stored v2 proves that the repository actually
         * subscribed to the save.
         */
        @Override public Completable saveSurveyVersion(String version) { return Completable.fromAction(() -> survey = version); }
        @Override public Single<Optional<String>> getSurveyVersion() { return Single.fromCallable(() -> Optional.ofNullable(survey)); }
        @Override public Completable saveAnswerVersion(String version) { return Completable.fromAction(() -> answer = version); }
        @Override public Single<Optional<String>> getAnswerVersion() { return Single.fromCallable(() -> Optional.ofNullable(answer)); }
    }

    /**
     * Not static, because getSurvey returns the test's survey field.
     */
    private class Local implements SurveyLocalDataSource {
        boolean fail;
        List<SurveyLink> savedLinks;
        SurveyLink2 askedLink;

        @Override
        public Flowable<SurveyResult> saveSurveys(List<SurveyLink> links, List<Survey> surveys) {
            // The failure returns before savedLinks is set, so a failed save leaves it null.
            if (fail) return Flowable.just(new SurveyResult.Error(new IOException("disk full")));
            savedLinks = links;
            return Flowable.just(new SurveyResult.Success(surveys));
        }

        @Override
        public Flowable<SurveyResult> getSurvey(SurveyLink2 surveyLink) {
            askedLink = surveyLink;
            return Flowable.just(new SurveyResult.Success(Collections.singletonList(survey)));
        }
    }

    private static class Remote implements SurveySource {
        SurveySyncResult reply;
        String askedVersion;

        @Override
        public Flowable<SurveySyncResult> fetchSurveys(String dataVersion) {
            askedVersion = dataVersion;
            // Flowable.just refuses null, so every test that reaches getSurveys sets reply first;
            // the link test never calls this method.
            return Flowable.just(reply);
        }
    }
}
