/*
 * setUp writes a scope file that defines the "Docs" scope (Markdown files under docs) and then
 * opens a project in a "project" subfolder of the temporary folder. Pages come from the
 * configurables the settings utility creates for the project. Controls are found by walking the
 * Swing tree, by type or by button text. showFileProfileSettings runs the file profile action with
 * a hand-built data context and returns the page it showed. Each test edits a control, checks
 * isModified and applies. It then reads the result back from the project's rendering profile, the
 * profile manager, the scope mapping or the application settings.
 */
package com.vladsch.md.nav.enh.settings;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.vladsch.md.nav.enh.settings.profile.RenderingProfilesPanel;
import com.vladsch.md.nav.enh.settings.profile.RenderingProfilesProjectConfigurable;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdEditorSettingsForm;
import com.vladsch.md.nav.settings.MdHtmlSettingsForm;
import com.vladsch.md.nav.settings.MdPreviewConfigurable;
import com.vladsch.md.nav.settings.MdProjectSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.MdRenderingProfileManager;
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * B2-B5: the settings pages as the settings dialog creates them from the descriptors: reset fills
 * the controls, an edit makes the page modified, apply writes the settings.
 */
public class MdEnhSettingsPagesTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ApplicationImpl application;
    private Project project;

    @Before
    public void setUp() throws Exception {
        application = ApplicationImpl.load(true);
        File scopes = folder.newFolder("project", ".idea", "scopes");
        // The scope file must exist before the project opens, so the scope is already known when
        // the pages load.
        Files.writeString(new File(scopes, "docs.xml").toPath(), "<component name=\"DependencyValidationManager\"><scope name=\"Docs\" pattern=\"file:docs//*.md\"/></component>");
        project = ProjectManager.getInstance().loadAndOpenProject(new File(folder.getRoot(), "project").getPath());
    }

    @After
    public void tearDown() {
        application.dispose();
    }

    /**
     * Depth-first with the parent before its children, so get(0) is the first matching control in
     * container order.
     */
    private static <T extends Component> List<T> find(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(component)) found.add(type.cast(component));
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) found.addAll(find(child, type));
        }
        return found;
    }

    private static AbstractButton button(Component component, String text) {
        // Matches the exact button text; with no match orElseThrow fails the test with
        // NoSuchElementException.
        return find(component, AbstractButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow();
    }

    private <T extends Configurable> T page(Class<T> type) {
        // Each call creates a new set of configurables, so pages taken by separate calls are not
        // from the same dialog.
        return type.cast(ShowSettingsUtil.getInstance().createConfigurables(project).stream().filter(type::isInstance).findFirst().orElseThrow());
    }

    /**
     * Runs ShowFileProfileSettingsAction on the file as the IDE runs it and gives the page it opened.
     */
    private Configurable showFileProfileSettings(File file) {
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
        Editor editor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(virtualFile), project);
        PsiFile psiFile = PsiManager.getInstance(project).findFile(virtualFile);
        // Answers only the project, editor and PSI file keys; every other key gets null.
        DataContext dataContext = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : CommonDataKeys.EDITOR.is(dataId) ? editor : CommonDataKeys.PSI_FILE.is(dataId) ? psiFile : null;
        AnAction action = ActionManager.getInstance().getAction("MarkdownNavigator.ShowFileProfileSettings");
        Presentation presentation = action.getTemplatePresentation().clone();
        AnActionEvent event = AnActionEvent.createFromDataContext("test", presentation, dataContext);
        // update runs first, as in the IDE, and the action must come out enabled and visible
        // before it is performed.
        action.update(event);
        assertTrue(presentation.isEnabledAndVisible());
        action.actionPerformed(event);
        // The page the action opened is read back from the settings utility.
        return ShowSettingsUtil.getInstance().getLastShown();
    }

    private MdRenderingProfile projectProfile() {
        return MdProjectSettings.getInstance(project).getRenderingProfile();
    }

    @Test
    public void annotatorPageAppliesToTheProjectProfileAndGreysOutUnlicensed() throws Exception {
        MdAnnotatorConfigurable configurable = page(MdAnnotatorConfigurable.class);
        JComponent component = configurable.createComponent();
        configurable.reset();
        // The first checkbox on the page is the unresolved link reference option.
        JCheckBox unresolved = find(component, JCheckBox.class).get(0);

        // reset shows it selected but disabled. setSelected below still changes it, and so marks
        // the page modified.
        assertTrue(unresolved.isSelected());
        assertFalse(unresolved.isEnabled());
        assertFalse(configurable.isModified());
        unresolved.setSelected(false);
        assertTrue(configurable.isModified());
        configurable.apply();

        // apply wrote the change into the project's rendering profile, and the page is no longer
        // modified.
        assertFalse(projectProfile().getExtension(MdAnnotatorSettings.KEY).getUnresolvedLinkReference());
        assertFalse(configurable.isModified());
    }

    @Test
    public void htmlExportPageAppliesItsFields() throws Exception {
        // Set before reset so the target directory field should start as "site".
        projectProfile().getExtension(MdHtmlExportSettings.KEY).setTargetDir("site");
        // the annotator page of the same dialog is applied first
        List<Configurable> dialog = ShowSettingsUtil.getInstance().createConfigurables(project);
        MdAnnotatorConfigurable annotator = (MdAnnotatorConfigurable) dialog.stream().filter(MdAnnotatorConfigurable.class::isInstance).findFirst().orElseThrow();
        MdHtmlExportConfigurable configurable = (MdHtmlExportConfigurable) dialog.stream().filter(MdHtmlExportConfigurable.class::isInstance).findFirst().orElseThrow();
        JComponent annotatorComponent = annotator.createComponent();
        JComponent component = configurable.createComponent();
        annotator.reset();
        configurable.reset();
        find(annotatorComponent, JCheckBox.class).get(0).setSelected(false);
        annotator.apply();
        JTextField targetDir = find(component, JTextField.class).get(0);
        @SuppressWarnings("unchecked") JComboBox<String> linkFormat = find(component, JComboBox.class).get(0);

        assertEquals("site", targetDir.getText());
        targetDir.setText("out/html");
        // The combo box holds display names, so the type is selected through its display name.
        linkFormat.setSelectedItem(LinkFormatType.REPO_RELATIVE.getDisplayName());
        assertTrue(configurable.isModified());
        configurable.apply();

        MdHtmlExportSettings settings = projectProfile().getExtension(MdHtmlExportSettings.KEY);
        assertEquals("out/html", settings.getTargetDir());
        assertEquals(LinkFormatType.REPO_RELATIVE, settings.getLinkFormatType());
        // The annotator change applied earlier is still in the profile after the export page's
        // apply.
        assertFalse(projectProfile().getExtension(MdAnnotatorSettings.KEY).getUnresolvedLinkReference());
    }

    @Test
    public void profileMappedToAScopeIsTheProfileOfItsFiles() throws Exception {
        RenderingProfilesProjectConfigurable configurable = page(RenderingProfilesProjectConfigurable.class);
        // The first sub-page of the rendering profiles page is the profile list panel.
        RenderingProfilesPanel profilesPanel = (RenderingProfilesPanel) configurable.getConfigurables()[0];
        JComponent profilesComponent = profilesPanel.createComponent();
        profilesPanel.reset();
        // After Add, the first text field is the new profile's name; apply makes it profile 0 of
        // the project.
        button(profilesComponent, "Add").doClick();
        find(profilesComponent, JTextField.class).get(0).setText("Docs Profile");
        assertTrue(profilesPanel.isModified());
        profilesPanel.apply();
        assertEquals("Docs Profile", MdRenderingProfileManager.getInstance(project).getRenderingProfiles().get(0).getProfileName());

        // a copy takes the pending edits; remove takes the selected profile, not an equal one
        find(profilesComponent, JTextField.class).get(1).setText("copied");
        // The second field was changed before Copy, and the copy shows that changed name.
        button(profilesComponent, "Copy").doClick();
        assertEquals("copied", find(profilesComponent, JTextField.class).get(1).getText());
        button(profilesComponent, "Remove").doClick();
        assertEquals("Docs Profile", find(profilesComponent, JTextField.class).get(0).getText());

        JComponent component = configurable.createComponent();
        configurable.reset();
        // With one scope and one profile defined, Add gives a row that pairs Docs with Docs
        // Profile.
        button(component, "Add").doClick();
        JTable table = find(component, JTable.class).get(0);
        assertEquals("Docs", table.getValueAt(0, 0));
        assertEquals("Docs Profile", table.getValueAt(0, 1));
        assertTrue(configurable.isModified());
        configurable.apply();

        // The files are created after apply. intro.md matches the docs scope pattern, and notes.md
        // outside docs matches nothing.
        File docs = new File(project.getBasePath(), "docs/guide/intro.md");
        File other = new File(project.getBasePath(), "notes.md");
        assertTrue(docs.getParentFile().mkdirs() && docs.createNewFile() && other.createNewFile());
        assertEquals("Docs Profile", MdEnhRenderingProfileManager.getProfile(project, LocalFileSystem.getInstance().findFileByIoFile(docs)).getProfileName());
        // An unmapped file gets the project's own profile instance.
        assertSame(projectProfile(), MdEnhRenderingProfileManager.getProfile(project, LocalFileSystem.getInstance().findFileByIoFile(other)));

        // a profile ahead of it, so the page does not show the file's profile by default
        MdRenderingProfileManager profileManager = MdRenderingProfileManager.getInstance(project);
        // "Other Profile" goes first and the Docs profile second, so the panel would not start on
        // the Docs profile unless the action selects it.
        profileManager.replaceProfiles(List.of(new MdRenderingProfile("Other Profile"), profileManager.getRenderingProfiles().get(0)));
        RenderingProfilesPanel shown = (RenderingProfilesPanel) showFileProfileSettings(docs);
        assertEquals("Docs Profile", find(shown.createComponent(), JTextField.class).get(0).getText());
        // A file in no mapped scope opens the preview settings page instead of a profile.
        assertTrue(showFileProfileSettings(other) instanceof MdPreviewConfigurable);
    }

    @Test
    public void scopeMappingRejectsAScopeGivenTwice() {
        MdRenderingProfileManager.getInstance(project).replaceProfiles(List.of(new MdRenderingProfile("Docs Profile")));
        RenderingProfilesProjectConfigurable configurable = page(RenderingProfilesProjectConfigurable.class);
        JComponent component = configurable.createComponent();
        configurable.reset();
        // Each Add makes another Docs row, so Docs ends up mapped twice.
        button(component, "Add").doClick();
        button(component, "Add").doClick();

        // apply rejects the duplicate scope with this message and writes no mapping.
        ConfigurationException error = assertThrows(ConfigurationException.class, configurable::apply);
        assertEquals("The scope \"Docs\" has more than one profile", error.getMessage());
        assertTrue(MdEnhRenderingProfileManager.getInstance(project).getScopeProfiles().isEmpty());
    }

    @Test
    public void enhancedSectionsOfTheBasePagesApplyTheirSettings() {
        MdApplicationSettings settings = MdApplicationSettings.getInstance();
        // The base editor page is built directly; its first extension section is the enhanced
        // editor form.
        MdEditorSettingsForm editorPage = new MdEditorSettingsForm(settings, new RenderingProfileSynchronizer(project));
        editorPage.reset();
        // Its first checkbox is the tables tab override of the enhanced document settings,
        // selected after reset.
        JCheckBox tables = find(editorPage.getComponent(), JCheckBox.class).get(0);
        assertTrue(editorPage.getExtensionComponents().get(0) instanceof MdEnhEditorSettingsForm);
        assertTrue(tables.isSelected());
        tables.setSelected(false);
        assertTrue(editorPage.isModified());
        editorPage.apply();
        // The value goes into the application's document settings, not into a rendering profile.
        assertFalse(settings.getDocumentSettings().getExtension(MdEnhDocumentSettings.KEY).getTabOverrideTables());

        MdHtmlSettingsForm htmlPage = new MdHtmlSettingsForm(new RenderingProfileSynchronizer(project));
        htmlPage.reset();
        // The first checkbox of the HTML page is embed URL content. Applying it writes into the
        // HTML settings of the project's rendering profile.
        JCheckBox embedUrlContent = find(htmlPage.getComponent(), JCheckBox.class).get(0);
        embedUrlContent.setSelected(true);
        assertTrue(htmlPage.isModified());
        htmlPage.apply();
        assertTrue(projectProfile().getHtmlSettings().getExtension(MdEnhHtmlSettings.KEY).getEmbedUrlContent());
    }
}
