/*
 * Shows a dialog of ways to change the attendee's profile picture and reports the choice to the
 * target fragment. Every button ends in finishWithResult, which calls the target's
 * onActivityResult with the target request code, passes an action code as the result code, then
 * dismisses. The codes are 734 for remove, 644 for camera, 24525 for gallery and 9453 for an
 * import provider, whose name travels as the type of an otherwise empty Intent. Import buttons are
 * built from a comma-separated config list. The visibility of the remove, camera and gallery
 * buttons follows the attendee's photo and an upload config flag.
 */
package com.selbero.azimov.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import com.selbero.azimov.AttrIds;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.view.AzimovButton;

public class ChangePhotoDialog extends DialogFragment {
    /**
     * Kept as a field for showCameraButton; its visibility is set again at the end of
     * onViewCreated.
     */
    private Button cameraButton;

    /**
     * Wires the camera button to report 644 with no intent; the visibility set here is later
     * overridden by the upload flag.
     */
    private void showCameraButton() {
        cameraButton.setVisibility(View.VISIBLE);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(644, null);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(SemanticStrings.getAttendeeUploadImageTitle());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_profile_imageupload, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // allowed change photo sources
        String providersAllowed = ConfigValues.changePhotoSources();
        boolean allowsFileSystemUpload = ConfigValues.attendeeAllowProfileUpload();
        Attendee attendee = AttendeeApi.getInstance().getAttendee();
        // Either picture URL being non-empty counts as having a photo.
        boolean hasPhoto = (!TextUtils.isEmpty(attendee.getPictureBigUrl()) || !TextUtils.isEmpty(attendee.getPictureUrl()));

        LinearLayout buttonContainer = view.findViewById(ViewIds.buttons);

        Button btn = view.findViewById(ViewIds.remove);
        btn.setTextColor(ThemeManager.getColor(getContext(), ColorResources.my_profile_imageupload_textColor));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(734, null);
            }
        });

        cameraButton = view.findViewById(ViewIds.camera);
        cameraButton.setTextColor(ThemeManager.getColor(getContext(), ColorResources.my_profile_imageupload_textColor));
        showCameraButton();

        Button galleryBtn = view.findViewById(ViewIds.gallery);
        galleryBtn.setTextColor(ThemeManager.getColor(getContext(), ColorResources.my_profile_imageupload_textColor));
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(24525, null);
            }
        });

        if (!TextUtils.isEmpty(providersAllowed)) {
            // A list "a, b" splits into "a" and " b", which the loop trims to "a" and "b".
            String[] providers = providersAllowed.split(",");
            for (String provider : providers) {
                provider = provider.trim();
                final String providerType = provider;
                Button importBtn = new AzimovButton(getActivity(), null, AttrIds.buttonBarButtonStyle);
                importBtn.setTextColor(ThemeManager.getColor(getContext(), ColorResources.my_profile_imageupload_textColor));
                // A provider gets a button only if the string resource change_photo_import_ plus
                // its name has non-empty text; otherwise it is skipped without notice.
                String text = ResourceUtils.getResourceString("change_photo_import_" + providerType);
                if (AppUtils.isNotEmpty(text)) {
                    importBtn.setText(text);
                    importBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // The provider name is carried as the intent type for the target to
                            // read back.
                            intent.setType(providerType);
                            finishWithResult(9453, intent);
                        }
                    });
                    importBtn.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                    // Each button is inserted at index 2, ahead of earlier ones: with "a, b", b
                    // ends up at index 2 and a at 3.
                    buttonContainer.addView(importBtn, 2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }

        // If we have a picture, show the "remove picture" button
        btn.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);

        // if feature not enabled hide buttons
        cameraButton.setVisibility(allowsFileSystemUpload ? View.VISIBLE : View.GONE);
        galleryBtn.setVisibility(allowsFileSystemUpload ? View.VISIBLE : View.GONE);


    }

    /**
     * With no target fragment the choice is dropped and the dialog just closes.
     */
    private void finishWithResult(int action, Intent intent) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), action, intent);
        }

        dismiss();
    }
}
