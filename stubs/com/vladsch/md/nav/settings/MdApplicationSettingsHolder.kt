// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

interface MdApplicationSettingsHolder {
    val documentSettings: MdDocumentSettings
    val debugSettings: MdDebugSettings
    val wasShownSettings: MdWasShownSettings
    val localState: MdApplicationSettings.LocalState
}
