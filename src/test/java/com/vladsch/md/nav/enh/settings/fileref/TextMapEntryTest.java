/*
 * Tests TextMapEntry mapping and TextMapEntryGroup validation, with an application loaded before
 * each test and disposed after it. The mapping test runs two entries over one link address, the
 * second working on the first's output, and checks the matches recorded for each. The validation
 * test checks which entry and which map a reported error names.
 */
package com.vladsch.md.nav.enh.settings.fileref;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.util.TextRange;
import com.vladsch.md.nav.psi.util.BasicTextMapElementTypeProvider;
import com.vladsch.md.nav.psi.util.TextMapMatch;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The link map's rules, just behind the licence gate of MdLinkMapSettings.mapTextOrNull.
 */
public class TextMapEntryTest {
    private ApplicationImpl application;

    @Before
    public void setUp() {
        application = ApplicationImpl.load(true);
    }

    @After
    public void tearDown() {
        application.dispose();
    }

    @Test
    public void entriesMapInTurnAndRecordWhereTheyMatched() {
        List<TextMapEntry> entries = List.of(
                new TextMapEntry(true, "https://github.com/([^/]+)/([^/]+)/issues/(\\d+)", "$1/$2#$3"),
                new TextMapEntry(false, "vsch/", ""));
        ArrayList<TextMapMatch> matches = new ArrayList<>();

        // The regex entry turns the 36-character URL into vsch/md#12. The plain entry then deletes
        // vsch/ from that result, leaving md#12.
        assertEquals("md#12", TextMapEntry.mapTextOrNull("https://github.com/vsch/md/issues/12", entries, false, matches, false));
        // Each match holds the entry index, the range matched in that entry's input and the range
        // of its replacement in its output. So 0..36 became 0..10, and then 0..5 of vsch/md#12
        // became the empty range 0..0.
        assertEquals(new TextMapMatch(0, new TextRange(0, 36), new TextRange(0, 10)), matches.get(0));
        assertEquals(new TextMapMatch(1, new TextRange(0, 5), new TextRange(0, 0)), matches.get(1));
        // With the third argument true the result is vsch/md#12, the first entry's output alone;
        // null is also accepted for the match list.
        assertEquals("vsch/md#12", TextMapEntry.mapTextOrNull("https://github.com/vsch/md/issues/12", entries, true, null, false));
        // Neither entry matches this text, and the result is null rather than the unchanged text.
        assertNull(TextMapEntry.mapTextOrNull("see https://gitlab.com/x", entries, false, null, false));
        // vsch/ occurs in this text, yet the result is null when the last argument is true.
        assertNull(TextMapEntry.mapTextOrNull("a vsch/ b", entries, false, null, true));
    }

    @Test
    public void validationReportsTheFirstBadEntryOfEachMap() {
        TextMapEntryGroup group = new TextMapEntryGroup("links", BasicTextMapElementTypeProvider.LINK_ADDRESS);
        // The invalid pattern (a sits at index 1 and is reported as Entry 2. So the default entry
        // ahead of it raises no error, unlike the entry with empty match text and replacement x
        // further down.
        group.setTextMap(new ArrayList<>(List.of(new TextMapEntry(), new TextMapEntry(true, "(a", "b"))));
        TextMapError error = group.validate();
        assertEquals(1, error.getIndex());
        assertTrue(error.getMessage().startsWith("Entry 2: the regular expression is not valid"));

        group.setTextMap(new ArrayList<>(List.of(new TextMapEntry(true, "(a)", "$1"))));
        // With the text map now valid, the error comes from the file reference map. $2 has no
        // second group in (a), so index 0 is reported with true as its third field. The empty-text
        // entry after it is not reported.
        group.setFileRefMap(new ArrayList<>(List.of(new TextMapEntry(true, "(a)", "$2"), new TextMapEntry(false, "", "x"))));
        error = group.validate();
        assertEquals(new TextMapError("Entry 1: the replacement refers to group 2, which the regular expression does not have", 0, true), error);

        group.setFileRefMap(new ArrayList<>(List.of(new TextMapEntry(false, "", "x"))));
        assertEquals("Entry 1: the text to match is empty", group.validate().getMessage());
    }
}
