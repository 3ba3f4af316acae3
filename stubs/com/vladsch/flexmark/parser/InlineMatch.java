// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.parser;

import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import org.commonmark.node.SourceSpan;
import org.commonmark.parser.beta.InlineParserState;
import org.commonmark.parser.beta.ParsedInline;
import org.commonmark.parser.beta.Position;
import org.commonmark.parser.beta.Scanner;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The rest of the line at an inline parser's trigger, as a range of the document, so an
 * extension can match its syntax on it and hand back the node it made.
 */
public final class InlineMatch {
    @NotNull public final BasedSequence line;
    @NotNull private final Scanner myScanner;
    @NotNull private final Position myStart;

    private InlineMatch(@NotNull BasedSequence line, @NotNull Scanner scanner, @NotNull Position start) {
        this.line = line;
        myScanner = scanner;
        myStart = start;
    }

    @NotNull
    public static InlineMatch of(@NotNull InlineParserState state) {
        Scanner scanner = state.scanner();
        Position start = scanner.position();
        scanner.next();
        List<SourceSpan> spans = scanner.getSource(start, scanner.position()).getSourceSpans();
        scanner.setPosition(start);
        BasedSequence base = Parser.documentChars();
        int offset = spans.isEmpty() ? 0 : spans.get(0).getInputIndex();
        int end = offset;
        while (end < base.length() && base.charAt(end) != '\n' && base.charAt(end) != '\r') end++;
        return new InlineMatch(base.baseSubSequence(offset, end), scanner, start);
    }

    /**
     * Takes the first length chars of the line as the node's.
     */
    @NotNull
    public ParsedInline parsed(@NotNull Node node, int length) {
        node.setChars(line.subSequence(0, length));
        myScanner.setPosition(myStart);
        for (int i = 0; i < length; i++) myScanner.next();
        Parser.InlineHolder holder = new Parser.InlineHolder(node);
        return ParsedInline.of(holder, myScanner.position());
    }
}
