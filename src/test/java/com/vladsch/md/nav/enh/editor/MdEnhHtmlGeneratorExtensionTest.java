/*
 * Checks that the HTML page generator leaves the page untouched with admonitions, front matter,
 * URL embedding and emoji replacement all switched on: the include tag, the admonition links and
 * the raw emoji all stay. It also checks that the emoji replacer turns emoji in element text into
 * image tags and leaves attribute values alone.
 */
package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.actionSystem.DataContext;
import com.vladsch.md.nav.editor.HtmlGenerator;
import com.vladsch.md.nav.enh.actions.styling.ExportProjectFixture;
import com.vladsch.md.nav.enh.settings.MdEnhHtmlSettings;
import com.vladsch.md.nav.enh.settings.MdEnhPreviewSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;
import com.vladsch.md.nav.settings.ParserOptions;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The generator calls the extension's hooks; each hook checks the licence first, so unlicensed the
 * page keeps the include tag, the stylesheet link and the emoji.
 */
public class MdEnhHtmlGeneratorExtensionTest extends ExportProjectFixture {
    @Test
    public void hooksLeaveThePageAsItIsWithoutLicence() {
        MdRenderingProfile profile = MdRenderingProfileManager.getInstance(project).getDefaultRenderingProfile();
        // Replaces the whole flag set with just these two bits ORed together, so any other parser
        // option in the default profile is switched off for this page.
        profile.getParserSettings().setOptionsFlags(ParserOptions.ADMONITION_EXT.getFlags() | ParserOptions.JEKYLL_FRONT_MATTER.getFlags());
        profile.getHtmlSettings().getExtension(MdEnhHtmlSettings.KEY).setEmbedUrlContent(true);
        profile.getPreviewSettings().getExtension(MdEnhPreviewSettings.KEY).setReplaceUnicodeEmoji(true);

        // README and psiFile come from the ExportProjectFixture base; the profile object changed
        // above is passed in directly.
        String page = HtmlGenerator.makeHtmlPage(project, psiFile("README.md"), README, profile, false, DataContext.EMPTY_CONTEXT, null);
        assertTrue(page.contains("<p>{% include note.html %}</p>"));
        // (?s) lets . cross newlines; the stylesheet link and script must come in this order,
        // directly before the closing head tag, with any href prefix.
        assertTrue(page.matches("(?s).*<link rel=\"stylesheet\" href=\"[^\"]+/admonition.css\">\n<script src=\"[^\"]+/admonition.js\"></script>\n</head>.*"));
        assertTrue(page.contains("second line \uD83D\uDE04."));
    }

    @Test
    public void emojiInTextBecomeImages() {
        // The expected output shows how %s is filled: the emoji's code points in lowercase hex,
        // joined by "-". A lone emoji's trailing FE0F is dropped, while the joined flag sequence
        // keeps every code point.
        String html = new EmojiReplacer().replaceUnicodeWithEmoji("<p title=\"\uD83D\uDE04\">ok \uD83D\uDC4D\uFE0F \uD83C\uDFF3\uFE0F\u200D\uD83C\uDF08</p>", "<img src=\"$emojiDir%s.png\">");
        assertEquals("<p title=\"\uD83D\uDE04\">ok <img src=\"$emojiDir1f44d.png\"> <img src=\"$emojiDir1f3f3-fe0f-200d-1f308.png\"></p>", html);
    }
}
