// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.util;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

/**
 * Navigation to an element: the caret of each editor of its file moves to the element's start.
 */
public class PsiNavigateUtil {
    public static void navigate(@Nullable PsiElement element) {
        PsiFile file = element == null ? null : element.getContainingFile();
        VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
        if (virtualFile == null) return;
        Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
        if (document == null) return;
        for (Editor editor : EditorFactory.getInstance().getEditors(document)) {
            editor.getCaretModel().moveToOffset(element.getTextOffset());
        }
    }
}
