/*
 * Supports social listings: it makes hashtags in a listing's name tappable, extracts hashtags from
 * text, loads a listing's avatar, and tracks the last seen message id per code in user
 * preferences. linkifyHashtags searches the lowercased name for each of the listing's tags and
 * attaches a ClickableSpan that opens a filtered view. lastSocialMessageKey and keySuffix build
 * the preference key that isLastSocialMessage reads.
 */
package com.selbero.azimov.util;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import com.selbero.azimov.DrawableIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.favorite2.Picture;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.model.UserPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialMessageUtils {

    public static SpannableString linkifyHashtags(Listing listing) {

        String name = listing.getName();
        if (name == null) name = "";
        // The trailing space becomes part of the returned text, so a null name still produces a
        // one-space string.
        name += " ";
        final SpannableString spannableString = new SpannableString(name);
        // The search runs on the lowercased name, while the tags are used exactly as given.
        String lowerName = name.toLowerCase();

        List<String> hashtags = listing.getTags();

        for (int i = 0; i < hashtags.size(); i++) {

            final String hashtag = hashtags.get(i);
            int index = lowerName.indexOf("#" + hashtag);
            while (index >= 0) {
                int start = index + 1;
                int end = start + hashtag.length();
                // A match counts only if it ends the text or is followed by a terminator. In "go
                // #fun now" the tag fun gives index 3 and end 7, and the space at 7 ends it; a
                // "#funny" match is skipped and the search resumes at end.
                if (end < lowerName.length() && !isHashtagTerminator(lowerName.charAt(end))) {
                    index = lowerName.indexOf("#" + hashtag, end);
                    continue;
                }
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Filter to this hashtag.
                        Nav nav = new Nav("/psn");
                        // Tapping opens the "/psn" view filtered to this tag, titled with the #
                        // form.
                        nav.setSomeFilters(hashtag);
                        nav.setTitle("#" + hashtag);
                        ReplaceInfoUtil.dispatch(nav);
                    }

                    @Override
                    public void updateDrawState(TextPaint textPaint) {
                        super.updateDrawState(textPaint);
                        // Removes the underline while keeping the link colour set by the super
                        // call.
                        textPaint.setUnderlineText(false);
                    }
                }, index, end, 0);
                index = lowerName.indexOf("#" + hashtag, end);
            }

        }

        return spannableString;

    }

    public static String lastSocialMessageKey(String code) {
        return "last_social_message_id" + keySuffix(code);
    }

    public static String keySuffix(String code) {
        // Code "abc" gives "_abc"; a null or empty code gives no suffix, so the key is just the
        // base name.
        return TextUtils.isEmpty(code) ? "" : "_" + code;
    }

    public static boolean isHashtagTerminator(char c) {
        // Letters and digits by Character's Unicode rules, plus underscore, continue a tag; any
        // other character ends it.
        return !(Character.isLetterOrDigit(c) || c == '_');
    }

    public static List<String> extractHashtags(String message) {
        List<String> tags = new ArrayList<>();
        // By default, \\w matches only ASCII letters, digits and underscore, so "#café" yields
        // "caf"; duplicates are kept in order of appearance.
        Pattern p = Pattern.compile("#(\\w+)");
        Matcher m = p.matcher(message);
        while (m.find()) {
            String tag = m.group(1);
            tags.add(tag);
        }
        return tags;
    }

    public static void loadAvatar(Listing listing, ImageView image) {
        // The primary image is used first, with a placeholder and hide-on-error; failing that, the
        // extra string is loaded as a URL; failing both, the image is cleared so no earlier
        // picture stays shown.
        Picture pictureModel = listing.getPrimaryImage();
        String photoUrl = listing.getExtra();
        if (pictureModel != null) {
            ImageUtil.ImageLoader loader = ImageUtil.ImageLoader.intoUrl(image, pictureModel.getUrl());
            loader.setPlaceholderResId(DrawableIds.psn_placeholder_photo);
            loader.setHideOnError(true);
            loader.load();
        } else if (!TextUtils.isEmpty(photoUrl)) {
            ImageUtil.ImageLoader.intoUrl(image, photoUrl).load();
        } else {
            image.setImageDrawable(null);
        }
    }

    public static boolean isLastSocialMessage(String code, String id) {
        String key = SocialMessageUtils.lastSocialMessageKey(code);
        // A missing preference reads as "", so an empty id matches while a null id does not.
        return TextUtils.equals(id, UserPreferences.getDefault().getString(key, ""));
    }


}
