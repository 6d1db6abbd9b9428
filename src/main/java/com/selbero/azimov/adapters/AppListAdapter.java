/*
 * Turns a list of resolved activities into list rows that show each entry's label and icon, both
 * loaded through the given PackageManager. getView reuses the recycled row if one is passed in,
 * and otherwise inflates row_application. It then looks up the entry with getItem and fills the
 * title and thumbnail views. Item ids are simply list positions.
 */
package com.selbero.azimov.adapters;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import java.util.List;

/**
 * Lists resolved applications with their label and icon
 *
 */
public class AppListAdapter extends BaseAdapter {

    private final List<ResolveInfo> apps;
    private final PackageManager packageManager;

    public AppListAdapter(List<ResolveInfo> apps, PackageManager packageManager) {
        this.apps = apps;
        this.packageManager = packageManager;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(Controller.getAppContext()).inflate(LayoutIds.row_application, parent, false);
        }
        final ResolveInfo appInfo = getItem(position);
        TextView textView = convertView.findViewById(ViewIds.txt_title);
        CharSequence text = appInfo.loadLabel(packageManager);
        // loadLabel can return null or an empty label. TextUtils.isEmpty treats both as empty, so
        // text becomes "" and the toString call below cannot throw on null.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        textView.setText(text.toString());
        ImageView view = convertView.findViewById(ViewIds.img_thumb);
        Drawable d = appInfo.loadIcon(packageManager);
        view.setImageDrawable(d);
        return convertView;
    }

    @Override
    public ResolveInfo getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids are not stable when the list changes.
        return i;
    }

}
