/*
 * Shows the map tile image of the venue linked to the data source and opens it in a zoom screen
 * when tapped. The constructor resolves the tile URL once into picturePath. createView2 then
 * builds a plain ImageView that loads that URL each time the view is attached to a window.
 * getState keeps the section NOT_ATTACHED while no URL was found.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.MapRegion;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.preferences.ListSection;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.EntityUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;

/**
 * Defines a section containing a picture
 */
public class PictureSection extends BaseDetailsSection {
    /**
     * The picture path
     */
    private String picturePath;

    public PictureSection(Cursor cursor, FragmentHost fragmentHost, DataObject dataSource) {
        super(cursor, fragmentHost, dataSource);
        loadPicturePath();
    }

    public void loadPicturePath() {
        // When toVenue gives null, picturePath stays unset, and getState then reports
        // NOT_ATTACHED.
        DataObject dataObject = EntityUtils.toVenue(dataSource);
        if (dataObject != null) {
            picturePath = MapRegion.getTilesUrlForVenue(dataObject.getSerial());
        }
    }

    @Override
    protected View createView2(ViewGroup parent) {
        final ImageView imageView = new ImageView(getContext());
        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The load runs on attach, not at creation, so a view that is detached and
                // attached again loads the URL again.
                ImageUtil.ImageLoader.intoUrl(imageView, picturePath)
                        .load();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zoom route gets the same tile URL that the inline image loads.
                Nav zoomNav = new Nav("/zoom_image");
                zoomNav.setImageUrl(picturePath);

                // deliver this nav
                ReplaceInfoUtil.dispatch(zoomNav);
            }
        });

        return imageView;
    }

    @Override
    public ListSection.SectionState getState() {
        if (TextUtils.isEmpty(picturePath)) {
            return ListSection.SectionState.NOT_ATTACHED;
        }

        return ListSection.SectionState.VISIBLE;
    }
}
