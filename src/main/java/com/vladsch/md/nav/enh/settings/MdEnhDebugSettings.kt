/*
 * Holds one string and two boolean debug values as a settings extension reached through KEY.
 * createCopy and copyFrom copy all three. getStateHolder persists them as a string attribute and
 * two boolean attributes under EnhDebugSettings. equals and hashCode compare them through
 * values().
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.flexmark.util.data.DataKey
import com.vladsch.md.nav.settings.BooleanAttribute
import com.vladsch.md.nav.settings.StringAttribute
import com.vladsch.md.nav.settings.StateHolder
import com.vladsch.md.nav.settings.StateHolderImpl
import com.vladsch.md.nav.settings.TagItemHolder
import com.vladsch.md.nav.settings.api.MdSettingsExtension

class MdEnhDebugSettings : StateHolderImpl({ MdEnhDebugSettings() }), MdSettingsExtension<MdEnhDebugSettings> {
    // Empty by default and saved as a plain string attribute.
    var debugTestFileDirectory = ""
    var showSuspendLicense = false
    var suspendLicense = false

    override fun createCopy(): MdEnhDebugSettings {
        val copy = MdEnhDebugSettings()
        copy.copyFrom(this)
        return copy
    }

    override fun copyFrom(other: MdEnhDebugSettings) {
        debugTestFileDirectory = other.debugTestFileDirectory
        showSuspendLicense = other.showSuspendLicense
        suspendLicense = other.suspendLicense
    }

    override fun getKey(): DataKey<MdEnhDebugSettings> = KEY

    override fun getDefault(): MdEnhDebugSettings = DEFAULT

    override fun getStateHolder(): StateHolder {
        val tagItemHolder = TagItemHolder("EnhDebugSettings")
        addItems(false, tagItemHolder)
        return tagItemHolder
    }

    override fun addItems(readOnly: Boolean, tagItemHolder: TagItemHolder) {
        tagItemHolder.addItems(
                StringAttribute("debugTestFileDirectory", readOnly, { debugTestFileDirectory }, { debugTestFileDirectory = it }),
                BooleanAttribute("showSuspendLicense", readOnly, { showSuspendLicense }, { showSuspendLicense = it }),
                BooleanAttribute("suspendLicense", readOnly, { suspendLicense }, { suspendLicense = it })
        )
    }

    // The order matches copyFrom. A field left out here would be ignored by both equals and
    // hashCode.
    private fun values(): List<Any> = listOf(debugTestFileDirectory, showSuspendLicense, suspendLicense)

    override fun equals(other: Any?): Boolean = this === other || other is MdEnhDebugSettings && values() == other.values()

    override fun hashCode(): Int = values().hashCode()

    companion object {
        // The key's factory builds a new instance with default values, while DEFAULT below is one
        // shared instance that getDefault returns.
        @JvmField
        val KEY = DataKey<MdEnhDebugSettings>("MdEnhDebugSettings", { MdEnhDebugSettings() })

        @JvmField
        val DEFAULT = MdEnhDebugSettings()
    }
}
