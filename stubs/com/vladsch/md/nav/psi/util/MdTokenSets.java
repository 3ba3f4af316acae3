// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import com.intellij.psi.tree.TokenSet;

public interface MdTokenSets {
    TokenSet LINK_ELEMENT_CLOSE_MARKERS = TokenSet.create(MdTypes.LINK_REF_TEXT_CLOSE, MdTypes.LINK_REF_CLOSE);
}
