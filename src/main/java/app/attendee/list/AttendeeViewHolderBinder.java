/*
 * Binds one attendee row. A ViewHolder is stored as a tag on the row view and reused, and its
 * per-item flags are reset when the row now shows a different attendee id. The row is then filled
 * with name, subtitle, tags, thumbnail, top-right icon and a background. Background tasks check
 * that the holder still shows the same id before touching views, because a recycled row may have
 * been rebound. A blurred background is built from the big picture only after the thumbnail
 * loader's callback reports true, and it is cached under a key made from the link prefix and id.
 */
package app.attendee.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.FileManager;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.view.EllipseFlowLayout;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.TagView;
import com.selbero.azimov.view.TagMoreView;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.favorite2.AttendeeTag;
import com.selbero.azimov.favorite2.Nav;

import app.info.ProductBase;
import app.recommendations.core.RecommendationSettings;
import app.recommendations.core.RecommendationsAppComponent;
import com.selbero.azimov.ColorResources;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.DrawableIds;
import app.proxy.ViewIds;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttendeeViewHolderBinder implements ItemBinder {
  /**
   * Parsed from the item id in the constructor; Long.parseLong throws NumberFormatException for an
   * id that is not a decimal long.
   */
  private final long attendeeId;
  private final Activity activity;
  private final app.multievent.list.item.ListItem attendeeItem;
  private final Nav listQuery;
  /**
   * True unless the theme integer is 0; a missing value defaults to 1.
   */
  private final boolean blurEnabled;
  private ViewHolder holder;
  private RecommendationSettings settings;

  public AttendeeViewHolderBinder(View convertView, app.multievent.list.item.ListItem item,
    Activity activity, Nav listQuery) {
    this.settings = ProductBase.getInstance().getComponent(RecommendationsAppComponent.class).getSettings();
    holder = (ViewHolder) convertView.getTag(ViewIds.tag_tag_holder);
    attendeeId = Long.parseLong(item.getId());
    this.activity = activity;
    this.attendeeItem = item;
    this.listQuery = listQuery;

    DataObject source = item.getSource();

    // A holder is created only the first time this row view is bound, then found again through the
    // view tag.
    if (holder == null) {
      holder = new ViewHolder();

      holder.nameView = (TextView) convertView.findViewById(ViewIds.txt_name);
      holder.favoriteView = (FavoriteView) convertView.findViewById(ViewIds.favorite);
      holder.thumbnail = (ImageView) convertView.findViewById(ViewIds.img_thumbnail);
      holder.background = (ImageView) convertView.findViewById(ViewIds.img_background);
      holder.companyView = (TextView) convertView.findViewById(ViewIds.txt_company);
      holder.tagsLayout = (EllipseFlowLayout) convertView.findViewById(ViewIds.layout_tags_holder);
      // Tags wrap to at most two lines, with the TagMoreView shown as the ellipsis.
      holder.tagsLayout.setMaxLines(2);
      holder.tagsView = new TagMoreView(source, 0, listQuery);
      holder.tagsLayout.setEllipseView(holder.tagsView);
      holder.root = convertView;
      holder.item = source;
      holder.topRightIcon = (ImageView) convertView.findViewById(ViewIds.iv_top_right);

      convertView.setTag(ViewIds.tag_tag_holder, holder);
    }

    // When a recycled row now shows a different serial, all flags are reset so tags, placeholder
    // and blur are bound again for the new attendee. Tags stay hidden until bindTags shows them.
    if (holder.item.getSerial() != attendeeId) {
      holder.blurLoaded = false;
      holder.blurred = false;
      holder.tagsBound = false;
      holder.placeholderShown = false;
      holder.item = source;
      holder.tagsView.setDataObject(holder.item);

      holder.tagsLayout.setVisibility(View.GONE);
    }

    blurEnabled = ThemeManager.getIntegerOrDefault(
      "matches_enable_tag_blurred_background", 1
    ) != 0;
  }

  /**
   * Runs once per attendee, guarded by tagsBound. The layout is hidden while old tag views are
   * removed and new ones added, then shown with all of them in place.
   */
  private void bindTags() {
    if (holder.tagsBound) {
      return;
    }

    EllipseFlowLayout layout = holder.tagsLayout;
    layout.setVisibility(View.INVISIBLE);
    layout.removeAllViews();

    Collection<String> attendeeTags = attendeeItem.getTags();

    List<View> tagViews = new ArrayList<>();

    for (String tagUuid : attendeeTags) {
      AttendeeTag tag = new AttendeeTag(tagUuid);
      TagView tagView = new TagView(tag, listQuery, layout);
      tagViews.add(tagView);
    }

    holder.tagsBound = true;

    for (View view : tagViews) {
      layout.addView(view);
    }

    layout.setVisibility(View.VISIBLE);
  }

  /**
   * Uses the same key that blurBitmap writes, so a blur made earlier for this attendee is found
   * here.
   */
  protected Drawable getCachedBlur() {
    return FileManager.getCachedDrawable(
      blurCacheKey()
    );
  }

  public void bindImage() {
    // The favorite view is bound once per attendee, guarded by placeholderShown.
    if (!holder.placeholderShown) {
      holder.favoriteView.bind(holder.item, "", activity);

      holder.placeholderShown = true;
    }

    if (settings.showsAttendeeThumbnail()) {
      ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(
        holder.thumbnail, holder.item.getPictureBigUrl()
      );

      // Only a non-null true from the loader sets blurred, and loadBlurredBackground returns early
      // for any other value.
      loader.setErrorCallback(new BooleanCallback() {
        @Override
        public void onResult(Boolean error) {
          holder.blurred = error != null && error;
          loadBlurredBackground();
        }
      });

      loader.setPlaceholderResId(DrawableIds.placeholder_generic_attendee);

      loader.load();

      holder.thumbnail.setVisibility(View.VISIBLE);

    } else {
      holder.thumbnail.setVisibility(View.GONE);
    }
    // Non-Attendee items get their top-right icon cleared, so a recycled row keeps no stale icon.
    if (holder.item instanceof Attendee) {
      loadTopRightImage((Attendee) holder.item);
    } else if (holder.topRightIcon != null) {
      holder.topRightIcon.setImageDrawable(null);
    }
  }

  protected void loadBlurredBackground() {
    // Stops when the row now shows another attendee, a blur is already shown, blur is disabled, or
    // blurred is false.
    if (holder.item.getSerial() != attendeeId || holder.blurLoaded || !blurEnabled || !holder.blurred) {
      return;
    }

    final String pictureUrl = holder.item.getPictureBigUrl();

    // The bitmap is requested at the background view's current width and height.
    ImageUtil.ImageSize dps = new ImageUtil.ImageSize(holder.background.getWidth(), holder.background.getHeight());

    AsyncTask<ImageUtil.ImageSize, Void, Drawable>
      task =
      new AsyncTask<ImageUtil.ImageSize, Void, Drawable>() {
        @Override
        protected Drawable doInBackground(ImageUtil.ImageSize... params) {
          Bitmap bitmap = ImageUtil.getBitmapFromUrlSized(pictureUrl, params[0]);
          if (bitmap != null) {
            return blurBitmap(bitmap, pictureUrl);
          }
          return null;
        }

        @Override
        protected void onPostExecute(Drawable bitmap) {
          super.onPostExecute(bitmap);
          // Checked again after the background work, because the row may have been rebound while
          // the bitmap was loading.
          if (holder.item.getSerial() == attendeeId) {
            if (bitmap != null) {
              showBackground(bitmap);
            }
          }
        }
      };

    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dps);
  }

  protected void showPlaceholderBackground() {
    AppUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        int color = ThemeManager.getColor(
          Controller.getAppContext(),
          ColorResources.match_tag_bg_placeholder
        );
        ColorDrawable colorDrawable = new ColorDrawable(color);
        // Clears any earlier image so the placeholder color underneath is visible.
        holder.background.setImageDrawable(null);
        ResourceUtils.setBackgroundSafe(holder.background, colorDrawable);
      }
    });
  }

  public void bind() {
    bindTags();

    String name = holder.item.name();
    String company = holder.item.getSubtitle();

    holder.nameView.setText(name);
    holder.companyView.setText(company);

    // Flags are reset on every bind so a background can load again. A cached blur shows at once;
    // otherwise the placeholder color stays until bindImage's callback starts a load.
    holder.blurred = false;
    holder.blurLoaded = false;
    Drawable cachedBlur = getCachedBlur();

    if (cachedBlur != null) {
      showBackground(cachedBlur);
    } else {
      showPlaceholderBackground();
    }

    bindImage();
  }

  protected String blurCacheKey() {
    // For link prefix p and id 42 the key is "p_42_blur".
    return holder.item.getLinkPrefix() + "_" + attendeeId + "_blur";
  }

  private void loadTopRightImage(Attendee attendee) {
    AsyncTask<Attendee, Void, Drawable> task = new AsyncTask<Attendee, Void, Drawable>() {
      Attendee attendee;

      @Override
      protected Drawable doInBackground(Attendee... params) {
        this.attendee = params[0];
        // The resource name comes from the attendee's data extension and is resolved off the main
        // thread.
        String resourceName = attendee.getDataExtension("top_right_image_resource");
        return ResourceUtils.getResourceDrawable(Controller.getAppContext(), resourceName);
      }

      @Override
      protected void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        if (holder.item.getSerial() == attendeeId) {
          if (holder.topRightIcon != null) {
            holder.topRightIcon.setImageDrawable(drawable);
          }
        }
      }
    };

    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, attendee);
  }

  protected void showBackground(final Drawable background) {
    AppUtils.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (background != null) {
          // blurLoaded is set only for a non-null drawable; loadBlurredBackground checks this
          // flag.
          holder.blurLoaded = true;
          holder.background.setImageDrawable(background);
        }
      }
    });
  }

  /**
   * Per-row state kept across rebinds; the four flags record what has already been bound for the
   * attendee in item.
   */
  public static class ViewHolder {
    public View root;
    FavoriteView favoriteView;
    TextView nameView;
    TextView companyView;
    EllipseFlowLayout tagsLayout;
    public TagMoreView tagsView;
    ImageView thumbnail;
    DataObject item;
    ImageView background;
    public boolean blurred;
    public boolean blurLoaded;
    public boolean tagsBound;
    public boolean placeholderShown;
    public ImageView topRightIcon;

  }

  /**
   * Called from doInBackground, so blurring happens off the main thread. A cached drawable is
   * returned as is, and the passed bitmap is then ignored. Otherwise the bitmap is blurred with
   * the theme radius, given the alpha resource, and cached under blurCacheKey.
   */
  public Drawable blurBitmap(Bitmap background, String url) {
    String key = blurCacheKey();
    Drawable cache = FileManager.getCachedDrawable(key);

    if (cache == null) {
      ThemeManager.FloatBuilder builder = ThemeManager.FloatBuilder.create(activity);
      builder.withResource(IntResourceIds.details_blurred_bg_blur_radius);

      Integer radius = builder.resolveInteger();

      background = ImageUtil.blurBitmap(
        activity, background, url, radius
      );

      Integer alpha = Controller.getAppContext().getResources().getInteger(IntResourceIds.matches_blurred_bg_alpha);

      BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), background);
      bitmapDrawable.setAlpha(alpha);
      cache = bitmapDrawable;

      FileManager.cacheDrawable(key, cache);
    }

    return cache;
  }
}
