/*
 * Checks that the plug-in's enhanced settings outlive an application restart. setUp points the
 * platform's config path at a new temporary folder before loading an application. Each test opens
 * a project from a temporary project folder and changes settings at application, project and
 * rendering-profile level. It then calls restart, which disposes the application and loads a new
 * one on the same config path before reopening the project. Every value is then read back through
 * instances fetched after the restart, because the old ones belong to the disposed application.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiManager;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdProjectSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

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
    /**
     * TemporaryFolder deletes the config and project folders after each test, so settings saved by
     * one test cannot be read by the next.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    /**
     * Opened both before and after the restart, so the reopened project is the same one whose
     * settings were changed.
     */
    private File projectDir;

    @Before
    public void setUp() throws Exception {
        // Must run before ApplicationImpl.load so that the loaded application takes its
        // configuration from the temporary config folder.
        System.setProperty(ComponentManagerImpl.CONFIG_PATH_PROPERTY, folder.newFolder("config").getPath());
        projectDir = folder.newFolder("project");
        application = ApplicationImpl.load(true);
    }

    @After
    public void tearDown() {
        // The field is null only if setUp failed before load returned; restart reassigns the
        // field, so this disposes the latest application.
        if (application != null) application.dispose();
        // Cleared so that later tests in the same JVM do not pick up this folder as their config
        // path.
        System.clearProperty(ComponentManagerImpl.CONFIG_PATH_PROPERTY);
    }

    /**
     * Dispose is the point at which the settings are to be written, and the new application reads
     * them back. Callers must drop their old Project and use the returned one.
     */
    private Project restart() {
        application.dispose();
        // The config system property is still set, so the new application loads from the same
        // folder the old one wrote to.
        application = ApplicationImpl.load(true);
        return ProjectManager.getInstance().loadAndOpenProject(projectDir.getPath());
    }

    @Test
    public void applicationAndProjectSettingsSurviveARestart() {
        Project project = ProjectManager.getInstance().loadAndOpenProject(projectDir.getPath());
        MdApplicationSettings settings = MdApplicationSettings.getInstance();
        settings.getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setSoftWraps(7);
        // Only skipHeading2 is turned on, so the later check that skipHeading1 is still false
        // catches a restore that sets the wrong flag.
        settings.getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setHtmlPasteSettings(new MdHtmlPasteOptions().withSkipHeading2(true));
        settings.getDebugSettings().getExtension(MdEnhDebugSettings.KEY).setDebugTestFileDirectory("tests/md");
        settings.getWasShownSettings().getExtension(MdEnhWasShownSettings.KEY).setFeatureUpdates(true);
        settings.getLocalState().getExtension(MdEnhLicenseSettings.KEY).setLicenseCode("code-1");
        // Profile-level values are set on the project's current rendering profile, so they can
        // only be checked after the project is reopened.
        MdRenderingProfile profile = MdProjectSettings.getInstance(project).getRenderingProfile();
        profile.getExtension(MdAnnotatorSettings.KEY).setUnresolvedLinkReference(false);
        profile.getHtmlSettings().getExtension(MdEnhHtmlSettings.KEY).setEmbedUrlContent(true);
        profile.getExtension(MdHtmlExportSettings.KEY).setLinkFormatType(LinkFormatType.FILE_ABSOLUTE);

        project = restart();

        // Fetched again because the instance held before the restart belongs to the disposed
        // application.
        settings = MdApplicationSettings.getInstance();
        MdEnhDocumentSettings documentSettings = settings.getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY);
        assertEquals(7, documentSettings.getSoftWraps());
        assertTrue(documentSettings.getHtmlPasteSettings().skipHeading2);
        assertFalse(documentSettings.getHtmlPasteSettings().skipHeading1);
        assertEquals("tests/md", settings.getDebugSettings().getExtension(MdEnhDebugSettings.KEY).getDebugTestFileDirectory());
        assertTrue(settings.getWasShownSettings().getExtension(MdEnhWasShownSettings.KEY).getFeatureUpdates());
        assertEquals("code-1", settings.getLocalState().getExtension(MdEnhLicenseSettings.KEY).getLicenseCode());
        // A saved licence code of code-1 does not make the plug-in report itself licensed after
        // the restart.
        assertFalse(MdEnhPlugin.getState().isLicensed());
        profile = MdProjectSettings.getInstance(project).getRenderingProfile();
        assertFalse(profile.getExtension(MdAnnotatorSettings.KEY).getUnresolvedLinkReference());
        assertTrue(profile.getHtmlSettings().getExtension(MdEnhHtmlSettings.KEY).getEmbedUrlContent());
        assertEquals(LinkFormatType.FILE_ABSOLUTE, profile.getExtension(MdHtmlExportSettings.KEY).getLinkFormatType());
    }

    /**
     * Writes a one-heading Markdown file at path under the project folder, creating missing parent
     * folders. Returns the rendering profile the manager chooses for it, which depends on the
     * scope the path falls in.
     */
    private MdRenderingProfile profileOf(Project project, String path) throws IOException {
        File file = new File(projectDir, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "# Page\n");
        return MdRenderingProfileManager.getProfile(PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(file)));
    }

    @Test
    public void namedProfilesAndTheirScopesSurviveARestart() throws IOException {
        // The scopes file is written before the project opens, so the project starts with a Docs
        // scope for files under docs and a Drafts scope for files under drafts.
        File scopes = new File(projectDir, ".idea/scopes");
        scopes.mkdirs();
        Files.writeString(new File(scopes, "scopes.xml").toPath(), "<component name=\"DependencyValidationManager\"><scope name=\"Docs\" pattern=\"file:docs//*\"/>"
                + "<scope name=\"Drafts\" pattern=\"file:drafts//*\"/></component>");
        Project project = ProjectManager.getInstance().loadAndOpenProject(projectDir.getPath());
        MdRenderingProfile docs = new MdRenderingProfile("Docs Profile");
        docs.getExtension(MdHtmlExportSettings.KEY).setTargetDir("docs-site");
        MdRenderingProfile drafts = new MdRenderingProfile("Drafts Profile");
        drafts.getExtension(MdAnnotatorSettings.KEY).setUnresolvedLinkReference(false);
        // Profiles and scopes are linked only by name: the scope map pairs each scope name with a
        // profile name given to replaceProfiles.
        MdRenderingProfileManager.getInstance(project).replaceProfiles(List.of(docs, drafts));
        MdEnhRenderingProfileManager.getInstance(project).getScopeProfiles().put("Docs", "Docs Profile");
        MdEnhRenderingProfileManager.getInstance(project).getScopeProfiles().put("Drafts", "Drafts Profile");

        project = restart();

        assertEquals(2, MdRenderingProfileManager.getInstance(project).getRenderingProfiles().size());
        // docs/a.md lies in the Docs scope, so it must get Docs Profile with target dir docs-site.
        // That shows both the scope mapping and the profile's own values were restored.
        MdRenderingProfile docsProfile = profileOf(project, "docs/a.md");
        assertEquals("Docs Profile", docsProfile.getProfileName());
        assertEquals("docs-site", docsProfile.getExtension(MdHtmlExportSettings.KEY).getTargetDir());
        MdRenderingProfile draftsProfile = profileOf(project, "drafts/b.md");
        assertEquals("Drafts Profile", draftsProfile.getProfileName());
        assertFalse(draftsProfile.getExtension(MdAnnotatorSettings.KEY).getUnresolvedLinkReference());
    }
}
