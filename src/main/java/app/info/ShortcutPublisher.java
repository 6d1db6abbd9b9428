/*
 * Turns rows from a ShortcutQuery into the launcher's dynamic app shortcuts. publishShortcuts
 * loads the items on the default thread pool and skips untitled ones. It builds an icon and a view
 * intent for each item, up to the launcher's per-activity limit. It then replaces the whole
 * dynamic set in one setDynamicShortcuts call. createIcon draws each icon onto a bitmap sized to
 * the launcher's maximum icon dimensions.
 */
package app.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class ShortcutPublisher {
    private final Context context;
    private final ShortcutManager shortcutManager;
    private final Class activityClass;

    public ShortcutPublisher(Context context, Class activityClass) {
        this.context = context;
        // ShortcutManager exists only from API level 25, so this constructor relies on running at
        // that level or higher.
        this.shortcutManager = context.getSystemService(ShortcutManager.class);
        this.activityClass = activityClass;
    }

    public void clearShortcuts() {
        shortcutManager.removeAllDynamicShortcuts();
    }

    /**
     * Returns at once, and the query and all launcher calls run on a pool thread.
     */
    public void publishShortcuts(ShortcutQuery query) {
        ThreadPools.getDefaultPool().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        List<ShortcutItem> items = query.loadShortcuts();
                        List<ShortcutInfo> shortcuts = new ArrayList<>();
                        // Only built shortcuts count toward the cap, so skipped rows do not use up
                        // a slot. Example: with a cap of 4 and titles [A, "", B, C, D, E], the
                        // result is A, B, C, D.
                        int maxShortcuts = shortcutManager.getMaxShortcutCountPerActivity();
                        final int max_width = shortcutManager.getIconMaxWidth();
                        final int max_height = shortcutManager.getIconMaxHeight();
                        final Point shortcutSize = new Point(max_width, max_height);
                        // The drawable fills the middle 60% of the icon. For a 192×192 icon the
                        // bounds are (38,38) to (153,153), since 38.4 and 153.6 truncate.
                        final Rect shortcutBounds = new Rect(
                                (int) (max_width * 0.2),
                                (int) (max_height * 0.2),
                                (int) (max_width * 0.8),
                                (int) (max_height * 0.8)
                        );
                        final int iconColor = ContextCompat.getColor(context, ColorResources.colorAccent);
                        final int iconFill = ContextCompat.getColor(context, ColorResources.shortcut_fill);
                        Paint fillPaint = new Paint();
                        fillPaint.setColor(iconFill);

                        for (int x = 0; x < items.size() && shortcuts.size() < maxShortcuts; x++) {
                            final ShortcutItem item = items.get(x);

                            String title = item.getTitle();
                            if (TextUtils.isEmpty(title)) {
                                continue;
                            }

                            // With CLEAR_TOP and SINGLE_TOP, an existing instance of the activity
                            // is brought forward and receives the link as data, instead of a new
                            // instance starting on top.
                            Intent intent = new Intent(context, activityClass)
                                    .setAction(Intent.ACTION_VIEW)
                                    .setData(item.getLinkUrl())
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            Icon icon = createIcon(item, shortcutSize, shortcutBounds, fillPaint, iconColor);
                            ShortcutInfo.Builder builder =
                                    new ShortcutInfo.Builder(context, String.valueOf(item.getSerial()));
                            builder.setShortLabel(title)
                                    .setIcon(icon)
                                    .setIntent(intent);

                            shortcuts.add(builder.build());
                        }
                        // This replaces every previously published dynamic shortcut, and an empty
                        // list leaves none.
                        shortcutManager.setDynamicShortcuts(shortcuts);
                    }
                }
        );
    }

    // Draws a filled circle with the item's tinted drawable on top.
    private Icon createIcon(ShortcutItem item, Point iconSize, Rect drawBounds, Paint paint, int iconColor) {
        String drawableName = item.getPictureUrl();
        if (TextUtils.isEmpty(drawableName)) {
            // An empty picture name falls back to "nav_eventbase". If the theme lookup still
            // returns null, the bundled nav_eventbase resource is used below.
            drawableName = "nav_eventbase";
        }

        Bitmap bitmap = Bitmap.createBitmap(iconSize.x, iconSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Example: for a 192×192 icon, the fill-colored circle is centered at (96,96) with radius
        // 86.4, which is 0.45 of the height.
        canvas.drawCircle(iconSize.x / 2, iconSize.y / 2, iconSize.y * 0.45f, paint);
        Drawable drawable = ThemeManager.getDrawable(drawableName, true);
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, DrawableIds.nav_eventbase);
        }

        drawable.setBounds(drawBounds.left, drawBounds.top, drawBounds.right, drawBounds.bottom);
        drawable.setTint(iconColor);
        drawable.draw(canvas);
        return Icon.createWithBitmap(bitmap);
    }
}
