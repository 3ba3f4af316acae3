/*
 * Builds the rendering profile's HTML export page: four text rows for the target, CSS, script and
 * image directories, a link format choice and two flags, each bound through getter and setter
 * lambdas to a field of MdHtmlExportSettings. isModified, apply and reset fetch that extension by
 * its key and let the rows compare, write or reload every field. The license state reaches the
 * rows through updateLicenseDependentComponents.
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.md.nav.settings.MdRenderingProfileHolder
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer
import com.vladsch.md.nav.settings.api.MdSettingsComponent
import javax.swing.JComponent

class MdHtmlExportForm(profileSynchronizer: RenderingProfileSynchronizer) : EnhSettingsFormImpl(profileSynchronizer), MdSettingsComponent<MdRenderingProfileHolder> {
    private val rows = EnhSettingsRows<MdHtmlExportSettings>()
    private val myMainPanel: JComponent

    init {
        rows.textField("settings.html-export.target-dir.label", true, { it.targetDir }, { s, v -> s.targetDir = v })
        rows.textField("settings.html-export.css-dir.label", true, { it.cssDir }, { s, v -> s.cssDir = v })
        rows.textField("settings.html-export.script-dir.label", true, { it.scriptDir }, { s, v -> s.scriptDir = v })
        rows.textField("settings.html-export.image-dir.label", true, { it.imageDir }, { s, v -> s.imageDir = v })
        // The link format choice maps to and from LinkFormatType values through its ADAPTER, like
        // the choice rows on the other pages.
        rows.comboBox("settings.html-export.link-format-type.label", true, LinkFormatType.ADAPTER, { it.linkFormatType }, { s, v -> s.linkFormatType = v })
        rows.checkBox("settings.html-export.link-to-exported-html.label", true, { it.linkToExportedHtml }, { s, v -> s.linkToExportedHtml = v })
        rows.checkBox("settings.html-export.no-css-no-scripts.label", true, { it.noCssNoScripts }, { s, v -> s.noCssNoScripts = v })
        myMainPanel = rows.createPanel()
        initializeOnFormCreate()
        initialFormShow()
    }

    override fun getComponent(): JComponent = myMainPanel

    /**
     * The extension is read from the profile holder itself, not from one of its sub-settings as on
     * the HTML options page, so the export settings belong to the profile's top level.
     */
    override fun isModified(settings: MdRenderingProfileHolder): Boolean = rows.isModified(settings.getExtension(MdHtmlExportSettings.KEY))

    override fun apply(settings: MdRenderingProfileHolder) = rows.apply(settings.getExtension(MdHtmlExportSettings.KEY))

    override fun reset(settings: MdRenderingProfileHolder) = rows.reset(settings.getExtension(MdHtmlExportSettings.KEY))

    override fun updateLicenseDependentComponents(isInitialShow: Boolean) = rows.updateLicensed(licenseState())
}
