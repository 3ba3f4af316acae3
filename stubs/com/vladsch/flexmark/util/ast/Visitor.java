// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.ast;

@FunctionalInterface
public interface Visitor<N extends Node> {
    void visit(N node);
}
