package com.vladsch.md.nav.enh.settings

/**
 * The licence data, stored on this machine only.
 */
class MdEnhLicenseSettings {
    var licenseCode: String = ""
}
