// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * The address of a wiki link.
 */
public class MdWikiLinkRef extends MdLinkRef {
    public MdWikiLinkRef(@NotNull ASTNode node) {
        super(node);
    }
}
