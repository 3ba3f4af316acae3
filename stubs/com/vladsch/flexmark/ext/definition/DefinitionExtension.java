// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.definition;

import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.format.options.DefinitionMarker;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import org.commonmark.node.SourceSpan;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.ParserState;

import org.jetbrains.annotations.NotNull;

/**
 * Definition lists: a paragraph, the term, followed by items led by ":" or "~" and a space, whose
 * content is indented past the marker like a list item's.
 */
public class DefinitionExtension implements Parser.ParserExtension {
    public static final DataKey<Integer> FORMAT_MARKER_SPACES = new DataKey<>("FORMAT_MARKER_SPACES", 3);
    public static final DataKey<DefinitionMarker> FORMAT_MARKER_TYPE = new DataKey<>("FORMAT_MARKER_TYPE", DefinitionMarker.ANY);

    private DefinitionExtension() {
    }

    @NotNull
    public static DefinitionExtension create() {
        return new DefinitionExtension();
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    @Override
    public void extend(Parser.Builder parserBuilder) {
        parserBuilder.customBlockParserFactory((state, matched) -> {
            CharSequence line = state.getLine().getContent();
            int index = state.getNextNonSpaceIndex();
            org.commonmark.node.Node previous = matched.getMatchedBlockParser().getBlock().getLastChild();
            boolean afterTerm = !matched.getParagraphLines().isEmpty() || previous instanceof Parser.BlockHolder && ((Parser.BlockHolder) previous).node instanceof DefinitionItem;
            // This stub always accepts both ":" and "~" as item markers and has no key to turn
            // either off, unlike flexmark's DefinitionExtension, whose COLON_MARKER and
            // TILDE_MARKER options can disable each one.
            if (!afterTerm || state.getIndent() >= 4 || index + 2 >= line.length() || ":~".indexOf(line.charAt(index)) < 0) return BlockStart.none();
            int spaces = 0;
            while (index + 1 + spaces < line.length() && line.charAt(index + 1 + spaces) == ' ') spaces++;
            if (spaces == 0 || index + 1 + spaces == line.length()) return BlockStart.none();
            if (spaces > 4) spaces = 1;
            ItemParser parser = new ItemParser(state.getIndent() + 1 + spaces);
            ((DefinitionItem) parser.holder.node).openingMarker = Parser.lineChars(state).subSequence(index, index + 1 + spaces);
            return BlockStart.of(parser).atIndex(index + 1 + spaces);
        });
        parserBuilder.commonMarkExtension((org.commonmark.parser.Parser.ParserExtension) builder -> builder.postProcessor(document -> {
            makeLists(document);
            return document;
        }));
    }

    /**
     * Puts each item with the paragraph before it, its term, and the items after it into a list.
     */
    private static void makeLists(@NotNull org.commonmark.node.Node parent) {
        org.commonmark.node.Node child = parent.getFirstChild();
        while (child != null) {
            org.commonmark.node.Node next = child.getNext();
            org.commonmark.node.Node previous = child.getPrevious();
            if (child instanceof Parser.BlockHolder && ((Parser.BlockHolder) child).node instanceof DefinitionItem) {
                if (previous instanceof org.commonmark.node.Paragraph) {
                    Parser.BlockHolder list = new Parser.BlockHolder(new DefinitionList());
                    Parser.BlockHolder term = new Parser.BlockHolder(new DefinitionTerm());
                    previous.insertBefore(list);
                    append(term, previous);
                    append(list, term);
                    append(list, child);
                } else if (previous instanceof Parser.BlockHolder && ((Parser.BlockHolder) previous).node instanceof DefinitionList) {
                    append(previous, child);
                }
            }
            makeLists(child);
            child = next;
        }
    }

    private static void append(@NotNull org.commonmark.node.Node parent, @NotNull org.commonmark.node.Node child) {
        parent.appendChild(child);
        for (SourceSpan span : child.getSourceSpans()) parent.addSourceSpan(span);
    }

    private static class ItemParser extends Parser.ContainerBlockParser {
        private final int myContentIndent;

        ItemParser(int contentIndent) {
            super(new DefinitionItem());
            myContentIndent = contentIndent;
        }

        @Override
        public BlockContinue tryContinue(ParserState state) {
            if (state.isBlank()) return holder.getFirstChild() == null ? BlockContinue.none() : BlockContinue.atIndex(state.getNextNonSpaceIndex());
            if (state.getIndent() >= myContentIndent) return BlockContinue.atColumn(state.getColumn() + myContentIndent);
            return BlockContinue.none();
        }
    }
}
