/*
 * Tests the spelling rename fix on a Markdown reference id. The host.dictionary property is
 * pointed at a words file before the application loads. A temporary project is then opened with
 * one file where quick-refrence is both used and defined, and the MdReferenceImpl is found among
 * the file's direct children. The test checks that the default tokenizer gives the typo no fixes
 * and that the identifier tokenizer does. It then answers the fix's dialog through
 * TestDialogManager and checks the message shown and the renamed text.
 */
package com.vladsch.md.nav.enh.spellchecking;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.TestDialog;
import com.intellij.openapi.ui.TestDialogManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.spellchecker.quickfixes.RenameTo;
import com.vladsch.md.nav.psi.element.MdReferenceImpl;
import com.vladsch.md.nav.spellchecking.MdTextTokenizer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/**
 * D11: a typo in a reference id offers the rename fix; it renames the id and its references, with
 * the id with each misspelt word replaced among the suggestions.
 */
public class TypoRenameToQuickFixTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;

    @After
    public void tearDown() {
        // Restores the default dialog answer so the recording dialog set in the test cannot answer
        // dialogs in later tests.
        TestDialogManager.setTestDialog(TestDialog.DEFAULT);
        application.dispose();
    }

    @Test
    public void misspelledReferenceIdRenamesWithSuggestions() throws Exception {
        File words = folder.newFile("words");
        // refrence is not in this word list, while reference and references are, which gives the
        // two suggestions checked at the end.
        Files.writeString(words.toPath(), "quick\nreference\nreferences\n");
        System.setProperty("host.dictionary", words.getPath());
        application = ApplicationImpl.load(true);
        String text = "See [quick-refrence].\n\n[quick-refrence]: other.md\n";
        File doc = folder.newFile("doc.md");
        Files.writeString(doc.toPath(), text);
        Project project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(doc);
        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        // The search string starts at its opening bracket, so an offset of 9 puts the caret inside
        // refrence, just before its f.
        EditorFactory.getInstance().createEditor(document, project).getCaretModel().moveToOffset(text.indexOf("[quick-refrence]:") + 9);
        MdReferenceImpl reference = null;
        // Keeps the last MdReferenceImpl among the file's direct children; reference stays null if
        // there is none.
        for (PsiElement element : PsiManager.getInstance(project).findFile(virtualFile).getChildren()) {
            if (element instanceof MdReferenceImpl) reference = (MdReferenceImpl) element;
        }

        // The one-argument check maps each misspelt word to its fixes, and refrence gets an empty
        // list there.
        assertEquals(Map.of("refrence", List.of()), MdTextTokenizer.checkElement(reference));

        List<RenameTo> fixes = MdTextTokenizer.checkElement(reference, (MdTextTokenizer) MdEnhSpellcheckingIdentifierTokenizer.IDENTIFIER_TOKENIZER).get("refrence");
        String[] shown = new String[1];
        // Records the dialog message and answers 1. Index 1 of the names listed in the message is
        // quick-reference, which is the id the document ends with.
        TestDialogManager.setTestDialog(message -> {
            shown[0] = message;
            return 1;
        });
        // A separate final variable is needed for the lambda, because reference is reassigned in
        // the loop above.
        PsiElement target = reference;
        fixes.get(0).applyFix(project, () -> target);
        // The list begins with the current id, then the id with refrence replaced by each
        // suggested word.
        assertEquals("Rename 'quick-refrence' to: quick-refrence, quick-reference, quick-references", shown[0]);
        // Both the use in the paragraph and the definition are renamed.
        assertEquals("See [quick-reference].\n\n[quick-reference]: other.md\n", document.getText());
    }
}
