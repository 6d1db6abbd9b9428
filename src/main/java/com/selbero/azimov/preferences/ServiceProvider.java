package com.selbero.azimov.preferences;

import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.services.TagSyncer;

/**
 * A Provider that can provide access to a Parser.
 */
public interface ServiceProvider {

	/**
	 * @return the parser associated with this provider
	 */
	ItemParser getParser();

	/**
	 * Sync type tied to this provider.
	 */
	TagSyncer.SyncType getCallback();

	/**
	 * Request object used to fetch data.
	 */
	ApiRequest getDataService();

}
