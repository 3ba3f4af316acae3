// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.ast;

import org.jetbrains.annotations.NotNull;

/**
 * Hands nodes of one class to a visitor.
 */
public class VisitHandler<N extends Node> implements Visitor<Node> {
    @NotNull private final Class<N> myClass;
    @NotNull private final Visitor<N> myAdapter;

    public VisitHandler(@NotNull Class<N> nodeClass, @NotNull Visitor<N> adapter) {
        myClass = nodeClass;
        myAdapter = adapter;
    }

    @NotNull
    public Class<N> getNodeType() {
        return myClass;
    }

    @Override
    public void visit(Node node) {
        myAdapter.visit(myClass.cast(node));
    }
}
