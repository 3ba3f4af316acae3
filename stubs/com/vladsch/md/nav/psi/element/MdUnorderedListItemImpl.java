// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class MdUnorderedListItemImpl extends MdListItemImpl {
    public MdUnorderedListItemImpl(@NotNull ASTNode node) {
        super(node);
    }
}
