/*
 * Holds one feedback answer, keyed by event serial, type, set id and question serial, and keeps it
 * in step with its row in the FeedbackAnswers table, scoped to the current database name stored as
 * pid. Callers fill the in-memory JSON array through setAnswer or one of the mark methods, then
 * call save. save calls exists, then updates, deletes or inserts the row depending on whether the
 * row exists and whether the array is empty. readStoredAnswer and isSynchronised read the row
 * without touching the in-memory answer.
 */
package com.selbero.azimov.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.LogUtils;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A feedback answer
 */
public class FeedbackAnswer extends FeedbackAnswerStore {
	private String eventSerial;
	private String type;
	private int setId;
	private long questionSerial;
	
	/**
	 * Starts empty, so calling save before setting an answer deletes an existing row or inserts
	 * nothing.
	 */
	private JSONArray answer = new JSONArray();
	

	/**
	 * Create a new answer
	 *
	 * @param eventSerial  the event serial
	 * @param type         the type of object
	 * @param setId        the set id
	 * @param questionId   the question id
	 */
	public FeedbackAnswer(String eventSerial, String type, int setId, long questionId) {
		// A question serial of -1 marks the event-level marker row, which save's update branch
		// treats specially.
		this.eventSerial = eventSerial;
		this.type = type;
		this.setId = setId;
		this.questionSerial = questionId;
		
	}

	/**
	 * Does this answer exist
	 * @return true if it does
	 */
	public boolean exists() {
		// Matches on pid plus the four key fields and reports whether any row came back.
		SQLiteDatabase db = UserDataStore.getInstance().getWritableDatabase();
		Cursor currLocal = db.rawQuery("SELECT event_Serial FROM FeedbackAnswers WHERE pid = ? AND event_Serial=? AND type=? AND set_id=? AND question_serial=?",
				new String[] { AppStorage.getCurrentDbName(), eventSerial, type, String.valueOf(setId), String.valueOf(questionSerial) });
		boolean toret = currLocal.moveToFirst();
		currLocal.close();
		return toret;
	}

	public JSONArray getAnswer() {
		return answer;
	}
	
	/**
	 * Returns the raw stored ANSWER text of the first matching row, not parsed, or null when no
	 * row exists; the in-memory answer is left as it is.
	 */
	public String readStoredAnswer() {
		SQLiteDatabase db = UserDataStore.getInstance().getWritableDatabase();
		Cursor currLocal = db.rawQuery("SELECT ANSWER FROM FeedbackAnswers WHERE pid = ? AND event_Serial=? AND type=? AND set_id=? AND question_serial=? ",
				new String[] { AppStorage.getCurrentDbName(), eventSerial, type, String.valueOf(setId), String.valueOf(questionSerial) });
		String answerToRet = null;
		if (currLocal.moveToFirst()) {
			answerToRet = currLocal.getString(currLocal.getColumnIndexOrThrow("ANSWER"));
		}
		currLocal.close();
		return answerToRet;
	}
	
	/**
	 * A missing row counts as not synchronised, and only a stored value of exactly 1 counts as
	 * synchronised.
	 */
	public boolean isSynchronised() {
		SQLiteDatabase db = UserDataStore.getInstance().getWritableDatabase();
		Cursor currLocal = db.rawQuery("SELECT synchronised FROM FeedbackAnswers WHERE pid = ? AND event_Serial=? AND type=? AND set_id=? AND question_serial=? ",
				new String[] { AppStorage.getCurrentDbName(), eventSerial, type, String.valueOf(setId), String.valueOf(questionSerial) });
		boolean toret = false;
		if (currLocal.moveToFirst()) {
			toret = currLocal.getInt(currLocal.getColumnIndexOrThrow("synchronised")) == 1;
		}
		currLocal.close();
		return toret;
	}

	/**
	 * Save the answer
	 */
	public void save() {
		// exists() is queried before writing, so the branch follows the table's state at this
		// moment and not any earlier read.
		SQLiteDatabase db = UserDataStore.getInstance().getWritableDatabase();
		boolean exists = exists();
		if (exists) {
			// update
			if (answer.length() > 0) {
				// update normally
				ContentValues values = new ContentValues();
				values.put("ANSWER", answer.toString());
				values.put("timestamp", DateUtils2.DateValue.now().getUtcDateTime());
				// Resetting the flag to 0 puts the row back among those returned by queryUnsynced,
				// so the edited answer is sent again.
				values.put("synchronised", 0);
				db.update("FeedbackAnswers", values, 
						  "pid = ? AND event_Serial=? AND type=? AND set_id=? AND question_serial=?", 
						  new String[] {
								  AppStorage.getCurrentDbName(),
								  eventSerial,
								  type,
								  String.valueOf(setId),
								  String.valueOf(questionSerial)
						  });

				// delete the feedback marker of this event, unless this answer is that marker
				if (questionSerial != -1) {
					// Removes the neutral marker for this event, matched on any type and set. For
					// example, answering question 7 of event "E1" deletes the E1 row with
					// question_serial -1 and ANSWER ["0"]. Only the update branch does this; the
					// insert branch below does not.
					db.delete("FeedbackAnswers",
							  "pid = ? AND ANSWER = ? AND question_serial = -1 AND event_Serial = ?",
							  new String[]{AppStorage.getCurrentDbName(), "[\"0\"]", eventSerial});
				}
			} else {
				// if the answer is empty then delete it
				db.delete("FeedbackAnswers", 
						  "pid = ? AND event_Serial=? AND type=? AND set_id=? AND question_serial=?",
						  new String[] {
								  AppStorage.getCurrentDbName(),
								  eventSerial,
								  type,
								  String.valueOf(setId),
								  String.valueOf(questionSerial)
						  });
			}
		} else {
			// add
			if (answer.length() > 0) {
				// only add non-empty answers

				ContentValues values = new ContentValues();
				values.put("pid", AppStorage.getCurrentDbName());
				values.put("event_Serial", eventSerial);
				values.put("type", type);
				values.put("set_id", setId);
				values.put("question_serial", questionSerial);
				values.put("ANSWER", answer.toString());
				// No timestamp or synchronised value is put, so those columns get whatever the
				// table defines for them.
				db.insert("FeedbackAnswers", null, values);
			}
		}
	}
	
	/**
	 * Mark as yes.
	 */
	public void markYes() {
		// Only replaces the in-memory answer with the single string "1"; nothing is written until
		// save is called.
		try {
			JSONArray jsonAnswer = new JSONArray("[\"1\"]");
			setAnswer(jsonAnswer);
		} catch (JSONException e) {
			LogUtils.logWarning(FeedbackAnswer.class.getSimpleName(), e.getMessage());
		}
	}
	
	/**
	 * Mark as no.
	 */
	public void markNo() {
		try {
			JSONArray jsonAnswer = new JSONArray("[\"-1\"]");
			setAnswer(jsonAnswer);
		} catch (JSONException e) {
			LogUtils.logWarning(FeedbackAnswer.class.getSimpleName(), e.getMessage());
		}
	}
	
	/**
	 * Mark as neutral.
	 */
	public void markNeutral() {
		try {
			// ["0"] is the same text that save's marker delete and findEventIds(false) match on.
			JSONArray jsonAnswer = new JSONArray("[\"0\"]");
			setAnswer(jsonAnswer);
		} catch (JSONException e) {
			LogUtils.logWarning(FeedbackAnswer.class.getSimpleName(), e.getMessage());
		}
	}

	/**
	 * Set the answers
	 *
	 * @param answers a JSON array
	 */
	public void setAnswer(JSONArray answers) {
		// Turning null into an empty array keeps answer.length() in save safe, and it makes a null
		// answer mean "delete the row" on save.
		if (answers == null) answers = new JSONArray();
		this.answer = answers;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Requires the exact class, so an instance of a subclass is never equal to a
		// FeedbackAnswer.
		if (o == null || FeedbackAnswer.class != o.getClass()) {
			return false;
		}
		// Equality also depends on the superclass's equals agreeing.
		if (!super.equals(o)) {
			return false;
		}

		FeedbackAnswer that = (FeedbackAnswer) o;

		if (questionSerial != that.questionSerial) {
			return false;
		}
		if (setId != that.setId) {
			return false;
		}
		if (answer != null ? !answer.equals(that.answer) : that.answer != null) {
			return false;
		}
		if (eventSerial != null ? !eventSerial.equals(that.eventSerial) : that.eventSerial != null) {
			return false;
		}
		//noinspection RedundantIfStatement
		if (type != null ? !type.equals(that.type) : that.type != null) {
			return false;
		}

		return true;
	}

	/**
	 * Uses the same fields as equals, so equal answers hash alike.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (eventSerial != null ? eventSerial.hashCode() : 0);
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + setId;
		// The cast keeps only the low 32 bits of the serial; -1 contributes -1.
		result = 31 * result + (int) questionSerial;
		result = 31 * result + (answer != null ? answer.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// The labels are not the field names: mObjectId shows eventSerial and mObjectType shows
		// type.
		return "FeedbackAnswer{" +
				"mObjectId='" + eventSerial + '\'' +
				", mObjectType='" + type + '\'' +
				", mSetId=" + setId +
				", mQuestionSerial=" + questionSerial +
				", mAnswer='" + answer + '\'' +
				'}';
	}
}
