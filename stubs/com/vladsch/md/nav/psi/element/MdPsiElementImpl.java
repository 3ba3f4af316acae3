// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A PSI element over a node of a Markdown file; it stays valid until the file is parsed again.
 */
public class MdPsiElementImpl implements MdPsiElement {
    @NotNull private final MdTreeNode myNode;

    public MdPsiElementImpl(@NotNull ASTNode node) {
        myNode = (MdTreeNode) node;
    }

    @NotNull
    @Override
    public ASTNode getNode() {
        return myNode;
    }

    @NotNull
    @Override
    public Project getProject() {
        return myNode.getFile().getProject();
    }

    @Nullable
    @Override
    public PsiElement getParent() {
        ASTNode parent = myNode.getTreeParent();
        return parent == null ? null : parent.getPsi();
    }

    @NotNull
    @Override
    public PsiElement[] getChildren() {
        List<PsiElement> children = new ArrayList<>();
        // This stub lists every child, leaf tokens included. The platform's AST wrapper elements
        // return only composite children here.
        for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) children.add(child.getPsi());
        return children.toArray(PsiElement.EMPTY_ARRAY);
    }

    @Nullable
    @Override
    public PsiElement getFirstChild() {
        return psi(myNode.getFirstChildNode());
    }

    @Nullable
    @Override
    public PsiElement getLastChild() {
        return psi(myNode.getLastChildNode());
    }

    @Nullable
    @Override
    public PsiElement getNextSibling() {
        return psi(myNode.getTreeNext());
    }

    @Nullable
    @Override
    public PsiElement getPrevSibling() {
        return psi(myNode.getTreePrev());
    }

    @Nullable
    private static PsiElement psi(@Nullable ASTNode node) {
        return node == null ? null : node.getPsi();
    }

    @NotNull
    @Override
    public PsiFile getContainingFile() {
        return myNode.getFile();
    }

    @NotNull
    @Override
    public TextRange getTextRange() {
        return myNode.getTextRange();
    }

    @Override
    public int getTextOffset() {
        return myNode.getStartOffset();
    }

    @Override
    public int getTextLength() {
        return myNode.getTextLength();
    }

    @NotNull
    @Override
    public String getText() {
        return myNode.getText();
    }

    @Override
    public boolean isValid() {
        return myNode.getFile().contains(myNode);
    }

    @Nullable
    @Override
    public Icon getIcon(int flags) {
        return null;
    }

    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        // User data lives on the node in this stub, so the node and every element built over it
        // share one map. The platform's AST wrapper elements keep a map of their own, apart from
        // their node's.
        return myNode.getUserData(key);
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
        myNode.putUserData(key, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + myNode + ")";
    }
}
