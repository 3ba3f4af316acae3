// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ast;

import com.vladsch.flexmark.parser.ListOptions;
import com.vladsch.flexmark.util.data.DataHolder;

public interface ParagraphItemContainer {
    /**
     * Whether the paragraph is rendered without its p tag.
     */
    boolean isParagraphWrappingDisabled(Paragraph node, ListOptions listOptions, DataHolder options);
}
