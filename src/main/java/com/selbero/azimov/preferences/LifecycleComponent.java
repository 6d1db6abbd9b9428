package com.selbero.azimov.preferences;

import android.os.Bundle;

/**
 * A component that we want to hook onto an Activity or Fragment lifecycle; it hears only the
 * events it overrides.
 */
public interface LifecycleComponent extends LifecycleCallbacks {

    default void onCreate(Bundle savedInstanceState) {}

    default void onSave(Bundle outBundle) {}

    default void onRestore(Bundle restoredBundle) {}

    default void onStart() {}

    default void onStop() {}

    default void onRestart() {}

    default void onResume() {}

    default void onPause() {}

    default boolean isBackPressed() {
        return false;
    }

    default void onDestroy() {}
}
