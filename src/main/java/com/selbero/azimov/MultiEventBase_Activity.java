/*
 * Sets up a bare activity for event pickers: it turns on multi-event mode, fills the screen with a
 * single frame, and sets the title, so that subclasses only add their fragment.
 */
package com.selbero.azimov;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selbero.azimov.multievent.EventUtils;

import app.proxy.ViewIds;

/**
 * Base of the legacy "pick an event" screens: the picker fragment goes into the frame
 * {@code ViewIds.layout}; the title is the multi-event app name.
 */
public class MultiEventBase_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass fragment is created.
        EventUtils.enableMultiEventMode(getApplicationContext());
        FrameLayout layout = new FrameLayout(this);
        // Subclasses add their fragments to this id.
        layout.setId(ViewIds.layout);
        setContentView(layout);
        setTitle(StringResourceIds2.app_name_multievent);
    }
}
