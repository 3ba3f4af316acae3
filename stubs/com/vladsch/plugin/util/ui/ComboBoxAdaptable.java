// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.ui;

import javax.swing.JComboBox;

import org.jetbrains.annotations.NotNull;

/**
 * A type whose values are offered in a combo box by display name and stored by int value.
 */
public interface ComboBoxAdaptable<E extends ComboBoxAdaptable<E>> {
    @NotNull
    ComboBoxAdapter<E> getAdapter();

    int getIntValue();

    @NotNull
    String getDisplayName();

    @NotNull
    E[] getValues();

    @SuppressWarnings("unchecked")
    default void setComboBoxSelection(@NotNull JComboBox<String> comboBox) {
        getAdapter().setComboBoxSelection(comboBox, (E) this);
    }

    /**
     * The adapter that a type keeps as its ADAPTER, handing each call to the adapter it wraps.
     */
    class Static<E extends ComboBoxAdaptable<E>> implements ComboBoxAdapter<E> {
        @NotNull protected final ComboBoxAdapter<E> myAdapter;

        public Static(@NotNull ComboBoxAdapter<E> adapter) {
            myAdapter = adapter;
        }

        @SafeVarargs
        @NotNull
        @Override
        public final JComboBox<String> createComboBox(@NotNull E... exclude) {
            return myAdapter.createComboBox(exclude);
        }

        @SafeVarargs
        @Override
        public final void fillComboBox(@NotNull JComboBox<String> comboBox, @NotNull E... exclude) {
            myAdapter.fillComboBox(comboBox, exclude);
        }

        @Override
        public void setComboBoxSelection(@NotNull JComboBox<String> comboBox, @NotNull E selection) {
            myAdapter.setComboBoxSelection(comboBox, selection);
        }

        @NotNull
        @Override
        public E get(@NotNull JComboBox<?> comboBox) {
            return myAdapter.get(comboBox);
        }

        @NotNull
        @Override
        public E get(int intValue) {
            return myAdapter.get(intValue);
        }

        @NotNull
        @Override
        public E getDefault() {
            return myAdapter.getDefault();
        }

        @Override
        public void setDefaultValue(@NotNull E defaultValue) {
            myAdapter.setDefaultValue(defaultValue);
        }
    }
}
