package com.selbero.azimov.sections;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.ChangePhotoDialog;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventCategory;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.EventTypeCategory;
import com.selbero.azimov.model.MediaEntity;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.ShareNetwork;
import com.selbero.azimov.enums.LayoutStyle;
import com.selbero.azimov.enums.ResultKind;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.NetworkUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovButton;
import com.selbero.azimov.view.AzimovImageView;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This is the detail header section; this section always expects an associated data object in order
 * to display properly.
 */
public class DetailHeaderSection extends BaseDetailsSection {

    /**
     * Defines where profile editing can be done
     */
    private static enum ProfileSource {
        /**
         * Manual editing from within the section
         */
        MANUAL,

        /**
         * Profile editing through a Facebook login
         */
        FACEBOOK,

        /**
         * Profile editing through a LinkedIn login
         */
        LINKEDIN;
    }

    protected ImageView pictureView;
    protected ImageView thumbZoomView;
    private Bitmap picture;


    private WeakReference<Fragment> mFragmentRef2;

    /**
     * Default constructor
     *
     * @param cursor     the cursor of this section
     * @param fhost      the fragment host providing this section with context
     * @param dataSource the data object acting as a source for this header
     */
    public DetailHeaderSection(Cursor cursor, FragmentHost fhost, DataObject dataSource) {
        super(cursor, fhost, dataSource);
        mFragmentRef2 = fhost.getFragmentRef();
    }

    /**
     * Creates the placeholder drawable
     *
     * @return the drawable
     */
    private Drawable buildPlaceholder() {
        ViewUtil.PlaceholderType ph = getSourceType();
        return ViewUtil.placeholderDrawable(getContext(), ph, "details_");
    }

    /**
     * Tests if the data source is the attendee of the current user
     *
     * @return True if the current attendee is shown
     */
    private boolean isCurrentUserAttendee() {
        // Precondition: dataSource must be an Attendee, otherwise this cast throws; callers check
        // isType("attendee") first.
        Attendee attendee = (Attendee)dataSource;
        long currentAttendeeId = AttendeeApi.getInstance().getCurrentAttendeeId();
        return attendee.getSerial() == currentAttendeeId;
    }

    /**
     * Initiates the edit profile action depending on the source type
     */
    private void startEditProfile() {
        // Only the exact value "manual" (after trimming) edits in place; anything else, including
        // a single "facebook" or a mixed list, goes through the chooser dialog.
        String sourceString = ConfigValues.importProfileSources().trim();
        if (sourceString.equals(ProfileSource.MANUAL.toString().toLowerCase())) {
            openEditProfileManually();
        }
        else {
            // Builds and shows the profile source chooser from the comma separated list.
            showProfileSourceChooser(sourceString);
        }
    }

    /**
     * Opens the screen for editing the profile manually
     */
    private void openEditProfileManually() {
        Nav favAttendee = new Nav(dataSource);
        favAttendee.setEditing(true);
        ReplaceInfoUtil.dispatch(favAttendee);
    }

    /**
     * Resets the picture to the placeholder
     */
    public void refreshPicture() {
        pictureView.setImageDrawable(buildPlaceholder());
    }

    /**
     * Gets the text to use for the edit button
     *
     * @return the text
     */
    protected String getEditButtonText() {
        return SemanticStrings.getEditButton();
    }

    /**
     * Gets the placeholder icon type based on the section type
     *
     * @return the placeholder type
     */
    public ViewUtil.PlaceholderType getSourceType() {
        // The first matching section type wins; any type not listed falls back to the generic
        // placeholder.
        return isSectionType(ResultKind.EVENT) ? ViewUtil.PlaceholderType.EVENT :
                isSectionType(ResultKind.INDEX) ? ViewUtil.PlaceholderType.INDEX :
                        isSectionType(ResultKind.VENUE) ? ViewUtil.PlaceholderType.VENUE :
                                isSectionType(ResultKind.ATTENDEE) ? ViewUtil.PlaceholderType.ATTENDEE : ViewUtil.PlaceholderType.GENERIC;
    }

    /**
     * Gets the current header type, this defaults to "default"
     *
     * @return the header type
     */
    protected LayoutStyle parseHeaderType() {
        // With no style options the header always uses the default layout and the "type" key is
        // never read.
        if (styleOptions == null) {
            return LayoutStyle.DEFAULT;
        }

        LayoutStyle layoutStyle;
        try {
            // The config value is upper-cased with a fixed locale so that, for example, "wide"
            // maps to WIDE on any device locale.
            layoutStyle = LayoutStyle.valueOf(styleOptions.optString("type", "default").toUpperCase(Locale.US));
        } catch (IllegalArgumentException ex) {
            LogUtils.logWarning("HeaderSectionImpl", "Unknown HeaderType " + styleOptions.optString("type"), ex);
            layoutStyle = LayoutStyle.DEFAULT;

        }

        return layoutStyle;
    }

    @Override
    protected View createView2(ViewGroup parent) {
        LayoutStyle layoutStyle = parseHeaderType();
        View vw = bindHeader(layoutStyle, ViewUtil.createDetailsHeader(getFragmentHost(), layoutStyle), getTextGravity(layoutStyle));

        return vw;
    }

    @Override
    public void show3() {
        // The data source is reset before rebinding so the header reflects fresh values, for
        // example after a social login.
        dataSource.reset();
        if (view != null) {
            LayoutStyle headerType = parseHeaderType();
            // The existing view is rebound in place; since it already has a parent, bindHeader
            // does not wrap it again.
            bindHeader(headerType, view, getTextGravity(headerType));
        }

        super.show3();
    }

    /**
     * Wraps this view with the edit_profile button if this is an attendee and the button should be shown
     */
    private View wrapWithEditProfile(View vw) {
        if (ConfigValues.attendeesEnableProfileEditing() && dataSource.isType("attendee") && isCurrentUserAttendee()) {
            // The tag marks a view that is already wrapped, so repeated binding never nests a
            // second wrapper or adds a second edit button.
            if (!"HEADER_WITH_EDIT_PROFILE".equals(vw.getTag())) {
                LinearLayout ll = new LinearLayout(vw.getContext());
                ll.setTag("HEADER_WITH_EDIT_PROFILE");
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.addView(vw);

                addEditProfileButton(ll);

                vw = ll;
            }
        }
        return vw;
    }

    /**
     * Binds the header to a generated view
     *
     * @param layoutStyle the header type
     * @param vw          the parent view
     * @param textGravity the gravity of the header texts
     * @return the bound view, possibly wrapped with the edit profile button
     */
    protected View bindHeader(LayoutStyle layoutStyle, View vw, int textGravity) {
        ImageView playView;
        TextView mHeaderName;
        TextView subtitle;
        // Each layout style uses different view ids; every branch must assign pictureView,
        // playView, header name and subtitle before they are used below.
        if (layoutStyle == LayoutStyle.WIDE) {
            pictureView = (ImageView)vw.findViewById(ViewIds.detail_wide_picture);
            thumbZoomView = (ImageView)vw.findViewById(ViewIds.header_wide_thumb_zoom);
            playView = (ImageView)vw.findViewById(ViewIds.header_wide_play);

            mHeaderName = (TextView)vw.findViewById(ViewIds.header_name);
            subtitle = (TextView)vw.findViewById(ViewIds.subtitle);
        } else {
            if (layoutStyle == LayoutStyle.TITLE) {
                // TITLE headers have no picture, so pictureView is cleared and loadPicture does
                // nothing; thumbZoomView keeps its previous value.
                pictureView = null;
                View detailPictureBG = vw.findViewById(ViewIds.detail_picture_bg);
                detailPictureBG.setVisibility(View.GONE);

                vw.findViewById(ViewIds.detail_header_text_padding).setVisibility(View.GONE);
            } else {
                pictureView = (ImageView)vw.findViewById(ViewIds.thumb);
                thumbZoomView = (ImageView)vw.findViewById(ViewIds.thumb_zoom);
            }

            playView = (ImageView)vw.findViewById(ViewIds.header_play);
            mHeaderName = (TextView)vw.findViewById(ViewIds.header_name);
            subtitle = (TextView)vw.findViewById(ViewIds.subtitle);
        }

        if (isSectionType(ResultKind.EVENT)) {
            if (ConfigValues.enableDetailsHeaderCategoryColor()) {
                EventCategory category = ((Event2)dataSource).getCategoryWithColor2();
                if (category != null) {
                    String backgroundColor = category.getBackgroundColor();
                    String textColor = category.getTextColor();
                    // The category label is shown only when both colors are present; a color that
                    // fails to parse is skipped while the label is still shown.
                    if (!TextUtils.isEmpty(backgroundColor) && !TextUtils.isEmpty(textColor)) {
                        TextView detailsHeaderTextCategory = (TextView)vw.findViewById(ViewIds.details_header_text_category);
                        if (detailsHeaderTextCategory != null) {
                            Integer cc = ViewUtil.parseHexColor(backgroundColor);
                            if (cc != null) {
                                detailsHeaderTextCategory.setBackgroundColor(cc);
                            }

                            Integer tc = ViewUtil.parseHexColor(textColor);
                            if (tc != null) {
                                detailsHeaderTextCategory.setTextColor(tc);
                            }
                            detailsHeaderTextCategory.setText(category.name());
                            detailsHeaderTextCategory.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else if (isSectionType(ResultKind.INDEX)) {
            // Precondition: INDEX sections hold an EventType data source, otherwise this cast
            // throws.
            EventTypeCategory category = ((EventType)dataSource).getColoredCategory(getContext());
            if (category != null) {
                String backgroundColor = category.getBackgroundColor();
                String textColor = category.getTextColor();
                if (!TextUtils.isEmpty(backgroundColor) && !TextUtils.isEmpty(textColor)) {
                    TextView detailsHeaderTextCategory = (TextView)vw.findViewById(ViewIds.details_header_text_category);
                    if (detailsHeaderTextCategory != null) {
                        Integer cc = ViewUtil.parseHexColor(backgroundColor);
                        if (cc != null) {
                            detailsHeaderTextCategory.setBackgroundColor(cc);
                        }

                        Integer tc = ViewUtil.parseHexColor(textColor);
                        if (tc != null) {
                            detailsHeaderTextCategory.setTextColor(tc);
                        }

                        detailsHeaderTextCategory.setText(category.name());
                        detailsHeaderTextCategory.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        if (dataSource instanceof MediaEntity && ConfigValues.quickplayDetailsHeaderEnable()) {
            final MediaEntity media = (MediaEntity)dataSource;
            if (media.hasMedia(getContext())) {
                // The play button appears only when the entity reports media, and it needs both a
                // live host and network access to open the chooser.
                playView.setVisibility(View.VISIBLE);
                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentActivity fragmentHost = getFragmentHost();
                        if (fragmentHost != null) {
                            if (NetworkUtils.requireInternet()) {
                                media.showMediaChooser(fragmentHost);
                            }
                        }

                    }
                });
            }
        }

        mHeaderName.setText(dataSource.name());
        mHeaderName.setGravity(textGravity);

        String subtitleText = dataSource.getSubtitle();
        // When there is no subtitle, the category names may be used instead; an empty result hides
        // the subtitle view.
        if (TextUtils.isEmpty(subtitleText) && ConfigValues.showDetailsSubtitleCategories()) {
            subtitleText = dataSource.getCategoryNames();
        }

        if (!TextUtils.isEmpty(subtitleText)) {
            subtitle.setText(subtitleText);
            subtitle.setGravity(textGravity);
        } else {
            subtitle.setVisibility(View.GONE);
        }

        loadPicture(layoutStyle == LayoutStyle.WIDE);

        // Only a detached view is wrapped, because a view that already has a parent cannot be
        // added to the new LinearLayout.
        if (vw.getParent() == null) {
            vw = wrapWithEditProfile(vw);
        }

        // the current attendee can change the photo
        if (dataSource.isType("attendee") && isCurrentUserAttendee()) {
            // The photo button is added for the current attendee once per picture background.
            addChangePhotoButton(vw);
        }

        ViewUtil.applyDetailsHeaderStyle(fragmentRef.get(), vw, "", "", ColorResources.details_header_textColor, ColorResources.details_header_subtitle_textColor);
        return vw;
    }

    /**
     * Parses the profile sources and displays a list of options
     *
     * @param sourceString e.g. facebook,linkedin
     */
    private void showProfileSourceChooser(String sourceString) {
        // Each option needs a matching "edit_profile_<option>" string, or it is dropped. A kept
        // option must also name a ProfileSource constant, or valueOf throws.
        String[] options = sourceString.split(",");
        final List<String> stringChoices = new ArrayList<>();
        final List<ProfileSource> sourceChoices = new ArrayList<>();
        for (String option : options) {
            String choice = ResourceUtils.getResourceString("edit_profile_" + option);
            if (choice != null) {
                stringChoices.add(choice);
                sourceChoices.add(ProfileSource.valueOf(option.toUpperCase(Locale.US)));
            }
        }
        final Activity fragmentHost = getFragmentHost();
        if (fragmentHost != null) {
            // The dialog index maps straight into sourceChoices because both lists are filled in
            // the same order.
            new AlertDialog.Builder(fragmentHost).setTitle(SemanticStrings.getEditProfileDialogTitle()).setItems(stringChoices.toArray(new CharSequence[0]), (dialog, which) -> {
                ProfileSource src = sourceChoices.get(which);
                if (src == ProfileSource.MANUAL) {
                    openEditProfileManually();
                } else {
                    // log into the correct source
                    ShareNetwork sn = ShareNetwork.valueOf(src.name());
                    // The login result may arrive off the main thread, so the view refresh is
                    // posted to the main thread.
                    AttendeeApi.getInstance().loginWithSocial(fragmentHost, sn, result -> AppUtils.runOnMainThread(DetailHeaderSection.this::show3));
                }
            }).create().show();
        }
    }

    /**
     * Adds the edit profile button
     */
    protected void addEditProfileButton(LinearLayout container) {
        Button btn = new AzimovButton(container.getContext());
        btn.setText(getEditButtonText());

        btn.setTextColor(ThemeManager.getColor(getContext(), ColorResources.btn_details_edit_profile_text_color));
        ThemeManager.DrawableBuilder background = ThemeManager.DrawableBuilder.create(getContext());
        background.withResource(ColorResources.btn_details_edit_profile);
        ResourceUtils.setBackgroundSafe(btn, background.build());

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditProfile();
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 10 dp is used as the margin on all four sides.
        int mDP = AppUtils.dpToPixels(10);

        lp.setMargins(mDP, mDP, mDP, mDP);

        container.addView(btn, lp);
    }

    /**
     * Sets the picture bitmap
     *
     * @param picture the picture bitmap
     */
    public void setPicture(Bitmap picture) {
        this.picture = picture;
        // The field is copied locally so the null check and the call use the same reference.
        ImageView pictureView = this.pictureView;
        if (pictureView != null) {
            pictureView.setImageBitmap(picture);
        }
    }

    @Override
    protected boolean shouldAnimate() {
        return false;
    }

    @Override
    public boolean isExpanded() {
        return false;
    }

    /**
     * Adds the change photo button to the picture background
     *
     * @return true if the button was not added
     */
    private boolean addChangePhotoButton(View vw) {
        String changePhotoSources = ConfigValues.changePhotoSources();
        // Nothing is added only when uploads are disabled and no change photo sources are
        // configured; either one alone is enough to show the button.
        if (!ConfigValues.attendeeAllowProfileUpload() && TextUtils.isEmpty(changePhotoSources)) {
            return true;
        }

        if (AttendeeApi.getInstance().getAttendee() == null) {
            return true;
        }

        // Add the button to allow changing photo
        RelativeLayout detailPictureBG = (RelativeLayout)vw.findViewById(ViewIds.detail_picture_bg);
        if (detailPictureBG.findViewWithTag("CHANGE_PHOTO_BUTTON") != null) {
            return false;
        }

        // The view is inflated with the parent only for layout params and not attached; it is then
        // added with its own bottom-aligned params.
        View changeBtnWrapper = LayoutInflater.from(getContext()).inflate(LayoutIds.change_photo, detailPictureBG, false);
        changeBtnWrapper.setTag("CHANGE_PHOTO_BUTTON");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        detailPictureBG.addView(changeBtnWrapper, lp);

        changeBtnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragmentHost() != null) {
                    // show the change photo dialog
                    ChangePhotoDialog dialog = new ChangePhotoDialog();
                    // Request code 63 tags the result that ChangePhotoDialog returns to the host
                    // fragment.
                    dialog.setTargetFragment(mFragmentRef2.get(), 63);
                    dialog.show(getFragmentHost().getSupportFragmentManager(), "dialog");
                }
            }
        });

        return false;
    }

    /**
     * Gets the text gravity for the data, this respects the "text_alignment" config option
     *
     * @param layoutStyle the layout style
     * @return the text gravity
     */
    protected int getTextGravity(LayoutStyle layoutStyle) {
        // 0 means no alignment chosen yet; unknown "text_alignment" values leave it at 0, so the
        // layout style's default applies.
        int gravity = 0;

        if (styleOptions != null) {
            String alignment = styleOptions.optString("text_alignment", "");

            if (alignment == null) {
                alignment = "";
            }

            switch (alignment) {
                case "centered":
                    gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case "right":
                    gravity = Gravity.END;
                    break;
                case "left":
                    gravity = Gravity.START;
                    break;
            }
        }

        if (layoutStyle != null) {
            if (gravity == 0) {
                switch (layoutStyle) {
                    case WIDE:
                    case WIDE_XL:
                    case CENTERED:
                        // Wide and centered layouts center the text unless the config sets an
                        // explicit alignment.
                        gravity = Gravity.CENTER_HORIZONTAL;
                        break;
                    default:
                        gravity = 0;
                        break;
                }
            }
        }

        return gravity;
    }

    /**
     * Loads the entity picture
     *
     * @param hasZoom if the header has a zoom image
     */
    protected void loadPicture(boolean hasZoom) {
        final Drawable placeHolder = buildPlaceholder();

        if (pictureView != null) {
            // A bitmap set via setPicture takes precedence, so no URL is loaded over it.
            if (picture == null) {
                String bigPic = dataSource.getPictureBigUrl();
                String thumb = dataSource.getPictureUrl();

                // Zoom on click is set up only when a thumbnail URL exists; with only a big URL
                // the picture has no click action.
                if (!TextUtils.isEmpty(thumb)) {
                    setupPictureClick(pictureView, thumbZoomView, hasZoom, placeHolder, thumb);
                }

                if (!TextUtils.isEmpty(thumb)) {
                    // use the cached big picture as placeholder unless blurring is requested
                    Drawable blurPlaceholder = placeHolder;
                    // Unless "blur_picture_big" is 1, an already cached big image is shown while
                    // the thumbnail loads, which avoids a blank flash.
                    if (styleOptions == null || styleOptions.optInt("blur_picture_big", 0) != 1) {
                        Bitmap bitmap = ImageUtil.getCachedBitmap(bigPic);
                        if (bitmap != null) {
                            blurPlaceholder = ImageUtil.toDrawable(getContext(), bitmap);
                        }
                    }
                    ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(pictureView, thumb);
                    loader.setPlaceholder(blurPlaceholder);
                    loader.setNoFade(true);
                    loader.load();
                } else {
                    ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(pictureView, bigPic);
                    loader.setPlaceholder(placeHolder);
                    loader.setNoFade(true);
                    loader.load();
                }
            }

            // if we have an oval photo, use it
            if (pictureView instanceof RoundedImageView) {
                // use the oval style
                if (styleOptions != null && styleOptions.optInt("rounded", 0) == 1) {
                    RoundedImageView av = (RoundedImageView)pictureView;
                    av.setOval(true);
                    pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }
    }

    /**
     * Sets up the click on the picture view to show the zoom view
     *
     * @param pictureView    the picture view
     * @param thumbZoomView  the zoom view if any
     * @param hasZoom        if the header has a zoom image
     * @param placeHolder    the placeholder drawable
     * @param pictureUrlMain the url of the picture to zoom
     */
    private void setupPictureClick(final ImageView pictureView, final ImageView thumbZoomView, boolean hasZoom, final Drawable placeHolder, final String pictureUrlMain) {
        // allow the picture to be zoomed if requested
        if (hasZoom && thumbZoomView != null) {
            // only show the zoom icon if requested
            if (ConfigValues.detailsHeaderPictureZoomIcEnable()) {
                thumbZoomView.setVisibility(View.VISIBLE);
            }
        }

        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity fragmentHost = getFragmentHost();
                if (fragmentHost != null) {
                    // The zoom opens full screen in a fresh dialog on each click, and tapping the
                    // image closes it.
                    final Dialog dialog = new Dialog(fragmentHost, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    ImageView zoomView = new AzimovImageView(getContext());
                    ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(zoomView, pictureUrlMain);
                    loader.setPlaceholder(placeHolder);
                    loader.load();
                    zoomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    zoomView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setContentView(zoomView);
                    dialog.show();
                }
            }
        });
    }
}
