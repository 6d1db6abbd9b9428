/*
 * A RecyclerView holder that shows one social message: body text with linked hashtags, author
 * name, comment count, relative time, avatar and thumbnail. The constructor reads the themed body
 * line limit once and looks up the views, linking the like view to its count text. bind() fills
 * all views from a Listing and sets two click listeners. A tap on the author header dispatches an
 * Attendee. A tap on the card plays a bounce, navigates to the message screen and records an
 * analytics event.
 */
package com.selbero.azimov.profile;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.proxy.ViewIds;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.SocialMessageUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.LikeView;

import app.core.analytics.events.AnalyticsEvent;
import app.info.ProductBase;

public class PsnMessageHolder extends RecyclerView.ViewHolder {
    public TextView messageView;
    public TextView nameView;
    public TextView commentCountView;
    public TextView timeView;
    public ImageView imageView;
    public TextView likeCountView;
    private final ImageView thumbView;
    private final LikeView likeView;
    private final View attendeeHeader;
    /**
     * Read once per holder in the constructor and applied on every bind.
     */
    private int maxMessageLines;
    private final View rootView;

    public PsnMessageHolder(View rv) {
        super(rv);
        // The themed line limit is used when present; when the lookup returns null, the limit
        // falls back to 4.
        Integer maxLines = ThemeManager.getInteger4("psn_message_collection_body_max_lines", true);
        maxMessageLines = maxLines == null ? 4 : maxLines;
        messageView = rv.findViewById(ViewIds.tv_message);
        nameView = rv.findViewById(ViewIds.tv_name);
        timeView = rv.findViewById(ViewIds.tv_time);
        likeCountView = rv.findViewById(ViewIds.tv_like_count);
        imageView = rv.findViewById(ViewIds.iv_image);
        commentCountView = rv.findViewById(ViewIds.tv_comment_count);
        thumbView = rv.findViewById(ViewIds.riv_thumb);
        likeView = rv.findViewById(ViewIds.lv_likes);
        // The like view updates this count text itself, so bind never sets the like count
        // directly.
        likeView.setTextView(likeCountView);
        attendeeHeader = rv.findViewById(ViewIds.rl_attendee_header);
        rootView = rv;
    }

    /**
     * Listeners are replaced on each bind and capture the message, so a recycled holder acts on
     * the message it now shows.
     */
    public void bind(final Listing message) {
        likeView.setMessage(message);
        attendeeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an Attendee from the message id and dispatches it through
                // ReplaceInfoUtil.
                ReplaceInfoUtil.dispatch(new Attendee(message.getId()));
            }
        });
        // The text is cut at the line limit with an ellipsis at the end.
        messageView.setMaxLines(maxMessageLines);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        // LinkMovementMethod makes the spans from linkifyHashtags clickable.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setText(SocialMessageUtils.linkifyHashtags(message));
        nameView.setText(message.getTypeName());
        int commentCount = message.getItemCount();
        // A count of 0 or less hides the count with INVISIBLE, which keeps its space so the row
        // layout does not shift.
        if(commentCount > 0) {
            commentCountView.setText(String.valueOf(commentCount));
            commentCountView.setVisibility(View.VISIBLE);
        } else {
            commentCountView.setVisibility(View.INVISIBLE);
        }
        long time = message.getDateValue().getTime();
        // Uses second resolution, so a message posted 30 seconds ago reads as seconds ago rather
        // than being rounded up to minutes.
        CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        timeView.setText(relativeTimeSpanString);
        // The avatar goes into imageView, while the URL from getCategory() goes into thumbView
        // with the attendee placeholder.
        SocialMessageUtils.loadAvatar(message, imageView);

        ImageUtil.ImageLoader imageLoader = ImageUtil.ImageLoader.intoUrl(thumbView, message.getCategory());
        imageLoader.setPlaceholderProvider(ViewUtil.PlaceholderType.ATTENDEE);
        imageLoader.load();

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scales from 1 to 1.05 around the view's center with a bounce; the navigation
                // below is dispatched at once and does not wait for the animation.
                ScaleAnimation scale = new ScaleAnimation(1, 1.05f, 1, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setInterpolator(new BounceInterpolator());
                rootView.startAnimation(scale);
                Nav nav = new Nav("/psn_message");
                // getSubtitle() is passed as the navigation serial.
                nav.setSerial(message.getSubtitle());
                ReplaceInfoUtil.dispatch(nav);
                // The tap is also tracked as an analytics event under the same path as the
                // navigation.
                ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("/psn_message", "Selected PSN Message", null));
            }
        });
    }
}
