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
}
