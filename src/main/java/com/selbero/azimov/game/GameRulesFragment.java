/*
 * Shows the game header and the game rules as HTML in a WebView. On the default thread pool it
 * fetches the rules text, rewrites links that start with three slashes to the app's URL scheme,
 * writes the result as UTF-8 to game_rules.html in the cache directory, and then posts a
 * GameRulesLoader to the main thread to load that file into the view.
 */
package com.selbero.azimov.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import app.config.SemanticStrings;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.FileUtils;
import com.selbero.azimov.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.ByteArrayInputStream;

/**
 * Fragment showing the game rules.
 */
public class GameRulesFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_game_rules, container, false);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GameHeaderFragment fragment = new GameHeaderFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewIds.game_header, fragment);
        transaction.commit();

        ThreadPools.getDefaultPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        String body = SemanticStrings.getRulesText();

                        // With no rules text nothing is written or loaded and the web view stays
                        // empty.
                        if (body != null) {
                            File file = new File(AppStorage.getCacheDirPath(Controller.getAppContext()), "game_rules.html");

                            // Prefix root-relative links with the app's URL scheme
                            body = body.replaceAll("\"\\/\\/\\/", "\"" + Controller.getAppContext().getString(StringResourceIds2.app_url_scheme) + ":///");

                            try {
                                FileUtils.copyStreamToFile(new ByteArrayInputStream(body.getBytes("UTF-8")), file);
                                // Loading happens on the main thread because WebView must be used
                                // from the thread that created it; the runnable holds the root
                                // view passed to onViewCreated.
                                AppUtils.runOnMainThread(new GameRulesLoader(GameRulesFragment.this, view, file));
                            } catch (IOException e) {
                                // A failed write is only logged; the web view is left without
                                // content.
                                LogUtils.logWarning("GameLeaderRules_F", "HTML", e);
                            }
                        }
                    }
                }
        );
    }
}
