/*
 * Holds six boolean flags, all false by default, and provides copying, comparison and a
 * persistence mapping for them. The settings framework reaches it through KEY and DEFAULT. It
 * saves and loads the flags through the getter and setter lambdas that addItems registers under
 * the WasShown tag. createCopy and copyFrom produce independent snapshots. Each new flag must be
 * added to copyFrom, addItems, equals and hashCode alike; otherwise it would be dropped from
 * copies, left out of the holder, or ignored in comparisons.
 */
package com.vladsch.md.nav.enh.settings

import com.vladsch.flexmark.util.data.DataKey
import com.vladsch.md.nav.settings.BooleanAttribute
import com.vladsch.md.nav.settings.StateHolder
import com.vladsch.md.nav.settings.StateHolderImpl
import com.vladsch.md.nav.settings.TagItemHolder
import com.vladsch.md.nav.settings.api.MdSettingsExtension
import kotlin.jvm.JvmField

/**
 * The constructor lambda gives StateHolderImpl a way to make fresh instances with all six flags
 * false.
 */
class MdEnhWasShownSettings : StateHolderImpl({ MdEnhWasShownSettings() }), MdSettingsExtension<MdEnhWasShownSettings> {
    var featureUpdates = false
    var licenseExpiration = false
    var licenseExpired = false
    var tocExtensionAvailable = false
    var mathExtensionAvailable = false
    var mermaidExtensionAvailable = false

    override fun createCopy(): MdEnhWasShownSettings {
        val copy = MdEnhWasShownSettings()
        copy.copyFrom(this)
        return copy
    }

    // Copies field by field, so a flag left out here would silently keep the target's old value.
    override fun copyFrom(other: MdEnhWasShownSettings) {
        this.featureUpdates = other.featureUpdates
        this.licenseExpiration = other.licenseExpiration
        this.licenseExpired = other.licenseExpired
        this.tocExtensionAvailable = other.tocExtensionAvailable
        this.mathExtensionAvailable = other.mathExtensionAvailable
        this.mermaidExtensionAvailable = other.mermaidExtensionAvailable
    }

    override fun getKey(): DataKey<MdEnhWasShownSettings> {
        return KEY
    }

    override fun getDefault(): MdEnhWasShownSettings {
        return DEFAULT
    }

    override fun getStateHolder(): StateHolder {
        val tagItemHolder = TagItemHolder("WasShown")
        addItems(false, tagItemHolder)
        return tagItemHolder
    }

    // Each BooleanAttribute gets the flag name, the readOnly mode, and lambdas bound to this
    // instance. The holder therefore reads and writes these fields directly rather than working on
    // a copy.
    override fun addItems(readOnly: Boolean, tagItemHolder: TagItemHolder) {
        tagItemHolder.addItems(
                BooleanAttribute("featureUpdates", readOnly, { featureUpdates }, { featureUpdates = it }),
                BooleanAttribute("licenseExpiration", readOnly, { licenseExpiration }, { licenseExpiration = it }),
                BooleanAttribute("licenseExpired", readOnly, { licenseExpired }, { licenseExpired = it }),
                BooleanAttribute("tocExtensionAvailable", readOnly, { tocExtensionAvailable }, { tocExtensionAvailable = it }),
                BooleanAttribute("mathExtensionAvailable", readOnly, { mathExtensionAvailable }, { mathExtensionAvailable = it }),
                BooleanAttribute("mermaidExtensionAvailable", readOnly, { mermaidExtensionAvailable }, { mermaidExtensionAvailable = it })
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MdEnhWasShownSettings) return false

        if (featureUpdates != other.featureUpdates) return false
        if (licenseExpiration != other.licenseExpiration) return false
        if (licenseExpired != other.licenseExpired) return false
        if (tocExtensionAvailable != other.tocExtensionAvailable) return false
        if (mathExtensionAvailable != other.mathExtensionAvailable) return false
        if (mermaidExtensionAvailable != other.mermaidExtensionAvailable) return false

        return true
    }

    // Each step yields 32 times the running value plus the flag hash, which is 1237 for false and
    // 1231 for true. With all flags false, the value runs 1237, 40821, 1307509, 41841525 and
    // 1338930037. The sixth step exceeds the Int range and wraps around without error.
    override fun hashCode(): Int {
        var result = 0
        result += 31 * result + featureUpdates.hashCode()
        result += 31 * result + licenseExpiration.hashCode()
        result += 31 * result + licenseExpired.hashCode()
        result += 31 * result + tocExtensionAvailable.hashCode()
        result += 31 * result + mathExtensionAvailable.hashCode()
        result += 31 * result + mermaidExtensionAvailable.hashCode()
        return result
    }

    companion object {
        /**
         * KEY's factory builds a new all-false instance each time it is used. DEFAULT, by
         * contrast, is one instance shared by every getDefault caller.
         */
        @JvmField
        val KEY = DataKey<MdEnhWasShownSettings>("MdEnhWasShownSettings", { MdEnhWasShownSettings() })

        @JvmField
        val DEFAULT = MdEnhWasShownSettings()
    }
}
