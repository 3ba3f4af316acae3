// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.ui;

import java.util.Arrays;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;

public class ComboBoxAdapterImpl<E extends ComboBoxAdaptable<E>> implements ComboBoxAdapter<E> {
    @NotNull protected E myDefault;

    public ComboBoxAdapterImpl(@NotNull E defaultValue) {
        myDefault = defaultValue;
    }

    @SafeVarargs
    @NotNull
    @Override
    public final JComboBox<String> createComboBox(@NotNull E... exclude) {
        JComboBox<String> comboBox = new JComboBox<>();
        fillComboBox(comboBox, exclude);
        return comboBox;
    }

    @SafeVarargs
    @Override
    public final void fillComboBox(@NotNull JComboBox<String> comboBox, @NotNull E... exclude) {
        Object selected = comboBox.getSelectedItem();
        comboBox.removeAllItems();
        for (E value : myDefault.getValues()) {
            if (!Arrays.asList(exclude).contains(value)) comboBox.addItem(value.getDisplayName());
        }
        if (selected != null) comboBox.setSelectedItem(selected);
    }

    @Override
    public void setComboBoxSelection(@NotNull JComboBox<String> comboBox, @NotNull E selection) {
        comboBox.setSelectedItem(selection.getDisplayName());
    }

    @NotNull
    @Override
    public E get(@NotNull JComboBox<?> comboBox) {
        Object selected = comboBox.getSelectedItem();
        for (E value : myDefault.getValues()) {
            if (value.getDisplayName().equals(selected)) return value;
        }
        return myDefault;
    }

    @NotNull
    @Override
    public E get(int intValue) {
        for (E value : myDefault.getValues()) {
            if (value.getIntValue() == intValue) return value;
        }
        return myDefault;
    }

    @NotNull
    @Override
    public E getDefault() {
        return myDefault;
    }

    @Override
    public void setDefaultValue(@NotNull E defaultValue) {
        myDefault = defaultValue;
    }
}
