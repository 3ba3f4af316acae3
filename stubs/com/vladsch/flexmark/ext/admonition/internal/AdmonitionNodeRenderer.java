// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.admonition.internal;

import com.vladsch.flexmark.html.renderer.AttributablePart;

/**
 * The parts of an admonition's HTML, each a tag with its own class.
 */
public class AdmonitionNodeRenderer {
    public static final AttributablePart ADMONITION_SVG_OBJECT_PART = new AttributablePart("ADMONITION_SVG_OBJECT_PART");
    public static final AttributablePart ADMONITION_HEADING_PART = new AttributablePart("ADMONITION_HEADING_PART");
    public static final AttributablePart ADMONITION_ICON_PART = new AttributablePart("ADMONITION_ICON_PART");
    public static final AttributablePart ADMONITION_TITLE_PART = new AttributablePart("ADMONITION_TITLE_PART");
    public static final AttributablePart ADMONITION_BODY_PART = new AttributablePart("ADMONITION_BODY_PART");
}
