// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.api;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.vladsch.md.nav.parser.MdFactoryContext;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the text of elements that the element factory creates; the first registered one is used.
 */
public interface MdElementTextProvider {
    ExtensionPointName<MdElementTextProvider> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.elementTextProvider");

    @NotNull
    CharSequence getAtxHeaderText(@NotNull MdFactoryContext factoryContext, @NotNull CharSequence text, int level, boolean hasTrailingMarker);
}
