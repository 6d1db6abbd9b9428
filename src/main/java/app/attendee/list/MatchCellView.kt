/*
 * Shows one match as a list cell: the constructor reads from a RecommendationsConfig which
 * subtypes get a thumbnail or a rating button, initViews inflates the cell layout and caches its
 * child views, and bindContent pushes the match's source object into each child through one
 * overridable step per view. Each step sets its view's visibility on its own from the source
 * object's type, the config flags and the cell's subtype, so a subclass can override one step
 * without touching the others. Clicks on the rating icon go back to the listener given to
 * setOnRatingClickListener.
 */
package app.attendee.list

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.info.ProductBase
import com.selbero.azimov.LayoutIds
import app.proxy.ViewIds
import recommendation.ui.RecommendationsComponent
import recommendation.ui.RecommendationsConfig
import app.multievent.list.item.CellViewModel
import com.selbero.azimov.Controller
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Event2
import com.selbero.azimov.model.EventType
import com.selbero.azimov.model.Venue
import com.selbero.azimov.util.ViewUtil
import com.selbero.azimov.util.ImageUtil.ImageLoader
import com.selbero.azimov.view.FavoriteView

open class MatchCellView : BaseMatchView {

    /**
     * Assigned only in initViews; reading any of these lateinit views earlier throws
     * UninitializedPropertyAccessException, so every bind step needs initViews to have run first.
     */
    protected lateinit var favoriteView: FavoriteView
    protected lateinit var ivImage: ImageView
    protected lateinit var tvTime: TextView
    protected lateinit var tvTitle: TextView
    protected lateinit var tvSubtitle: TextView
    protected lateinit var tvVenue: TextView
    protected lateinit var tvPhrase: TextView
    protected lateinit var ivRating: ImageView

    /**
     * Copied from config in the constructor; bindImage and bindRating test the cell's subtype
     * against them, and a null subtype matches only if a list holds null.
     */
    protected val entityThumbnailSubtypes: List<String>
    protected val ratingSubtypes: List<String>
    protected val subtype: String?
    protected val config: RecommendationsConfig

    /**
     * Narrows the base match with an unchecked cast, so binding a match of any other type fails
     * with ClassCastException.
     */
    override fun getMatch(): CellViewModel =
        super.getMatch() as CellViewModel

    /**
     * JvmOverloads gives Java callers overloads for the defaulted parameters; the default config
     * is the matchesConfig of the RecommendationsComponent service, looked up through ProductBase
     * when the view is built.
     */
    @JvmOverloads
    constructor(context: Context,
                subtype: String? = null,
                config: RecommendationsConfig = ProductBase.getInstance().getService(RecommendationsComponent::class.java).matchesConfig) : super(context) {
        this.subtype = subtype
        this.config = config
        // Get input parameters
        entityThumbnailSubtypes = this.config.thumbnailSubtypes
        ratingSubtypes = this.config.ratingButtonSubtypes
    }

    override fun initViews() {
        LayoutInflater.from(context).inflate(LayoutIds.match_cell, this, true)
        // Initialize members
        favoriteView = findViewById<FavoriteView>(ViewIds.favorite)!!
        ivImage = findViewById<ImageView>(ViewIds.iv_image)!!
        tvTime = findViewById<TextView>(ViewIds.tv_time)!!
        tvTitle = findViewById<TextView>(ViewIds.tv_title)!!
        tvSubtitle = findViewById<TextView>(ViewIds.tv_subtitle)!!
        tvVenue = findViewById<TextView>(ViewIds.tv_venue)!!
        tvPhrase = findViewById<TextView>(ViewIds.tv_phrase)!!
        ivRating = findViewById<ImageView>(ViewIds.iv_rating)!!
    }

    override fun bindContent(activity: Activity) {
        val dataObject = getMatch().source

        // Bind views
        bindFavorite(activity, dataObject)
        bindImage(activity, dataObject)
        bindTime(activity, dataObject)
        bindTitle(activity)
        bindSubtitle(activity, dataObject)
        bindVenue(activity, dataObject)
        bindPhrase(activity)
        bindRating(activity)
    }

    protected open fun bindImage(activity: Activity, dataObject: DataObject) {
        // Because && binds tighter than ||, any Event2 hides the image, while an EventType hides
        // it only when the subtype is not in entityThumbnailSubtypes; every other source type
        // shows one.
        if (dataObject is Event2 || dataObject is EventType && !entityThumbnailSubtypes.contains(subtype)) {
            ivImage.visibility = View.GONE
        } else {
            ivImage.visibility = View.VISIBLE

            val placeholder = ViewUtil.placeholderDrawable(Controller.getAppContext(), getMatch().source.categoryType)
            // The URL given to the loader is the match's subtitle, and the placeholder is picked
            // by the source's category type.
            val imageLoader = ImageLoader.intoUrl(ivImage, getMatch().subtitle)
            imageLoader.setPlaceholder(placeholder)
            imageLoader.load()
        }
    }

    protected open fun bindSubtitle(activity: Activity, dataObject: DataObject) {
        // A null subtitle becomes false through the elvis, so null, empty and whitespace-only
        // subtitles all hide the view.
        if (dataObject.subtitle?.isNotBlank() ?: false) {
            tvSubtitle.text = dataObject.subtitle
            tvSubtitle.visibility = View.VISIBLE
        } else {
            tvSubtitle.visibility = View.GONE
        }
    }

    protected open fun bindTime(activity: Activity, dataObject: DataObject) {
        if (dataObject is Event2 && config.isShowTimeEnabled) {
            tvTime.text = Event2.formatDateRangeInZone(dataObject.startTime, dataObject.stopTime, dataObject.customTimeDisplay)
            tvTime.visibility = View.VISIBLE
        } else {
            tvTime.visibility = View.GONE
        }
    }

    protected open fun bindVenue(activity: Activity, dataObject: DataObject) {
        // A venueId of -1 means no venue, so no Venue lookup is made; a lookup that returns a null
        // or blank name also hides the view.
        if (dataObject is Event2 && config.isShowVenueEnabled && dataObject.venueId != -1L) {
            val venueName = Venue(dataObject.venueId).name()
            if (venueName?.isNotBlank() ?: false) {
                tvVenue.text = venueName
                tvVenue.visibility = View.VISIBLE
            } else {
                tvVenue.visibility = View.GONE
            }
        } else {
            tvVenue.visibility = View.GONE
        }
    }

    protected open fun bindFavorite(activity: Activity, dataObject: DataObject) {
        // When the flag is off, the favorite view is neither bound nor hidden here, so it keeps
        // whatever state the layout or an earlier bind left.
        if (config.isShowFavoriteEnabled) {
            favoriteView.bind(dataObject, "", activity, false)
        }
    }

    protected open fun bindPhrase(activity: Activity) {
        if (config.isShowPhraseEnabled) {
            tvPhrase.text = getMatch().subtype
            tvPhrase.visibility = View.VISIBLE
        } else {
            tvPhrase.visibility = View.GONE
        }
    }

    protected open fun bindRating(activity: Activity) {
        if (ratingSubtypes.contains(subtype)) {
            ivRating.setImageDrawable(config.ratingIcon)
            ivRating.visibility = View.VISIBLE
        } else {
            ivRating.visibility = View.GONE
        }

    }

    protected open fun bindTitle(activity: Activity) {
        tvTitle.text = getMatch().title
    }

    /**
     * Each call replaces the icon's click handler; with a null listener, taps on the icon do
     * nothing.
     */
    override fun setOnRatingClickListener(listener: BaseMatchView.RatingClickListener?) {
        ivRating.setOnClickListener {
            if (listener != null) {
                listener.onRatingClick(this@MatchCellView)
            }
        }
    }
}
