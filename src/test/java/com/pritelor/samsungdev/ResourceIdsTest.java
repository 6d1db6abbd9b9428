/*
 * Looks up a few constants from each id table in the app's Resources. Named entries must resolve
 * to their own names, and the string table must equal R. One field from each of the drawable,
 * dimension and integer tables must resolve to the matching resource type.
 */
package com.pritelor.samsungdev;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import app.proxy.ViewIds;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.MenuResourceIds;
import com.selbero.azimov.StringResourceIds2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numbers that the code's id tables hold name the resources that the build packages. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void tableNumbersResolveToTheirNames() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("app_name", res.getResourceEntryName(StringResourceIds2.app_name));
        assertEquals("BOTTOM_END", res.getResourceEntryName(ViewIds.BOTTOM_END));
        assertEquals("menu_meg", res.getResourceEntryName(MenuResourceIds.menu_meg));
        assertEquals("menu_delete", res.getResourceEntryName(MenuResourceIds.menu_delete));
        assertEquals(R.string.app_name, StringResourceIds2.app_name);
        // getFields() lists only public fields, in no order the JVM promises, so whichever comes
        // first is checked; getInt(null) works because the fields are static.
        assertEquals("drawable", res.getResourceTypeName(DrawableIds.class.getFields()[0].getInt(null)));
        assertEquals("dimen", res.getResourceTypeName(DimensionResourceIds.class.getFields()[0].getInt(null)));
        assertEquals("integer", res.getResourceTypeName(IntResourceIds.class.getFields()[0].getInt(null)));
    }
}
