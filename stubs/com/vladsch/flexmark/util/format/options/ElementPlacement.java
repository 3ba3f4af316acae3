// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.format.options;

public enum ElementPlacement {
    AS_IS, DOCUMENT_TOP, GROUP_WITH_FIRST, GROUP_WITH_LAST, DOCUMENT_BOTTOM
}
