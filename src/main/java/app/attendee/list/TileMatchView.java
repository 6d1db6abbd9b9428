/*
 * Tile for TILE items showing an image, title, subtitle, phrase, favorite toggle and, for events,
 * time and venue. Layout lookup and theme styling happen once, when BaseMatchView's constructor
 * calls initViews. Each bind then loads the image, fills the labels and shows or hides the
 * optional ones by theme flags. onMeasure forces an exact height derived from the item's weight
 * and the themed aspect ratio, so the item must be bound before the first measure.
 */
package app.attendee.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.view.FavoriteView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import app.multievent.list.item.TileItem;

/**
 * View that displays an Attendee Tile match item.
 */
public class TileMatchView extends BaseMatchView {

  private ImageView image;
  private TextView title, subtitle, venue, time, phrase;
  private FavoriteView favorite;
  private View divider;
  /**
   * Width-to-height ratio of the image from the theme, for example "4:3" gives 1.333; 1 when unset
   * or malformed.
   */
  private double ratio;

  /**
   * Constructor for programmatic construction.
   *
   * @param context the application context
   */
  public TileMatchView(Context context) {
    super(context);
  }

  /*
   * Initialize the background color, used as placeholder while the image loads
   */
  private void init() {
    int color = ThemeManager.getColor(Controller.getAppContext(), ColorResources.match_tile_bg_placeholder);
    ColorDrawable backgroundColor = new ColorDrawable(color);
    // With the flag on, the image is loaded from the item's subtitle as a URL, with the color
    // shown until it arrives; with it off, only the color is set.
    if (ThemeManager.getFlag("matches_tile_show_picture", true)) {
      final ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(image, match.getSubtitle());
      loader.setPlaceholder(backgroundColor);
      loader.load();
    } else {
      ResourceUtils.setBackgroundSafe(image, backgroundColor);
    }
  }


  /*
   * Styles the match tile according to the settings in theme dictionary
   */
  private void applyStyle() {
    // Padding - border around the tile
    int padding = AppUtils.dpToPixels(4);
    setPadding(padding, padding, padding, padding);

    // Phrase style and visibility
    final boolean showPhrase = ThemeManager.getFlag("matches_tile_show_phrase", true);
    if (showPhrase) {
      phrase.setBackgroundResource(ColorResources.match_tile_phrase_bg);
      phrase.setTextColor(ContextCompat.getColor(getContext(), ColorResources.match_tile_phrase_text));
    } else {
      phrase.setVisibility(GONE);
    }

    // Image aspect ratio
    String r = ThemeManager.getString("matches_tile_fixed_ratio");
    // Parsed once per view because applyStyle runs only from initViews; a pooled view keeps this
    // ratio across binds.
    ratio = parseRatio(r);
  }

  @Override
  protected void initViews() {
    // Runs from the superclass constructor, so these fields are assigned before TileMatchView's
    // constructor body; they have no initializers, which would otherwise overwrite them.
    LayoutInflater.from(getContext()).inflate(LayoutIds.match_tile, this, true);
    image = (ImageView) this.findViewById(ViewIds.iv_image);
    time = (TextView) this.findViewById(ViewIds.txt_time);
    title = (TextView) this.findViewById(ViewIds.txt_title);
    subtitle = (TextView) this.findViewById(ViewIds.txt_subtitle);
    venue = (TextView) this.findViewById(ViewIds.txt_venue);
    phrase = (TextView) this.findViewById(ViewIds.txt_phrase);
    favorite = (FavoriteView) this.findViewById(ViewIds.favorite);
    divider = this.findViewById(ViewIds.view_color_divider);
    applyStyle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
    int widthMeasureMode = MeasureSpec.EXACTLY;
    int widthMeasureSize = widthMeasureSpec;
    int heightMeasureMode = MeasureSpec.EXACTLY;
    // Weight 1 tiles take the width size as height; others get parent width divided by ratio, for
    // example 720 px at "16:9" gives 405 px.
    int heightMeasureSize = match.getWeight() == 1 ? widthMeasureSize : (int) (parentWidth / ratio);
    super.onMeasure(
        MeasureSpec.makeMeasureSpec(widthMeasureSize, widthMeasureMode),
        MeasureSpec.makeMeasureSpec(heightMeasureSize, heightMeasureMode)
    );
  }


  @Override
  public TileItem getMatch() {
    return (TileItem) match;
  }

  /*
   * Parses the ratio string. Supports X:Y, otherwise returns 1
   */
  public double parseRatio(String ratioString) {
    double ratio;
    // The whole string must be digits, a colon and digits; "16/9", "1.5:1" or an empty string all
    // give 1.
    if (TextUtils.isEmpty(ratioString) || !ratioString.matches("\\d+:\\d+")) {
      ratio = 1;
    } else {
      String[] ratioArray = ratioString.split(":");
      double d1 = Double.parseDouble(ratioArray[0]);
      double d2 = Double.parseDouble(ratioArray[1]);
      ratio = d1 / d2;
    }
    return ratio;
  }


  @Override
  protected void bindContent(Activity activity) {
    // Image loading needs the item, which bind sets just before calling this.
    init();
    title.setText(match.getTitle());
    if (ThemeManager.getFlag("matches_tile_show_phrase", true)) {
      phrase.setText(getMatch().getKey());
    }
    divider.setBackgroundColor(getMatch().getColor());
    DataObject info = match.getSource();
    subtitle.setText(info.getSubtitle());

    if (ThemeManager.getFlag("matches_tile_show_favorite", true)) {
      favorite.bind(info, "", activity, false);
    }

    // Time and venue are shown only for tiles with weight other than 1 whose source is an Event2;
    // both are hidden otherwise, since a pooled view may still show them from an earlier bind.
    if (match.getWeight() != 1 && info instanceof Event2) {
      Event2 event = (Event2) info;
      bindTimeAndVenue(event);
    } else {
      time.setVisibility(GONE);
      venue.setVisibility(GONE);
    }
  }

  /*
   * Binds the time and venue labels
   */
  private void bindTimeAndVenue(Event2 event) {

    boolean showTime = ThemeManager.getFlag("matches_tile_show_time", true);
    if (showTime) {
      String dateFormatted = Event2.formatDateRangeInZone(
          event.getStartTime(),
          event.getStopTime(),
          event.getCustomTimeDisplay()
      );
      time.setText(dateFormatted);
      time.setVisibility(VISIBLE);
    } else {
      time.setVisibility(GONE);
    }

    // The venue label defaults to hidden, unlike the time label.
    boolean showVenue = ThemeManager.getFlag("matches_tile_show_venue", false);
    if (showVenue) {
      // -1 means the event has no venue; then, as with an empty name, the label stays hidden.
      venue.setVisibility(GONE);
      if (event.getVenueId() != -1L) {
        // The name comes from the venue looked up by the event's venue id.
        Venue v = new Venue(event.getVenueId());
        String venueName = v.name();
        if (AppUtils.isNotEmpty(venueName)) {
          venue.setText(venueName);
          venue.setVisibility(VISIBLE);
        }
      }
    } else {
      venue.setVisibility(GONE);
    }
  }
}
