// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.typographic;

import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.MutableDataHolder;

import org.jetbrains.annotations.NotNull;

/**
 * Smart quotes and dashes. The parse keeps the source characters, so the extension adds no parsers
 * here; it is listed in the options so that callers can drop it from them.
 */
public class TypographicExtension implements Parser.ParserExtension {
    private TypographicExtension() {
    }

    @NotNull
    public static TypographicExtension create() {
        return new TypographicExtension();
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    @Override
    public void extend(Parser.Builder parserBuilder) {
    }
}
