// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

/**
 * The address part of a link.
 */
public interface MdLinkRefElement extends MdPsiElement {
}
