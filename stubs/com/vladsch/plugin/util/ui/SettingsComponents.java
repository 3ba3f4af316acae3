// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.ui;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.jetbrains.annotations.NotNull;

/**
 * Each call rebuilds the component list from createComponents for the given settings. Each
 * component links a control to a settings getter and setter: reset copies settings into the
 * control, apply copies the control into settings, and isModified compares the two with
 * Objects.equals, stopping at the first difference. A nested form counts as modified when its own
 * isModified returns true.
 */
public abstract class SettingsComponents<T> {
    protected abstract Settable<T>[] createComponents(@NotNull T settings);

    public void reset(@NotNull T settings) {
        for (Settable<T> component : createComponents(settings)) component.reset();
    }

    public void apply(@NotNull T settings) {
        for (Settable<T> component : createComponents(settings)) component.apply();
    }

    public boolean isModified(@NotNull T settings) {
        for (Settable<T> component : createComponents(settings)) {
            if (component.isModified()) return true;
        }
        return false;
    }

    private static <T, V> Settable<T> settable(@NotNull Supplier<V> shown, @NotNull Consumer<V> show, @NotNull Supplier<V> getter, @NotNull Consumer<V> setter) {
        return new Settable<T>() {
            @Override
            public void reset() {
                show.accept(getter.get());
            }

            @Override
            public void apply() {
                setter.accept(shown.get());
            }

            @Override
            public boolean isModified() {
                return !Objects.equals(shown.get(), getter.get());
            }
        };
    }

    protected Settable<T> component(@NotNull AbstractButton button, @NotNull Supplier<Boolean> getter, @NotNull Consumer<Boolean> setter) {
        return settable(button::isSelected, button::setSelected, getter, setter);
    }

    protected Settable<T> component(@NotNull JSpinner spinner, @NotNull Supplier<Integer> getter, @NotNull Consumer<Integer> setter) {
        return settable(() -> (Integer) spinner.getValue(), spinner::setValue, getter, setter);
    }

    protected <E extends ComboBoxAdaptable<E>> Settable<T> component(@NotNull ComboBoxAdapter<E> adapter, @NotNull JComboBox<String> comboBox, @NotNull Supplier<Integer> getter, @NotNull Consumer<Integer> setter) {
        return settable(() -> adapter.get(comboBox).getIntValue(), v -> adapter.setComboBoxSelection(comboBox, adapter.get(v)), getter, setter);
    }

    protected Settable<T> component(@NotNull SettableForm<T> form, @NotNull T settings) {
        return settable(() -> form.isModified(settings), v -> form.reset(settings), () -> false, v -> form.apply(settings));
    }
}
