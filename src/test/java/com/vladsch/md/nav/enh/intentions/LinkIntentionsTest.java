/*
 * Drives the link-format intentions and the link-and-anchor intention on docs/a.md, which sits
 * next to a top-level b.md in a project opened on a temporary folder. setUp creates one editor per
 * test, and each run moves the caret to the first occurrence of a piece of text. It then asks the
 * intention whether it is offered there and invokes it only if so, so each run sees the text left
 * by the earlier ones. linkFormats therefore depends on its call order, because each format change
 * rewrites the link the next search string finds.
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
import com.vladsch.md.nav.enh.intentions.link.ChangeLinkAndAnchorIntention;
import com.vladsch.md.nav.enh.intentions.link.ChangeLinkRefFormatToPageRelIntention;
import com.vladsch.md.nav.enh.intentions.link.ChangeLinkRefFormatToRawIntention;
import com.vladsch.md.nav.enh.intentions.link.ChangeLinkRefFormatToRepoRelIntention;
import com.vladsch.md.nav.enh.intentions.link.ChangeLinkRefFormatToShorterIntention;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LinkIntentionsTest {
    /**
     * One link of each kind: page-relative, a redundant relative path, a GitHub blob URL on an
     * image, an autolink to a non-file URL and a wiki link.
     */
    private static final String TEXT = "[b](../b.md) [c](./../docs/../b.md) ![logo](https://github.com/owner/repo/blob/main/logo.png) <http://example.test/x> [[b]]\n";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    private Project project;
    private Editor editor;

    @Before
    public void setUp() throws Exception {
        application = ApplicationImpl.load(true);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        Files.writeString(folder.newFile("b.md").toPath(), "# B\n\n## Second Heading\n");
        File a = new File(folder.newFolder("docs"), "a.md");
        Files.writeString(a.toPath(), TEXT);
        editor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().findFileByIoFile(a)), project);
    }

    @After
    public void tearDown() {
        EditorFactory.getInstance().releaseEditor(editor);
        application.dispose();
    }

    /**
     * Runs the intention at the first occurrence of the text if it is offered there, past the
     * licence check; gives the changed line, or null when it is not offered.
     */
    private String run(EnhIntention intention, String at) {
        editor.getCaretModel().moveToOffset(editor.getDocument().getText().indexOf(at));
        PsiFile file = PsiManager.getInstance(project).findFile(FileDocumentManager.getInstance().getFile(editor.getDocument()));
        // A null element means the intention is not offered there; the document is left as it was
        // and null tells the caller so.
        if (intention.getElement(editor, file) == null) return null;
        intention.invoke(project, editor, file);
        return editor.getDocument().getText();
    }

    @Test
    public void linkFormats() {
        EnhIntention repoRel = new ChangeLinkRefFormatToRepoRelIntention();
        EnhIntention pageRel = new ChangeLinkRefFormatToPageRelIntention();
        EnhIntention shorter = new ChangeLinkRefFormatToShorterIntention();
        EnhIntention raw = new ChangeLinkRefFormatToRawIntention();

        // The first link is already page-relative, so the page-relative, shorter and raw formats
        // are not offered on it.
        assertNull(run(pageRel, "../b.md"));
        assertNull(run(shorter, "../b.md"));
        assertNull(run(raw, "../b.md"));
        // Repo-relative rewrites ../b.md as /b.md from the project root; the first 14 characters
        // cover "[b](/b.md) [c]".
        assertEquals("[b](/b.md) [c]", run(repoRel, "../b.md").substring(0, 14));
        // The first "/b.md" is now that rewritten link, and page-relative turns it back into
        // ../b.md, growing the prefix to 16 characters.
        assertEquals("[b](../b.md) [c]", run(pageRel, "/b.md").substring(0, 16));
        // The raw format swaps the blob segment of the GitHub URL for raw, leaving owner, repo,
        // branch and path.
        assertTrue(run(raw, "https://github").contains("![logo](https://github.com/owner/repo/raw/main/logo.png)"));
        // The redundant path ./../docs/../b.md collapses to ../b.md, the shortest form that
        // reaches the same file from docs.
        assertTrue(run(shorter, "./../docs").startsWith("[b](../b.md) [c](../b.md) !"));

        for (EnhIntention intention : List.of(repoRel, pageRel, shorter, raw)) {
            // None of the four format intentions is offered on an autolink to an external URL or
            // on a wiki link.
            assertNull(run(intention, "http://example.test/x"));
            assertNull(run(intention, "[[b]]"));
        }
    }

    @Test
    public void linkAndAnchorFromTheDialog() throws Exception {
        Files.writeString(new File(folder.getRoot(), "docs/plain.md").toPath(), "no headings\n");
        // setText replaces the whole document, so this test starts from its own three links rather
        // than TEXT.
        editor.getDocument().setText("[b](../b.md#second) [c](http://example.test/) [p](plain.md)\n");
        // Checked while the dialog is still at its default: an external URL gets no offer, so no
        // dialog appears.
        assertNull(run(new ChangeLinkAndAnchorIntention(), "http://example.test"));
        TestDialogManager.setTestDialog(TestDialog.OK);
        run(new ChangeLinkAndAnchorIntention(), "../b.md");
        // Runs events queued by the intention, so its edit is in the document before the next run
        // searches the text.
        application.dispatchPendingEvents();
        run(new ChangeLinkAndAnchorIntention(), "plain.md");
        application.dispatchPendingEvents();
        TestDialogManager.setTestDialog(TestDialog.DEFAULT);
        // The anchor #second becomes #second-heading, matching "## Second Heading" in b.md, while
        // the link to plain.md, which has no headings, is left unchanged.
        assertEquals("[b](../b.md#second-heading) [c](http://example.test/) [p](plain.md)\n", editor.getDocument().getText());
    }
}
