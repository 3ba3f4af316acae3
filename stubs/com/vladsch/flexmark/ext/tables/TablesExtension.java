// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.tables;

import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.MutableDataHolder;

import org.jetbrains.annotations.NotNull;

/**
 * Pipe tables, parsed by commonmark-java's GFM tables extension.
 */
public class TablesExtension implements Parser.ParserExtension {
    private TablesExtension() {
    }

    @NotNull
    public static TablesExtension create() {
        return new TablesExtension();
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    @Override
    public void extend(Parser.Builder parserBuilder) {
        parserBuilder.commonMarkExtension(org.commonmark.ext.gfm.tables.TablesExtension.create());
    }
}
