/*
 * Defines a message-bus topic for a no-argument change notice; BroadcastDirection.NONE keeps each
 * notice on the bus it is published on.
 */
package com.vladsch.md.nav.enh.util

import com.intellij.util.messages.Topic

interface MdRemoteCacheChangeListener {
    fun onCacheChanged()

    companion object {
        @JvmField
        val TOPIC: Topic<MdRemoteCacheChangeListener> = Topic.create("MarkdownNavigator.MdRemoteCacheChangeListener", MdRemoteCacheChangeListener::class.java, Topic.BroadcastDirection.NONE)
    }
}
