// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.jira.converter;

import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.html.renderer.WikiMarkupRenderer;
import com.vladsch.flexmark.util.data.MutableDataHolder;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the HTML renderer write JIRA wiki markup.
 */
public class JiraConverterExtension implements HtmlRenderer.HtmlRendererExtension {
    private JiraConverterExtension() {
    }

    @NotNull
    public static JiraConverterExtension create() {
        return new JiraConverterExtension();
    }

    @Override
    public void rendererOptions(@NotNull MutableDataHolder options) {
    }

    @Override
    public void extend(HtmlRenderer.Builder rendererBuilder, @NotNull String rendererType) {
        rendererBuilder.markupRenderer(() -> new WikiMarkupRenderer(false));
    }
}
