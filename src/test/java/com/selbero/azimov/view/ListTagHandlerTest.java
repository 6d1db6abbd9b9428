/*
 * Checks ListTagHandler, called with the open and close events for ol, ul and li, as an HTML
 * parser would call it. Ordered items are numbered with a separate count for each level of
 * nesting, unordered items get a bullet, and each item ends with a line break.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListTagHandlerTest {

    /**
     * Sends the same sequence a parser would for "<li>text</li>": open, the item's text, then
     * close.
     */
    private static void item(ListTagHandler handler, Editable out, String text) {
        handler.handleTag(true, "li", out, null);
        out.append(text);
        handler.handleTag(false, "li", out, null);
    }

    @Test
    public void orderedItemsAreNumberedAndANestedListCountsOnItsOwn() {
        ListTagHandler handler = new ListTagHandler();
        Editable out = new SpannableStringBuilder();

        handler.handleTag(true, "ol", out, null);
        item(handler, out, "first");
        // The nested list starts its own count at 1. Once it closes, the outer list goes on from
        // 2.
        handler.handleTag(true, "ol", out, null);
        item(handler, out, "inner");
        handler.handleTag(false, "ol", out, null);
        item(handler, out, "second");
        handler.handleTag(false, "ol", out, null);

        assertEquals("1. first\n1. inner\n2. second\n", out.toString());
        LeadingMarginSpan[] margins = out.getSpans(0, out.length(), LeadingMarginSpan.class);
        // Each of the three items gets one leading-margin span.
        assertEquals(3, margins.length);
    }

    @Test
    public void unorderedItemGetsABulletAndAnEmptyItemGetsNone() {
        ListTagHandler handler = new ListTagHandler();
        // The text before the list does not end in a newline, so the handler must add one before
        // the first item.
        Editable out = new SpannableStringBuilder("intro");

        handler.handleTag(true, "ul", out, null);
        item(handler, out, "point");
        item(handler, out, "");
        handler.handleTag(false, "ul", out, null);

        // The empty item adds no text and no line break.
        assertEquals("intro\npoint\n", out.toString());
        BulletSpan[] bullets = out.getSpans(0, out.length(), BulletSpan.class);
        assertEquals(1, bullets.length);
        // The single bullet starts right after the newline added following "intro".
        assertEquals("intro\n".length(), out.getSpanStart(bullets[0]));
    }
}
