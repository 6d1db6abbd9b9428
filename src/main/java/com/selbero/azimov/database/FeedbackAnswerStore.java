package com.selbero.azimov.database;

import android.content.ContentValues;
import android.database.Cursor;

import app.config.ConfigValues;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.FeedbackSet;
import com.selbero.azimov.sections.AvailabilitySection;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;

/**
 * Handles storage of feedback answers that are associated with a {@link DataObject}.
 */
public class FeedbackAnswerStore extends SessionRecord {
	public static class FeedbackMarker {
		
	}

	public static class FeedbackPlaceholder {

	}

	/**
	 * Query all unsynced answers
	 *
	 * @return  the cursor
	 */
	public static Cursor queryUnsynced() {
		// Returns an open cursor; the caller must close it. Rows are ordered by event_Serial so
		// one event's answers come together.
		SQLiteDatabase db = getDatabase2();
		
		return db.query("FeedbackAnswers", 
						  new String[] {
				  			"event_Serial",
				  			"set_id",
				  			"question_serial",
				  			"timestamp",
				  			"ANSWER",
				  			"type"
				  		  }, 
				  		  "pid = ? AND synchronised=0",
				  		  new String[] {
				  			AppStorage.getCurrentDbName()
				  		  },
				  		  null,
				  		  null,
				  		  "event_Serial");
	}
	
	/**
	 * Update an answer, inserting it if it doesn't exist yet
	 * @param eventSerial		the event serial
	 * @param type				the type
	 * @param questionSerial	the serial for the answers
	 * @param setId				the id for the feedback set
	 * @param answer			the answer
	 * @param timestamp			the time stamp
	 * @param isSync			is the answer synced
	 */
	public static boolean upsertAnswer(String eventSerial, 
									   String type, 
									   long questionSerial, 
									   long setId,
									   JSONArray answer,
									   String timestamp,
									   boolean isSync) {
		// Returns true when a row was updated or inserted.
		boolean toRet = false;
		SQLiteDatabase db = getDatabase2();
		ContentValues values = new ContentValues();
		if (answer == null) {
			values.putNull("ANSWER");
		} else {
			values.put("ANSWER", answer.toString());
		}
		// update the sync time
		values.put("timestamp", 
				timestamp == null ?
				DateUtils2.DateValue.now().getUtcDateTime() : 
				DateUtils2.DateValue.fromIso8601(timestamp).getUtcDateTime());
		values.put("synchronised", isSync ? 1 : 0);
		// first we update
		int affected = db.update("FeedbackAnswers",
				 values, 
				 "pid = ? AND event_Serial = ? AND type = ? AND set_id = ? AND question_serial = ?", 
				 new String[] {
						 AppStorage.getCurrentDbName(),
						 eventSerial,
						 type,
						 String.valueOf(setId),
						 String.valueOf(questionSerial)
				 });
		if (affected > 0) {
			toRet = true;
		}
		if (!toRet) {
			// nothing updated - so we create a new answer
			values.put("pid", AppStorage.getCurrentDbName());
			values.put("event_Serial", eventSerial);
			values.put("type", type);
			values.put("set_id", setId);
			values.put("question_serial", questionSerial);
			long insert = db.insert("FeedbackAnswers", null, values);
			// insert returns -1 on failure; a row id of 0 would also count as a failure here.
			if (insert > 0) {
				toRet = true;
			}
		}
		return toRet;
	}
	
	/**
	 * Reads the stored marker answer (question serial -1) of an object
	 * 
	 * @return the stored answer, or null if there is none
	 */
	public static String buildDiscoverSql(String serial, String type) {
		// Marker rows use question serial -1 and store a per-object answer rather than a question
		// answer.
		Cursor c = getDatabase2().query("FeedbackAnswers", 
									   new String[] {
											"ANSWER"
										}, 
										"pid = ? AND question_serial=? AND event_Serial=? AND type=?", 
										new String[] {
											AppStorage.getCurrentDbName(),
											String.valueOf(-1),
											serial,
											type
										}, 
										null,
										null,
										null);
		// The cursor is always closed before returning; null is returned both for no cursor and
		// for no matching row.
		if (c != null) {
			String answerToRet = null;
			
			if (c.moveToFirst()) {
				answerToRet = c.getString(0);
			}
			
			c.close();
			
			return answerToRet;
		} else {
			return null;
		}
	}

	/**
	 * A Feedback key representing the details needed to create a feedback answer.
	 */
	public static class FeedbackKey {
		/** The id (serial) of the rated object */
		public final String eventSerial;
		/** The type of the rated object */
		public final String type;
		/** The ID of the feedback set */
		public final long setId;
		/** The serial of the question */
		public final long questionSerial;

		public FeedbackKey(String eventSerial, String type, long setId, long questionSerial) {
			this.eventSerial = eventSerial;
			this.type = type;
			this.setId = setId;
			this.questionSerial = questionSerial;
		}
	}
	
	/**
	 * Marks the keyed answer as synchronised, inserting an empty one if it doesn't exist.
	 */
	public static void addListener(FeedbackKey feedbackKey) {
		SQLiteDatabase db = getDatabase2();
		if (db == null) return;
		
		// On the update path only the synchronised flag changes, and the existing answer is kept.
		ContentValues values = new ContentValues();
		// we fill up the basic data
		values.put("synchronised", 1);
		// check if we exist
		boolean isvalid = db.update("FeedbackAnswers", values, "pid = ? AND event_Serial = ? AND type = ? AND set_id = ? AND question_serial = ?", new String[] {
				AppStorage.getCurrentDbName(),
				feedbackKey.eventSerial,
				feedbackKey.type,
				String.valueOf(feedbackKey.setId),
				String.valueOf(feedbackKey.questionSerial) }) > 0;
		
		if (!isvalid) {
			values.put("event_Serial", feedbackKey.eventSerial);
			values.put("pid", AppStorage.getCurrentDbName());
			values.put("set_id", feedbackKey.setId);
			values.put("question_serial", feedbackKey.questionSerial);
			// A new row gets an empty answer and is already marked synchronised, so it is never
			// uploaded.
			values.put("ANSWER", new JSONArray().toString());
			values.put("timestamp", DateUtils2.DateValue.now().getUtcDateTime());
			values.put("type", feedbackKey.type);
			// store in the DB
			db.insert("FeedbackAnswers", null, values);
		}
	}

	/**
	 * Query database for events matching given condition
	 * 
	 * @param favourited
	 *            if true looks up event markers answered "1", otherwise those answered "0"
	 * @return a list of event IDs
	 */
	public static List<Long> findEventIds(boolean favourited) {
		List<Long> eventIds = new ArrayList<Long>();
		Long eventId = null;

		SQLiteDatabase mDatabase = getDatabase2();

		Cursor c = mDatabase.query("FeedbackAnswers", new String[] {
				"event_Serial"
		}, "pid = ? AND type=? AND question_serial=? AND ANSWER=?", new String[] { AppStorage.getCurrentDbName(), "e", Integer.toString(-1),
				favourited ? "[\"1\"]" : "[\"0\"]" }, null, null,
				null);
		if (c != null) {
			final List<Long> eventsInFeedbackAlbum = ConfigValues.eventFeedbackInjectedFavorites();
			while (c.moveToNext()) {
				// event_Serial is read as a long, so non-numeric serials read as 0.
				eventId = Long.valueOf(c.getLong(0));
				Event2 evt = new Event2(eventId);
				// excluded only when the option is on, the marker is not favourited,
				// the event is not in the injected list and it is not hidden
				boolean includeEvent = !(ConfigValues.addFavoriteToFeedback()
						&& !favourited
						&& !eventsInFeedbackAlbum.contains(eventId)
						&& !evt.isHidden());

				if (includeEvent && AvailabilitySection.isOpenForEntry(evt)) {
					// if the event allows feedback entry then include
					boolean hasFeedback = hasFeedback(evt);
					if (hasFeedback) {
						// only add events that have some feedback
						eventIds.add(eventId);
					}
				}
			}
			c.close();
		}

		return eventIds;
	}

	/**
	 * Does a data object support feedback.
	 * This is done as a set of queries
	 *
	 * @param object    the data object
	 * @return true if it does, false otherwise
	 */
	public static boolean hasFeedback(DataObject object) {
		// Column 3 of the details cursor holds the data-extension name that points to a feedback
		// set id.
		List<String> typesToQuery = new ArrayList<String>();

		// query all the detail displays to find those with types we need
		// i.e with Feedback
		Cursor detailsCursor = null;

		try {
			detailsCursor = DetailsDisplayQueries.queryDetailsDisplays(
					object,
					Collections.singletonList(DetailsDisplayQueries.DisplayStyle.FEEDBACK.toString())
			);

			while (detailsCursor.moveToNext()) {
				String feedback = detailsCursor.getString(3);
				if (AppUtils.isNotEmpty(feedback)) {
					typesToQuery.add(feedback);
				}
			}
		} catch (net.sqlcipher.SQLException e) {
			LogUtils.logVerbose("FeedbackAnswers", "hasFeedback: SQLException retrieving detail display types: " + e.getMessage());
			// A query failure counts as "no feedback" and is not passed on to the caller.
			return false;
		} finally {
			if (detailsCursor != null) {
				detailsCursor.close();
			}
		}

		if (typesToQuery.isEmpty()) {
			// there are no feedback details so we don't really have any
			return false;
		}
		
		// resolve the feedback set ids from the object's data extensions
		List<Integer> setIdsToQuery = new ArrayList<Integer>();
		
		for (String detailSet: typesToQuery) {
			String feedbackSetId = object.getDataExtension(detailSet);
			// Missing or non-numeric extension values parse to -1 and are skipped, so a real set
			// id of -1 could never be queried.
			int mSetId = HashUtils.parseInt(feedbackSetId, -1);
			if (mSetId != -1) {
				setIdsToQuery.add(mSetId);
			}
		}
		
		for (int setId: setIdsToQuery) {
			try {
				FeedbackSet set = new FeedbackSet(setId);
			
				// any set with questions means the object has feedback
				if (!set.getQuestions().isEmpty()) {
					return true;
				}
			} catch (net.sqlcipher.SQLException e) {
				LogUtils.logVerbose("FeedbackAnswers", "hasFeedback: SQLException retrieving question set for set id " + setId + ": " + e.getMessage());
			}
		}
		
		return false;
	}

	/**
	 * Checks only for a marker row (question -1) for this object in the current pid; the stored
	 * answer value is ignored.
	 */
	public static boolean hasAnswer(long eventSerial, String eventType) {
		SQLiteDatabase mDatabase = getDatabase2();
		Cursor c = mDatabase.query("FeedbackAnswers",
					   new String[] { "event_Serial" },
					   "event_Serial=? AND pid =? AND type=? AND question_serial=? ",
					   new String[] {String.valueOf(eventSerial), AppStorage.getCurrentDbName(), eventType, Integer.toString(-1)},
					   null,
					   null,
					   null);
		boolean toret = false;
		
		if (c != null) {
			try {
				int count = c.getCount();
				toret = count > 0;
			} finally {
				c.close();
			}
		}
		
		return toret;
	}

}
