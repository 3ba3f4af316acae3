// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A resource that goes into the head of the preview's or the export's HTML.
 */
public abstract class InjectHtmlResource {
    @Nullable private final String myResourceUrl;

    protected InjectHtmlResource(@Nullable String resourceUrl) {
        myResourceUrl = resourceUrl;
    }

    @Nullable
    public String resourceURL() {
        return myResourceUrl;
    }

    /**
     * The HTML that loads the resource, from the given URL or, when null, its own.
     */
    @NotNull
    public abstract String htmlText(@Nullable String resourceUrl);

    @NotNull
    protected String url(@Nullable String resourceUrl) {
        return resourceUrl != null ? resourceUrl : myResourceUrl != null ? myResourceUrl : "";
    }
}
