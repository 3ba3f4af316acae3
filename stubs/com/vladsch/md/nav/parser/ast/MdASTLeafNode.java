// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser.ast;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class MdASTLeafNode extends MdASTNode {
    public MdASTLeafNode(@NotNull IElementType type, int start, int end) {
        super(type, start, end);
    }
}
