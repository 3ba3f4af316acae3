/*
 * Tests the preview customization provider against a project opened on a temporary folder holding
 * a minimal git working tree, with its origin remote on GitHub and HEAD on main. The first test
 * calls the provider directly. The alternate page URL follows the show-GitHub-page setting and the
 * link options follow the open-remote-links setting. Error reports are captured by a
 * java.util.logging handler on the browser logger. The second test goes through MdHtmlPreview,
 * whose show and clickLink results change as the file's own profile settings are flipped between
 * calls.
 */
package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.md.nav.editor.MdHtmlPreview;
import com.vladsch.md.nav.editor.api.MdPreviewCustomizationProvider;
import com.vladsch.md.nav.enh.settings.MdEnhPreviewSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;
import com.vladsch.md.nav.util.Links;
import com.vladsch.md.nav.util.Local;
import com.vladsch.md.nav.util.Remote;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * D7: the preview's alternate URL of a file in a GitHub working tree, its link options, and error
 * reports logged once for the same text; the base's preview shows the page and opens links as
 * the provider says.
 */
public class MdEnhPreviewCustomizationProviderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Loaded at field initialisation, so each test instance gets its own application, which
     * tearDown disposes.
     */
    private final ApplicationImpl application = ApplicationImpl.load(true);

    @After
    public void tearDown() {
        application.dispose();
    }

    @Test
    public void previewCustomization() throws Exception {
        MdPreviewCustomizationProvider provider = MdPreviewCustomizationProvider.EP_NAME.findExtension(MdEnhPreviewCustomizationProvider.class);
        MdRenderingProfile profile = new MdRenderingProfile("Preview");
        MdEnhPreviewSettings previewSettings = profile.getPreviewSettings().getExtension(MdEnhPreviewSettings.KEY);

        File git = folder.newFolder("repo", ".git");
        Files.writeString(new File(git, "config").toPath(), "[core]\n\tbare = false\n[remote \"origin\"]\n\turl = git@github.com:owner/repo.git\n");
        // The branch named here becomes the "blob/main" segment of the alternate URL.
        Files.writeString(new File(git, "HEAD").toPath(), "ref: refs/heads/main\n");
        File doc = new File(folder.getRoot(), "repo/docs/guide.md");
        // The && means createNewFile runs only if mkdirs created the docs folder, and the assert
        // fails otherwise.
        assertTrue(doc.getParentFile().mkdirs() && doc.createNewFile());
        // The project root is the temporary folder, so the repository is a subfolder of it and the
        // document path in the URL is taken relative to the repository, giving docs/guide.md.
        Project project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        previewSettings.setShowGitHubPageIfSynced(true);
        assertEquals("https://github.com/owner/repo/blob/main/docs/guide.md", provider.getAlternatePageURL(project, LocalFileSystem.getInstance().findFileByIoFile(doc), profile));
        previewSettings.setShowGitHubPageIfSynced(false);
        assertNull(provider.getAlternatePageURL(project, LocalFileSystem.getInstance().findFileByIoFile(doc), profile));

        previewSettings.setOpenRemoteLinks(true);
        // With remote links on, the options are the local, remote and links URLs in this order;
        // with the setting off the provider gives null rather than an empty array.
        assertArrayEquals(new Object[] { Local.getURL(), Remote.getURL(), Links.getURL() }, provider.getLinkOptions(profile));
        previewSettings.setOpenRemoteLinks(false);
        assertNull(provider.getLinkOptions(profile));

        List<String> logged = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler records only getMessage text, so the assertions below see the report bodies
        // as the provider formats them.
        Logger.getLogger("com.vladsch.md.nav.editor.browser").addHandler(handler);
        provider.createErrorReport("Preview failed", new IllegalStateException("bad"), "html", "<p>text</p>");
        provider.createErrorReport("Preview failed", new IllegalStateException("bad"), "html", "<p>text</p>");
        provider.createParserErrorReport(0, 0L, new MutableDataSet(), new IllegalStateException("parse"), "# text");
        // Detached before asserting, so nothing logged after the three calls is counted.
        Logger.getLogger("com.vladsch.md.nav.editor.browser").removeHandler(handler);
        // Two identical reports and one parser report give two messages, so the repeated report
        // with the same text is not logged a second time.
        assertEquals(2, logged.size());
        // A report starts with the title, ": " and the exception message, followed by a "---
        // Exception.trace" section holding the stack trace.
        assertTrue(logged.get(0), logged.get(0).startsWith("Preview failed: bad\n--- Exception.trace\njava.lang.IllegalStateException: bad"));
        // The parser report carries the source text under a "--- Markdown" section.
        assertTrue(logged.get(1), logged.get(1).contains("--- Markdown\n# text"));
    }

    @Test
    public void previewShowsThePageAndOpensLinksAsTheProviderSays() throws Exception {
        File git = folder.newFolder("repo", ".git");
        Files.writeString(new File(git, "config").toPath(), "[core]\n\tbare = false\n[remote \"origin\"]\n\turl = git@github.com:owner/repo.git\n");
        Files.writeString(new File(git, "HEAD").toPath(), "ref: refs/heads/main\n");
        File doc = new File(folder.getRoot(), "repo/guide.md");
        Files.writeString(doc.toPath(), "See [site](https://example.com) and [notes](notes.md).\n");
        Files.writeString(new File(doc.getParentFile(), "notes.md").toPath(), "Notes\n");
        Project project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(doc);
        // The settings are taken from the profile the manager resolves for this very file, so
        // flipping them changes what the preview reads on its next call.
        MdEnhPreviewSettings previewSettings = MdRenderingProfileManager.getInstance(project).getRenderingProfile(PsiManager.getInstance(project).findFile(file)).getPreviewSettings().getExtension(MdEnhPreviewSettings.KEY);
        MdHtmlPreview preview = new MdHtmlPreview(project, file);

        previewSettings.setShowGitHubPageIfSynced(true);
        // While the file is in a synced GitHub tree and the option is on, show returns the GitHub
        // page URL instead of HTML.
        assertEquals("https://github.com/owner/repo/blob/main/guide.md", preview.show());
        previewSettings.setShowGitHubPageIfSynced(false);
        // With the option off, show renders the Markdown, and the external link appears as a plain
        // anchor.
        assertTrue(preview.show().contains("<a href=\"https://example.com\">site</a>"));
        // By default an external link is sent outside the preview; the next step turns on browsing
        // in the preview and the same link then stays inside.
        assertEquals("opens outside the preview: https://example.com", preview.clickLink("https://example.com"));
        previewSettings.setAllowBrowsingInPreview(true);
        assertEquals("opens in the preview: https://example.com", preview.clickLink("https://example.com"));
        // A relative Markdown link resolves against the document's folder and opens in the IDE as
        // that file's path.
        assertEquals("opens in the IDE: " + new File(doc.getParentFile(), "notes.md").getPath(), preview.clickLink("notes.md"));
    }
}
