// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.formatter;

import com.vladsch.flexmark.ast.SoftLineBreak;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders a document back to Markdown: its source text, with the definitions transferred into it
 * appended when APPEND_TRANSFERRED_REFERENCES is set.
 */
public class Formatter {
    public static final DataKey<Boolean> APPEND_TRANSFERRED_REFERENCES = new DataKey<>("APPEND_TRANSFERRED_REFERENCES", false);
    /**
     * When false, each soft line break of a paragraph, with the next line's indent or prefix, becomes
     * one space.
     */
    public static final DataKey<Boolean> KEEP_SOFT_LINE_BREAKS = new DataKey<>("KEEP_SOFT_LINE_BREAKS", true);

    @NotNull private final DataHolder myOptions;

    private Formatter(@NotNull DataHolder options) {
        myOptions = options;
    }

    @NotNull
    public static Builder builder(@Nullable DataHolder options) {
        return new Builder(options == null ? new MutableDataSet() : options);
    }

    @NotNull
    public String render(@NotNull Node document) {
        StringBuilder out = new StringBuilder(document.getChars().toString());
        if (!KEEP_SOFT_LINE_BREAKS.get(myOptions)) joinSoftLineBreaks(document, document.getStartOffset(), out);
        if (APPEND_TRANSFERRED_REFERENCES.get(myOptions) && document instanceof Document && !((Document) document).transferredDefinitions.isEmpty()) {
            if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') out.append('\n');
            if (out.length() > 0) out.append('\n');
            for (String definition : ((Document) document).transferredDefinitions) out.append(definition.trim()).append('\n');
        }
        return out.toString();
    }

    public static class Builder {
        @NotNull private final DataHolder myOptions;

        Builder(@NotNull DataHolder options) {
            myOptions = options;
        }

        @NotNull
        public Formatter build() {
            return new Formatter(myOptions);
        }
    }

    private static void joinSoftLineBreaks(@NotNull Node parent, int base, @NotNull StringBuilder out) {
        List<Node> children = new ArrayList<>();
        for (Node child : parent.getChildren()) children.add(child);
        // from the end, so the earlier offsets stay right
        for (int i = children.size(); i-- > 0; ) {
            Node child = children.get(i);
            if (child instanceof SoftLineBreak) out.replace(child.getStartOffset() - base, child.getEndOffset() - base, " ");
            else joinSoftLineBreaks(child, base, out);
        }
    }
}
