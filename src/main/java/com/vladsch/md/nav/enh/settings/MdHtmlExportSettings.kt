/*
 * Holds the HTML export options of a rendering profile as a settings extension: the link format,
 * whether links point at the exported HTML, whether CSS and scripts are left out, and the target
 * directory with its CSS, script and image subdirectories. copyFrom, addItems and values() each
 * handle the same seven fields. A field added to one of them must be added to all three, or
 * copies, saved state and equality will disagree.
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.flexmark.util.data.DataKey
import com.vladsch.md.nav.settings.BooleanAttribute
import com.vladsch.md.nav.settings.IntAttribute
import com.vladsch.md.nav.settings.StringAttribute
import com.vladsch.md.nav.settings.StateHolder
import com.vladsch.md.nav.settings.StateHolderImpl
import com.vladsch.md.nav.settings.TagItemHolder
import com.vladsch.md.nav.settings.api.MdSettingsExtension

class MdHtmlExportSettings : StateHolderImpl({ MdHtmlExportSettings() }), MdSettingsExtension<MdHtmlExportSettings> {
    // Stored as its intValue and read back through LinkFormatType.ADAPTER in addItems.
    var linkFormatType = LinkFormatType.PAGE_RELATIVE
    var linkToExportedHtml = true
    var noCssNoScripts = false
    // HtmlExporter exports nothing while this is empty, and puts a relative path under the project
    // base path.
    var targetDir = ""
    // cssDir and scriptDir are subdirectories of the target directory for copied stylesheets and
    // scripts. When imageDir is empty, HtmlExporter keeps each image at its project-relative place
    // instead.
    var cssDir = ""
    var scriptDir = ""
    var imageDir = ""

    // All fields are enums, Booleans or Strings, so later edits to the copy never reach this
    // instance.
    override fun createCopy(): MdHtmlExportSettings {
        val copy = MdHtmlExportSettings()
        copy.copyFrom(this)
        return copy
    }

    override fun copyFrom(other: MdHtmlExportSettings) {
        linkFormatType = other.linkFormatType
        linkToExportedHtml = other.linkToExportedHtml
        noCssNoScripts = other.noCssNoScripts
        targetDir = other.targetDir
        cssDir = other.cssDir
        scriptDir = other.scriptDir
        imageDir = other.imageDir
    }

    override fun getKey(): DataKey<MdHtmlExportSettings> = KEY

    override fun getDefault(): MdHtmlExportSettings = DEFAULT

    // A holder tagged HtmlExportSettings over the same attributes as addItems, always writable.
    override fun getStateHolder(): StateHolder {
        val tagItemHolder = TagItemHolder("HtmlExportSettings")
        addItems(false, tagItemHolder)
        return tagItemHolder
    }

    // Each attribute reads and writes the field directly through its lambdas, so a holder built
    // here loads values straight into this instance.
    override fun addItems(readOnly: Boolean, tagItemHolder: TagItemHolder) {
        tagItemHolder.addItems(
                IntAttribute("linkFormatType", readOnly, { linkFormatType.intValue }, { linkFormatType = LinkFormatType.ADAPTER.get(it) }),
                BooleanAttribute("linkToExportedHtml", readOnly, { linkToExportedHtml }, { linkToExportedHtml = it }),
                BooleanAttribute("noCssNoScripts", readOnly, { noCssNoScripts }, { noCssNoScripts = it }),
                StringAttribute("targetDir", readOnly, { targetDir }, { targetDir = it }),
                StringAttribute("cssDir", readOnly, { cssDir }, { cssDir = it }),
                StringAttribute("scriptDir", readOnly, { scriptDir }, { scriptDir = it }),
                StringAttribute("imageDir", readOnly, { imageDir }, { imageDir = it })
        )
    }

    // The order of this list is what equals and hashCode compare, so it must hold every field that
    // copyFrom copies.
    private fun values(): List<Any> = listOf(linkFormatType, linkToExportedHtml, noCssNoScripts, targetDir, cssDir, scriptDir, imageDir)

    override fun equals(other: Any?): Boolean = this === other || other is MdHtmlExportSettings && values() == other.values()

    override fun hashCode(): Int = values().hashCode()

    companion object {
        // The factory lambda supplies a new instance whenever a container has no value under this
        // key.
        @JvmField
        val KEY = DataKey<MdHtmlExportSettings>("MdHtmlExportSettings", { MdHtmlExportSettings() })

        // One shared instance returned by getDefault, so changing its fields changes the default
        // everywhere it is used.
        @JvmField
        val DEFAULT = MdHtmlExportSettings()
    }
}
