package com.selbero.azimov.game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses game tabs using a factory
 */
public class GameTabParser {

    /**
     * Parse a json tab into a concrete game tab implementation
     *
     * @param jsonTab the json object
     * @return the tab object
     */
    public static GameTab parse(JSONObject jsonTab) throws JSONException {
        // getString throws JSONException when "type" is missing.
        String type = jsonTab.getString("type");

        // determine the tab to create
        switch (type) {
            case "actions":
                return new GameActionsTab(jsonTab);
            case "my_network":
                return new GameMyNetworkTab(jsonTab);
            case "my_code":
                return new GameCodeTab(jsonTab);
        }

        // not a valid tab
        return null;
    }
}
