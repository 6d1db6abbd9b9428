/*
 * Shows a message in the bottom request view under the fragment's view and calls ActionCallback
 * with true when its action is tapped; a dismissal without a tap reports nothing.
 */
package com.selbero.azimov.s1;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.BottomSheetRequestView;

public class SnackbarHelper {
    public void showSnackbar(String message, Fragment fragment, ActionCallback callback) {
        BottomSheetRequestView.show(ViewUtil.findBottomAlertHolder(fragment.getView()), message, fragment.getActivity()).setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(true);
            }
        }).showAnimated();
    }

    public interface ActionCallback {
        void onResult(boolean action);
    }
}
