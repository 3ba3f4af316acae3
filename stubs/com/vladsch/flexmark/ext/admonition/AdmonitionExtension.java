// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.admonition;

import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.ParserState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Admonitions: a line "!!! type", "??? type" or "???+ type", with an optional quoted title, then
 * a body indented by 4 columns.
 */
public class AdmonitionExtension implements Parser.ParserExtension {
    private static final Pattern START = Pattern.compile("(!!!|\\?\\?\\?\\+?)[ \t]+([^\\s\"]+)(?:[ \t]+(\")([^\"]*)(\"))?[ \t]*");

    private AdmonitionExtension() {
    }

    @NotNull
    public static AdmonitionExtension create() {
        return new AdmonitionExtension();
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    /**
     * Only the parser is extended in this stub. The library's extension also registers an HTML
     * renderer for admonitions.
     */
    @Override
    public void extend(Parser.Builder parserBuilder) {
        parserBuilder.customBlockParserFactory((state, matched) -> {
            if (state.getIndent() >= 4) return BlockStart.none();
            BasedSequence line = Parser.lineChars(state);
            BasedSequence rest = line.subSequence(state.getNextNonSpaceIndex());
            Matcher matcher = START.matcher(rest);
            if (!matcher.matches()) return BlockStart.none();
            AdmonitionBlockParser parser = new AdmonitionBlockParser();
            AdmonitionBlock block = (AdmonitionBlock) parser.holder.node;
            block.openingMarker = rest.subSequence(matcher.start(1), matcher.end(1));
            block.info = rest.subSequence(matcher.start(2), matcher.end(2));
            if (matcher.group(3) != null) {
                block.titleOpeningMarker = rest.subSequence(matcher.start(3), matcher.end(3));
                block.title = rest.subSequence(matcher.start(4), matcher.end(4));
                block.titleClosingMarker = rest.subSequence(matcher.start(5), matcher.end(5));
            }
            return BlockStart.of(parser).atIndex(line.length());
        });
    }

    private static class AdmonitionBlockParser extends Parser.ContainerBlockParser {
        AdmonitionBlockParser() {
            super(new AdmonitionBlock());
        }

        @Override
        public BlockContinue tryContinue(ParserState state) {
            if (state.isBlank()) return BlockContinue.atIndex(state.getNextNonSpaceIndex());
            if (state.getIndent() >= 4) return BlockContinue.atColumn(state.getColumn() + 4);
            return BlockContinue.none();
        }
    }
}
