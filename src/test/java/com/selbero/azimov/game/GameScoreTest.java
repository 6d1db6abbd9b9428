/*
 * Builds a GameScore from JSON that has rank and score but no players. The given fields come back
 * as Integers, a zero score included, while the missing field stays null rather than 0.
 */
package com.selbero.azimov.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScoreTest {

    @Test
    public void fieldsMissingFromTheReplyStayUnknownRatherThanZero() throws Exception {
        GameScore score = new GameScore(new JSONObject("{\"rank\": 3, \"score\": 0}"));

        assertEquals(Integer.valueOf(3), score.getRank());
        assertEquals(Integer.valueOf(0), score.getScore());
        assertNull(score.getPlayers());
    }
}
