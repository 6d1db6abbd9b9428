/*
 * Builds the actions tab from JSON. The visible top-level actions become the ordered list the tab
 * shows, while every parsed action and its direct children are indexed by key. The tab's locked
 * picture url is passed down to each action. createFragment hands the tab to GameActionsFragment,
 * and only the base tab fields and the action list are written to a parcel.
 */
package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A model object that represents the game action tab
 */
public class GameActionsTab extends GameTab implements Parcelable {
    private ArrayList<GameAction> actions = new ArrayList<>();
    /**
     * Holds hidden actions too, so a lookup by key finds actions the list leaves out; both
     * branches of the JSON constructor create it.
     */
    private Map<String, GameAction> actionsByKey;

    /**
     * Create a new game actions tab
     *
     * @param json the json object
     */
    @SuppressWarnings("WeakerAccess")
    public GameActionsTab(JSONObject json) {
        super(json);

        // read the action objects
        JSONArray actionsJson = json.optJSONArray("actions");
        // the picture shown for locked actions
        String lockedPictureUrl = json.optString("locked_picture_url");
        if (actionsJson != null) {
            actions = new ArrayList<>(actionsJson.length());
            actionsByKey = new HashMap<>(actionsJson.length());

            // read the actions
            for (int i = 0; i < actionsJson.length(); i++) {
                JSONObject actionJson = actionsJson.optJSONObject(i);
                if (actionJson != null) {
                    GameAction action = new GameAction(actionJson, lockedPictureUrl);
                    // Hidden actions are kept out of the list but still go into the key map below.
                    if (action.isVisible()) {
                        actions.add(action);
                    }

                    // key
                    actionsByKey.put(action.getKey(), action);

                    // add the children as well
                    List<GameAction> children = action.getChildren();
                    if (children != null) {
                        for (GameAction child : children) {
                            // Only one level of children is indexed; grandchildren are not added
                            // to the map.
                            actionsByKey.put(child.getKey(), child);
                        }
                    }
                }
            }

        } else {
            actionsByKey = new HashMap<>();
        }
    }

    /**
     * Create the fragment that represents this tab
     *
     * @return the fragment
     */
    public Fragment createFragment() {
        return GameActionsFragment.newInstance(this);
    }

    public Map<String, GameAction> getActionsByKey() {
        return actionsByKey;
    }

    public ArrayList<GameAction> getActions() {
        return actions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(actions);
    }

    private GameActionsTab(Parcel in) {
        super(in);
        // Reads into the list made by the field initializer, after the base fields, matching the
        // order in writeToParcel.
        in.readTypedList(actions, GameAction.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameActionsTab> CREATOR = new Parcelable.Creator<GameActionsTab>() {
        public GameActionsTab createFromParcel(Parcel in) {
            return new GameActionsTab(in);
        }

        public GameActionsTab[] newArray(int size) {
            return new GameActionsTab[size];
        }
    };
}
