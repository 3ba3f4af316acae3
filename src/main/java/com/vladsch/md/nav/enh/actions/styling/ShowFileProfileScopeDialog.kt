/*
 * Lets the user choose the rendering profile used by a scope that holds the file. The scope combo
 * lists the scopes the profile manager finds for the file. The profile combo lists a blank entry
 * and then each rendering profile of the project. Choosing a scope loads that scope's entry from
 * manager.scopeProfiles into the profile combo. On OK the chosen profile is written into that map,
 * or the scope's entry is removed when the blank profile is chosen.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.ui.DialogWrapper
import com.intellij.psi.PsiFile
import com.intellij.uiDesigner.core.GridConstraints
import com.intellij.uiDesigner.core.GridLayoutManager
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.enh.settings.MdEnhRenderingProfileManager
import com.vladsch.md.nav.settings.MdRenderingProfileManager
import java.awt.Insets
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * Picks the rendering profile of one of the scopes that hold the file; the empty choice leaves the
 * scope to the project's profile. Each scope starts at the profile it has now.
 */
class ShowFileProfileScopeDialog(component: JComponent, private val psiFile: PsiFile) : DialogWrapper(component, false) {
    private val manager = MdEnhRenderingProfileManager.getInstance(psiFile.project)
    private val scopeCombo = JComboBox<String>()
    private val profileCombo = JComboBox<String>()
    private val mainPanel = JPanel(GridLayoutManager(3, 2, Insets(5, 5, 5, 5), 5, 5))

    init {
        setTitle(MdEnhBundle.message("file-profile-scope.dialog.title"))
        // A file without a virtual file gets no scopes, so the scope combo stays empty and OK
        // changes nothing.
        psiFile.virtualFile?.let { file -> manager.getScopesOf(file).forEach { scopeCombo.addItem(it) } }
        profileCombo.addItem("")
        MdRenderingProfileManager.getInstance(psiFile.project).renderingProfiles.forEach { profileCombo.addItem(it.profileName) }
        // A scope with no entry in scopeProfiles shows the blank profile.
        scopeCombo.addActionListener { profileCombo.selectedItem = manager.scopeProfiles[scopeCombo.selectedItem] ?: "" }
        // Selected after the listener is added, so the profile combo can show the first scope's
        // profile when the dialog opens.
        if (scopeCombo.itemCount > 0) scopeCombo.selectedIndex = 0

        // Labels stay fixed in column 0 of the three-row grid, and fields grow in column 1.
        val labelConstraints = { row: Int -> GridConstraints(row, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null) }
        val fieldConstraints = { row: Int -> GridConstraints(row, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null) }
        mainPanel.add(JLabel(MdEnhBundle.message("file-profile-scope.file.label")), labelConstraints(0))
        // Shows the full path, or only the name when the file has no virtual file.
        mainPanel.add(JLabel(psiFile.virtualFile?.path ?: psiFile.name), fieldConstraints(0))
        mainPanel.add(JLabel(MdEnhBundle.message("file-profile-scope.scope.label")), labelConstraints(1))
        mainPanel.add(scopeCombo, fieldConstraints(1))
        mainPanel.add(JLabel(MdEnhBundle.message("file-profile-scope.profile.label")), labelConstraints(2))
        mainPanel.add(profileCombo, fieldConstraints(2))
        // DialogWrapper.init() calls createCenterPanel, so it comes last, after mainPanel is
        // filled.
        init()
    }

    override fun createCenterPanel(): JComponent = mainPanel

    override fun doOKAction() {
        val scope = scopeCombo.selectedItem as String?
        val profile = profileCombo.selectedItem as String?
        if (scope != null) {
            if (profile.isNullOrEmpty()) manager.scopeProfiles.remove(scope) else manager.scopeProfiles[scope] = profile
        }
        super.doOKAction()
    }

    companion object {
        @JvmStatic
        fun showDialog(component: JComponent, psiFile: PsiFile): Boolean {
            return ShowFileProfileScopeDialog(component, psiFile).showAndGet()
        }
    }
}
