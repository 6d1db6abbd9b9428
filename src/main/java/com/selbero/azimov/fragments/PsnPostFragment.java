/*
 * Lets the user write a message, optionally attach a photo, and then saves the message and queues
 * it for upload. onViewCreated finds the views and tints the photo button. onActivityCreated then
 * restores saved state and installs the text watcher, click listeners and hashtag list, so the
 * views must already exist. Adding a photo goes from the source dialog, through a permission
 * check, to the camera or the picker; the result is read on a background pool and shown on the
 * main thread, and imageBitmap, imagePath and tempImageFile carry it between these steps. While
 * the user types, the text watcher colours hashtags, records hashTagStart and restarts loader
 * 12333, whose cursor fills the suggestion list.
 */
package com.selbero.azimov.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuResourceIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.s1.PermissionManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.social.HashTagDao;
import com.selbero.azimov.social.MessageDao;
import com.selbero.azimov.util.AccountLogout;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.SocialMessageUtils;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.feedback.FeedbackBuilder;
import com.selbero.azimov.feedback.SnackbarBuilder;

import androidx.loader.app.LoaderManager;

import app.core.analytics.events.AnalyticsEvent;
import app.info.ProductBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Represents the Post a Message screen for a PSN message.
 */
public class PsnPostFragment extends BaseNavigationFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Request codes for the picker and the camera; onActivityResult compares the returned code
     * against these two to choose how to read the result.
     */
    private static final int RESULT_LOAD_IMAGE = 1223;
    private static final int REQUEST_CAMERA = 13242;
    private EditText messageEditText;
    private ImageView pictureView;
    private FloatingActionButton addPhotoButton;
    private ListView hashTagList;
    private ImageView deletePictureView;
    private LinearLayout tipsLayout;
    private ProgressBar progressBar;
    /**
     * Index of the first character after the '#' of the hashtag being typed, or -1 if none;
     * onTextChanged sets it and the suggestion click listener keeps only the text before it.
     */
    private int hashTagStart = -1;
    /**
     * Binds column "_id" of the hashtag search cursor to tv_hash_tag in each row; the loader
     * supplies its cursor in onLoadFinished.
     */
    private androidx.cursoradapter.widget.SimpleCursorAdapter hashTagAdapter;



    // Attributes
    private Bitmap imageBitmap;
    /**
     * File the camera writes into, set by launchCamera and read by savePhotoFromCamera; its path
     * is saved with the instance state so a capture survives recreation.
     */
    private File tempImageFile;
    /**
     * Path of the attached image; when it is non-null a photo is attached, and sendPost passes it
     * into the Listing and uses it to choose the analytics label.
     */
    private String imagePath;

    /**
     * Each manager checks and requests one permission: the camera permission guards capture and
     * the storage permission guards the gallery picker.
     */
    private PermissionManager cameraPermission = new PermissionManager(Manifest.permission.CAMERA);
    private PermissionManager storagePermission = new PermissionManager(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    /**
     * Permission request codes that onRequestPermissionsResult uses to tell which action to
     * resume; they must differ from each other.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 8;
    private static final int REQUEST_PERMISSION_STORAGE = 7;


    private void showPhotoSourceDialog() {

        // The position of each item in this array is the index the switch below receives, so
        // reordering the array changes which action runs.
        final String[] items = {
                getString(StringResourceIds2.psn_upload_source_camera),
                getString(StringResourceIds2.psn_upload_source_gallery),
                getString(StringResourceIds2.psn_upload_cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, (dialog, item) -> {
            switch (item) {
                case 0: //Camera
                    // If the permission is granted the camera opens now; otherwise a request is
                    // made, and a grant brings control back through onRequestPermissionsResult,
                    // which calls launchCamera.
                    if ( cameraPermission.isGranted() ) {
                        launchCamera();
                    } else {
                        cameraPermission.requestWithMessageRes(
                                StringResourceIds2.error_message_camera_take_photo,
                                PsnPostFragment.this,
                                REQUEST_PERMISSION_CAMERA
                        );
                    }
                    break;
                case 1: //Gallery
                    // Same pattern for the gallery: the picker opens directly, or opens later from
                    // onRequestPermissionsResult once storage access is granted.
                    if ( storagePermission.isGranted() ) {
                        ImageUtil.launchImagePicker(PsnPostFragment.this, RESULT_LOAD_IMAGE);
                    } else {
                        storagePermission.requestWithMessageRes(
                                StringResourceIds2.error_message_camera_storage,
                                PsnPostFragment.this,
                                REQUEST_PERMISSION_STORAGE
                        );
                    }

                    break;
                case 2: //Cancel
                    dialog.dismiss();
                    break;
            }
        });
        builder.show();
    }

    /**
     * Triggers a sending of post to the backend
     */
    private void sendPost() {

        AppUtils.showFragmentAction(this);

        // send message
        String messageText = messageEditText.getText().toString();

        // check messageText for errors
        if (TextUtils.isEmpty(messageText)) {
            // A zero-length text is rejected here before anything is saved, even when a photo is
            // attached; text made only of spaces is not zero-length and passes.
            SnackbarBuilder b = Feedback.snackbar(messageEditText);
            b.setMessageRes(StringResourceIds2.error_psn_empty_message);
            b.show();
            return;
        }

        // Extract tags
        List<String> tags = SocialMessageUtils.extractHashtags(messageText);


        // create a new message from text
        String messageUUID = UUID.randomUUID().toString();
        // The message gets a fresh random UUID, the current attendee, the current time, the typed
        // text, the hashtags extracted from that text and imagePath, which is null when no photo
        // is attached.
        final Listing m = new Listing(
                messageUUID,
                null,
                AttendeeApi.getInstance().getAttendee(),
                new Date(),
                0,
                0,
                null,
                null,
                messageText,
                null,
                null,
                false,
                tags, // Analyze the tags from text
                true,
                imagePath
        );

        // Save Message
        MessageDao messagedao = MessageDao.create();
        // The message is stored before uploadMessages flushes the queue. The screen then closes,
        // and the analytics event records "with image" or "without image" depending on imagePath.
        messagedao.saveMessage(m, true, false);

        // Flush the message queue
        MessageService.getInstance().uploadMessages();

        // Leave
        AccountLogout.handleBackPressed(getActivity());

        // Track this action
        publish(new AnalyticsEvent(getContent(), "Sent PSN Post", imagePath == null ? "without image": "with image"));

    }

    /**
     * Restore saved instance state.
     *
     * @param savedInstanceState the bundle saved to recreate the fragment state
     */
    private void restoreState(Bundle savedInstanceState) {

        // Guard
        if (savedInstanceState == null) {
            // A null bundle means a first creation, so there is nothing to restore.
            return;
        }

        // Resolve the image paths
        imagePath = savedInstanceState.getString("state_image_path");
        // The pending camera file is restored so that a camera result arriving after recreation
        // can still be read by savePhotoFromCamera.
        String tempImagePath = savedInstanceState.getString("state_temp_image_path");
        if (!TextUtils.isEmpty(tempImagePath)) {
            tempImageFile = new File(tempImagePath);
        }

        // Resolve and set the bitmap (in background thread)
        if (!TextUtils.isEmpty(imagePath)) {
            // Decoding runs off the main thread; onPostExecute runs on the main thread, so it can
            // store the bitmap and update the views, which onViewCreated has already resolved.
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {
                    String path = params[0];
                    return ImageUtil.decodeFile(new File(path));
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    imageBitmap = bitmap;
                    showPhoto();
                }
            }.execute(imagePath);
        }
    }

    /**
     * Saves the image from the temp file it was saved to.
     */
    private void savePhotoFromCamera() {

        // Decode the photo
        imageBitmap = ImageUtil.decodeFile(tempImageFile);

        // Guard, did we get an image
        if (imageBitmap == null) {
            // A capture that could not be decoded leaves imagePath null, so the main-thread step
            // in onActivityResult clears the photo and shows the save error.
            imagePath = null;
            return;
        }

        // Write image to disk to have a path
        File imageFile;
        FileOutputStream outputStream = null;
        try {
            // Get path for image
            imageFile = new File(AppStorage.getCacheDirPath(getContext()), System.currentTimeMillis() + ".jpg");

            // Clean up temp file, now that we no longer needs it
            tempImageFile.delete();
            // The temp file is deleted and forgotten first, and imagePath is set before the write;
            // if the write throws, the catch block resets imagePath to null, so a failed write
            // never leaves a path to a missing file.
            tempImageFile = null;
            imagePath = imageFile.getPath();

            // Write the photo to disk
            outputStream = new FileOutputStream(imageFile);
            // The bitmap is written as JPEG at quality 95, then flushed; the finally block closes
            // the stream and ignores any error on close.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
            outputStream.flush();

            // Track this action
            ProductBase.getInstance().getNavigation().track(new AnalyticsEvent(getContent(), "Picked PSN Post Image", "from camera"));
        } catch (IOException e) {
            // Writing the file failed
            imagePath = null;
            LogUtils.logVerbose("Private_Social_Network_Message_Post_Fragment", "onActivityResult: " + e.getMessage());
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Hides the tips section
     */
    private void hideHashTags() {
        // Only the tips layout is hidden; the suggestion list's visibility is handled by
        // onTextChanged, searchHashTags and the click listener.
        tipsLayout.setVisibility(View.GONE);
    }

    //region ==Setup==

    /**
     * Sets up the adapter for hashTags
     */
    private void setupHashTagList() {

        // Setup the adapter
        hashTagAdapter = new androidx.cursoradapter.widget.SimpleCursorAdapter(
                getContext(),
                LayoutIds.psn_post_row_hash_tag,
                null,
                new String[]{"_id"},
                new int[]{ViewIds.tv_hash_tag}
        );

        // Setup the list
        hashTagList.setAdapter(hashTagAdapter);
        // Column 0 of the clicked row is the tag text. Everything from hashTagStart onward is
        // replaced by it: with "Hi #fo" and hashTagStart 4, choosing "food" gives "Hi #" + "food"
        // = "Hi #food", and any text after the partial tag is dropped.
        hashTagList.setOnItemClickListener((parent, view, position, id) -> {

            // Get cursor
            Cursor c = (Cursor) parent.getItemAtPosition(position);

            // Get text
            String hashTagString = c.getString(0);

            // Replace the substring text with the new hashTag
            String currentText = messageEditText.getText().toString();
            String updatedText = currentText.substring(0, hashTagStart) + hashTagString;
            messageEditText.setText(updatedText);
            // The cursor moves to the end of the new text; setText also runs the text watcher
            // again, which recolours the tags.
            messageEditText.setSelection(updatedText.length());
            // Hide the list
            hashTagList.setVisibility(View.GONE);
        });
    }

    /**
     * Setup listeners
     */
    private void setupListeners() {
        // Listener for adding/taking a photo
        addPhotoButton.setOnClickListener(v -> showPhotoSourceDialog());

        // Removing the photo clears the bitmap, path and temp file together, so a later sendPost
        // goes out without an image.
        deletePictureView.setOnClickListener(v -> {
            clearPhoto();
            publish(new AnalyticsEvent(getContent(), "Removed PSN Post Image", null));
        });
    }

    /**
     * Setup a text watcher that colors hashTags and searches for matching hashTags.
     */
    private void setupTextWatcher() {

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int changeStart, int before, int count) {

                // Are we at the end
                if (changeStart >= text.length()) {
                    // When characters are deleted at the end, changeStart can equal the length, so
                    // it is clamped to the last index; for empty text this gives -1 and the scan
                    // below does not run.
                    changeStart = text.length() - 1;
                }

                // Iterate backwards and find a hashTag
                int start = -1;
                // Walks backwards from the edit point and stops at the first '#' or at a
                // terminator, so only a tag that touches the cursor is found.
                for (int i = changeStart; i >= 0; i--) {
                    char charAt = text.charAt(i);
                    if (charAt == '#') {
                        start = i;
                        break;
                    } else if (SocialMessageUtils.isHashtagTerminator(charAt)) {
                        break;
                    }
                }

                // Remove #
                start++;
                // Check that filter start is still inside range
                if (start < text.length()) {
                    // A '#' typed as the last character gives start == length, which is stored as
                    // -1, so no search runs until a character follows it.
                    hashTagStart = start;
                } else {
                    hashTagStart = -1;
                }

                // Example: "Hi #fo" edited at index 5 finds '#' at 3, so hashTagStart is 4; the
                // forward scan finds no terminator, hashTagEnd stays 6, and the search term is
                // "fo".
                int hashTagEnd = text.length();
                if (hashTagStart > 0) {
                    // Iterate up until we reach the end of the text or we find a character that terminates the hashTag
                    for (int i = hashTagStart + 1; i < text.length(); i++) {
                        if (SocialMessageUtils.isHashtagTerminator(text.charAt(i))) {
                            hashTagEnd = i;
                            break;
                        }
                    }
                    // Resolve term
                    String term = "" + text.subSequence(hashTagStart, hashTagEnd);
                    searchHashTags(term);
                } else {
                    hashTagList.setVisibility(View.GONE);
                }

                // Runs on every edit, so the tips disappear as soon as the user types.
                hideHashTags();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Iterate through characters
                boolean hashFlag = false;
                // Recolours the whole text after each edit. hashFlag is true from a '#' until a
                // terminator, and the loop reads s.length() on each pass so that inserted
                // characters are covered.
                for (int i = 0; i < s.length(); i++) {
                    char charAt = s.charAt(i);

                    if (charAt == '#') {
                        // check if the last character was a hashTag
                        if (!hashFlag) {
                            hashFlag = true;
                        } else {
                            // If we encounter another hashTag, then we are adding a space between the previous hashTag a this one
                            s.insert(i, " ");
                            hashFlag = false;
                        }
                    }
                    // If we are already adding a hashTag and we encounter a whitespace, then the hashTag is ended
                    else if (charAt == ' ' ? hashFlag : SocialMessageUtils.isHashtagTerminator(charAt)) {
                        // A space ends a tag only when one is open; any other character ends it
                        // when SocialMessageUtils counts it as a terminator.
                        hashFlag = false;
                    }

                    // Each character inside a tag, the '#' included, gets its own colour span
                    // covering that single index.
                    if (hashFlag) {
                        // If we are recording a hashTag, set the span to be a ForegroundColor
                        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorResources.psn_tag_color)), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        });
    }

    /**
     * Launches the camera
     */
    private void launchCamera() {

        // Prepare photo
        ImageUtil.CameraResult cameraResult = ImageUtil.prepareCameraCapture(requireContext(), getString(StringResourceIds2.cache_psn));

        // Do we have a proper intent?
        if (cameraResult.intent == null || cameraResult.file == null) {
            // Display error message
            SnackbarBuilder b = Feedback.snackbar(addPhotoButton);
            // Preparation failed, so no camera is opened; the error text from the result is shown
            // in a long snackbar with a dismiss action.
            b.setMessage(cameraResult.errorMessage);
            b.setDuration(FeedbackBuilder.Duration.LONG);
            b.setAction(StringResourceIds2.dismiss, null);
            b.show();
        } else {
            // Store temp image file
            tempImageFile = cameraResult.file;

            // Open the Camera
            startActivityForResult(cameraResult.intent, REQUEST_CAMERA);
        }
    }
    //endregion

    //region ==UI==

    /**
     * Clears any added photo.
     */
    private void clearPhoto() {
        // The null checks let this run even when the views were not resolved; all three photo
        // fields are reset together.
        if (pictureView != null) {
            pictureView.setImageDrawable(null);
        }
        if (deletePictureView != null) {
            deletePictureView.setVisibility(View.GONE);
        }
        imageBitmap = null;
        tempImageFile = null;
        imagePath = null;
    }

    /**
     * Shows the photo in the content view.
     */
    private void showPhoto() {
        // A path can be set while decoding failed and left the bitmap null; in that case nothing
        // is shown.
        if (imageBitmap != null) {
            deletePictureView.setVisibility(View.VISIBLE);
            pictureView.setImageBitmap(imageBitmap);
        }
    }
    //endregion

    //region ==Navigation==

    /**
     * {@inheritDoc}
     */
    @Override
    public SyncRole getDetailMode() {
        return SyncRole.SLAVE;
    }

    /**
     * Save current state.
     *
     * @param outState the {@link Bundle} to be saved
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both photo paths go into the keys that restoreState reads; the temp path is written only
        // while a camera capture is pending.
        super.onSaveInstanceState(outState);
        // Save state
        outState.putString("state_image_path", imagePath);

        if (tempImageFile != null) {
            outState.putString("state_temp_image_path", tempImageFile.getPath());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isActive() {
        // Each call publishes a discard event before delegating to the superclass.
        publish(new AnalyticsEvent(getContent(), "Discarded PSN Post", null));
        return super.isActive();
    }
    //endregion

    //region ==Fragment==

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Show keyboard
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks the input method to show the keyboard for the message field; imm
            // is null-checked first.
            imm.showSoftInput(messageEditText, InputMethodManager.SHOW_IMPLICIT);
        }

        // Restore state
        restoreState(savedInstanceState);
        //Setup the text field
        setupTextWatcher();
        // Setup listeners
        setupListeners();
        //Setup the hashTag list
        setupHashTagList();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.fragment_psn_post, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resolve views
        messageEditText = (EditText) view.findViewById(ViewIds.et_message);
        pictureView = (ImageView) view.findViewById(ViewIds.iv_picture);
        addPhotoButton = (FloatingActionButton) view.findViewById(ViewIds.fab_add_photo);
        hashTagList = (ListView) view.findViewById(ViewIds.lv_hash_tags);
        deletePictureView = (ImageView) view.findViewById(ViewIds.iv_delete_picture);
        tipsLayout = (LinearLayout) view.findViewById(ViewIds.ll_tips);
        progressBar = (ProgressBar) view.findViewById(ViewIds.pb_loading);

        // Resolve color
        ThemeManager.IntBuilder normalBuilder = ThemeManager.IntBuilder.create(getContext());
        normalBuilder.withResource(ColorResources.psn_post_message_add_photo);
        // The theme lookups can return null; the tint and ripple are applied only when both
        // colours resolve, otherwise the button keeps its default look.
        Integer normalColor = normalBuilder.resolve();
        ThemeManager.IntBuilder pressedBuilder = ThemeManager.IntBuilder.create(getContext());
        pressedBuilder.withResource(ColorResources.psn_post_message_add_photo_pressed);
        Integer pressedColor = pressedBuilder.resolve();

        if (normalColor != null && pressedColor != null) {
            addPhotoButton.setBackgroundTintList(ColorStateList.valueOf(normalColor));
            addPhotoButton.setRippleColor(pressedColor);
        }

    }

    /**
     * Receives menu item selection callback.
     *
     * @param item the selected menu item
     * @return true if the click is consumed
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The post item sends the message and consumes the click; other items go to the
            // superclass.
            case ViewIds.menu_post:
                sendPost();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs on the background pool. The gallery path is tried first; if there is none and storage
     * access is granted, the image is decoded from its Uri and saved to get a path.
     */
    private void onImagePicked(Intent data) {
        // When an Image is picked
        Uri selectedImage = data.getData();

        // Get image path
        imagePath = ImageUtil.getGalleryPath(selectedImage);
        // If neither way yields a path, imagePath stays null, and the main-thread step in
        // onActivityResult shows the save error.
        if (imagePath != null) {
            imageBitmap = ImageUtil.decodeFile(new File(imagePath));
        } else {
            // Storage permission required
            if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                // Decode Image
                imageBitmap = ImageUtil.decodeUri(selectedImage);
                imagePath = ImageUtil.saveBitmap(imageBitmap);
            }
        }

        // Track this action
        if (imagePath != null) {
            ProductBase.getInstance().getNavigation().track(new AnalyticsEvent(getContent(), "Picked PSN Post Image", "from library"));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the result by request code: a grant resumes the chosen action, and a denial is
        // handed to the same manager's handleResults.
        if(requestCode == REQUEST_PERMISSION_CAMERA){
            if(cameraPermission.allGranted(grantResults)){
                launchCamera();
            }else{
                cameraPermission.handleResults(grantResults, getActivity());
            }
        }else if(requestCode == REQUEST_PERMISSION_STORAGE){
            if(storagePermission.allGranted(grantResults)){
                ImageUtil.launchImagePicker(this, RESULT_LOAD_IMAGE);
            }else{
                storagePermission.handleResults(grantResults, getActivity());
            }
        }
    }

    private void searchHashTags(CharSequence term) {
        // An empty term hides the list; otherwise the list is shown and loader 12333 is restarted
        // with the term, so every keystroke runs a fresh query instead of reusing the previous
        // one.
        if (TextUtils.isEmpty(term)) {
            hashTagList.setVisibility(View.GONE);
        } else {
            hashTagList.setVisibility(View.VISIBLE);
            // Build bundle
            Bundle b = new Bundle();
            b.putString("arg_hash_tag", "" + term);
            LoaderManager.getInstance(this).restartLoader(12333, b, this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items added by other menu owners are cleared before the superclass and this screen add
        // their own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuResourceIds.psn_post, menu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Show loading indicator
        progressBar.setVisibility(View.VISIBLE);

        // Run on background thread, read out data
        ThreadPools.getSinglePool().execute(() -> {

            // Only a picker result with data or a successful camera capture counts as handled; any
            // other result leaves the photo state unchanged.
            boolean forwarded = true;
            if (requestCode == RESULT_LOAD_IMAGE && data != null) {
                onImagePicked(data);
            } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
                savePhotoFromCamera();
            } else {
                forwarded = false;
            }

            // A final copy of the flag is needed so the main-thread lambda can capture it.
            final boolean resolved = forwarded;
            AppUtils.runOnMainThread(() -> {

                // Guard
                FragmentActivity activity = getActivity();
                // The fragment may have been detached while the background work ran, so the views
                // are not touched in that case.
                if (activity == null || !isAdded()) {
                    return;
                }

                // Hide progress bar
                progressBar.setVisibility(View.GONE);

                // Show saved image
                if (resolved) {
                    // Did we manage to save the file
                    if (AppUtils.isNotEmpty(imagePath)) {
                        // Show photo
                        showPhoto();

                        // Hide tips
                        if (imageBitmap != null) {
                            hideHashTags();
                        }
                    } else {
                        // A handled result that left no path means reading or saving the image
                        // failed, so the partial photo state is cleared and an error is shown.
                        clearPhoto();
                        SnackbarBuilder b = Feedback.snackbar(activity);
                        if (b != null) {
                            b.setMessageRes(StringResourceIds2.error_saving_photo);
                            b.show();
                        }
                    }
                }
            });
        });
        // The superclass is called right away, without waiting for the background work.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //endregion

    //region ==SearchTips==

    /**
     * {@inheritDoc}
     */
    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Guard
        if (id == 12333) {
            // Only loader 12333 with a term gets a hashtag search; every other case falls back to
            // an empty loader, so this never returns null.
            String term = args.getString("arg_hash_tag");
            if (term != null) {
                return new HashTagDao().hashTagSearchLoader(term);
            }
        }

        // Fall back to a default loader
        return CursorLoader.createEmpty(requireContext());
    }

    //endregion

    //region ==CursorLoader==

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        // Only the hashtag search cursor is put into the adapter; cursors from other loader ids
        // are ignored.
        if (loader.getId() == 12333) {
            hashTagAdapter.swapCursor(data);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {
        // The null check covers a reset that arrives before setupHashTagList has created the
        // adapter.
        if (hashTagAdapter != null) {
            hashTagAdapter.swapCursor(null);
        }
    }

    //endregion
}
