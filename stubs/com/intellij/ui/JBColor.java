// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ui;

import java.awt.Color;

/**
 * A colour for the light theme, with another for the dark one; this host has only the light one.
 */
public class JBColor extends Color {
    public JBColor(int rgb, int darkRgb) {
        super(rgb);
    }
}
