/*
 * Holds the application-wide remote content cache and announces changes to it on the application
 * message bus. The inner cache calls notifyListeners on its own changes. Clearing here also queues
 * a notice, so subscribers such as the per-project wrapper reparse markdown. Without an
 * application, getInstance returns a standalone instance.
 */
package com.vladsch.md.nav.enh.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.vladsch.plugin.util.LazyComputable

class MdRemoteContentCache : Disposable {
    val remoteContentCache = RemoteContentCache { notifyListeners() }

    companion object {
        @JvmStatic
        fun getInstance(): MdRemoteContentCache {
            // With no application there is no service to ask, so a lazily created instance is
            // used.
            return if (ApplicationManager.getApplication() == null) NULL.getValue() else ApplicationManager.getApplication().getService(MdRemoteContentCache::class.java)
        }

        private val NULL: LazyComputable<MdRemoteContentCache> = LazyComputable { MdRemoteContentCache() }
    }

    override fun dispose() {
        remoteContentCache.clearCache()
    }

    private fun notifyListeners() {
        // The safe calls mean nothing is published when no application exists.
        ApplicationManager.getApplication()?.messageBus?.syncPublisher(MdRemoteCacheChangeListener.TOPIC)?.onCacheChanged()
    }

    fun clearRemoteContentCache() {
        remoteContentCache.clearCache()
        val application = ApplicationManager.getApplication()
        // The notice is queued rather than sent at once, and it only goes out while no modal
        // dialog is showing.
        application.invokeLater({ notifyListeners() }, ModalityState.NON_MODAL)
    }

    fun replaceRemoteContent(url: String, content: Any): RemoteContent? {
        return remoteContentCache.replaceCachedContent(url, content)
    }

    // fetches in the background unless an immediate result is requested or running unit tests
    fun getRemoteContent(url: String, immediateFetch: Boolean, cacheContent: Boolean): RemoteContent? {
        return if (!immediateFetch && !ApplicationManager.getApplication().isUnitTestMode) remoteContentCache.fetchRemoteContent(url, cacheContent) else remoteContentCache.getRemoteContent(url, cacheContent)
    }
}
