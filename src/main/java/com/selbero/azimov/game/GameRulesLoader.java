package com.selbero.azimov.game;

import android.view.View;
import android.webkit.WebView;

import app.proxy.ViewIds;
import java.io.File;

/**
 * Runnable responsible for loading the game HTML rules into the fragment web view.
 */
class GameRulesLoader implements Runnable {
    final View rulesView;
    final File rulesFile;

    /**
     * The fragment argument is accepted but not stored.
     */
    GameRulesLoader(GameRulesFragment fragment, View view, File file) {
        this.rulesView = view;
        this.rulesFile = file;
    }

    /**
     * Must run on the main thread because it touches the WebView.
     */
    @Override
    public void run() {
        ((WebView) rulesView.findViewById(ViewIds.game_rules)).loadUrl(rulesFile.toURI().toString());
    }
}
