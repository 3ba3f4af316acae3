// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;

public class MdExtensions<T> {
    @NotNull private final ExtensionPointName<T> myName;
    @NotNull private final T[] myEmpty;

    public MdExtensions(@NotNull ExtensionPointName<T> name, @NotNull T[] empty) {
        myName = name;
        myEmpty = empty;
    }

    @NotNull
    public T[] getValue() {
        return myName.getExtensionList().toArray(myEmpty);
    }
}
