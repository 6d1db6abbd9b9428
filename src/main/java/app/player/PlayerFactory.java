package app.player;

import android.content.Context;
import android.net.Uri;

/**
 * Factory for a player
 */
public interface PlayerFactory {

    /**
     * Create a player
     *
     * @return The player instance
     */
    public Player create(Context context, Uri uri, int source);

}
