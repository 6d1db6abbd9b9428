/*
 * Stores and labels the price filter choice as an int option under a single preference key, where
 * -1 means all and is also the default when nothing is saved, 0 means free and 1 means paid.
 */
package com.selbero.azimov.model;

import android.content.Context;

import com.selbero.azimov.StringResourceIds2;

import java.util.ArrayList;

public class PriceFilter {

    public static int getSelectedPrice(Context context) {
        return UserPreferences.getDefault().getInt("com.selbero.azimov.model.Price.SELECTED", -1);
    }

    public static void saveSelectedPrice(Context context, int option) {
        UserPreferences.getDefault().putInt("com.selbero.azimov.model.Price.SELECTED", option);
    }
    
    public static ArrayList<Integer> getPriceOptions() {
       ArrayList<Integer> options =  new ArrayList<>();
       // The list keeps the order all, free, paid.
       options.add(-1);
       options.add(0);
       options.add(1);

       return options;
    }

    public static String getPriceLabel(Context context, int option) {
        // Any option outside -1, 0 and 1 has no label and yields null.
        switch (option) {
            case -1:
                return context.getString(StringResourceIds2.all);
            case 0:
                return context.getString(StringResourceIds2.free);
            case 1:
                return context.getString(StringResourceIds2.paid);
        }
        return null;
    }

}
