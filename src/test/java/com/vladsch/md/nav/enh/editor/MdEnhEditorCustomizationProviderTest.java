/*
 * Tests what the provider adds to Markdown editors: tab and back-tab overrides, whether settings
 * changes need a reparse, and drop handling. The ^ in the text passed to open and in text()'s
 * result marks the caret, as the expected strings show. A local HTTP server serves two fixed
 * pages, so dropping a URL fetches a real page to take the link's text and title from. Drops are
 * fed straight to MdDropHandler.handleLicensedDrop with hand-built Transferables.
 */
package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;
import com.sun.net.httpserver.HttpServer;
import com.vladsch.md.nav.editor.api.MdEditorCustomizationProvider;
import com.vladsch.md.nav.enh.actions.MarkdownEditorFixture;
import com.vladsch.md.nav.enh.actions.handlers.MdBackTabOverride;
import com.vladsch.md.nav.enh.actions.handlers.MdTabOverride;
import com.vladsch.md.nav.enh.settings.DroppedLinkInsertAsType;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdDocumentSettings;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * D1, D2/D3 registration and D4's reparse decision: the provider customizes each Markdown editor as
 * the base plug-in creates it; drops start just behind the drop handler's licence check.
 */
public class MdEnhEditorCustomizationProviderTest extends MarkdownEditorFixture {
    /**
     * One page has a <title>; the other has only an <h2>, to show the fallback to a heading.
     */
    private static final Map<String, String> PAGES = Map.of("/docs/page", "<html><head><title>Docs Page</title></head><body><h1>Docs</h1></body></html>",
            "/untitled", "<html><body><h2>Release Notes</h2></body></html>");
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and url reads back the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Answers each known path with status 200 and a fixed-length UTF-8 body.
            byte[] page = PAGES.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void customizesEachMarkdownEditor() throws Exception {
        open("# Title\n\n^text\n");
        List<Class<?>> registered = new ArrayList<>();
        // The tab overrides are found as actions registered on the editor's content component.
        for (AnAction action : AnAction.getRegisteredActions(editor.getContentComponent())) registered.add(action.getClass());
        assertTrue(registered.contains(MdTabOverride.class));
        assertTrue(registered.contains(MdBackTabOverride.class));
        // unlicensed: the editor keeps its own drop
        assertNull(((EditorImpl) editor).getDropHandler());
    }

    @Test
    public void reparsesWhenTheAnnotatorOrItsFencedCodeSettingChanges() {
        // Uses the instance registered on the extension point rather than a new one.
        MdEditorCustomizationProvider provider = MdEditorCustomizationProvider.EP_NAME.findExtension(MdEnhEditorCustomizationProvider.class);
        MdDocumentSettings oldSettings = new MdDocumentSettings();
        MdDocumentSettings newSettings = new MdDocumentSettings();
        MdEnhDocumentSettings newEnh = newSettings.getExtension(MdEnhDocumentSettings.KEY);
        // Flipping only the annotator switch must ask for a reparse.
        newEnh.setEnableAnnotator(!oldSettings.getExtension(MdEnhDocumentSettings.KEY).getEnableAnnotator());
        assertTrue(provider.reparseMarkdown(oldSettings, newSettings));

        // Makes the annotator switch equal on both sides, so only the fenced-code switch differs
        // below.
        oldSettings.getExtension(MdEnhDocumentSettings.KEY).setEnableAnnotator(newEnh.getEnableAnnotator());
        newEnh.setIgnoreFencedCodeContent(!oldSettings.getExtension(MdEnhDocumentSettings.KEY).getIgnoreFencedCodeContent());
        // A change to the fenced-code setting triggers a reparse only when the annotator is
        // enabled.
        assertEquals(newEnh.getEnableAnnotator(), provider.reparseMarkdown(oldSettings, newSettings));
    }

    @Test
    public void dropsTextAndAUrlAsALink() throws Exception {
        open("# Title\n\n^\n");
        // Built directly on the editor instead of through the provider; the drops call the method
        // just behind the licence check.
        MdDropHandler dropHandler = new MdDropHandler((EditorEx) editor);
        dropHandler.handleLicensedDrop(uriList(url("/docs/page")), project, DnDConstants.ACTION_COPY);
        // The page title gives both the link text and the link title; the caret stays before the
        // inserted link.
        assertEquals("# Title\n\n^[Docs Page](" + url("/docs/page") + " \"Docs Page\")\n", text());

        // Moves to the end, past the final newline, for a plain-text drop.
        editor.getCaretModel().moveToOffset(editor.getDocument().getTextLength());
        dropHandler.handleLicensedDrop(new StringSelection("dropped text"), project, DnDConstants.ACTION_COPY);
        assertEquals("# Title\n\n[Docs Page](" + url("/docs/page") + " \"Docs Page\")\n^dropped text", text());
        // A plain-text drop inserts the text as is and adds no reference definition.
        assertFalse(text().contains("[Docs Page]:"));
    }

    @Test
    public void dropsAUrlOfAPageWithoutATitleWithItsHeading() throws Exception {
        open("^\n");
        new MdDropHandler((EditorEx) editor).handleLicensedDrop(uriList(url("/untitled")), project, DnDConstants.ACTION_COPY);
        // Without a <title>, the page's heading text is used as link text and title.
        assertEquals("^[Release Notes](" + url("/untitled") + " \"Release Notes\")\n", text());
    }

    @Test
    public void dropsAUrlAsAReferenceLinkOnceDefined() throws Exception {
        MdEnhDocumentSettings settings = MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY);
        settings.setDroppedLinkInsertAsType(DroppedLinkInsertAsType.REF_LINK);
        open("# Title\n\n^ and more\n");
        MdDropHandler dropHandler = new MdDropHandler((EditorEx) editor);
        dropHandler.handleLicensedDrop(uriList(url("/docs/page")), project, DnDConstants.ACTION_COPY);
        // Puts the caret right after the first "[Docs Page]". The second drop adds a space before
        // the new reference link and reuses the existing definition, which appears once.
        editor.getCaretModel().moveToOffset("# Title\n\n[Docs Page]".length());
        dropHandler.handleLicensedDrop(uriList(url("/docs/page")), project, DnDConstants.ACTION_COPY);
        assertEquals("# Title\n\n[Docs Page] ^[Docs Page] and more\n\n[Docs Page]: " + url("/docs/page") + " \"Docs Page\"\n", text());
    }

    @Test
    public void dropsAUrlAsAReferenceLinkBelowTheLastDefinition() throws Exception {
        MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setDroppedLinkInsertAsType(DroppedLinkInsertAsType.REF_LINK);
        open("[x]: https://x.test\n\nSee ^\n");
        new MdDropHandler((EditorEx) editor).handleLicensedDrop(uriList(url("/docs/page")), project, DnDConstants.ACTION_COPY);
        // The new definition goes directly under the last existing definition, before the blank
        // line, and the reference link goes at the caret.
        assertEquals("[x]: https://x.test\n[Docs Page]: " + url("/docs/page") + " \"Docs Page\"\n\nSee ^[Docs Page]\n", text());
    }

    @Test
    public void dropsAUrlAsItsReferenceDefinitionAlone() throws Exception {
        MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setDroppedLinkInsertAsType(DroppedLinkInsertAsType.REFERENCE);
        open("# Title\n\n^text\n");
        new MdDropHandler((EditorEx) editor).handleLicensedDrop(uriList(url("/docs/page")), project, DnDConstants.ACTION_COPY);
        // In this mode only the definition is added, at the document's end after a blank line, and
        // the text at the caret is unchanged.
        assertEquals("# Title\n\n^text\n\n[Docs Page]: " + url("/docs/page") + " \"Docs Page\"\n", text());
    }

    @Test
    public void dropsAFileListAsLinks() throws Exception {
        Files.writeString(new File(folder.getRoot(), "notes.txt").toPath(), "text\n");
        open("^\n");
        // Answers any message dialog the drop raises with OK; it is reset to default after, so
        // later tests get the usual dialogs.
        TestDialogManager.setTestDialog(TestDialog.OK);
        new MdDropHandler((EditorEx) editor).handleLicensedDrop(transferable(Map.of(DataFlavor.javaFileListFlavor, List.of(new File(folder.getRoot(), "notes.txt")))), project, DnDConstants.ACTION_COPY);
        // Waits for the Swing event queue to run everything queued so far, so work the drop posted
        // to it has finished before the text is read.
        SwingUtilities.invokeAndWait(() -> { });
        TestDialogManager.setTestDialog(TestDialog.DEFAULT);
        // The link text is the file name and the path is relative to the document, which lies in
        // the same folder; the caret ends after the link.
        assertEquals("[notes.txt](notes.txt)^\n", text());
    }

    @Test
    public void dropsHtmlAsMarkdown() throws Exception {
        // Turns off the prompt for HTML options, so the drop converts without a dialog.
        MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setAskHtmlOptionsOnPaste(false);
        open("^\n");
        String html = "<p>See <a href=\"https://example.test/f\">the page</a> <b>now</b></p>";
        new MdDropHandler((EditorEx) editor).handleLicensedDrop(transferable(Map.of(DataFlavor.allHtmlFlavor, html, DataFlavor.stringFlavor, "See the page now")), project, DnDConstants.ACTION_COPY);
        // Both flavors are offered, and the Markdown link and strong text show the HTML one was
        // converted; the message shows the text on failure.
        assertTrue(text(), text().startsWith("^See [the page](https://example.test/f) **now**"));
    }

    @Test
    public void theFallbackTransferHandlerLeavesOtherDataToTheWrappedOne() throws Exception {
        open("^\n");
        // The wrapped handler accepts every flavor, so the assertion shows MdTransferHandler
        // defers a plain string drop to it.
        TransferHandler wrapped = new TransferHandler() {
            @Override
            public boolean canImport(JComponent comp, DataFlavor[] flavors) {
                return true;
            }
        };
        assertTrue(new MdTransferHandler(editor, wrapped).canImport(editor.getContentComponent(), new DataFlavor[] { DataFlavor.stringFlavor }));
    }

    private static Transferable uriList(String url) throws Exception {
        // Offers the URL as a text/uri-list flavor with a String representation and as a plain
        // string.
        return transferable(Map.of(new DataFlavor("text/uri-list;class=java.lang.String"), url, DataFlavor.stringFlavor, url));
    }

    /**
     * Backed by the map: flavors are its keys, and an absent flavor returns null instead of
     * throwing.
     */
    private static Transferable transferable(Map<DataFlavor, Object> data) {
        return new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return data.keySet().toArray(new DataFlavor[0]);
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return data.containsKey(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) {
                return data.get(flavor);
            }
        };
    }
}
