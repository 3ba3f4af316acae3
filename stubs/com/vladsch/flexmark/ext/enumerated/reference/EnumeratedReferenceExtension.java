// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.enumerated.reference;

import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.format.options.ElementPlacement;
import com.vladsch.flexmark.util.format.options.ElementPlacementSort;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.ParserState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Enumerated reference formats: "[@type]: text" at the document's level, its content indented 4
 * columns on the lines after; they define how references are numbered and render nothing.
 */
public class EnumeratedReferenceExtension implements Parser.ParserExtension {
    public static final DataKey<ElementPlacement> ENUMERATED_REFERENCE_PLACEMENT = new DataKey<>("ENUMERATED_REFERENCE_PLACEMENT", ElementPlacement.AS_IS);
    public static final DataKey<ElementPlacementSort> ENUMERATED_REFERENCE_SORT = new DataKey<>("ENUMERATED_REFERENCE_SORT", ElementPlacementSort.AS_IS);

    private static final Pattern START = Pattern.compile("(\\[@)([^\\]\\s]*)(]:)[ \t]+");

    private EnumeratedReferenceExtension() {
    }

    @NotNull
    public static EnumeratedReferenceExtension create() {
        return new EnumeratedReferenceExtension();
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    @Override
    public void extend(Parser.Builder parserBuilder) {
        // Registers only the block parser for "[@type]:" formats. flexmark's extension also parses
        // the inline references [@type:id] and [#type:id] and renders them.
        parserBuilder.customBlockParserFactory((state, matched) -> {
            if (state.getIndent() >= 4 || !(matched.getMatchedBlockParser().getBlock() instanceof org.commonmark.node.Document)) return BlockStart.none();
            BasedSequence line = Parser.lineChars(state);
            BasedSequence rest = line.subSequence(state.getNextNonSpaceIndex());
            Matcher matcher = START.matcher(rest);
            if (!matcher.lookingAt()) return BlockStart.none();
            FormatParser parser = new FormatParser();
            EnumeratedReferenceBlock block = (EnumeratedReferenceBlock) parser.holder.node;
            block.openingMarker = rest.subSequence(matcher.start(1), matcher.end(1));
            block.text = rest.subSequence(matcher.start(2), matcher.end(2));
            block.closingMarker = rest.subSequence(matcher.start(3), matcher.end(3));
            return BlockStart.of(parser).atIndex(state.getNextNonSpaceIndex() + matcher.end());
        });
    }

    private static class FormatParser extends Parser.ContainerBlockParser {
        FormatParser() {
            super(new EnumeratedReferenceBlock());
        }

        @Override
        public BlockContinue tryContinue(ParserState state) {
            if (state.isBlank()) return BlockContinue.atIndex(state.getNextNonSpaceIndex());
            if (state.getIndent() >= 4) return BlockContinue.atColumn(state.getColumn() + 4);
            return BlockContinue.none();
        }
    }
}
