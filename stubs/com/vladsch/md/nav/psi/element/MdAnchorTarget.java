// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

/**
 * An element that a link anchor can point at.
 */
public interface MdAnchorTarget extends MdPsiElement {
    String getAttributedAnchorReferenceId();
}
