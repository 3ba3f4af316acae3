/*
 * Builds a settings form from rows, each made by one builder call. The call creates a Swing
 * control, records closures that read the control, write it into the model and compare it with the
 * model, and returns the control for further setup. createPanel lays out the rows recorded so far,
 * so every row must be added before it is called. isModified, apply and reset then walk the same
 * list in the order the rows were added, each taking the same model of type T.
 */
package com.vladsch.md.nav.enh.settings

import com.intellij.uiDesigner.core.GridConstraints
import com.intellij.uiDesigner.core.GridLayoutManager
import com.intellij.uiDesigner.core.Spacer
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.plugin.util.ui.ComboBoxAdaptable
import java.awt.Insets
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSpinner
import javax.swing.JTextField
import javax.swing.SpinnerNumberModel

/**
 * The controls of a settings form, one row per setting of the model T, each labelled from the
 * bundle key and bound to its setting: reset fills them, apply writes them back, isModified
 * compares. Rows marked licensed are greyed out while the licence is off.
 */
class EnhSettingsRows<T : Any> {
    /**
     * A null label marks a row whose control carries its own text, and createPanel stretches such
     * a row across both columns. All three lambdas receive the model passed to isModified, apply
     * or reset.
     */
    private class Row<T>(val label: JComponent?, val component: JComponent, val licensed: Boolean, val isModified: (T) -> Boolean, val apply: (T) -> Unit, val reset: (T) -> Unit)

    /**
     * The insertion order sets the grid row of each control and the order in which apply and reset
     * visit them.
     */
    private val rows = ArrayList<Row<T>>()

    fun checkBox(labelKey: String, licensed: Boolean, get: (T) -> Boolean, set: (T, Boolean) -> Unit): JCheckBox {
        val checkBox = JCheckBox(MdEnhBundle.message(labelKey))
        /**
         * Each lambda captures this check box, so the row reads its live selection when isModified
         * or apply runs, not the value it had at creation.
         */
        rows.add(Row(null, checkBox, licensed, { get(it) != checkBox.isSelected }, { set(it, checkBox.isSelected) }, { checkBox.isSelected = get(it) }))
        return checkBox
    }

    fun <E : ComboBoxAdaptable<E>> comboBox(labelKey: String, licensed: Boolean, adapter: ComboBoxAdaptable.Static<E>, get: (T) -> E, set: (T, E) -> Unit): JComboBox<String> {
        val comboBox = adapter.createComboBox()
        // The adapter maps the selected item back to E, and the comparison uses E's equality, so
        // picking the same choice again is not a change.
        rows.add(Row(JLabel(MdEnhBundle.message(labelKey)), comboBox, licensed, { get(it) != adapter.get(comboBox) }, { set(it, adapter.get(comboBox)) }, { adapter.setComboBoxSelection(comboBox, get(it)) }))
        return comboBox
    }

    fun textField(labelKey: String, licensed: Boolean, get: (T) -> String, set: (T, String) -> Unit): JTextField {
        val textField = JTextField()
        // The text is compared exactly, so adding a trailing space counts as a modification.
        rows.add(Row(JLabel(MdEnhBundle.message(labelKey)), textField, licensed, { get(it) != textField.text }, { set(it, textField.text) }, { textField.text = get(it) }))
        return textField
    }

    fun intField(labelKey: String, licensed: Boolean, min: Int, max: Int, get: (T) -> Int, set: (T, Int) -> Unit): JSpinner {
        // Until reset runs, the spinner shows min, steps by 1 and cannot leave min..max.
        val spinner = JSpinner(SpinnerNumberModel(min, min, max, 1))
        // Reset clamps the model value into range. With min 0, max 10 and a stored 15, the spinner
        // shows 10, and isModified reports true (15 != 10) until apply writes 10 back.
        rows.add(Row(JLabel(MdEnhBundle.message(labelKey)), spinner, licensed, { get(it) != spinner.value as Int }, { set(it, spinner.value as Int) }, { spinner.value = get(it).coerceIn(min, max) }))
        return spinner
    }

    /**
     * The rows laid out in a grid: label and control side by side, a check box across both.
     */
    fun createPanel(): JPanel {
        val panel = JPanel()
        // There is one grid row per setting plus a final row for the spacer added below.
        panel.layout = GridLayoutManager(rows.size + 1, 2, Insets(0, 0, 0, 0), -1, -1)
        for ((index, row) in rows.withIndex()) {
            if (row.label == null) {
                // A check box row spans columns 0 and 1 and keeps its natural width.
                panel.add(row.component, GridConstraints(index, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK or GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false))
            } else {
                panel.add(row.label, GridConstraints(index, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false))
                // The control sits in column 1, fills it horizontally and wants to grow, so extra
                // width goes to the controls while the labels stay fixed.
                panel.add(row.component, GridConstraints(index, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW or GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false))
            }
        }
        // With three rows, the spacer takes row 3, the fourth and last. It is the only cell that
        // wants to grow vertically, so it keeps the rows packed at the top.
        panel.add(Spacer(), GridConstraints(rows.size, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false))
        return panel
    }

    /**
     * Stops at the first row whose control differs from the model.
     */
    fun isModified(model: T): Boolean = rows.any { it.isModified(model) }

    fun apply(model: T) {
        for (row in rows) row.apply(model)
    }

    fun reset(model: T) {
        for (row in rows) row.reset(model)
    }

    fun updateLicensed(isLicensed: Boolean) {
        for (row in rows) {
            if (row.licensed) {
                row.component.isEnabled = isLicensed
                // Check box rows have no separate label, hence the ?. on label.
                row.label?.isEnabled = isLicensed
            }
        }
    }
}
