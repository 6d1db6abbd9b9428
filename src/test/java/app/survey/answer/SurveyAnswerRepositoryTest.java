/*
 * Tests SurveyAnswerRepository's sync and send paths with hand-written fakes for version storage,
 * local answers and the remote source. A sync reads the stored answer version, asks the remote for
 * changes since it, saves each returned survey locally, and stores the new version only if every
 * save succeeded. A send posts the answers, saves what comes back, and reports the survey as
 * reloaded from the local store. The fakes record what they were given so each test can check the
 * calls as well as the emitted results.
 */
package app.survey.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.annimon.stream.Optional;

import org.junit.Test;

import app.survey.cache.version.LinkedObject;
import app.survey.cache.version.VersionPersistence;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import survey.answers.sync.SurveyAnswerDataSource;
import survey.answers.sync.SyncResult;

public class SurveyAnswerRepositoryTest {
    /**
     * Every answer set links to the same event, so sets built by set() and stored() compare by
     * survey id, flag and answers alone.
     */
    private static final List<LinkedObject> EVENT = Collections.singletonList(new LinkedObject("event", "e1"));

    private final Versions versions = new Versions();
    private final Local local = new Local();
    private final Remote remote = new Remote();
    /**
     * JUnit builds a new instance for each test, so all three fakes start fresh every time.
     */
    private final SurveyAnswerRepository repository = new SurveyAnswerRepository(local, remote, versions);

    /**
     * An answer set with no answers; only the survey id and the submitted flag vary.
     */
    private static SurveyAnswer2 set(String surveyId, boolean submitted) {
        return new SurveyAnswer2(surveyId, EVENT, submitted, Collections.<SurveyAnswer<?>>emptyList());
    }

    @Test
    public void syncSavesEverySurveyThenStoresTheNewVersion() {
        SurveyAnswer2 a = set("s1", true), b = set("s2", false);
        remote.reply = new SyncResult.Success("v2", Arrays.asList(a, b));

        // toList gathers every emitted result; the sync reports the whole batch as a single
        // result.
        List<AnswerResult> results = repository.syncSurveys().toList().blockingGet();

        // One Success listing both sets in the remote's order; the remote was asked with the
        // stored v1, both sets were saved, and v2 replaced v1.
        assertEquals(Collections.singletonList(new AnswerResult.Success(Arrays.asList(a, b))), results);
        assertEquals("v1", remote.askedVersion);
        assertEquals(Arrays.asList(a, b), local.saved);
        assertEquals("v2", versions.answer);
    }

    @Test
    public void aFailedSaveIsReportedAndKeepsTheOldVersion() {
        // Saving s1 fails in the local fake while s2 would succeed.
        local.failId = "s1";
        remote.reply = new SyncResult.Success("v2", Arrays.asList(set("s1", true), set("s2", true)));

        List<AnswerResult> results = repository.syncSurveys().toList().blockingGet();

        // Only a single Error is emitted, and the version stays v1, so the next sync asks from the
        // old version again.
        assertEquals(1, results.size());
        assertEquals(IOException.class, ((AnswerResult.Error) results.get(0)).getReason().getClass());
        assertEquals("v1", versions.answer);
    }

    @Test
    public void syncErrorBecomesAnErrorResult() {
        // The stored version is cleared, which Versions reports as an empty Optional.
        versions.answer = null;
        IOException failure = new IOException("offline");
        remote.reply = new SyncResult.Error(failure);

        // The remote's exception comes through unchanged inside the single Error result.
        assertEquals(Collections.singletonList(new AnswerResult.Error(failure)),
                repository.syncSurveys().toList().blockingGet());
        assertNull(remote.askedVersion);
    }

    @Test
    public void sentAnswersAreReloadedFromTheStoreAfterTheServerReply() {
        // The sent set is unsubmitted; the server answers with the same survey marked submitted,
        // under version v3.
        SurveyAnswer2 sent = set("s1", false), returned = set("s1", true);
        remote.reply = new SyncResult.Success("v3", Collections.singletonList(returned));

        // blockingLast keeps only the final result, the one built after reloading from the store.
        AnswerResult last = repository.saveSurveyAnswers(Collections.singletonList(sent)).blockingLast();

        // The remote receives the answers exactly as passed, and the server's reply, not the sent
        // set, is what gets saved locally.
        assertEquals(Collections.singletonList(sent), remote.sent);
        assertEquals(Collections.singletonList(returned), local.saved);
        // The final result carries the store's copy, with its text answer, rather than the set the
        // server returned.
        assertEquals(new AnswerResult.Success(Collections.singletonList(local.stored("s1"))), last);
        assertEquals("v3", versions.answer);
    }

    private static class Versions implements VersionPersistence {
        String answer = "v1";

        /**
         * Survey-version calls throw, so any use of them by the answer paths fails the test.
         */
        @Override public Completable saveSurveyVersion(String version) { throw new UnsupportedOperationException(); }
        @Override public Single<Optional<String>> getSurveyVersion() { throw new UnsupportedOperationException(); }
        /**
         * fromAction defers the write until subscription, so a version save that is built but
         * never subscribed leaves the answer unchanged.
         */
        @Override public Completable saveAnswerVersion(String version) { return Completable.fromAction(() -> answer = version); }
        /**
         * ofNullable turns a null answer into an empty Optional instead of failing.
         */
        @Override public Single<Optional<String>> getAnswerVersion() { return Single.fromCallable(() -> Optional.ofNullable(answer)); }
    }

    private static class Local implements SurveyLocalDataSource {
        final List<SurveyAnswer2> saved = new ArrayList<>();
        /**
         * Survey id whose save reports a failure; left null, every save succeeds.
         */
        String failId;

        /**
         * Stands for the store's copy after a save: submitted and holding one text answer, unlike
         * the empty sets the tests send.
         */
        SurveyAnswer2 stored(String surveyId) {
            return new SurveyAnswer2(surveyId, EVENT, true,
                    Collections.singletonList(new TextAnswer("q1", "a1", "stored")));
        }

        @Override
        public Flowable<AnswerResult> saveSurvey(SurveyAnswer2 surveyAnswer) {
            if (surveyAnswer.getSurveyId().equals(failId)) {
                // The failure is reported as an Error item in the stream, not as an error signal,
                // so the repository has to inspect each result to hold back the version.
                return Flowable.just(new AnswerResult.Error(new IOException("disk full")));
            }
            saved.add(surveyAnswer);
            return Flowable.just(new AnswerResult.Success(Collections.singletonList(surveyAnswer)));
        }

        @Override
        public Flowable<AnswerResult> getSurveyAnswers(String surveyId, List<LinkedObject> linkedObjects) {
            // Always returns stored(surveyId) whatever was saved, so a result equal to it shows
            // the repository reloaded from the store.
            return Flowable.just(new AnswerResult.Success(Collections.singletonList(stored(surveyId))));
        }

        @Override
        public Flowable<SurveyResult> saveAnswer(String surveyId, List<LinkedObject> linkedObjects, SurveyAnswer<?> answer) {
            // These tests never save single answers; any call fails the test.
            throw new UnsupportedOperationException();
        }
    }

    private static class Remote implements SurveyAnswerDataSource {
        SyncResult reply;
        String askedVersion;
        List<SurveyAnswer2> sent;

        @Override
        public Flowable<SyncResult> fetchSurveys(String version) {
            // Recorded so a test can check which stored version the sync passed on.
            askedVersion = version;
            return Flowable.just(reply);
        }

        @Override
        public Flowable<SyncResult> sendAnswers(List<SurveyAnswer2> surveyAnswers, String dataVersion) {
            // The answers and the version sent with them are both recorded; the same reply serves
            // sync and send.
            sent = surveyAnswers;
            askedVersion = dataVersion;
            return Flowable.just(reply);
        }
    }
}
