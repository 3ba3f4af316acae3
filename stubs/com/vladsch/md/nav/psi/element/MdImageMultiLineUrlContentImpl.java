// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of an image address that spans several; this host parses none.
 */
public class MdImageMultiLineUrlContentImpl extends MdPsiElementImpl {
    public MdImageMultiLineUrlContentImpl(@NotNull ASTNode node) {
        super(node);
    }
}
