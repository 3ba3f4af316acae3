/*
 * Shows a list of profiles on the left and, on the right, a name field and three forms that edit
 * the selected profile. The selected field tracks which profile the forms and the name field show.
 * Form edits are written into a profile by select when the selection moves, by the copy button and
 * by apply; until then isModified asks the forms themselves. createComponent must run before
 * reset, isModified or apply do anything. disposeUIResources undoes it, so the next
 * createComponent builds new forms.
 */
package com.vladsch.md.nav.enh.settings.profile

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.uiDesigner.core.GridConstraints
import com.intellij.uiDesigner.core.GridLayoutManager
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.enh.settings.MdAnnotatorSettingsForm
import com.vladsch.md.nav.enh.settings.MdEnhHtmlSettingsForm
import com.vladsch.md.nav.enh.settings.MdHtmlExportForm
import com.vladsch.md.nav.settings.MdRenderingProfile
import com.vladsch.md.nav.settings.MdRenderingProfileHolder
import com.vladsch.md.nav.settings.MdRenderingProfileManager
import com.vladsch.md.nav.settings.RenderingProfileSynchronizer
import com.vladsch.md.nav.settings.api.MdSettingsComponent
import java.awt.BorderLayout
import java.awt.Insets
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.DefaultListModel
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextField
import javax.swing.ListSelectionModel
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

/**
 * The named rendering profiles: add, copy, remove and rename them and edit the enhanced settings
 * of the selected one. The edits are made on copies that apply() hands to the profile manager.
 */
class RenderingProfilesPanel(private val project: Project) : Configurable {
    /**
     * Filled by reset with MdRenderingProfile instances built from the manager's profiles, so
     * edits stay in these objects until apply.
     */
    private val profiles = DefaultListModel<MdRenderingProfile>()
    private val profileList = JList(profiles)
    private val nameField = JTextField()
    private val profileSynchronizer = RenderingProfileSynchronizer(project)
    /**
     * Built in createComponent and emptied by disposeUIResources; its order must match the titles
     * list in createComponent.
     */
    private var forms: List<MdSettingsComponent<MdRenderingProfileHolder>> = emptyList()
    /**
     * Set to null before the list is cleared or a profile is removed, so select writes no form
     * contents into a discarded profile.
     */
    private var selected: MdRenderingProfile? = null
    private var update: Runnable? = null
    /**
     * Non-null only between createComponent and disposeUIResources, and the other Configurable
     * methods return at once while it is null.
     */
    private var mainPanel: JPanel? = null

    fun setUpdate(update: Runnable) {
        this.update = update
    }

    override fun getDisplayName(): String = MdEnhBundle.message("settings.markdown.rendering-profiles.name")

    override fun createComponent(): JComponent {
        // A repeat call returns the panel already built without making new forms.
        mainPanel?.let { return it }
        forms = listOf(MdAnnotatorSettingsForm(profileSynchronizer), MdHtmlExportForm(profileSynchronizer), MdEnhHtmlSettingsForm(profileSynchronizer))

        profileList.selectionMode = ListSelectionModel.SINGLE_SELECTION
        // Each cell is a plain label with the profile name, opaque only when selected so that only
        // then does it show the selection background.
        profileList.setCellRenderer { _, value, _, isSelected, _ ->
            JLabel(value.profileName).apply {
                isOpaque = isSelected
                background = profileList.selectionBackground
            }
        }
        // Skips intermediate events of a selection change, so select runs once for each change.
        profileList.addListSelectionListener { if (!it.valueIsAdjusting) select(profileList.selectedValue) }
        // Every document change, including the text select itself puts in the field, goes through
        // rename to the selected profile.
        nameField.document.addDocumentListener(object : DocumentListener {
            override fun insertUpdate(e: DocumentEvent) = rename()
            override fun removeUpdate(e: DocumentEvent) = rename()
            override fun changedUpdate(e: DocumentEvent) = rename()
        })

        val buttons = JPanel()
        // The new profile gets the first free "Profile n" name and is selected, which first
        // applies the forms to the profile shown before.
        buttons.add(JButton(MdEnhBundle.message("settings.rendering-profiles.add")).apply { addActionListener { addProfile(MdRenderingProfile(uniqueName())) } })
        buttons.add(JButton(MdEnhBundle.message("settings.rendering-profiles.copy")).apply {
            // The forms are applied to the source first, so the copy includes edits not yet
            // written into it. The copy then gets a fresh name and is selected.
            addActionListener { selected?.let { source -> forms.forEach { it.apply(source) }; addProfile(MdRenderingProfile(source).apply { profileName = uniqueName() }) } }
        })
        buttons.add(JButton(MdEnhBundle.message("settings.rendering-profiles.remove")).apply { addActionListener { selected?.let { removeProfile(it) } } })

        val listPanel = JPanel(BorderLayout())
        listPanel.add(JScrollPane(profileList), BorderLayout.CENTER)
        listPanel.add(buttons, BorderLayout.SOUTH)

        val settingsPanel = JPanel()
        settingsPanel.layout = BoxLayout(settingsPanel, BoxLayout.Y_AXIS)
        // Resource keys in the same order as forms; the two lists must change together.
        val titles = listOf("settings.markdown.annotator.name", "settings.markdown.html-export.name", "settings.enhanced.title")
        for ((index, form) in forms.withIndex()) {
            form.component.border = BorderFactory.createTitledBorder(MdEnhBundle.message(titles[index]))
            settingsPanel.add(form.component)
        }

        val namePanel = JPanel(BorderLayout(5, 0))
        namePanel.add(JLabel(MdEnhBundle.message("settings.rendering-profiles.name.label")), BorderLayout.WEST)
        namePanel.add(nameField, BorderLayout.CENTER)

        // The list spans both rows of the left column, and the name row keeps a fixed height while
        // the forms take the rest of the right column.
        val panel = JPanel(GridLayoutManager(2, 2, Insets(0, 0, 0, 0), 10, 5))
        panel.add(listPanel, GridConstraints(0, 0, 2, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null))
        panel.add(namePanel, GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null))
        panel.add(JScrollPane(settingsPanel), GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null))
        mainPanel = panel
        return panel
    }

    /**
     * Starts at size + 1 and counts up past names already taken. With "Profile 1" and "Profile 3"
     * present, it tries "Profile 3", which is taken, and returns "Profile 4".
     */
    private fun uniqueName(): String {
        val names = (0 until profiles.size()).map { profiles[it].profileName }.toSet()
        var index = profiles.size() + 1
        while ("Profile $index" in names) index++
        return "Profile $index"
    }

    private fun addProfile(profile: MdRenderingProfile) {
        profiles.addElement(profile)
        // Selecting the new last row fires the selection listener, which calls select.
        profileList.selectedIndex = profiles.size() - 1
    }

    private fun removeProfile(profile: MdRenderingProfile) {
        selected = null
        // Found by identity, so an equal but different profile is never removed instead; first
        // throws when the profile is not in the list.
        profiles.removeElementAt((0 until profiles.size()).first { profiles[it] === profile })
        // On an empty list index 0 selects nothing, which is why select(null) is called for that
        // case.
        profileList.selectedIndex = 0
        if (profiles.isEmpty) select(null)
    }

    private fun rename() {
        val profile = selected ?: return
        // Returns early when the name is unchanged, which skips the repaint for events that leave
        // it the same.
        if (profile.profileName == nameField.text) return
        profile.profileName = nameField.text
        profileList.repaint()
    }

    /**
     * Keeps the edits of the profile shown so far, then shows the given one.
     */
    private fun select(profile: MdRenderingProfile?) {
        // The previous profile receives the form contents before selected moves on; otherwise its
        // edits would be lost.
        selected?.let { previous -> forms.forEach { it.apply(previous) } }
        selected = profile
        nameField.isEnabled = profile != null
        nameField.text = profile?.profileName ?: ""
        // With no profile, the forms keep their last contents, and only the name field shows the
        // empty state.
        if (profile != null) forms.forEach { it.reset(profile) }
    }

    fun selectProfile(profileName: String) {
        for (index in 0 until profiles.size()) {
            // The loop does not stop at a match, so with duplicate names the last matching profile
            // ends up selected.
            if (profiles[index].profileName == profileName) profileList.selectedIndex = index
        }
    }

    private fun editedProfiles(): List<MdRenderingProfile> {
        // Writes the visible form contents into the selected profile first, so the returned list
        // includes them.
        selected?.let { profile -> forms.forEach { it.apply(profile) } }
        return (0 until profiles.size()).map { profiles[it] }
    }

    override fun isModified(): Boolean {
        if (mainPanel == null) return false
        val saved = MdRenderingProfileManager.getInstance(project).renderingProfiles
        val edited = (0 until profiles.size()).map { profiles[it] }
        val current = selected
        // Form edits not yet written into the selected profile count as a change before the lists
        // are compared.
        if (current != null && forms.any { it.isModified(current) }) return true
        // Profiles are compared position by position, and profileName is compared on its own
        // besides equals, so a rename counts whether or not equals looks at names.
        return saved.size != edited.size || saved.indices.any { saved[it].profileName != edited[it].profileName || saved[it] != edited[it] }
    }

    override fun apply() {
        if (mainPanel == null) return
        MdRenderingProfileManager.getInstance(project).replaceProfiles(editedProfiles())
        // Runs only after the profiles have been replaced.
        update?.run()
    }

    override fun reset() {
        if (mainPanel == null) return
        // The selected name is kept so the same profile is shown again after the reload; if no
        // profile has that name, the first one stays selected.
        val name = selected?.profileName
        selected = null
        profiles.clear()
        for (profile in MdRenderingProfileManager.getInstance(project).renderingProfiles) profiles.addElement(MdRenderingProfile(profile))
        profileList.clearSelection()
        // Clears the name field even when clearSelection fired no selection event, as happens when
        // nothing was selected.
        select(null)
        if (profiles.size() > 0) profileList.selectedIndex = 0
        name?.let { selectProfile(it) }
    }

    override fun disposeUIResources() {
        // Each form is disposed through Disposer. Clearing forms and mainPanel makes the next
        // createComponent build new ones and turns the other methods into no-ops until then.
        forms.forEach { Disposer.dispose(it) }
        forms = emptyList()
        mainPanel = null
        selected = null
    }
}
