// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.attributes;

public interface AttributesVisitor {
    void visit(AttributesNode node);

    void visit(AttributeNode node);
}
