package com.vladsch.md.nav.enh.editor;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.vladsch.md.nav.editor.MdSoftWrapModel;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.enh.settings.MdEnhRenderingProfileManager;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

/**
 * D4: a file whose profile sets a right margin of 40 soft-wraps at 41 columns while soft wrap at
 * the margin is on, and at the editor's visible width when it is off.
 */
public class MdEnhColumnVisibleAreaWidthProviderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;

    @After
    public void tearDown() {
        application.dispose();
    }

    @Test
    public void profileMarginCapsTheSoftWrapWidth() throws Exception {
        application = ApplicationImpl.load(true);
        // Creates project/.idea/scopes in one call; the scope file there defines Docs for Markdown
        // files under docs.
        File scopes = folder.newFolder("project", ".idea", "scopes");
        Files.writeString(new File(scopes, "docs.xml").toPath(), "<component name=\"DependencyValidationManager\"><scope name=\"Docs\" pattern=\"file:docs//*.md\"/></component>");
        File docs = new File(folder.getRoot(), "project/docs/intro.md");
        // The docs folder does not exist yet, so mkdirs must report that it created it.
        assertEquals(true, docs.getParentFile().mkdirs());
        Files.writeString(docs.toPath(), "# Intro\n");
        // Opens the project subfolder, whose .idea/scopes holds the Docs scope.
        Project project = ProjectManager.getInstance().loadAndOpenProject(new File(folder.getRoot(), "project").getPath());
        MdRenderingProfile profile = new MdRenderingProfile("Narrow");
        profile.setRightMargin(40);
        MdRenderingProfileManager.getInstance(project).replaceProfiles(List.of(profile));
        // intro.md now resolves through Docs to the Narrow profile.
        MdEnhRenderingProfileManager.getInstance(project).getScopeProfiles().put("Docs", "Narrow");

        EditorEx editor = (EditorEx) EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().findFileByIoFile(docs)), project);
        // Fixes the content width at 2000 pixels, so the visible-width case has a known width.
        editor.getContentComponent().setSize(2000, 600);
        // Soft wrap at margin is an application-wide document setting, read by the provider at
        // each query.
        MdEnhDocumentSettings documentSettings = MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY);
        documentSettings.setSoftWrapAtMargin(true);
        editor.putUserData(MdSoftWrapModel.WIDTH_PROVIDER, new MdEnhColumnVisibleAreaWidthProvider(editor, MdApplicationSettings.getInstance()));

        // The margin of 40 comes from the scope-mapped profile, not from global editor settings.
        assertEquals(40, editor.getSettings().getRightMargin(project));
        // With wrap at margin on, the column count is the margin plus one: 40 + 1 = 41.
        assertEquals(41, MdSoftWrapModel.getSoftWrapColumns(editor));
        documentSettings.setSoftWrapAtMargin(false);
        // Off, columns are the content width divided by a space's pixel width with integer
        // division; a space 8 pixels wide would give 2000 / 8 = 250.
        assertEquals(2000 / editor.getContentComponent().getFontMetrics(editor.getColorsScheme().getFont(EditorFontType.PLAIN)).charWidth(' '), MdSoftWrapModel.getSoftWrapColumns(editor));
    }
}
