/*
 * Drives the enhanced block prefix provider against list items, block quotes and definitions
 * parsed in a project opened in a temporary folder. Prefixes are read straight from the provider
 * or from MdEnhBlockPrefixProvider.Companion.getProviderPrefixes, which takes list indentation and
 * parser options from the rendering profile of the element's file. A scope file under .idea/scopes
 * maps files under docs to their own profile, so a file there is indented by that profile rather
 * than the default one. Task item icons depend on the prioritized task setting of the
 * application's document settings.
 */
package com.vladsch.md.nav.enh.psi;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.vladsch.md.nav.actions.handlers.util.PsiEditAdjustment;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings;
import com.vladsch.md.nav.enh.settings.MdEnhRenderingProfileManager;
import com.vladsch.md.nav.language.BlockQuoteMarkerOptions;
import com.vladsch.md.nav.language.BulletListItemMarkerType;
import com.vladsch.md.nav.language.MdCodeStyleSettings;
import com.vladsch.md.nav.psi.element.MdDefinitionImpl;
import com.vladsch.md.nav.psi.element.MdFile;
import com.vladsch.md.nav.psi.element.MdListItemImpl;
import com.vladsch.md.nav.psi.util.BlockPrefixes;
import com.vladsch.md.nav.psi.util.MdBlockPrefixProvider;
import com.vladsch.md.nav.settings.ListIndentationType;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;
import com.vladsch.md.nav.settings.ParserOptions;
import icons.MdIcons;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MdEnhBlockPrefixProviderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    private Project project;

    @Before
    public void setUp() {
        application = ApplicationImpl.load(true);
        project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        application.dispose();
    }

    /**
     * Preorder walk, so items come out in document order and a nested item follows its parent.
     */
    private static void collectItems(PsiElement element, List<MdListItemImpl> items) {
        if (element instanceof MdListItemImpl) items.add((MdListItemImpl) element);
        for (PsiElement child : element.getChildren()) collectItems(child, items);
    }

    private List<MdListItemImpl> items(String text) {
        List<MdListItemImpl> items = new ArrayList<>();
        // The file is built from text alone, with no file on disk, so it takes the project's
        // default rendering profile.
        collectItems(new MdFile(project, "test.md", null, text), items);
        return items;
    }

    @Test
    public void prefixesAndIconsFollowTheSettings() throws Exception {
        MdBlockPrefixProvider provider = MdBlockPrefixProvider.getInstance();
        assertTrue(provider instanceof MdEnhBlockPrefixProvider);
        MdCodeStyleSettings styleSettings = new MdCodeStyleSettings();
        PsiEditContext editContext = new PsiEditContext(styleSettings);

        // without a licence, new items keep the base's prefixes whatever the style says
        styleSettings.NEW_BULLET_LIST_ITEM_MARKER = BulletListItemMarkerType.PLUS.intValue;
        // The style asks for "+", but the provider still gives "- ".
        assertEquals("- ", provider.getBulletItemPrefix(editContext).toString());
        // The prefix passed in, "3) ", comes back unchanged.
        assertEquals("3) ", provider.adjustOrderedItemPrefix(0, 1, 12, "3) ", "3) ", true, null, editContext).toString());

        // block quote markers, per style
        styleSettings.BLOCK_QUOTE_MARKERS = BlockQuoteMarkerOptions.ADD_COMPACT.intValue;
        // ADD_COMPACT turns "> > " into ">>", and ADD_COMPACT_WITH_SPACE into ">> ". ADD_SPACED
        // turns ">>" back into "> > ".
        assertEquals(">>", new EnhBlockQuotePrefix(false, "> > ", "> > ").finalizePrefix(editContext).getChildPrefix().toString());
        styleSettings.BLOCK_QUOTE_MARKERS = BlockQuoteMarkerOptions.ADD_COMPACT_WITH_SPACE.intValue;
        assertEquals(">> ", new EnhBlockQuotePrefix(false, "> > ", "> > ").finalizePrefix(editContext).getChildPrefix().toString());
        styleSettings.BLOCK_QUOTE_MARKERS = BlockQuoteMarkerOptions.ADD_SPACED.intValue;
        assertEquals("> > ", new EnhBlockQuotePrefix(false, ">>", ">>").finalizePrefix(editContext).getChildPrefix().toString());

        // a list item's child indent, just behind the licence check of blockPrefixes
        List<MdListItemImpl> numbered = items("10.  wide\n");
        // COMMONMARK indents a child past the marker and its spaces: "10." plus two spaces gives
        // five spaces.
        MdRenderingProfileManager.getInstance(project).getDefaultRenderingProfile().getParserSettings().setParserListIndentationType(ListIndentationType.COMMONMARK);
        BlockPrefixes prefixes = MdEnhBlockPrefixProvider.Companion.getProviderPrefixes(numbered.get(0), null, new PsiEditAdjustment(numbered.get(0).getContainingFile()));
        assertEquals("     ", prefixes.getChildPrefix());
        // FIXED gives four spaces here, even though the marker text is five columns wide.
        MdRenderingProfileManager.getInstance(project).getDefaultRenderingProfile().getParserSettings().setParserListIndentationType(ListIndentationType.FIXED);
        prefixes = MdEnhBlockPrefixProvider.Companion.getProviderPrefixes(numbered.get(0), null, new PsiEditAdjustment(numbered.get(0).getContainingFile()));
        assertEquals("    ", prefixes.getChildPrefix());

        // a file in a mapped scope takes the indentation of its scope's profile
        Files.writeString(new File(folder.newFolder(".idea", "scopes"), "docs.xml").toPath(), "<component name=\"DependencyValidationManager\"><scope name=\"Docs\" pattern=\"file:docs//*\"/></component>");
        File docsFile = new File(folder.newFolder("docs"), "list.md");
        Files.writeString(docsFile.toPath(), "10.  wide\n");
        MdRenderingProfile docs = new MdRenderingProfile("Docs Profile");
        docs.getParserSettings().setParserListIndentationType(ListIndentationType.COMMONMARK);
        // The Docs profile replaces the project's profiles and is then mapped to scope Docs.
        MdRenderingProfileManager.getInstance(project).replaceProfiles(List.of(docs));
        MdEnhRenderingProfileManager.getInstance(project).getScopeProfiles().put("Docs", "Docs Profile");
        List<MdListItemImpl> docsItems = new ArrayList<>();
        collectItems(PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByIoFile(docsFile)), docsItems);
        // The default profile was just set to FIXED, so getting five spaces shows the file took
        // COMMONMARK from its scope's profile.
        prefixes = MdEnhBlockPrefixProvider.Companion.getProviderPrefixes(docsItems.get(0), null, new PsiEditAdjustment(docsItems.get(0).getContainingFile()));
        assertEquals("     ", prefixes.getChildPrefix());

        // a definition, parsed with the parser options of the file's profile: its marker with the style's spaces
        MdRenderingProfileManager.getInstance(project).getDefaultRenderingProfile().getParserSettings().setOptionsFlags(ParserOptions.DEFINITIONS.getFlags());
        // Offset 5 is the '~' that starts "~ Definition".
        MdDefinitionImpl definition = new MdFile(project, "test.md", null, "Term\n~ Definition\n").findElementAt(5, MdDefinitionImpl.class);
        prefixes = MdEnhBlockPrefixProvider.Companion.getProviderPrefixes(definition, null, new PsiEditAdjustment(definition.getContainingFile()));
        // The item prefix is the file's '~' marker plus the spaces the code style asks for, three
        // here.
        assertEquals("~   ", prefixes.getItemPrefix());

        // prioritized task icons: "-" low, "+" high, "*" normal
        List<MdListItemImpl> items = items("- [ ] low\n\n+ [ ] high\n\n* [ ] normal\n\n- [x] done\n\n- [ ]\n\n- plain\n");
        // No icon until prioritized task items is switched on. The switch is an application-wide
        // setting, so the assertions after it depend on this call.
        assertNull(provider.getIcon(items.get(0)));
        MdApplicationSettings.getInstance().getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).setPrioritizedTaskItems(true);
        assertEquals(MdIcons.Structure.INCOMPLETE_LOW_TASK_LIST_ITEM, provider.getIcon(items.get(0)));
        assertEquals(MdIcons.Structure.INCOMPLETE_HIGH_TASK_LIST_ITEM, provider.getIcon(items.get(1)));
        assertEquals(MdIcons.Structure.INCOMPLETE_TASK_LIST_ITEM, provider.getIcon(items.get(2)));
        assertEquals(MdIcons.Structure.COMPLETE_TASK_LIST_ITEM, provider.getIcon(items.get(3)));
        assertEquals(MdIcons.Structure.EMPTY_TASK_LIST_ITEM, provider.getIcon(items.get(4)));
        assertEquals(MdIcons.Element.LIST_ITEM, provider.getIcon(items.get(5)));
    }
}
