// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.actions.styling.util

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

object MdActionUtil {
    private val MARKDOWN_EXTENSIONS = setOf("md", "markdown", "mkd", "mdown")

    @JvmStatic
    fun getPsiFile(e: AnActionEvent): PsiFile? = e.getData(CommonDataKeys.PSI_FILE)

    /**
     * The event's editor when it shows a Markdown file.
     */
    @JvmStatic
    fun findMarkdownEditor(e: AnActionEvent): Editor? {
        val editor = e.getData(CommonDataKeys.EDITOR) ?: return null
        val file = getPsiFile(e)?.virtualFile ?: e.getData(CommonDataKeys.VIRTUAL_FILE)
        val extension = file?.extension?.lowercase() ?: return null
        return if (extension in MARKDOWN_EXTENSIONS) editor else null
    }

    @JvmStatic
    fun getProjectEditorPsiFile(e: AnActionEvent): Triple<Project, Editor, PsiFile>? {
        val project = e.project ?: return null
        val editor = findMarkdownEditor(e) ?: return null
        val psiFile = getPsiFile(e) ?: return null
        return Triple(project, editor, psiFile)
    }

    /**
     * Starts the builder with the conditions every Markdown action has: a project, a Markdown
     * editor and a valid file.
     */
    @JvmStatic
    fun <T : DisabledConditionBuilder> withConditionBuilder(e: AnActionEvent, builder: T): T {
        builder.notNull(e.project).notNull(findMarkdownEditor(e)).isValid(getPsiFile(e))
        return builder
    }
}
