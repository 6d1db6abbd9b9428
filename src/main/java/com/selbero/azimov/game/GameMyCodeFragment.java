/*
 * Shows a game code tab's code as an image sized from a dimension resource and as text. The tab
 * arrives as a Parcelable argument from newInstance, is read in onCreate and bound in
 * onViewCreated. With the event bus enabled, onGameTabUpdated replaces the tab when an update
 * carries the same key and binds the views again.
 */
package com.selbero.azimov.game;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.BaseFragment;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.ImageUtil;

import com.squareup.otto.Subscribe;

/**
 * Fragment displaying the current attendee code.
 */
public class GameMyCodeFragment extends BaseFragment {

    private static final String ARG_GAME_TAB_MY_CODE = "ARG_GAME_TAB_MY_CODE";

    /**
     * Read from the arguments in onCreate, so the fragment must be built with newInstance;
     * onCreate calls getArguments() without a null check.
     */
    private GameCodeTab myCode;

    private void bindNumericCode(View view) {
        TextView codeText = (TextView) view.findViewById(ViewIds.game_my_code_numeric_code);
        codeText.setText(myCode.getCode());
    }

    private void bindQrCode(View view) {
        ImageView qrCode = (ImageView) view.findViewById(ViewIds.game_my_code_qr_code);

        ThemeManager.FloatBuilder builder = ThemeManager.FloatBuilder.create(Controller.getAppContext());
        builder.withResource(DimensionResourceIds.game_my_code_qr_code_size);
        // The resource is resolved to a single int used for both width and height, giving a square
        // image.
        int qrCodeSize = builder.getInt();

        Drawable drawable = ImageUtil.loadDrawable(myCode.getCode(), qrCodeSize, qrCodeSize);

        // When no drawable can be produced from the code, the image view is hidden and only the
        // text remains.
        if (drawable != null) {
            qrCode.setImageDrawable(drawable);
        } else {
            qrCode.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        bindQrCode(view);
        bindNumericCode(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_game_my_code, container, false);
    }

    @Subscribe
    public void onGameTabUpdated(GameTabUpdate update) {
        // Updates that arrive while the fragment has no view are ignored, leaving myCode
        // unchanged.
        if (getView() == null) {
            return;
        }

        // Only the tab with the same key is taken, and it is cast to GameCodeTab, so a matching
        // key is assumed to belong to a code tab.
        if (myCode.getKey().equals(update.getTab().getKey())) {
            myCode = (GameCodeTab) update.getTab();
            bindViews(getView());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    public static GameMyCodeFragment newInstance(GameCodeTab myCode) {

        GameMyCodeFragment fragment = new GameMyCodeFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GAME_TAB_MY_CODE, myCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myCode = getArguments().getParcelable(ARG_GAME_TAB_MY_CODE);
    }
}
