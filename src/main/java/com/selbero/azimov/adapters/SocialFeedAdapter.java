/*
 * Shows one social post followed by its comments in a RecyclerView. Position 0 uses the main post
 * layout and a LikesViewHolder that reads everything from the held Listing. Each later position
 * uses the comment layout and an AttendeeViewHolder bound to feed.getItem(position - 1). Taps on
 * headers, pictures and liked names open attendee or image screens through
 * ReplaceInfoUtil.dispatch. A tap on the liked-users row either opens that single attendee or
 * posts a picker dialog on the EventBus.
 */
package com.selbero.azimov.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.EventInfo;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.preferences.EllipseView;
import com.selbero.azimov.schedule.FragmentTitle;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.util.SocialMessageUtils;
import com.selbero.azimov.util.ViewUtil;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.EllipseFlowLayout;
import com.selbero.azimov.view.LikeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Social Feed adapter.
 */
public class SocialFeedAdapter extends RecyclerView.Adapter<SocialFeedAdapter.MessageViewHolder> {

    /**
     * The post whose comments and likes are shown; replaced by setFeed.
     */
    private Listing feed;
    /**
     * Used for theme colours in the likes row and for building the ellipsis count view.
     */
    private Activity activity;

    /**
     * Constructor.
     *
     * @param feed     social feed.
     * @param activity activity.
     */
    public SocialFeedAdapter(Listing feed, Activity activity) {
        this.feed = feed;
        this.activity = activity;
    }

    @Override
    public SocialFeedAdapter.MessageViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 comes only from position 0, so the main-post holder serves just that row;
        // every other position gets the comment layout.
        if (viewType == 0) {
            View view = inflater.inflate(LayoutIds.view_psn_main, parent, false);
            return new LikesViewHolder(view);
        } else {
            View view = inflater.inflate(LayoutIds.social_message_comment, parent, false);
            return new AttendeeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(SocialFeedAdapter.MessageViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // One extra row for the main post: a feed reporting 3 items yields 4 rows, with positions
        // 1 to 3 showing items 0 to 2.
        return this.feed.getItemTotal() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setFeed(Listing feed) {
        // Only swaps the reference; rows already on screen keep their old content until they are
        // bound again.
        this.feed = feed;
    }

    /**
     * Lets onBindViewHolder call bind(position) without knowing which of the two row kinds it
     * holds.
     */
    protected abstract class MessageViewHolder extends RecyclerView.ViewHolder {

        public MessageViewHolder(final View itemView) {
            super(itemView);
        }

        public abstract void bind(final int position);
    }

    private class AttendeeViewHolder extends MessageViewHolder {

        private final TextView timeView;
        private final TextView messageView;
        private final TextView nameView;
        private final View headerView;
        private final ImageView thumbView;

        public AttendeeViewHolder(final View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(ViewIds.tv_name);
            this.messageView = (TextView) itemView.findViewById(ViewIds.tv_message);
            this.thumbView = (ImageView) itemView.findViewById(ViewIds.riv_thumb);
            this.timeView = (TextView) itemView.findViewById(ViewIds.tv_time);
            this.headerView = itemView.findViewById(ViewIds.rl_attendee_header);
        }

        @Override
        public void bind(final int position) {
            // Position 0 belongs to the main post, so comment rows shift back by one. A null item
            // leaves every text empty, removes the header's click handler and passes a null URL to
            // the loader.
            final EventInfo amsg = feed.getItem(position - 1);
            headerView.setOnClickListener(amsg == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the attendee built from the comment's getStatusTimestamp() value.
                    ReplaceInfoUtil.dispatch(new Attendee(amsg.getStatusTimestamp()));
                }
            });
            // Shown relative to now with second granularity, such as "5 minutes ago".
            CharSequence dateString = amsg == null ? "" : DateUtils.getRelativeTimeSpanString(amsg.getDateValue().getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            timeView.setText(dateString);
            nameView.setText(amsg == null ? "" : amsg.getStatusName());
            messageView.setText(amsg == null ? "" : amsg.getName());

            // The avatar URL is read from getStatusText(), with the attendee placeholder
            // configured on the loader.
            ImageUtil.ImageLoader il = ImageUtil.ImageLoader.intoUrl(thumbView, amsg == null ? null : amsg.getStatusText());
            il.setPlaceholderProvider(ViewUtil.PlaceholderType.ATTENDEE);
            il.load();
        }
    }

    private class LikesViewHolder extends MessageViewHolder {

        private final TextView timeView;
        private final TextView messageView;
        private final TextView nameView;
        private final ImageView thumbView;
        private final ImageView pictureView;
        private final LikeView likeView;
        private final EllipseFlowLayout likedUsersLayout;
        private final View headerView;

        public LikesViewHolder(final View itemView) {
            super(itemView);
            this.messageView = (TextView) itemView.findViewById(ViewIds.tv_message);
            this.nameView = (TextView) itemView.findViewById(ViewIds.tv_name);
            this.likedUsersLayout = (EllipseFlowLayout)
                    itemView.findViewById(ViewIds.efl_liked_users);
            this.thumbView = (ImageView) itemView.findViewById(ViewIds.riv_thumb);
            this.pictureView = (ImageView) itemView.findViewById(ViewIds.iv_picture);
            this.timeView = (TextView) itemView.findViewById(ViewIds.tv_time);
            this.likeView = (LikeView) itemView.findViewById(ViewIds.lv_icon);
            this.headerView = itemView.findViewById(ViewIds.rl_attendee_header);
        }

        /**
         * Runs on every bind, so the ellipsis view and both listeners are recreated each time the
         * main row is bound.
         */
        private void setupLikes() {
            // Liked names are limited to two lines in the flow layout.
            likedUsersLayout.setMaxLines(2);
            likedUsersLayout.setEllipseView(new EllipseView() {
                // One count view per EllipseView instance, reused by getView so the text set by
                // setEllipseSize stays on it.
                TextView countView = new AzimovTextView(activity);

                @Override
                public View getView() {
                    countView.setTextColor(ThemeManager.getColor(activity,
                            ColorResources.psn_like_text_color));
                    return countView;
                }

                @Override
                public void setEllipseSize(int count) {
                    // A count of 7 reads "7+".
                    countView.setText(count + "" + "+");
                }
            });
            likedUsersLayout.setOnClickListener(likesClickListener);

            // The like button works on the same Listing, and each tap rereads the names from
            // feed.getRefs().
            likeView.setMessage(feed);
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshLikedUsers();
                }
            });
        }

        /**
         * Refresh liked users view.
         */
        private void refreshLikedUsers() {
            // Clearing first keeps a rebind or a like tap from stacking duplicate names.
            likedUsersLayout.removeAllViews();
            List<Listing.ListingRef> likes = feed.getRefs();
            // With no refs a single themed "no likes" label is added, so the row is never left
            // empty.
            if (likes.size() > 0) {

                for (int i = 0; i < likes.size(); i++) {
                    String name = likes.get(i).name;
                    // Every name after the first gets a trailing comma; EllipseFlowLayout shows
                    // the first name last, so the list reads "Bob, Cy, Ann".
                    if (i > 0) {
                        name += ",";
                    }

                    // The views are built from the application context, while their colour comes
                    // from the activity theme.
                    TextView likedUserView = new AzimovTextView(Controller.getAppContext());
                    likedUserView.setTextColor(ThemeManager.getColor(activity, ColorResources.psn_like_text_color));
                    likedUserView.setText(name);
                    likedUsersLayout.addView(likedUserView);

                }
            } else {
                TextView likedUserView = new AzimovTextView(Controller.getAppContext());
                likedUserView.setTextColor(ThemeManager.getColor(activity, ColorResources.psn_like_text_color));
                likedUserView.setText(StringResourceIds2.psn_no_likes);
                likedUsersLayout.addView(likedUserView);
            }
        }

        private void setupMessage() {
            // Hashtags become link spans, and the LinkMovementMethod is what lets those spans
            // respond to taps.
            SpannableString spannableText = SocialMessageUtils.linkifyHashtags(feed);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            messageView.setText(spannableText);
        }

        @Override
        public void bind(final int position) {
            // The position is ignored: this row always shows the feed itself.
            setupMessage();

            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the attendee for feed.getId().
                    ReplaceInfoUtil.dispatch(new Attendee(feed.getId()));
                }
            });
            nameView.setText(feed.getTypeName());
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Nav nav = new Nav("/view_image");
                    String url = "";
                    // The secondary image wins over the primary; with neither, or with an empty
                    // URL, the tap does nothing.
                    if (feed.getSecondaryImage() != null) {
                        url = feed.getSecondaryImage().getUrl();
                    } else if (feed.getPrimaryImage() != null) {
                        url = feed.getPrimaryImage().getUrl();
                    }

                    if (!TextUtils.isEmpty(url)) {
                        nav.setTargetUrl(url);
                        ReplaceInfoUtil.dispatch(nav);
                    }
                }
            });

            // The picture view is filled by SocialMessageUtils.loadAvatar, while the thumbnail
            // loads the URL returned by feed.getCategory().
            SocialMessageUtils.loadAvatar(feed, pictureView);

            ImageUtil.ImageLoader il = ImageUtil.ImageLoader.intoUrl(thumbView,
                    feed.getCategory());
            il.setPlaceholderProvider(ViewUtil.PlaceholderType.ATTENDEE);
            il.load();

            CharSequence dateString = DateUtils.getRelativeTimeSpanString(feed
                    .getDateValue().getTime(), System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS);
            timeView.setText(dateString);

            // The layout is configured first and then filled with the current names.
            setupLikes();
            refreshLikedUsers();
        }
    }

    /**
     * Shared by every main-row bind. Refs are copied into an ArrayList because
     * Bundle.putParcelableArrayList only accepts one. One like opens that attendee directly,
     * several open a picker dialog posted on the EventBus under "like_picker", and none does
     * nothing.
     */
    private View.OnClickListener likesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<Listing.ListingRef>
                    likes = new ArrayList<Listing.ListingRef>(feed.getRefs());

            if (likes.size() == 1) {
                long id = likes.get(0).id;
                ReplaceInfoUtil.dispatch(new Attendee(id));
            } else if (likes.size() > 1) {
                LikedUsersDialogFragment fragment = new LikedUsersDialogFragment();
                Bundle args = new Bundle();
                args.putParcelableArrayList("arg_likes", likes);
                fragment.setArguments(args);
                EventBus.post(new FragmentTitle(fragment, "like_picker"));
            }
        }
    };

    /**
     * Static and public so the framework can recreate it from its arguments alone, which is why
     * the likes travel in a Bundle rather than a field.
     */
    public static class LikedUsersDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            Bundle b = requireArguments();
            List<Listing.ListingRef> likes = b.getParcelableArrayList("arg_likes");
            // A missing likes list leaves an empty name array, so the dialog shows only its title.
            String[] likeNames = new String[likes == null ? 0 : likes.size()];

            if (likes != null) {
                int i = 0;
                for (Listing.ListingRef ref : likes) {
                    likeNames[i++] = ref.name;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(StringResourceIds2.dialog_title_psn_message_liked_list);
            // Names are filled in list order, so the tapped index which picks the matching ref and
            // its id.
            builder.setItems(likeNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (likes != null) {
                        long id = likes.get(which).id;
                        ReplaceInfoUtil.dispatch(new Attendee(id));
                    }
                }
            });
            return builder.create();
        }
    }
}
