/*
 * A two-column table of scope name and profile name edits the project's scope-to-profile map, and
 * both columns are edited through combo boxes that reloadRenderingProfiles fills. isModified and
 * apply read the rows through editedMap, and reset rebuilds the rows from the stored map. apply
 * checks every row before it writes anything, so a failing row leaves the stored map unchanged.
 */
package com.vladsch.md.nav.enh.settings.profile

import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.project.Project
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.enh.settings.MdEnhRenderingProfileManager
import com.vladsch.md.nav.enh.settings.ScopeNames
import com.vladsch.md.nav.settings.MdRenderingProfileManager
import java.awt.BorderLayout
import javax.swing.DefaultCellEditor
import javax.swing.JButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.table.DefaultTableModel

/**
 * Which rendering profile each scope of the project uses, one row per scope; a file gets the
 * profile of the first row whose scope holds it.
 */
class ProjectSettingsPanel(private val project: Project, private val profilesPanel: RenderingProfilesPanel) {
    /**
     * Every cell holds a String, taken from the combos or from the stored map, which the casts in
     * editedMap and apply expect.
     */
    private val tableModel = object : DefaultTableModel(arrayOf(MdEnhBundle.message("settings.scope-profiles.scope"), MdEnhBundle.message("settings.scope-profiles.profile")), 0) {
        override fun getColumnClass(columnIndex: Int): Class<*> = String::class.java
    }
    private val table = JTable(tableModel)
    private val scopeCombo = JComboBox<String>()
    private val profileCombo = JComboBox<String>()
    val mainComponent: JComponent

    init {
        table.columnModel.getColumn(0).cellEditor = DefaultCellEditor(scopeCombo)
        table.columnModel.getColumn(1).cellEditor = DefaultCellEditor(profileCombo)
        val buttons = JPanel()
        buttons.add(JButton(MdEnhBundle.message("settings.scope-profiles.add")).apply {
            // A new row starts with the first scope and the first profile offered, or an empty
            // string when a combo has no items.
            addActionListener { tableModel.addRow(arrayOf(scopeCombo.getItemAt(0) ?: "", profileCombo.getItemAt(0) ?: "")) }
        })
        buttons.add(JButton(MdEnhBundle.message("settings.scope-profiles.remove")).apply {
            // With no row selected, selectedRow is -1 and nothing is removed.
            addActionListener { if (table.selectedRow >= 0) tableModel.removeRow(table.selectedRow) }
        })
        val panel = JPanel(BorderLayout(0, 5))
        panel.add(JLabel(MdEnhBundle.message("settings.scope-profiles.label")), BorderLayout.NORTH)
        panel.add(JScrollPane(table), BorderLayout.CENTER)
        panel.add(buttons, BorderLayout.SOUTH)
        mainComponent = panel
        reloadRenderingProfiles()
        reset()
    }

    /**
     * Refreshes the choice of scopes and of the profiles that the profile manager holds.
     */
    fun reloadRenderingProfiles() {
        ScopeNames.updateValues(project, scopeCombo)
        // Drops an empty entry from the scope choices, so that neither a new row nor the editor
        // can pick an empty scope.
        scopeCombo.removeItem("")
        profileCombo.removeAllItems()
        for (profile in MdRenderingProfileManager.getInstance(project).renderingProfiles) profileCombo.addItem(profile.profileName)
    }

    private fun editedMap(): LinkedHashMap<String, String> {
        // Commits a cell still being edited, so the map holds what the user sees. Without this,
        // the last edit would be missed by isModified and apply.
        if (table.isEditing) table.cellEditor.stopCellEditing()
        val map = LinkedHashMap<String, String>()
        // When a scope appears in two rows, the later row's profile wins, and row order becomes
        // key order.
        for (row in 0 until tableModel.rowCount) map[tableModel.getValueAt(row, 0) as String] = tableModel.getValueAt(row, 1) as String
        return map
    }

    /**
     * Map equality ignores entry order, so only the pairs themselves decide whether anything
     * changed.
     */
    fun isModified(): Boolean = editedMap() != MdEnhRenderingProfileManager.getInstance(project).scopeProfiles

    @Throws(ConfigurationException::class)
    fun apply() {
        val scopes = ScopeNames.getScopeNames(project)
        val profileManager = MdRenderingProfileManager.getInstance(project)
        val seen = HashSet<String>()
        for (row in 0 until tableModel.rowCount) {
            val scope = tableModel.getValueAt(row, 0) as String
            val profile = tableModel.getValueAt(row, 1) as String
            // Checks run as unknown scope, then repeated scope, then unknown profile, and the
            // first failing row stops apply with its message.
            if (scope !in scopes) throw ConfigurationException(MdEnhBundle.message("settings.scope-profiles.unknown-scope", scope))
            if (!seen.add(scope)) throw ConfigurationException(MdEnhBundle.message("settings.scope-profiles.duplicate-scope", scope))
            if (profileManager.getRenderingProfile(profile) == null) throw ConfigurationException(MdEnhBundle.message("settings.scope-profiles.unknown-profile", profile))
        }
        // The manager's map is cleared and refilled in place, so anything holding that same map
        // object sees the new entries.
        val scopeProfiles = MdEnhRenderingProfileManager.getInstance(project).scopeProfiles
        scopeProfiles.clear()
        scopeProfiles.putAll(editedMap())
    }

    fun reset() {
        // A pending edit is dropped rather than committed, since the rows are rebuilt from the
        // stored map anyway.
        if (table.isEditing) table.cellEditor.cancelCellEditing()
        tableModel.rowCount = 0
        for ((scope, profile) in MdEnhRenderingProfileManager.getInstance(project).scopeProfiles) tableModel.addRow(arrayOf(scope, profile))
    }
}
