// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public class MdSetextHeaderImpl extends MdHeaderElementImpl implements MdSetextHeader {
    public MdSetextHeaderImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * 1 for a "=" underline, 2 for "-".
     */
    @Override
    public int getHeaderLevel() {
        return getText().trim().endsWith("=") ? 1 : 2;
    }
}
