/*
 * Checks the edge cases of MessageFormatter's {} substitution: an escaped placeholder, a doubled
 * backslash, an argument array that holds itself, and more placeholders than arguments.
 */
package app.logging2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageFormatterTest {

    @Test
    public void anEscapedPlaceholderStaysLiteralAndKeepsItsArgumentForTheNextOne() {
        assertEquals("{} is 5", MessageFormatter.format("\\{} is {}", new Object[]{5}));
    }

    @Test
    public void aDoubleEscapeKeepsOneBackslashAndStillSubstitutes() {
        // The literal is "a", two backslashes and {}. One backslash is kept and the placeholder
        // still takes 5.
        assertEquals("a\\5", MessageFormatter.format("a\\\\{}", new Object[]{5}));
    }

    @Test
    public void anArrayHoldingItselfPrintsDotsInsteadOfRecursing() {
        Object[] looped = new Object[2];
        looped[0] = 1;
        looped[1] = looped;

        // The inner reference to the same array prints as [...], so formatting stops instead of
        // recursing.
        assertEquals("x=[1, [...]]", MessageFormatter.format("x={}", new Object[]{looped}));
    }

    @Test
    public void extraPlaceholdersStayLiteral() {
        assertEquals("a and {}", MessageFormatter.format("{} and {}", new Object[]{"a"}));
    }
}
