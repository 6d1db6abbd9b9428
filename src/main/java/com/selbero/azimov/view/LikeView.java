/*
 * The constructor wires in its own click handler. A tap flips the liked state that LikeManager
 * keeps under the message's subtitle, adjusts a local count, redraws, and asks MessageService to
 * schedule likes; after that it calls any listener the caller set. refresh redraws the image and
 * the optional count text from that state, so a tap does nothing until setMessage has been called.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.model.LikeManager;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.services.MessageService;

/**
 * Like toggle of a social message: shows whether the user likes the message, and a tap likes or
 * unlikes it. The change is stored at once and sent to the server by the message service; the
 * count view, when set, shows the message's like count.
 */
public class LikeView extends AppCompatImageView {

    private Listing message;
    private TextView textView;
    private int count;
    private OnClickListener listener;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super.setOnClickListener is needed because the overridden setOnClickListener only stores
        // the caller's listener; going through it would leave toggle unwired.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        refresh();
    }

    public void setMessage(Listing message) {
        this.message = message;
        this.count = message.getFavoriteCount();
        refresh();
    }

    /**
     * The listener runs after the like has been toggled.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    private void toggle() {
        if (message == null) {
            return;
        }
        // The subtitle serves as the message's like id, both here and in refresh.
        String id = message.getSubtitle();
        boolean liked = !LikeManager.getInstance().isLiked(id);
        LikeManager.getInstance().setLiked(id, liked);
        // The count belongs to this view and never drops below 0, so unliking at 0 stays at 0;
        // setMessage resets it from getFavoriteCount.
        count = Math.max(0, count + (liked ? 1 : -1));
        refresh();
        MessageService.getInstance().scheduleLikes();
    }

    private void refresh() {
        boolean liked = message != null && LikeManager.getInstance().isLiked(message.getSubtitle());
        setImageResource(liked ? DrawableIds.icon_like_on : DrawableIds.icon_like);
        if (textView != null) {
            textView.setText(String.valueOf(count));
        }
    }
}
