// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.macros;

public interface MacrosVisitor {
    void visit(MacroDefinitionBlock node);

    void visit(MacroReference node);
}
