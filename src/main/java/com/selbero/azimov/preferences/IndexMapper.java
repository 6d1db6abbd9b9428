package com.selbero.azimov.preferences;

/**
 * Maps a real index to a remapped one.
 */
public interface IndexMapper {

	/**
	 * Map the actual index to a remapped index.
	 *
	 * @param index the "real" index
	 * @return the mapped index
	 */
	int mapIndex(int index);

}
