/*
 * Message-bus topic and listener that carry a licensed flag; with BroadcastDirection.NONE, each
 * event stays on the bus it is published to.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.util.messages.Topic;

public interface ConfigurableLicensingStateChanged {
    Topic<ConfigurableLicensingStateChanged> LICENSING_STATE_TOPIC = Topic.create("MultiMarkdown.ConfigurableLicensingState", ConfigurableLicensingStateChanged.class, Topic.BroadcastDirection.NONE);

    void updateLicensingState(boolean licensed);
}
