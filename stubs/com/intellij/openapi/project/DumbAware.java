// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.PossiblyDumbAware;

public interface DumbAware extends PossiblyDumbAware {
    @Override
    default boolean isDumbAware() {
        return true;
    }
}
