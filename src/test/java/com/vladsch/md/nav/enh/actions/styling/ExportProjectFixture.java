/*
 * Base for export tests. Before each test it writes a small linked Markdown project into a
 * temporary folder, loads the host application and opens that folder as a project; after each test
 * it disposes the application. Every notification posted on the application message bus is
 * appended to a list in posting order, so subclasses check action summaries by index. Helpers
 * resolve paths against the temporary root and build editors, PSI files, actions and action events
 * for subclasses.
 */
package com.vladsch.md.nav.enh.actions.styling;

import com.intellij.notification.Notification;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A project of three Markdown files that link to each other and to an image, the readme with a
 * Jekyll include and an emoji, opened in the host; actions run on it as the host runs them.
 */
public abstract class ExportProjectFixture {
    /**
     * JUnit gives each test a fresh root folder and deletes it afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    protected ApplicationImpl application;
    protected Project project;
    /**
     * Filled by the message-bus subscription made in setUp; it starts empty for each test.
     */
    protected final List<Notification> notifications = new ArrayList<>();

    /**
     * Links to the guide with a #setup anchor, to the notes through a reference whose definition
     * ends the text, and to the logo image. It also holds an include tag and a small table.
     */
    protected static final String README = "# Project\n\nA paragraph with *emphasis* and **strong** text\nthat wraps onto a second line \uD83D\uDE04.\n\n"
            + "- see [the guide](docs/guide.md#setup)\n- and [the notes][notes]\n\n![logo](images/logo.png)\n\n{% include note.html %}\n\n"
            + "| Name | Value |\n|------|-------|\n| a    | `1`   |\n\n[notes]: docs/notes.md\n";

    @Before
    public void setUp() throws IOException {
        // Every file is on disk before the project is loaded from the folder.
        write("README.md", README);
        write("docs/guide.md", "# Guide\n\n## Setup\n\nBack to [the readme](../README.md), see the [notes](notes.md).\n\n![logo](../images/logo.png)\n");
        write("docs/notes.md", "# Notes\n\n> A quote with a [link](guide.md).\n");
        write("images/logo.png", "PNG");
        write("_includes/note.html", "<p class=\"note\">Included note</p>\n");
        application = ApplicationImpl.load(true);
        // The connection is parented to the application, so the subscription ends when tearDown
        // disposes it.
        application.getMessageBus().connect(application).subscribe(Notifications.TOPIC, notifications::add);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        application.dispose();
    }

    /**
     * Creates missing parent folders. Files.writeString writes UTF-8 and replaces any existing
     * content, which lets tests rewrite fixture files.
     */
    protected void write(String path, String text) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    protected File file(String path) {
        return new File(folder.getRoot(), path);
    }

    protected String read(String path) throws IOException {
        // Decodes as UTF-8, matching how write stores text.
        return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
    }

    protected PsiFile psiFile(String path) {
        return PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(file(path)));
    }

    protected Editor editor(String path) {
        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(file(path));
        // Each call creates a new editor on the file's shared document, so edits through it change
        // the document but not the file on disk until saved.
        return EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file), project);
    }

    /**
     * The event of an action run in the editor of the file, as the host makes it.
     */
    protected AnActionEvent event(String actionId, Editor editor, String path) {
        // A null path yields no PSI file and no virtual file in the context, which is how
        // project-wide actions are run.
        PsiFile psiFile = path == null ? null : psiFile(path);
        // Answers only the project, editor, virtual file and PSI file keys; any other data id gets
        // null.
        DataContext dataContext = dataId -> {
            if (CommonDataKeys.PROJECT.is(dataId)) return project;
            if (CommonDataKeys.EDITOR.is(dataId)) return editor;
            if (CommonDataKeys.VIRTUAL_FILE.is(dataId)) return psiFile == null ? null : psiFile.getVirtualFile();
            if (CommonDataKeys.PSI_FILE.is(dataId)) return psiFile;
            return null;
        };
        // Works on a clone of the template presentation, so update calls on this event leave the
        // registered action's template unchanged.
        return AnActionEvent.createFromDataContext("test", action(actionId).getTemplatePresentation().clone(), dataContext);
    }

    protected AnAction action(String actionId) {
        // Action ids are registered with the "MarkdownNavigator." prefix, so callers pass only the
        // short id.
        return ActionManager.getInstance().getAction("MarkdownNavigator." + actionId);
    }
}
