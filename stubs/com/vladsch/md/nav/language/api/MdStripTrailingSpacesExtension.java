// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language.api;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public interface MdStripTrailingSpacesExtension {
    @NotNull
    static ArrayList<MdTrailingSpacesCodeStyleOption> getOptions() {
        return new ArrayList<>();
    }
}
