// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.ui;

import javax.swing.JComponent;

public class LightweightHint {
    private final JComponent myComponent;

    public LightweightHint(JComponent component) {
        myComponent = component;
    }

    public JComponent getComponent() {
        return myComponent;
    }
}
