// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The Markdown code style: each setting is the intValue of its option enum.
 */
public class MdCodeStyleSettings {
    private static final Map<Project, MdCodeStyleSettings> ourProjectSettings = new WeakHashMap<>();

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
     * The project's code style, the same object on every call.
     */
    @NotNull
    public static MdCodeStyleSettings getInstance(@NotNull Project project) {
        synchronized (ourProjectSettings) {
            return ourProjectSettings.computeIfAbsent(project, p -> new MdCodeStyleSettings());
        }
    }

    public int TAB_SIZE = 4;
    public boolean SMART_EDIT_TABLES = false;
    public boolean SMART_EDIT_TABLE_SEPARATOR_LINE = false;
    public boolean USE_ACTUAL_CHAR_WIDTH = false;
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
}
