/*
 * Round-trips survey answers through Gson with SurveyAnswerAdapter registered for SurveyAnswer. On
 * the wire, each answer is an item id with a nested answer object holding an id and values. values
 * keeps the answer's own JSON type: a string for text, a number for numbers and an array for
 * choices. The second test shows that an empty object, or values that fit none of these kinds,
 * read back as null rather than throwing.
 */
package survey.answers.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import app.survey.answer.ChoiceAnswer;
import app.survey.answer.NumberAnswer;
import app.survey.answer.SurveyAnswer;
import app.survey.answer.TextAnswer;

public class SurveyAnswerAdapterTest {
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(SurveyAnswer.class, new SurveyAnswerAdapter()).create();

    @Test
    public void answersOfEachKindReadBackAsWritten() {
        List<SurveyAnswer<?>> answers = Arrays.asList(
                new TextAnswer("i1", "a1", "fine"),
                new NumberAnswer("i2", "a2", 4),
                new ChoiceAnswer("i3", "a3", Arrays.asList("x", "y")));
        String json = gson.toJson(answers, new TypeToken<List<SurveyAnswer<?>>>() {}.getType());
        // The exact string fixes the field order and the shape of values for each kind.
        assertEquals("[{\"id\":\"i1\",\"answer\":{\"id\":\"a1\",\"values\":\"fine\"}},"
                + "{\"id\":\"i2\",\"answer\":{\"id\":\"a2\",\"values\":4}},"
                + "{\"id\":\"i3\",\"answer\":{\"id\":\"a3\",\"values\":[\"x\",\"y\"]}}]", json);
        List<SurveyAnswer<?>> back = gson.fromJson(json, new TypeToken<List<SurveyAnswer<?>>>() {}.getType());
        // The comparison relies on the equals of each answer class.
        assertEquals(answers, back);
    }

    @Test
    public void emptyOrValuelessAnswerGivesNull() {
        assertNull(gson.fromJson("{}", SurveyAnswer.class));
        // values given as an object matches no answer kind, so the whole answer is null.
        assertNull(gson.fromJson("{\"id\":\"i\",\"answer\":{\"id\":\"a\",\"values\":{}}}", SurveyAnswer.class));
    }
}
