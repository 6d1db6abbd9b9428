/*
 * Binds each cursor row of action links into one shared row layout, switching between a banner
 * image, a gallery preview header, a nested tree of tiles, or a titled row with an icon. Tiles are
 * built by createTile, which recurses through ROW and COLUMN links by querying their children and
 * otherwise makes HTML, video or image tiles. Clicks on enabled views pass through handleClick,
 * which records an analytics event and a game event, then hands off to performAction.
 * performAction picks a handler by link type: route dispatches, URL or HTML openers, a PDF
 * download with a progress dialog, an email, or a toggle of the beacon setting. Inbox rows
 * subscribe to an unread count, and those subscriptions collect in the shared disposables
 * container.
 */
package com.selbero.azimov.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.AboutFragment;
import com.selbero.azimov.fragments.SectionListFragment;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.game.EventType;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.ActionLink;
import com.selbero.azimov.model.DocumentDownloader;
import com.selbero.azimov.model.MediaEntity;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.services.FeatureRestrictions;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.view.AzimovVideoView;
import com.selbero.azimov.view.GalleryHeaderView;
import com.selbero.azimov.view.ResizableImageView;

import app.platform.beacon.BeaconSettings;
import app.core.analytics.events.AnalyticsEvent;
import app.config.SemanticStrings;
import app.info.ProductBase;
import app.push.PushComponents;
import app.instagram.feed.InstagramThumbnailConnect;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that renders information about each Action Link.
 */
public class ActionLinksAdapter extends CursorAdapter {

    /**
     * Disposables for this adapter
     */
    protected io.reactivex.disposables.CompositeDisposable disposables =
            new io.reactivex.disposables.CompositeDisposable();

    /**
     * @see CursorAdapter
     */
    public ActionLinksAdapter(ScreenHost fragment, Cursor c, String sourceId, int flags, boolean hideThumbnails, SectionListFragment.ItemClickListener listener) {
        // Rows are inflated from the fragment's activity, while tiles, dialogs and theme lookups
        // use the application context stored below.
        super(fragment.getActivity(), c);
        this.sourceId = sourceId;
        this.inflater = LayoutInflater.from(fragment.getActivity());
        this.context = Controller.getAppContext();
        activity = fragment.getActivity();
        this.fragment = fragment;
        this.listener = listener;
        this.hideThumbnails = hideThumbnails;
        // The tablet and large-screen flags both come from the fragment's detail mode. They are
        // passed to ActionLink.queryChildren whenever nested tiles are built.
        SyncRole detailMode = this.fragment.getDetailMode();
        this.isTablet = AppUtils.isMasterPane(activity, detailMode);
        this.isLargeScreen = AppUtils.isSinglePane(activity, detailMode);
    }

    /**
     * The id of the source of the tiles
     */
    private String sourceId;

    /**
     * Fragment of this adapter
     */
    private ScreenHost fragment;

    /**
     * Listener
     */
    private SectionListFragment.ItemClickListener listener;

    /**
     * Layout inflater
     */
    private LayoutInflater inflater;

    /**
     * Application Context
     */
    private Context context;

    /**
     * Activity hosting the fragment
     */
    private FragmentActivity activity;

    /**
     * Wheter is a tablet or not
     */
    private boolean isTablet;

    /**
     * Wheter is a large screen
     */
    private boolean isLargeScreen;

    /**
     * Boolean to determine if thumbnails should be hidden
     */
    private boolean hideThumbnails = false;

    /**
     * Get the margin used for each tile
     *
     * @return
     */
    private int getTileMargin() {
        // The margin is read again from a themed dimension resource on every call. bindView,
        // createVideoTile and createActionTile each call it once per view they build.
        ThemeManager.FloatBuilder tilesMarginBuilder = ThemeManager.FloatBuilder.create(context);
        tilesMarginBuilder.withResource(DimensionResourceIds.action_tiles_margin);
        return tilesMarginBuilder.getInt();
    }

    /**
     * Create a gallery preview
     *
     * @return
     */
    private GalleryHeaderView createGalleryPreview() {

        // get gallery type
        ActionLink.GalleryType galleryType = ActionLink.getGalleryType();

        // get the provider
        InstagramThumbnailConnect provider = null;
        // Only the Instagram gallery type yields a thumbnail provider. Every other type leaves it
        // null, so the method returns null and bindView adds no header.
        switch (galleryType) {
            case INSTAGRAM_PHOTO_GALLERY:
                // The provider is handed the default thread pool's executor for its work.
                provider = InstagramThumbnailConnect.getInstance(Controller.getAppContext(), ThreadPools
                        .getDefaultPool().getExecutor());
                break;
            default:
                provider = null;
        }

        // create header
        GalleryHeaderView header = null;
        // The header view exists only when a provider was found, so callers must handle a null
        // result.
        if (provider != null) {
            header = new GalleryHeaderView(context);
            header.setGalleryHeaderThumbsProvider(provider);
        }

        return header;

    }

    /**
     * Open the settings screen
     */
    private void openSettings() {
        // Navigation here, and in the other open* route methods, is done by dispatching a Nav
        // route path instead of starting a screen directly.
        ReplaceInfoUtil.dispatch(new Nav("/settings"));
    }

    /**
     * Open the Instagram gallery fragment
     */
    protected void openInstagramGallery() {
        ReplaceInfoUtil.dispatch(new Nav("/gallery_instagram"));
    }

    /**
     * Open the gallery fragment
     */
    protected void openGallery() {
        ReplaceInfoUtil.dispatch(new Nav("/gallery"));
    }

    /**
     * Open the push notification list
     */
    protected void openRichPush() {
        ReplaceInfoUtil.dispatch(new Nav("/richpush"));
    }

    /**
     * Create a video tile
     *
     * @param actionLink
     * @return
     */
    private View createVideoTile(final ActionLink actionLink) {
        // The video tile fills the parent width and sizes its height to its content.
        AzimovVideoView videoView = new AzimovVideoView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        videoView.setLayoutParams(layoutParams);

        int margin = getTileMargin();
        // The view keeps a reference to this same params object, so margins set after
        // setLayoutParams still apply. Unlike action tiles, video tiles get the margin on all four
        // sides.
        layoutParams.setMargins(margin, margin, margin, margin);
        videoView.setVideo(actionLink.url);

        // Clicks go through handleClick with the captured link, so video tiles are tracked like
        // every other tile.
        videoView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                handleClick(context, v, actionLink);
            }
        });

        return videoView;
    }

    /*
     * (non-Javadoc)
     * @see androidx.cursoradapter.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor,
     * android.view.ViewGroup)
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Every link type uses this one row layout, and bindView turns its parts on or off per
        // type. With a null parent, the root's own layout attributes are not applied during
        // inflation.
        View view = inflater.inflate(LayoutIds.row_action_links, null);
        return view;
    }

    /**
     * Create the adapter for Action Links.
     *
     * @param fragment
     * @param cursor
     * @param sourceId
     * @param flags
     * @return
     */
    public static ActionLinksAdapter create(ScreenHost fragment, Cursor cursor, String sourceId, int flags, boolean hideThumbnails, SectionListFragment.ItemClickListener listener) {
        // A product-specific adapter takes precedence. This default adapter is built only when the
        // product factory returns null, and only this fallback receives hideThumbnails.
        ActionLinksAdapter adapter = ProductBase.getInstance().createCursorWidget(fragment, cursor, sourceId, flags,
                listener);
        if (adapter == null) {
            adapter = new ActionLinksAdapter(fragment, cursor, sourceId, flags, hideThumbnails, listener);
        }
        return adapter;
    }

    /**
     * Create a tile from an Action Link
     *
     * @param actionLink
     * @return
     */
    private View createTile(final ActionLink actionLink) {
        View ret = null;
        // ROW and COLUMN links become linear containers: a ROW lays its children out horizontally,
        // a COLUMN vertically.
        if (actionLink.type == ActionLink.Type.ROW || actionLink.type == ActionLink.Type.COLUMN) {
            ret = new LinearLayout(context);
            ((LinearLayout) ret)
                    .setOrientation(actionLink.type == ActionLink.Type.ROW ? LinearLayout.HORIZONTAL
                            : LinearLayout.VERTICAL);
            ViewGroup.LayoutParams params = null;
            if (actionLink.type == ActionLink.Type.COLUMN) {
                // A COLUMN's weight comes from its data when that data is all digits, and is 1
                // otherwise. For example, data "2" beside a sibling with empty data gives weights
                // 2 and 1, so this column takes two thirds of the row width. The width of 0 lets
                // the weight decide the size.
                int weight = (TextUtils.isEmpty(actionLink.data) || !TextUtils
                        .isDigitsOnly(actionLink.data) ? 1
                        : Integer.parseInt(actionLink.data));
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) params).weight = weight;
            } else {
                // A ROW spans the full parent width and takes its height from its content.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Children are queried by this link's serial and each is turned into a tile by
            // recursion, so a ROW can hold COLUMNs that hold further tiles. The cursor is closed
            // only after every child has been added.
            Cursor childCursor = ActionLink.queryChildren(context, actionLink.serial, isTablet, isLargeScreen);
            while (childCursor.moveToNext()) {
                ((LinearLayout) ret).addView(createTile(new ActionLink(childCursor)));
            }
            childCursor.close();
            ret.setLayoutParams(params);
        } else if (actionLink.type == ActionLink.Type.HTMLTILE) {
            // HTML tiles load their inline data with the asset folder as base URL, so relative
            // references resolve against the app's bundled assets.
            ret = new WebView(context);
            ((WebView) ret).loadDataWithBaseURL("file:///android_asset/", actionLink.data, "text/html", "utf-8", null);
        } else if (actionLink.url.contains(".mp4")) {
            ret = createVideoTile(actionLink);
        } else {
            ret = createActionTile(actionLink);
        }
        return ret;
    }

    /**
     * Open youtube video
     *
     * @param dataString
     */
    protected void openYoutube(String dataString) {
        // The hosting activity is passed on as the Activity that plays the video.
        MediaEntity.playVideoUrl((Activity) activity, dataString);
    }

    /*
     * (non-Javadoc)
     * @see androidx.cursoradapter.widget.CursorAdapter#bindView(android.view.View, android.content.Context,
     * android.database.Cursor)
     */
    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Rows whose inflated layout lacks the generic container are left unbound.
        ViewGroup genericLayout = (ViewGroup) view.findViewById(ViewIds.generic_layout);
        if (genericLayout == null) {
            return;
        }
        ViewGroup textLayout = (ViewGroup) view.findViewById(ViewIds.text_layout);
        ImageView genericImage = (ImageView) view.findViewById(ViewIds.generic_image_item);
        View divider = view.findViewById(ViewIds.divider);
        ImageView icon = (ImageView) view.findViewById(ViewIds.thumbnail);
        TextView title = (TextView) view.findViewById(ViewIds.title);

        // Row views are recycled, so every bind first clears old tiles and resets the shared parts
        // to plain-row defaults. The type-specific branches below then change only what they need.
        genericLayout.removeAllViews();
        genericLayout.setVisibility(View.GONE);

        int margin = getTileMargin();
        // Right padding is the tile margin, and bottom padding is added only on the last row. For
        // a margin of 8, the last row gets padding (0,0,8,8) and every other row (0,0,8,0). This
        // pairs with the top and left margins that action tiles set on themselves.
        genericLayout.setPadding(0, 0, margin, cursor.isLast() ? margin : 0);

        textLayout.setVisibility(View.VISIBLE);
        genericImage.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);

        /*
         * Get info from Cursor
         */
        final ActionLink actionLink = new ActionLink(cursor);

        // determine the access level of this link when it is restricted
        FeatureRestrictions.AccessLevel accessLevel = FeatureRestrictions.AccessLevel.NORMAL;
        // Access stays NORMAL unless the link has both a key and a value. Only then is
        // FeatureRestrictions asked for the level.
        if (AppUtils.isNotEmpty(actionLink.accessKey) && AppUtils.isNotEmpty(actionLink.accessValue))
            accessLevel = FeatureRestrictions.getInstance().getAccessLevel(this.context, actionLink.accessKey,
                    actionLink.accessValue);

        // Banners show the themed banner image only when it resolves, and hide the text, icon and
        // divider. A click reaches performAction, which opens the banner's data as a URL.
        if (actionLink.type == ActionLink.Type.BANNER) {
            // /// Banner Type
            // get drawable
            ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
            builder.withResource(DrawableIds.social_banner);
            // get drawable
            Drawable socialBanner = builder.build();
            // load into an imageview
            if (socialBanner != null) {
                genericImage.setImageDrawable(socialBanner);
                genericImage.setVisibility(View.VISIBLE);
            }
            // hide title
            title.setVisibility(View.INVISIBLE);
            textLayout.setVisibility(View.GONE);
            // hide icon
            icon.setVisibility(View.INVISIBLE);
            // hide divider
            divider.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick(context, view, actionLink);
                }
            });
        } else if (actionLink.type == ActionLink.Type.GALLERYPREVIEW) {
            /*
             * Gallery Preview, used to get better display photos in the Home Screen
             */

            genericLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);

            // A null preview leaves the generic layout visible but empty. The params would centre
            // the header within the relative container.
            GalleryHeaderView galleryPreview = createGalleryPreview();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            if (galleryPreview != null) {
                genericLayout.addView(galleryPreview, params);
            }
        } else if (actionLink.type == ActionLink.Type.ROW) {
            // A ROW link replaces the row's look with a transparent background and its built tile
            // tree. Each tile inside sets its own click handling.
            ResourceUtils.setBackgroundSafe(view, null);
            view.setBackgroundColor(Color.TRANSPARENT);
            genericLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            genericLayout.addView(createTile(actionLink));
        } else if (accessLevel == FeatureRestrictions.AccessLevel.HIDDEN) {
            /*
             * HIDDEN access type means doesn't show up in list
             */
            textLayout.setVisibility(View.GONE);
            // This branch is reached only after the banner, gallery preview and row checks, so
            // those three types display even when their access level is HIDDEN.
            divider.setVisibility(View.GONE);
        } else {
            /*
             * Get the Title
             */
            title.setText(actionLink.title);
            // Plain rows show the link title, and later get an icon, an optional inbox badge and a
            // click handler.
            title.setVisibility(View.VISIBLE);
            // When hideThumbnails is set, the icon is hidden and no picture is resolved.
            if (!hideThumbnails) {
                icon.setVisibility(View.VISIBLE);
                /*
                 * Get the Picture for this Action Link
                 */
                String pictureUrl = cursor.getString(cursor.getColumnIndexOrThrow("picture_url_android"));
                // The default icon is computed even when a picture URL exists, because it doubles
                // as the loading placeholder or the fallback.
                Drawable defaultIcon = getIcon(context, actionLink);
                // The picture column decides the icon. "blank" hides it, and a value starting with
                // http loads remotely with the default as placeholder. Any other non-empty value
                // is looked up as a resource, falling back to the default, and an empty value uses
                // the default directly.
                if ("blank".equals(pictureUrl)) {
                    /*
                     * Specifically blank, so hide the icon.
                     */
                    icon.setVisibility(View.GONE);
                } else if (AppUtils.isNotEmpty(pictureUrl)) {
                    if (pictureUrl.startsWith("http")) {
                        // Fetch from URL.
                        ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(icon, pictureUrl);
                        loader.setPlaceholder(defaultIcon);
                        loader.load();
                    } else {
                        // Fetch from resources
                        Drawable resourceDrawable = ResourceUtils.getResourceDrawable(context, pictureUrl);
                        icon.setImageDrawable(resourceDrawable != null ? resourceDrawable : defaultIcon);
                    }
                } else {
                    // No icon specified, use default.
                    icon.setImageDrawable(defaultIcon);
                }
            } else {
                icon.setVisibility(View.GONE);
            }

            /*
             * If UA Inbox button, show the unread count
             */
            if (actionLink.type == ActionLink.Type.UAINBOX) {
                // The count badge exists only in inbox rows. It is made visible at once and then
                // adjusted when the count arrives.
                final TextView count = (TextView) view.findViewById(ViewIds.count);
                count.setVisibility(View.VISIBLE);
                // Messages are counted on an IO thread, and the result is applied on the main
                // thread. Only messages that are neither read nor deleted count. For example, 5
                // messages with 2 read and 1 deleted but unread gives 2. Each bind of an inbox row
                // adds another subscription to disposables.
                disposables.add(
                        ProductBase.getInstance().getComponent(PushComponents.class)
                                .getInbox()
                                .getAllMessageUseCase()
                                .execute().map(messages -> { int unread = 0; for (app.push.repository.model.PushMessage m : messages) { if (!m.getRead() && !m.getDeleted()) unread++; } return unread; })
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(
                                        (io.reactivex.functions.Consumer<Integer>) count1 -> {
                                            // A zero count hides the badge, and any error from the
                                            // stream also hides it.
                                            if (count1 > 0) {
                                                count.setVisibility(View.VISIBLE);
                                                // The number is formatted with the default locale,
                                                // so its digits follow the device's language
                                                // settings.
                                                count.setText(String.format(Locale.getDefault(), "%d", count1));
                                            } else {
                                                count.setVisibility(View.GONE);
                                            }
                                        },
                                        (io.reactivex.functions.Consumer<Throwable>) throwable -> count.setVisibility(View.GONE)
                                )
                );
            }

            /*
             * Set the click listener to open the link
             */
            if (accessLevel == FeatureRestrictions.AccessLevel.DISABLED) {

                // configure for disabled
                view.setOnClickListener(new View.OnClickListener() {

                    // Disabled links only show an explanatory dialog. No analytics, game event or
                    // action takes place.
                    public void onClick(View v) {
                        // display a dialog informing the user that access is restricted
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setTitle(SemanticStrings.getActionLinksDisabledTitle())
                                .setMessage(SemanticStrings.getActionLinksDisabledMessage())
                                .setPositiveButton(StringResourceIds2.close, null)
                                .create();
                        // The dialog has a single close button with no listener, which simply
                        // dismisses it.
                        dialog.show();
                    }
                });
            } else {

                // configure for not hidden
                view.setOnClickListener(new View.OnClickListener() {

                    /*
                     * (non-Javadoc)
                     * @see android.view.View.OnClickListener#onClick(android.view.View)
                     */
                    public void onClick(View v) {
                        // After the action runs, the list's item listener is also told about the
                        // clicked row, but only when a dual pane is currently shown.
                        handleClick(context, v, actionLink);

                        if (AppUtils.isDualPaneShown((Activity) activity)) {
                            ActionLinksAdapter.this.listener.onItemClick(v);
                        }
                    }
                });
            }
        }
    }

    /**
     * Open an about stream
     */
    protected void openAboutUs() {
        // Dispatches the about route, as used for ABOUTUS links.
        ReplaceInfoUtil.dispatch(new Nav("/about"));
    }

    /**
     * Downloads the given document with a non-cancelable horizontal progress dialog, then opens it
     * as a PDF once a file arrives.
     */
    protected void openPdf(String dataString) {
        // set the progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(context) {
            // Returning false keeps a search request from acting while the dialog is up.
            @Override
            public boolean onSearchRequested() {
                return false;
            }
        };
        progressDialog.setTitle(StringResourceIds2.eventdetail_doc_loading);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog is stored in a static field on DocumentDownloader. The progress receiver
        // below reads it from that field rather than from the local variable.
        DocumentDownloader.progressDialog = progressDialog;

        // download document
        DocumentDownloader.download(context, dataString, false, null,
                new DocumentDownloader.DocumentDownloadFinishListener() {
                    @Override
                    public void onDocumentFetched(String documentUrl, final File file, String contentType,
                                                  final boolean wasCached) {
                        AppUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is dismissed on the main thread in every case, but
                                // only a non-null file is opened.
                                progressDialog.dismiss();
                                if (file != null) {
                                    AppUtils.openPdf(context, file);
                                }
                            }
                        });
                    }
                }, new DocumentDownloader.DownloadProgressReceiver() {
                    @Override
                    public void progressUpdate(long currentBytes, long totalBytes) {
                        // Percent uses integer arithmetic with the multiplication done first. For
                        // example, 512 of 2048 bytes gives 51200/2048 = 25. totalBytes must be
                        // nonzero, because long division by zero throws.
                        long percent = currentBytes * 100 / totalBytes;
                        ProgressDialog dialog = DocumentDownloader.progressDialog;
                        if (dialog != null) {
                            dialog.setProgress((int) percent);
                        }
                    }
                });
    }

    protected void openHtml(String dataString) {
        // The HTML data is handed to UrlOpener.createWithTitle together with the hosting activity,
        // and opened at once.
        AppUtils.UrlOpener.createWithTitle(activity, dataString).open();
    }

    /**
     * Retrieve the view an {@link ActionLink} tile.
     *
     * @param actionLink
     * @return
     */
    private View createActionTile(final ActionLink actionLink) {

        // Each action tile is inflated fresh with no parent. Its layout params are assigned at the
        // end of this method.
        View view = View.inflate(context, LayoutIds.action_link_tile, null);
        ResizableImageView imageView = (ResizableImageView) view.findViewById(ViewIds.image);
        // A ratio string, when present, fixes the image's aspect ratio so the tile height follows
        // its width.
        if (!TextUtils.isEmpty(actionLink.ratio)) {
            imageView.setFixedRatioFromString(actionLink.ratio);
        }

        // get place holder drawable
        ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
        // The themed placeholder shows while a remote image loads, and stands alone when the link
        // has no url.
        builder.withResource(DrawableIds.action_links_tile_place_holder);
        Drawable placeholder = builder.build();

        // if there is an image load it
        if (!TextUtils.isEmpty(actionLink.url)) {
            ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(imageView, actionLink.url);
            loader.setPlaceholder(placeholder);
            loader.load();
        } else {
            imageView.setImageDrawable(placeholder);
        }

        // set the text and text color
        TextView title = (TextView) view.findViewById(ViewIds.title_centered);
        TextView subtitle = (TextView) view.findViewById(ViewIds.title);
        // The centred title is shown only for tiles without an image url, so image tiles show the
        // picture alone. The second title view is hidden in both cases.
        if (TextUtils.isEmpty(actionLink.url)) {

            // code to set the title object
            title.setText(actionLink.title);
            title.setTextColor(ThemeManager.getColor(context, ColorResources.action_links_tile_textColor));
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        // hide subtitle
        subtitle.setVisibility(View.GONE);

        // set the click listener for the main view
        if (actionLink.type != ActionLink.Type.BLANK) {
            // Every non-BLANK tile is clickable and routes through handleClick.
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleClick(context, v, actionLink);
                }
            });
        } else {
            // BLANK tiles drop any FrameLayout foreground and have clicks turned off, so they
            // never trigger an action.
            if (view instanceof FrameLayout) {
                ((FrameLayout) view).setForeground(null);
            }
            view.setClickable(false);
            view.setOnClickListener(null);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int margin = getTileMargin();
        // Only the left and top margins are set here. The right and bottom spacing come from the
        // padding bindView puts on the row container.
        layoutParams.setMargins(margin, margin, 0, 0);

        view.setLayoutParams(layoutParams);

        // return target
        return view;
    }

    /**
     * Handle a click of an action link
     *
     * @param context
     * @param view
     * @param actionLink
     */
    private void handleClick(Context context, View view, ActionLink actionLink) {
        // track event in Analytics
        if (actionLink.type == ActionLink.Type.HTML && AppUtils.isNotEmpty(actionLink.data)) {
            // HTML links with data report the fixed label "html content" instead of their raw
            // data. Every other link reports its data as the label, and a null title is sent as an
            // empty string.
            trackEvent(new AnalyticsEvent(sourceId, (actionLink.title != null ? actionLink.title : ""), "html content"));
        } else {
            trackEvent(new AnalyticsEvent(sourceId, (actionLink.title != null ? actionLink.title : ""), actionLink.data));
        }

        // send stats
        HashMap<String, Object> extra = new HashMap<String, Object>();
        // The game event carries only the link's serial.
        extra.put("serial", actionLink.serial);
        GameApi.getInstance().track(EventType.ACTION_LINK, extra);

        // perform action
        performAction(view, actionLink);

    }
    
    /** Track event in analytics */
    private void trackEvent(AnalyticsEvent event) {
        // The navigation object from ProductBase serves as the analytics tracker.
        ProductBase.getInstance().getNavigation().track(event);
    }

    /**
     * Get icon from action link
     * @param context
     * @param actionLink
     * @return
     */
    protected Drawable getIcon(Context context, ActionLink actionLink) {
        int resource;
        // The title is lower-cased before any test, so a null title would throw here. Tests run in
        // order and the first match wins. For example, a WEBSITE link titled "About our YouTube
        // channel" gets the YouTube icon, because that test comes first.
        String title = actionLink.title.toLowerCase();
        ActionLink.Type type = actionLink.type;
        if (title.contains("youtube") || type == ActionLink.Type.YOUTUBE) {
            resource = DrawableIds.ic_social_youtube;
        } else if (title.contains("twitter") || (title.contains("tweet"))) {
            resource = DrawableIds.ic_social_twitter;
        } else if (title.contains("about") || type == ActionLink.Type.ABOUTUS) {
            resource = DrawableIds.ic_social_info;
        } else if (title.contains("facebook")) {
            resource = DrawableIds.ic_social_facebook;
        } else if (type == ActionLink.Type.SLIDESHOW) {
            resource = DrawableIds.ic_social_gallery;
        } else if (type == ActionLink.Type.FLICKR_PHOTO_GALLERY || type == ActionLink.Type.FLICKR_SET_PHOTO_GALLERY
                || type == ActionLink.Type.FLICKR_POST_PHOTO) {
            resource = DrawableIds.ic_social_flickr;
        } else if (type == ActionLink.Type.EMAIL || type == ActionLink.Type.UAINBOX) {
            resource = DrawableIds.ic_social_email;
        } else if (type == ActionLink.Type.RSS) {
            resource = DrawableIds.ic_social_rss;
        } else if (type == ActionLink.Type.AURASMA) {
            resource = DrawableIds.ic_social_aurasma;
        } else if (title.matches("(l|L)inked.*(i|I)n.*")) {
            resource = DrawableIds.ic_social_linkedin;
        } else if (title.matches("(?i).*Instagram.*")) {
            resource = DrawableIds.ic_social_instagram;
        } else if (type == ActionLink.Type.APP_PREFERENCES) {
            resource = DrawableIds.footer_preferences;
        } else if (type == ActionLink.Type.RATE_THIS_APP) {
            resource = DrawableIds.ic_social_rate;
        } else if (type == ActionLink.Type.TELL_A_FRIEND) {
            resource = DrawableIds.ic_social_tellafriend;
        } else if (type == ActionLink.Type.SEND_FEEDBACK) {
            resource = DrawableIds.ic_social_feedback;
        } else if (type == ActionLink.Type.DISABLE_GOOGLE_ANALYTICS) {
            BeaconSettings beaconSettings = ProductBase.getInstance().getNavigation();
            // The analytics toggle's icon reflects the beacon setting's current state.
            // performAction swaps these same two icons when the setting is flipped.
            resource = beaconSettings.isEnabled() ? DrawableIds.btn_check_off_holo_dark : DrawableIds.checkmark_gray;
        } else {
            // Any link matching none of the tests above gets the generic website icon.
            resource = DrawableIds.ic_social_website;
        }

        // build drawable
        ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(context);
        builder.withResource(resource);

        // return
        return builder.build();
    }

    /**
     * Performs action for specified Action Link
     *
     * @param actionLink
     */
    protected void performAction(View view, ActionLink actionLink) {
        /*
         * Get the Data.
         */
        if (actionLink.type == ActionLink.Type.YOUTUBE && AppUtils.isNotEmpty(actionLink.data)) {
            // open YouTube
            openYoutube(actionLink.data);
        } else if ((actionLink.type == ActionLink.Type.WEBSITE || actionLink.type == ActionLink.Type.BANNER) && AppUtils.isNotEmpty(actionLink.data)) {
            //Banners are used to open URLs as well. 
            openUrl(actionLink.data, actionLink.title);
        } else if (actionLink.type == ActionLink.Type.HTML && AppUtils.isNotEmpty(actionLink.data)) {
            // Types that require data skip to the later checks when their data is empty. Since
            // none of those checks match such types, the click then does nothing.
            openHtml(actionLink.data);
        } else if (actionLink.type == ActionLink.Type.PDF && AppUtils.isNotEmpty(actionLink.data)) {
            openPdf(actionLink.data);
        } else if (actionLink.type == ActionLink.Type.ABOUTUS) {
            openAboutUs();
        } else if (actionLink.type == ActionLink.Type.SUBGROUP) {
            // create nav object
            Nav nav = new Nav("/action_links");
            // Subgroups reopen the action links route with this link's serial as the parent
            // reference, so the new list shows that link's children.
            nav.setParentRef(actionLink.serial);

            // dispatch
            ReplaceInfoUtil.dispatch(nav);

        } else if (actionLink.type == ActionLink.Type.INSTAGRAM_PHOTO_GALLERY) {
            openInstagramGallery();
        } else if (actionLink.type == ActionLink.Type.EMAIL) {
            sendEmail(actionLink.data);
        } else if (actionLink.type == ActionLink.Type.SLIDESHOW) {
            openGallery();
        } else if (actionLink.type == ActionLink.Type.UAINBOX) {
            openRichPush();
        } else if (actionLink.type == ActionLink.Type.APP_PREFERENCES) {
            openSettings();
        } else if (actionLink.type == ActionLink.Type.RATE_THIS_APP) {
            // Rating, telling a friend and sending feedback are delegated to AboutFragment's
            // static helpers, using the hosting activity.
            AboutFragment.rateApp(activity);
        } else if (actionLink.type == ActionLink.Type.TELL_A_FRIEND) {
            AboutFragment.showRatingDialog(activity);
        } else if (actionLink.type == ActionLink.Type.SEND_FEEDBACK) {
            AboutFragment.sendFeedback(activity);
        } else if (actionLink.type == ActionLink.Type.DISABLE_GOOGLE_ANALYTICS) {
            
            // get current setting
            BeaconSettings beaconSettings = ProductBase.getInstance().getNavigation();
            // The beacon setting is flipped, and the clicked row's thumbnail is swapped to the
            // icon getIcon would now choose, without rebinding the list. For example, enabling it
            // shows the check-off icon.
            if (!beaconSettings.isEnabled()) {
                beaconSettings.enable();
                // update only the view setting for this 'hack'
                ImageView icon = (ImageView) view.findViewById(ViewIds.thumbnail);
                icon.setImageResource(DrawableIds.btn_check_off_holo_dark);
            } else {
                beaconSettings.disable();
                // update only the view setting for this 'hack'
                ImageView icon = (ImageView) view.findViewById(ViewIds.thumbnail);
                icon.setImageResource(DrawableIds.checkmark_gray);
            }
        }

    }

    protected void sendEmail(String dataString) {
        String email, subject, content;
        // All three parts default to empty strings. The data is expected to be JSON with email,
        // subject and body keys.
        email = subject = content = "";

        // check if the data string is not empty
        if (!TextUtils.isEmpty(dataString)) {
            // parse as JSON
            try {
                // getString throws when a key is missing. Fields read before the failure keep
                // their values, so a missing body still sends with email and subject filled in.
                JSONObject json = new JSONObject(dataString);
                email = json.getString("email");
                subject = json.getString("subject");
                content = json.getString("body");
            } catch (JSONException e) {
                // log exception
                LogUtils.logWtf("ActionLinksAdapter", "Unable to parse email json");
            }
        }

        // The address is always sent as a single recipient, even when it is empty.
        AppUtils.sendEmail(context, new String[]{email}, subject, content, null, null);
    }

    /**
     * Open action link url
     */
    protected void openUrl(String baseUrl, String title) {

        // check data and parse url
        if (!TextUtils.isEmpty(baseUrl)) {

            // relative paths are opened with the app's own url scheme
            String url = baseUrl.startsWith("/") ? context.getString(StringResourceIds2.app_url_scheme) + "://" + baseUrl : baseUrl;

            // open url
            AppUtils.UrlOpener crtOpener = AppUtils.UrlOpener.createWithContext(activity, url);
            crtOpener.setSubtitle(title);
            crtOpener.open();
        }
    }

}
