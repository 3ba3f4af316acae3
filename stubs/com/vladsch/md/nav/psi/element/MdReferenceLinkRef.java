// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * The address of a reference definition.
 */
public class MdReferenceLinkRef extends MdLinkRef {
    public MdReferenceLinkRef(@NotNull ASTNode node) {
        super(node);
    }
}
