// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

/**
 * An element that defines a reference id.
 */
public interface MdReferenceElement extends MdPsiElement {
}
