// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav;

import com.intellij.util.messages.Topic;

public interface MdRepoChangeListener {
    Topic<MdRepoChangeListener> TOPIC = Topic.create("MarkdownNavigator.MdRepoChangeListener", MdRepoChangeListener.class, Topic.BroadcastDirection.NONE);

    void onCacheChanged();
}
