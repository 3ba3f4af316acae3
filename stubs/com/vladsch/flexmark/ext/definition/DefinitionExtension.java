// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.definition;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.format.options.DefinitionMarker;

public class DefinitionExtension {
    public static final DataKey<Integer> FORMAT_MARKER_SPACES = new DataKey<>("FORMAT_MARKER_SPACES", 3);
    public static final DataKey<DefinitionMarker> FORMAT_MARKER_TYPE = new DataKey<>("FORMAT_MARKER_TYPE", DefinitionMarker.ANY);
}
