// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

import org.jetbrains.annotations.NotNull;

/**
 * A code style option's int value with the flexmark value it stands for.
 */
public class FlexmarkEnumOption<E> {
    public final int intValue;
    @NotNull public final E flexMarkEnum;

    public FlexmarkEnumOption(int intValue, @NotNull E flexMarkEnum) {
        this.intValue = intValue;
        this.flexMarkEnum = flexMarkEnum;
    }

    @NotNull
    public static <E extends Enum<E>> FlexmarkEnumOption<E> of(int intValue, @NotNull E[] values) {
        return new FlexmarkEnumOption<>(intValue, values[intValue]);
    }
}
