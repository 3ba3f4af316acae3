// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Only read methods are declared here, unlike the platform interface, which also has addChild and
 * removeChild.
 */
public interface ASTNode extends UserDataHolder {
    @NotNull
    IElementType getElementType();

    @NotNull
    String getText();

    @NotNull
    CharSequence getChars();

    int getStartOffset();

    int getTextLength();

    @NotNull
    TextRange getTextRange();

    @Nullable
    ASTNode getTreeParent();

    @Nullable
    ASTNode getFirstChildNode();

    @Nullable
    ASTNode getLastChildNode();

    @Nullable
    ASTNode getTreeNext();

    @Nullable
    ASTNode getTreePrev();

    @NotNull
    ASTNode[] getChildren(@Nullable com.intellij.psi.tree.TokenSet filter);

    @Nullable
    PsiElement getPsi();
}
