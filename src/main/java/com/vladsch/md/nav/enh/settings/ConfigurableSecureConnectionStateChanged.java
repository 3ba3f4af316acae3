/*
 * Message-bus topic and listener that carry a secure-connection flag; with
 * BroadcastDirection.NONE, only subscribers on the publishing bus receive each event.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.util.messages.Topic;

public interface ConfigurableSecureConnectionStateChanged {
    Topic<ConfigurableSecureConnectionStateChanged> SECURE_CONNECTION_TOPIC = Topic.create("MarkdownNavigator.ConfigurableSecureConnectionState", ConfigurableSecureConnectionStateChanged.class, Topic.BroadcastDirection.NONE);

    void updateSecureConnectionState(boolean connected);
}
