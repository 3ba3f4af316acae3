// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.zzzzzz;

public interface ZzzzzzVisitor {
    void visit(Zzzzzz node);

    void visit(ZzzzzzBlock node);
}
