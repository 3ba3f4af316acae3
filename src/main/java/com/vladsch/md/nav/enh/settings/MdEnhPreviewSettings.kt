/*
 * Holds four boolean preview options and provides defaults, copying, comparison and a persistence
 * mapping built from getter and setter lambdas. The settings framework finds it through KEY and
 * gets defaults from DEFAULT. It reads and writes the fields through getStateHolder or addItems.
 * createCopy and copyFrom produce snapshots, and equals and hashCode cover all four fields, so a
 * new field must be added in each of these places.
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
 * The lambda passed to StateHolderImpl builds a fresh instance with default field values.
 */
class MdEnhPreviewSettings : StateHolderImpl({ MdEnhPreviewSettings() }), MdSettingsExtension<MdEnhPreviewSettings> {
    var allowBrowsingInPreview = false

    var openRemoteLinks = true

    var replaceUnicodeEmoji: Boolean = false

    var showGitHubPageIfSynced: Boolean = false

    // Builds a default instance and then overwrites every field through copyFrom, so later changes
    // to either object do not affect the other.
    override fun createCopy(): MdEnhPreviewSettings {
        val copy = MdEnhPreviewSettings()
        copy.copyFrom(this)
        return copy
    }

    override fun copyFrom(other: MdEnhPreviewSettings) {
        this.allowBrowsingInPreview = other.allowBrowsingInPreview
        this.openRemoteLinks = other.openRemoteLinks
        this.replaceUnicodeEmoji = other.replaceUnicodeEmoji
        this.showGitHubPageIfSynced = other.showGitHubPageIfSynced
    }

    override fun getKey(): DataKey<MdEnhPreviewSettings> {
        return KEY
    }

    override fun getDefault(): MdEnhPreviewSettings {
        return DEFAULT
    }

    // Passes readOnly false, so none of the attributes it registers is marked read-only.
    override fun getStateHolder(): StateHolder {
        val tagItemHolder = TagItemHolder("EnhPreviewSettings")
        addItems(false, tagItemHolder)
        return tagItemHolder
    }

    override fun addItems(readOnly: Boolean, tagItemHolder: TagItemHolder) {
        tagItemHolder.addItems(
                BooleanAttribute("allowBrowsingInPreview", readOnly, { allowBrowsingInPreview }, { allowBrowsingInPreview = it }),
                BooleanAttribute("openRemoteLinks", readOnly, { openRemoteLinks }, { openRemoteLinks = it }),
                BooleanAttribute("replaceUnicodeEmoji", readOnly, { replaceUnicodeEmoji }, { replaceUnicodeEmoji = it }),
                BooleanAttribute("showGitHubPageIfSynced", readOnly, { showGitHubPageIfSynced }, { showGitHubPageIfSynced = it })
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MdEnhPreviewSettings) return false

        if (allowBrowsingInPreview != other.allowBrowsingInPreview) return false
        if (openRemoteLinks != other.openRemoteLinks) return false
        if (replaceUnicodeEmoji != other.replaceUnicodeEmoji) return false
        if (showGitHubPageIfSynced != other.showGitHubPageIfSynced) return false

        return true
    }

    override fun hashCode(): Int {
        var result = 0
        // Because result also appears on the left of +=, each step computes 32 times the running
        // value plus the field hash. With the default values false, true, false, false (hashes
        // 1237, 1231, 1237, 1237), the running value is 1237, 40815, 1307317 and then 41835381.
        result += 31 * result + allowBrowsingInPreview.hashCode()
        result += 31 * result + openRemoteLinks.hashCode()
        result += 31 * result + replaceUnicodeEmoji.hashCode()
        result += 31 * result + showGitHubPageIfSynced.hashCode()
        return result
    }

    companion object {
        @JvmField
        val KEY = DataKey<MdEnhPreviewSettings>("MdEnhPreviewSettings", { MdEnhPreviewSettings() })

        /**
         * One shared instance holding the field defaults. Its fields are mutable, so any change to
         * it would reach every getDefault caller.
         */
        @JvmField
        val DEFAULT = MdEnhPreviewSettings()
    }
}
