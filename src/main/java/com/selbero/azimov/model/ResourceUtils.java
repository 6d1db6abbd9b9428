/*
 * Looks up Android resources by type and name at runtime and converts them to typed values,
 * returning null or a caller default when a name does not resolve. Every by-name lookup goes
 * through getResourceId, which caches identifiers in a static map keyed by type and name, so
 * repeated lookups skip getIdentifier. The class also holds small wrappers for views, seek bar
 * thumbs, StatFs block counts and Bitmap sizes.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.StatFs;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;

import java.util.HashMap;

public class ResourceUtils {
    private static final String[] FALSE_VALUES = new String[]{"0", "false", "no"};
    private static final String[] TRUE_VALUES = new String[]{"1", "true", "yes"};
    /**
     * Maps "type__name" to the identifier that getIdentifier returned, including 0 for names that
     * did not resolve, so misses are cached too.
     */
    public static HashMap<String, Integer> resourceIdCache = new HashMap<String, Integer>();

    public static void setBackgroundSafe(View v, Drawable drawable) {
        if (v != null)
            v.setBackground(drawable);
    }

    /*
     * Drawable
     */

    public static Drawable getResourceDrawable(Context ctx, String name) {
        return getResourceDrawable(ctx, getResourceId("drawable", name));
    }

    /**
     * An id of 0 means unresolved and returns null at once; a missing resource or an
     * OutOfMemoryError while loading is logged and also yields null.
     */
    public static Drawable getResourceDrawable(Context ctx, int id) {
        try {
            if (id != 0) {
                return ContextCompat.getDrawable(ctx, id);
            }
        } catch (Resources.NotFoundException e) {
            LogUtils.logWtf("Reflect", "getResourceDrawable. Resources.NotFoundException", e);
        } catch (OutOfMemoryError e) {
            LogUtils.logWarning("Reflect", "getResourceDrawable. OutOfMemoryError", e);
        }

        return null;
    }

    /*
     * String
     */

    public static String getResourceString(String name) {
        String resourceString = null;
        int id = getResourceId("string", name);
        // getIdentifier returns 0 when nothing matches, so only positive ids are looked up.
        if (id > 0) {
            resourceString = Controller.getAppContext().getString(id);
        }
        return resourceString;
    }

    public static String[] getResourceStringArray(Context ctx, String name) {
        String[] resourceString = null;
        int id = getResourceId("array", name);
        if (id > 0) {
            resourceString = ctx.getResources().getStringArray(id);
        }
        return resourceString;
    }

    /*
     * Integer
     */

    public static Integer getResourceInteger(String name) {
        return getResourceInteger(Controller.getAppContext(), name);
    }

    public static Integer getResourceInteger(Context ctx, String name) {
        Integer resourceInt = null;
        int id = getResourceId("integer", name);
        if (id > 0) {
            resourceInt = ctx.getResources().getInteger(id);
        }
        return resourceInt;
    }

    /*
     * Float
     */

    public static Float getResourceFloat(String name) {
        Float resourceFloat = null;
        try {
            // Reads the value as a string resource, e.g. "1.5" gives 1.5f; unparsable text is
            // logged and gives null.
            String value = getResourceString(name);
            if (value != null) {
                resourceFloat = Float.parseFloat(value);
            }
        } catch (NumberFormatException e) {
            LogUtils.logVerbose("Reflect", "getResourceFloat", e);
        }

        return resourceFloat;
    }

    /*
     * Boolean
     */

    public static boolean getResourceBoolean(String name, boolean defaultValue) {
        boolean resourceBoolean = defaultValue;

        // A bool resource wins. Otherwise a string resource of the same name is matched
        // case-insensitively against the true and false words, e.g. "Yes" gives true, and anything
        // else falls back to defaultValue.
        int id = getResourceId("bool", name);
        if (id > 0) {
            resourceBoolean = Controller.getAppContext().getResources().getBoolean(id);
        } else {
            String value = getResourceString(name);
            if (value != null) {
                for (String s : TRUE_VALUES) {
                    if (s.equalsIgnoreCase(value)) {
                        return true;
                    }
                }

                for (String s : FALSE_VALUES) {
                    if (s.equalsIgnoreCase(value)) {
                        return false;
                    }
                }
            }
        }

        return resourceBoolean;
    }


    /*
     * Color
     */

    public static Integer getResourceColor(Context ctx, int id) {
        Integer resourceInt = null;
        try {
            // A missing colour id is logged and returns null instead of throwing.
            resourceInt = ctx.getResources().getColor(id);
        } catch (Resources.NotFoundException e) {
            LogUtils.logWtf("Reflect", "getResourceColor", e);

            // color not found, skip
        }
        return resourceInt;
    }

    public static Integer getResourceColor(Context ctx, String name) {
        Integer resourceInt = null;
        int id = getResourceId("color", name);
        if (id > 0) {
            resourceInt = ctx.getResources().getColor(id);
        }
        return resourceInt;
    }


    public static int getResourceId(String type, String name) {

        final String packageName = Controller.getAppContext().getPackageName();
        final String sigName = type + "__" + name;

        Integer ident = resourceIdCache.get(sigName);
        if (ident == null) {
            // A null name returns 0 without touching the cache.
            if (name != null) {
                ident = Controller.getAppContext().getResources().getIdentifier(name, type, packageName);
                resourceIdCache.put(sigName, ident);
            } else {
                ident = 0;
            }
        }

        return ident;
    }

    public static int getSeekBarThumbWidth(Context cxt, SeekBar seekBar) {
        Integer w = null;

        // Uses the thumb's intrinsic width, or 32 dp converted to pixels when the bar has no
        // thumb.
        Drawable thumb = seekBar.getThumb();
        if (thumb != null) {
            w = thumb.getIntrinsicWidth();
        }

        if (w == null) {
            w = AppUtils.dpToPixels(32);
        }

        return w;
    }


    public static long getBlockSize(StatFs fs) {
        return fs.getBlockSizeLong();
    }

    public static long getByteCount(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    public static long getAvailableBlocks(StatFs fs) {
        return fs.getAvailableBlocksLong();
    }
}
