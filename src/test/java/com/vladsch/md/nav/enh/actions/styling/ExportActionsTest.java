/*
 * Tests the HTML export and delete actions on the fixture project. Each test sets the default
 * profile's export target directory, then runs a single-file export, a project-wide export or a
 * delete action. It then checks the files written or removed, the exported-files registry, and the
 * summary text of the notification. Project-wide actions go through runProjectAction. The
 * single-file export calls actionPerformed with an editor event. Notifications are read by index
 * in the order the actions posted them, so index 0 is the first action run in the test.
 */
package com.vladsch.md.nav.enh.actions.styling;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.vladsch.md.nav.enh.settings.MdEnhRenderingProfileManager;
import com.vladsch.md.nav.enh.settings.MdExportedFilesManager;
import com.vladsch.md.nav.enh.settings.MdHtmlExportSettings;
import com.vladsch.md.nav.enh.util.HtmlExporter;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The export actions' update needs a licence; their actionPerformed, which the gate guards, is run
 * directly.
 */
public class ExportActionsTest extends ExportProjectFixture {
    /**
     * Writes the target directory into the default profile's HTML export extension. Output paths
     * are then rooted there: with "site", docs/guide.md becomes site/docs/guide.html. Tests that
     * skip this call leave files not exportable.
     */
    private void setTargetDir(String targetDir) {
        MdRenderingProfileManager.getInstance(project).getDefaultRenderingProfile().getExtension(MdHtmlExportSettings.KEY).setTargetDir(targetDir);
    }

    /**
     * The event has no editor and no file, so the action runs over the whole project. The disabled
     * presentation after update shows the licence gate holds in this setup, and actionPerformed is
     * then run regardless.
     */
    private void runProjectAction(String actionId) {
        AnActionEvent event = event(actionId, null, null);
        action(actionId).update(event);
        assertFalse(event.getPresentation().isEnabled());
        action(actionId).actionPerformed(event);
    }

    @Test
    public void exportsFileWithImageCopy() throws IOException {
        setTargetDir("site");
        // Adds a reference-style image and a reference link to a non-Markdown file, so the export
        // must copy both targets besides the inline logo that guide.md already has.
        write("docs/guide.md", read("docs/guide.md") + "\n![logo ref][img] and [data][d]\n\n[img]: ../images/other.png\n[d]: ../data.txt\n");
        write("images/other.png", "PNG2");
        write("data.txt", "DATA");
        action("ExportHtml").actionPerformed(event("ExportHtml", editor("docs/guide.md"), "docs/guide.md"));

        String html = read("site/docs/guide.html");
        assertTrue(html.startsWith("<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"UTF-8\">\n"));
        assertTrue(html.contains("<h2>Setup</h2>"));
        // unlicensed, the generator's export hooks leave the links as written
        assertTrue(html.contains("<a href=\"../README.md\">the readme</a>"));
        // The inline logo, other.png and data.txt are the 3 copies in the summary.
        assertEquals("PNG", read("site/images/logo.png"));
        assertEquals("PNG2", read("site/images/other.png"));
        assertEquals("DATA", read("site/data.txt"));
        // Expects 4 entries: one generated page plus three copied files.
        assertEquals(4, MdExportedFilesManager.getInstance(project).getExportedFiles().size());
        assertEquals("1 exported, 0 up to date, 3 copied, 0 failed", notifications.get(0).getContent());
    }

    @Test
    public void fileInAMappedScopeExportsUnderItsProfilesTargetDir() throws IOException {
        // Defines a project scope named Docs that covers everything under docs/.
        write(".idea/scopes/docs.xml", "<component name=\"DependencyValidationManager\"><scope name=\"Docs\" pattern=\"file:docs//*\"/></component>");
        setTargetDir("site");
        MdRenderingProfile docs = new MdRenderingProfile("Docs Profile");
        docs.getExtension(MdHtmlExportSettings.KEY).setTargetDir("docs-site");
        // Replaces the profile list and then maps the Docs scope to the new profile, so guide.md
        // resolves to "Docs Profile" and its docs-site target instead of the default site.
        MdRenderingProfileManager.getInstance(project).replaceProfiles(List.of(docs));
        MdEnhRenderingProfileManager.getInstance(project).getScopeProfiles().put("Docs", "Docs Profile");
        action("ExportHtml").actionPerformed(event("ExportHtml", editor("docs/guide.md"), "docs/guide.md"));

        assertTrue(file("docs-site/docs/guide.html").exists());
        assertFalse(file("site/docs/guide.html").exists());
        // logo.png lies outside the Docs scope, and the assertion expects no exported path for it.
        assertNull(HtmlExporter.exportedFilePath(project, LocalFileSystem.getInstance().findFileByIoFile(file("images/logo.png"))));
    }

    @Test
    public void withoutTargetDirFileIsNotExportable() {
        AnActionEvent event = event("ExportHtml", editor("README.md"), "README.md");
        // With no target directory set, the readme is not exportable. The action still runs and
        // posts an all-zero summary, creating no output folder.
        assertFalse(com.vladsch.md.nav.enh.util.HtmlExporter.isExportableFile(file("README.md").getPath(), MdRenderingProfileManager.getInstance(project).getDefaultRenderingProfile(), event.getDataContext(), project.getBasePath()));
        action("ExportHtml").actionPerformed(event);

        assertFalse(file("site").exists());
        assertTrue(MdExportedFilesManager.getInstance(project).getExportedFiles().isEmpty());
        assertEquals("0 exported, 0 up to date, 0 copied, 0 failed", notifications.get(0).getContent());
    }

    @Test
    public void exportsAllThenOnlyModifiedUnlessForced() throws IOException {
        setTargetDir("site");
        // The first run exports all 3 Markdown files and copies the logo once, although both
        // readme and guide link it.
        runProjectAction("ExportAllHtml");
        assertTrue(file("site/README.html").exists() && file("site/docs/guide.html").exists() && file("site/docs/notes.html").exists());
        assertEquals("3 exported, 0 up to date, 1 copied, 0 failed", notifications.get(0).getContent());

        Editor editor = editor("docs/notes.md");
        // The edit goes into the in-memory document only and is never saved. The re-export of
        // notes and the "Unsaved line" in its page show that the export reads document text, while
        // the unchanged logo counts neither as copied nor as up to date.
        WriteCommandAction.runWriteCommandAction(project, () -> editor.getDocument().insertString(0, "Unsaved line.\n\n"));
        runProjectAction("ExportAllHtml");
        assertEquals("1 exported, 2 up to date, 0 copied, 0 failed", notifications.get(1).getContent());
        assertTrue(read("site/docs/notes.html").contains("<p>Unsaved line.</p>"));

        // The forced variant ignores up-to-date checks and repeats the first run's full counts.
        runProjectAction("ExportAllHtmlForced");
        assertEquals("3 exported, 0 up to date, 1 copied, 0 failed", notifications.get(2).getContent());
    }

    @Test
    public void deletesInvalidThenAllExportedFiles() throws IOException {
        setTargetDir("site");
        runProjectAction("ExportAllHtml");
        // Removing the source leaves site/docs/notes.html without a Markdown file behind it.
        Files.delete(file("docs/notes.md").toPath());

        // Only the output whose source is gone is removed, giving "1 deleted"; guide's page and
        // the logo copy remain.
        runProjectAction("DeleteInvalidGeneratedFiles");
        assertFalse(file("site/docs/notes.html").exists());
        assertTrue(file("site/docs/guide.html").exists() && file("site/images/logo.png").exists());
        assertEquals("1 deleted, 0 failed", notifications.get(1).getContent());

        // Removes every tracked output and empties the registry.
        runProjectAction("DeleteGeneratedFiles");
        assertFalse(file("site/README.html").exists() || file("site/docs/guide.html").exists() || file("site/images/logo.png").exists());
        assertTrue(MdExportedFilesManager.getInstance(project).getExportedFiles().isEmpty());
    }
}
