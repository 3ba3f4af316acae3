/*
 * Registers with the flexmark HTML renderer as an extension whose only work is attaching an
 * HtmlMimeAttributeProvider factory to each renderer builder, and declares three option keys for
 * the shared data holder; rendererOptions leaves the options untouched.
 */
package com.vladsch.md.nav.enh.parser;

import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.data.NullableDataKey;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HtmlMimeExtension implements HtmlRenderer.HtmlRendererExtension {
    public static final NullableDataKey<String> CSS_STYLES = new NullableDataKey<>("CSS_STYLES");
    /**
     * Reads as false whenever the holder has no explicit value, while the other two keys may read
     * null.
     */
    public static final DataKey<Boolean> NO_DEFAULT_CSS = new DataKey<>("NO_DEFAULT_CSS", false);
    public static final NullableDataKey<Map<String, String>> MACRO_VARIABLES = new NullableDataKey<>("MACRO_VARIABLES");

    @Override
    public void rendererOptions(@NotNull MutableDataHolder options) {

    }

    @Override
    public void extend(HtmlRenderer.Builder rendererBuilder, @NotNull String rendererType) {
        rendererBuilder.attributeProviderFactory(new HtmlMimeAttributeProvider.Factory());
    }

    public static HtmlMimeExtension create() {
        return new HtmlMimeExtension();
    }
}
