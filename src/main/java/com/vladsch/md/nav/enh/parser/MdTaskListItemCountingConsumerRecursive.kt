/*
 * Adds each list item found under an element to the loop's counter, visiting the element and then
 * its children depth first.
 */
package com.vladsch.md.nav.enh.parser

import com.intellij.psi.PsiElement
import com.vladsch.md.nav.actions.handlers.util.PsiEditAdjustment
import com.vladsch.md.nav.psi.element.MdListItemImpl
import com.vladsch.md.nav.psi.util.MdValueLoop
import com.vladsch.md.nav.psi.util.MdValueLoopConsumer

/**
 * Counts the task items of each element and of everything nested in it, sub-items included.
 */
object MdTaskListItemCountingConsumerRecursive : MdValueLoopConsumer<PsiElement, MdTaskListItemCountingConsumer> {
    override fun accept(it: PsiElement, loop: MdValueLoop<MdTaskListItemCountingConsumer>) {
        if (it is MdListItemImpl) {
            val file = it.containingFile
            if (file != null) {
                // NULL is shared and never counted into, so the first item found swaps in a fresh
                // counter; with no items the loop keeps NULL. An item without a containing file is
                // not counted, but its children are still visited.
                if (loop.value === MdTaskListItemCountingConsumer.NULL) loop.value = MdTaskListItemCountingConsumer()
                loop.value.count(it, PsiEditAdjustment(file))
            }
        }
        for (child in it.children) accept(child, loop)
    }
}
