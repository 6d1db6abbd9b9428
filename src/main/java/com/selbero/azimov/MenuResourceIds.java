/*
 * Holds menu resource ids as int constants. All of them except menu_delete are compile-time
 * constants, which the compiler copies into callers. menu_delete is a blank final set in the
 * static initializer, so it is read at run time and cannot be a switch case label.
 */
package com.selbero.azimov;

/**
 * Menu resource identifiers.
 */
public final class MenuResourceIds {

    public static final int menu_barcode_viewer = 2131558400;
    public static final int menu_create_user = 2131558401;
    /**
     * Assigned in the static block below rather than inline.
     */
    public static final int menu_delete;
    public static final int menu_meg = 2131558403;
    public static final int menu_my_profile = 2131558404;
    public static final int menu_roles_list = 2131558405;
    public static final int psn_post = 2131558406;
    public static final int report_bug = 2131558407;
    public static final int search_menu = 2131558408;
    public static final int share_menu = 2131558409;
    public static final int ua_mc_action_mode = 2131558410;

    static {
        // Blank final, so this assignment must stay exactly once.
        menu_delete = 2131558402;
    }
}
