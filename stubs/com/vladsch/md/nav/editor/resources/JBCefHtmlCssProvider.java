// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.resources;

import com.vladsch.md.nav.editor.util.HtmlCssResourceProvider;

import org.jetbrains.annotations.NotNull;

/**
 * The CSS provider of the JCEF browser preview.
 */
public class JBCefHtmlCssProvider extends HtmlCssResourceProvider {
    public static final JBCefHtmlCssProvider INSTANCE = new JBCefHtmlCssProvider();

    private final Info myInfo = new Info("com.vladsch.md.nav.editor.javafx.css", "Default");

    private JBCefHtmlCssProvider() {
    }

    @NotNull
    public Info getINFO_3() {
        return myInfo;
    }
}
