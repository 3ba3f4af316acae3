/*
 * Extends DisabledConditionBuilder with a licence condition and a block form of and. The chained
 * methods are overridden only to return this subclass, so after any of them a chain can still call
 * andLicensed and the block form.
 */
package com.vladsch.md.nav.enh.actions.styling.util

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.vladsch.md.nav.actions.styling.util.DisabledConditionBuilder
import com.vladsch.md.nav.enh.MdEnhPlugin

/**
 * The condition builder of the enhanced actions: andLicensed() disables an action while the
 * licence is off.
 */
class EnhDisabledConditionBuilder(e: AnActionEvent, action: AnAction) : DisabledConditionBuilder(e, action) {
    fun andLicensed(): EnhDisabledConditionBuilder {
        and(MdEnhPlugin.getState().isLicensed, "Needs a licence")
        return this
    }

    override fun and(condition: Boolean, reason: String): EnhDisabledConditionBuilder {
        super.and(condition, reason)
        return this
    }

    override fun notNull(value: Any?): EnhDisabledConditionBuilder {
        super.notNull(value)
        return this
    }

    override fun isValid(element: PsiElement?): EnhDisabledConditionBuilder {
        super.isValid(element)
        return this
    }

    override fun andSingleCaretOrNoSelection(): EnhDisabledConditionBuilder {
        super.andSingleCaretOrNoSelection()
        return this
    }

    override fun andSingleCaretOrNoSelection(editor: Editor?): EnhDisabledConditionBuilder {
        super.andSingleCaretOrNoSelection(editor)
        return this
    }

    /**
     * Adds the conditions that the block checks, while the action is still enabled.
     */
    fun and(conditions: (EnhDisabledConditionBuilder) -> Unit): EnhDisabledConditionBuilder {
        // Once an earlier condition has disabled the action, the block is skipped. The block can
        // therefore rely on those conditions, such as a value already checked for null.
        if (isEnabled) conditions(this)
        return this
    }
}
