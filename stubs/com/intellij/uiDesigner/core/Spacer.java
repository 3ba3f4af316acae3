// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.uiDesigner.core;

import java.awt.Dimension;

import javax.swing.JComponent;

public class Spacer extends JComponent {
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    @Override
    public Dimension getPreferredSize() {
        return getMinimumSize();
    }
}
