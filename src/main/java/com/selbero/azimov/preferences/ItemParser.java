package com.selbero.azimov.preferences;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.selbero.azimov.model.Meeting;

/**
 * A parser that can parse JSON items into these.
 */
public interface ItemParser {

	/**
	 * Both methods return Meeting lists, from a JSON array or a JSON object.
	 */
	List<Meeting> parseArray(JSONArray array);

	List<Meeting> parseObject(JSONObject object);

}
