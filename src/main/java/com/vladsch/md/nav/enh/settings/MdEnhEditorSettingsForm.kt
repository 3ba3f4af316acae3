/*
 * Builds the application-level document editing settings page as a column of rows, one for each
 * field of the MdEnhDocumentSettings extension. Each row gets a resource label key plus a getter
 * and a setter lambda for its field. The page is built once, in init. After that, isModified,
 * apply and reset each fetch the extension from the holder's document settings by its key and pass
 * it to the same rows object, which compares, writes or reloads every registered field. License
 * changes reach the rows through updateLicenseDependentComponents.
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.md.nav.settings.MdApplicationSettings
import com.vladsch.md.nav.settings.MdApplicationSettingsHolder
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer
import com.vladsch.md.nav.settings.api.MdSettingsComponent
import javax.swing.JComponent

class MdEnhEditorSettingsForm(applicationSettings: MdApplicationSettings, profileSynchronizer: RenderingProfileSynchronizer)
    : ApplicationEnhSettingsContainer(applicationSettings, profileSynchronizer), MdSettingsComponent<MdApplicationSettingsHolder> {
    /**
     * Holds every row of this page and is typed to the document settings extension, so each getter
     * and setter lambda reads or writes one of its fields; init registers all rows before
     * createPanel is called.
     */
    private val rows = EnhSettingsRows<MdEnhDocumentSettings>()
    private val myMainPanel: JComponent

    init {
        // Each row takes a label key, a flag that is true for every row on this page, a getter
        // that reads the field and a setter that writes it back; a new setting needs its own row
        // here, or this page will neither show nor save it.
        rows.checkBox("settings.document.tab-override-tables.label", true, { it.tabOverrideTables }, { s, v -> s.tabOverrideTables = v })
        rows.checkBox("settings.document.tab-override-tables-select.label", true, { it.tabOverrideTablesSelect }, { s, v -> s.tabOverrideTablesSelect = v })
        rows.checkBox("settings.document.tab-override-lists.label", true, { it.tabOverrideLists }, { s, v -> s.tabOverrideLists = v })
        rows.checkBox("settings.document.tab-override-smart-edit-chars.label", true, { it.tabOverrideSmartEditChars }, { s, v -> s.tabOverrideSmartEditChars = v })
        // Choice rows also take the enum's ADAPTER, which maps the combo box's choices to and from
        // EmptyListItemTabActionType values.
        rows.comboBox("settings.document.empty-list-item-tab-action-type.label", true, EmptyListItemTabActionType.ADAPTER, { it.emptyListItemTabActionType }, { s, v -> s.emptyListItemTabActionType = v })
        rows.checkBox("settings.document.adjust-links-on-paste.label", true, { it.adjustLinksOnPaste }, { s, v -> s.adjustLinksOnPaste = v })
        rows.checkBox("settings.document.ask-adjust-links-on-paste.label", true, { it.askAdjustLinksOnPaste }, { s, v -> s.askAdjustLinksOnPaste = v })
        rows.checkBox("settings.document.detect-html-on-paste.label", true, { it.detectHtmlOnPaste }, { s, v -> s.detectHtmlOnPaste = v })
        rows.checkBox("settings.document.convert-html-on-paste.label", true, { it.convertHtmlOnPaste }, { s, v -> s.convertHtmlOnPaste = v })
        rows.checkBox("settings.document.ask-html-options-on-paste.label", true, { it.askHtmlOptionsOnPaste }, { s, v -> s.askHtmlOptionsOnPaste = v })
        rows.checkBox("settings.document.override-editor-drag-drop-handler.label", true, { it.overrideEditorDragDropHandler }, { s, v -> s.overrideEditorDragDropHandler = v })
        rows.comboBox("settings.document.dropped-link-insert-as-type.label", true, DroppedLinkInsertAsType.ADAPTER, { it.droppedLinkInsertAsType }, { s, v -> s.droppedLinkInsertAsType = v })
        rows.checkBox("settings.document.soft-wrap-at-margin.label", true, { it.softWrapAtMargin }, { s, v -> s.softWrapAtMargin = v })
        // The int row receives 0 and 100 next to its accessors, the range given for the soft wrap
        // count; the image width row below receives 0 and 10000 in the same way.
        rows.intField("settings.document.soft-wraps.label", true, 0, 100, { it.softWraps }, { s, v -> s.softWraps = v })
        rows.checkBox("settings.document.prioritized-task-items.label", true, { it.prioritizedTaskItems }, { s, v -> s.prioritizedTaskItems = v })
        rows.checkBox("settings.document.include-dirs-in-completion.label", true, { it.includeDirsInCompletion }, { s, v -> s.includeDirsInCompletion = v })
        rows.checkBox("settings.document.auto-pop-up-plain-text-completions.label", true, { it.autoPopUpPlainTextCompletions }, { s, v -> s.autoPopUpPlainTextCompletions = v })
        rows.checkBox("settings.document.enable-annotator.label", true, { it.enableAnnotator }, { s, v -> s.enableAnnotator = v })
        rows.checkBox("settings.document.ignore-fenced-code-content.label", true, { it.ignoreFencedCodeContent }, { s, v -> s.ignoreFencedCodeContent = v })
        rows.checkBox("settings.document.use-rename-spelling-fix.label", true, { it.useRenameSpellingFix }, { s, v -> s.useRenameSpellingFix = v })
        rows.checkBox("settings.document.show-url-page-for-documentation.label", true, { it.showUrlPageForDocumentation }, { s, v -> s.showUrlPageForDocumentation = v })
        rows.intField("settings.document.html-mime-max-image-width.label", true, 0, 10000, { it.htmlMimeMaxImageWidth }, { s, v -> s.htmlMimeMaxImageWidth = v })
        rows.textField("settings.document.html-mime-font-family.label", true, { it.htmlMimeFontFamily }, { s, v -> s.htmlMimeFontFamily = v })
        // createPanel runs only after all 23 rows are registered; the base class's
        // initializeOnFormCreate and initialFormShow are called once the panel is assigned.
        myMainPanel = rows.createPanel()
        initializeOnFormCreate()
        initialFormShow()
    }

    override fun getComponent(): JComponent = myMainPanel

    /**
     * isModified, apply and reset all look up the extension through MdEnhDocumentSettings.KEY on
     * the holder's documentSettings, so each call acts on the extension of the settings passed in
     * at that moment.
     */
    override fun isModified(settings: MdApplicationSettingsHolder): Boolean = rows.isModified(settings.documentSettings.getExtension(MdEnhDocumentSettings.KEY))

    override fun apply(settings: MdApplicationSettingsHolder) = rows.apply(settings.documentSettings.getExtension(MdEnhDocumentSettings.KEY))

    override fun reset(settings: MdApplicationSettingsHolder) = rows.reset(settings.documentSettings.getExtension(MdEnhDocumentSettings.KEY))

    /**
     * The base passes a flag for the first show; in either case the rows receive the current
     * licenseState().
     */
    override fun updateLicenseDependentComponents(isInitialShow: Boolean) = rows.updateLicensed(licenseState())

    override fun dispose() {
    }
}
