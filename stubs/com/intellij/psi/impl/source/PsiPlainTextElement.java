// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A range of a file that the host doesn't parse; it has no children.
 */
public class PsiPlainTextElement extends UserDataHolderBase implements PsiElement {
    @NotNull private final Project myProject;
    @Nullable private final PsiFile myFile;
    @NotNull private final String myText;
    private final int myStart;

    public PsiPlainTextElement(@NotNull Project project, @Nullable PsiFile file, @NotNull String text, int start) {
        myProject = project;
        myFile = file;
        myText = text;
        myStart = start;
    }

    @NotNull @Override public Project getProject() {return myProject;}
    /**
     * A plain-text file here has no AST node and no children, while the IDE's plain-text file has
     * a file node holding one plain-text element.
     */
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
