package com.selbero.azimov.view;

import android.app.Activity;
import android.widget.MediaController;

/**
 * A media controller that stays in place once started.
 *
 */
public class PersistentMediaController extends MediaController {

    /**
     * Constructor
     * @param context the context
     */
    public PersistentMediaController(Activity context) {
        super(context);
    }

    /**
     * We provide a hide immediately method
     */
    public void hideImmediately(){
        // Calls super.hide() directly, because the overridden hide() is a no-op. This is the only
        // way the controller leaves the screen.
        super.hide();
    }

    /**
     * Override hide to keep the player visible
     */
    @Override
    public void hide(){
        // no-op
    }

}
