/*
 * Reads and writes the tags attached to attendees. getTagsForAttendee merges store tags from
 * SyncTagStore with the tags linked in attendee_tag_links, and marks the linked ones as checked.
 * createTagLoader runs the reverse lookup, from one tag to its attendees, and saveTags writes tags
 * through SyncTagStore.
 */
package com.selbero.azimov.model;

import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.favorite2.AttendeeTag;
import com.selbero.azimov.preferences.FilterOption;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.QueryBuilder;


import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.sqlcipher.database.SQLiteDatabase;

public class AttendeeTags {
	private static String attendeeColumn = "attendee";
	private static String tagColumn = "tag";
	private static String linksTable = "attendee_tag_links";
	
	/**
	 * Store tags are added first. Because a HashSet keeps the element already present, a linked
	 * tag that equals one of them under FilterOption's equality is not added again. With no open
	 * database, only the store tags are returned.
	 */
	public Collection<FilterOption> getTagsForAttendee(String personId){
		String selection = attendeeColumn + " = ? ";
		
		Set<FilterOption> tags = new HashSet<FilterOption>();
		
		addUserTags(personId, tags);
		
        SQLiteDatabase database = getDatabase();
        
        if(database != null){
            Cursor cursor = database.query(
                    linksTable,
                    new String[] {tagColumn},
                    selection,
                    new String[] { personId },
                    null, null, null);

            while(cursor.moveToNext()){
                // The cursor selects only the tag column, so index 0 holds the tag value.
                FilterOption tag = new AttendeeTag(cursor.getString(0));
                tag.setChecked(true);
                
                tags.add(tag);
            }

            CursorUtils.close(cursor);
        }
		
		return tags;
	}

	protected void addUserTags(String personId, Set<FilterOption> tags) {
		// The store tags are used only when the person id equals the decimal text of the value
		// getDbVersion returns.
		boolean isCurrentUser = personId.equals("" + AttendeeApi.getInstance().getDbVersion());
        if(isCurrentUser){
        	tags.addAll(new SyncTagStore().loadTags());
        }
	}
	
	public androidx.loader.content.CursorLoader createTagLoader(FilterOption tag){
		QueryBuilder query = new QueryBuilder();
		
		query.append("SELECT " + attendeeColumn + " FROM " + linksTable + " WHERE " + tagColumn + " = ?");
		
		// Concatenating with an empty string turns the value into its string form, which is bound
		// to the single placeholder.
		query.addArg(tag.getValue() + "");
		
		return new CursorLoader(Controller.getAppContext(), query);
	}
	
    private SQLiteDatabase getDatabase()
    {
        // Returns null when DatabaseManager has no open helper, so callers must check the result
        // before they query.
        DatabaseHelper helper = DatabaseManager.getOpenDatabase();

        if (helper != null)
        {
            return helper.getDatabase();
        }

        return null;
    }

	public void saveTags(Collection<FilterOption> tags) {
		SyncTagStore tagStore = new SyncTagStore();
		
		for(FilterOption tag : tags){
			tagStore.insertTag(tag);
		}
	}
}
