/*
 * A no-argument callback that implementors use to refresh after the licensing state changes.
 */
package com.vladsch.md.nav.enh.settings;

public interface LicensingStateChanged {
    void updateLicensingState();
}
