// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement extends UserDataHolder {
    PsiElement[] EMPTY_ARRAY = new PsiElement[0];

    @NotNull
    Project getProject();

    @Nullable
    ASTNode getNode();

    @Nullable
    PsiElement getParent();

    @NotNull
    PsiElement[] getChildren();

    @Nullable
    PsiElement getFirstChild();

    @Nullable
    PsiElement getLastChild();

    @Nullable
    PsiElement getNextSibling();

    @Nullable
    PsiElement getPrevSibling();

    PsiFile getContainingFile();

    @NotNull
    TextRange getTextRange();

    int getTextOffset();

    int getTextLength();

    @NotNull
    String getText();

    boolean isValid();

    @Nullable
    default PsiReference getReference() {
        return null;
    }
}
