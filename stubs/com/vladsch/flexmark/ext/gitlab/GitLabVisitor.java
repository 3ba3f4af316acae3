// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.gitlab;

public interface GitLabVisitor {
    void visit(GitLabIns node);

    void visit(GitLabDel node);

    void visit(GitLabInlineMath node);

    void visit(GitLabBlockQuote node);
}
