// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

import com.intellij.application.options.CodeStyle;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.vladsch.flexmark.ext.attributes.AttributeImplicitName;
import com.vladsch.flexmark.ext.attributes.AttributeValueQuotes;
import com.vladsch.flexmark.util.format.options.DefinitionMarker;
import com.vladsch.flexmark.util.format.options.DiscretionaryText;
import com.vladsch.flexmark.util.format.options.ElementPlacement;
import com.vladsch.flexmark.util.format.options.ElementPlacementSort;
import com.vladsch.md.nav.settings.TrailingSpacesType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The Markdown code style: each setting is the intValue of its option enum.
 */
public class MdCodeStyleSettings {
    public int BLOCK_QUOTE_MARKERS = BlockQuoteMarkerOptions.AS_IS.intValue;
    public int TASK_LIST_ITEM_CASE = TaskListItemCaseType.AS_IS.intValue;
    public int BULLET_LIST_ITEM_MARKER = BulletListItemMarkerType.ANY.intValue;
    public int NEW_BULLET_LIST_ITEM_MARKER = BulletListItemMarkerType.DASH.intValue;
    public int LIST_ORDERED_TASK_ITEM_PRIORITY = 1;
    public boolean LIST_RENUMBER_ITEMS = true;
    public int LIST_ALIGN_NUMERIC = ElementAlignmentType.NONE.intValue;
    public int DEFINITION_MARKER_TYPE = DefinitionMarkerType.ANY.intValue;
    public int DEFINITION_MARKER_SPACES = 3;
    public int TASK_ITEM_CONTINUATION = TaskItemContinuationType.ALIGN_TO_FIRST.intValue;
    public int ATX_HEADER_TRAILING_MARKER = TrailingMarkerEqualizeOptions.AS_IS.intValue;

    @NotNull
    public TaskListItemCaseType getTaskListItemCaseType() {
        for (TaskListItemCaseType type : TaskListItemCaseType.values()) {
            if (type.intValue == TASK_LIST_ITEM_CASE) return type;
        }
        return TaskListItemCaseType.AS_IS;
    }

    /**
     * The Markdown part of the project's code style settings.
     */
    @NotNull
    public static MdCodeStyleSettings getInstance(@NotNull Project project) {
        return CodeStyle.getSettings(project).getCustomSettings(MdCodeStyleSettings.class);
    }

    public int ABBREVIATIONS_PLACEMENT = ElementPlacement.AS_IS.ordinal();
    public int ABBREVIATIONS_SORT = ElementPlacementSort.AS_IS.ordinal();
    public int ENUMERATED_REFERENCE_FORMAT_PLACEMENT = ElementPlacement.AS_IS.ordinal();
    public int ENUMERATED_REFERENCE_FORMAT_SORT = ElementPlacementSort.AS_IS.ordinal();
    public int FOOTNOTE_PLACEMENT = ElementPlacement.AS_IS.ordinal();
    public int FOOTNOTE_SORT = ElementPlacementSort.AS_IS.ordinal();
    public int MACRO_PLACEMENT = ElementPlacement.AS_IS.ordinal();
    public int MACRO_SORT = ElementPlacementSort.AS_IS.ordinal();
    public int ATTRIBUTES_SPACES = DiscretionaryText.AS_IS.ordinal();
    public int ATTRIBUTE_EQUAL_SPACE = DiscretionaryText.AS_IS.ordinal();
    public int ATTRIBUTE_VALUE_QUOTES = AttributeValueQuotes.AS_IS.ordinal();
    public int ATTRIBUTE_ID = AttributeImplicitName.AS_IS.ordinal();
    public int ATTRIBUTE_CLASS = AttributeImplicitName.AS_IS.ordinal();
    public boolean ATTRIBUTES_COMBINE_CONSECUTIVE = false;
    public boolean ATTRIBUTES_SORT = false;

    // each option as its int value and the flexmark value it stands for
    public FlexmarkEnumOption<Integer> LIST_ORDERED_TASK_ITEM_PRIORITY() { return new FlexmarkEnumOption<>(LIST_ORDERED_TASK_ITEM_PRIORITY, LIST_ORDERED_TASK_ITEM_PRIORITY); }
    public FlexmarkEnumOption<DefinitionMarker> DEFINITION_MARKER_TYPE() { return FlexmarkEnumOption.of(DEFINITION_MARKER_TYPE, DefinitionMarker.values()); }
    public FlexmarkEnumOption<ElementPlacement> ABBREVIATIONS_PLACEMENT() { return FlexmarkEnumOption.of(ABBREVIATIONS_PLACEMENT, ElementPlacement.values()); }
    public FlexmarkEnumOption<ElementPlacementSort> ABBREVIATIONS_SORT() { return FlexmarkEnumOption.of(ABBREVIATIONS_SORT, ElementPlacementSort.values()); }
    public FlexmarkEnumOption<ElementPlacement> ENUMERATED_REFERENCE_FORMAT_PLACEMENT() { return FlexmarkEnumOption.of(ENUMERATED_REFERENCE_FORMAT_PLACEMENT, ElementPlacement.values()); }
    public FlexmarkEnumOption<ElementPlacementSort> ENUMERATED_REFERENCE_FORMAT_SORT() { return FlexmarkEnumOption.of(ENUMERATED_REFERENCE_FORMAT_SORT, ElementPlacementSort.values()); }
    public FlexmarkEnumOption<ElementPlacement> FOOTNOTE_PLACEMENT() { return FlexmarkEnumOption.of(FOOTNOTE_PLACEMENT, ElementPlacement.values()); }
    public FlexmarkEnumOption<ElementPlacementSort> FOOTNOTE_SORT() { return FlexmarkEnumOption.of(FOOTNOTE_SORT, ElementPlacementSort.values()); }
    public FlexmarkEnumOption<ElementPlacement> MACRO_PLACEMENT() { return FlexmarkEnumOption.of(MACRO_PLACEMENT, ElementPlacement.values()); }
    public FlexmarkEnumOption<ElementPlacementSort> MACRO_SORT() { return FlexmarkEnumOption.of(MACRO_SORT, ElementPlacementSort.values()); }
    public FlexmarkEnumOption<DiscretionaryText> ATTRIBUTES_SPACES() { return FlexmarkEnumOption.of(ATTRIBUTES_SPACES, DiscretionaryText.values()); }
    public FlexmarkEnumOption<DiscretionaryText> ATTRIBUTE_EQUAL_SPACE() { return FlexmarkEnumOption.of(ATTRIBUTE_EQUAL_SPACE, DiscretionaryText.values()); }
    public FlexmarkEnumOption<AttributeValueQuotes> ATTRIBUTE_VALUE_QUOTES() { return FlexmarkEnumOption.of(ATTRIBUTE_VALUE_QUOTES, AttributeValueQuotes.values()); }
    public FlexmarkEnumOption<AttributeImplicitName> ATTRIBUTE_ID() { return FlexmarkEnumOption.of(ATTRIBUTE_ID, AttributeImplicitName.values()); }
    public FlexmarkEnumOption<AttributeImplicitName> ATTRIBUTE_CLASS() { return FlexmarkEnumOption.of(ATTRIBUTE_CLASS, AttributeImplicitName.values()); }

    @NotNull
    public MdTocOptions getTocSettings() {
        // In this stub each call returns a new MdTocOptions whose setIn adds nothing, so no table
        // of contents setting ever reaches the flexmark options.
        return new MdTocOptions();
    }

    public int TAB_SIZE = 4;
    public boolean SMART_EDIT_TABLES = false;
    public boolean SMART_EDIT_TABLE_SEPARATOR_LINE = false;
    public boolean USE_ACTUAL_CHAR_WIDTH = false;
    public int KEEP_BLANK_LINES = 2;
    public int INDENT_SIZE = 4;
    public int KEEP_TRAILING_SPACES = TrailingSpacesType.KEEP_ALL.intValue;
    public int CODE_KEEP_TRAILING_SPACES = TrailingSpacesType.KEEP_ALL.intValue;
    public boolean TABLE_ADJUST_COLUMN_WIDTH = true;
    public boolean TABLE_APPLY_COLUMN_ALIGNMENT = true;
    public boolean TABLE_FILL_MISSING_COLUMNS = true;
    public boolean TABLE_LEAD_TRAIL_PIPES = true;
    public boolean TABLE_SPACE_AROUND_PIPE = true;
    public boolean TABLE_TRIM_CELLS = false;
    public int TABLE_LEFT_ALIGN_MARKER = 0;
    public int TABLE_CAPTION = 0;
    public int TABLE_CAPTION_SPACES = 0;

    /**
     * The code style of the file: its project's.
     */
    @NotNull
    public static MdCodeStyleSettings getInstance(@NotNull PsiFile file) {
        return getInstance(file.getProject());
    }

    private final Map<String, Integer> myTrailingSpacesOptions = new HashMap<>();

    @NotNull
    public TrailingSpacesType getTrailingSpacesOption(@NotNull String optionId) {
        // In this stub the trailing spaces choice of each option id is kept only in this object's
        // map; an id never set falls back to KEEP_TRAILING_SPACES.
        return TrailingSpacesType.ADAPTER.get(myTrailingSpacesOptions.getOrDefault(optionId, KEEP_TRAILING_SPACES));
    }

    public void setTrailingSpacesOption(@NotNull String optionId, @NotNull TrailingSpacesType type) {
        myTrailingSpacesOptions.put(optionId, type.intValue);
    }
}
