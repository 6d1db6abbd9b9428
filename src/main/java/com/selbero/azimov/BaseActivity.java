/*
 * Builds its layout in code: one FrameLayout with the id ViewIds.content becomes the whole content
 * view, so screens are placed into that frame by id. A subclass must call setupToolbar to show the
 * up arrow, and onOptionsItemSelected turns that arrow into finish.
 */
package com.selbero.azimov;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.proxy.ViewIds;

/**
 * Activity that hosts one screen in its content frame ({@code ViewIds.content}) under the action
 * bar; the up button closes it.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(ViewIds.content);
        setContentView(content);
    }

    /** Shows the action bar with an up button. */
    protected void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar reports its up button as android.R.id.home; returning true marks the tap
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
