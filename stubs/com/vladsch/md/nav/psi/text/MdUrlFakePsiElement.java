// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.text;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a link to a URL resolves to: the URL, standing in the link's place.
 */
public class MdUrlFakePsiElement extends UserDataHolderBase implements PsiElement {
    @NotNull private final PsiElement myParent;
    @NotNull private final String myUrl;

    public MdUrlFakePsiElement(@NotNull PsiElement parent, @NotNull String url) {
        myParent = parent;
        myUrl = url;
    }

    @NotNull
    public String getUrl() {
        return myUrl;
    }

    @NotNull
    @Override
    public Project getProject() {
        return myParent.getProject();
    }

    @Nullable
    @Override
    public ASTNode getNode() {
        return null;
    }

    @NotNull
    @Override
    public PsiElement getParent() {
        return myParent;
    }

    @NotNull
    @Override
    public PsiElement[] getChildren() {
        return PsiElement.EMPTY_ARRAY;
    }

    @Nullable
    @Override
    public PsiElement getFirstChild() {
        return null;
    }

    @Nullable
    @Override
    public PsiElement getLastChild() {
        return null;
    }

    @Nullable
    @Override
    public PsiElement getNextSibling() {
        return null;
    }

    @Nullable
    @Override
    public PsiElement getPrevSibling() {
        return null;
    }

    @Nullable
    @Override
    public PsiFile getContainingFile() {
        return myParent.getContainingFile();
    }

    @NotNull
    @Override
    public TextRange getTextRange() {
        return myParent.getTextRange();
    }

    @Override
    public int getTextOffset() {
        return myParent.getTextOffset();
    }

    @Override
    public int getTextLength() {
        return myParent.getTextLength();
    }

    @NotNull
    @Override
    public String getText() {
        // Text here is the URL while range, offset and length are the link's, so
        // getText().length() can differ from getTextLength(), where a platform PsiElement keeps
        // the two equal.
        return myUrl;
    }

    @Override
    public boolean isValid() {
        return myParent.isValid();
    }
}
