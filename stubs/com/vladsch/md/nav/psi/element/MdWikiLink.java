// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wiki link: [[page]] or [[text|page]].
 */
public interface MdWikiLink extends MdPsiElement {
    @NotNull
    String getLinkRefText();

    @Nullable
    String getLinkText();
}
