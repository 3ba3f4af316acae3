// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.formatter;

import com.vladsch.flexmark.ast.SoftLineBreak;
import com.vladsch.flexmark.ext.abbreviation.AbbreviationExtension;
import com.vladsch.flexmark.ext.attributes.AttributesExtension;
import com.vladsch.flexmark.ext.attributes.AttributesNode;
import com.vladsch.flexmark.ext.definition.DefinitionExtension;
import com.vladsch.flexmark.ext.definition.DefinitionItem;
import com.vladsch.flexmark.ext.enumerated.reference.EnumeratedReferenceExtension;
import com.vladsch.flexmark.ext.footnotes.FootnoteExtension;
import com.vladsch.flexmark.ext.gfm.tasklist.TaskListExtension;
import com.vladsch.flexmark.ext.macros.MacrosExtension;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.flexmark.util.format.CharWidthProvider;
import com.vladsch.flexmark.util.format.MarkdownTable;
import com.vladsch.flexmark.util.format.TableFormatOptions;
import com.vladsch.flexmark.util.format.options.DefinitionMarker;
import com.vladsch.flexmark.util.format.options.ElementPlacement;
import com.vladsch.flexmark.util.format.options.ElementPlacementSort;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders a document back to Markdown: its source text with its tables aligned, its task items
 * prioritized, its attributes and definition markers formatted and its definitions placed and
 * sorted as the options say, and the definitions
 * transferred into it appended when APPEND_TRANSFERRED_REFERENCES is set.
 */
public class Formatter {
    public static final DataKey<Boolean> APPEND_TRANSFERRED_REFERENCES = new DataKey<>("APPEND_TRANSFERRED_REFERENCES", false);
    public static final DataKey<CharWidthProvider> FORMAT_CHAR_WIDTH_PROVIDER = new DataKey<>("FORMAT_CHAR_WIDTH_PROVIDER", CharWidthProvider.NULL);
    public static final DataKey<TableFormatOptions> FORMAT_TABLE_OPTIONS = new DataKey<>("FORMAT_TABLE_OPTIONS", new TableFormatOptions());
    public static final DataKey<Integer> MAX_BLANK_LINES = new DataKey<>("MAX_BLANK_LINES", 2);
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
        if (!document.hasChildren()) return "";
        // This stub edits the source text with line-based passes; flexmark's Formatter instead
        // renders the document node by node through the formatter extensions that its options
        // list.
        StringBuilder out = new StringBuilder(document.getChars().toString());
        rewrite(document, document.getStartOffset(), out);
        out = new StringBuilder(format(out.toString()));
        if (APPEND_TRANSFERRED_REFERENCES.get(myOptions) && document instanceof Document && !((Document) document).transferredDefinitions.isEmpty()) {
            if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') out.append('\n');
            if (out.length() > 0) out.append('\n');
            for (String definition : ((Document) document).transferredDefinitions) out.append(definition.trim()).append('\n');
        }
        return out.toString();
    }

    private static final Pattern FENCE = Pattern.compile("^ {0,3}(```|~~~).*");
    private static final Pattern TABLE_SEPARATOR = Pattern.compile("^\\s*\\|?\\s*:?-+:?\\s*(\\|\\s*:?-+:?\\s*)*\\|?\\s*$");
    private static final Pattern LIST_ITEM = Pattern.compile("^( *)([-*+]|\\d+[.)]) +(\\[([ xX])] )?.*");
    private static final Pattern ABBREVIATION = Pattern.compile("^\\*\\[([^\\]]+)]:.*");
    private static final Pattern FOOTNOTE = Pattern.compile("^\\[\\^([^\\]]+)]:.*");
    private static final Pattern ENUMERATED_REFERENCE = Pattern.compile("^\\[@([^\\]]*)]:.*");
    private static final Pattern MACRO = Pattern.compile("^>>>([\\w-]+)\\s*$");

    @NotNull
    private String format(@NotNull String text) {
        List<String> lines = new ArrayList<>(Arrays.asList(text.split("\n", -1)));
        // Every pipe table is aligned here, whether or not TablesExtension is among the options,
        // and only rows that begin with '|' count; flexmark formats parsed TableBlock nodes, so it
        // needs the tables extension and also handles rows without a leading pipe.
        formatTables(lines);
        limitBlankLines(lines);
        if (TaskListExtension.FORMAT_PRIORITIZED_TASK_ITEMS.get(myOptions)) prioritizeTaskItems(lines);
        // Plain link reference definitions are not moved or sorted here; flexmark's Formatter does
        // that under its REFERENCE_PLACEMENT and REFERENCE_SORT options.
        place(lines, ABBREVIATION, AbbreviationExtension.ABBREVIATIONS_PLACEMENT.get(myOptions), AbbreviationExtension.ABBREVIATIONS_SORT.get(myOptions), id -> "\\b" + Pattern.quote(id) + "\\b");
        place(lines, FOOTNOTE, FootnoteExtension.FOOTNOTE_PLACEMENT.get(myOptions), FootnoteExtension.FOOTNOTE_SORT.get(myOptions), id -> "\\[\\^" + Pattern.quote(id) + "]");
        place(lines, ENUMERATED_REFERENCE, EnumeratedReferenceExtension.ENUMERATED_REFERENCE_PLACEMENT.get(myOptions), EnumeratedReferenceExtension.ENUMERATED_REFERENCE_SORT.get(myOptions), id -> "\\[[#@]" + Pattern.quote(id) + "[:\\]]");
        place(lines, MACRO, MacrosExtension.MACRO_DEFINITIONS_PLACEMENT.get(myOptions), MacrosExtension.MACRO_DEFINITIONS_SORT.get(myOptions), id -> "<<<" + Pattern.quote(id) + ">>>");
        return String.join("\n", lines);
    }

    /**
     * Which lines are inside fenced code, fences included.
     */
    @NotNull
    private static boolean[] fenced(@NotNull List<String> lines) {
        // Only backtick and tilde fences are detected, so the table, task and blank-line passes
        // still act inside indented code and HTML blocks, which flexmark's node-based Formatter
        // writes out unchanged.
        boolean[] fenced = new boolean[lines.size()];
        String fence = null;
        for (int i = 0; i < lines.size(); i++) {
            Matcher matcher = FENCE.matcher(lines.get(i));
            if (fence == null && matcher.matches()) fence = matcher.group(1);
            else if (fence != null && lines.get(i).trim().startsWith(fence)) {
                fenced[i] = true;
                fence = null;
            }
            fenced[i] |= fence != null;
        }
        return fenced;
    }

    /**
     * Writes each table as FORMAT_TABLE_OPTIONS say, its columns lined up in the widths of the
     * FORMAT_CHAR_WIDTH_PROVIDER.
     */
    private void formatTables(@NotNull List<String> lines) {
        TableFormatOptions options = FORMAT_TABLE_OPTIONS.get(myOptions).copy();
        options.charWidthProvider = FORMAT_CHAR_WIDTH_PROVIDER.get(myOptions);
        boolean[] fenced = fenced(lines);
        for (int i = 0; i + 1 < lines.size(); i++) {
            if (fenced[i] || !lines.get(i).trim().startsWith("|") || !TABLE_SEPARATOR.matcher(lines.get(i + 1)).matches()) continue;
            int end = i + 2;
            while (end < lines.size() && !fenced[end] && lines.get(end).trim().startsWith("|")) end++;
            MarkdownWriter out = new MarkdownWriter(MarkdownWriter.F_FORMAT_ALL);
            MarkdownTable.of(BasedSequence.of(String.join("\n", lines.subList(i, end))), options).appendTable(out);
            List<String> table = lines.subList(i, end);
            table.clear();
            table.addAll(Arrays.asList(out.toString().split("\n")));
            i += table.size() - 1;
        }
    }

    /**
     * Leaves at most MAX_BLANK_LINES blank lines in a row outside fenced code.
     */
    private void limitBlankLines(@NotNull List<String> lines) {
        boolean[] fenced = fenced(lines);
        int max = MAX_BLANK_LINES.get(myOptions);
        for (int i = lines.size() - 1, blank = 0; i >= 0; i--) {
            blank = !fenced[i] && lines.get(i).trim().isEmpty() ? blank + 1 : 0;
            if (blank > max) lines.remove(i);
        }
    }

    /**
     * Moves the open task items of each list ahead of its other items, highest priority first,
     * and the done task items after them; items otherwise keep their order.
     */
    private void prioritizeTaskItems(@NotNull List<String> lines) {
        Map<Character, Integer> priorities = TaskListExtension.FORMAT_TASK_ITEM_PRIORITIES.get(myOptions);
        boolean[] fenced = fenced(lines);
        for (int i = 0; i < lines.size(); i++) {
            Matcher first = LIST_ITEM.matcher(lines.get(i));
            if (fenced[i] || !first.matches()) continue;
            int indent = first.group(1).length();
            List<List<String>> items = new ArrayList<>();
            List<Integer> ranks = new ArrayList<>();
            int end = i;
            Matcher item;
            while (end < lines.size() && !fenced[end] && (item = LIST_ITEM.matcher(lines.get(end))).matches() && item.group(1).length() == indent) {
                List<String> itemLines = new ArrayList<>(List.of(lines.get(end++)));
                while (end < lines.size() && !lines.get(end).isBlank() && lines.get(end).length() - lines.get(end).stripLeading().length() > indent) {
                    itemLines.add(lines.get(end++));
                }
                char marker = item.group(2).charAt(0);
                int priority = Character.isDigit(marker) ? TaskListExtension.FORMAT_ORDERED_TASK_ITEM_PRIORITY.get(myOptions) : priorities.getOrDefault(marker, TaskListExtension.FORMAT_DEFAULT_TASK_ITEM_PRIORITY.get(myOptions));
                ranks.add(item.group(4) == null ? 0 : item.group(4).equals(" ") ? 1 + priority : -1);
                items.add(itemLines);
            }
            List<Integer> order = new ArrayList<>();
            for (int index = 0; index < items.size(); index++) order.add(index);
            order.sort(Comparator.comparingInt(index -> -ranks.get(index)));
            List<String> sorted = new ArrayList<>();
            for (int index : order) sorted.addAll(items.get(index));
            for (int line = 0; line < sorted.size(); line++) lines.set(i + line, sorted.get(line));
            i = end - 1;
        }
    }

    /**
     * Gathers the definitions that start with the pattern, with their indented continuation or,
     * for macros, up to their closing line, then sorts them and puts them back at the placement.
     * A definition is unused when its id's usage pattern matches nowhere else in the text.
     */
    private static void place(@NotNull List<String> lines, @NotNull Pattern definition, @NotNull ElementPlacement placement, @NotNull ElementPlacementSort sort, @NotNull Function<String, String> usage) {
        if (placement == ElementPlacement.AS_IS && sort == ElementPlacementSort.AS_IS) return;
        boolean[] fenced = fenced(lines);
        List<String> rest = new ArrayList<>();
        List<List<String>> blocks = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        int first = -1;
        int last = -1;
        for (int i = 0; i < lines.size(); i++) {
            Matcher matcher = definition.matcher(lines.get(i));
            if (fenced[i] || !matcher.matches()) {
                rest.add(lines.get(i));
                continue;
            }
            List<String> block = new ArrayList<>(List.of(lines.get(i)));
            boolean macro = definition == MACRO;
            while (i + 1 < lines.size() && (macro ? !block.get(block.size() - 1).trim().equals("<<<") || block.size() == 1 : lines.get(i + 1).startsWith("    "))) block.add(lines.get(++i));
            if (i + 1 < lines.size() && lines.get(i + 1).isBlank() && (rest.isEmpty() || rest.get(rest.size() - 1).isBlank())) i++;
            if (first < 0) first = rest.size();
            last = rest.size();
            blocks.add(block);
            ids.add(matcher.group(1));
        }
        if (blocks.isEmpty()) return;

        String restText = String.join("\n", rest);
        List<Integer> order = new ArrayList<>();
        for (int index = 0; index < blocks.size(); index++) {
            boolean used = Pattern.compile(usage.apply(ids.get(index))).matcher(restText).find();
            if (used || (sort != ElementPlacementSort.DELETE_UNUSED && sort != ElementPlacementSort.SORT_DELETE_UNUSED)) order.add(index);
        }
        if (sort != ElementPlacementSort.AS_IS && sort != ElementPlacementSort.DELETE_UNUSED) order.sort(Comparator.comparing(index -> ids.get(index).toLowerCase()));
        if (sort == ElementPlacementSort.SORT_UNUSED_LAST) order.sort(Comparator.comparing(index -> !Pattern.compile(usage.apply(ids.get(index))).matcher(restText).find()));

        int at = placement == ElementPlacement.DOCUMENT_TOP ? 0
                : placement == ElementPlacement.GROUP_WITH_LAST ? last
                : placement == ElementPlacement.DOCUMENT_BOTTOM ? rest.size() - (rest.get(rest.size() - 1).isEmpty() ? 1 : 0)
                : first;
        List<String> group = new ArrayList<>();
        if (at > 0 && !rest.get(at - 1).isBlank()) group.add("");
        for (int index : order) group.addAll(blocks.get(index));
        if (at < rest.size() && !rest.get(at).isBlank()) group.add("");
        rest.addAll(at, group);
        lines.clear();
        lines.addAll(rest);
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

    /**
     * Joins the soft line breaks unless KEEP_SOFT_LINE_BREAKS, formats the attributes and the
     * definition markers.
     */
    private void rewrite(@NotNull Node parent, int base, @NotNull StringBuilder out) {
        List<Node> children = new ArrayList<>();
        for (Node child : parent.getChildren()) children.add(child);
        // from the end, so the earlier offsets stay right
        for (int i = children.size(); i-- > 0; ) {
            Node child = children.get(i);
            if (child instanceof SoftLineBreak) {
                if (!KEEP_SOFT_LINE_BREAKS.get(myOptions)) out.replace(child.getStartOffset() - base, child.getEndOffset() - base, " ");
            } else if (child instanceof AttributesNode) {
                int first = i;
                while (first > 0 && children.get(first - 1) instanceof AttributesNode && children.get(first - 1).getEndOffset() == children.get(first).getStartOffset()) first--;
                List<AttributesNode> run = new ArrayList<>();
                for (int j = first; j <= i; j++) run.add((AttributesNode) children.get(j));
                out.replace(children.get(first).getStartOffset() - base, child.getEndOffset() - base, AttributesExtension.format(run, myOptions));
                i = first;
            } else {
                int length = out.length();
                rewrite(child, base, out);
                if (child instanceof DefinitionItem) formatMarker(((DefinitionItem) child).getOpeningMarker(), base, out, child.getEndOffset() - base + out.length() - length);
            }
        }
    }

    /**
     * Sets the marker's type and spaces, and shifts the item's next lines, up to end, by as much.
     */
    private void formatMarker(@NotNull BasedSequence marker, int base, @NotNull StringBuilder out, int end) {
        DefinitionMarker type = DefinitionExtension.FORMAT_MARKER_TYPE.get(myOptions);
        int spaces = Math.max(1, DefinitionExtension.FORMAT_MARKER_SPACES.get(myOptions));
        int start = marker.getStartOffset() - base;
        int shift = 1 + spaces - marker.length();
        for (int at = out.lastIndexOf("\n", end - 2); at >= start; at = out.lastIndexOf("\n", at - 1)) {
            int blanks = 0;
            while (blanks < -shift && at + 1 + blanks < out.length() && out.charAt(at + 1 + blanks) == ' ') blanks++;
            if (shift < 0) out.delete(at + 1, at + 1 + blanks);
            else if (out.charAt(at + 1) != '\n') out.insert(at + 1, " ".repeat(shift));
        }
        out.replace(start, start + marker.length(), (type == DefinitionMarker.ANY ? marker.subSequence(0, 1) : type == DefinitionMarker.COLON ? ":" : "~") + " ".repeat(spaces));
    }
}
