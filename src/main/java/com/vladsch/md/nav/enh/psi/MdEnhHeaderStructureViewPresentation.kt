/*
 * Supplies the structure view text, location, icon, style and task item badge for a heading
 * element. The icon and the badge both rely on `getTaskItemStats`. Its result depends on
 * `withBadge` and on whether the structure view is in details mode, which is read from shared
 * state on `MdEnhStructureViewModel`.
 */
package com.vladsch.md.nav.enh.psi

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.vladsch.md.nav.enh.language.structure.MdEnhStructureViewModel
import com.vladsch.md.nav.enh.parser.MdTaskListItemCountingConsumer
import com.vladsch.md.nav.enh.parser.MdTaskListItemCountingConsumerRecursive
import com.vladsch.md.nav.highlighter.MdHighlighterColors
import com.vladsch.md.nav.psi.element.MdHeaderElement
import com.vladsch.md.nav.psi.util.MdStructureViewPresentation
import com.vladsch.md.nav.util.format.TaskItemStats

import javax.swing.Icon

open class MdEnhHeaderStructureViewPresentation(val item: MdHeaderElement, val withBadge: Boolean) : MdStructureViewPresentation {
    private val highlighterColors: MdHighlighterColors = MdHighlighterColors.getInstance()

    override fun getPresentableText(): String? {
        return item.presentableText
    }

    /**
     * A location string is shown only in the details view type.
     */
    override fun getLocationString(): String? {
        return if (MdEnhStructureViewModel.structureViewType.isDetails()) item.locationString else null
    }

    /**
     * Without stats there is no icon. With stats, the stats icon is used if one exists, and the
     * heading's own icon otherwise.
     */
    override fun getIcon(open: Boolean): Icon? {
        if (!item.isValid) return null
        val stats = taskItemStats
        return if (stats != null) stats.getIcon(item.project) ?: item.getIcon(0) else null
    }

    /**
     * With a badge, task items are counted over the heading's nested section, and empty counts
     * become null. Without a badge, the details view gets `TaskItemStats.NULL`, so the icon path
     * still calls `getIcon` on it, while other views get null.
     */
    override fun getTaskItemStats(): TaskItemStats? {
        if (!item.isValid) return null
        val detailedView = MdEnhStructureViewModel.structureViewType.isDetails()
        return if (withBadge) item.nestedHeadingSectionLooping().doLoop(MdTaskListItemCountingConsumer.NULL, MdTaskListItemCountingConsumerRecursive).stats.nullIfEmpty() else if (detailedView) TaskItemStats.NULL else null
    }

    /**
     * Only level 1 headings are shown bold.
     */
    override fun getTextAttributesKey(): TextAttributesKey? {
        return if (item.headerLevel == 1) highlighterColors.BOLD_ATTR_KEY else null
    }
}
