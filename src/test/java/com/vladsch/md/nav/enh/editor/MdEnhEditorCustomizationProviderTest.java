package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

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
    @Test
    public void customizesEachMarkdownEditor() throws Exception {
        open("# Title\n\n^text\n");
        List<Class<?>> registered = new ArrayList<>();
        for (AnAction action : AnAction.getRegisteredActions(editor.getContentComponent())) registered.add(action.getClass());
        assertTrue(registered.contains(MdTabOverride.class));
        assertTrue(registered.contains(MdBackTabOverride.class));
        // unlicensed: the editor keeps its own drop
        assertNull(((EditorImpl) editor).getDropHandler());
    }

    @Test
    public void reparsesWhenTheAnnotatorOrItsFencedCodeSettingChanges() {
        MdEditorCustomizationProvider provider = MdEditorCustomizationProvider.EP_NAME.findExtension(MdEnhEditorCustomizationProvider.class);
        MdDocumentSettings oldSettings = new MdDocumentSettings();
        MdDocumentSettings newSettings = new MdDocumentSettings();
        MdEnhDocumentSettings newEnh = newSettings.getExtension(MdEnhDocumentSettings.KEY);
        newEnh.setEnableAnnotator(!oldSettings.getExtension(MdEnhDocumentSettings.KEY).getEnableAnnotator());
        assertTrue(provider.reparseMarkdown(oldSettings, newSettings));

        oldSettings.getExtension(MdEnhDocumentSettings.KEY).setEnableAnnotator(newEnh.getEnableAnnotator());
        newEnh.setIgnoreFencedCodeContent(!oldSettings.getExtension(MdEnhDocumentSettings.KEY).getIgnoreFencedCodeContent());
        assertEquals(newEnh.getEnableAnnotator(), provider.reparseMarkdown(oldSettings, newSettings));
    }

    @Test
    public void dropsTextAndAUrlAsALink() throws Exception {
        open("# Title\n\n^\n");
        MdDropHandler dropHandler = new MdDropHandler((EditorEx) editor);
        dropHandler.handleLicensedDrop(uriList("https://example.test/docs/page"), project, DnDConstants.ACTION_COPY);
        assertEquals("# Title\n\n^[page](https://example.test/docs/page)\n", text());

        editor.getCaretModel().moveToOffset(editor.getDocument().getTextLength());
        dropHandler.handleLicensedDrop(new StringSelection("dropped text"), project, DnDConstants.ACTION_COPY);
        assertEquals("# Title\n\n[page](https://example.test/docs/page)\n^dropped text", text());
        assertFalse(text().contains("[page]:"));
    }

    @Test
    public void dropsAUrlAsAReferenceLinkOnceDefined() throws Exception {
        MdEnhDocumentSettings settings = MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY);
        settings.setDroppedLinkInsertAsType(DroppedLinkInsertAsType.REF_LINK);
        open("# Title\n\n^ and more\n");
        MdDropHandler dropHandler = new MdDropHandler((EditorEx) editor);
        dropHandler.handleLicensedDrop(uriList("https://example.test/docs/page"), project, DnDConstants.ACTION_COPY);
        editor.getCaretModel().moveToOffset("# Title\n\n[page]".length());
        dropHandler.handleLicensedDrop(uriList("https://example.test/docs/page"), project, DnDConstants.ACTION_COPY);
        assertEquals("# Title\n\n[page] ^[page] and more\n\n[page]: https://example.test/docs/page\n", text());
    }

    @Test
    public void dropsAUrlAsItsReferenceDefinitionAlone() throws Exception {
        MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setDroppedLinkInsertAsType(DroppedLinkInsertAsType.REFERENCE);
        open("# Title\n\n^text\n");
        new MdDropHandler((EditorEx) editor).handleLicensedDrop(uriList("https://example.test/docs/page"), project, DnDConstants.ACTION_COPY);
        assertEquals("# Title\n\n^text\n\n[page]: https://example.test/docs/page\n", text());
    }

    @Test
    public void dropsAFileListAsLinks() throws Exception {
        Files.writeString(new File(folder.getRoot(), "notes.txt").toPath(), "text\n");
        open("^\n");
        TestDialogManager.setTestDialog(TestDialog.OK);
        new MdDropHandler((EditorEx) editor).handleLicensedDrop(transferable(Map.of(DataFlavor.javaFileListFlavor, List.of(new File(folder.getRoot(), "notes.txt")))), project, DnDConstants.ACTION_COPY);
        SwingUtilities.invokeAndWait(() -> { });
        TestDialogManager.setTestDialog(TestDialog.DEFAULT);
        assertEquals("[notes.txt](notes.txt)^\n", text());
    }

    @Test
    public void dropsHtmlAsMarkdown() throws Exception {
        MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setAskHtmlOptionsOnPaste(false);
        open("^\n");
        String html = "<p>See <a href=\"https://example.test/f\">the page</a> <b>now</b></p>";
        new MdDropHandler((EditorEx) editor).handleLicensedDrop(transferable(Map.of(DataFlavor.allHtmlFlavor, html, DataFlavor.stringFlavor, "See the page now")), project, DnDConstants.ACTION_COPY);
        assertTrue(text(), text().startsWith("^See [the page](https://example.test/f) **now**"));
    }

    private static Transferable uriList(String url) throws Exception {
        return transferable(Map.of(new DataFlavor("text/uri-list;class=java.lang.String"), url, DataFlavor.stringFlavor, url));
    }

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
