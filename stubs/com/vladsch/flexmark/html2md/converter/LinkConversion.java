// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.html2md.converter;

/**
 * How the HTML to Markdown converter writes a link or an image.
 */
public enum LinkConversion {
    NONE,
    TEXT,
    HTML,
    MARKDOWN_EXPLICIT,
    MARKDOWN_REFERENCE,
}
