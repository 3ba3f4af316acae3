// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.aside;

import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.ParserState;

import org.jetbrains.annotations.NotNull;

/**
 * Asides: lines led by "|", parsed like a block quote, nestable.
 */
public class AsideExtension implements Parser.ParserExtension {
    private AsideExtension() {
    }

    @NotNull
    public static AsideExtension create() {
        return new AsideExtension();
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    /**
     * Only the parser is extended in this stub. The library's extension also registers an HTML
     * renderer for asides.
     */
    @Override
    public void extend(Parser.Builder parserBuilder) {
        parserBuilder.customBlockParserFactory((state, matched) -> {
            int next = markerContentIndex(state);
            if (next < 0) return BlockStart.none();
            AsideBlockParser parser = new AsideBlockParser();
            ((AsideBlock) parser.holder.node).openingMarker = Parser.lineChars(state).subSequence(state.getNextNonSpaceIndex(), state.getNextNonSpaceIndex() + 1);
            return BlockStart.of(parser).atIndex(next);
        });
    }

    /**
     * Where the content after the marker and at most one space starts, or -1 without a marker.
     */
    static int markerContentIndex(@NotNull ParserState state) {
        CharSequence line = state.getLine().getContent();
        int index = state.getNextNonSpaceIndex();
        if (state.getIndent() >= 4 || index >= line.length() || line.charAt(index) != '|') return -1;
        index++;
        if (index < line.length() && (line.charAt(index) == ' ' || line.charAt(index) == '\t')) index++;
        return index;
    }

    private static class AsideBlockParser extends Parser.ContainerBlockParser {
        AsideBlockParser() {
            super(new AsideBlock());
        }

        @Override
        public BlockContinue tryContinue(ParserState state) {
            int next = markerContentIndex(state);
            return next < 0 ? BlockContinue.none() : BlockContinue.atIndex(next);
        }
    }
}
