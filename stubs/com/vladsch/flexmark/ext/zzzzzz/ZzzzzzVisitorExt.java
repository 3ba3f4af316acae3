// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.zzzzzz;

import com.vladsch.flexmark.util.ast.VisitHandler;

public class ZzzzzzVisitorExt {
    public static <V extends ZzzzzzVisitor> VisitHandler<?>[] VISIT_HANDLERS(V visitor) {
        return new VisitHandler<?>[] {
                new VisitHandler<>(Zzzzzz.class, visitor::visit),
                new VisitHandler<>(ZzzzzzBlock.class, visitor::visit),
        };
    }
}
