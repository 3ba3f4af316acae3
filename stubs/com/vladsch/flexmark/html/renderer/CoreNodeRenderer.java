// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.html.renderer;

public class CoreNodeRenderer {
    /**
     * The code tag inside the pre tag of a code block.
     */
    public static final AttributablePart CODE_CONTENT = new AttributablePart("FENCED_CODE_CONTENT");
}
