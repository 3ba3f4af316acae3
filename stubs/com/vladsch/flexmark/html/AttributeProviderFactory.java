// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.html;

import com.vladsch.flexmark.html.renderer.LinkResolverContext;

import org.jetbrains.annotations.NotNull;

public interface AttributeProviderFactory {
    @NotNull
    AttributeProvider apply(@NotNull LinkResolverContext context);
}
