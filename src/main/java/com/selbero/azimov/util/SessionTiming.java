package com.selbero.azimov.util;

import app.config.ConfigValues;

import org.json.JSONObject;

/**
 * Holds the timings for session feed events
 * 
 */
public class SessionTiming {

	/**
	 * @return the session live tab closing time in millis
	 */
	public static long getSessionLiveCloseMillis() {
		// Config values are in seconds. A missing key uses Integer.MAX_VALUE seconds; multiplying
		// in long cannot overflow.
		return getConfig().optLong("session_live_close", Integer.MAX_VALUE) * 1000;
	}

	/**
	 * @return the stream update frequency in millis
	 */
	public static long getStreamUpdateFrequencyMillis() {
		// Seconds are converted to millis and floored at 2000 ms. The default 60 gives 60000, and
		// a value of 1 gives 1000, which is raised to 2000.
		long streamFreq = getConfig().optLong("stream_update_frequency", 60) * 1000;
		return streamFreq < 2000 ? 2000 : streamFreq;
	}

	/**
	 * Gets the config
	 */
	private static JSONObject getConfig() {
		return ConfigValues.sessionLive();
	}

	/**
	 * @return the session live start time in millis
	 */
	public static long getSessionLiveStartMillis() {
		// Seconds become millis, with the same Integer.MAX_VALUE default as the close time.
		return getConfig().optLong("session_live_start", Integer.MAX_VALUE) * 1000;
	}

}
