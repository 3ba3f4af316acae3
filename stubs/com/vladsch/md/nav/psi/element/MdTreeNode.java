// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.vladsch.md.nav.psi.util.MdElementFactory;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of a Markdown file's tree, made from a token of the parse.
 */
public class MdTreeNode extends UserDataHolderBase implements ASTNode {
    @NotNull private final MdFile myFile;
    @NotNull private final IElementType myType;
    private final int myStart;
    private final int myEnd;
    @Nullable final MdTreeNode myParent;
    final List<MdTreeNode> myChildren = new ArrayList<>();
    private PsiElement myPsi;

    MdTreeNode(@NotNull MdFile file, @Nullable MdTreeNode parent, @NotNull IElementType type, int start, int end) {
        myFile = file;
        myParent = parent;
        myType = type;
        myStart = start;
        myEnd = end;
    }

    @NotNull
    public MdFile getFile() {
        return myFile;
    }

    @NotNull
    @Override
    public IElementType getElementType() {
        return myType;
    }

    @NotNull
    @Override
    public String getText() {
        return myFile.getText().substring(myStart, myEnd);
    }

    @NotNull
    @Override
    public CharSequence getChars() {
        return getText();
    }

    @Override
    public int getStartOffset() {
        return myStart;
    }

    @Override
    public int getTextLength() {
        return myEnd - myStart;
    }

    @NotNull
    @Override
    public TextRange getTextRange() {
        return new TextRange(myStart, myEnd);
    }

    @Nullable
    @Override
    public ASTNode getTreeParent() {
        return myParent;
    }

    @Nullable
    @Override
    public ASTNode getFirstChildNode() {
        return myChildren.isEmpty() ? null : myChildren.get(0);
    }

    @Nullable
    @Override
    public ASTNode getLastChildNode() {
        return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1);
    }

    @Nullable
    @Override
    public ASTNode getTreeNext() {
        return sibling(1);
    }

    @Nullable
    @Override
    public ASTNode getTreePrev() {
        return sibling(-1);
    }

    @Nullable
    private ASTNode sibling(int delta) {
        // Next and previous siblings are found by looking this node up in the parent's child list
        // on every call, so each step costs time that grows with the number of siblings, unlike
        // IntelliJ's own tree nodes, which keep direct links to their neighbours.
        if (myParent == null) return null;
        int index = myParent.myChildren.indexOf(this) + delta;
        return index >= 0 && index < myParent.myChildren.size() ? myParent.myChildren.get(index) : null;
    }

    @NotNull
    @Override
    public ASTNode[] getChildren(@Nullable TokenSet filter) {
        List<ASTNode> children = new ArrayList<>();
        for (MdTreeNode child : myChildren) if (filter == null || filter.contains(child.myType)) children.add(child);
        return children.toArray(new ASTNode[0]);
    }

    public boolean isLeaf() {
        return myChildren.isEmpty();
    }

    @NotNull
    @Override
    public PsiElement getPsi() {
        if (myPsi == null) myPsi = myParent == null ? myFile : MdElementFactory.createElement(this);
        return myPsi;
    }

    @Override
    public String toString() {
        return myType + "[" + myStart + ", " + myEnd + ")";
    }
}
