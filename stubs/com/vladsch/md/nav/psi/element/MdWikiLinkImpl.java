// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.vladsch.md.nav.parser.MdFactoryContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A wiki link: [[page]] or [[text|page]].
 */
public class MdWikiLinkImpl extends MdPsiElementImpl implements MdWikiLink {
    public static final Companion Companion = new Companion();

    public MdWikiLinkImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    private String inner() {
        return getText().substring(2, getText().length() - 2);
    }

    @NotNull
    @Override
    public String getLinkRefText() {
        return inner().substring(inner().indexOf('|') + 1);
    }

    @Nullable
    @Override
    public String getLinkText() {
        int bar = inner().indexOf('|');
        return bar < 0 ? null : inner().substring(0, bar);
    }

    public static class Companion {
        @NotNull
        public String getElementText(@NotNull MdFactoryContext factoryContext, @NotNull String linkRef, @Nullable String linkText, @Nullable String anchor) {
            String ref = linkRef + (anchor == null ? "" : "#" + anchor);
            return "[[" + (linkText == null ? ref : linkText + "|" + ref) + "]]";
        }
    }
}
