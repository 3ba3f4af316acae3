/*
 * Loads a headless IDE application for each test and checks the licence state of the enhanced
 * plugin. A freshly opened project starts initialised but unlicensed. Suspending and resuming the
 * licence each publish the masked state on the licensing topic.
 */
package com.vladsch.md.nav.enh;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.vladsch.md.nav.MdPlugin;
import com.vladsch.md.nav.enh.settings.ConfigurableLicensingStateChanged;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MdEnhPluginTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;

    @Before
    public void setUp() {
        application = ApplicationImpl.load(true);
    }

    @After
    public void tearDown() {
        application.dispose();
    }

    @Test
    public void startsUnlicensedFromDescriptor() {
        Project project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());

        // The plugin's info provider must be the first extension registered for this point.
        assertTrue(MdPlugin.MdEnhancedExtensionInfoProvider.EP_NAME.getExtensions()[0] instanceof MdEnhancedPluginInfoProvider);
        assertTrue(project.isOpen());
        MdEnhPlugin.LicenseState state = MdEnhPlugin.getState();
        assertTrue(state.isLicense_initialized());
        assertFalse(state.isLicensed());
        assertFalse(state.isFeatureLicensed(0));
    }

    @Test
    public void suspendingPublishesTheMaskedState() {
        List<Boolean> published = new ArrayList<>();
        // The connection is parented to the application, so disposing the application in tearDown
        // disconnects the listener.
        ApplicationManager.getApplication().getMessageBus().connect(application)
                .subscribe(ConfigurableLicensingStateChanged.LICENSING_STATE_TOPIC, published::add);

        MdEnhPlugin.getState().suspendLicense(true);
        MdEnhPlugin.getState().suspendLicense(false);

        // Exactly one value arrives per call, and with no licence both values are false whether
        // suspended or not.
        assertEquals(List.of(false, false), published);
        assertFalse(MdEnhPlugin.getState().isLicensedWithoutSuspending());
    }
}
