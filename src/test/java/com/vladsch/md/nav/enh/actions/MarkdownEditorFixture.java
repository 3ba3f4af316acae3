/*
 * Serves as a base for editor tests. setUp loads a headless application and opens a project in a
 * temporary folder. A test then calls open, which writes test.md with every ^ removed, opens an
 * editor on its Document with the caret at the first ^, and builds a DataContext from these.
 * event, perform and text read the editor and context that open sets, so open must run first; text
 * puts the caret back as a ^ for comparing.
 */
package com.vladsch.md.nav.enh.actions;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ide.CopyPasteManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.vladsch.md.nav.language.MdCodeStyleSettings;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A project with one Markdown file open in an editor, the caret where the text had a ^.
 */
public abstract class MarkdownEditorFixture {
    /**
     * TemporaryFolder gives each test a fresh folder and deletes it afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    protected ApplicationImpl application;
    protected Project project;
    protected Editor editor;
    protected PsiFile psiFile;
    protected DataContext dataContext;

    @Before
    public void setUp() {
        application = ApplicationImpl.load(true);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        application.dispose();
    }

    protected void open(String text) throws IOException {
        File file = new File(folder.getRoot(), "test.md");
        Files.writeString(file.toPath(), text.replace("^", ""));
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
        editor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(virtualFile), project);
        // The offset of the first ^ in the marked text equals its offset in the stripped text,
        // since no ^ comes before it.
        editor.getCaretModel().moveToOffset(text.indexOf('^'));
        psiFile = PsiManager.getInstance(project).findFile(virtualFile);
        // Answers only the project, editor, virtual file and PSI file keys; any other id gets
        // null.
        dataContext = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : CommonDataKeys.EDITOR.is(dataId) ? editor
                : CommonDataKeys.VIRTUAL_FILE.is(dataId) ? virtualFile : CommonDataKeys.PSI_FILE.is(dataId) ? psiFile : null;
    }

    protected AnActionEvent event(AnAction action) {
        // The event gets a clone of the action's template presentation, so updates made through it
        // leave the template as it was.
        return AnActionEvent.createFromDataContext("test", action.getTemplatePresentation().clone(), dataContext);
    }

    /**
     * Performs the action registered under the id as a click does after its update, which the
     * licence gate disables.
     */
    protected void perform(String actionId) {
        AnAction action = ActionManager.getInstance().getAction(actionId);
        action.actionPerformed(event(action));
    }

    /**
     * The text with a ^ at the caret.
     */
    protected String text() {
        String text = editor.getDocument().getText();
        int caret = editor.getCaretModel().getOffset();
        // For a document ab with the caret at 1, this gives a^b.
        return text.substring(0, caret) + "^" + text.substring(caret);
    }

    protected MdCodeStyleSettings styleSettings() {
        return MdCodeStyleSettings.getInstance(project);
    }

    protected static String clipboard() {
        return CopyPasteManager.getInstance().getContents(DataFlavor.stringFlavor);
    }
}
