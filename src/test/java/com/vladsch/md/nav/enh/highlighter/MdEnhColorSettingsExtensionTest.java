package com.vladsch.md.nav.enh.highlighter;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.vladsch.md.nav.highlighter.MdColorSettingsPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * D8: the colour page keeps its own demo text and keys while unlicensed; behind the gate the
 * sample document shows the syntax of each key the extension adds.
 */
public class MdEnhColorSettingsExtensionTest {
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
    public void colourPageDemoTextAndKeys() {
        MdColorSettingsPage page = new MdColorSettingsPage();
        assertEquals("[Bold]", page.getAttributeDescriptors().keySet().toString());
        assertTrue(page.getDemoText().startsWith("# Heading"));

        String sample = MdEnhColorSettingsExtension.loadSampleMarkdownDocument(MdEnhColorSettingsExtension.FEATURED_LICENSED_SAMPLE_MARKDOWN_DOCUMENT_PATH);
        for (String syntax : new String[] { "!!! note \"", "{#sample .intro title=\"", "| An aside", "$`", "[^note]:", "[#fig:chart]", "[@fig]: Figure [#]", ">>>macro", "<<<macro>>>", "[TOC levels=2-3]: # \"Contents\"" }) {
            assertTrue(syntax, sample.contains(syntax));
        }
    }
}
