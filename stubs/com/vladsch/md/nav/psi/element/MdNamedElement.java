// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.psi.PsiNamedElement;

public interface MdNamedElement extends PsiNamedElement {
}
