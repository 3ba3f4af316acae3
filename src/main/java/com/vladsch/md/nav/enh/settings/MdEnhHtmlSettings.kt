/*
 * Holds the enhanced HTML rendering options as a settings extension: four fields with defaults,
 * copied by copyFrom, persisted as tag items under the name EnhHtmlSettings, and compared by
 * value. copyFrom, addItems and values each list the fields by hand. A new field must be added to
 * all three, or copies, saved state and equality will skip it.
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.flexmark.util.data.DataKey
import com.vladsch.md.nav.settings.MathConversionType
import com.vladsch.md.nav.settings.BooleanAttribute
import com.vladsch.md.nav.settings.IntAttribute
import com.vladsch.md.nav.settings.StateHolder
import com.vladsch.md.nav.settings.StateHolderImpl
import com.vladsch.md.nav.settings.TagItemHolder
import com.vladsch.md.nav.settings.api.MdSettingsExtension

class MdEnhHtmlSettings : StateHolderImpl({ MdEnhHtmlSettings() }), MdSettingsExtension<MdEnhHtmlSettings> {
    var mathConversionType = MathConversionType.KATEX
    var embedUrlContent = false
    var embedImages = false
    var embedHttpImages = false

    override fun createCopy(): MdEnhHtmlSettings {
        val copy = MdEnhHtmlSettings()
        copy.copyFrom(this)
        return copy
    }

    override fun copyFrom(other: MdEnhHtmlSettings) {
        mathConversionType = other.mathConversionType
        embedUrlContent = other.embedUrlContent
        embedImages = other.embedImages
        embedHttpImages = other.embedHttpImages
    }

    override fun getKey(): DataKey<MdEnhHtmlSettings> = KEY

    override fun getDefault(): MdEnhHtmlSettings = DEFAULT

    override fun getStateHolder(): StateHolder {
        val tagItemHolder = TagItemHolder("EnhHtmlSettings")
        addItems(false, tagItemHolder)
        return tagItemHolder
    }

    // The math conversion choice is stored as its int value and turned back into the enum through
    // MathConversionType.ADAPTER; the three flags are stored as booleans, and readOnly is passed
    // unchanged to every attribute.
    override fun addItems(readOnly: Boolean, tagItemHolder: TagItemHolder) {
        tagItemHolder.addItems(
                IntAttribute("mathConversionType", readOnly, { mathConversionType.intValue }, { mathConversionType = MathConversionType.ADAPTER.get(it) }),
                BooleanAttribute("embedUrlContent", readOnly, { embedUrlContent }, { embedUrlContent = it }),
                BooleanAttribute("embedImages", readOnly, { embedImages }, { embedImages = it }),
                BooleanAttribute("embedHttpImages", readOnly, { embedHttpImages }, { embedHttpImages = it })
        )
    }

    // Field values in a fixed order, shared by equals and hashCode so that equal settings hash
    // alike; for example, two default instances both yield KATEX, false, false, false and compare
    // equal.
    private fun values(): List<Any> = listOf(mathConversionType, embedUrlContent, embedImages, embedHttpImages)

    override fun equals(other: Any?): Boolean = this === other || other is MdEnhHtmlSettings && values() == other.values()

    override fun hashCode(): Int = values().hashCode()

    companion object {
        // The data key's factory makes a new instance with the field defaults.
        @JvmField
        val KEY = DataKey<MdEnhHtmlSettings>("MdEnhHtmlSettings", { MdEnhHtmlSettings() })

        // A single shared instance with the field defaults, returned by getDefault to every
        // caller, so it must not be changed.
        @JvmField
        val DEFAULT = MdEnhHtmlSettings()
    }
}
