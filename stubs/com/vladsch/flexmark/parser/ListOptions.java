// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.parser;

import com.vladsch.flexmark.ast.ListItem;
import com.vladsch.flexmark.util.data.DataHolder;

import org.jetbrains.annotations.NotNull;

/**
 * How lists are parsed and rendered: CommonMark's rules.
 */
public class ListOptions {
    private static final ListOptions COMMONMARK = new ListOptions();

    @NotNull
    public static ListOptions get(DataHolder options) {
        return COMMONMARK;
    }

    public boolean isTightListItem(@NotNull ListItem item) {
        return !item.isLoose();
    }
}
