/*
 * Builds the game intro screen from the JSON returned by
 * SemanticStrings.getGameIntroInstructions(): each object in its "instructions" array becomes an
 * inflated row with an optional icon and text, and "login_button" labels the button that starts
 * the login check. Rows are added in array order to the instructions layout with per-row margins.
 */
package com.selbero.azimov.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.SemanticStrings;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment explaining the game introduction and providing a button to start the login workflow.
 */
public class GameIntroLoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.game_intro_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        JSONObject instructions = SemanticStrings.getGameIntroInstructions();
        LinearLayout layout = (LinearLayout) view.findViewById(ViewIds.game_login_instructions);

        // A missing or non-array "instructions" value adds no rows; the login button is still
        // configured.
        JSONArray instructionsJson = instructions.optJSONArray("instructions");
        if (instructionsJson != null) {

            for (int i = 0; i < instructionsJson.length(); i++) {
                JSONObject json = instructionsJson.optJSONObject(i);
                // Non-object elements are skipped but still consume their index, so if element 0
                // is skipped no row receives the large top margin.
                if (json == null) {
                    continue;
                }

                View askView = LayoutInflater.from(getActivity()).inflate(
                        LayoutIds.game_intro_login_instruction, layout, false);

                ImageView icon = (ImageView) askView.findViewById(ViewIds.game_intro_login_instruction_icon);
                String iconUrl = json.optString("icon_url");
                // optString yields an empty string for a missing key, so rows without "icon_url"
                // hide the icon entirely instead of showing a placeholder.
                if (!TextUtils.isEmpty(iconUrl)) {
                    ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(icon, iconUrl);
                    loader.setPlaceholderProvider(ViewUtil.PlaceholderType.GENERIC);
                    loader.load();
                } else {
                    icon.setVisibility(View.GONE);
                }

                TextView text = (TextView) askView.findViewById(ViewIds.game_intro_login_instruction_text);
                text.setText(json.optString("text"));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                final int LARGE_TOP = 150;
                final int SMALL_TOP = 50;
                final int BOTTOM = 50;

                // Only the first array element on a large screen gets the bigger top gap;
                // setMargins takes pixels. Example: three rows on a large screen get top margins
                // 150, 50, 50, each with 50 below; on other screens all three get 50.
                int top = i == 0 && AppUtils.isLargeScreen() ? LARGE_TOP : SMALL_TOP;
                params.setMargins(0, top, 0, BOTTOM);
                layout.addView(askView, params);
            }
        }

        Button button = (Button) view.findViewById(ViewIds.game_login_btn);
        // Falls back to the bundled button label when the JSON has no "login_button" key.
        button.setText(instructions.optString("login_button", getString(StringResourceIds2.game_login_btn)));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttendeeApi api = AttendeeApi.getInstance();
                // No listener is passed, so this fragment does not react to the login outcome
                // itself.
                api.checkLogin(getActivity(), (AttendeeApi.LoginListener) null);

            }
        });
    }
}
