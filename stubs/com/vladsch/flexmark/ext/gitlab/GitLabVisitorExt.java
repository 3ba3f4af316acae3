// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.gitlab;

import com.vladsch.flexmark.util.ast.VisitHandler;

public class GitLabVisitorExt {
    public static <V extends GitLabVisitor> VisitHandler<?>[] VISIT_HANDLERS(V visitor) {
        return new VisitHandler<?>[] {
                new VisitHandler<>(GitLabIns.class, visitor::visit),
                new VisitHandler<>(GitLabDel.class, visitor::visit),
                new VisitHandler<>(GitLabInlineMath.class, visitor::visit),
                new VisitHandler<>(GitLabBlockQuote.class, visitor::visit),
        };
    }
}
