/*
 * Keeps one string, the license code, as a settings extension. createCopy makes a new instance and
 * fills it through copyFrom, and getStateHolder exposes the code as a writable string attribute
 * under the tag EnhLicenseSettings. Equality and hashing compare that single value, while KEY and
 * DEFAULT provide the lookup key and a shared default.
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.flexmark.util.data.DataKey
import com.vladsch.md.nav.settings.StringAttribute
import com.vladsch.md.nav.settings.StateHolder
import com.vladsch.md.nav.settings.StateHolderImpl
import com.vladsch.md.nav.settings.TagItemHolder
import com.vladsch.md.nav.settings.api.MdSettingsExtension

/**
 * The licence data, stored on this machine only.
 */
class MdEnhLicenseSettings : StateHolderImpl({ MdEnhLicenseSettings() }), MdSettingsExtension<MdEnhLicenseSettings> {
    var licenseCode = ""

    override fun createCopy(): MdEnhLicenseSettings {
        val copy = MdEnhLicenseSettings()
        copy.copyFrom(this)
        return copy
    }

    // The only field, so copyFrom, values() and addItems together cover the whole state.
    override fun copyFrom(other: MdEnhLicenseSettings) {
        licenseCode = other.licenseCode
    }

    override fun getKey(): DataKey<MdEnhLicenseSettings> = KEY

    override fun getDefault(): MdEnhLicenseSettings = DEFAULT

    override fun getStateHolder(): StateHolder {
        val tagItemHolder = TagItemHolder("EnhLicenseSettings")
        addItems(false, tagItemHolder)
        return tagItemHolder
    }

    override fun addItems(readOnly: Boolean, tagItemHolder: TagItemHolder) {
        tagItemHolder.addItems(
                StringAttribute("licenseCode", readOnly, { licenseCode }, { licenseCode = it })
        )
    }

    // Two instances are equal exactly when their codes are equal, and then they hash the same.
    private fun values(): List<Any> = listOf(licenseCode)

    override fun equals(other: Any?): Boolean = this === other || other is MdEnhLicenseSettings && values() == other.values()

    override fun hashCode(): Int = values().hashCode()

    companion object {
        @JvmField
        val KEY = DataKey<MdEnhLicenseSettings>("MdEnhLicenseSettings", { MdEnhLicenseSettings() })

        @JvmField
        val DEFAULT = MdEnhLicenseSettings()
    }
}
