// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.spellchecker.quickfixes.RenameTo;
import com.vladsch.md.nav.psi.element.MdFile;
import com.vladsch.md.nav.psi.element.MdNamedElement;
import com.vladsch.md.nav.spellchecking.MdTextTokenizer;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What Alt+Enter lists at the caret: the fixes of the annotations that cover the caret, the
 * spellchecker's fixes of the typos in the named element there, then the registered intentions
 * that are available there.
 */
public class ShowIntentionsPass {
    /**
     * This stub returns a flat list, whereas the platform's method gives an IntentionsInfo that
     * keeps the kinds of action apart.
     */
    @NotNull
    public static List<IntentionAction> getActionsToShow(@NotNull Editor editor, @NotNull PsiFile file) {
        List<IntentionAction> actions = new ArrayList<>();
        int offset = editor.getCaretModel().getOffset();
        // Runs every annotator over the whole file on each call, whereas the platform reads the
        // highlights its background analysis has already stored.
        for (AnnotationHolder.Annotation annotation : DaemonCodeAnalyzer.getInstance(file.getProject()).getFileAnnotations(file)) {
            if (annotation.range.getStartOffset() <= offset && offset <= annotation.range.getEndOffset()) {
                for (IntentionAction fix : annotation.fixes) {
                    if (fix.isAvailable(file.getProject(), editor, file)) actions.add(fix);
                }
            }
        }
        PsiElement element = file instanceof MdFile ? ((MdFile) file).findElementAt(offset) : null;
        while (element != null && !(element instanceof MdNamedElement) && !(element instanceof PsiFile)) element = element.getParent();
        if (element instanceof MdNamedElement) {
            PsiElement named = element;
            for (List<RenameTo> fixes : MdTextTokenizer.checkElement((MdNamedElement) named).values()) {
                for (RenameTo fix : fixes) actions.add(new IntentionAction() {
                    @NotNull @Override public String getText() { return fix.getName(); }

                    @NotNull @Override public String getFamilyName() { return fix.getName(); }

                    @Override public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) { return true; }

                    @Override public void invoke(@NotNull Project project, Editor editor, PsiFile file) { fix.applyFix(project, () -> named); }

                    @Override public boolean startInWriteAction() { return false; }
                });
            }
        }
        ApplicationImpl application = (ApplicationImpl) ApplicationManager.getApplication();
        for (IdeaPluginDescriptorImpl.Bean bean : application.getExtensionBeans("com.intellij.intentionAction")) {
            IntentionAction intention = (IntentionAction) application.instantiate(bean.get("className"));
            if (intention.isAvailable(file.getProject(), editor, file)) actions.add(intention);
        }
        return actions;
    }
}
