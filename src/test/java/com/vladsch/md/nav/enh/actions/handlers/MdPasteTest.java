package com.vladsch.md.nav.enh.actions.handlers;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.vladsch.md.nav.enh.settings.HtmlPasteOptionsDialog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Paste jobs, each started right behind its licence check.
 */
public class MdPasteTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    private Project project;

    @Before
    public void setUp() {
        application = ApplicationImpl.load(true);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        TestDialogManager.setTestDialog(TestDialog.DEFAULT);
        application.dispose();
    }

    static Transferable transferable(Map<DataFlavor, Object> data) {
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
            public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                if (!data.containsKey(flavor)) throw new UnsupportedFlavorException(flavor);
                return data.get(flavor);
            }
        };
    }

    Editor editor(String path, String text) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
        Editor editor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(virtualFile), project);
        editor.getCaretModel().moveToOffset(text.length());
        return editor;
    }

    PsiFile psiFile(Editor editor) {
        return PsiManager.getInstance(project).findFile(FileDocumentManager.getInstance().getFile(editor.getDocument()));
    }

    @Test
    public void htmlPastesAsMarkdownOrAsTheDialogChooses() throws Exception {
        String html = "<html><body><h2>Title</h2><ul><li>one</li></ul><p><a href=\"https://example.test/\">link</a></p>"
                + "<table><tr><th>A</th><th>B</th></tr><tr><td>1</td><td>2</td></tr></table></body></html>";
        CopyPasteManager.getInstance().setContents(transferable(Map.of(new DataFlavor("text/html;class=java.lang.String"), html, DataFlavor.stringFlavor, "Title one link A B 1 2")));
        Editor editor = editor("b.md", "");

        TestDialogManager.setTestDialog(TestDialog.OK);
        String markdown = MdCopyPastePreProcessor.preprocessHtmlOnPaste(project, psiFile(editor), editor, "Title one link A B 1 2");
        assertEquals("## Title\n\n*   one\n\n[link](https://example.test/)\n\n| A | B |\n| --- | --- |\n| 1 | 2 |\n", markdown);

        TestDialogManager.setTestDialog(title -> HtmlPasteOptionsDialog.PASTE_HTML_EXIT_CODE);
        assertTrue(MdCopyPastePreProcessor.preprocessHtmlOnPaste(project, psiFile(editor), editor, "text").startsWith("<html><body><h2>"));
        TestDialogManager.setTestDialog(TestDialog.NO);
        assertEquals("", MdCopyPastePreProcessor.preprocessHtmlOnPaste(project, psiFile(editor), editor, "text"));
    }
}
