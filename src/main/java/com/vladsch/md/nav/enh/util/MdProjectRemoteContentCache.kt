/*
 * Gives each project a front onto the application-wide remote content cache and links cache and
 * licensing events to markdown reparsing. The constructor subscribes at once. A repository change
 * clears the shared cache. A licensing change or a shared-cache change notice makes the project
 * reparse its markdown. Default projects get an instance built by a lazy function rather than the
 * project service. Lookups and replacements pass straight through to the shared cache.
 */
package com.vladsch.md.nav.enh.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.vladsch.md.nav.MdProjectComponent
import com.vladsch.md.nav.MdRepoChangeListener
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.settings.LicensingStateChanged
import com.vladsch.plugin.util.LazyFunction

class MdProjectRemoteContentCache(val project: Project) : Disposable {
    /**
     * Resolved on first use, so the application cache is fetched only when a listener or method
     * needs it.
     */
    private val remoteContentCache: MdRemoteContentCache by lazy { MdRemoteContentCache.getInstance() }

    init {
        projectOpened()
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): MdProjectRemoteContentCache {
            // Default projects are not asked for the service, so they get an instance built from
            // the project.
            return if (project.isDefault) NULL.getValue(project) else project.getService(MdProjectRemoteContentCache::class.java)
        }

        private val NULL: LazyFunction<Project, MdProjectRemoteContentCache> = LazyFunction { project -> MdProjectRemoteContentCache(project) }
    }

    private fun projectOpened() {
        // Both connections are bound to this disposable, so their subscriptions end when it is
        // disposed.
        val projectMessageBusConnection = project.messageBus.connect(this)
        projectMessageBusConnection.subscribe(MdRepoChangeListener.TOPIC, object : MdRepoChangeListener {
            override fun onCacheChanged() {
                remoteContentCache.clearRemoteContentCache()
            }
        })

        val applicationMessageBusConnection = ApplicationManager.getApplication().messageBus.connect(this)
        applicationMessageBusConnection.subscribe(MdEnhPlugin.LICENSING_STATE_TOPIC, object : LicensingStateChanged {
            override fun updateLicensingState() {
                MdProjectComponent.getInstance(project).reparseMarkdown(true)
            }
        })

        applicationMessageBusConnection.subscribe(MdRemoteCacheChangeListener.TOPIC, object : MdRemoteCacheChangeListener {
            override fun onCacheChanged() {
                MdProjectComponent.getInstance(project).reparseMarkdown(true)
            }
        })

        // Registering with the project ties disposal of this instance, and so its connections, to
        // the project's disposal.
        Disposer.register(project, this)
    }

    override fun dispose() {
    }

    fun clearRemoteContentCache() {
        remoteContentCache.clearRemoteContentCache()
        val application = ApplicationManager.getApplication()
        if (!project.isDisposed) {
            // NON_MODAL delays the reparse until no modal dialog is showing.
            application.invokeLater({
                // The project is checked again because it may be disposed before the queued task
                // runs.
                if (!project.isDisposed) {
                    MdProjectComponent.getInstance(project).reparseMarkdown(true)
                }
            }, ModalityState.NON_MODAL)
        }
    }

    fun replaceRemoteContent(url: String, content: Any): RemoteContent? {
        return remoteContentCache.replaceRemoteContent(url, content)
    }

    fun getRemoteContent(url: String, immediateFetch: Boolean, cacheContent: Boolean): RemoteContent? {
        return remoteContentCache.getRemoteContent(url, immediateFetch, cacheContent)
    }
}
