// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class MdTableCellImpl extends MdPsiElementImpl implements MdTableCell {
    public MdTableCellImpl(@NotNull ASTNode node) {
        super(node);
    }
}
