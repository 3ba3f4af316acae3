/*
 * Covers two debug actions on the export fixture: `ToggleSuspendLicense` and `SelectFileTest`.
 * `update` must hide each one, and the tests then call `actionPerformed` directly to check its
 * effect. The toggle flips the suspend-licence setting and publishes on the licensing-state topic.
 * The file action copies the project's distinct Markdown contents into numbered files in the
 * configured test directory.
 */
package com.vladsch.md.nav.enh.actions.styling;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.vladsch.md.nav.enh.settings.ConfigurableLicensingStateChanged;
import com.vladsch.md.nav.enh.settings.MdEnhDebugSettings;
import com.vladsch.md.nav.settings.MdApplicationSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The debug actions are hidden without a licence; their actionPerformed is run directly.
 */
public class DebugActionsTest extends ExportProjectFixture {
    private MdEnhDebugSettings debugSettings() {
        return MdApplicationSettings.getInstance().getDebugSettings().getExtension(MdEnhDebugSettings.KEY);
    }

    @Test
    public void suspendLicenceToggleIsHiddenAndFlipsTheSetting() {
        // Even with the show flag on, `update` hides the action.
        debugSettings().setShowSuspendLicense(true);
        AnActionEvent event = event("ToggleSuspendLicense", null, null);
        action("ToggleSuspendLicense").update(event);
        assertFalse(event.getPresentation().isVisible());

        List<Boolean> published = new ArrayList<>();
        // The subscription is tied to the application, so it ends when the application is
        // disposed; each published value is recorded in order.
        application.getMessageBus().connect(application).subscribe(ConfigurableLicensingStateChanged.LICENSING_STATE_TOPIC, published::add);
        action("ToggleSuspendLicense").actionPerformed(event);
        assertTrue(debugSettings().getSuspendLicense());
        action("ToggleSuspendLicense").actionPerformed(event);
        assertFalse(debugSettings().getSuspendLicense());
        // Two toggles, one flipping the setting on and one flipping it off, both publish `false`.
        assertEquals(List.of(false, false), published);
    }

    @Test
    public void copiesEachMarkdownContentOnceToTestDirectory() throws IOException {
        // `copy.md` gets the same content as `notes.md`, so the project holds one duplicate
        // content.
        write("docs/copy.md", read("docs/notes.md"));
        debugSettings().setDebugTestFileDirectory(file("tests").getPath());
        AnActionEvent event = event("SelectFileTest", null, null);
        action("SelectFileTest").update(event);
        assertFalse(event.getPresentation().isVisible());

        action("SelectFileTest").actionPerformed(event);
        // A second run must add no files.
        action("SelectFileTest").actionPerformed(event);
        assertEquals(read("docs/copy.md"), read("tests/test_00001.md"));
        assertEquals(read("docs/guide.md"), read("tests/test_00002.md"));
        assertEquals(README, read("tests/test_00003.md"));
        // Only three files result, numbered from `00001` in five digits, so the duplicate content
        // was written once and the rerun added nothing.
        assertEquals(3, file("tests").list().length);
    }
}
