// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.data;

import org.jetbrains.annotations.NotNull;

public interface MutableDataSetter {
    @NotNull
    MutableDataHolder setIn(@NotNull MutableDataHolder dataHolder);
}
