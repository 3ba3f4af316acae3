// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.util.ui;

/**
 * Sizes for the screen's scale; this host draws at scale one.
 */
public class JBUI {
    public static int scale(int size) {
        return size;
    }
}
