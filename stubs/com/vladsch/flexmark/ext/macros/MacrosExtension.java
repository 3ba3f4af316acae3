// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.macros;

import com.vladsch.flexmark.parser.InlineMatch;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.KeepType;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.format.options.ElementPlacement;
import com.vladsch.flexmark.util.format.options.ElementPlacementSort;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import org.commonmark.node.Document;
import org.commonmark.parser.beta.InlineContentParser;
import org.commonmark.parser.beta.InlineContentParserFactory;
import org.commonmark.parser.beta.ParsedInline;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.ParserState;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Macros: a definition ">>>name" ... "<<<" at document level and references "<<<name>>>".
 */
public class MacrosExtension implements Parser.ParserExtension {
    public static final DataKey<KeepType> MACRO_DEFINITIONS_KEEP = new DataKey<>("MACRO_DEFINITIONS_KEEP", KeepType.LOCKED);
    /**
     * SOURCE_WRAP_MACRO_REFERENCES is never read here and no renderer is added, so a
     * MacroReference is never expanded; flexmark's MacrosExtension also extends the HTML renderer,
     * which renders a reference as its macro's content.
     */
    public static final DataKey<Boolean> SOURCE_WRAP_MACRO_REFERENCES = new DataKey<>("SOURCE_WRAP_MACRO_REFERENCES", false);

    private static final Pattern DEFINITION = Pattern.compile(">>>([\\w.-]+)[ \t]*");
    private static final Pattern REFERENCE = Pattern.compile("<<<([\\w.-]+)>>>");

    private MacrosExtension() {
    }

    @NotNull
    public static MacrosExtension create() {
        return new MacrosExtension();
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    @Override
    public void extend(Parser.Builder parserBuilder) {
        parserBuilder.customBlockParserFactory((state, matched) -> {
            if (state.getIndent() >= 4 || !(matched.getMatchedBlockParser().getBlock() instanceof Document)) return BlockStart.none();
            BasedSequence line = Parser.lineChars(state);
            BasedSequence rest = line.subSequence(state.getNextNonSpaceIndex());
            Matcher matcher = DEFINITION.matcher(rest);
            if (!matcher.matches()) return BlockStart.none();
            DefinitionParser parser = new DefinitionParser(line.getEndOffset());
            MacroDefinitionBlock block = (MacroDefinitionBlock) parser.holder.node;
            block.openingMarker = rest.subSequence(0, 3);
            block.name = rest.subSequence(matcher.start(1), matcher.end(1));
            return BlockStart.of(parser).atIndex(line.length());
        });
        parserBuilder.customInlineContentParserFactory(new InlineContentParserFactory() {
            @Override
            public Set<Character> getTriggerCharacters() {
                return Set.of('<');
            }

            @Override
            public InlineContentParser create() {
                return state -> {
                    InlineMatch match = InlineMatch.of(state);
                    Matcher matcher = REFERENCE.matcher(match.line);
                    if (!matcher.lookingAt()) return ParsedInline.none();
                    MacroReference node = new MacroReference();
                    node.openingMarker = match.line.subSequence(0, 3);
                    node.text = match.line.subSequence(matcher.start(1), matcher.end(1));
                    node.closingMarker = match.line.subSequence(matcher.end(1), matcher.end());
                    return match.parsed(node, matcher.end());
                };
            }
        });
    }

    private static class DefinitionParser extends Parser.ContainerBlockParser {
        private final int myOpeningLineEnd;

        DefinitionParser(int openingLineEnd) {
            super(new MacroDefinitionBlock());
            myOpeningLineEnd = openingLineEnd;
        }

        @Override
        public BlockContinue tryContinue(ParserState state) {
            BasedSequence line = Parser.lineChars(state);
            BasedSequence rest = line.subSequence(state.getNextNonSpaceIndex()).trimEnd();
            if (state.getIndent() < 4 && rest.toString().equals("<<<")) {
                MacroDefinitionBlock block = (MacroDefinitionBlock) holder.node;
                block.closingMarker = rest;
                BasedSequence base = line.getBaseSequence();
                int contentStart = Math.min(myOpeningLineEnd + (base.safeCharAt(myOpeningLineEnd) == '\r' ? 2 : 1), line.getStartOffset());
                block.contentChars = base.baseSubSequence(contentStart, line.getStartOffset());
                holder.endOffset = line.getEndOffset();
                holder.contentEndOffset = line.getStartOffset();
                return BlockContinue.finished();
            }
            return BlockContinue.atIndex(state.getIndex());
        }
    }

    public static final DataKey<ElementPlacement> MACRO_DEFINITIONS_PLACEMENT = new DataKey<>("MACRO_DEFINITIONS_PLACEMENT", ElementPlacement.AS_IS);
    public static final DataKey<ElementPlacementSort> MACRO_DEFINITIONS_SORT = new DataKey<>("MACRO_DEFINITIONS_SORT", ElementPlacementSort.AS_IS);
}
