/*
 * Shows live-stream chat messages from a cursor, either as a flat list or as a reply thread. Each
 * row goes through the static bindMessageView, which fills the name, relative time, profile image
 * and text. It then calls bindReplies, which gives top-level rows a reply bar with a reply count
 * queried per row. After setLiveMessage, the adapter adds a header row at position 0 holding the
 * parent message and a reply-count separator. Every cursor row then shifts down by one.
 */
package com.selbero.azimov.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.api.AttendeeMessage;
import com.selbero.azimov.database.LiveStreamMessage;
import com.selbero.azimov.fragments.SessionLiveStreamFragment.OnMessageSelectedListener;
import com.selbero.azimov.format.RelativeTimeFormatter;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.DateUtils2;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.ViewUtil;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveMessageAdapter extends CursorAdapter {

    /**
     * Application context from the fragment's activity, used to build the thread header; the
     * constructor needs the fragment attached, because getActivity must return an activity.
     */
    private final Context appContext;
    /**
     * Each adapter keeps its own fragment and listener.
     */
    private Fragment fragment;
    private OnMessageSelectedListener replyListener;
    private String sessionId;
    /**
     * Parent message of the thread; while null, the adapter is a flat list with no header row.
     */
    private AttendeeMessage liveMessage;

    public LiveMessageAdapter(Context context, Fragment fragment, String sessionId, OnMessageSelectedListener replyListener) {
        // Starts without a cursor; rows appear once one is given to the adapter.
        super(context, null);
        this.fragment = fragment;
        this.sessionId = sessionId;
        this.replyListener = replyListener;
        this.liveMessage = null;
        appContext = fragment.getActivity().getApplicationContext();
    }

    /**
     * Bind the message to the view
     */
    public static View bindMessageView(AttendeeMessage message, final View view, Context context, String sessionId, boolean isReply, OnMessageSelectedListener replyListener, final int pos) {
        // Without a context the view is returned unbound.
        if (context == null) return view;

        Attendee attendee = new Attendee(message.getAttendeeSerial());
        // Message rows are tagged with the attendee serial, while the thread header built in
        // getView is tagged Boolean true.
        view.setTag(attendee.getSerialValue());

        TextView tvName = (TextView) view.findViewById(ViewIds.txt_name);
        tvName.setTextColor(ThemeManager.getColor(context, ColorResources.session_live_primary));
        tvName.setText(getDisplayName(message, attendee, context));

        TextView tvReply = (TextView) view.findViewById(ViewIds.txt_reply);
        tvReply.setTextColor(ThemeManager.getColor(context, ColorResources.session_live_primary));

        TextView tvTime = (TextView) view.findViewById(ViewIds.txt_time);
        if (message.isSynchronised()) {
            Date d = DateUtils2.parseUtcDateTime(message.getTimestamp());
            if (d != null) {
                String messageLocale = ConfigValues.sessionLiveMessageLocale();
                // Uses the configured locale name when one is set, and the device default
                // otherwise.
                Locale locale = messageLocale == null ? Locale.getDefault() : new Locale(messageLocale);

                SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(ConfigValues.sessionLiveMessageDateFormat(), locale);
                RelativeTimeFormatter.Builder relativeTimeFormatter = new RelativeTimeFormatter.Builder();
                relativeTimeFormatter.setFormatter(dateTimeFormatter);
                relativeTimeFormatter.setMaxUnit(RelativeTimeFormatter.RelativeUnit.DAYS);
                // The message time is the base, so formatting the current time gives the message's
                // age, with days as the largest unit.
                relativeTimeFormatter.setBaseTime(d.getTime());

                long now = System.currentTimeMillis();

                tvTime.setText(relativeTimeFormatter.build().format(now));
            }
        } else {
            // Messages not yet synchronised show a pending label instead of a time.
            tvTime.setText(StringResourceIds2.session_live_stream_message_pending);
        }

        //Load image

        bindProfileImage(message, view, context, attendee);

        //Content

        TextView tvMessage = (TextView) view.findViewById(ViewIds.txt_message);
        tvMessage.setTextColor(ThemeManager.getColor(context, ColorResources.session_live_text_message));
        tvMessage.setText(message.getMessage());

        bindReplies(message, view, context, sessionId, isReply, replyListener, pos);

        return view;
    }

    private static void bindReplies(AttendeeMessage message, View view, final Context context, final String sessionId, boolean isReply, final OnMessageSelectedListener replyListener, final int pos) {
        // Thread rows and the header hide the reply bar and set no click listener, so a null
        // listener is fine there.
        if (isReply == true) {
            view.findViewById(ViewIds.ll_reply).setVisibility(View.GONE);
        } else {
            view.findViewById(ViewIds.ll_reply).setVisibility(View.VISIBLE);
            view.findViewById(ViewIds.ll_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos is the cursor row, which equals the list position because this branch
                    // runs only when there is no thread header.
                    replyListener.onItemSelected(pos);
                }
            });
            TextView tvNumReplies = (TextView) view.findViewById(ViewIds.txt_num_replies);
            // Runs the loader's query on the calling thread for every bound row, and closes the
            // cursor once it has been counted.
            Cursor cReplies = LiveStreamMessage.queryByOriginal(context, sessionId, message.getUuid()).loadInBackground();
            tvNumReplies.setText(String.valueOf(cReplies.getCount()));
            cReplies.close();
        }
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        AttendeeMessage message = new AttendeeMessage(cursor);
        // isReply is true whenever a thread header is shown, so rows inside a thread show no reply
        // bar.
        bindMessageView(message, view, context, sessionId, liveMessage != null, replyListener, cursor.getPosition());
    }

    @Override
    public int getCount() {
        // Adds one row for the thread header.
        if (liveMessage != null) return super.getCount() + 1;
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header is rebuilt on every call and tagged Boolean true; dropping such a convertView
        // keeps it from being rebound as an ordinary message row.
        if (convertView != null && convertView.getTag() != null && convertView.getTag().equals(Boolean.valueOf(true))) convertView = null;
        //Top message where replies are displayed
        if (liveMessage != null) {
            if (position == 0) {
                //Main message view
                View v = LayoutInflater.from(appContext).inflate(LayoutIds.session_live_message, parent, false);
                // The header takes no listener and isReply true, so it shows no reply bar.
                bindMessageView(liveMessage, v, appContext, sessionId, true, null, -1);
                LayoutInflater inflater = LayoutInflater.from(appContext);
                View separatorView = inflater.inflate(LayoutIds.view_reply_num, parent, false);
                // The number of cursor rows, which are the replies; for example, 3 selects the
                // plural form for 3 and shows that number.
                int num = getCursor().getCount();
                TextView tvNumReplies = (TextView) separatorView.findViewById(ViewIds.txt_num_replies);
                tvNumReplies.setText(appContext.getResources().getQuantityString(com.selbero.azimov.PluralIds.replies,
                        num,num));
                LinearLayout result = new LinearLayout(appContext);
                result.setOrientation(LinearLayout.VERTICAL);
                result.addView(v);
                result.addView(separatorView);
                result.setTag(Boolean.valueOf(true));
                return result;
            } else {
                // Cursor rows sit one below their list position, so list position 5 binds cursor
                // row 4.
                return super.getView(position - 1, convertView, parent);
            }
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(LayoutIds.session_live_message, parent, false);
    }

    private static void bindProfileImage(final AttendeeMessage message, View view, Context context, final Attendee attendee) {
        ImageView imgProfile = (ImageView) view.findViewById(ViewIds.img_profile);
        // Anonymity is checked before moderator status, as in getDisplayName, so an anonymous
        // moderator message shows the attendee placeholder.
        if (message.isAnonymous()) {
            imgProfile.setImageDrawable(ViewUtil.placeholderDrawable(context, ViewUtil.PlaceholderType.ATTENDEE));
            // Listeners are cleared because row views are recycled and may still carry one from an
            // earlier attendee.
            imgProfile.setOnClickListener(null);
        } else if (message.getStatus() == LiveStreamMessage.ModerationStatus.MODERATOR) {
            imgProfile.setImageResource(DrawableIds.moderator);
            imgProfile.setOnClickListener(null);
        } else {
            ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(imgProfile, attendee.getPictureBigUrl());
            loader.setPlaceholderProvider(ViewUtil.PlaceholderType.ATTENDEE);
            loader.load();
            imgProfile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds a new Attendee from the serial captured at bind time and queues its
                    // background task.
                    new Attendee(attendee.getSerialValue()).queueBackgroundTask();
                }
            });
        }
    }

    private static String getDisplayName(AttendeeMessage message, Attendee attendee, Context context) {
        if (message.isAnonymous()) {
            return SemanticStrings.getStreamAnonymousName();
        } else if (message.getStatus() == LiveStreamMessage.ModerationStatus.MODERATOR) {
            return SemanticStrings.getStreamModeratorName();
        } else {
            return attendee.name();
        }
    }

    public void setLiveMessage(AttendeeMessage liveMessage) {
        // Changes the row count and how every row binds, but notifies no observers, so callers
        // must refresh the list themselves.
        this.liveMessage = liveMessage;
    }
}
