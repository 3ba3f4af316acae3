package com.vladsch.md.nav.enh.actions.styling

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.vladsch.flexmark.util.format.MarkdownTable
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.psi.element.MdFile
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTextArea

/**
 * Shows a table as JSON: an array with an object for each body row, keyed by the header row's cells.
 */
class TableToJsonDialog(parent: JComponent, project: Project, table: MarkdownTable, file: MdFile) : DialogWrapper(parent, false) {
    private val textArea = JTextArea(toJson(table), 16, 60)

    init {
        setTitle(MdEnhBundle.message("table-to-json.dialog.title"))
        init()
    }

    override fun createCenterPanel(): JComponent = JScrollPane(textArea)

    companion object {
        /**
         * A blank or repeated header cell gives the key "column N".
         */
        @JvmStatic
        fun toJson(table: MarkdownTable): String {
            val keys = ArrayList<String>()
            for (column in 0 until table.columnCount) {
                val header = table.getCell(0, column).text.toString()
                keys.add(if (header.isBlank() || header in keys) "column " + (column + 1) else header)
            }
            val objects = (table.separatorRow + 1 until table.rows.size).map { row ->
                keys.indices.joinToString(", ", "  {", "}") { quote(keys[it]) + ": " + quote(table.getCell(row, it).text.toString()) }
            }
            return objects.joinToString(",\n", "[\n", "\n]\n")
        }

        private fun quote(text: String): String {
            val quoted = StringBuilder("\"")
            for (c in text) {
                when {
                    c == '"' || c == '\\' -> quoted.append('\\').append(c)
                    c < ' ' -> quoted.append(String.format("\\u%04x", c.code))
                    else -> quoted.append(c)
                }
            }
            return quoted.append('"').toString()
        }

        /**
         * The JSON text after OK, as it may have been edited; null when cancelled.
         */
        @JvmStatic
        fun showDialog(parent: JComponent, project: Project, table: MarkdownTable, file: MdFile): String? {
            val dialog = TableToJsonDialog(parent, project, table, file)
            return if (dialog.showAndGet()) dialog.textArea.text else null
        }
    }
}
