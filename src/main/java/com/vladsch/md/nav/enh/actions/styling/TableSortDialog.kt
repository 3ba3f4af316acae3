/*
 * Lets the user sort a MarkdownTable by up to three keys, shows a preview of the sorted table and
 * reports whether to replace the table or copy the result. Any change to a key, a direction or the
 * numeric-suffixes box rebuilds the preview through updatePreview. updatePreview sorts with
 * getColumnSorts and suffixTester. On OK the keys, the checkbox and the action are stored in
 * companion fields, and the next dialog starts from them. The caller then reads action and text
 * from the dialog that showDialog returns.
 */
package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.uiDesigner.core.GridConstraints
import com.intellij.uiDesigner.core.GridLayoutManager
import com.vladsch.flexmark.formatter.MarkdownWriter
import com.vladsch.flexmark.util.format.ColumnSort
import com.vladsch.flexmark.util.format.MarkdownTable
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.psi.element.MdFile
import java.awt.Font
import java.awt.Insets
import java.util.function.Predicate
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea

/**
 * Sorts a table's body rows by up to three columns, each ascending or descending, as text or as
 * numbers, with a preview of the result; it then replaces the table or copies the result. Each
 * sort starts from the choices of the one before.
 */
class TableSortDialog(parent: JComponent, project: Project, private val table: MarkdownTable, file: MdFile) : DialogWrapper(parent, false) {
    enum class Actions { REPLACE, COPY }

    private val columnCombos = Array(SORT_KEYS) { JComboBox<String>() }
    /**
     * Items follow ColumnSort.Sort.values(), so a combo's selected index is the sort's ordinal.
     */
    private val sortCombos = Array(SORT_KEYS) { JComboBox(ColumnSort.Sort.values().map { MdEnhBundle.message("table-sort.sort." + it.name.lowercase()) }.toTypedArray()) }
    private val numericSuffixes = JCheckBox(MdEnhBundle.message("table-sort.numeric-suffixes.label"), lastNumericSuffixes)
    private val actionCombo = JComboBox(Actions.values().map { MdEnhBundle.message("table-sort.action." + it.name.lowercase()) }.toTypedArray())
    private val preview = JTextArea(12, 60)
    /**
     * SORT_KEYS key rows come first, then one row each for the checkbox, the action, the preview
     * label and the preview: seven rows of three columns.
     */
    private val mainPanel = JPanel(GridLayoutManager(SORT_KEYS + 4, 3, Insets(5, 5, 5, 5), 5, 5))

    val action: Actions get() = Actions.values()[actionCombo.selectedIndex]
    /**
     * When checked, every suffix is accepted. When unchecked, no tester is passed to the sort.
     */
    val suffixTester: Predicate<String>? get() = if (numericSuffixes.isSelected) Predicate { true } else null
    /**
     * This is the preview's text, so the caller gets the sorted table exactly as shown; the
     * preview cannot be edited.
     */
    val text: String get() = preview.text

    init {
        setTitle(MdEnhBundle.message("table-sort.dialog.title"))
        // Each column is listed by its 1-based number. When the separator row is below row 0, the
        // header cell's text follows, for example "2: Price". Otherwise only "2: " is shown.
        val columns = (0 until table.columnCount).map { (it + 1).toString() + ": " + (if (table.separatorRow > 0) table.getCell(0, it).text else "") }
        val constraints = { row: Int, column: Int, span: Int -> GridConstraints(row, column, 1, span, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null) }
        for (i in 0 until SORT_KEYS) {
            // Index 0 is the blank entry, meaning no key, so column n sits at index n + 1.
            columnCombos[i].addItem("")
            columns.forEach { columnCombos[i].addItem(it) }
            // A saved key is restored only if its column exists in this table. A saved sort on
            // column index 4 leaves a three-column table's combo on the blank entry.
            lastColumnSorts.getOrNull(i)?.let { if (it.column < table.columnCount) { columnCombos[i].selectedIndex = it.column + 1; sortCombos[i].selectedIndex = it.sort.ordinal } }
            mainPanel.add(JLabel(MdEnhBundle.message(if (i == 0) "table-sort.sort-by.label" else "table-sort.then-by.label")), constraints(i, 0, 1))
            mainPanel.add(columnCombos[i], constraints(i, 1, 1))
            mainPanel.add(sortCombos[i], constraints(i, 2, 1))
            // Listeners are added after the saved choices are restored, so restoring does not
            // rebuild the preview; the preview is built once after the loop.
            columnCombos[i].addActionListener { updatePreview() }
            sortCombos[i].addActionListener { updatePreview() }
        }
        // Action items follow Actions.values(), so the ordinal is the index, and the action getter
        // maps the index back.
        actionCombo.selectedIndex = lastAction.ordinal
        numericSuffixes.addActionListener { updatePreview() }
        preview.isEditable = false
        preview.font = Font(Font.MONOSPACED, Font.PLAIN, preview.font.size)
        mainPanel.add(numericSuffixes, constraints(SORT_KEYS, 0, 3))
        mainPanel.add(JLabel(MdEnhBundle.message("table-sort.action.label")), constraints(SORT_KEYS + 1, 0, 1))
        mainPanel.add(actionCombo, constraints(SORT_KEYS + 1, 1, 2))
        mainPanel.add(JLabel(MdEnhBundle.message("table-sort.preview.label")), constraints(SORT_KEYS + 2, 0, 3))
        mainPanel.add(JScrollPane(preview), GridConstraints(SORT_KEYS + 3, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null))
        updatePreview()
        init()
    }

    fun getColumnSorts(): Array<ColumnSort> {
        // Blank keys are dropped and the rest keep their order. Key 1 blank and key 2 on column 3
        // descending give [ColumnSort(2, DESCENDING)]. All keys blank give an empty array.
        return (0 until SORT_KEYS).filter { columnCombos[it].selectedIndex > 0 }
            .map { ColumnSort(columnCombos[it].selectedIndex - 1, ColumnSort.Sort.values()[sortCombos[it].selectedIndex]) }.toTypedArray()
    }

    private fun updatePreview() {
        val out = MarkdownWriter(MarkdownWriter.F_FORMAT_ALL)
        // Sorts the dialog's table afresh on each call and writes the result, formatted with
        // F_FORMAT_ALL, into the preview.
        table.sorted(getColumnSorts(), 0, suffixTester).appendTable(out)
        preview.text = out.toString()
    }

    override fun createCenterPanel(): JComponent = mainPanel

    override fun doOKAction() {
        // Stored only on OK; a cancelled dialog leaves the last choices as they were.
        lastColumnSorts = getColumnSorts()
        lastNumericSuffixes = numericSuffixes.isSelected
        lastAction = action
        super.doOKAction()
    }

    companion object {
        private const val SORT_KEYS = 3

        /**
         * These companion fields are shared by every TableSortDialog in the JVM. The default sorts
         * the first column ascending.
         */
        @JvmField
        var lastColumnSorts: Array<ColumnSort> = arrayOf(ColumnSort(0, ColumnSort.Sort.ASCENDING))

        @JvmField
        var lastNumericSuffixes: Boolean = false

        @JvmField
        var lastAction: Actions = Actions.REPLACE

        /**
         * The dialog after OK, null when cancelled.
         */
        @JvmStatic
        fun showDialog(parent: JComponent, project: Project, table: MarkdownTable, file: MdFile): TableSortDialog? {
            // The returned dialog lets the caller read action, text and getColumnSorts.
            val dialog = TableSortDialog(parent, project, table, file)
            return if (dialog.showAndGet()) dialog else null
        }
    }
}
