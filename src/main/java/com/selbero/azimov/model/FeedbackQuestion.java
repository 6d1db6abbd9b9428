/*
 * Represents one feedback question whose fields are filled lazily from its feedback_question row.
 * load hands the object to the shared LOADER, whose readRow copies the row's columns into the
 * fields, and every getter except getOptions calls ensureLoaded before reading. The required and
 * parent columns are read only when present. Sub-questions are attached from outside through
 * addSubQuestion.
 */
package com.selbero.azimov.model;

import android.database.Cursor;

import app.extensions.BooleanConverter;

import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sqlcipher.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackQuestion extends DataObject {

    /**
     * Shared by all instances; readRow maps one feedback_question row onto whichever object is
     * passed in.
     */
    private static DataObject.RowLoader LOADER = new DataObject.RowLoader("SELECT * FROM feedback_question WHERE serial = ?1") {
        @Override
        protected void readRow(DataObject obj, Cursor c) throws SQLException {
            FeedbackQuestion fq = (FeedbackQuestion) obj;
            int index;

            index = c.getColumnIndexOrThrow("title");
            fq.title = c.getString(index);

            index = c.getColumnIndexOrThrow("options");
            fq.optionsJson = c.getString(index);

            index = c.getColumnIndexOrThrow("hint");
            fq.hint = c.getString(index);

            index = c.getColumnIndexOrThrow("type");
            String typeStr = c.getString(index);
            if (typeStr != null) {
                // The stored type is upper-cased with the US locale and then trimmed, so ' yesno '
                // becomes YESNO; a null type leaves the field null.
                fq.type = QuestionType.valueOf(typeStr.toUpperCase(Locale.US).trim());
            }

            // required and parent are optional columns; when one is missing the problem is logged
            // and its field keeps its default of false or 0.
            try {
                index = c.getColumnIndexOrThrow("required");
                String reqStr = c.getString(index);
                fq.required = BooleanConverter.toBoolean(reqStr, false);
            } catch (SQLException | IllegalArgumentException ex) {
                LogUtils.logWarning("FeedbackQuestionObj", "required column doesn't exist in the table feedback_question", ex);
            }

            try {
                index = c.getColumnIndexOrThrow("parent");
                fq.parentSerial = c.getInt(index);
            } catch (SQLException | IllegalArgumentException ex) {
                LogUtils.logWarning("FeedbackQuestionObj", "parent column doesn't exist in the table feedback_question", ex);
            }

            close();
        }

        @Override
        protected String buildQuery(DataObject obj) {
            return "hydrate( " + obj.getSerial() + " )";
        }
    };

    private int parentSerial;
    private String title;
    private String optionsJson;
    private QuestionType type;
    private String hint;
    private boolean required;

    private List<FeedbackQuestion> subQuestions = new ArrayList<FeedbackQuestion>();

    public FeedbackQuestion(long xo_id) {
        super(xo_id);
    }

    public String getHint() {
        ensureLoaded();
        return hint;
    }

    public JSONObject getOptions() {
        try {
            // Null or unparsable optionsJson yields an empty JSONObject instead of an exception.
            return new JSONObject(optionsJson == null ? "{}" : optionsJson);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public int getParentSerial() {
        ensureLoaded();
        return parentSerial;
    }

    public QuestionType getType2() {
        ensureLoaded();
        return type;
    }

    public String getTitle() {
        ensureLoaded();
        return title;
    }

    public boolean isRequired() {
        ensureLoaded();
        return required;
    }

    @Override
    protected void load() {
        LOADER.loadInto(this);
    }

    @Override
    public String getTableName() {
        return "feedback_question";
    }

    public enum QuestionType {
        NUMBER, DESCRIPTION, YESNO, SLIDER, MULTI, EVENT_TYPE_LINK, SINGLE, BUTTON, DROPDOWN
    }

    public void addSubQuestion(FeedbackQuestion fb) {
        // A linear scan using equals, so adding the same question twice leaves one entry;
        // insertion order is kept.
        for (int i = 0; i < subQuestions.size(); i++) {
            FeedbackQuestion related = subQuestions.get(i);
            if (related != null && related.equals(fb)) {
                return;
            }
        }

        subQuestions.add(fb);
    }
}
