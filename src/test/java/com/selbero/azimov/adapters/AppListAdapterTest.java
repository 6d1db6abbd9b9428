/*
 * Checks that AppListAdapter fills a row with the app's label and icon from the ResolveInfo
 * entries it is given, and that binding a reused row overwrites the label the row already shows.
 */
package com.selbero.azimov.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import app.proxy.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class AppListAdapterTest {

    /**
     * Builds a ResolveInfo whose label comes from nonLocalizedLabel, which loadLabel returns
     * directly. Every entry points at the same package and activity, so only the label differs.
     */
    private static ResolveInfo app(String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.mail";
        info.activityInfo.name = "com.example.mail.Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.example.mail";
        return info;
    }

    @Test
    public void rowShowsTheAppLabelAndIconAndARecycledRowLosesTheOldLabel() {
        Application context = RuntimeEnvironment.getApplication();
        // The second entry has an empty label, so the recycled row can only show "" if the adapter
        // sets the text on every bind.
        AppListAdapter adapter = new AppListAdapter(Arrays.asList(app("Mail"), app("")), context.getPackageManager());
        FrameLayout parent = new FrameLayout(context);

        View row = adapter.getView(0, null, parent);
        assertEquals("Mail", ((TextView) row.findViewById(ViewIds.txt_title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(ViewIds.img_thumb)).getDrawable());

        View recycled = adapter.getView(1, row, parent);
        // The adapter hands back the convertView it was given instead of inflating a new row.
        assertEquals(row, recycled);
        assertEquals("", ((TextView) recycled.findViewById(ViewIds.txt_title)).getText().toString());
    }
}
