// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.html2md.converter;

/**
 * How the HTML to Markdown converter writes an element that Markdown has only through an
 * extension: as Markdown, as plain text, or not at all.
 */
public enum ExtensionConversion {
    NONE,
    TEXT,
    MARKDOWN,
}
