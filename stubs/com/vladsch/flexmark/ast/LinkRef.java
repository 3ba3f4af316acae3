// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ast;

public class LinkRef extends RefNode {
}
