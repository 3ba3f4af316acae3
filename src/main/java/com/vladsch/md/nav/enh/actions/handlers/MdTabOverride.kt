/*
 * Overrides the Tab key in Markdown editors with behavior that depends on the caret context:
 * moving to the next table cell, indenting or cycling list items, padding with spaces to the next
 * tab stop, or stepping over paired edit characters. update applies only cheap editor checks.
 * beforeActionPerformedUpdate builds a CaretContextInfo and enables and shows the action only when
 * one of the configured overrides applies. actionPerformed rebuilds the context and tries the
 * table, list, auto-space and mirror-character cases in that order. The table and list cases are
 * gated by the plugin license state.
 */
package com.vladsch.md.nav.enh.actions.handlers

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.DumbAware
import com.intellij.psi.PsiDocumentManager
import com.vladsch.flexmark.util.misc.CharPredicate
import com.vladsch.flexmark.util.sequence.RepeatedSequence
import com.vladsch.md.nav.MdProjectComponent
import com.vladsch.md.nav.actions.handlers.util.AutoCharsContext
import com.vladsch.md.nav.actions.handlers.util.CaretContextInfo
import com.vladsch.md.nav.actions.handlers.util.ListItemContext
import com.vladsch.md.nav.actions.styling.util.MdActionUtil
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.actions.handlers.util.EnhListItemContext
import com.vladsch.md.nav.enh.actions.handlers.util.TableContext
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings
import com.vladsch.md.nav.language.MdCodeStyleSettings
import com.vladsch.md.nav.settings.MdApplicationSettings

class MdTabOverride : AnAction(), DumbAware {
    /**
     * Repeats update's editor, caret, selection and lookup checks, then decides enablement from
     * the caret context; any failed precondition falls through to disabling the action at the end.
     */
    override fun beforeActionPerformedUpdate(e: AnActionEvent) {
        val editor = MdActionUtil.findMarkdownEditor(e)
        val psiFile = MdActionUtil.getPsiFile(e)
        // The enhanced document settings extension is asserted non-null, so a missing extension
        // throws here before any other check.
        val documentSettings = MdApplicationSettings.getInstance().documentSettings.getExtension<MdEnhDocumentSettings>(MdEnhDocumentSettings.KEY)!!

        if (editor != null && psiFile != null && editor.caretModel.caretCount == 1) {
            // Only a single caret is handled; a selection that spans a line break hides the
            // action, while a selection within one line does not block it.
            if (editor.selectionModel.hasSelection() && editor.selectionModel.selectedText!!.indexOf("\n") != -1) {
                e.presentation.isEnabled = false
                e.presentation.isVisible = false
                return
            }

            // not while a completion lookup is active
            if (!MdProjectComponent.getInstance(psiFile.project).isLookupActive) {
                var enabled = false
                // The lambda records its decision in enabled, which is read after withContext
                // returns.
                CaretContextInfo.withContext(psiFile, editor, null, false, editor.caretModel.primaryCaret.offset) { caretContext ->
                    var overridden = false
                    // Table and list overrides require a licensed plugin state; the smart edit
                    // character check below does not.
                    if (MdEnhPlugin.getState().isLicensed) {
                        if (documentSettings.tabOverrideTables) {
                            overridden = TableContext.getContext(caretContext) != null
                        }

                        if (!overridden && documentSettings.tabOverrideLists) {
                            // only for empty items or when the caret is before the item's last line
                            val compositeList = ListItemContext.getContext(caretContext, null) as? EnhListItemContext

                            overridden = compositeList != null && (compositeList.isEmptyItem || caretContext.caretLine < compositeList.wrappingContext.virtualLastLine)
                        }
                    }

                    if (!overridden && documentSettings.tabOverrideSmartEditChars) {
                        // Enables the action when the character right after the caret is one that
                        // isMirrorChar accepts, so Tab can step over it.
                        overridden = CaretContextInfo.isMirrorChar(caretContext.afterCaretChar)
                    }
                    enabled = overridden
                }
                e.presentation.isEnabled = enabled
                e.presentation.isVisible = enabled
                return
            }
        }

        e.presentation.isEnabled = false
        e.presentation.isVisible = false
    }

    /**
     * Enables the action whenever the cheap checks pass; the context-dependent decision is left to
     * beforeActionPerformedUpdate, which runs just before the action is performed.
     */
    override fun update(e: AnActionEvent) {
        val editor = MdActionUtil.findMarkdownEditor(e)
        val psiFile = MdActionUtil.getPsiFile(e)

        if (editor != null && psiFile != null && editor.caretModel.caretCount == 1) {
            if (editor.selectionModel.hasSelection() && editor.selectionModel.selectedText!!.indexOf("\n") != -1) {
                e.presentation.isEnabled = false
                e.presentation.isVisible = false
                return
            }

            // not while a completion lookup is active
            if (!MdProjectComponent.getInstance(psiFile.project).isLookupActive) {
                e.presentation.isEnabled = true
                e.presentation.isVisible = true
                return
            }
        }

        e.presentation.isEnabled = false
        e.presentation.isVisible = false
    }

    override fun actionPerformed(e: AnActionEvent) {
        val editor = MdActionUtil.findMarkdownEditor(e)
        val psiFile = MdActionUtil.getPsiFile(e)

        val documentSettings = MdApplicationSettings.getInstance().documentSettings.getExtension<MdEnhDocumentSettings>(MdEnhDocumentSettings.KEY)!!

        if (editor != null && psiFile != null) {
            // Conditions are evaluated in the same order as in beforeActionPerformedUpdate: tables
            // first, then lists, then the cases that need no license.
            CaretContextInfo.withContext(psiFile, editor, null, false, editor.caretModel.primaryCaret.offset) { caretContext ->
                var overridden = false
                if (MdEnhPlugin.getState().isLicensed) {
                    val tableContext = if (documentSettings.tabOverrideTables) TableContext.getContext(caretContext) else null
                    if (tableContext != null) {
                        // skip over to next cell
                        val offset = tableContext.table.cellOffsetInfo.nextOffsetStop(null)
                        // The caret moves to the stop returned by nextOffsetStop(null) even when
                        // no selection is requested.
                        editor.caretModel.moveToOffset(offset.offset)

                        if (documentSettings.tabOverrideTablesSelect) {
                            var clearSelection = true
                            if (!offset.isSeparatorLine && offset.isInsideCell) {
                                val cellText = offset.tableCell.text
                                if (!cellText.isBlank()) {
                                    // Selects the cellText.length characters ending at the stop;
                                    // e.g. cell text "abc" with a stop at offset 20 selects 17 to
                                    // 20.
                                    editor.caretModel.primaryCaret.setSelection(offset.offset - cellText.length, offset.offset)
                                    clearSelection = false
                                }
                            }
                            // Separator rows, positions outside a cell and blank cells end with no
                            // selection, which also drops any selection that existed before Tab.
                            if (clearSelection) {
                                editor.caretModel.primaryCaret.removeSelection()
                            }
                        }
                        // Table handling always consumes the key, so the list, auto-space and
                        // mirror cases are not tried.
                        overridden = true
                    } else if (documentSettings.tabOverrideLists) {
                        // indent the list item, or when cycling is enabled un-indent an empty item as far as it goes
                        val compositeList = ListItemContext.getContext(caretContext, null) as? EnhListItemContext
                        if (compositeList != null) {
                            if (compositeList.canIndentItem()) {
                                WriteCommandAction.runWriteCommandAction(psiFile.project) { compositeList.indentItem(true, documentSettings.emptyListItemTabActionType.isOnlyEmptyItem) }
                            } else if (compositeList.isEmptyItem && documentSettings.emptyListItemTabActionType.isCycle) {
                                WriteCommandAction.runWriteCommandAction(psiFile.project) {
                                    var listItem: EnhListItemContext = compositeList
                                    while (listItem.canUnIndentItem()) {
                                        listItem.unIndentItem(true, true)
                                        // The document is committed after each step so the rebuilt
                                        // context reflects the un-indented text; the loop ends
                                        // when the item at the caret's new offset can no longer
                                        // un-indent or no list item is found there.
                                        PsiDocumentManager.getInstance(psiFile.project).commitDocument(caretContext.document)
                                        val subContext = CaretContextInfo.subContext(caretContext, caretContext.editor.caretModel.primaryCaret.offset)
                                        listItem = ListItemContext.getContext(subContext, null) as? EnhListItemContext ?: break
                                    }
                                }
                            }
                            // Any list item consumes Tab, even when it can neither indent nor
                            // cycle, so the auto-space and mirror cases are skipped.
                            overridden = true
                        }
                    }
                }

                if (!overridden) {
                    // try auto-expand spaces before we override smart-tabs
                    val autoCharsContext = AutoCharsContext.getContext(caretContext)
                    val afterCaretChar = caretContext.afterCaretChar

                    // When spaces can be auto-typed here but auto-typing is not enabled for the
                    // next character, nothing is done and the mirror-character case is not tried.
                    if (autoCharsContext != null && autoCharsContext.canAutoType(' ')) {
                        if (autoCharsContext.isAutoTypeEnabled(afterCaretChar)) {
                            WriteCommandAction.runWriteCommandAction(psiFile.project) {
                                val styleSettings = MdCodeStyleSettings.getInstance(psiFile.project)
                                // Pads to the next multiple of the tab size, which defaults to 4
                                // without code style settings; e.g. column 6 with size 4 inserts 2
                                // spaces to reach column 8, and column 8 inserts a full 4.
                                val column = caretContext.caretOffset - caretContext.caretLineStart
                                val tabSize = styleSettings?.TAB_SIZE ?: 4
                                val spaces = tabSize - column % tabSize
                                editor.document.insertString(caretContext.caretOffset, RepeatedSequence.ofSpaces(spaces))
                                editor.caretModel.primaryCaret.moveCaretRelatively(spaces, 0, false, false)
                            }
                        }
                    } else if (documentSettings.tabOverrideSmartEditChars && CaretContextInfo.isMirrorChar(afterCaretChar)) {
                        // skip over all identical chars, then need to advance by space if afterCaretChar is not space
                        val left = caretContext.afterCaretChars.countLeading(CharPredicate.anyOf(afterCaretChar))

                        // insert a space after the run unless it is followed by a space or tab
                        var addAfter = 0
                        // An existing space after the run is stepped over rather than duplicated;
                        // e.g. "** x" moves the caret 3 without inserting.
                        if (left < caretContext.afterCaretChars.length && caretContext.afterCaretChars[left] == ' ') {
                            // there is already a space
                            addAfter++
                        }

                        // A run that reaches the end of afterCaretChars, or is followed by
                        // anything other than a space or tab, gets a new space; e.g. "**bold"
                        // inserts one and moves 3. A tab after the run gets neither an insert nor
                        // a step, so the caret stops before the tab.
                        if (left >= caretContext.afterCaretChars.length || " \t".indexOf(caretContext.afterCaretChars[left]) == -1) {
                            // need to add space
                            addAfter++
                            WriteCommandAction.runWriteCommandAction(psiFile.project) {
                                editor.document.insertString(caretContext.caretOffset + left, " ")
                            }
                        }

                        // now move caret past the mirror chars and the following space
                        editor.caretModel.primaryCaret.moveCaretRelatively(left + addAfter, 0, false, false)
                    }
                }
            }
        }
    }

    /**
     * Reports the action as usable while indexes are being built, matching the DumbAware marker on
     * the class.
     */
    override fun isDumbAware(): Boolean = true
}
