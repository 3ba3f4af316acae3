// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.vladsch.md.nav.util.LinkRef;

import org.jetbrains.annotations.NotNull;

/**
 * A reference definition: [id]: address "title".
 */
public interface MdReference extends MdReferenceElement, MdLinkElement<LinkRef> {
    @NotNull
    String getReferenceId();

    /**
     * Reference ids match without regard to case.
     */
    boolean isReferenceFor(@NotNull String referenceId);

    @NotNull
    default String getLinkRefWithAnchorText() {
        return getLinkRefText();
    }
}
