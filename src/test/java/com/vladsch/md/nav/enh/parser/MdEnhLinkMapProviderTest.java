/*
 * Checks what the first registered link map provider returns for a new project opened in a
 * temporary folder. Text-map rules are added to the default rendering profile's reference group,
 * and the mapping calls still return null without a licence. The exported file path is null until
 * the HTML export settings of the profile get a target directory; after that it follows that
 * directory. The export link formats stay null. setUp loads a fresh application before every test
 * and tearDown disposes it.
 */
package com.vladsch.md.nav.enh.parser;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.vladsch.md.nav.enh.settings.MdHtmlExportSettings;
import com.vladsch.md.nav.enh.settings.fileref.MdLinkMapSettings;
import com.vladsch.md.nav.enh.settings.fileref.TextMapEntry;
import com.vladsch.md.nav.enh.settings.fileref.TextMapEntryGroup;
import com.vladsch.md.nav.parser.api.MdLinkMapProvider;
import com.vladsch.md.nav.psi.util.BasicTextMapElementTypeProvider;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MdEnhLinkMapProviderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    private Project project;
    private MdLinkMapProvider provider;

    @Before
    public void setUp() {
        // The project and the provider are looked up through this application, so they are fetched
        // only after the load.
        application = ApplicationImpl.load(true);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        // Only the first provider on the extension point is tested; the assertions below describe
        // that one.
        provider = MdLinkMapProvider.EP_NAME.getExtensionList().get(0);
    }

    @After
    public void tearDown() {
        application.dispose();
    }

    @Test
    public void profileRulesStayBehindTheLicence() {
        MdRenderingProfile profile = MdRenderingProfileManager.getInstance(project).getDefaultRenderingProfile();
        MdLinkMapSettings linkMap = profile.getExtension(MdLinkMapSettings.KEY);
        TextMapEntryGroup group = linkMap.findOrCreateGroup(BasicTextMapElementTypeProvider.REFERENCE, "issues");
        group.getTextMap().add(new TextMapEntry(false, "old", "new"));
        // The pattern has a capture group and the replacement uses $1, so as a regex rule
        // "issue-12" would read "#12". The assertions expect null even for this rule.
        group.getTextMap().add(new TextMapEntry(true, "issue-(\\d+)", "#$1"));
        // The reference type gets a fresh list with this group alone, so the lookups below see
        // only these two entries.
        linkMap.getTextMapGroups().put(BasicTextMapElementTypeProvider.REFERENCE, new ArrayList<>(List.of(group)));

        // the rules are in place, but without a licence the provider maps nothing
        assertNull(provider.mapRefLink("old issue-12", profile));
        assertNull(provider.getMatchList(BasicTextMapElementTypeProvider.REFERENCE, "old issue-12", profile));
        assertNull(provider.mapLinkText("old", profile));
    }

    @Test
    public void exportedFilePathFollowsTargetDir() throws IOException {
        File file = new File(folder.getRoot(), "docs/readme.md");
        file.getParentFile().mkdirs();
        file.createNewFile();
        MdRenderingProfile profile = MdRenderingProfileManager.getInstance(project).getDefaultRenderingProfile();

        // With no target directory in the export settings there is no mapped path.
        assertNull(provider.mapTargetFilePath(project, LocalFileSystem.getInstance().findFileByIoFile(file)));
        profile.getExtension(MdHtmlExportSettings.KEY).setTargetDir("site");
        // With target dir "site", docs/readme.md under the project root becomes
        // site/docs/readme.html. The path relative to the root is kept under the target, and .md
        // is swapped for .html.
        assertEquals(new File(folder.getRoot(), "site/docs/readme.html").getPath(), provider.mapTargetFilePath(project, LocalFileSystem.getInstance().findFileByIoFile(file)));
        // the export link formats are behind the licence
        assertNull(provider.getRemoteFormat(profile));
        assertNull(provider.getLocalFormat(profile));
    }
}
