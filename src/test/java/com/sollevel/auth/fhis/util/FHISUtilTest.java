/*
 * Checks FHISUtil's regex helpers: a footprint added to FhisData must match page content and yield
 * its action id, and a pattern that does not compile must count as no match instead of throwing.
 */
package com.sollevel.auth.fhis.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sollevel.auth.fhis.data.FhisData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FHISUtilTest {

    @Test
    public void footprintsMatchPagesAndLeadToTheirAction() {
        FhisData data = new FhisData();
        data.addRegexData("Welcome to .*Hotel", "a1");
        FHISUtil util = new FHISUtil();

        // The page has a line break between 'the' and 'Grand', and the match still succeeds, so
        // the helper must let '.*' span the break or remove it before matching.
        FHISUtil.RegexActionPair pair = util.getRegexActionMatch(data, "<h1>Welcome to the\nGrand Hotel</h1>");
        assertEquals("a1", pair.getActionId());
        assertNull(util.getRegexActionMatch(data, "<h1>Airport</h1>"));
        // '(unclosed' cannot compile, and the expected result is false rather than a
        // PatternSyntaxException.
        assertFalse(util.foundRegexMatch("anything", "(unclosed"));
        // '/ok$' matches only the end of the URL, so the helper searches within the text instead
        // of requiring a whole-string match.
        assertTrue(util.foundRegexMatch("http://portal/ok", "/ok$"));
    }
}
