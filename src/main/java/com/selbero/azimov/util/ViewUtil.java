package com.selbero.azimov.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DimensionResourceIds;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.IntResourceIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.enums.LayoutStyle;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.ResourceUtils;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.ThemeManager.DrawableBuilder;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.ListTagHandler;
import com.selbero.azimov.view.SectionHeaderView;

import app.config.ConfigValues;

/**
 * Creates various pieces of view programatically
 */
@SuppressWarnings("deprecation")
public class ViewUtil {

	public enum PlaceholderType {
		GENERIC, 
		EVENT, 
		INDEX, 
		VENUE, 
		ATTENDEE, 
		SPEAKER, 
		EXHIBITOR, 
		DETAILS_EVENT
	};

	/**
	 * Creates a new unique id on the view.
	 * @param view the view to update
	 */
	public static void assignNewId(View view) {				
		view.setId(View.generateViewId());
	}
	
	/**
	 * Creates an instance of the row view with optional listener parameter.
	 * 
	 * <p>Assigns the cookie as the tag of the view that is
	   returned by this method
	 * 
	 * @param ctx current context
	 * @param imageUrl url of the image - can be null to skip image setup
	 * @param title title of the row - cannot be null
	 * @param cookie cookie for the row
	 * @param listener listener to assign - can be null to skip
	 * @param layoutId layout to inflate
	 * @param showDivider if true divider is shown
	 * @return created view
	 */
	private static View createRow(Context ctx, String imageUrl, Drawable placeholder, String title, int cookie, OnClickListener listener, int layoutId, boolean showDivider) {
		final View v = View.inflate(ctx, layoutId, null);
        // The cookie is boxed into an Integer tag; callers that read it back must cast it to
        // Integer.
        v.setTag(Integer.valueOf(cookie));
        if(listener != null) {
            v.setOnClickListener(listener);
        }
        final TextView titleView = (TextView)v.findViewById(ViewIds.title);
        titleView.setText(title);

        // place the image
        final ImageView thumbnail = (ImageView)v.findViewById(ViewIds.thumbnail);
        // The thumbnail is hidden only when neither a URL nor a placeholder exists; a null URL
        // with a placeholder still shows the placeholder.
        if ((imageUrl == null) && (placeholder == null)) {
            // shrink the image
            thumbnail.setVisibility(View.GONE);

            // increase padding on title
            titleView.setPadding(thumbnail.getPaddingLeft() + AppUtils.dpToPixels(5), titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        } else {
            // ensure the thumbnail is visible
            thumbnail.setVisibility(View.VISIBLE);

            // setup the placeholder
        	final ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(thumbnail, imageUrl);
        	loader.setPlaceholder(placeholder);
        	loader.load();
        } 

        // setup the divider
        v.findViewById(ViewIds.divider).setVisibility((showDivider) ? View.VISIBLE : View.GONE);

        return v;
	}
	
	/**
	 * Nullsafe forwarding
	 * @param view
	 * @param visibility
	 */
	public static void setVisibilityIfPresent(View view, int visibility) {
		if(view != null) {
			view.setVisibility(visibility);
		}
	}
	
	/**
	 * Finds containing bottom alert holder
	 * @param view
	 * @return
	 */
	public static RelativeLayout findBottomAlertHolder(View view) {
		if(view == null) {
			return null;
		}
		
		do {
			// Walks up from the view itself through each parent until a RelativeLayout tagged
			// "bottom_alert_holder" is found. A tagged view of another type is skipped and the
			// search goes on upward.
			if("bottom_alert_holder".equals(view.getTag())) {
				if(view instanceof RelativeLayout) {
					return (RelativeLayout)view;
				}
			}
			// set the parent as the new node
			ViewParent parent = view.getParent();
			// A parent that is not a View, such as the view root, ends the walk and null is
			// returned.
			view = (parent instanceof View)? ((View)parent):null;
		} while(view != null);
		
		return null;
	}
	
	/**
	 * Creates a list header instance
	 * @param ctx
	 * @param text
	 * @return created header instance
	 */
	@Deprecated
	@SuppressLint("InflateParams")
    public static View createHeader2Lines(Context ctx, String text, String subtext) {
        
		final View v = View.inflate(ctx, LayoutIds.list_header_2lines, null);
		final TextView tv = (TextView)v.findViewById(ViewIds.title);
		final int headerColor = ThemeManager.getColor(ctx, ColorResources.row_list_header_textColor);
		tv.setTextColor(headerColor);
		tv.setText(text);
		
		final TextView stv = (TextView)v.findViewById(ViewIds.subtitle);
		if(subtext != null) {
		    stv.setTextColor(headerColor);
		    stv.setText(subtext);
		    stv.setVisibility(View.VISIBLE);
		} else {
		    stv.setVisibility(View.GONE);
		}
		
		return v;
	}
	
	/**
     * Creates a 2 line row view
     * 
     * <p>Assigns the cookie as the tag of the view that is
       returned by this method
     * 
     * @param title header title
     * @param cookie cookie for the row
     * @param imageUrl the url of the image to show
     * @return the created view object
     */
    private static View createRowWithSubtitle(Context ctx, String imageUrl, Drawable placeholder, String title, String subtitle, int cookie, OnClickListener listener, int layoutId, boolean showDivider) {
        final View v = View.inflate(ctx, layoutId, null);
        v.setTag(Integer.valueOf(cookie));
        final TextView titleV = (TextView)v.findViewById(ViewIds.title);
        titleV.setText(title);
        
        final TextView subtitleV = (TextView)v.findViewById(ViewIds.subtitle);
        subtitleV.setText(subtitle);
        
        final ImageView thumbnail = (ImageView)v.findViewById(ViewIds.thumbnail);
        // With no image or placeholder the whole row gets 10 dp sides and 5 dp top and bottom to
        // make up for the hidden thumbnail, unlike createRow, which pads only the title.
        if ((imageUrl == null) && (placeholder == null)) {
            final int p10 = AppUtils.dpToPixels(10);
            final int p5 = AppUtils.dpToPixels(5);
            
            // both horizontally and vertically increased padding is assigned
            v.setPadding(p10, p5, p10, p5);
            
            // shrink the image
            thumbnail.setVisibility(View.GONE);
        } else {
            // ensure the thumbnail is visible
            thumbnail.setVisibility(View.VISIBLE);
            
            // setup the placeholder
            final ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(thumbnail, imageUrl);
            loader.setPlaceholder(placeholder);
            loader.load();
        }
        
        if(listener != null) {
            v.setOnClickListener(listener);
        }
        
        
        // setup the divider
        v.findViewById(ViewIds.divider).setVisibility((showDivider) ? View.VISIBLE : View.GONE);
        
        return v;
    }
	
	
	/**
	 * Creates a description text view
	 * @param ctx
	 * @param text
	 * @param lines to show
	 * @return
	 */
	@SuppressLint("InflateParams")
	public static View createShowMore(Context ctx, String text, int lines) {
	    View expandBtn = LayoutInflater.from(ctx).inflate(LayoutIds.description_show_more, null, false);
	    bindShowMore(expandBtn, text, lines);
	    return expandBtn;
	}

	public static void bindShowMore(View expandBtn, String text, int lines) {
		bindShowMoreWithListener(expandBtn, text, lines, null);
	}

	public static void bindShowMoreWithListener(View expandBtn, String text, int lines, DataObject analyticsEventListener) {
		
		TextView labelText = (TextView)expandBtn.findViewById(ViewIds.label);
		// Set before measurement so the label reads correctly even if the pre-draw pass never
		// runs.
		labelText.setText(StringResourceIds2.show_more);
		
		TextView descriptionView = expandBtn.findViewById(ViewIds.descriptionText);
		descriptionView.setVisibility(View.VISIBLE);
		descriptionView.setMaxLines(lines);
		// The tag doubles as the expand state read by DescriptionToggleListener: true means
		// collapsed. It must be a Boolean, because the listener unboxes it without a null check.
		descriptionView.setTag(true);
		descriptionView.setBackgroundResource(ColorResources.transparent);

		float lineSpacingExtra = ThemeManager.FloatBuilder.create(descriptionView.getContext())
                .withResource(DimensionResourceIds.line_space_extra_description)
                .resolveFloat();
		descriptionView.setLineSpacing(lineSpacingExtra, 1);

		setTextOrHtml(text, descriptionView);

		DescriptionToggleListener listener = new DescriptionToggleListener(expandBtn, descriptionView, lines, analyticsEventListener);

		// obtain the observer
		ViewTreeObserver foo = descriptionView.getViewTreeObserver();
		// Without an observer the button is never shown or hidden and no click listener is
		// attached, so the view keeps whatever visibility the layout gave it.
		if (foo == null) {
			return;
		}

		// handle post drawing and measurement
		foo.addOnPreDrawListener(new OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Runs once, on the first pre-draw pass after layout, because the line count is
				// only known after measurement; the listener removes itself below so later redraws
				// do not reset the button or its state.
				if (descriptionView.getLineCount() > lines) {
					expandBtn.setVisibility(View.VISIBLE);

					// set up the button handling
					final ImageView img = (ImageView)expandBtn.findViewById(ViewIds.image);
					TextView labelText = (TextView)expandBtn.findViewById(ViewIds.label);
					img.setImageResource(DrawableIds.showall_downarrow);

					labelText.setText(StringResourceIds2.show_more);
					expandBtn.setOnClickListener(listener);
				} else {
					expandBtn.setVisibility(View.GONE);
				}

				// we are done now
				descriptionView.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	/**
	 * Sets the text to the target if it is plain text, or interpolates it as html otherwise
	 * @param text
	 * @param view
	 */
	public static void setTextOrHtml(String text, final TextView view) {
		setTextOrHtmlWithLinks(text, view, false);
	}

	public static void setTextOrHtmlWithLinks(String text, final TextView view, boolean internalLink) {
		// Text is treated as HTML only when it holds one of these markers; plain text with stray
		// angle brackets stays literal. Null or empty text falls through to setText.
		if(!TextUtils.isEmpty(text) && ((text.contains("<html>") || text.contains("</p>")) || (text.contains("</a>")))) {
			// Tabs become spaces and right double quotes become plain quotes before parsing, so
			// attribute values written with that quote are still recognised.
			String trimmed = text.replaceAll("\t", " ");
			trimmed = trimmed.replaceAll("\u201d", "\"");
			view.setText(Html.fromHtml(trimmed, null, new ListTagHandler()));
			view.setMovementMethod(LinkMovementMethod.getInstance());
			
            // The cast relies on Html.fromHtml producing a Spanned that the TextView stores as a
            // SpannableString; a different buffer type here would throw ClassCastException.
            SpannableString destination = (SpannableString)view.getText();
            URLSpan[] urlSpans = destination.getSpans(0, destination.length(), URLSpan.class);
            
            // Each URLSpan is swapped for an AppUrlSpan over the same start and end, so clicks go
            // through the app's handling instead of the default intent. Removing before setting
            // keeps only one span per range.
            for (URLSpan span : urlSpans) {
                final int paramInt1 = destination.getSpanStart(span);
                final int paramInt2 = destination.getSpanEnd(span);
                destination.removeSpan(span);
                span = new AppUrlSpan(span.getURL(), internalLink, view.getContext());
                destination.setSpan(span, paramInt1, paramInt2, 0);
            }
		} else {
			view.setText(text);
		}
	}
	
	/**
	 * Creates a simple divider view
	 * @param ctx
	 * @return
	 */
	public static View createSeparator(Context ctx) {
		return createSeparator(ctx, true);
	}

	
	public static View createSeparator(Context ctx, boolean padding) {
		return createSeparatorColored(ctx, ContextCompat.getColor(ctx, ColorResources.divider_line), padding);
	}
	
	
	/**
	 * Creates a simple divider view
	 * @param ctx
	 * @return
	 */
	@SuppressLint("InflateParams")
	public static View createSeparatorColored(Context ctx, int color, boolean setMarging) {
		final View v = LayoutInflater.from(ctx).inflate(LayoutIds.listitem_separator, null, false);
		View v1 = v.findViewById(ViewIds.separator);
		v1.setBackgroundColor(color);
		if(setMarging) {
            int px4 = AppUtils.dpToPixels(4);
            // The cast assumes the separator sits in a LinearLayout in listitem_separator; any
            // other parent type throws ClassCastException.
            final LinearLayout.LayoutParams layoutP = (LinearLayout.LayoutParams)v1.getLayoutParams();
            layoutP.setMargins(0, px4, 0, px4);
		}
		return v;
	}
	
	/**
	 * Creates a generic details header component
	 * @param activity
	 * @return
	 */
	public static View createDetailsHeader(Activity activity) {
		return createDetailsHeader(activity, LayoutStyle.DEFAULT);
	}
	
	/**
	 * Creates a generic details header component with the specified style
	 * @param activity
	 * @return
	 */
	@SuppressLint("InflateParams")
	public static View createDetailsHeader(Activity activity, LayoutStyle style) {
	    
	    // store for later customization
	    View createdView = null;
	    
		// create the default header
		switch(style) {
            case WIDE_XL:
            case WIDE:
                createdView = View.inflate(activity, LayoutIds.details_header_wide, null);
                break;
                
            case CENTERED:
                createdView = View.inflate(activity, LayoutIds.details_header_centered, null);
                break;
                
            case DEFAULT:
            default:
                createdView = View.inflate(activity, LayoutIds.details_header, null);
		}
		
		// apply the default theme
		int name_c = ColorResources.section_header_textColor;
		// Both colours use the same resource, so the title and subtitle share one colour. Empty
		// prefix and suffix resolve the resource without a theme name.
		int lite = ColorResources.section_header_textColor;
        applyDetailsHeaderStyle(activity, createdView, "", "", name_c, lite);

		return createdView;
	}


	/**
	 * Applies the details header style to the specified header
	 * @param activity
	 * @param createdView
	 * @param themeNameColorPrefix
	 * @param themeNameColorSuffix
	 * @param color
	 * @param lightColor
	 */
	public static void applyDetailsHeaderStyle(
            Activity activity, View createdView, 
            String themeNameColorPrefix,
            String themeNameColorSuffix, 
            int color, int lightColor) {
        // check if we have more room
        if(activity != null && AppUtils.isDualPaneShown(activity)) {
			final int extra = ThemeManager.FloatBuilder.create(activity.getApplicationContext())
                    .withResource(DimensionResourceIds.detail_header_tablet_horizontal_padding)
                    .getInt();

			final int h = ThemeManager.FloatBuilder.create(activity.getApplicationContext())
                    .withResource(DimensionResourceIds.detail_header_tablet_vertical_padding)
                    .getInt();

			createdView.setPadding(extra, h, extra, h);
		}
        
        // set the details header category position
        final TextView titleInfo = (TextView)createdView.findViewById(ViewIds.details_header_text_category);
        if(titleInfo != null) {
        	// assign the margins
            LayoutParams layoutParams = titleInfo.getLayoutParams();
    	    // The theme value is in dp and is converted to pixels. Margins are set only for
    	    // LinearLayout or RelativeLayout params; other parent types keep their own.
    	    final int margin = AppUtils.dpToPixels(ThemeManager.getThemeInteger(IntResourceIds.details_header_category_margin));
    	    if(layoutParams instanceof LinearLayout.LayoutParams) {
    	        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)layoutParams;
                p.setMargins(margin, margin, margin, margin);
    	    } else if(layoutParams instanceof RelativeLayout.LayoutParams) {
    	        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)layoutParams;
    	        p.setMargins(margin, margin, margin, margin);
    	    }
    	}

        // set the color name
        final TextView tv = (TextView)createdView.findViewById(ViewIds.header_name);
        if(tv != null) {
            ThemeManager.IntBuilder color_c = ThemeManager.IntBuilder.create(Controller.getAppContext())
                    .withPrefix(themeNameColorPrefix)
                    .withSuffix(themeNameColorSuffix)
                    .withResource(color);
            // A null result leaves the layout's text colour in place.
            Integer headerColor = color_c.resolve();
            if(headerColor != null) {
                tv.setTextColor(headerColor);
            }
            // The variable is reused for the text size. Large screens add 6 sp, so a theme size of
            // 18 becomes 24.
            headerColor = ThemeManager.getThemeInteger(IntResourceIds.details_header_title_textSize);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppUtils.isLargeScreen() ? headerColor + 6 : headerColor);
        }
        
        final TextView lightTv = (TextView)createdView.findViewById(ViewIds.subtitle);
        if(lightTv != null) {
            // When the config hides the subtitle it is set to GONE, and no colour or size is
            // applied.
            if(ConfigValues.showDetailsHeaderSubtitle()) {
                ThemeManager.IntBuilder lightColor_c = ThemeManager.IntBuilder.create(Controller.getAppContext())
                        .withPrefix(themeNameColorPrefix)
                        .withSuffix(themeNameColorSuffix)
                        .withResource(lightColor);
                Integer headerColor = lightColor_c.resolve();
                if(headerColor != null) {
                    lightTv.setTextColor(headerColor);
                }
                headerColor = ThemeManager.getThemeInteger(IntResourceIds.details_header_subtitle_textSize);
                lightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerColor);

            } else {
                lightTv.setVisibility(View.GONE);
            }
        }
    }
	
	/**
	 * Creates a spacer view
	 * @param ctx current context
	 * @param height height of the spacer in dp
	 * @return created spacer
	 */
	public static View createSpacer(Context ctx, int height) {
	    final View spacer = new View(ctx);
	    // AbsListView params tie this spacer to use as a list header or footer. The height is
	    // given in dp and converted here.
	    final AbsListView.LayoutParams layoutP = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dpToPixels(height));
	    spacer.setLayoutParams(layoutP);
	    return spacer;
	}
	
	/**
	 * Tints the drawable with the speciifed color
	 * @param dr
	 * @param blendColor
	 */
	public static void tintDrawable(Drawable dr, int blendColor) {
		// A colour of 0, fully transparent black, is the "no tint" value and leaves the drawable
		// unchanged. MULTIPLY darkens the drawable by the colour.
		if(blendColor != 0) {
			dr.setColorFilter(new PorterDuffColorFilter(blendColor, Mode.MULTIPLY));
		}
	}
	
	/**
	 * Sets the text to the target view or hides it if the text is empty
	 * @param targetV
	 * @param text
	 */
	public static void setTextOrHide(
			TextView targetV, String text) {
		if(TextUtils.isEmpty(text)) {
			targetV.setVisibility(View.GONE);
		} else {
			targetV.setVisibility(View.VISIBLE);
			targetV.setText(text);
		}
	}
	
	/**
	 * Sets the text from the supplied resource id or hides the view if empty value is resolved
	 * @param targetV
	 * @param resId
	 * @param ctx
	 */
	public static void setTextResourceOrHide(TextView targetV, int resId, Context ctx) {
		// With no context nothing happens and the view keeps its current visibility and text.
		if(ctx == null) {
			return;
		}
		
		String text = ctx.getString(resId);
		if (TextUtils.isEmpty(text)) {
			targetV.setVisibility(View.GONE);
		} else {
			targetV.setVisibility(View.VISIBLE);
			targetV.setText(text);
		}
	}
	
	/**
	 * Parses the supplied value as a hex color
	 * <p>If hex is null or invalid, null is returned
	 * @param hexColor
	 * @return
	 */
	public static Integer parseHexColor(String hexColor) {
		// get the color
		if (TextUtils.isEmpty(hexColor) || hexColor.length() <= 5) {
			return null;
		}
		
        // A missing '#' is added, because Color.parseColor needs it.
        if (!hexColor.startsWith("#")) {
        	hexColor = "#" + hexColor;
        }
        
		try {
			return Color.parseColor(hexColor);
		} catch (Exception e) {
			LogUtils.logWtf("ViewUtil", "parseHexColor: " + hexColor, e);
		}
		
		return null;
	}

	/**
	 * Generic styling for list views
	 * @param activity
	 * @param list
	 * @param withBackground
	 */
	public static void styleListView(final Activity activity, final ListView list, final boolean withBackground) {

		if(withBackground) {
			ThemeManager.DrawableBuilder builder = ThemeManager.DrawableBuilder.create(activity);
			builder.withResource(ColorResources.default_main_bg);
			ResourceUtils.setBackgroundSafe(list, builder.build());
		}

		// A cache colour hint of 0 stops the list from painting a solid colour over a custom
		// background while scrolling.
		list.setCacheColorHint(0);
		list.setFadingEdgeLength(activity.getResources().getInteger(com.selbero.azimov.IntResourceIds.listFadingEdgeLength));
		list.setFastScrollEnabled(true);
		list.setDividerHeight(1);
	}
	/**
	 * Obtains placeholder for the type
	 * @param ctx
	 * @param type
	 * @return generic placeholder
	 */
	public static Drawable placeholderDrawable(Context ctx, PlaceholderType type) {
		return placeholderDrawable(ctx, type, "");
	}
	
	/**
	 * Obtains placeholder for the type and prefix
	 * @param ctx
	 * @param type
	 * @return generic placeholder
	 */
	public static Drawable placeholderDrawable(Context ctx, PlaceholderType type, String prefix) {
		// DETAILS_EVENT has no case of its own and gets the generic placeholder.
		switch(type) {
			case EVENT:
			    DrawableBuilder event_c = DrawableBuilder.create(ctx).withPrefix(prefix)
		        .withResource(com.selbero.azimov.DrawableIds.placeholder_generic_event);
			    
				return event_c.build();		
			case VENUE:
                DrawableBuilder venue_c = DrawableBuilder.create(ctx).withPrefix(prefix)
                    .withResource(com.selbero.azimov.DrawableIds.placeholder_generic_venue);
			    
				return venue_c.build();
			case INDEX:
                DrawableBuilder index_c = DrawableBuilder.create(ctx).withPrefix(prefix)
                    .withResource(com.selbero.azimov.DrawableIds.placeholder_generic_index);

                return index_c.build();
			case ATTENDEE:
                DrawableBuilder att_c = DrawableBuilder.create(ctx).withPrefix(prefix)
                    .withResource(com.selbero.azimov.DrawableIds.placeholder_generic_attendee);

                return att_c.build();
			case SPEAKER:
                DrawableBuilder spk_c = DrawableBuilder.create(ctx).withPrefix(prefix)
                    .addName("placeholder_generic_speaker").withResource(com.selbero.azimov.DrawableIds.placeholder_generic_index);

                return spk_c.build();                
			case EXHIBITOR:
                DrawableBuilder exh_c = DrawableBuilder.create(ctx).withPrefix(prefix)
                    .addName("placeholder_generic_exhibitor").withResource(com.selbero.azimov.DrawableIds.placeholder_generic_index);

                return exh_c.build();
			case GENERIC:
			default:
			    DrawableBuilder generic_c = DrawableBuilder.create(ctx).withPrefix(prefix)
                    .withResource(com.selbero.azimov.DrawableIds.placeholder_generic);

			    return generic_c.build();
		}
	}

	
	/**
	 * Builder for a simple row view
	 */
	public static class RowBuilder {
		
		private Context context;
		private String title;
		private String subtitle;
		private String imageUrl;
		private View.OnClickListener onClickListener;
		private int layoutRes;
		/**
		 * Setting a placeholder without an image URL still shows the thumbnail, using the
		 * placeholder only.
		 */
		private Drawable placeholder;
		private int tag;
		private boolean showDivider = true;
		private int titleColor;
		private int subtitleColor;
		
		private RowBuilder(Context context, String title) {
			this.context = context;
			this.title = title;
		}
		
		public static RowBuilder create(Context ctx, String title) {
			return new RowBuilder(ctx, title);
		}
		
		public static RowBuilder create(Context ctx, int titleId) {
			return new RowBuilder(ctx, ctx.getString(titleId));
		}

		public RowBuilder setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public RowBuilder setSubtitle(String subtitle) {
			this.subtitle = subtitle;
			return this;
		}

		public RowBuilder setOnClickListener(OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
			return this;
		}
		
		/**
		 * Assigns custom layout to inflate
		 * @param layout
		 * @return this
		 */
		public RowBuilder setLayout(int layout) {
		    this.layoutRes = layout;
		    return this;
		}
		
		/**
		 * Assigns placeholder
		 * @param placeholder
		 * @return this
		 */
		public RowBuilder setPlaceholder(Drawable placeholder) {
		    this.placeholder = placeholder;
		    return this;
		}
		
		/**
		 * Sets the placeholder from resource
		 * @param resId
		 * @return this
		 */
		public RowBuilder setIcon(int resId) {
			// Without a context the placeholder is left as it was.
			if(context != null) {
				this.placeholder = ContextCompat.getDrawable(context, resId);
			}
			return this;
		}
		
		/**
		 * Sets title color
		 * @param color
		 * @return
		 */
		public RowBuilder setTitleColor(int color) {
			this.titleColor = color;
			return this;
		}

		/**
		 * Sets subtitle color
		 * @param color
		 * @return
		 */
		public RowBuilder setSubtitleColor(int color) {
			this.subtitleColor = color;
			return this;
		}
		
		/**
		 * An empty or null subtitle picks the one-line layout, otherwise the two-line one. A
		 * layout of 0 means "use the default" and is replaced on the first build, so a later build
		 * on the same builder keeps that layout.
		 */
		public View build() {
			View v;
			if(android.text.TextUtils.isEmpty(subtitle)) {
			    if(this.layoutRes == 0) {
			        this.layoutRes = LayoutIds.row_1line;
			    }
				v = ViewUtil.createRow(context, imageUrl, placeholder, title, tag, onClickListener, this.layoutRes, showDivider);
				// A colour of 0 means unset, which also makes fully transparent black impossible
				// to use as a title or subtitle colour.
				if(titleColor != 0) {
					final TextView titleV = (TextView)v.findViewById(ViewIds.title);
					titleV.setTextColor(titleColor);
				}
			} else {
			    if(this.layoutRes == 0) {
                    this.layoutRes = LayoutIds.row_2lines;
                }
				v = ViewUtil.createRowWithSubtitle(context, imageUrl, placeholder, title, subtitle, tag, onClickListener, this.layoutRes, showDivider);
				if(titleColor != 0) {
					final TextView titleV = (TextView)v.findViewById(ViewIds.title);
					titleV.setTextColor(titleColor);
				}
				if(subtitleColor != 0) {
					final TextView titleV = (TextView)v.findViewById(ViewIds.subtitle);
					titleV.setTextColor(subtitleColor);
				}
			}
			
			return v;
		}
	}

	/**
	 * Builder for the header instances with support of actions
	 */
	public static class HeaderBuilder {
		
		private SectionHeaderView view;
		/**
		 * Empty strings rather than null are the defaults, and build always passes both values to
		 * the view.
		 */
		private String subtitle = "";
		private String actionText = "";
		
		private HeaderBuilder(Context ctx, String title) {
			view = new SectionHeaderView(ctx);
			view.setTitle(title);
		}
		
		/**
		 * Builder for the action header
		 * @param ctx
		 * @param title
		 * @return
		 */
		public static HeaderBuilder create(Context ctx, String title) {
			return new HeaderBuilder(ctx, title);
		}
		
		/**
		 * Sets the top margin
		 * @param px
		 * @return
		 */
		public HeaderBuilder setTopMargin(int px) {
		    view.setTopMargin(px);
		    return this;
		}
		
		/**
		 * Creates a new header with the specified title
		 * @param ctx
		 * @param titleId
		 * @return
		 */
		public static HeaderBuilder create(Context ctx, int titleId) {
			return new HeaderBuilder(ctx, ctx.getString(titleId));
		}
		
		/**
		 * Optionally assigns the action text
		 * @param text
		 * @return
		 */
		public HeaderBuilder setActionText(String text) {
			this.actionText = text;
			return this;
		}
		
		/**
		 * Sets side padding.
		 * @param px pixels of padding
		 * @return this
		 */
		public HeaderBuilder setSidePadding(int px) {
		    view.setSidePadding(px);
			return this;
		}

		/**
		 * Optionally assigns the subtitle text
		 * @param text
		 * @return
		 */
		public HeaderBuilder setSubtitle(String text) {
			this.subtitle = text;
			return this;
		}
		
		/**
		 * Creates the instance of the header view
		 * @return
		 */
		public SectionHeaderView build() {
			// Subtitle and action are applied here, not in their setters, so setters can run in
			// any order before build. Each call to build returns the same view instance.
			view.applyStyle(subtitle, actionText);
			return view;
		}
	}
	
	/**
	 * Adds a menu item with the provided text and on click listener
	 * @param menu
	 * @param text
	 * @param listener
	 */
	@SuppressWarnings("deprecation")
	public static void addMenuTextItem(Menu menu, String text, OnClickListener listener) {
		MenuItem item = menu.add(text);
		// The view is built from the application context, not from the menu's context, and its
		// colour comes from the action bar theme.
		TextView tv = new AzimovTextView(Controller.getAppContext(), TypedValue.COMPLEX_UNIT_DIP);
		int p6 = AppUtils.dpToPixels(6);
		tv.setPadding(p6, p6, p6, p6);
		tv.setTextSize(12f);
		int textColor = ThemeManager.getColor(Controller.getAppContext(), ColorResources.actionbar_textColor);
		tv.setTextColor(textColor);
		tv.setBackgroundResource(0);
		tv.setText(text);
		tv.setOnClickListener(listener);
		// The text view becomes the item's action view and is always shown as an action; clicks go
		// to the listener on the text view.
		androidx.core.view.MenuItemCompat.setActionView(item, tv);
		androidx.core.view.MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	/**
	 * Converts the flag to a visibility value.
	 * 
	 * @return VISIBLE if true, GONE otherwise
	 */
	public static int toVisibility(boolean b) {
		return b ? View.VISIBLE : View.GONE;
	}

}
