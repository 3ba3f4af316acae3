// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.ui;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;

/**
 * Maps between a combo box of display names and the values of an adaptable type.
 */
public interface ComboBoxAdapter<E extends ComboBoxAdaptable<E>> {
    @NotNull
    JComboBox<String> createComboBox(@NotNull E... exclude);

    void fillComboBox(@NotNull JComboBox<String> comboBox, @NotNull E... exclude);

    void setComboBoxSelection(@NotNull JComboBox<String> comboBox, @NotNull E selection);

    /**
     * The value shown selected, or the default when none is.
     */
    @NotNull
    E get(@NotNull JComboBox<?> comboBox);

    /**
     * The value with this int value, or the default when none has it.
     */
    @NotNull
    E get(int intValue);

    @NotNull
    E getDefault();

    void setDefaultValue(@NotNull E defaultValue);
}
