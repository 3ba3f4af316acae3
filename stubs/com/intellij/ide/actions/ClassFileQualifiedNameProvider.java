// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiPlainTextElement;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds a Java class by its qualified name as the file of that name in the folders of its
 * package; the class is the text from its declaration's line to its last brace.
 */
public class ClassFileQualifiedNameProvider implements QualifiedNameProvider {
    @Nullable
    @Override
    public String getQualifiedName(@NotNull PsiElement element) {
        return element instanceof ClassElement ? ((ClassElement) element).myQualifiedName : null;
    }

    @Nullable
    @Override
    public PsiElement qualifiedNameToElement(@NotNull String fqn, @NotNull Project project) {
        if (!fqn.matches("[\\w$]+(\\.[\\w$]+)+")) return null;
        String className = fqn.substring(fqn.lastIndexOf('.') + 1);
        for (VirtualFile file : FilenameIndex.getVirtualFilesByName(className + ".java", GlobalSearchScope.allScope(project))) {
            if (!file.getPath().endsWith("/" + fqn.replace('.', '/') + ".java")) continue;
            PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            if (!(psiFile instanceof PsiPlainTextFileImpl)) continue;
            String text = psiFile.getText();
            Matcher matcher = Pattern.compile("(?m)^.*\\b(class|interface|enum)\\s+" + Pattern.quote(className) + "\\b").matcher(text);
            if (matcher.find()) return new ClassElement((PsiPlainTextFileImpl) psiFile, matcher.start(), text.lastIndexOf('}') + 1, fqn);
        }
        return null;
    }

    private static class ClassElement extends PsiPlainTextElement {
        @NotNull final String myQualifiedName;

        ClassElement(@NotNull PsiPlainTextFileImpl file, int start, int end, @NotNull String qualifiedName) {
            super(file.getProject(), file, file.getText().substring(start, end), start);
            myQualifiedName = qualifiedName;
        }
    }
}
