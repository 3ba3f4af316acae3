/*
 * Checks the copy-as actions against the fixture project's README and a few files written by the
 * tests. The registered Copy-as-HTML action is first shown to be disabled and to leave the
 * clipboard untouched. Its `copyAsHtml` is then called directly, and the styled HTML it puts on
 * the clipboard is inspected. For Jira and YouTrack, `render` parses the whole document or the
 * current selection with the flexmark options for a parser purpose and runs them through the HTML
 * renderer. Selection copies instead go through the flexmark `Formatter`.
 */
package com.vladsch.md.nav.enh.actions.styling;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ide.CopyPasteManager;
import com.vladsch.flexmark.formatter.Formatter;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.md.nav.enh.actions.styling.util.MdEnhActionUtil;
import com.vladsch.md.nav.parser.PegdownOptionsAdapter;
import com.vladsch.md.nav.parser.api.HtmlPurpose;
import com.vladsch.md.nav.parser.api.ParserPurpose;
import com.vladsch.md.nav.settings.MdProjectSettings;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Each copy action checks the licence before its write command; behind that check the command
 * renders the document or selection with the options of its parser purpose, as done here; Copy
 * as HTML's command is its copyAsHtml.
 */
public class CopyActionsTest extends ExportProjectFixture {
    /**
     * Builds a fresh options holder on each call from the project's rendering profile, so keys set
     * for one render do not carry over to the next.
     */
    private MutableDataHolder options(ParserPurpose purpose) {
        return new PegdownOptionsAdapter().getFlexmarkOptions(purpose, HtmlPurpose.RENDER, null, MdProjectSettings.getInstance(project).getRenderingProfile()).toMutable();
    }

    private String render(ParserPurpose purpose, Editor editor) {
        MutableDataHolder options = options(purpose);
        Document document = MdEnhActionUtil.INSTANCE.parseMarkdownDocumentOrSelection(editor, true, options).getDocument();
        // The purpose's options decide what the renderer emits; the Jira and YouTrack purposes
        // yield wiki markup rather than HTML, as the assertions show.
        return HtmlRenderer.builder(options).build().render(document);
    }

    @Test
    public void copyAsHtmlIsAStyledUtf8Page() throws Exception {
        Editor editor = editor("README.md");
        AnActionEvent event = event("CopyHtmlMimeFormatted", editor, "README.md");
        action("CopyHtmlMimeFormatted").update(event);
        // The disabled action is still performed and must leave the clipboard as the very same
        // object.
        assertFalse(event.getPresentation().isEnabled());
        Transferable before = CopyPasteManager.getInstance().getContents();
        action("CopyHtmlMimeFormatted").actionPerformed(event);
        assertSame(before, CopyPasteManager.getInstance().getContents());

        new CopyHtmlMimeFormattedAction().copyAsHtml(psiFile("README.md"), editor);
        String html = CopyPasteManager.getInstance().getContents(new DataFlavor("text/html;class=java.lang.String"));
        // The page starts with a UTF-8 content-type meta tag in `head`.
        assertTrue(html.startsWith("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\"></head><body>\n"));
        // Headings carry inline styles, and the image is embedded as a base64 `data:` URL whose
        // style caps its width at 600px.
        assertTrue(html.matches("(?s).*<h1 style=\"[^\"]+\">Project</h1>.*<img src=\"data:image/png;base64,UE5H\" alt=\"logo\" style=\"max-width:600px;[^\"]*\".*"));
    }

    @Test
    public void copyAsHtmlStripesTheTableBodyRows() throws Exception {
        write("table.md", "| A |\n|---|\n| 1 |\n| 2 |\n");
        new CopyHtmlMimeFormattedAction().copyAsHtml(psiFile("table.md"), editor("table.md"));
        String html = CopyPasteManager.getInstance().getContents(new DataFlavor("text/html;class=java.lang.String"));
        // Body rows alternate their background: the first row is white, the second `#f8f8f8`.
        assertTrue(html, html.matches("(?s).*<tr style=\"[^\"]*background-color:white;[^\"]*\">\\s*<td[^>]*>1</td>.*<tr style=\"[^\"]*background-color:#f8f8f8;[^\"]*\">\\s*<td[^>]*>2</td>.*"));
    }

    @Test
    public void copiesJiraAndYouTrackMarkup() {
        Editor editor = editor("README.md");
        String jira = render(ParserPurpose.JIRA, editor);
        String youTrack = render(ParserPurpose.YOU_TRACK, editor);

        // Jira markup: `h1.` headings, `_` for emphasis, `*` for strong, and the paragraph's soft
        // line break kept.
        assertTrue(jira.startsWith("h1. Project\n\nA paragraph with _emphasis_ and *strong* text\nthat wraps"));
        // Jira links are `[text|url]`, list items use `*`, and images are `!url!`.
        assertTrue(jira.contains("* see [the guide|docs/guide.md#setup]\n* and [the notes|docs/notes.md]\n\n!images/logo.png!\n"));
        // Jira tables use `||` for header cells, and inline code becomes `{{…}}`.
        assertTrue(jira.endsWith("||Name||Value||\n|a|{{1}}|\n"));
        assertTrue(youTrack.startsWith("=Project=\n\nA paragraph with _emphasis_ and *strong* text\n"));
        // YouTrack puts the URL first in a link: `[url text]`.
        assertTrue(youTrack.contains("* see [docs/guide.md#setup the guide]\n"));
        // YouTrack renders inline code as `{monospace}…{monospace}`.
        assertTrue(youTrack.endsWith("||Name||Value||\n|a|{monospace}1{monospace}|\n"));
    }

    @Test
    public void copiesSelectionWithoutSoftBreaksAndWithItsReferences() {
        Editor editor = editor("README.md");
        int start = README.indexOf("A paragraph");
        // The selection ends just before the image line, so the image is left out.
        int end = README.indexOf("\n![logo]");
        editor.getCaretModel().getPrimaryCaret().setSelection(start, end);
        MutableDataHolder options = options(ParserPurpose.JAVAFX);
        Document document = MdEnhActionUtil.INSTANCE.parseMarkdownDocumentOrSelection(editor, true, options).getDocument();
        // `KEEP_SOFT_LINE_BREAKS` false joins the wrapped lines into one.
        // `APPEND_TRANSFERRED_REFERENCES` true appends the `[notes]` definition, which lies
        // outside the selection.
        String text = Formatter.builder(options.toMutable().set(Formatter.KEEP_SOFT_LINE_BREAKS, false).set(Formatter.APPEND_TRANSFERRED_REFERENCES, true)).build().render(document);

        assertEquals("A paragraph with *emphasis* and **strong** text that wraps onto a second line \uD83D\uDE04.\n\n"
                + "- see [the guide](docs/guide.md#setup)\n- and [the notes][notes]\n\n[notes]: docs/notes.md\n", text);
    }

    @Test
    public void copiesSelectionWithItsOutsideReferenceAsLink() {
        Editor editor = editor("README.md");
        editor.getCaretModel().getPrimaryCaret().setSelection(README.indexOf("- see"), README.indexOf("\n![logo]"));
        // Jira has no reference links, so the reference from the selection is written inline with
        // its definition's URL.
        assertEquals("* see [the guide|docs/guide.md#setup]\n* and [the notes|docs/notes.md]\n", render(ParserPurpose.JIRA, editor));
    }

    @Test
    public void copiesNothingWithoutSoftBreaksFromBlankDocument() throws Exception {
        write("blank.md", "  \n\n");
        Document document = MdEnhActionUtil.INSTANCE.parseMarkdownDocumentOrSelection(editor("blank.md"), true, options(ParserPurpose.JAVAFX)).getDocument();
        // A document of only blank lines and spaces formats to the empty string.
        assertEquals("", Formatter.builder(options(ParserPurpose.JAVAFX).set(Formatter.KEEP_SOFT_LINE_BREAKS, false)).build().render(document));
    }
}
