// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.actionSystem;

/**
 * What may work while indexes are built; DumbAware says it does.
 */
public interface PossiblyDumbAware {
    default boolean isDumbAware() {
        return false;
    }
}
