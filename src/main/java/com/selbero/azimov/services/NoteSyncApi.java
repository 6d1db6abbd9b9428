package com.selbero.azimov.services;

import android.database.Cursor;
import android.os.AsyncTask;

import com.selbero.azimov.api.ApiUrl;
import com.selbero.azimov.database.NoteFavorites;
import com.selbero.azimov.database.SessionRecord;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteSyncApi {

    /**
     * Return true if the feature note_sync is enable
     *
     * @return true if the feature is enabled
     */
    public boolean isNoteSyncEnabled() {
        // Reflects whether the note_sync endpoint is enabled.
        return ApiUrl.note_sync.isEnabled();
    }

    public void sync() {

        //If not enable, do nothing
        if (!isNoteSyncEnabled()) {
            return;
        }

        //Prepare and execute the task on the background thread's executor
        ThreadPools.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {

                //Keep history of synced items to mark them as such when the server has replied
                List<Integer> activeIds = new ArrayList<Integer>();

                // Fills activeIds while reading unsynchronised rows; the callback later marks
                // these same ids as synchronised.
                JSONObject payload = buildPayload(activeIds);
                final ApiRequest apiRequest = createApiRequest(payload);

                //Prepare a callback, to apply the updates received by the server
                ApiRequest.JsonCallback callback = createCallback(activeIds);

                //Execute the task
                apiRequest.withVersionKey("PREF_NOTES_SYNC_VERSION");
                apiRequest.withJsonCallback(callback);
                apiRequest.execute();
            }

        });
    }

    /**
     * Returns null for an unknown type. JSONObject.put throws for a null name, so the
     * JSONException catch stops the whole payload at that row.
     */
    private String typeToListName(String type) {
        String listName = null;
        switch (type) {
            case "event" :
                listName = "schedule_list";
                break;
            case "event_type" :
                listName = "index_list";
                break;
            case "venue" :
                listName = "venue_list";
                break;
            case "attendee" :
                listName = "attendee_list";
                break;
        }
        return listName;
    }

    protected ApiRequest createApiRequest(JSONObject payload) {
        ApiRequest apiRequest = EbApiRequest.create(ApiUrl.note_sync);

        //If there is no update to sync, send an empty notes object to get the last updates
        if (payload.length() == 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("notes", new JSONObject()); //Create an empty object
            apiRequest.withParams(params);
            apiRequest.get();
        }
        else {
            //Wrap the payload in a 'notes' object
            JSONObject params = new JSONObject();
            try {
                params.put("notes", payload);
            } catch (JSONException e) {
                LogUtils.logVerbose("NoteSyncApi", "createApiRequest: " + e.getMessage());
            }
            apiRequest.withJsonObject(params);
        }

        return apiRequest;
    }

    protected JSONObject buildPayload(List<Integer> activeIds) {

        //Notes grouped by the list name used by the API
        JSONObject payload = new JSONObject();

        //Read unsynchronised notes from the database
        Cursor cursor = NoteFavorites.getUnsynchronisedNotes();
        try {
            while (cursor.moveToNext()) {
                // Column order is id, type, object id, note, timestamp, active, as returned by
                // getUnsynchronisedNotes.
                int id = cursor.getInt(0);
                String type = cursor.getString(1);
                int objectId = cursor.getInt(2);
                String note = cursor.getString(3);
                String timestamp = cursor.getString(4);
                int active = cursor.getInt(5);

                //Keep record of id to mark them as sync when the server has replied
                activeIds.add(id);

                //Convert our type, to the list name used by the backend
                String listName = typeToListName(type);

                //Create an array if the array name doesn't exists in the notes object
                if (!payload.has(listName)) {
                    payload.put(listName, new JSONArray());
                }

                JSONArray notes = payload.getJSONArray(listName);

                // Add this note:
                JSONObject noteObject = new JSONObject();
                noteObject.put("object_id", objectId);
                noteObject.put("note", note);
                noteObject.put("timestamp", DateUtils2.formatIso8601(DateUtils2.parseUtcDateTime(timestamp)));
                noteObject.put("active", active);
                notes.put(noteObject);
            }
        } catch (JSONException e) {
            LogUtils.logVerbose("NoteSyncApi", "createJsonPayload: " + e.getMessage());
        } finally {
            CursorUtils.close(cursor);
        }

        return payload;
    }

    protected ApiRequest.JsonCallback createCallback(final List<Integer> activeIds) {
        return new ApiRequest.JsonCallback() {
            @Override
            public void onResult(boolean success, ApiRequest request, final JSONObject notes) {
                // The success flag goes in as the single task argument and is read as
                // voidsuccess[0].
                new SendNotesTask(notes, activeIds).executeOnExecutor(ThreadPools.getDefaultPool().getExecutor(), success);
            }
        };
    }

    /**
     * Applies the notes returned by the server and marks the sent notes as synchronised
     */
    protected static class SendNotesTask extends AsyncTask<Boolean, Void, NoteSyncResult> {

        private final JSONObject notesJson;
        private final List<Integer> activeIds;

        protected SendNotesTask(JSONObject notes, List<Integer> activeIds) {
            notesJson = notes;
            this.activeIds = activeIds;
        }

        @Override
        protected NoteSyncResult doInBackground(Boolean... voidsuccess) {
            boolean success = voidsuccess[0];
            NoteSyncResult result = new NoteSyncResult();

            // If the sync API call was success, updated the notes store
            if (success && notesJson != null) {
                JSONObject notesListsJson = notesJson.optJSONObject("notes");
                if (notesListsJson != null) {
                    Iterator<String> lists = notesListsJson.keys();
                    SQLiteDatabase db = SessionRecord.getDatabase2();
                    while (lists.hasNext()) {
                        String listName = lists.next();
                        JSONArray notes = notesListsJson.optJSONArray(listName);
                        // A missing or empty list is skipped, so no transaction is opened for it.
                        if (notes == null || notes.length() == 0) {
                            continue;
                        }
                        // Manually wrap inner loop in transaction for improved performance

                        db.beginTransaction();
                        try {
                            for (int i = 0; i < notes.length(); i++) {
                                JSONObject obj;
                                try {
                                    obj = notes.getJSONObject(i);
                                    int objectId = obj.getInt("object_id");
                                    String note = obj.getString("note");
                                    String timestamp = obj.getString("timestamp");
                                    int active = obj.getInt("active");

                                    //Convert type name to match our notes list naming
                                    String type = null;
                                    switch (listName) {
                                        case "schedule_list":
                                            type = "event";
                                            break;
                                        case "index_list":
                                            type = "event_type";
                                            break;
                                        case "venue_list":
                                            type = "venue";
                                            break;
                                        case "attendee_list":
                                            type = "attendee";
                                            break;
                                    }
                                    //If the object type is unknown, ignore it
                                    if (null != type) {
                                        // Update local data
                                        NoteFavorites.saveSyncedNote(type, objectId, note, active, timestamp);

                                        // Mark that SOMETHING got updated.
                                        result.updated = true;
                                    }

                                } catch (JSONException ex) {
                                    LogUtils.logVerbose("NoteSyncApi", "Error when reading the notes sync response: " + ex.getMessage());
                                    continue;
                                }
                            }

                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    }
                }

                //Mark answered items as done
                if (!activeIds.isEmpty()) {
                    NoteFavorites.markNotesSynchronised(activeIds);
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(NoteSyncResult result) {
            // Runs on the main thread. The event is posted only when at least one note was saved.
            if (result.updated) {
                EventBus.getBus().post(new NoteFavorites.NotesChangedEvent());
            }
        }
    }

    /**
     * Utility class to pass back and forth from the background processing thread
     */
    protected static class NoteSyncResult {
        boolean updated;
    }
}
