/*
 * Lets a licensed user suspend or resume the license through a debug setting. update enables the
 * toggle only when licensed without regard to suspension and shows the stored suspend flag. It
 * hides the action unless the debug settings allow showing it. actionPerformed flips the flag and
 * passes the new value to the plugin state.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Toggleable
import com.intellij.openapi.project.DumbAware
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.actions.styling.util.EnhDisabledConditionBuilder
import com.vladsch.md.nav.enh.settings.MdEnhDebugSettings
import com.vladsch.md.nav.settings.MdApplicationSettings

class ToggleSuspendLicenseAction : AnAction(), DumbAware, Toggleable {
    override fun update(e: AnActionEvent) {
        // Checking the license while ignoring suspension keeps the action enabled during a
        // suspension, so the suspension can be switched off again.
        val conditionBuilder = EnhDisabledConditionBuilder(e, this).and { condition -> condition.and(MdEnhPlugin.getState().isLicensedWithoutSuspending, "Not Licensed") }

        val debugSettings = MdApplicationSettings.getInstance().debugSettings.getExtension(MdEnhDebugSettings.KEY) as MdEnhDebugSettings
        if (conditionBuilder.isEnabled) {
            Toggleable.setSelected(e.presentation, debugSettings.suspendLicense)
        }
        conditionBuilder.done(debugSettings.showSuspendLicense)

        // This hides the action even after done has run, whenever the debug option is off or there
        // is no license.
        if (!debugSettings.showSuspendLicense || !MdEnhPlugin.getState().isLicensedWithoutSuspending) {
            e.presentation.isVisible = false
        }
        super.update(e)
    }

    override fun actionPerformed(e: AnActionEvent) {
        val debugSettings = MdApplicationSettings.getInstance().debugSettings.getExtension(MdEnhDebugSettings.KEY) as MdEnhDebugSettings
        // The flag is flipped before the call, so the plugin state receives the new value.
        debugSettings.suspendLicense = !debugSettings.suspendLicense
        MdEnhPlugin.getState().suspendLicense(debugSettings.suspendLicense)
    }
}
