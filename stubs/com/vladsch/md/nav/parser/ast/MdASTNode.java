// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser.ast;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * A token of the tree that the parser builds from the flexmark AST: a type over a range of the text.
 */
public abstract class MdASTNode {
    @NotNull private final IElementType myType;
    private int myStart;
    private int myEnd;

    protected MdASTNode(@NotNull IElementType type, int start, int end) {
        myType = type;
        myStart = start;
        myEnd = end;
    }

    @NotNull
    public IElementType getElementType() {
        return myType;
    }

    public int getStartOffset() {
        return myStart;
    }

    public int getEndOffset() {
        return myEnd;
    }

    void setRange(int start, int end) {
        myStart = start;
        myEnd = end;
    }

    @Override
    public String toString() {
        return myType + "[" + myStart + ", " + myEnd + ")";
    }
}
