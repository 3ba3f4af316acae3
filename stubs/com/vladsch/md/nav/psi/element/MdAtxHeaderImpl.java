// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.vladsch.md.nav.psi.util.MdTypes;

import org.jetbrains.annotations.NotNull;

public class MdAtxHeaderImpl extends MdHeaderElementImpl implements MdAtxHeader {
    public MdAtxHeaderImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public int getHeaderLevel() {
        ASTNode marker = getNode().getFirstChildNode();
        return marker != null && marker.getElementType() == MdTypes.HEADER_ATX_MARKER ? marker.getTextLength() : 1;
    }
}
