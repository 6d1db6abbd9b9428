/*
 * Tests SurveyItemConverter, which turns survey items into RawSurveyItem rows for storage and
 * back. A rating item makes the full round trip with its type, question type and position kept.
 * Reading a raw row parses options and configuration from JSON strings and drops options that lack
 * an id. The converter returns null, rather than throwing, for non-question rows, unknown question
 * types, a rating with an incomplete configuration and a boolean question with no options.
 */
package survey.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SurveyItemConverterTest {
    private final SurveyItemConverter converter = new SurveyItemConverter();

    @Test
    public void ratingItemSurvivesStoreAndReadBack() {
        RatingQuestionItem rating = new RatingQuestionItem("q1", "How was it?", "x1", true,
                1, "Bad", 5, "Good", 3, 1);
        // The first argument comes back as the position, and the item is stored with type question
        // and question type rating.
        RawSurveyItem raw = converter.toItemData(4, "s1", rating);
        assertEquals("question", raw.getType());
        assertEquals("rating", raw.getQuestionType());
        assertEquals(4, raw.getPosition());
        assertEquals(rating, converter.toSurveyItem(raw));
    }

    @Test
    public void selectOptionsWithoutIdAreDropped() {
        // The options JSON sits in the ninth argument, and its second option has no id.
        RawSurveyItem raw = new RawSurveyItem("q2", "Pick", "question", "single_select", true, 0, null, "s1",
                "[{\"id\":\"o1\",\"text\":\"A\"},{\"text\":\"no id\"}]", null);
        SingleSelectQuestionItem item = (SingleSelectQuestionItem) converter.toSurveyItem(raw);
        // The option that is kept has null in its third field.
        assertEquals(Collections.singletonList(new SurveyItemOption("o1", "A", null)), item.getOptions());
    }

    @Test
    public void nonQuestionAndUnknownTypesGiveNull() {
        assertNull(converter.toSurveyItem(new RawSurveyItem("i", "t", "header", "text", true, 0, null, "s", null, null)));
        assertNull(converter.toSurveyItem(new RawSurveyItem("i", "t", "question", "video", true, 0, null, "s", null, null)));
        // A rating configuration that has only a min part is not enough to build the item.
        assertNull(converter.toSurveyItem(new RawSurveyItem("i", "t", "question", "rating", true, 0, null, "s", null,
                "{\"min\":{\"value\":1,\"text\":\"a\"}}")));
    }

    @Test
    public void aBooleanItemWithoutOptionsGivesNull() {
        assertNull(converter.toSurveyItem(new RawSurveyItem("i", "t", "question", "boolean", true, 0, null, "s", null, null)));
    }
}
