package com.selbero.azimov;

/**
 * Layout resource ids, as the code names them: each field is the R.layout entry of the same name.
 */
public final class LayoutIds {
    public static final int create_account_field_bool = R.layout.create_account_field_bool;
    public static final int create_account_field_email = R.layout.create_account_field_email;
    public static final int create_account_field_number = R.layout.create_account_field_number;
    public static final int create_account_field_password = R.layout.create_account_field_password;
    public static final int create_account_field_text = R.layout.create_account_field_text;
    public static final int debug_activity = R.layout.debug_activity;
    public static final int row_1line = R.layout.row_1line;
    public static final int discover_db_download_dialog = R.layout.discover_db_download_dialog;
    public static final int web_login_dialog = R.layout.web_login_dialog;
    public static final int row_roles = R.layout.row_roles;
    public static final int tab_category = R.layout.tab_category;
    public static final int beacon_status_header = R.layout.beacon_status_header;
    public static final int beacon_status_item = R.layout.beacon_status_item;
    public static final int row_application = R.layout.row_application;
    public static final int empty_message = R.layout.empty_message;
    public static final int sync_login = R.layout.sync_login;
    public static final int refreshable_list_view = R.layout.refreshable_list_view;
    public static final int tab_button = R.layout.tab_button;
    public static final int row_attendee_tag = R.layout.row_attendee_tag;
}
