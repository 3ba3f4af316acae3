// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language.api;

import com.vladsch.md.nav.settings.TrailingSpacesType;

import org.jetbrains.annotations.NotNull;

public interface MdTrailingSpacesCodeStyleOption {
    @NotNull
    String getOptionId();

    @NotNull
    String getOptionName();

    @NotNull
    String getOptionDescription();

    @NotNull
    TrailingSpacesType[] getExcludedOptions();
}
