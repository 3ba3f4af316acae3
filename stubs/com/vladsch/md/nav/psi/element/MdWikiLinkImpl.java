// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.vladsch.md.nav.parser.MdFactoryContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdWikiLinkImpl {
    public static final Companion Companion = new Companion();

    public static class Companion {
        @NotNull
        public String getElementText(@NotNull MdFactoryContext factoryContext, @NotNull String linkRef, @Nullable String linkText, @Nullable String anchor) {
            String ref = linkRef + (anchor == null ? "" : "#" + anchor);
            return "[[" + (linkText == null ? ref : linkText + "|" + ref) + "]]";
        }
    }
}
