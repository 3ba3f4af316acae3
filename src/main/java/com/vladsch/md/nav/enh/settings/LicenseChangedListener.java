/*
 * Message-bus topic and listener that hand the changed MdEnhLicenseSettings to subscribers; events
 * do not propagate to other buses.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.util.messages.Topic;

import org.jetbrains.annotations.NotNull;

public interface LicenseChangedListener {
    Topic<LicenseChangedListener> TOPIC = Topic.create("MarkdownNavigator.LicenseSettingsChanged", LicenseChangedListener.class, Topic.BroadcastDirection.NONE);

    void onSettingsChange(@NotNull MdEnhLicenseSettings settings);
}
