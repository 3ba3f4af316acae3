// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.util;

import org.jetbrains.annotations.NotNull;

/**
 * A script file on the class path that is injected by its URL.
 */
public class HtmlScriptResource extends HtmlCssResource {
    public HtmlScriptResource(@NotNull HtmlCssResourceProvider.Info providerInfo, @NotNull String resourcePath) {
        super(providerInfo, resourcePath);
    }

    @NotNull
    @Override
    protected InjectHtmlResource injectUrl(@NotNull String url) {
        return new InjectScriptUrl(url);
    }
}
