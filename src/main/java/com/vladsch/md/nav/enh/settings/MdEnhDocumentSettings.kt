/*
 * Holds 24 enhanced options as a settings extension reached through KEY. copyFrom copies every
 * field, and values() feeds equals and hashCode. addItems persists each field under
 * EnhDocumentSettings: booleans, ints and strings directly, the two adapter-backed types by their
 * int value, and the HTML paste options as a nested element that HtmlPasteOptionsItem writes and
 * reads by reflection. A new field needs an entry in copyFrom, addItems and values().
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.flexmark.util.data.DataKey
import com.vladsch.md.nav.settings.BooleanAttribute
import com.vladsch.md.nav.settings.IntAttribute
import com.vladsch.md.nav.settings.StateHolder
import com.vladsch.md.nav.settings.StateHolderImpl
import com.vladsch.md.nav.settings.StringAttribute
import com.vladsch.md.nav.settings.TagItem
import com.vladsch.md.nav.settings.TagItemHolder
import com.vladsch.md.nav.settings.api.MdSettingsExtension
import org.jdom.Element

class MdEnhDocumentSettings : StateHolderImpl({ MdEnhDocumentSettings() }), MdSettingsExtension<MdEnhDocumentSettings> {
    var includeDirsInCompletion = false
    var softWrapAtMargin = true
    var softWraps = 0
    var overrideEditorDragDropHandler = true
    var enableAnnotator = true
    var ignoreFencedCodeContent = true
    var prioritizedTaskItems = false
    var adjustLinksOnPaste = true
    var askAdjustLinksOnPaste = true
    var detectHtmlOnPaste = true
    var convertHtmlOnPaste = true
    var askHtmlOptionsOnPaste = true
    // Replaced only as a whole object: copyFrom assigns it, and loading sets a new value built by
    // HtmlPasteOptionsItem.
    var htmlPasteSettings = MdHtmlPasteOptions()
    // Persisted as its intValue and mapped back through DroppedLinkInsertAsType.ADAPTER on load.
    var droppedLinkInsertAsType = DroppedLinkInsertAsType.LINK
    var tabOverrideTables = true
    var tabOverrideLists = true
    var tabOverrideSmartEditChars = true
    var tabOverrideTablesSelect = true
    // Persisted as its intValue and mapped back through EmptyListItemTabActionType.ADAPTER on
    // load.
    var emptyListItemTabActionType = EmptyListItemTabActionType.ITEM_ONLY_CYCLE
    var useRenameSpellingFix = true
    var showUrlPageForDocumentation = true
    var autoPopUpPlainTextCompletions = false
    // Defaults to 600 and is persisted as an int attribute. Nothing here limits its range.
    var htmlMimeMaxImageWidth = 600
    var htmlMimeFontFamily = ""

    override fun createCopy(): MdEnhDocumentSettings {
        val copy = MdEnhDocumentSettings()
        copy.copyFrom(this)
        return copy
    }

    override fun copyFrom(other: MdEnhDocumentSettings) {
        includeDirsInCompletion = other.includeDirsInCompletion
        softWrapAtMargin = other.softWrapAtMargin
        softWraps = other.softWraps
        overrideEditorDragDropHandler = other.overrideEditorDragDropHandler
        enableAnnotator = other.enableAnnotator
        ignoreFencedCodeContent = other.ignoreFencedCodeContent
        prioritizedTaskItems = other.prioritizedTaskItems
        adjustLinksOnPaste = other.adjustLinksOnPaste
        askAdjustLinksOnPaste = other.askAdjustLinksOnPaste
        detectHtmlOnPaste = other.detectHtmlOnPaste
        convertHtmlOnPaste = other.convertHtmlOnPaste
        askHtmlOptionsOnPaste = other.askHtmlOptionsOnPaste
        // Assigns the same paste options object rather than building a new one.
        htmlPasteSettings = other.htmlPasteSettings
        droppedLinkInsertAsType = other.droppedLinkInsertAsType
        tabOverrideTables = other.tabOverrideTables
        tabOverrideLists = other.tabOverrideLists
        tabOverrideSmartEditChars = other.tabOverrideSmartEditChars
        tabOverrideTablesSelect = other.tabOverrideTablesSelect
        emptyListItemTabActionType = other.emptyListItemTabActionType
        useRenameSpellingFix = other.useRenameSpellingFix
        showUrlPageForDocumentation = other.showUrlPageForDocumentation
        autoPopUpPlainTextCompletions = other.autoPopUpPlainTextCompletions
        htmlMimeMaxImageWidth = other.htmlMimeMaxImageWidth
        htmlMimeFontFamily = other.htmlMimeFontFamily
    }

    override fun getKey(): DataKey<MdEnhDocumentSettings> = KEY

    override fun getDefault(): MdEnhDocumentSettings = DEFAULT

    override fun getStateHolder(): StateHolder {
        val tagItemHolder = TagItemHolder("EnhDocumentSettings")
        addItems(false, tagItemHolder)
        return tagItemHolder
    }

    override fun addItems(readOnly: Boolean, tagItemHolder: TagItemHolder) {
        // The paste options item comes last, after every attribute, and readOnly goes to each item
        // unchanged.
        tagItemHolder.addItems(
                BooleanAttribute("includeDirsInCompletion", readOnly, { includeDirsInCompletion }, { includeDirsInCompletion = it }),
                BooleanAttribute("softWrapAtMargin", readOnly, { softWrapAtMargin }, { softWrapAtMargin = it }),
                IntAttribute("softWraps", readOnly, { softWraps }, { softWraps = it }),
                BooleanAttribute("overrideEditorDragDropHandler", readOnly, { overrideEditorDragDropHandler }, { overrideEditorDragDropHandler = it }),
                BooleanAttribute("enableAnnotator", readOnly, { enableAnnotator }, { enableAnnotator = it }),
                BooleanAttribute("ignoreFencedCodeContent", readOnly, { ignoreFencedCodeContent }, { ignoreFencedCodeContent = it }),
                BooleanAttribute("prioritizedTaskItems", readOnly, { prioritizedTaskItems }, { prioritizedTaskItems = it }),
                BooleanAttribute("adjustLinksOnPaste", readOnly, { adjustLinksOnPaste }, { adjustLinksOnPaste = it }),
                BooleanAttribute("askAdjustLinksOnPaste", readOnly, { askAdjustLinksOnPaste }, { askAdjustLinksOnPaste = it }),
                BooleanAttribute("detectHtmlOnPaste", readOnly, { detectHtmlOnPaste }, { detectHtmlOnPaste = it }),
                BooleanAttribute("convertHtmlOnPaste", readOnly, { convertHtmlOnPaste }, { convertHtmlOnPaste = it }),
                BooleanAttribute("askHtmlOptionsOnPaste", readOnly, { askHtmlOptionsOnPaste }, { askHtmlOptionsOnPaste = it }),
                IntAttribute("droppedLinkInsertAsType", readOnly, { droppedLinkInsertAsType.intValue }, { droppedLinkInsertAsType = DroppedLinkInsertAsType.ADAPTER.get(it) }),
                BooleanAttribute("tabOverrideTables", readOnly, { tabOverrideTables }, { tabOverrideTables = it }),
                BooleanAttribute("tabOverrideLists", readOnly, { tabOverrideLists }, { tabOverrideLists = it }),
                BooleanAttribute("tabOverrideSmartEditChars", readOnly, { tabOverrideSmartEditChars }, { tabOverrideSmartEditChars = it }),
                BooleanAttribute("tabOverrideTablesSelect", readOnly, { tabOverrideTablesSelect }, { tabOverrideTablesSelect = it }),
                IntAttribute("emptyListItemTabActionType", readOnly, { emptyListItemTabActionType.intValue }, { emptyListItemTabActionType = EmptyListItemTabActionType.ADAPTER.get(it) }),
                BooleanAttribute("useRenameSpellingFix", readOnly, { useRenameSpellingFix }, { useRenameSpellingFix = it }),
                BooleanAttribute("showUrlPageForDocumentation", readOnly, { showUrlPageForDocumentation }, { showUrlPageForDocumentation = it }),
                BooleanAttribute("autoPopUpPlainTextCompletions", readOnly, { autoPopUpPlainTextCompletions }, { autoPopUpPlainTextCompletions = it }),
                IntAttribute("htmlMimeMaxImageWidth", readOnly, { htmlMimeMaxImageWidth }, { htmlMimeMaxImageWidth = it }),
                StringAttribute("htmlMimeFontFamily", readOnly, { htmlMimeFontFamily }, { htmlMimeFontFamily = it }),
                HtmlPasteOptionsItem("htmlPasteSettings", readOnly, { htmlPasteSettings }, { htmlPasteSettings = it })
        )
    }

    // Lists all 24 fields in declaration order. htmlPasteSettings takes part through its own
    // equals and hashCode.
    private fun values(): List<Any> = listOf(includeDirsInCompletion, softWrapAtMargin, softWraps, overrideEditorDragDropHandler, enableAnnotator,
            ignoreFencedCodeContent, prioritizedTaskItems, adjustLinksOnPaste, askAdjustLinksOnPaste, detectHtmlOnPaste, convertHtmlOnPaste,
            askHtmlOptionsOnPaste, htmlPasteSettings, droppedLinkInsertAsType, tabOverrideTables, tabOverrideLists, tabOverrideSmartEditChars,
            tabOverrideTablesSelect, emptyListItemTabActionType, useRenameSpellingFix, showUrlPageForDocumentation, autoPopUpPlainTextCompletions,
            htmlMimeMaxImageWidth, htmlMimeFontFamily)

    override fun equals(other: Any?): Boolean = this === other || other is MdEnhDocumentSettings && values() == other.values()

    override fun hashCode(): Int = values().hashCode()

    /**
     * The paste options as a child element with one attribute per public field of their mutable
     * form.
     */
    private class HtmlPasteOptionsItem(val name: String, val readOnly: Boolean, val getter: () -> MdHtmlPasteOptions, val setter: (MdHtmlPasteOptions) -> Unit) : TagItem {
        override fun saveState(element: Element) {
            // A read-only item writes nothing, but loadState below still reads it.
            if (readOnly) return
            // Values are read from the mutable form, whose public fields are the ones written out.
            val options = getter().toMutable()
            val child = Element(name)
            // Each value goes out through toString. A boolean flag such as skipHeading1 becomes
            // "true" or "false", and an int field becomes its decimal digits.
            for (field in MdHtmlPasteOptions.AsMutable::class.java.fields) child.setAttribute(field.name, field.get(options).toString())
            element.addContent(child)
        }

        override fun loadState(element: Element) {
            // With no child element, the current options stay as they are.
            val child = element.getChild(name) ?: return
            // Starting from the current options means any attribute absent from the element keeps
            // its current value.
            val options = getter().toMutable()
            for (field in MdHtmlPasteOptions.AsMutable::class.java.fields) {
                // A missing attribute is skipped rather than reset.
                val value = child.getAttributeValue(field.name) ?: continue
                // An int field ignores text that does not parse, so "12x" leaves its value
                // unchanged. Every other field is set as a boolean, where only "true" in any
                // letter case gives true and "yes" gives false.
                if (field.type == Int::class.javaPrimitiveType) value.toIntOrNull()?.let { field.setInt(options, it) }
                else field.setBoolean(options, value.toBoolean())
            }
            // The rebuilt immutable options replace htmlPasteSettings through the setter.
            setter(options.toImmutable())
        }
    }

    companion object {
        @JvmField
        val KEY = DataKey<MdEnhDocumentSettings>("MdEnhDocumentSettings", { MdEnhDocumentSettings() })

        @JvmField
        val DEFAULT = MdEnhDocumentSettings()
    }
}
