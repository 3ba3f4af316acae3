// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.abbreviation;

import com.vladsch.flexmark.ext.abbreviation.internal.AbbreviationRepository;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.format.options.ElementPlacement;
import com.vladsch.flexmark.util.format.options.ElementPlacementSort;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import org.commonmark.node.Block;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Abbreviation definitions, lines of the form *[abbreviation]: text, collected into the
 * document's ABBREVIATIONS; the first definition of an abbreviation wins.
 */
public class AbbreviationExtension implements Parser.ParserExtension {
    public static final DataKey<AbbreviationRepository> ABBREVIATIONS = new DataKey<AbbreviationRepository>("ABBREVIATIONS", () -> new AbbreviationRepository());
    private static final Pattern DEFINITION = Pattern.compile("\\*\\[([^\\]]+)]:[ \\t]*(.*?)[ \\t]*$");

    private AbbreviationExtension() {
    }

    @NotNull
    public static AbbreviationExtension create() {
        return new AbbreviationExtension();
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    @Override
    public void extend(Parser.Builder parserBuilder) {
        parserBuilder.customBlockParserFactory((state, matched) -> {
            CharSequence line = state.getLine().getContent();
            if (state.getIndent() >= 4) return BlockStart.none();
            Matcher matcher = DEFINITION.matcher(line).region(state.getNextNonSpaceIndex(), line.length());
            if (!matcher.matches() || matcher.group(1).isBlank()) return BlockStart.none();
            BasedSequence chars = Parser.lineChars(state);
            AbbreviationBlock block = new AbbreviationBlock();
            block.setChars(chars.subSequence(state.getNextNonSpaceIndex()));
            block.abbreviation = chars.subSequence(matcher.start(1), matcher.end(1)).trim();
            block.text = chars.subSequence(matcher.start(2), matcher.end(2));
            return BlockStart.of(new DefinitionParser(block)).atIndex(line.length());
        });
        // Unlike the library, whose post-processor also wraps each use of a defined abbreviation
        // in text in an Abbreviation node, this post-processor only collects the definitions. No
        // HTML renderer is registered for abbreviations either.
        parserBuilder.postProcessor(document -> collect(document, ABBREVIATIONS.get(document)));
    }

    private static void collect(@NotNull Node node, @NotNull AbbreviationRepository repository) {
        for (Node child : node.getChildren()) {
            if (child instanceof AbbreviationBlock) repository.putIfAbsent(((AbbreviationBlock) child).abbreviation.toString(), (AbbreviationBlock) child);
            else collect(child, repository);
        }
    }

    private static class DefinitionParser extends AbstractBlockParser {
        final Parser.BlockHolder holder;

        DefinitionParser(@NotNull AbbreviationBlock block) {
            holder = new Parser.BlockHolder(block);
        }

        @Override
        public Block getBlock() {
            return holder;
        }

        @Override
        public BlockContinue tryContinue(org.commonmark.parser.block.ParserState state) {
            return BlockContinue.none();
        }
    }

    public static final DataKey<ElementPlacement> ABBREVIATIONS_PLACEMENT = new DataKey<>("ABBREVIATIONS_PLACEMENT", ElementPlacement.AS_IS);
    public static final DataKey<ElementPlacementSort> ABBREVIATIONS_SORT = new DataKey<>("ABBREVIATIONS_SORT", ElementPlacementSort.AS_IS);
}
