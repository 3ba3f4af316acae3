// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.vladsch.md.nav.parser.MdFactoryContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdExplicitLinkImpl extends MdLinkElementImpl implements MdExplicitLink {
    public static final Companion Companion = new Companion();

    public MdExplicitLinkImpl(@NotNull ASTNode node) {
        super(node);
    }

    public static class Companion {
        @NotNull
        public String getElementText(@NotNull MdFactoryContext factoryContext, @NotNull String linkRef, @Nullable String linkText, @Nullable String linkTitle) {
            return "[" + (linkText == null ? "" : linkText) + "](" + linkRef + title(linkTitle) + ")";
        }
    }
}
