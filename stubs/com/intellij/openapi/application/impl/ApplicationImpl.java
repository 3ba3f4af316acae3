// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.application.impl;

import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Computable;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * The host: reads the plug-in descriptors from the class path as the IDE does and creates what
 * they register. The base plug-in's descriptor is read first, as a plug-in this one depends on.
 */
public class ApplicationImpl extends ComponentManagerImpl implements Application {
    public static final String BASE_PLUGIN_DESCRIPTOR = "META-INF/base-plugin.xml";
    public static final String PLUGIN_DESCRIPTOR = "META-INF/plugin.xml";

    private final List<IdeaPluginDescriptorImpl> myDescriptors = new ArrayList<>();
    private final Map<String, String> myApplicationServices = new LinkedHashMap<>();
    private final Map<String, String> myProjectServices = new LinkedHashMap<>();
    private final Map<String, List<Object>> myExtensions = new ConcurrentHashMap<>();
    private final ExecutorService myPool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "pooled");
        thread.setDaemon(true);
        return thread;
    });
    private final ProjectManager myProjectManager = new ProjectManager();
    private boolean myUnitTestMode;

    private ApplicationImpl() {
        super(null);
    }

    /**
     * Starts the host: loads every descriptor found on the class path and creates the
     * application components in the order listed.
     */
    @NotNull
    public static ApplicationImpl load(boolean unitTestMode) {
        ApplicationImpl application = new ApplicationImpl();
        application.myUnitTestMode = unitTestMode;
        ApplicationManager.setApplication(application);
        ClassLoader loader = ApplicationImpl.class.getClassLoader();
        try {
            for (String path : new String[] { BASE_PLUGIN_DESCRIPTOR, PLUGIN_DESCRIPTOR }) {
                for (URL url : Collections.list(loader.getResources(path))) {
                    IdeaPluginDescriptorImpl descriptor = IdeaPluginDescriptorImpl.load(url);
                    application.myDescriptors.add(descriptor);
                    application.myApplicationServices.putAll(descriptor.applicationServices);
                    application.myProjectServices.putAll(descriptor.projectServices);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (IdeaPluginDescriptorImpl descriptor : application.myDescriptors) {
            for (String component : descriptor.applicationComponents) {
                application.myComponents.add(application.instantiate(component));
            }
        }
        return application;
    }

    @NotNull
    public List<IdeaPluginDescriptorImpl> getDescriptors() {
        return myDescriptors;
    }

    @NotNull
    @Override
    protected Map<String, String> getServiceImplementations() {
        return myApplicationServices;
    }

    @NotNull
    public Map<String, String> getProjectServiceImplementations() {
        return myProjectServices;
    }

    @NotNull
    public ProjectManager getProjectManager() {
        return myProjectManager;
    }

    /**
     * The extension beans listed for a point by every loaded descriptor.
     */
    @NotNull
    public List<IdeaPluginDescriptorImpl.Bean> getExtensionBeans(@NotNull String extensionPointName) {
        List<IdeaPluginDescriptorImpl.Bean> beans = new ArrayList<>();
        for (IdeaPluginDescriptorImpl descriptor : myDescriptors) {
            beans.addAll(descriptor.extensions.getOrDefault(extensionPointName, List.of()));
        }
        return beans;
    }

    /**
     * The extensions of a point, each created once from its implementation class.
     */
    @NotNull
    public List<Object> getExtensions(@NotNull String extensionPointName) {
        return myExtensions.computeIfAbsent(extensionPointName, name -> {
            List<Object> extensions = new ArrayList<>();
            for (IdeaPluginDescriptorImpl.Bean bean : getExtensionBeans(name)) {
                // This stub creates the named implementation class and drops beans naming none,
                // unlike the IDE, which for a bean-class point gives the bean itself with its
                // attributes filled in.
                String className = bean.get("implementation");
                if (className == null) className = bean.get("implementationClass");
                if (className == null) className = bean.get("instance");
                if (className != null) extensions.add(instantiate(className));
            }
            return Collections.unmodifiableList(extensions);
        });
    }

    @NotNull
    public Class<?> getExtensionPointInterface(@NotNull String extensionPointName) {
        for (IdeaPluginDescriptorImpl descriptor : myDescriptors) {
            String type = descriptor.extensionPoints.get(extensionPointName);
            if (type != null) {
                try {
                    return Class.forName(type, false, getClass().getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return Object.class;
    }

    @NotNull
    public ActionManager getActionManager() {
        return getService(ActionManager.class);
    }

    @Override
    public <T> T getService(@NotNull Class<T> serviceClass) {
        if (serviceClass == ActionManager.class && !myApplicationServices.containsKey(serviceClass.getName())) {
            myApplicationServices.put(ActionManager.class.getName(), "com.intellij.openapi.actionSystem.impl.ActionManagerImpl");
        }
        return super.getService(serviceClass);
    }

    @Override
    public void invokeLater(@NotNull Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state) {
        // The modality state is ignored in this stub; the IDE runs the runnable only once the
        // current modality allows it.
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeAndWait(@NotNull Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs what invokeLater has queued so far.
     */
    public void dispatchPendingEvents() {
        invokeAndWait(() -> { });
    }

    @Override
    public void runReadAction(@NotNull Runnable action) {
        // No read lock is taken in this stub, unlike the IDE.
        action.run();
    }

    @Override
    public <T> T runReadAction(@NotNull Computable<T> computation) {
        return computation.compute();
    }

    @Override
    public void runWriteAction(@NotNull Runnable action) {
        // Runs at once on the calling thread with no lock or thread check, unlike the IDE, where a
        // write action must run on the dispatch thread under the write lock.
        action.run();
    }

    @Override
    public <T> T runWriteAction(@NotNull Computable<T> computation) {
        return computation.compute();
    }

    @NotNull
    @Override
    public Future<?> executeOnPooledThread(@NotNull Runnable action) {
        return myPool.submit(action);
    }

    @Override
    public boolean isDispatchThread() {
        return SwingUtilities.isEventDispatchThread();
    }

    @Override
    public boolean isUnitTestMode() {
        return myUnitTestMode;
    }

    @Override
    public boolean isHeadlessEnvironment() {
        return java.awt.GraphicsEnvironment.isHeadless();
    }

    @Override
    public void dispose() {
        for (Object project : myProjectManager.getOpenProjects()) {
            myProjectManager.closeProject((com.intellij.openapi.project.Project) project);
        }
        super.dispose();
        myPool.shutdownNow();
        if (ApplicationManager.getApplication() == this) ApplicationManager.setApplication(null);
    }
}
