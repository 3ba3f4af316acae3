/*
 * Exercises the Markdown code style page in two ways. The first uses the first registered code
 * style settings provider on a standalone CodeStyleSettings; the second uses the settings dialog's
 * configurables for an opened project. The page compares its controls with the settings object:
 * isModified reports a difference, reset reloads the controls and apply writes them back. So
 * changing the settings object after reset makes the page look modified. The dialog test walks the
 * Swing tree to find a checkbox and the tables preview area, then checks the preview and the
 * project's code style.
 */
package com.vladsch.md.nav.enh.language.codeStyle;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.vladsch.md.nav.language.MdCodeStyleSettings;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * D9: the code style page opens its two tabs, applies and resets them; the settings dialog opens it
 * on the project's code style, which reformat and table formatting read.
 */
public class MdEnhLanguageCodeStyleSettingsProviderTest {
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
    public void tabsOpenApplyAndReset() throws Exception {
        CodeStyleSettings settings = new CodeStyleSettings();
        // The same object is passed as both settings and original, and get(0) relies on the
        // Markdown provider being the first registered.
        Configurable page = CodeStyleSettingsProvider.EXTENSION_POINT_NAME.getExtensionList().get(0).createSettingsPage(settings, settings);
        JTabbedPane tabs = (JTabbedPane) page.createComponent();
        // reset must follow createComponent so the controls hold the current settings before
        // isModified is asked.
        page.reset();
        assertEquals("Document", tabs.getTitleAt(0));
        assertEquals("Tables", tabs.getTitleAt(1));
        assertFalse(page.isModified());

        MdCodeStyleSettings mdSettings = settings.getCustomSettings(MdCodeStyleSettings.class);
        mdSettings.TABLE_TRIM_CELLS = true;
        mdSettings.KEEP_BLANK_LINES = 3;
        // The settings were changed behind the page, so the controls still hold the old values and
        // the page reports a difference.
        assertTrue(page.isModified());
        // reset copies true and 3 from the settings into the controls, so they match again.
        page.reset();
        assertFalse(page.isModified());

        mdSettings.TABLE_TRIM_CELLS = false;
        mdSettings.KEEP_BLANK_LINES = 1;
        // The controls still hold true and 3 from the reset, so apply overwrites the false and 1
        // just set, as the two checks below confirm.
        page.apply();
        assertTrue(mdSettings.TABLE_TRIM_CELLS);
        assertEquals(3, mdSettings.KEEP_BLANK_LINES);
    }

    @Test
    public void settingsDialogAppliesTablesTabToTheProjectCodeStyle() throws Exception {
        Project project = ProjectManager.getInstance().loadAndOpenProject(folder.getRoot().getPath());
        // Looked up by display name; orElseThrow fails the test if no configurable has it.
        Configurable page = ShowSettingsUtil.getInstance().createConfigurables(project).stream().filter(it -> "Markdown Code Style".equals(it.getDisplayName())).findFirst().orElseThrow();
        Container component = (Container) page.createComponent();
        page.reset();
        JCheckBox pipes = find(component, JCheckBox.class).stream().filter(box -> box.getText().equals("Lead and trail pipes")).findFirst().orElseThrow();
        // Takes the second JTextArea in the depth-first order that find produces.
        JTextArea tablesPreview = find(component, JTextArea.class).get(1);
        assertTrue(pipes.isSelected());
        // With lead and trail pipes on, each table row begins and ends with "|".
        assertTrue(tablesPreview.getText().contains("\n| Left             |    Center     | Right |\n"));

        // the preview follows the tab's options before they are applied
        pipes.doClick();
        assertTrue(tablesPreview.getText().contains("\n Left             |    Center     | Right\n"));
        page.apply();
        // apply writes to the project's own code style, the instance reformat and table formatting
        // read.
        assertFalse(MdCodeStyleSettings.getInstance(project).TABLE_LEAD_TRAIL_PIPES);
    }

    /**
     * Depth-first search in child order that returns a parent before its descendants; a matching
     * component that is also a container is still searched inside.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) found.add(type.cast(component));
            if (component instanceof Container) found.addAll(find((Container) component, type));
        }
        return found;
    }
}
