package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdProjectSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * B1: the enhanced settings are written to their files when the application closes and read back
 * when it starts again on the same configuration folder.
 */
public class MdEnhSettingsPersistenceTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    private File projectDir;

    @Before
    public void setUp() throws Exception {
        System.setProperty(ComponentManagerImpl.CONFIG_PATH_PROPERTY, folder.newFolder("config").getPath());
        projectDir = folder.newFolder("project");
        application = ApplicationImpl.load(true);
    }

    @After
    public void tearDown() {
        if (application != null) application.dispose();
        System.clearProperty(ComponentManagerImpl.CONFIG_PATH_PROPERTY);
    }

    private Project restart() {
        application.dispose();
        application = ApplicationImpl.load(true);
        return ProjectManager.getInstance().loadAndOpenProject(projectDir.getPath());
    }

    @Test
    public void applicationAndProjectSettingsSurviveARestart() {
        Project project = ProjectManager.getInstance().loadAndOpenProject(projectDir.getPath());
        MdApplicationSettings settings = MdApplicationSettings.getInstance();
        settings.getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setSoftWraps(7);
        settings.getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setHtmlPasteSettings(new MdHtmlPasteOptions().withSkipHeading2(true));
        settings.getDebugSettings().getExtension(MdEnhDebugSettings.KEY).setDebugTestFileDirectory("tests/md");
        settings.getWasShownSettings().getExtension(MdEnhWasShownSettings.KEY).setFeatureUpdates(true);
        settings.getLocalState().getExtension(MdEnhLicenseSettings.KEY).setLicenseCode("code-1");
        MdRenderingProfile profile = MdProjectSettings.getInstance(project).getRenderingProfile();
        profile.getExtension(MdAnnotatorSettings.KEY).setUnresolvedLinkReference(false);
        profile.getHtmlSettings().getExtension(MdEnhHtmlSettings.KEY).setEmbedUrlContent(true);
        profile.getExtension(MdHtmlExportSettings.KEY).setLinkFormatType(LinkFormatType.FILE_ABSOLUTE);

        project = restart();

        settings = MdApplicationSettings.getInstance();
        MdEnhDocumentSettings documentSettings = settings.getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY);
        assertEquals(7, documentSettings.getSoftWraps());
        assertTrue(documentSettings.getHtmlPasteSettings().skipHeading2);
        assertFalse(documentSettings.getHtmlPasteSettings().skipHeading1);
        assertEquals("tests/md", settings.getDebugSettings().getExtension(MdEnhDebugSettings.KEY).getDebugTestFileDirectory());
        assertTrue(settings.getWasShownSettings().getExtension(MdEnhWasShownSettings.KEY).getFeatureUpdates());
        assertEquals("code-1", settings.getLocalState().getExtension(MdEnhLicenseSettings.KEY).getLicenseCode());
        assertFalse(MdEnhPlugin.getState().isLicensed());
        profile = MdProjectSettings.getInstance(project).getRenderingProfile();
        assertFalse(profile.getExtension(MdAnnotatorSettings.KEY).getUnresolvedLinkReference());
        assertTrue(profile.getHtmlSettings().getExtension(MdEnhHtmlSettings.KEY).getEmbedUrlContent());
        assertEquals(LinkFormatType.FILE_ABSOLUTE, profile.getExtension(MdHtmlExportSettings.KEY).getLinkFormatType());
    }
}
