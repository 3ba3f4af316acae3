// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import org.jetbrains.annotations.NotNull;

public interface MdValueLoopConsumer<T, R> {
    void accept(@NotNull T it, @NotNull MdValueLoop<R> loop);
}
