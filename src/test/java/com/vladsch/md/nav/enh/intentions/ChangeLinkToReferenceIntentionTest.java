/*
 * Runs the change-link-to-reference intention on the first inline link of small Markdown files and
 * compares the whole resulting text. Before each test, a project is opened on a temporary folder
 * and test dialogs are set to answer OK; afterwards they go back to the default. Each case writes
 * a new file, opens an editor with the caret inside the first link, invokes the intention and
 * reads the document back.
 */
package com.vladsch.md.nav.enh.intentions;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.vladsch.md.nav.enh.intentions.reference.ChangeLinkToReferenceIntention;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class ChangeLinkToReferenceIntentionTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    private Project project;

    @Before
    public void setUp() {
        application = ApplicationImpl.load(true);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        TestDialogManager.setTestDialog(TestDialog.OK);
    }

    @After
    public void tearDown() {
        // Restored before the application is disposed, so later tests do not inherit the OK
        // answer.
        TestDialogManager.setTestDialog(TestDialog.DEFAULT);
        application.dispose();
    }

    /**
     * The text after the intention runs on the first link, past the licence check, with the
     * dialog answered OK.
     */
    private String run(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.writeString(file.toPath(), text);
        Editor editor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().findFileByIoFile(file)), project);
        // Every input starts with "[", so offset 1 puts the caret just inside the first link's
        // text.
        editor.getCaretModel().moveToOffset(1);
        PsiFile psiFile = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(file));
        new ChangeLinkToReferenceIntention().invoke(project, editor, psiFile);
        // The editor is released before reading, but the document it wraps still holds the changed
        // text, which is read through it.
        EditorFactory.getInstance().releaseEditor(editor);
        return editor.getDocument().getText();
    }

    @Test
    public void linkBecomesReference() throws Exception {
        // Both links with the same text and URL become [text], and a single definition is appended
        // after a blank line.
        assertEquals("[text] and [text]\n\n[text]: http://example.test/page\n",
                run("a.md", "[text](http://example.test/page) and [text](http://example.test/page)\n"));
        // The label "text" is already defined with a different URL, so the intention picks "text
        // 1" and appends its definition after the existing one.
        assertEquals("[text][text 1]\n\n[text]: http://other.test\n\n[text 1]: http://example.test/page\n",
                run("b.md", "[text](http://example.test/page)\n\n[text]: http://other.test\n"));
        // A link with other text but the same URL reuses the label as a full reference, giving
        // [more][text].
        assertEquals("[text] and [more][text]\n\n[text]: http://example.test/page\n",
                run("c.md", "[text](http://example.test/page) and [more](http://example.test/page)\n"));
    }
}
