/*
 * Tests the plain-text completion extension against a Markdown file opened in a fresh application
 * and project per test. Each test writes doc.md through open and uses leafAt to find the deepest
 * PSI element covering an offset. It then calls the extension's duringCompletion and
 * addCompletions directly, reading back the replacement offset, lookup strings and advertisements.
 * The contributor's complete entry point returns an empty list at the same paragraph offset where
 * the extension, called directly, offers entries.
 */
package com.vladsch.md.nav.enh.language.completion;

import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.ProcessingContext;
import com.vladsch.md.nav.language.completion.MdCompletionContributor;
import com.vladsch.md.nav.language.completion.MdElementCompletion;
import com.vladsch.md.nav.psi.element.MdFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * D10: behind the licence gate, completion in paragraph text lists the file's headings and its
 * reference; in fenced code it is not wanted; in a table cell it is, and after "!" it lists images.
 */
public class PlainTextCompletionTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;

    @After
    public void tearDown() {
        application.dispose();
    }

    /**
     * Descends into the child whose range starts before the offset and ends at or after it, so an
     * offset on a boundary picks the element ending there, the one just before the caret. It
     * returns the element itself when no child covers the offset.
     */
    private static PsiElement leafAt(PsiElement element, int offset) {
        for (PsiElement child : element.getChildren()) {
            if (child.getTextRange().getStartOffset() < offset && offset <= child.getTextRange().getEndOffset()) return leafAt(child, offset);
        }
        return element;
    }

    private MdFile open(String text) throws Exception {
        // The application is loaded here rather than in a setUp method, and newFile fails if
        // doc.md already exists, so each test calls open exactly once.
        application = ApplicationImpl.load(true);
        File doc = folder.newFile("doc.md");
        Files.writeString(doc.toPath(), text);
        Project project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        return (MdFile) PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(doc));
    }

    @Test
    public void completesHeadingsAndReferencesInTextOnly() throws Exception {
        String text = "# Getting Started\n\nSee g\n\n## Setup Notes\n\n[guide]: https://example.com/guide \"The Guide\"\n\n```\ncode g\n```\n";
        MdFile file = open(text);
        PlainTextCompletion completion = MdElementCompletion.EP_NAME.findExtension(PlainTextCompletion.class);

        // The offset is the index of "See g" plus 5, just after the typed "g".
        assertEquals(List.of(), MdCompletionContributor.complete(file, text.indexOf("See g") + 5, 1));

        int inText = text.indexOf("See g") + 5;
        PsiElement textLeaf = leafAt(file, inText);
        CompletionInitializationContext initContext = new CompletionInitializationContext(inText, 1);
        assertTrue(completion.duringCompletion(initContext, textLeaf, textLeaf));
        // The replacement offset moves back one character to the start of the typed prefix "g".
        assertEquals(inText - 1, initContext.getReplacementOffset());
        CompletionResultSet resultSet = new CompletionResultSet();
        completion.addCompletions(new CompletionParameters(textLeaf, inText, 1), new ProcessingContext(), resultSet, textLeaf, file);
        List<String> lookupStrings = new ArrayList<>();
        for (LookupElement element : resultSet.getElements()) lookupStrings.add(element.getLookupString());
        // The lookup strings appear in this order: the heading text, then the reference as
        // "[label] : url" without its title.
        assertEquals(List.of("Getting Started", "[guide] : https://example.com/guide"), lookupStrings);

        int inCode = text.indexOf("code g") + 6;
        PsiElement codeLeaf = leafAt(file, inCode);
        // The same kind of offset inside a fenced code block is refused.
        assertFalse(completion.duringCompletion(new CompletionInitializationContext(inCode, 1), codeLeaf, codeLeaf));
    }

    @Test
    public void autoPopupIsWantedAfterAWordOfThreeLetters() throws Exception {
        String text = "See get more\n";
        MdFile file = open(text);
        PlainTextCompletion completion = MdElementCompletion.EP_NAME.findExtension(PlainTextCompletion.class);
        int afterWord = text.indexOf("get") + 3;
        PsiElement leaf = leafAt(file, afterWord);
        // This context is built with 0 where the other tests pass 1, with the caret right after
        // the three-letter word "get".
        assertTrue(completion.duringCompletion(new CompletionInitializationContext(afterWord, 0), leaf, leaf));
    }

    @Test
    public void completesInTableCellsAndImagesAfterBang() throws Exception {
        String text = "# Getting Started\n\n| Col | Other |\n|-----|-------|\n| see g | x |\n\nA !l\n\n[logo]: logo.png\n";
        MdFile file = open(text);
        PlainTextCompletion completion = MdElementCompletion.EP_NAME.findExtension(PlainTextCompletion.class);

        int inCell = text.indexOf("see g") + 5;
        PsiElement cellLeaf = leafAt(file, inCell);
        // Completion is wanted at the end of the typed "g" inside a table cell, not only in a
        // paragraph.
        assertTrue(completion.duringCompletion(new CompletionInitializationContext(inCell, 1), cellLeaf, cellLeaf));

        int afterBang = text.indexOf("!l") + 2;
        PsiElement leaf = leafAt(file, afterBang);
        CompletionResultSet resultSet = new CompletionResultSet();
        completion.addCompletions(new CompletionParameters(leaf, afterBang, 2), new ProcessingContext(), resultSet, leaf, file);
        // After "!", the first entry is the reference in image form, "![logo] : logo.png".
        assertEquals("![logo] : logo.png", resultSet.getElements().get(0).getLookupString());
        // The first advertisement describes invoking completion again to narrow the list to this
        // file's headings and references.
        assertTrue(resultSet.getAdvertisements().get(0), resultSet.getAdvertisements().get(0).endsWith("again to show only this file's headings and references"));
    }
}
