// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.abbreviation.internal;

import com.vladsch.flexmark.ext.abbreviation.AbbreviationBlock;

import java.util.LinkedHashMap;

/**
 * The abbreviation definitions of a document by their abbreviation.
 */
public class AbbreviationRepository extends LinkedHashMap<String, AbbreviationBlock> {
}
