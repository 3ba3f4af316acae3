// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.vladsch.md.nav.util.LinkRef;

public interface MdImageLink extends MdLinkElement<LinkRef> {
    /**
     * The lines of an address that spans several, or null.
     */
    default MdImageMultiLineUrlContentImpl getLinkRefUrlContentElement() {
        return null;
    }

    default boolean isMultiLineURL() {
        return getLinkRefText().contains("\n");
    }
}
