// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * The address of an image.
 */
public class MdImageLinkRef extends MdLinkRef {
    public MdImageLinkRef(@NotNull ASTNode node) {
        super(node);
    }
}
