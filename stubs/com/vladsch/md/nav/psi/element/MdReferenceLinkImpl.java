// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.vladsch.md.nav.parser.MdFactoryContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference link: [text][id], or [id] alone.
 */
public class MdReferenceLinkImpl {
    public static final Companion Companion = new Companion();

    public static class Companion {
        @NotNull
        public String getElementText(@NotNull MdFactoryContext factoryContext, @NotNull String referenceId, @Nullable String linkText) {
            return linkText == null ? "[" + referenceId + "]" : "[" + linkText + "][" + referenceId + "]";
        }
    }
}
