// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.format.options;

public enum ElementPlacementSort {
    AS_IS, SORT, SORT_UNUSED_LAST, SORT_DELETE_UNUSED, DELETE_UNUSED
}
