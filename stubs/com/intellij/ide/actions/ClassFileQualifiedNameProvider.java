// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ide.actions;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
            try {
                String text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
                Matcher matcher = Pattern.compile("(?m)^.*\\b(class|interface|enum)\\s+" + Pattern.quote(className) + "\\b").matcher(text);
                if (matcher.find()) return new ClassElement(new TextFile(project, file, text), matcher.start(), text.lastIndexOf('}') + 1, fqn);
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * A range of a text file; it has no children.
     */
    private static class TextElement extends UserDataHolderBase implements PsiElement {
        @NotNull final Project myProject;
        @Nullable final PsiFile myFile;
        @NotNull final String myText;
        final int myStart;

        TextElement(@NotNull Project project, @Nullable PsiFile file, @NotNull String text, int start) {
            myProject = project;
            myFile = file;
            myText = text;
            myStart = start;
        }

        @NotNull @Override public Project getProject() {return myProject;}
        @Nullable @Override public ASTNode getNode() {return null;}
        @Nullable @Override public PsiElement getParent() {return myFile;}
        @NotNull @Override public PsiElement[] getChildren() {return PsiElement.EMPTY_ARRAY;}
        @Nullable @Override public PsiElement getFirstChild() {return null;}
        @Nullable @Override public PsiElement getLastChild() {return null;}
        @Nullable @Override public PsiElement getNextSibling() {return null;}
        @Nullable @Override public PsiElement getPrevSibling() {return null;}
        @Nullable @Override public PsiFile getContainingFile() {return myFile;}
        @NotNull @Override public TextRange getTextRange() {return new TextRange(myStart, myStart + myText.length());}
        @Override public int getTextOffset() {return myStart;}
        @Override public int getTextLength() {return myText.length();}
        @NotNull @Override public String getText() {return myText;}
        @Override public boolean isValid() {return true;}
    }

    private static class TextFile extends TextElement implements PsiFile {
        @NotNull private final VirtualFile myVirtualFile;

        TextFile(@NotNull Project project, @NotNull VirtualFile virtualFile, @NotNull String text) {
            super(project, null, text, 0);
            myVirtualFile = virtualFile;
        }

        @NotNull @Override public VirtualFile getVirtualFile() {return myVirtualFile;}
        @NotNull @Override public String getName() {return myVirtualFile.getName();}
        @NotNull @Override public PsiFile getContainingFile() {return this;}
    }

    private static class ClassElement extends TextElement {
        @NotNull final String myQualifiedName;

        ClassElement(@NotNull TextFile file, int start, int end, @NotNull String qualifiedName) {
            super(file.getProject(), file, file.getText().substring(start, end), start);
            myQualifiedName = qualifiedName;
        }
    }
}
