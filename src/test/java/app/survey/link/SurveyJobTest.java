/*
 * Wires the survey data classes the way Surveys does, over a server started by StandInServer and
 * an SQLCipher database file in a temporary folder. setUp prepares the server data and the six
 * survey and answer tables. Each test then builds its own Surveys over one OkHttpClient, which
 * decides whether requests carry a token. tearDown closes the database before stopping the server.
 */
package app.survey.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.info.PreferenceProvider;
import app.survey.answer.db.AnswerSetTable;
import app.survey.answer.db.AnswerSurveyTable;
import app.survey.answer.db.AnswerTable;
import app.survey.answer.db.SqliteSurveyAnswerStore;
import app.survey.answer2.AnswerMapper;
import app.survey.answer2.AnswerResult;
import app.survey.answer2.AnswerSubmitter;
import app.survey.answer2.TextAnswerDto;
import app.survey.cache.version.PreferenceVersionPersistence;
import app.survey.dto.LinkedObjectDto;
import app.survey.dto.SurveyDTO;
import app.survey.dto.SurveyFailureSourceImpl;
import app.survey.dto.SurveyItemMapper;
import app.survey.dto.SurveyLinkInteractor;
import app.survey.dto.SurveyResult;
import app.survey.dto.TextQuestionItemDTO;
import app.survey.link.store.SurveyItemTable;
import app.survey.link.store.SurveyLinkStore;
import app.survey.link.store.SurveyLinkTable;
import app.survey.link.store.SurveyTable;

import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import survey.answers.sync.SurveyAnswerRepository;
import survey.answers.sync.SyncResult;
import survey.item.SurveyItemConverter;
import survey.item.SurveyRepositoryImpl;
import survey.remote.sync.SurveySyncRepository;
import survey.submit.SubmitDTO;
import survey.submit.SubmitDTOTransformer;
import survey.submit.SubmitResult;
import survey.submit.SurveySubmitter;

/**
 * The survey job on the data side, joined as the surveys component joins it, against the stand-in
 * server: the surveys of a session are synced and listed, an answer is stored, the survey is
 * submitted and the server keeps it; without a valid session the submit is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobTest {
    /**
     * Gives each test fresh data, state and database files, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The one session that the tests list, answer and submit; list() routes on its first element.
     */
    private static final List<LinkedObjectDto> SESSION = Collections.singletonList(new LinkedObjectDto("session", "1"));

    private StandInServer server;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // The server is started on a per-test copy of the checked-in data files, so every test
        // begins from the same files; listFiles returns null, and the loop throws, if that folder
        // is missing.
        File data = tmp.newFolder("data");
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        server = StandInServer.start(data, new File("src/main/sql"), tmp.newFolder("state"));
        // The native SQLCipher libraries must be loaded before openDatabase is called.
        SQLiteDatabase.loadLibs(RuntimeEnvironment.getApplication());
        db = SQLiteDatabase.openDatabase(tmp.newFile("user.sqlite").getPath(), "", null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE | android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY);
        // Both the link store and the answer store read these tables, so they must exist before
        // any Surveys is built.
        db.execSQL(SurveyTable.INSTANCE.getCreateStatement());
        db.execSQL(SurveyItemTable.INSTANCE.getCreateStatement());
        db.execSQL(SurveyLinkTable.INSTANCE.getCreateStatement());
        db.execSQL(AnswerSetTable.INSTANCE.getCreateStatement());
        db.execSQL(AnswerSurveyTable.INSTANCE.getCreateStatement());
        db.execSQL(AnswerTable.INSTANCE.getCreateStatement());
    }

    @After
    public void tearDown() {
        // The database is closed first, then the server is stopped.
        db.close();
        server.stop();
    }

    /** The parts of DefaultSurveysComponent over one HTTP client and one user database. */
    private final class Surveys {
        /**
         * The repositories and the use cases built on them, all sharing one client and one
         * database.
         */
        final SurveyRepositoryImpl surveys;
        final app.survey.answer.SurveyAnswerRepository answers;
        final SurveyLinkRouter router;
        final SurveySubmitter submitter;
        final AnswerSubmitter answerer;

        Surveys(OkHttpClient client) throws InterruptedException {
            // One subject, already holding the database, feeds both stores.
            BehaviorSubject<SQLiteDatabase> database = BehaviorSubject.createDefault(db);
            SurveyItemConverter converter = new SurveyItemConverter();
            // Both repositories share one version persistence.
            PreferenceVersionPersistence versions = new PreferenceVersionPersistence(new PreferenceProvider());
            surveys = new SurveyRepositoryImpl(new SurveyLinkStore(database, converter),
                    new SurveySyncRepository(converter, client, server.baseUrl()), versions);
            answers = new app.survey.answer.SurveyAnswerRepository(new SqliteSurveyAnswerStore(database),
                    new SurveyAnswerRepository(client, server.baseUrl()), versions);
            // Reports the sync failures of both repositories and is handed to the SurveySubmitter.
            SurveyFailureSourceImpl syncer = new SurveyFailureSourceImpl(surveys, answers);
            router = new SurveyLinkRouter(new SurveyLinkInteractor(surveys, answers, new SurveyItemMapper()), new EntityLinkFactory());
            submitter = new SurveySubmitter(syncer, answers, new SubmitDTOTransformer());
            answerer = new AnswerSubmitter(answers, new AnswerMapper());
            // the stores take the database from the subject on a background thread
            Thread.sleep(300);
        }

        /**
         * Routes the session object, takes the last result and returns its first survey; an Error
         * result makes the cast throw.
         */
        SurveyDTO list() {
            return ((SurveyResult.Success) router.route(SESSION.get(0)).blockingLast()).getSurveys().get(0);
        }
    }

    /**
     * Posts JSON credentials with the pid "sample_event" to the server's authenticate endpoint and
     * reads the token from the reply.
     */
    private OkHttpClient signedIn(String user, String pass) throws Exception {
        OkHttpClient plain = new OkHttpClient();
        String body = new JSONObject().put("user", user).put("pass", pass).put("pid", "sample_event").toString();
        String reply = plain.newCall(new Request.Builder().url(server.baseUrl() + "v1/live/authenticate/")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().body().string();
        String token = new JSONObject(reply).getString("token");
        // Every request from the returned client carries the token as a Bearer Authorization
        // header.
        return new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("Authorization", "Bearer " + token).build())).build();
    }

    /**
     * Returns the answer value of the first text question; throws AssertionError if the survey has
     * none.
     */
    private static String textAnswer(SurveyDTO survey) {
        for (Object item : survey.getItems()) {
            if (item instanceof TextQuestionItemDTO) {
                return ((TextQuestionItemDTO) item).getAnswer().getValue();
            }
        }
        throw new AssertionError("no text question in " + survey);
    }

    @Test
    public void aSurveyIsListedAnsweredAndSubmitted() throws Exception {
        // Signs in with a user the server's data knows, so requests carry a valid token.
        OkHttpClient client = signedIn("ben@example.com", "ben-secret");
        Surveys app = new Surveys(client);
        // Syncs the surveys into the local store; listing reads only that store.
        app.surveys.getSurveys().blockingSubscribe();

        SurveyDTO listed = app.list();
        assertEquals("Session feedback", listed.getTitle());
        assertEquals(3, listed.getItems().size());

        // A new answer, with no answer id, to question q3; listing again must show it, so it went
        // through the local answer store.
        AnswerResult stored = app.answerer.submit(new TextAnswerDto("s1", SESSION, "q3", null, "Great talk")).blockingGet();
        assertTrue(stored instanceof AnswerResult.Success);
        assertEquals("Great talk", textAnswer(app.list()));

        // blockingLast waits for the final submit result; the assertion message shows that result
        // if it is not a Success.
        SubmitResult submitted = app.submitter.submit(new SubmitDTO("s1", SESSION, false)).blockingLast();
        assertTrue(String.valueOf(submitted), submitted instanceof SubmitResult.Success);
        assertTrue(((SubmitResult.Success) submitted).getSubmitSurveyDTO().getSubmitted());

        // A separate remote repository over the same client reads what the server kept for the
        // user.
        SyncResult.Success kept = (SyncResult.Success) new SurveyAnswerRepository(client, server.baseUrl()).fetchSurveys(null).blockingFirst();
        assertEquals("Great talk", kept.getSurveys().get(0).getAnswers().get(0).getValue());
        assertTrue(kept.getSurveys().get(0).getSubmitted());
    }

    @Test
    public void aSubmitWithoutAValidSessionIsRefused() throws Exception {
        // The client sends no Authorization header; the answer is still stored locally, but the
        // last submit result must be an Error.
        Surveys app = new Surveys(new OkHttpClient());
        app.answerer.submit(new TextAnswerDto("s1", SESSION, "q3", null, "Great talk")).blockingGet();

        SubmitResult refused = app.submitter.submit(new SubmitDTO("s1", SESSION, false)).blockingLast();

        assertTrue(refused instanceof SubmitResult.Error);
    }
}
