/*
 * Runs RecommendationStore against a real SQLCipher database file in a temporary folder, with the
 * table made from RecommendationTable's create statement. Checks that replacing an event's rows
 * for a type first wipes the earlier rows, and that queries filter by event and by subtype. The io
 * scheduler is swapped for trampoline before each test and the hook is reset after it.
 */
package app.recommendations.cache;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import recommendations.Recommendation;
import recommendations.RecommendationObjectType;

@RunWith(RobolectricTestRunner.class)
public class RecommendationStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SQLiteDatabase db;
    private RecommendationStore store;

    private static final RecommendationObjectType SPEAKER = new RecommendationObjectType("a", "speaker");
    /**
     * As a query filter a null subtype matches every subtype of type a; as a stored row it reads
     * back with the type in place of the subtype.
     */
    private static final RecommendationObjectType ANY_ATTENDEE = new RecommendationObjectType("a", null);

    @Before
    public void open() throws Exception {
        // Any work the store schedules on Schedulers.io() runs on the calling thread, so each
        // blocking call returns with its writes done.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // SQLCipher's native libraries must be loaded before any database is opened.
        SQLiteDatabase.loadLibs(RuntimeEnvironment.getApplication());
        db = SQLiteDatabase.openDatabase(tmp.newFile("user.sqlite").getPath(), "", null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE | android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY);
        // The store is handed an already-open database, so the table has to exist before its first
        // call.
        db.execSQL(RecommendationTable.INSTANCE.getCreateStatement());
        store = new RecommendationStore(Observable.just(db));
    }

    @After
    public void close() {
        db.close();
        RxJavaPlugins.reset();
    }

    private static Recommendation rec(String id, RecommendationObjectType type) {
        // Phrase and tags are derived from the id, so a row swapped with another shows up as a
        // mismatch.
        return new Recommendation(id, type, "tag", "Likes " + id, Arrays.asList("t1", "t2"));
    }

    @Test
    public void replacingDropsOldRowsAndQueriesFilterBySubtype() {
        // First write for eventbase and type a stores rows 1 and 2.
        store.replaceRecommendations("eventbase", Collections.singletonList(ANY_ATTENDEE),
                Observable.just(rec("1", SPEAKER), rec("2", ANY_ATTENDEE))).blockingSubscribe();
        // Replacing for the same event and type removes 1 and 2 first; without that removal the
        // query below would return four rows instead of two.
        store.replaceRecommendations("eventbase", Collections.singletonList(ANY_ATTENDEE),
                Observable.just(rec("3", SPEAKER), rec("4", ANY_ATTENDEE))).blockingSubscribe();

        List<Recommendation> all = store.queryRecommendations("eventbase", Collections.singletonList(ANY_ATTENDEE))
                .toList().blockingGet();
        // a missing subtype is stored as the type, so "4" comes back with subtype "a"
        assertEquals(Arrays.asList(rec("3", SPEAKER), rec("4", new RecommendationObjectType("a", "a"))), all);

        // A speaker filter returns only 3, since 4 came back with subtype a.
        assertEquals(Collections.singletonList(rec("3", SPEAKER)),
                store.queryRecommendations("eventbase", Collections.singletonList(SPEAKER)).toList().blockingGet());
        // A different event id sees none of these rows.
        assertEquals(0, store.queryRecommendations("other", Collections.singletonList(SPEAKER)).toList()
                .blockingGet().size());
    }
}
