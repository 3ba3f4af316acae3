// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.util.sequence;

import org.jetbrains.annotations.NotNull;

public class Escaping {
    /**
     * The text with &, <, > and " escaped; with preserveEntities, an entity already written stays.
     */
    @NotNull
    public static String escapeHtml(@NotNull CharSequence text, boolean preserveEntities) {
        String amp = preserveEntities ? "&(?![a-zA-Z][a-zA-Z0-9]*;|#[0-9]+;|#[xX][0-9a-fA-F]+;)" : "&";
        return text.toString().replaceAll(amp, "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
