/*
 * Round-trips survey rows through the mapping functions in SurveyMapperKtKt. A survey, its
 * question converted to a raw item and a survey link are inserted into fresh tables. The item row
 * is read back through toSurveyItem and SurveyItemConverter and must equal the question. The
 * survey row, given a map from survey id to items, must rebuild an equal Survey. The link row is
 * written but not read back.
 */
package app.survey.link.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import survey.item.RawSurveyItem;
import survey.item.Survey;
import survey.item.SurveyItem;
import survey.item.SurveyItemConverter;
import survey.item.SurveyLink;
import survey.item.TextQuestionItem;

/**
 * Robolectric supplies the application that SQLCipher needs to load its libraries.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyMapperKtTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A new database file for each test, opened in open and closed in close.
     */
    private SQLiteDatabase db;

    @Before
    public void open() throws Exception {
        SQLiteDatabase.loadLibs(RuntimeEnvironment.getApplication());
        db = SQLiteDatabase.openDatabase(tmp.newFile("content.sqlite").getPath(), "", null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE | android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY);
        // All three tables are created; only the link table is never queried.
        db.execSQL(SurveyTable.INSTANCE.getCreateStatement());
        db.execSQL(SurveyItemTable.INSTANCE.getCreateStatement());
        db.execSQL(SurveyLinkTable.INSTANCE.getCreateStatement());
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void surveyAndItemRowsReadBackAsWritten() {
        SurveyItem question = new TextQuestionItem("q1", "Your name?", "x1", true);
        Survey survey = new Survey("s1", "Feedback", true, null, "3", "session", "entity", null, false,
                Collections.singletonList(question));
        // Converts the question into its row form under survey s1, with 0 as the first argument.
        RawSurveyItem raw = new SurveyItemConverter().toItemData(0, "s1", question);
        db.insert(SurveyTable.INSTANCE.getSurveyTableName(), null, SurveyMapperKtKt.toContentValues(survey));
        db.insert(SurveyItemTable.INSTANCE.getSurveyItemTableName(), null, SurveyMapperKtKt.toContentValues(raw));
        db.insert(SurveyLinkTable.INSTANCE.getTableName(), null,
                SurveyMapperKtKt.toContentValues(new SurveyLink("l1", "s1", true, "7", "e")));

        // No selection; only one item row was inserted, so the first row must be it.
        Cursor items = db.query(SurveyItemTable.INSTANCE.getSurveyItemTableName(), SurveyItemTable.INSTANCE.getColumns(),
                null, null, null, null, null);
        assertTrue(items.moveToNext());
        assertEquals(question, new SurveyItemConverter().toSurveyItem(SurveyMapperKtKt.toSurveyItem(items)));
        items.close();

        Cursor surveys = db.query(SurveyTable.INSTANCE.getSurveyTableName(), SurveyTable.INSTANCE.getColumns(),
                null, null, null, null, null);
        assertTrue(surveys.moveToNext());
        // The survey row holds no items; toSurvey takes them from the map, keyed by survey id.
        assertEquals(survey, SurveyMapperKtKt.toSurvey(surveys,
                Collections.singletonMap("s1", Collections.singletonList(question))));
        surveys.close();
    }
}
