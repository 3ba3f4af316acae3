// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util.format;

import com.intellij.openapi.project.Project;
import icons.MdIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Counts of the task items of a part of a document: completed ones, and incomplete ones of which
 * some are of high and some of low priority.
 */
public class TaskItemStats {
    public static final TaskItemStats NULL = new TaskItemStats(0, 0, 0, 0);

    public final int completed;
    public final int incomplete;
    public final int incompleteHigh;
    public final int incompleteLow;

    public TaskItemStats(int completed, int incomplete, int incompleteHigh, int incompleteLow) {
        this.completed = completed;
        this.incomplete = incomplete;
        this.incompleteHigh = incompleteHigh;
        this.incompleteLow = incompleteLow;
    }

    public boolean isEmpty() {
        return completed + incomplete == 0;
    }

    @Nullable
    public TaskItemStats nullIfEmpty() {
        return isEmpty() ? null : this;
    }

    /**
     * All done, some of high priority open, only low priority open, or some open; none without items.
     */
    @Nullable
    public Icon getIcon(@NotNull Project project) {
        if (isEmpty()) return null;
        if (incomplete == 0) return MdIcons.Structure.COMPLETE_TASK_LIST_ITEM;
        if (incompleteHigh > 0) return MdIcons.Structure.INCOMPLETE_HIGH_TASK_LIST_ITEM;
        if (incompleteLow == incomplete) return MdIcons.Structure.INCOMPLETE_LOW_TASK_LIST_ITEM;
        return MdIcons.Structure.INCOMPLETE_TASK_LIST_ITEM;
    }

    @Override
    public String toString() {
        return completed + "/" + (completed + incomplete) + " done, " + incompleteHigh + " high, " + incompleteLow + " low";
    }
}
