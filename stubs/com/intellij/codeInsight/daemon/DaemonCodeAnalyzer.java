// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.daemon;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Highlights a file on demand: every Markdown annotator sees every element of the file, so a
 * restart has nothing to drop.
 */
public class DaemonCodeAnalyzer {
    private static final ExtensionPointName<Annotator> ANNOTATORS = ExtensionPointName.create("com.intellij.annotator");
    private static final DaemonCodeAnalyzer INSTANCE = new DaemonCodeAnalyzer();

    @NotNull
    public static DaemonCodeAnalyzer getInstance(@NotNull Project project) {
        return INSTANCE;
    }

    public void restart(@NotNull PsiFile file) {
    }

    @NotNull
    public List<AnnotationHolder.Annotation> getFileAnnotations(@NotNull PsiFile file) {
        AnnotationHolder holder = new AnnotationHolder();
        annotate(file, holder);
        return holder.getAnnotations();
    }

    private static void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        for (Annotator annotator : ANNOTATORS.getExtensionList()) annotator.annotate(element, holder);
        for (PsiElement child : element.getChildren()) annotate(child, holder);
    }
}
