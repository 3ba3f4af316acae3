package com.vladsch.md.nav.enh.intentions.link

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.vladsch.md.nav.annotator.FileChoiceData
import com.vladsch.md.nav.annotator.FileDataCreator
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.psi.element.MdRenameElement
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JSplitPane
import javax.swing.JTextField
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

/**
 * Chooses a Markdown file and one of its anchors: the files listed, the anchors of the chosen file
 * filtered by the text typed above them. It starts at the link's file and its anchor.
 */
class AnchorRefExplorerDialog(parent: JComponent, fileData: List<FileChoiceData>, linkAddress: String, defaultAnchor: String) : DialogWrapper(parent, false) {
    private val filter = JTextField(defaultAnchor, 30)
    private val files = JList(fileData.toTypedArray())
    private val anchors = JList<FileChoiceData.AnchorData>()

    init {
        setTitle(MdEnhBundle.message("anchor-ref-explorer.title"))
        files.selectedIndex = fileData.indexOfFirst { it.linkAddress == linkAddress }
        files.addListSelectionListener { updateAnchors() }
        filter.document.addDocumentListener(object : DocumentListener {
            override fun insertUpdate(e: DocumentEvent) = updateAnchors()
            override fun removeUpdate(e: DocumentEvent) = updateAnchors()
            override fun changedUpdate(e: DocumentEvent) = updateAnchors()
        })
        updateAnchors()
        init()
    }

    private fun updateAnchors() {
        val text = filter.text.trim()
        anchors.setListData(files.selectedValue?.anchors?.filter { it.anchorId.contains(text, ignoreCase = true) }?.toTypedArray() ?: arrayOf())
        anchors.selectedIndex = 0
    }

    override fun createCenterPanel(): JComponent {
        val panel = JPanel(BorderLayout(4, 4))
        panel.add(filter, BorderLayout.NORTH)
        panel.add(JSplitPane(JSplitPane.HORIZONTAL_SPLIT, JScrollPane(files), JScrollPane(anchors)), BorderLayout.CENTER)
        return panel
    }

    /**
     * The chosen file's link address with the chosen anchor, or "" when no file is chosen.
     */
    val lastTargetLinkWithAnchor: String
        get() {
            val file = files.selectedValue ?: return ""
            return file.linkAddress + (anchors.selectedValue?.let { "#" + it.anchorId } ?: "")
        }

    companion object {
        /**
         * The dialog after OK, or null when cancelled or not available for the element.
         */
        @JvmStatic
        fun showDialog(parent: JComponent, project: Project, referenceElement: MdRenameElement, dataCreator: FileDataCreator): AnchorRefExplorerDialog? {
            if (!dataCreator.isAvailable(referenceElement)) return null
            val fileData = ArrayList<FileChoiceData>()
            dataCreator.fillData(referenceElement, fileData)
            val dialog = AnchorRefExplorerDialog(parent, fileData, referenceElement.text.substringBefore('#'), dataCreator.defaultAnchor)
            return if (dialog.showAndGet()) dialog else null
        }
    }
}
