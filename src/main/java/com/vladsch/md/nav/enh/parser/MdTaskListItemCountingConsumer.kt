package com.vladsch.md.nav.enh.parser

import com.vladsch.md.nav.actions.handlers.util.PsiEditContext
import com.vladsch.md.nav.psi.element.MdListItemImpl
import com.vladsch.md.nav.psi.element.MdTaskItemType
import com.vladsch.md.nav.util.format.TaskItemStats

/**
 * Counts task items: completed ones, and incomplete ones by priority (0 low, 2 high).
 */
class MdTaskListItemCountingConsumer {
    private var completed = 0
    private var incomplete = 0
    private var incompleteHigh = 0
    private var incompleteLow = 0

    val stats: TaskItemStats
        get() = TaskItemStats(completed, incomplete, incompleteHigh, incompleteLow)

    fun count(item: MdListItemImpl, editContext: PsiEditContext) {
        when (item.taskItemType) {
            MdTaskItemType.NONE -> return
            MdTaskItemType.COMPLETE -> completed++
            MdTaskItemType.INCOMPLETE -> {
                incomplete++
                when (item.getTaskItemPriority(editContext)) {
                    0 -> incompleteLow++
                    2 -> incompleteHigh++
                }
            }
        }
    }

    companion object {
        /**
         * The empty count that a loop starts from; it is never counted into.
         */
        @JvmField
        val NULL = MdTaskListItemCountingConsumer()
    }
}
