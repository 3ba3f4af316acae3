// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;
import com.vladsch.md.nav.psi.element.MdFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The PSI of a project's files. The only language this host parses is Markdown: a Markdown file
 * gets the base plug-in's MdFile, parsed from its document's text; another file is plain text.
 */
public class PsiManager {
    private static final Set<String> MARKDOWN_EXTENSIONS = Set.of("md", "markdown", "mkd", "mdown");
    @NotNull private final Project myProject;

    private PsiManager(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    public static PsiManager getInstance(@NotNull Project project) {
        return new PsiManager(project);
    }

    @Nullable
    public PsiFile findFile(@NotNull VirtualFile file) {
        String extension = file.getExtension();
        if (file.isDirectory()) return null;
        boolean markdown = extension != null && MARKDOWN_EXTENSIONS.contains(extension.toLowerCase());
        Document document = FileTypeManager.getInstance().getFileTypeByFileName(file.getName()).isBinary() ? null : FileDocumentManager.getInstance().getDocument(file);
        if (!markdown) return new PsiPlainTextFileImpl(myProject, file, document == null ? "" : document.getText());
        if (document == null) return null;
        return new MdFile(myProject, file.getName(), file, document.getText());
    }
}
