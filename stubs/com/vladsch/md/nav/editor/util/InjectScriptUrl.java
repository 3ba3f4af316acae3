// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InjectScriptUrl extends InjectHtmlResource {
    public InjectScriptUrl(@NotNull String resourceUrl) {
        super(resourceUrl);
    }

    @NotNull
    @Override
    public String htmlText(@Nullable String resourceUrl) {
        return "<script src=\"" + url(resourceUrl) + "\"></script>\n";
    }
}
