/*
 * Holds one annotator flag, true by default, as a settings extension looked up through KEY.
 * createCopy and copyFrom duplicate it. getStateHolder and addItems persist it as a boolean
 * attribute under the tag name AnnotatorSettings. equals and hashCode both compare the values
 * list.
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.flexmark.util.data.DataKey
import com.vladsch.md.nav.settings.BooleanAttribute
import com.vladsch.md.nav.settings.StateHolder
import com.vladsch.md.nav.settings.StateHolderImpl
import com.vladsch.md.nav.settings.TagItemHolder
import com.vladsch.md.nav.settings.api.MdSettingsExtension

class MdAnnotatorSettings : StateHolderImpl({ MdAnnotatorSettings() }), MdSettingsExtension<MdAnnotatorSettings> {
    var unresolvedLinkReference = true

    override fun createCopy(): MdAnnotatorSettings {
        val copy = MdAnnotatorSettings()
        copy.copyFrom(this)
        return copy
    }

    override fun copyFrom(other: MdAnnotatorSettings) {
        unresolvedLinkReference = other.unresolvedLinkReference
    }

    override fun getKey(): DataKey<MdAnnotatorSettings> = KEY

    override fun getDefault(): MdAnnotatorSettings = DEFAULT

    override fun getStateHolder(): StateHolder {
        val tagItemHolder = TagItemHolder("AnnotatorSettings")
        addItems(false, tagItemHolder)
        return tagItemHolder
    }

    override fun addItems(readOnly: Boolean, tagItemHolder: TagItemHolder) {
        tagItemHolder.addItems(
                BooleanAttribute("unresolvedLinkReference", readOnly, { unresolvedLinkReference }, { unresolvedLinkReference = it })
        )
    }

    // A new field must be added to this list as well as to copyFrom and addItems, or equality will
    // ignore it.
    private fun values(): List<Any> = listOf(unresolvedLinkReference)

    override fun equals(other: Any?): Boolean = this === other || other is MdAnnotatorSettings && values() == other.values()

    override fun hashCode(): Int = values().hashCode()

    companion object {
        @JvmField
        val KEY = DataKey<MdAnnotatorSettings>("MdAnnotatorSettings", { MdAnnotatorSettings() })

        // A single shared instance, returned by getDefault.
        @JvmField
        val DEFAULT = MdAnnotatorSettings()
    }
}
