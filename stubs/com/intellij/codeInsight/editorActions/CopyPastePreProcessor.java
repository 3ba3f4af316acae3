// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RawText;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nullable;

public interface CopyPastePreProcessor {
    ExtensionPointName<CopyPastePreProcessor> EP_NAME = ExtensionPointName.create("com.intellij.copyPastePreProcessor");

    @Nullable
    String preprocessOnCopy(PsiFile file, int[] startOffsets, int[] endOffsets, String text);

    String preprocessOnPaste(Project project, PsiFile file, Editor editor, String text, RawText rawText);
}
