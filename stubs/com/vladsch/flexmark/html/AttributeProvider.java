// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.html;

import com.vladsch.flexmark.html.renderer.AttributablePart;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.html.MutableAttributes;

import org.jetbrains.annotations.NotNull;

public interface AttributeProvider {
    void setAttributes(Node node, @NotNull AttributablePart part, @NotNull MutableAttributes attributes);
}
