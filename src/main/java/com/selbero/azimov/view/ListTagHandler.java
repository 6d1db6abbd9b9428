/*
 * Adds list formatting for ul, ol and li tags, which Html.fromHtml passes to this handler. A stack
 * of open list tags tracks nesting, and a parallel stack of counters numbers ordered items.
 * Opening an li puts a zero-width marker span at the current end of the text, plus a number for ol
 * items. Closing the li replaces the marker with spans over the item's text: a leading margin and
 * a bullet for ul, or a leading margin alone for ol. Any other tag is only logged.
 */
package com.selbero.azimov.view;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import com.selbero.azimov.util.LogUtils;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * Class is used to handle html tags in an {@link android.widget.TextView}
 */
public class ListTagHandler implements Html.TagHandler {
    /**
     * Open ul and ol tags, innermost on top; li reads the top to decide which kind of item it is
     * in.
     */
    Stack<String> tagStack = new Stack<String>();
    /**
     * One counter per open ol, holding that list's next item number.
     */
    Stack<Integer> olCounters = new Stack<Integer>();
    /**
     * Used only to read a bullet's own leading margin when offsetting nested bullets.
     */
    private static final BulletSpan bulletSpan = new BulletSpan(10);

    private static void setSpanAtEnd(final Editable text, final Object kind) {
        final int len = text.length();
        // A mark-mark span on an empty range stays before text appended at that point, so it keeps
        // marking where the item began.
        text.setSpan(kind, len, len, Spanned.SPAN_MARK_MARK);
    }

    private static void replaceSpan(final Editable text, final Class<?> kind, final Object... replaceSpans) {
        final int len = text.length();
        final Spanned t = text;
        // Takes the last marker of this kind that getSpans returns as the one belonging to the
        // item being closed.
        final Object obj = findLastSpan(t, kind);
        final int where = text.getSpanStart(obj);
        text.removeSpan(obj);
        // If the item added no text, the marker sits at the end and no replacement span is set.
        if (where != len) {
            for (Object replaceSpan : replaceSpans) {
                text.setSpan(replaceSpan, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static Object findLastSpan(final Spanned text, final Class<?> kind) {
        final Object[] spans = text.getSpans(0, text.length(), kind);
        if (spans.length == 0) {
            return null;
        }
        return spans[spans.length - 1];
    }

    @Override
    public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("ul")) {
            if (opening) {
                tagStack.push(tag);
            }
            else {
                tagStack.pop();
            }
        }

        else if (tag.equalsIgnoreCase("ol")) {
            if (opening) {
                tagStack.push(tag);
                olCounters.push(1);
            }
            else {
                tagStack.pop();
                olCounters.pop();
            }
        }

        else if (tag.equalsIgnoreCase("li")) {
            if (opening) {
                // Starts each item on its own line unless the text is empty or already ends with a
                // newline.
                if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                    output.append("\n");
                }
                final String parentTag = tagStack.peek();
                if (parentTag.equalsIgnoreCase("ol")) {
                    setSpanAtEnd(output, new OrderedItemMarker());
                    // The number is plain text: the third item of an ol gets "3. " and its counter
                    // becomes 4.
                    output.append(olCounters.peek().toString()).append(". ");
                    int end = olCounters.pop().intValue();
                    end += 1;
                    olCounters.push(end);
                }
                else if (parentTag.equalsIgnoreCase("ul")) {
                    setSpanAtEnd(output, new UnorderedItemMarker());
                }
            }
            else {
                if (tagStack.peek().equalsIgnoreCase("ul")) {
                    if (output.charAt(output.length() - 1) != '\n') {
                        output.append("\n");
                    }

                    // Bullet gap is 10 at depth 1, 10 minus the bullet's own margin at depth 2,
                    // and 20 less for each level beyond that; the indent is (depth − 1) × 20.
                    int first = 10;
                    if (tagStack.size() > 1) {
                        first = 10 - bulletSpan.getLeadingMargin(true);
                        if (tagStack.size() > 2) {
                            first -= (tagStack.size() - 2) * 20;
                        }
                    }

                    final BulletSpan bullet = new BulletSpan(first);

                    replaceSpan(output, UnorderedItemMarker.class, new LeadingMarginSpan.Standard((tagStack.size() - 1) * 20), bullet);
                }

                else if (tagStack.peek().equalsIgnoreCase("ol")) {
                    if (output.charAt(output.length() - 1) != '\n') {
                        output.append("\n");
                    }

                    // Indent is 0 at depth 1 and comes to 20 at any deeper level, e.g. depth 3
                    // gives 40 − 20 = 20.
                    int leading = (tagStack.size() - 1) * 20;
                    if (tagStack.size() > 2) {
                        leading -= (tagStack.size() - 2) * 20;
                    }

                    replaceSpan(output, OrderedItemMarker.class, new LeadingMarginSpan.Standard(leading));
                }
            }
        }

        else if (opening) {
            // Other tags are logged once, on opening, and otherwise left to the default handling.
            LogUtils.logVerbose("TagHandler", "Found an unsupported tag " + tag);
        }
    }

    /**
     * Empty types whose only job is to let replaceSpan find an item's marker by class.
     */
    private static class UnorderedItemMarker {
    }

    private static class OrderedItemMarker {
    }
}
