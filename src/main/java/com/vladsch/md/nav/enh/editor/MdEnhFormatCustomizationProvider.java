/*
 * Feeds flexmark parser and formatter options from the plugin's settings and code style, and
 * creates a character width provider for licensed edits that have an editor. The prioritized task
 * items setting turns off two list-parsing behaviours in both the parser and the formatter
 * options, so both parse lists the same way. For the formatter, it also builds a priority for each
 * list prefix character. Definition, abbreviation, enumerated reference, footnote, macro,
 * attribute and TOC formatting options are then copied from MdCodeStyleSettings on every call.
 */
package com.vladsch.md.nav.enh.editor;

import com.vladsch.flexmark.ext.abbreviation.AbbreviationExtension;
import com.vladsch.flexmark.ext.attributes.AttributesExtension;
import com.vladsch.flexmark.ext.definition.DefinitionExtension;
import com.vladsch.flexmark.ext.enumerated.reference.EnumeratedReferenceExtension;
import com.vladsch.flexmark.ext.footnotes.FootnoteExtension;
import com.vladsch.flexmark.ext.gfm.tasklist.TaskListExtension;
import com.vladsch.flexmark.ext.macros.MacrosExtension;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.format.CharWidthProvider;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;
import com.vladsch.md.nav.editor.api.MdFormatCustomizationProvider;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.enh.actions.handlers.util.CharWidthProviderImpl;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.language.MdCodeStyleSettings;
import com.vladsch.md.nav.language.MdTocOptions;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.util.format.FlexmarkFormatOptionsAdapter;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdEnhFormatCustomizationProvider implements MdFormatCustomizationProvider {
    @Nullable
    @Override
    public CharWidthProvider createCharWidthProvider(@NotNull PsiEditContext editContext, int startOffset, int endOffset) {
        // Returns null when unlicensed or when the context has no editor, so callers then get no
        // width provider at all.
        if (MdEnhPlugin.getState().isLicensed() && editContext.getEditor() != null) {
            // The start and end offsets are passed through unchanged to bound the width
            // measurement.
            return new CharWidthProviderImpl(editContext, editContext.getEditor(), startOffset, endOffset);
        }

        return null;
    }

    @Override
    public void customizeParserOptions(@NotNull MutableDataHolder options) {
        // Read from the application-level settings on each call, so a change applies from the next
        // parse on.
        boolean prioritizedTaskItems = MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).getPrioritizedTaskItems();

        if (prioritizedTaskItems) {
            // With these false, a change of bullet character does not start a new list and lists
            // are not made loose automatically; customizeFormatOptions sets the same pair.
            options.set(Parser.LISTS_DELIMITER_MISMATCH_TO_NEW_LIST, false)
                    .set(Parser.LISTS_AUTO_LOOSE, false)
            ;
        }
    }

    @Override
    public void customizeFormatOptions(@NotNull FlexmarkFormatOptionsAdapter adapter, @NotNull MutableDataHolder options) {
        final MdCodeStyleSettings styleSettings = adapter.getStyleSettings();
        final boolean prioritizedTaskItems = MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).getPrioritizedTaskItems();

        if (prioritizedTaskItems) {
            // Read from options as they stand at this point, so the map reflects whatever prefix
            // characters were configured before this call.
            final String listItemPrefixChars = Parser.LISTS_ITEM_PREFIX_CHARS.get(options);
            final int iMax = listItemPrefixChars.length();
            // One entry per prefix character; a repeated character just rewrites the same
            // priority. For example, prefix chars "-*+" give {'-'=0, '*'=1, '+'=2}.
            final Map<Character, Integer> taskItemPriorities = new HashMap<>();

            for (int i = 0; i < iMax; i++) {
                char listChar = listItemPrefixChars.charAt(i);

                // '-' items get priority 0, '+' items 2, all others 1
                switch (listChar) {
                    case '-':
                        taskItemPriorities.put(listChar, 0);
                        break;

                    case '+':
                        taskItemPriorities.put(listChar, 2);
                        break;

                    default:
                        taskItemPriorities.put(listChar, 1);
                        break;
                }
            }

            // The default priority 1 matches the priority given to prefix characters other than
            // '-' and '+', while ordered task items take their priority from the code style.
            options.set(TaskListExtension.FORMAT_PRIORITIZED_TASK_ITEMS, true)

                    .set(Parser.LISTS_DELIMITER_MISMATCH_TO_NEW_LIST, false)
                    .set(Parser.LISTS_AUTO_LOOSE, false)

                    .set(TaskListExtension.FORMAT_ORDERED_TASK_ITEM_PRIORITY, styleSettings.LIST_ORDERED_TASK_ITEM_PRIORITY().intValue)
                    .set(TaskListExtension.FORMAT_DEFAULT_TASK_ITEM_PRIORITY, 1)
                    .set(TaskListExtension.FORMAT_TASK_ITEM_PRIORITIES, taskItemPriorities)
            ;
        }

        // Applied whether or not prioritized task items are on; each flexMarkEnum maps the
        // plugin's setting to the matching flexmark enum value.
        options
                .set(DefinitionExtension.FORMAT_MARKER_SPACES, styleSettings.DEFINITION_MARKER_SPACES)
                .set(DefinitionExtension.FORMAT_MARKER_TYPE, styleSettings.DEFINITION_MARKER_TYPE().flexMarkEnum)

                .set(AbbreviationExtension.ABBREVIATIONS_PLACEMENT, styleSettings.ABBREVIATIONS_PLACEMENT().flexMarkEnum)
                .set(AbbreviationExtension.ABBREVIATIONS_SORT, styleSettings.ABBREVIATIONS_SORT().flexMarkEnum)

                .set(EnumeratedReferenceExtension.ENUMERATED_REFERENCE_PLACEMENT, styleSettings.ENUMERATED_REFERENCE_FORMAT_PLACEMENT().flexMarkEnum)
                .set(EnumeratedReferenceExtension.ENUMERATED_REFERENCE_SORT, styleSettings.ENUMERATED_REFERENCE_FORMAT_SORT().flexMarkEnum)

                .set(FootnoteExtension.FOOTNOTE_PLACEMENT, styleSettings.FOOTNOTE_PLACEMENT().flexMarkEnum)
                .set(FootnoteExtension.FOOTNOTE_SORT, styleSettings.FOOTNOTE_SORT().flexMarkEnum)

                .set(MacrosExtension.MACRO_DEFINITIONS_PLACEMENT, styleSettings.MACRO_PLACEMENT().flexMarkEnum)
                .set(MacrosExtension.MACRO_DEFINITIONS_SORT, styleSettings.MACRO_SORT().flexMarkEnum)

                .set(AttributesExtension.FORMAT_ATTRIBUTES_SPACES, styleSettings.ATTRIBUTES_SPACES().flexMarkEnum)
                .set(AttributesExtension.FORMAT_ATTRIBUTE_EQUAL_SPACE, styleSettings.ATTRIBUTE_EQUAL_SPACE().flexMarkEnum)
                .set(AttributesExtension.FORMAT_ATTRIBUTE_VALUE_QUOTES, styleSettings.ATTRIBUTE_VALUE_QUOTES().flexMarkEnum)
                .set(AttributesExtension.FORMAT_ATTRIBUTES_COMBINE_CONSECUTIVE, styleSettings.ATTRIBUTES_COMBINE_CONSECUTIVE)
                .set(AttributesExtension.FORMAT_ATTRIBUTES_SORT, styleSettings.ATTRIBUTES_SORT)
                .set(AttributesExtension.FORMAT_ATTRIBUTE_ID, styleSettings.ATTRIBUTE_ID().flexMarkEnum)
                .set(AttributesExtension.FORMAT_ATTRIBUTE_CLASS, styleSettings.ATTRIBUTE_CLASS().flexMarkEnum)
        ;

        // TOC options are kept in their own settings object and written into the same options
        // holder last.
        MdTocOptions tocSettings = styleSettings.getTocSettings();
        tocSettings.setIn(options);
    }
}
