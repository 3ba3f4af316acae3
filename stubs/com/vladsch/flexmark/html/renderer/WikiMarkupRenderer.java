// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.html.renderer;

import org.commonmark.ext.gfm.tables.TableBlock;
import org.commonmark.ext.gfm.tables.TableCell;
import org.commonmark.ext.gfm.tables.TableRow;
import org.commonmark.node.*;

import org.jetbrains.annotations.NotNull;

/**
 * Renders a parsed document as JIRA or YouTrack wiki markup in place of HTML: both mark emphasis,
 * lists, quotes and tables alike and differ in headings, code and links.
 */
public class WikiMarkupRenderer {
    private final boolean myYouTrack;
    private final StringBuilder myOut = new StringBuilder();
    private String myListPrefix = "";

    public WikiMarkupRenderer(boolean youTrack) {
        myYouTrack = youTrack;
    }

    @NotNull
    public String render(@NotNull Node node) {
        myOut.setLength(0);
        block(node);
        return myOut.toString().replaceAll("\\n{3,}", "\n\n").replaceAll("^\\n+", "").replaceAll("\\n+$", "\n");
    }

    private void children(@NotNull Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNext()) block(child);
    }

    private void blankLine() {
        if (myListPrefix.isEmpty()) myOut.append('\n');
    }

    private void block(@NotNull Node node) {
        if (node instanceof Heading) {
            int level = ((Heading) node).getLevel();
            String marker = "=".repeat(level);
            myOut.append(myYouTrack ? marker : "h" + level + ". ");
            inlines(node);
            myOut.append(myYouTrack ? marker : "").append("\n\n");
        } else if (node instanceof Paragraph) {
            inlines(node);
            myOut.append('\n');
            blankLine();
        } else if (node instanceof BulletList || node instanceof OrderedList) {
            String outer = myListPrefix;
            myListPrefix = outer + (node instanceof BulletList ? "*" : "#");
            for (Node item = node.getFirstChild(); item != null; item = item.getNext()) {
                myOut.append(myListPrefix).append(' ');
                children(item);
            }
            myListPrefix = outer;
            blankLine();
        } else if (node instanceof FencedCodeBlock || node instanceof IndentedCodeBlock) {
            String info = node instanceof FencedCodeBlock ? ((FencedCodeBlock) node).getInfo() : "";
            String literal = node instanceof FencedCodeBlock ? ((FencedCodeBlock) node).getLiteral() : ((IndentedCodeBlock) node).getLiteral();
            String language = info == null || info.isBlank() ? "" : info.trim().split("\\s+")[0];
            myOut.append(language.isEmpty() ? "{code}" : myYouTrack ? "{code lang=" + language + "}" : "{code:" + language + "}").append('\n');
            myOut.append(literal).append("{code}\n");
            blankLine();
        } else if (node instanceof BlockQuote) {
            myOut.append("{quote}\n");
            children(node);
            myOut.append("{quote}\n\n");
        } else if (node instanceof ThematicBreak) {
            myOut.append("----\n\n");
        } else if (node instanceof TableBlock) {
            table(node);
            myOut.append('\n');
        } else if (node instanceof HtmlBlock) {
            myOut.append(((HtmlBlock) node).getLiteral()).append('\n');
        } else {
            children(node);
        }
    }

    private void table(@NotNull Node parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNext()) {
            if (!(child instanceof TableRow)) {
                table(child);
                continue;
            }
            String separator = "|";
            for (Node cell = child.getFirstChild(); cell != null; cell = cell.getNext()) {
                separator = ((TableCell) cell).isHeader() ? "||" : "|";
                myOut.append(separator);
                inlines(cell);
            }
            myOut.append(separator).append('\n');
        }
    }

    private void inlines(@NotNull Node parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNext()) inline(node);
    }

    private void inline(@NotNull Node node) {
        if (node instanceof Text) {
            myOut.append(((Text) node).getLiteral());
        } else if (node instanceof Emphasis) {
            wrapped(node, "_");
        } else if (node instanceof StrongEmphasis) {
            wrapped(node, "*");
        } else if (node instanceof Code) {
            String literal = ((Code) node).getLiteral();
            myOut.append(myYouTrack ? "{monospace}" + literal + "{monospace}" : "{{" + literal + "}}");
        } else if (node instanceof Link) {
            String url = ((Link) node).getDestination();
            myOut.append('[');
            if (myYouTrack) myOut.append(url).append(' ');
            int start = myOut.length();
            inlines(node);
            if (myOut.length() == start && myYouTrack) myOut.setLength(start - 1);
            if (!myYouTrack) myOut.append(myOut.length() == start ? "" : "|").append(url);
            myOut.append(']');
        } else if (node instanceof Image) {
            myOut.append('!').append(((Image) node).getDestination()).append('!');
        } else if (node instanceof SoftLineBreak) {
            myOut.append('\n');
        } else if (node instanceof HardLineBreak) {
            myOut.append(myYouTrack ? "\n" : "\\\\\n");
        } else if (node instanceof HtmlInline) {
            myOut.append(((HtmlInline) node).getLiteral());
        } else {
            inlines(node);
        }
    }

    private void wrapped(@NotNull Node node, @NotNull String marker) {
        myOut.append(marker);
        inlines(node);
        myOut.append(marker);
    }
}
