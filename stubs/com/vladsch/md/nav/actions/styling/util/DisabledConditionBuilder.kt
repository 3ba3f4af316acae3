// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.actions.styling.util

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement

/**
 * Gathers the conditions of an action's update: the first that fails disables the action and
 * gives its reason as the description; done() puts the result into the presentation.
 */
open class DisabledConditionBuilder(@JvmField protected val e: AnActionEvent, @JvmField protected val action: AnAction) {
    var isEnabled: Boolean = true
        protected set

    var reason: String? = null
        protected set

    open fun and(condition: Boolean, reason: String): DisabledConditionBuilder {
        if (isEnabled && !condition) {
            isEnabled = false
            this.reason = reason
        }
        return this
    }

    open fun notNull(value: Any?): DisabledConditionBuilder = and(value != null, "Not available here")

    open fun isValid(element: PsiElement?): DisabledConditionBuilder = and(element != null && element.isValid, "No valid file")

    open fun andSingleCaretOrNoSelection(): DisabledConditionBuilder {
        val editor = e.getData(CommonDataKeys.EDITOR)
        return and(editor == null || editor.caretModel.caretCount == 1 || !editor.selectionModel.hasSelection(), "Needs a single caret or no selection")
    }

    fun done(): Boolean {
        e.presentation.isEnabled = isEnabled
        if (!isEnabled) e.presentation.description = reason
        return isEnabled
    }

    open fun and(condition: Boolean): DisabledConditionBuilder = and(condition, "Not available here")

    open fun andSingleCaretOrNoSelection(editor: Editor?): DisabledConditionBuilder {
        return and(editor == null || editor.caretModel.caretCount == 1 || !editor.selectionModel.hasSelection(), "Needs a single caret or no selection")
    }

    /**
     * Also shows or hides the action.
     */
    fun done(visible: Boolean): Boolean {
        e.presentation.isVisible = visible
        return done()
    }
}
