/*
 * Lets the user edit an attendee's first and last name in a detail header. bindHeader inflates its
 * own header layout, fills two text fields from the Attendee data source, colors them from the
 * theme and decides whether a picture is shown. The two fields stay in instance state so that
 * getAttendeeFields can later read the typed values back as a map for whoever saves the edit.
 * createView2 builds the view by calling bindHeader, and the section turns animation off.
 */
package com.selbero.azimov.sections;

import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.FragmentHost;
import com.selbero.azimov.enums.LayoutStyle;

import java.util.HashMap;
import java.util.Map;

public class AttendeeEditSection extends DetailHeaderSection implements AttendeeFieldsProvider {
    
    /**
     * Both fields are set only in bindHeader, so they stay null, and getAttendeeFields throws,
     * until the header has been built.
     */
    private EditText firstNameField;
    private EditText lastNameField;

    /**
     * The data object must be an Attendee, because getFirstName and getLastName cast it.
     */
    public AttendeeEditSection(Cursor section, FragmentHost host,
            DataObject data) {
        super(section, host, data);
    }
    
    /**
     * Fetch the data from the fields
     */
    @Override
    public Map<? extends String, ? extends String> getAttendeeFields() {
        // Only non-empty values are added, so a cleared field leaves its key out instead of
        // sending an empty string; for example, a typed first name with an empty last name gives a
        // map that holds only first_name.
        final Map<String, String> result = new HashMap<>();
        
        final String firstName = firstNameField.getText().toString();
        final String lastName = lastNameField.getText().toString();
        
        if (!TextUtils.isEmpty(firstName)) result.put("first_name", firstName);
        if (!TextUtils.isEmpty(lastName)) result.put("last_name", lastName);
        
        return result;
    }
    
    /**
     * The user's first name
     */
    protected String getFirstName() {
        // Throws ClassCastException if the section was built with a data object that is not an
        // Attendee.
        return ((Attendee)dataSource).getFirstName();
    }
    
    /**
     * The user's last name
     */
    public String getLastName() {
        // Used to prefill the last name field.
        return ((Attendee)dataSource).getLastName();
    }
    
    /**
     * Builds the header with editable first and last name fields
     */
    @Override
    protected View bindHeader(LayoutStyle headerType, View parent, 
            int layoutOverrideId) {
        /**
         * Override & take over the inflation of the layout here
         */
        final View header = View.inflate(parent.getContext(), 
                LayoutIds.attendee_edit_details_header, null);
        
        /**
         * The editing fields
         */
        this.firstNameField = (EditText)header.findViewById(ViewIds.first_name);
        // Filling the field from the data source means a field the user never touches reads back
        // its stored value in getAttendeeFields.
        firstNameField.setText(getFirstName());
        firstNameField.requestFocus();
        
        this.lastNameField = (EditText)header.findViewById(ViewIds.last_name);
        lastNameField.setText(getLastName());
        
        /**
         * Change the color of the fields manually
         */
        final ThemeManager.IntBuilder intBuilder = ThemeManager.IntBuilder.create(getContext());
        intBuilder.withResource(ColorResources.edit_details_header_textColor);
        final Integer textColor = intBuilder.resolve();
        // When resolve() gives null, both fields keep the text color from the inflated layout.
        if (textColor != null) {
            firstNameField.setTextColor(textColor);
            lastNameField.setTextColor(textColor);
        }
        
        /**
         * Title is different
         */
        if (parseHeaderType() == LayoutStyle.TITLE) {
            // In title style no thumbnail view is kept and its background is hidden; other styles
            // keep the thumb ImageView for the picture load below.
            pictureView = null;
            header.findViewById(ViewIds.detail_picture_bg).setVisibility(View.GONE);
        } else {
            pictureView = (ImageView) header.findViewById(ViewIds.thumb);
        }
        
        /**
         * Load the thumbnail
         */
        loadPicture(false);
        
        return header;
    }
    
    @Override
    protected View createView2(ViewGroup viewGroup) {
        // bindHeader ignores both its header type and its layout override arguments and takes the
        // style from parseHeaderType, so the null and the gravity value passed here do not change
        // the layout.
        return bindHeader(null, viewGroup, getTextGravity((LayoutStyle) null));
    }

    @Override
    protected boolean shouldAnimate() {
        return false;
    }
}
