/*
 * Parses Markdown into MdFile objects with the attributes extension through the shared tokens()
 * helper, so headings become the enhanced ATX, setext and header text elements. Renames must keep
 * a trailing attribute block. Structure view presentations count the task items in a heading's
 * section and pick an icon from those counts. They also read the structure view type that
 * MdEnhStructureViewModel holds statically. The last test checks how the trailing marker setting
 * shapes generated ATX heading text.
 */
package com.vladsch.md.nav.enh.psi;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.vladsch.md.nav.enh.language.structure.MdEnhStructureViewModel;
import com.vladsch.md.nav.enh.parser.MdEnhParserExtensionsTest;
import com.vladsch.md.nav.enh.settings.StructureViewType;
import com.vladsch.md.nav.language.MdCodeStyleSettings;
import com.vladsch.md.nav.language.TrailingMarkerEqualizeOptions;
import com.vladsch.md.nav.parser.MdFactoryContext;
import com.vladsch.md.nav.psi.api.MdElementTextProvider;
import com.vladsch.md.nav.psi.element.MdFile;
import com.vladsch.md.nav.psi.element.MdHeaderElement;
import com.vladsch.md.nav.psi.element.MdHeaderText;
import com.vladsch.md.nav.psi.util.MdStructureViewPresentation;
import com.vladsch.md.nav.util.format.TaskItemStats;
import icons.MdIcons;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MdEnhHeadingsTest {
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
        // The structure view type is static, so it is put back to SIMPLE; otherwise the DETAILS
        // set in a test would carry into the next one.
        MdEnhStructureViewModel.setStructureViewType(StructureViewType.SIMPLE);
        application.dispose();
    }

    /**
     * A file parsed with the attributes extension on, as behind the licence gate.
     */
    private MdFile file(String text) {
        // The factory replaces the file's own parser, so the tree carries the enhanced heading
        // elements.
        return new MdFile(project, "test.md", null, text, chars -> MdEnhParserExtensionsTest.tokens(chars, 0, 1024L));
    }

    private static MdHeaderElement header(MdFile file, int offset) {
        // Gives the header element found at that offset, cast to its class by findElementAt.
        return file.findElementAt(offset, MdHeaderElement.class);
    }

    @Test
    public void renameKeepsTrailingAttributes() {
        MdFile atx = file("# Old {#id}\n\ntext\n");
        assertTrue(header(atx, 0) instanceof MdEnhAtxHeaderImpl);
        ((MdEnhAtxHeaderImpl) header(atx, 0)).setName("New", 0);
        assertEquals("# New {#id}\n\ntext\n", atx.getText());

        MdFile setext = file("Old {#id}\n===\n");
        assertTrue(header(setext, 0) instanceof MdEnhSetextHeaderImpl);
        ((MdEnhSetextHeaderImpl) header(setext, 0)).setName("New", 0);
        assertEquals("New {#id}\n===\n", setext.getText());

        // The name identifier of a setext heading is its text element, which keeps the attributes
        // on rename too.
        MdHeaderText text = (MdHeaderText) header(setext, 0).getNameIdentifier();
        assertTrue(text instanceof MdEnhHeaderTextImpl);
        ((MdEnhHeaderTextImpl) text).setName("Newer", 0);
        assertEquals("Newer {#id}\n===\n", setext.getText());
    }

    @Test
    public void structurePresentationCountsSectionTasks() {
        // Under "# Tasks", counting "## Sub", there are low, high and normal open items and one
        // done item. The "# Next" section holds only a done item.
        MdFile file = file("# Tasks\n\n- [ ] low\n\n+ [ ] high\n\n* [x] done\n\n## Sub\n\n* [ ] normal\n\n# Next\n\n- [x] other\n");
        MdEnhAtxHeaderImpl tasks = (MdEnhAtxHeaderImpl) header(file, 0);
        MdStructureViewPresentation presentation = (MdStructureViewPresentation) tasks.getStructureViewPresentation(true);
        System.out.println(presentation.getPresentableText() + ": " + presentation.getTaskItemStats() + ", icon " + presentation.getIcon(false) + ", " + presentation.getTextAttributesKey());

        assertEquals("Tasks", presentation.getPresentableText());
        TaskItemStats stats = presentation.getTaskItemStats();
        assertEquals(1, stats.completed);
        // The low, high and normal items make three open items; high and low are also counted on
        // their own.
        assertEquals(3, stats.incomplete);
        assertEquals(1, stats.incompleteHigh);
        assertEquals(1, stats.incompleteLow);
        // An open high-priority item in the section makes its icon the high one.
        assertSame(MdIcons.Structure.INCOMPLETE_HIGH_TASK_LIST_ITEM, presentation.getIcon(false));
        assertNull(presentation.getLocationString());

        MdStructureViewPresentation next = (MdStructureViewPresentation) ((MdEnhAtxHeaderImpl) header(file, file.getText().indexOf("# Next"))).getStructureViewPresentation(true);
        // A section with only completed items gets the complete icon.
        assertSame(MdIcons.Structure.COMPLETE_TASK_LIST_ITEM, next.getIcon(false));

        // Asked with false, the presentation carries neither stats nor a text attributes key.
        MdStructureViewPresentation sub = (MdStructureViewPresentation) ((MdEnhAtxHeaderImpl) header(file, file.getText().indexOf("## Sub"))).getStructureViewPresentation(false);
        assertNull(sub.getTaskItemStats());
        assertNull(sub.getTextAttributesKey());
        // The same presentation object reads the static view type on each call, so switching to
        // DETAILS changes its stats and location without rebuilding it.
        MdEnhStructureViewModel.setStructureViewType(StructureViewType.DETAILS);
        assertSame(TaskItemStats.NULL, sub.getTaskItemStats());
        assertEquals("test.md", sub.getLocationString());
    }

    @Test
    public void atxHeaderTextFollowsTrailingMarkerSetting() {
        MdElementTextProvider provider = MdElementTextProvider.EP_NAME.getExtensionList().get(0);
        MdCodeStyleSettings styleSettings = new MdCodeStyleSettings();
        MdFactoryContext context = new MdFactoryContext(styleSettings);

        styleSettings.ATX_HEADER_TRAILING_MARKER = TrailingMarkerEqualizeOptions.ADD.intValue;
        // ADD writes the trailing marker even when the last argument is false.
        assertEquals("## Title ##\n", provider.getAtxHeaderText(context, "Title", 2, false).toString());
        styleSettings.ATX_HEADER_TRAILING_MARKER = TrailingMarkerEqualizeOptions.AS_IS.intValue;
        // AS_IS follows the last argument: true adds the trailing marker and false leaves it out.
        assertEquals("## Title ##\n", provider.getAtxHeaderText(context, "Title", 2, true).toString());
        assertEquals("## Title\n", provider.getAtxHeaderText(context, "Title", 2, false).toString());
        styleSettings.ATX_HEADER_TRAILING_MARKER = TrailingMarkerEqualizeOptions.REMOVE.intValue;
        // REMOVE leaves the trailing marker out even when the last argument is true.
        assertEquals("## Title\n", provider.getAtxHeaderText(context, "Title", 2, true).toString());
    }
}
