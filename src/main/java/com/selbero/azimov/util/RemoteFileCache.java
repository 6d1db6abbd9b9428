/*
 * One shared instance that builds a new FileCacher over the application context on every call, so
 * it keeps no state of its own. fetch returns whatever FileCacher.fetch gives, and getCachedFile
 * asks isCached first so that it never starts a download.
 */
package com.selbero.azimov.util;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.FileCacher;

import java.io.File;

/**
 * Files fetched from URLs (theme images) kept in the app's file cache, through FileCacher.
 */
public final class RemoteFileCache {

    private static final RemoteFileCache INSTANCE = new RemoteFileCache();

    private RemoteFileCache() {
    }

    public static RemoteFileCache getInstance() {
        return INSTANCE;
    }

    /**
     * @return the cached file of the URL, or null while it is being downloaded
     */
    public File fetch(String url) {
        return cacher(url).fetch();
    }

    /**
     * @return the cached file of the URL, or null when it is not cached; never downloads
     */
    public File getCachedFile(String url) {
        FileCacher cacher = cacher(url);
        return cacher.isCached() ? cacher.fetch() : null;
    }

    private static FileCacher cacher(String url) {
        // Both public methods go through here, so FileCacher gets identical arguments for a given
        // URL.
        return new FileCacher(Controller.getAppContext(), url, true, "cache");
    }
}
