/*
 * Builds a player for a content URI. create always passes 3 as the precise state, so source 0
 * yields a stream-backed UriMediaSource and any other source value yields an EmptyMediaSource,
 * both wrapped in an ExoPlayerAdapter.
 */
package app.player;

import android.content.Context;
import android.net.Uri;

import app.player.source.EmptyMediaSource;
import app.player.source.MediaSource;
import app.player.source.UriMediaSource;

import com.selbero.azimov.StringResourceIds2;

import com.google.android.exoplayer.util.Util;

/**
 * Player factory
 */
public class DefaultPlayerFactory implements PlayerFactory {

    @Override
    public Player create(Context context, Uri uri, int source) {
        return createPlayer(context, uri, source, 3);
    }

    public Player createPlayer(Context context, Uri uri, int source, int preciseState) {
        MediaSource sourceObject;
        // For example, create(ctx, uri, 0) streams uri with a user agent built from the app name,
        // while create(ctx, uri, 1) plays nothing.
        if ((source == 0) && (preciseState == 3)) {
            sourceObject = new UriMediaSource(
                    context, Util.getUserAgent(context, context.getString(StringResourceIds2.app_name)),
                    uri);
        } else {
            sourceObject = new EmptyMediaSource();
        }
        return new ExoPlayerAdapter(sourceObject);
    }
}
