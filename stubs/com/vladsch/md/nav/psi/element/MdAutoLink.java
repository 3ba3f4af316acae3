// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * An autolink `<address>`.
 */
public class MdAutoLink extends MdPsiElementImpl {
    public MdAutoLink(@NotNull ASTNode node) {
        super(node);
    }
}
