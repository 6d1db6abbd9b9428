/*
 * Single shared click listener that deliberately crashes the app by forwarding every click to
 * Debug_Fragment.crash.
 */
package com.pritelor.core.fragment;

import android.view.View;

public final class CrashOnClickListener implements android.view.View.OnClickListener {

    public static final CrashOnClickListener INSTANCE = new CrashOnClickListener();

    private CrashOnClickListener() {
    }

    @Override
    public final void onClick(View v) {
        Debug_Fragment.crash(v);
    }

}
