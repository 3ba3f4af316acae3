// Stand-in for the helper library com.vladsch.plugin.util: the members this plug-in calls, doing their real work.
package com.vladsch.plugin.util.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;

/**
 * A combo box value from a list known only at run time: each name gets the int value of its place.
 */
public abstract class DynamicListAdaptable<T> implements ComboBoxAdaptable<DynamicListAdaptable<T>> {
    protected final int intValue;
    @NotNull protected final String displayName;

    public DynamicListAdaptable(int intValue, @NotNull String displayName) {
        this.intValue = intValue;
        this.displayName = displayName;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * The values for the names, numbered from 1 and led by the empty value (int value 0) when
     * withEmpty is set.
     */
    @NotNull
    public static <T extends DynamicListAdaptable<?>> DynamicListAdaptable<?>[] updateValues(@NotNull T empty, @NotNull List<String> names, boolean withEmpty, @NotNull BiFunction<Integer, String, T> factory) {
        List<DynamicListAdaptable<?>> values = new ArrayList<>();
        if (withEmpty) values.add(empty);
        int intValue = 0;
        for (String name : names) {
            values.add(factory.apply(++intValue, name));
        }
        return values.toArray(new DynamicListAdaptable<?>[0]);
    }

    @NotNull
    public static List<String> getDisplayNames(@NotNull DynamicListAdaptable<?>[] values) {
        List<String> names = new ArrayList<>();
        for (DynamicListAdaptable<?> value : values) names.add(value.displayName);
        return names;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicListAdaptable && ((DynamicListAdaptable<?>) o).intValue == intValue && ((DynamicListAdaptable<?>) o).displayName.equals(displayName);
    }

    @Override
    public int hashCode() {
        return 31 * intValue + displayName.hashCode();
    }
}
