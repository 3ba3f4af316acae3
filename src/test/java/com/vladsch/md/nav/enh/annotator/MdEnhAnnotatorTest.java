/*
 * Tests the annotator's quick fixes on one Markdown file that holds duplicate headings, a
 * twice-defined reference and a spec example with an option name. Each test opens the file in an
 * editor and collects annotations by walking the whole PSI tree. It then picks a fix by message
 * prefix and fix-text prefix, invokes it, and checks the caret offset or the document text. The
 * editor persists through a test, so each later fix and annotation pass sees the earlier edits.
 */
package com.vladsch.md.nav.enh.annotator;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MdEnhAnnotatorTest {
    /**
     * Two "# Intro" headings share the anchor id #intro, [ref] is defined twice for the one use
     * [x][ref], and the fenced example carries the option "My Option".
     */
    private static final String TEXT = "# Intro\n\ntext\n\n# Intro\n\n[x][ref]\n\n[ref]: http://one.test\n[ref]: http://two.test\n\n"
            + "```````````````` example options(My Option)\na\n.\n<p>a</p>\n````````````````\n";

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    private Project project;
    private Editor editor;

    @Before
    public void setUp() throws Exception {
        application = ApplicationImpl.load(true);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        // Created inside the just-opened project root, so the file belongs to the project.
        File file = folder.newFile("a.md");
        Files.writeString(file.toPath(), TEXT);
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
        // Released in tearDown before the application is disposed.
        editor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(virtualFile), project);
    }

    @After
    public void tearDown() {
        EditorFactory.getInstance().releaseEditor(editor);
        application.dispose();
    }

    /**
     * The annotations of the file as it is now, made past the licence check.
     */
    private List<AnnotationHolder.Annotation> annotations() {
        // Recomputed on each call from the current PSI, so counts taken after an edit reflect the
        // changed text.
        AnnotationHolder holder = new AnnotationHolder();
        annotate(psiFile(), new MdEnhAnnotator(), holder);
        return holder.getAnnotations();
    }

    /**
     * Visits depth-first, each element before its children, starting with the file itself.
     */
    private static void annotate(PsiElement element, MdEnhAnnotator annotator, AnnotationHolder holder) {
        annotator.annotateElement(element, holder);
        for (PsiElement child : element.getChildren()) annotate(child, annotator, holder);
    }

    private PsiFile psiFile() {
        // Resolved through the editor's document, so it follows unsaved edits.
        return PsiManager.getInstance(project).findFile(FileDocumentManager.getInstance().getFile(editor.getDocument()));
    }

    /**
     * Scans annotations in order, and within the first match by message prefix, its fixes in
     * order. The first fix whose text starts with fixText is invoked, then pending events run so
     * anything the fix posts for later is done before the caller asserts. With no such fix, the
     * error lists every fix text seen on matching annotations.
     */
    private void run(String message, String fixText) {
        List<String> found = new ArrayList<>();
        for (AnnotationHolder.Annotation annotation : annotations()) {
            if (!annotation.message.startsWith(message)) continue;
            for (IntentionAction fix : annotation.fixes) {
                found.add(fix.getText());
                if (fix.getText().startsWith(fixText)) {
                    fix.invoke(project, editor, psiFile());
                    application.dispatchPendingEvents();
                    return;
                }
            }
        }
        throw new AssertionError("no fix " + fixText + " in " + found);
    }

    @Test
    public void duplicatesGoToEachOther() {
        run("Duplicate anchor id #intro", " [2] Go to duplicate heading: # Intro");
        // The first "Intro" sits at offset 2; searching from 10 skips it and finds the second
        // heading's text at 17, where fix [2] puts the caret.
        assertEquals(TEXT.indexOf("Intro", 10), editor.getCaretModel().getOffset());
        run("Duplicate anchor id #intro", " [1] Go to duplicate heading: # Intro");
        // Fix [1] returns to the first heading's text, just after "# ".
        assertEquals(2, editor.getCaretModel().getOffset());

        // Reference fixes put the caret at the start of the chosen definition line.
        run("Duplicate reference id [ref]", " [2] Go to duplicate reference: [ref]: http://two.test");
        assertEquals(TEXT.indexOf("[ref]: http://two"), editor.getCaretModel().getOffset());
        // This annotation sits on the use [x][ref], not on a definition; its fix [1] goes to the
        // first definition.
        run("Reference [ref] is defined 2 times", " [1] Go to [ref]: http://one.test");
        assertEquals(TEXT.indexOf("[ref]: http://one"), editor.getCaretModel().getOffset());
    }

    @Test
    public void commentAndExampleOptionFixesChangeTheText() {
        // The fix rewrites the option name in place as lowercase with a hyphen.
        run("Example option names", "Change option to my-option");
        assertTrue(editor.getDocument().getText().contains("example options(my-option)"));

        // Inserts the ANNOTATIONS_OFF comment as a new first line. Only one annotation remains,
        // the "Annotations are off" one that the next step uses.
        run("Duplicate anchor id", "Turn annotations off");
        assertTrue(editor.getDocument().getText().startsWith(MdEnhAnnotator.ANNOTATIONS_OFF + "\n# Intro"));
        assertEquals(1, annotations().size());

        run("Annotations are off", "Change comment to " + MdEnhAnnotator.ANNOTATIONS_ON);
        assertTrue(editor.getDocument().getText().startsWith(MdEnhAnnotator.ANNOTATIONS_ON + "\n# Intro"));
        // Rewriting the comment to ANNOTATIONS_ON brings annotations back: 5 after the option
        // rename.
        assertEquals(5, annotations().size());
    }
}
