package com.vladsch.md.nav.enh.settings

import com.vladsch.md.nav.enh.MdEnhPlugin

/**
 * The licence state as it was when a settings dialog's synchronizer was made, so that all its
 * pages grey out the same parts; isLicensedRaw is null while the licence is not yet known.
 */
class MdEnhRenderingProfileSynchronizerData {
    val isLicensedRaw: Boolean? = MdEnhPlugin.getState().let { if (it.isLicense_initialized) it.isLicensed else null }

    val isLicensed: Boolean
        get() = isLicensedRaw == true
}
