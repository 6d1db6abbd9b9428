/*
 * Event rows with short dates whose registration indicator can be turned off by the theme. When
 * the theme integer "registration_required_hide_top_right_image" is non-zero, both the
 * registration text and the registration image are hidden; otherwise the base binding runs.
 * create2 leaves the choice of adapter to ProductBase.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.info.ProductBase;

import app.proxy.ViewIds;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.view.ViewCache;

/**
 * Registration event adapter
 *
 */
public class RegistrationEventAdapter extends EventAdapter {

    public RegistrationEventAdapter(FragmentActivity activity, Cursor cursor,
            View.OnClickListener listener, String timezone) {
        super(activity, cursor, listener, timezone);
        // Use short date
        setShortDate(true);
    }

    public static EventAdapter create2(FragmentActivity activity, Cursor cursor,
            View.OnClickListener listener, String timezone) {
        // This returns whatever EventAdapter ProductBase builds, which need not be this class.
        return ProductBase.getInstance().createOptionAdapter(activity, cursor, listener, timezone);
    }

    @Override
    protected void bindRegistration(final ViewCache viewCache, int rowState,
            Context context, Event2 dataObject) {

        // A missing key defaults to 0, so the base registration binding is used.
        if (ThemeManager
                .getIntegerOrDefault(
                        "registration_required_hide_top_right_image", 0) == 0) {
            super.bindRegistration(viewCache, rowState, context, dataObject);
        } else {
            TextView registrationTv = (TextView)viewCache.findView(ViewIds.event_registration);
            ImageView registrationImg = (ImageView)viewCache.findView(ViewIds.img_registration);

            setVisible(registrationTv, false);
            setVisible(registrationImg, false);
        }
    }
}
