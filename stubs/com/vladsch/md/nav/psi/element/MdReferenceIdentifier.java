// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * The id of a reference definition.
 */
public class MdReferenceIdentifier extends MdPsiElementImpl {
    public MdReferenceIdentifier(@NotNull ASTNode node) {
        super(node);
    }
}
